package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;

import java.util.HashSet;

import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class GraphModelTest
	{
	private final GraphModel model = new GraphModel(new DecisionGraphOperatorFamily());
	private final Vertex a = model.createEntity(null, null, null, null);
	private final Vertex b = model.createEntity(null, null, null, null);
	private final Vertex junctor = model.createJunctor(null, null);
	private final Vertex effect = model.createEntity(null, null, null, null);
	private final Edge2 out;

	GraphModelTest() throws Exception
		{
		model.setVertexConfidence(a, FuzzyBoolean.fromValue(0.8), null);
		model.setVertexConfidence(b, FuzzyBoolean.fromValue(0.3), null);
		model.addEdge(a, junctor, null, null);
		model.addEdge(b, junctor, null, null);
		out = model.addEdge(junctor, effect, null, null);
		model.postEdit(null);
		}

	private double confidence(Vertex vertex)
		{
		return FuzzyBoolean.coerceToDouble(model.getElementProperty(vertex, "confidence"));
		}

	@Test
	void confidenceFollowsCausesThroughJunctorEdgeAndEntityOperators()
		{
		assertEquals(0.3, confidence(junctor), 1e-9);
		assertEquals(0.3, confidence(effect), 1e-9);

		CompoundEdit edit = new CompoundEdit();
		model.setOperator(junctor, DecisionGraphOperatorFamily.findByName("OR", false), edit);
		model.setElementProperty(out, "weight", Double.valueOf(0.5), edit);
		model.postEdit(edit);
		edit.end();
		assertEquals(0.8, confidence(junctor), 1e-9);
		assertEquals(0.4, confidence(effect), 1e-9);

		edit.undo();
		assertEquals("AND", model.getOperator(junctor).getName());
		assertEquals(0.3, confidence(effect), 1e-9);
		}

	@Test
	void abortedOverlayTakesBackItsChanges() throws Exception
		{
		model.beginOverlay();
		model.setVertexConfidence(b, FuzzyBoolean.TRUE, null);
		model.postEdit(null);
		assertEquals(0.8, confidence(effect), 1e-9);
		model.abortOverlay();
		assertEquals(0.3, confidence(effect), 1e-9);
		}

	@Test
	void graphReadsBackWithItsOperatorsAndValues() throws Exception
		{
		model.setOperator(junctor, DecisionGraphOperatorFamily.findByName("SUMPROB", false), null);
		model.postEdit(null);
		CompoundEdit undone = new CompoundEdit();
		model.createJunctor(null, undone);
		undone.end();
		undone.undo();
		Edge2 late = model.addEdge(effect, model.createJunctor(null, null), null, null);
		Document document = XmlUtils.createDocument("decisionGraph");
		document.getDocumentElement().appendChild(model.toElement(document, false));
		Document read = XmlUtils.parseString(XmlUtils.toXmlString(document));

		GraphModel copy = new GraphModel(XmlUtils.getFirstChildElement(read.getDocumentElement(), "logicGraph"));
		assertTrue(copy.getOperatorFamily() instanceof DecisionGraphOperatorFamily);
		assertEquals(5, copy.getVertices().size());
		assertEquals(effect.getId(), copy.getSource(copy.getEdge(late.getId())).getId());
		assertTrue(copy.isJunctor(copy.getTarget(copy.getEdge(late.getId()))));
		Vertex copiedJunctor = (Vertex) copy.getVertices().get(2);
		Vertex copiedEffect = (Vertex) copy.getVertices().get(3);
		assertTrue(copy.isJunctor(copiedJunctor) && copy.isEntity(copiedEffect));
		assertSame(DecisionGraphOperatorFamily.findByName("SUMPROB", false), copy.getOperator(copiedJunctor));
		assertTrue(copy.getOperator(copiedEffect) instanceof FuzzyOrVertexOperator);
		assertEquals(0.86, FuzzyBoolean.coerceToDouble(copy.getElementProperty(copiedEffect, "confidence")), 1e-9);
		VertexOperator entityOperator = copy.getOperatorFamily().getEntityOperator();
		assertEquals("OR", entityOperator.getName());
		}

	@Test
	void linkVerticesRefusesCyclesParallelEdgesAndGroups() throws Exception
		{
		assertThrows(CycleException.class, () -> model.linkVertices(effect, a, null, null));
		assertThrows(ParallelEdgeException.class, () -> model.linkVertices(junctor, effect, null, null));
		Vertex group = model.createGroup(null, null);
		assertThrows(NotConnectableException.class, () -> model.linkVertices(a, group, null, null));
		Edge2 link = model.linkVertices(a, effect, null, null);
		assertSame(effect, model.getTarget(link));
		}

	@Test
	void reconnectRefusesACycleAndLeavesTheEdge() throws Exception
		{
		assertFalse(model.canConnectHead(out, a));
		assertThrows(CycleException.class, () -> model.reconnectHead(out, a, new HashSet(), new HashSet(), null));
		assertSame(effect, model.getTarget(out));
		Vertex other = model.createEntity(null, null, null, null);
		assertTrue(model.canConnectHead(out, other));
		model.reconnectHead(out, other, new HashSet(), new HashSet(), null);
		assertSame(other, model.getTarget(out));
		}

	@Test
	void validateEdgeReadsTheReversedMarks() throws Exception
		{
		Edge2 shortcut = model.addEdge(a, effect, null, null);
		shortcut.toggleReversed();
		assertThrows(CycleException.class, () -> model.validateEdge(shortcut));
		shortcut.toggleReversed();
		Edge2 first = model.getFirstInEdge(junctor);
		for (Object edge : model.getInEdges(junctor))
			{
			((Edge2) edge).toggleReversed();
			}
		assertThrows(BadJunctorException.class, () -> model.validateEdge(first));
		}

	@Test
	void treeCheckCountsParentsInTheLayoutsDirection()
		{
		assertEquals(Boolean.TRUE, model.checkTreeStructure(false).get("GraphNotTree"));
		assertEquals(null, model.checkTreeStructure(true).get("GraphNotTree"));
		}
	}
