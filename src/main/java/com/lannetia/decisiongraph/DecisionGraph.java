/*
 * Keeps a project plan on top of a logic graph: entity vertices are tasks that carry dates,
 * effort, completion, confidence and resource assignments, junctors join them, and groups hold
 * them. Most of this lives in element and graph properties, set through setElementProperty and
 * setGraphProperty, with changes recorded in the UndoableEdit where one is given. Resource and
 * calendar lists are kept in fields, with counters that hand out their ids. These lists are
 * written to XML and read back together with the entity and default junctor operators. recalculate
 * marks completed vertices and runs the forward or reverse scheduler according to the schedule
 * basis. It then moves the project dates to fit the scheduled tasks and derives group and junctor
 * dates from their members.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.ReadException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.GraphVersionException;
import com.lorrerel.graph.LabeledVertex;
import com.lorrerel.graph.Vertex;
import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.BasicForwardScheduler;
import com.lannetia.app.project.BasicReverseScheduler;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Scheduler;
import com.lannetia.app.project.Workweek;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.EdgeOperator;
import com.lannetia.logicgraph.operator.Operator;
import com.lannetia.logicgraph.operator.OperatorFamily;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.GraphModel;
import unnamed.XmlUtils;

public class DecisionGraph extends GraphModel {
	/**
	 * Resources keyed by resource id; null until a resource is added or loaded, and getResources
	 * hands that null straight back.
	 */
	private ProjectObjectList resources;
	/**
	 * Calendars keyed by calendar id, with the default workweek at id 1; the list is created
	 * lazily by the methods that add or read calendars.
	 */
	private ProjectObjectList calendars;
	/**
	 * Starts at 2 because getDefaultWorkweek stores its calendar under id 1; after loading it is
	 * reset from the calendar list's size.
	 */
	private int calendarIdCounter = 2;
	private int resourceIdCounter = 1;
	
	/**
	 * One filter instance is shared by both schedulers, so forward and reverse scheduling consider
	 * the same elements.
	 */
	private Scheduler.GraphElementFilter graphElementFilter = new ProjectElementFilter(this);
	private BasicForwardScheduler forwardScheduler = new BasicForwardScheduler(graphElementFilter);
	private BasicReverseScheduler reverseScheduler = new BasicReverseScheduler(graphElementFilter);

	/**
	 * Property key under which the ranking passes store each vertex's rank; RankComparator reads
	 * it through this package-visible field.
	 */
	String rankCountKey = "transient:rank_count";
	private RankComparator rankComparator = new RankComparator(this, (byte) 0);
	/**
	 * Sorts the vertices ranked from the end in the reverse pass, while rankComparator sorts the
	 * forward ranking.
	 */
	private VertexWeightComparator endRankComparator = new VertexWeightComparator(this, (byte) 0);
	
	public DecisionGraph() {
		super(new DecisionGraphOperatorFamily());
	}
	
	/**
	 * Post-increment returns the current id and then advances the counter, so a fresh graph hands
	 * out 1, 2, 3 on successive calls.
	 */
	public final int nextResourceId() {
		return resourceIdCounter++;
	}
	
	public final int nextCalendarId() {
		return calendarIdCounter++;
	}

	/**
	 * Alias of nextResourceId; calling it uses up an id just like the original does.
	 */
	public final int getNextResourceId() {
		return nextResourceId();
	}

	public final int newResourceId() {
		return nextResourceId();
	}

	public final int newCalendarId() {
		return nextCalendarId();
	}
	
	public final void setConfidence(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "confidence", value, edit);
	}
	
	/**
	 * A missing completion reads as 0.0, so recalculate treats a task that was never given one as
	 * not complete.
	 */
	public final Object getCompletion(
		GraphNode entity)
	{
		Object value = getElementProperty(entity, "completion");
		if (value == null) {
			value = new Double(0.0);
		}
		return value;
	}
	
	public final void setCompletion(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "completion", value, edit);
	}

	public final void setProjectStartDate(Object value, UndoableEdit edit)
	{
		setGraphProperty("projectstartdate", value, edit);
	}

	public final void setProjectEndDate(Object value, UndoableEdit edit)
	{
		setGraphProperty("projectenddate", value, edit);
	}

	private void setProjectStartTime(Object value, UndoableEdit edit)
	{
		setGraphProperty("projectstarttime", value, edit);
	}

	public final void setProjectEndTime(Object value, UndoableEdit edit)
	{
		setGraphProperty("projectendtime", value, edit);
	}

	/**
	 * Returns the calendar at id 1, or creates and stores it (with no undo record) when it is
	 * absent, so later calls find the same object. The new workweek takes the application's
	 * default work hours and the localized standard name.
	 */
	public final Object getDefaultWorkweek() {
		Workweek cal = null;
		
		if (calendars != null) {
			cal = (Workweek)calendars.get(1);
		}
		
		if (cal == null) {
			cal = new Workweek(
				1,
				62,
				FLApplication.getInstance().getHelpActions().getDefaultWorkHours(),
				null,
				FLRes.INSTANCE.getString("fl.standard"));
			
			if (calendars == null) {
				calendars = new ProjectObjectList();
			}
			
			calendars.setElement(1, cal, null);
		}
		
		return cal;
	}

	public final void addWorkweek(Workweek cal, UndoableEdit edit)
	{
		// The assert only runs with assertions enabled; the workweek replaces any calendar already
		// stored under its id.
		assert(cal != null && cal instanceof Workweek);
		if (calendars == null) {
			calendars = new ProjectObjectList();
		}
		calendars.setElement(cal.getCalendarID(), cal, edit);
	}
	
	public final ProjectObjectList getCalendars()
	{
		// Called for its side effect: when no list exists, getDefaultWorkweek creates it, so the
		// returned list is never null.
		if (calendars == null) {
			getDefaultWorkweek();
		}
		
		return calendars;
	}
	
	/**
	 * Same effect as addWorkweek, without the assertion.
	 */
	public final void setWorkweek(Workweek cal, UndoableEdit edit)
	{
		if (calendars == null) {
			calendars = new ProjectObjectList();
		}
		
		calendars.setElement(cal.getCalendarID(), cal, edit);
	}
	
	public final void removeWorkweek(Workweek cal, UndoableEdit edit)
	{
		// Clears the slot by storing null under the id; with no calendar list yet, nothing
		// happens.
		if (calendars != null) {
			calendars.setElement(cal.getCalendarID(), null, edit);
		}
	}
	
	public final ProjectObjectList getResources()
	{
		return resources;
	}
	
	public final void addResource(Resource res, UndoableEdit edit)
	{
		if (resources == null) {
			resources = new ProjectObjectList();
		}
		resources.setElement(res.getResourceID(), res, edit);
	}
	
	public final void removeResource(Resource res, UndoableEdit edit)
	{
		if (resources != null) {
			resources.setElement(res.getResourceID(), null, edit);
		}
	}
	
	public final void setResource(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "resource", value, edit);
	}
	
	public final ScheduleBasis getScheduleBasis() {
		// The basis is stored as a key string; when it is absent, START_DATE is used, which
		// selects the forward branch of recalculate.
		Object obj = getGraphProperty("schedulebasis");
		if (obj != null) {
			return ScheduleBasis.fromKey(obj.toString());
		} else {
			return ScheduleBasis.START_DATE;
		}
	}
	
	public final void setStartDate(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "startdate", value, edit);
	}

	public final void setPreferStartDate(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "preferstartdate", value, edit);
	}

	public final void setEndDate(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "enddate", value, edit);
	}

	public final void setPreferEndDate(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		setElementProperty(entity, "preferenddate", value, edit);
	}

	public final Object getEffortTime(GraphNode entity) {
		// Prefers the interval stored under efforttime. Otherwise it converts the numeric workday
		// effort with factor 8, and returns null when neither property is set.
		Object obj = getElementProperty(entity, "efforttime"); 
		if (obj instanceof FLTimeInterval) {
			return obj;
		} else {
			obj = getElementProperty(entity, "effort");
			if (obj != null) {
				return FLTimeInterval.fromWorkdays(((Number)obj).doubleValue(), 8);
			} else {
				return null;
			}
		}
	}
	
	public final void setEffort(
		GraphNode entity,
		Object value,
		UndoableEdit edit)
	{
		// Keeps efforttime and effort in step: whichever form is given, the other is derived with
		// the same factor 8. Any other value, null included, clears both properties.
		if (value instanceof FLTimeInterval) {
			setElementProperty(entity, "efforttime", value, edit);
			setElementProperty(entity, "effort", new Double(((FLTimeInterval)value).totalSecondsInWorkdays(8)), edit);
		} else if (value instanceof Number) {
			setElementProperty(entity, "efforttime", FLTimeInterval.fromWorkdays(((Number)value).doubleValue(), 8), edit);
			setElementProperty(entity, "effort", value, edit);
		} else {
			setElementProperty(entity, "effort", null, edit);
			setElementProperty(entity, "efforttime", null, edit);
		}
	}

	public final Object getAssignment(
		GraphNode entity)
	{
		// The property holds a key string that ResourceAssignment.fromKey turns back into an
		// assignment; the cast fails if anything other than a String was stored.
		String value = (String)getElementProperty(entity, "assignment");
		if (value != null)
			return ResourceAssignment.fromKey(value);
		else {
			return null;
		}
	}
	
	/** The assignment of the element with the id; null when there is none. */
	public final Object getAssignment(ElementId id)
	{
		GraphNode node = id != null ? getNode(id) : null;
		return node != null ? getAssignment(node) : null;
	}

	public final Double getWeight(Edge2 edge) {
		final String weightKey = "weight";
		Double weight = (Double)getElementProperty(edge, weightKey);
		// An absent weight reads as 0.0, which matches setWeight storing null for a zero optional
		// weight.
		if (weight != null) {
			return weight;
		} else {
			return new Double(0.0);
		}
	}
	
	public final void setWeight(Edge2 edge, Double weight, UndoableEdit undoableEdit) {
		final String weightKey = "weight";
		// For an edge whose weight is optional, zero is stored as null, which removes the
		// property; getWeight still reads it back as 0.0.
		if (hasOptionalWeight(edge) && weight.doubleValue() == 0.0) {
			weight = null;
		}
		setElementProperty(edge, weightKey, weight, undoableEdit);
	}

	public final void setEntityOperator(VertexOperator operator, UndoableEdit edit) {
		// Does nothing when the operator is already the family's entity operator. Otherwise it
		// records the old and new operators in the edit before switching the family, then sets the
		// new operator on every entity vertex under the same edit; edit must be non-null on this
		// path.
		if (!operator.equals(getOperatorFamily().getEntityOperator())) {
			edit.addEdit(new SetVertexOperatorEdit(this, getOperatorFamily().getEntityOperator(), operator));
			getOperatorFamily().setEntityOperator(operator);

			for (Vertex vertex : (Iterable<Vertex>) getEntityVertices()) {
				setOperator(vertex, operator, edit);
			}
		}
	}
	public final void setDefaultJunctorOperator(VertexOperator operator, UndoableEdit edit) {
		// Only the family default changes here; unlike setEntityOperator, existing junctor
		// vertices keep their operators.
		if (!operator.equals(getOperatorFamily().getDefaultJunctorOperator())) {
			edit.addEdit(new ReplaceVertexOperatorEdit(this, getOperatorFamily().getDefaultJunctorOperator(), operator));
			getOperatorFamily().setDefaultJunctorOperator(operator);
		}
	}
	
	public final void setDefaultOperator(VertexOperator operator, UndoableEdit edit) {
		setDefaultJunctorOperator(operator, edit);
	}

	/** The reverse schedule runs back from the project end date. */
	public final void setScheduleBasis(Object value, UndoableEdit edit)
	{
		// Writes the project end date property.
		setProjectEndDate(value, edit);
	}

	/** The forward schedule runs on from the project start date. */
	public final void setScheduleBasisForward(Object value, UndoableEdit edit)
	{
		// Writes the project start date property.
		setProjectStartDate(value, edit);
	}

	/** Stores the resource under its id, replacing one stored there before. */
	public final void putResource(Resource res, UndoableEdit edit)
	{
		addResource(res, edit);
	}

	public final void setFinishDate(GraphNode entity, Object value, UndoableEdit edit)
	{
		setEndDate(entity, value, edit);
	}

	/** The dates the user asks for, which scheduling keeps where it can. */
	public final void setActualStartDate(GraphNode entity, Object value, UndoableEdit edit)
	{
		setPreferStartDate(entity, value, edit);
	}

	public final void setActualFinishDate(GraphNode entity, Object value, UndoableEdit edit)
	{
		setPreferEndDate(entity, value, edit);
	}

	/** The value edited on a task node is its effort. */
	public final void setNodeValue(GraphNode entity, Object value, UndoableEdit edit)
	{
		setEffort(entity, value, edit);
	}

	/**
	 * The entities are the project's activities, each with its row in the chart; one with no
	 * duration is drawn as a milestone.
	 */
	public final boolean isMilestone(Vertex vertex)
	{
		return isEntity(vertex);
	}

	public final boolean isRecordNode(Vertex vertex)
	{
		return isEntity(vertex);
	}

	public final boolean isCircleNode(Vertex vertex)
	{
		return isJunctor(vertex);
	}

	/** A junctor is drawn as a circle with its operator's abbreviation and color. */
	public final Operator getCircleInfo(LabeledVertex vertex)
	{
		return getOperator((GraphNode) vertex);
	}

	/** Shown beside an entity's title: its class name; a group's caption is its title. */
	public final String getCaption(Vertex vertex)
	{
		EntityClass entityClass = isEntity(vertex) ? getEntityClass(vertex) : null;
		return entityClass != null ? entityClass.getName() : getNodeText(vertex, true);
	}

	public final VertexInfo getVertexInfo(Vertex vertex)
	{
		return new VertexInfo(getNodeText(vertex, true));
	}

	/** What an export shows of a vertex. */
	public static final class VertexInfo
	{
		private final String title;

		VertexInfo(String title)
		{
			this.title = title;
		}

		public String getTitle()
		{
			return title;
		}
	}

	public final ColorRGB getClusterColor(Vertex vertex)
	{
		return getColor(vertex);
	}

	/**
	 * Copies the clipboard's elements from the source graph, as importGraph does. Pasted vertices
	 * that no pasted group holds go into the target when it is a group, else into the target's
	 * group. Returns the message keys of what the import changed.
	 */
	public final Collection pasteFrom(
		DecisionGraph sourceGraph,
		DomainManager sourceDomainManager,
		DomainManager domainManager,
		EntityClass defaultEntityClass,
		GraphNode target,
		Set clipboardKeys,
		Set pasted,
		UndoableEdit edit)
	{
		// A target that is not a vertex, such as an edge, counts as no target, so pasted vertices
		// are not moved into any group.
		Vertex targetVertex = target instanceof Vertex ? (Vertex)target : null;
		Collection messages = importGraph(sourceGraph, sourceDomainManager, domainManager, defaultEntityClass,
			targetVertex, clipboardKeys, pasted, edit);
		// The destination is the target itself when it is a group, otherwise the target's parent;
		// a null result skips the loop.
		Vertex group = targetVertex == null ? null : isGroup(targetVertex) ? targetVertex : getParent(targetVertex);
		if (group != null) {
			for (Object id : pasted) {
				Vertex vertex = getVertex((ElementId)id);
				// Only vertices the import left without a parent are moved, and a group is never
				// moved into itself.
				if (vertex != null && getParent(vertex) == null && vertex != group) {
					try {
						moveVertex(vertex, group, edit);
					} catch (GraphException e) {
						// a group found above always takes members
					}
				}
			}
		}
		return messages;
	}

	@Override
	public Element toElement(Document doc, boolean forCopy) {
		// The base graph's element is nested inside the decisionGraph element, after the two
		// operator elements.
		Element elem = super.toElement(doc, forCopy);
		
		VertexOperator operator = getOperatorFamily().getEntityOperator();
		Element entityOperator = XmlUtils.createElementWithValue(doc, "entityOperator", operator);
		// The class attribute is what the loading constructor uses to look the operator up again
		// in its own family.
		XmlUtils.setAttributeValue(entityOperator, "class", operator.getClass().getName());
		
		operator = getOperatorFamily().getDefaultJunctorOperator();
		Element defaultJunctorOperator = XmlUtils.createElementWithValue(doc, "defaultJunctorOperator", operator);
		XmlUtils.setAttributeValue(defaultJunctorOperator, "class", operator.getClass().getName());
		
		Element decisionGraph = XmlUtils.createElementWithNodes(
			doc,
			"decisionGraph",
			entityOperator, defaultJunctorOperator, elem);
		
		// An empty resource or calendar list writes no element, so on load the corresponding field
		// stays null.
		if (resources != null) {
			Element resourcesElement = doc.createElement("resources");
			resources.appendElements(doc, resourcesElement);
			if (resourcesElement.hasChildNodes()) {
				decisionGraph.appendChild(resourcesElement);
			}
		}
		if (calendars != null) {
			Element calendarsElement = doc.createElement("calendars");
			calendars.appendElements(doc, calendarsElement);
			if (calendarsElement.hasChildNodes()) {
				decisionGraph.appendChild(calendarsElement);
			}
		}
		
		return decisionGraph;
	}
	
	public DecisionGraph(Element element)
		throws
			ReadException,
			GraphLoadException,
			GraphVersionException,
			GraphException,
			ClassNotFoundException,
			IllegalAccessException,
			InstantiationException
	{
		// The base model is built from the logicGraph child; the stored operators are then
		// resolved by class name in this graph's family.
		super(XmlUtils.getFirstChildElement(element, "logicGraph"));

		OperatorFamily operatorFamily = getOperatorFamily();

		Element entityOperatorElement = XmlUtils.getFirstChildElement(
			element,
			"entityOperator");
		String className = XmlUtils.getAttributeValue(entityOperatorElement, "class");
		VertexOperator entityOperator = operatorFamily.getEntityOperatorByClassName(className, false);
		operatorFamily.setEntityOperator(entityOperator);

		Element defaultJunctorOpertorElement = XmlUtils.getFirstChildElement(
			element,
			"defaultJunctorOperator");
		className = XmlUtils.getAttributeValue(defaultJunctorOpertorElement, "class");
		VertexOperator defaultJunctorOperator = operatorFamily.getJunctorOperatorByClassName(
			className, false);
		operatorFamily.setDefaultJunctorOperator(defaultJunctorOperator);
		
		EdgeOperator edgeOperator = operatorFamily.getEdgeOperator();

		// Each vertex and edge takes its operator from this family and has its secondary operator
		// cleared, with no undo record. Junctors keep their operator class but get this family's
		// instance, and a vertex that is neither entity nor junctor gets null.
		for (Vertex vertex : (Iterable<Vertex>) getVertices()) {
			VertexOperator vertexOperator = null;
			if (isEntity(vertex)) {
				vertexOperator = entityOperator;
			} else if (isJunctor(vertex)) {
				// Re-resolve the junctor's operator by its class through this family
				Object vo = getOperator((GraphNode)vertex);
				String name = vo.getClass().getName();
				vertexOperator = operatorFamily.getJunctorOperatorByClassName(name, false);
			}
			setOperator(vertex, vertexOperator, null);
			setSecondaryOperator((GraphNode)vertex, null, null);
		}
		for (Edge2 edge : (Iterable<Edge2>) getEdges()) {
			setOperator(edge, edgeOperator, null);
			setSecondaryOperator((GraphNode)edge, null, null);
		}

		Element resourcesElement = XmlUtils.getFirstChildElement(element, "resources");
		if (resourcesElement != null) {
			resources = new ProjectObjectList(Resource.class, resourcesElement);
			// The list's size is already one past the highest loaded id, so resources 1 to 3 give 5.
			resourceIdCounter = resources.size() + 1;
		}

		Element calendarsElement = XmlUtils.getFirstChildElement(element, "calendars");
		if (calendarsElement != null) {
			calendars = new ProjectObjectList(Workweek.class, calendarsElement);
			// The list's size is already one past the highest loaded id, so calendar 1 alone gives 3.
			calendarIdCounter = calendars.size() + 1;
		}

		// Dates and completion are derived again once everything is loaded; the null argument
		// means no undo record.
		recalculate(null);

	}
	
	public final Collection importGraph(
		GraphModel originGraph,
		DomainManager originDomainManager,
		DomainManager graphDomainManager,
		EntityClass graphEntityClass,
		Vertex fallbackJunctor,
		Set targetPatchIDs,
		Set vertexIDs,
		UndoableEdit edit)
	{
		// A fresh set lets callers pass null; after the import, the loop below reads the imported
		// vertex ids from it.
		if (vertexIDs == null) {
			vertexIDs = new HashSet();
		}

		Collection messages =
			super.importGraph(
				originGraph,
				originDomainManager,
				graphDomainManager,
				graphEntityClass,
				fallbackJunctor,
				targetPatchIDs,
				vertexIDs,
				edit);
		
		// Imported entities take over this graph's entity operator
		boolean didAdjustEntityOperators = false;
		VertexOperator entityOperator = getOperatorFamily().getEntityOperator();
		Iterator iter = vertexIDs.iterator();
		while (iter.hasNext()) {
			ElementId vertexID = (ElementId)iter.next();
			Vertex vertex = getVertex(vertexID);
			if (vertex != null) {
				if (isEntity(vertex)) {
					VertexOperator vertexOperator = (VertexOperator)getOperator((GraphNode)vertex);
					if (!vertexOperator.equals(entityOperator)) {
						setOperator(vertex, entityOperator, edit);
						didAdjustEntityOperators = true;
					}
				}
			}
		}
		// One message key reports that at least one imported entity was switched; messages must be
		// a modifiable collection for this add.
		if (didAdjustEntityOperators) {
			messages.add("fl.did.adjust.entity.operators");
		}
		return messages;
	}

	/** The entity class of an entity vertex, else null. */
	public final EntityClass getEntityClass(Vertex vertex) {
		return (EntityClass) getElementProperty(vertex, ENTITY_CLASS_KEY);
	}

	public final void setEntityClassOf(Vertex vertex, EntityClass entityClass, UndoableEdit edit) {
		setElementProperty(vertex, ENTITY_CLASS_KEY, entityClass, edit);
	}

	public final void setEntityClass(GraphNode vertex, EntityClass entityClass, UndoableEdit edit) {
		setEntityClassOf((Vertex) vertex, entityClass, edit);
	}

	@Override
	protected final Object adoptEntityClass(Object entityClass, Object graphDomainManager) {
		// Maps a source class to the class with the same name in this graph's domain manager;
		// without a domain manager, the entity gets no class.
		return graphDomainManager == null ? null : ((DomainManager) graphDomainManager).getEntityClass(((EntityClass) entityClass).getName());
	}

	@Override
	protected final void fetchVertex(Vertex vertex, Set fetchingVertexIDs, UndoableEdit edit) {
		super.fetchVertex(vertex, fetchingVertexIDs, edit);
		if (isEntity(vertex)) {
			if (getGraph().getParentCount(vertex) == 0) {
				// Keep the confidence of entities without parents within 0..1
				double confidence = FuzzyBoolean.coerceToDouble(getElementProperty(vertex, "confidence"));
				double newConfidence = MathUtil.clampDouble(confidence, 0.0, 1.0);
				// For example, a stored 1.3 becomes 1.0, while 0.4 is left alone and records no
				// edit.
				if (confidence != newConfidence) {
					setConfidence(vertex, new FuzzyBoolean(newConfidence), edit);
				}
			}
		}
	}

	@Override
	protected final Edge2 fetchEdge(Vertex v1, Vertex v2, boolean adopting, Set fetchingEdgeIDs, UndoableEdit edit) {
		Edge2 edge = super.fetchEdge(v1, v2, adopting, fetchingEdgeIDs, edit);
		if (edge != null) {
			// When not adopting, an edge into an entity takes that entity class's edge weight,
			// which setWeight may store as null when it is zero. getEntityClass(v2) must be
			// non-null here.
			if (!adopting && isEntity(v2)) {
				setWeight(edge, new Double(getEntityClass(v2).getEdgeWeight()), edit);
			}
		}
		return edge;
	}
	
	private LinkedList computeRankedList() {
		// The loop reads each parent's rank, so getOrderedVertices must list parents before their
		// children; the assert checks that a parent which has parents of its own was already
		// ranked.
		LinkedList list = getOrderedVertices();
		
		// Rank each vertex one above its highest-ranked parent
		ListIterator iter = list.listIterator(); 
		while (iter.hasNext()) {
			Vertex vertex = (Vertex)iter.next();
			int incount = getInEdgeCount(vertex, true);
			if (incount != 0) {
				int maxCount = 0;
				for (Edge2 edge : (Iterable<Edge2>) getInEdges(vertex, true)) {
					Vertex parent = getSource(edge);

					Object rank = getElementProperty(parent, rankCountKey);
					assert(getInEdgeCount(parent, true) == 0 || rank != null);
					if (rank != null) {
						int parentCount = ((Integer)rank).intValue();
						if (maxCount < parentCount) {
							maxCount = parentCount;
						}
					}
				}
				// For example, root A gets 0, B under A gets 1, and C under both A and B gets
				// max(0, 1) + 1 = 2.
				setElementProperty(vertex, rankCountKey, new Integer(maxCount + 1), null);
			} else {
				setElementProperty(vertex, rankCountKey, new Integer(0), null);
			}
		}
		
		// RankComparator sorts by ascending rank, and Collections.sort is stable, so vertices of
		// equal rank keep their listed order; every vertex ends up after all of its parents.
		Collections.sort(list, rankComparator);
		
		return list;
	}
	
	@Override
	public final void recalculate(UndoableEdit edit)
	{
		// Nothing beyond the base recalculation happens until a project start date is set.
		super.recalculate(edit);
		
		FLDate projectStartDate = (FLDate)getGraphProperty("projectstartdate");
		if (projectStartDate != null) {
			FLTimeInterval newStartTime = (FLTimeInterval)getGraphProperty("projectstarttime");
			
			Graph graph = getGraph();
			LinkedList orderedList = getOrderedVertices();
			
			// Work out which vertices are already complete
			ListIterator iter = orderedList.listIterator();
			// Completion flags are written in listed order and read from parents, so each parent's
			// flag must be set before its children are visited; a missing flag counts as
			// incomplete. The flags are stored without undo records.
			while (iter.hasNext()) {
				Vertex vertex = (Vertex)iter.next();
				boolean isComplete = true;
				if (isEntity(vertex)) {
					FLTimeInterval effortTime = (FLTimeInterval)getEffortTime((GraphNode)vertex);
					// A null effortTime goes to the else branch and is judged by its completion
					// value instead.
					if (effortTime != null && effortTime.totalSeconds() == 0) {
						// Without effort an entity is complete once all its parents are
						if (graph.getParentCount(vertex) > 0) {
							Iterator connIter = graph.getParents(vertex).iterator();
							while (connIter.hasNext()) {
								Vertex cv = (Vertex)connIter.next();
								Boolean val = (Boolean)getElementProperty(cv, "transient:calc-complete");
								if (val == null || !val.booleanValue()) {
									isComplete = false;
									break;
								}
							}
						}
						// An effortless entity with no parents stays complete and gets completion
						// 1.0.
						setCompletion(vertex, isComplete ? new Double(1.0) : new Double(0), edit);
					} else {
						Object completionObject = getCompletion((GraphNode)vertex);
						if (completionObject instanceof Number) {
							// A completion of 1.0 or more marks the task complete; 0.99, for
							// example, does not.
							if (((Number)completionObject).doubleValue() >= 1.0) {
								isComplete = true;
							} else {
								isComplete = false;
							}
						} else {							
							isComplete = false;
						}
					}
				} else if (isJunctor(vertex)) {
					// A junctor is complete only when every parent is; a junctor with no parents
					// stays complete.
					Iterator connIter = graph.getParents(vertex).iterator();
					while (connIter.hasNext()) {
						Vertex cv = (Vertex)connIter.next();
						Boolean val = (Boolean)getElementProperty(cv, "transient:calc-complete");
						if (val == null || !val.booleanValue()) {
							isComplete = false;
							break;
						}
					}
					setCompletion(vertex, isComplete ? new Double(1.0) : new Double(0), edit);
				}
				// Any other kind of vertex keeps isComplete true.
				setElementProperty(vertex, "transient:calc-complete", new Boolean(isComplete), null);
			}
			
			if (newStartTime == null) {
				// A missing start time is taken as an interval of 0.
				newStartTime = new FLTimeInterval(0);
			}
			
			LinkedList analyzedList;

			// End-date basis: schedule backwards from the project end, then set the project start
			// to the earliest task start.
			if (getScheduleBasis() == ScheduleBasis.END_DATE) {
				FLDate maxEndDate = null;
				FLTimeInterval maxEndTime = null;
				
				reverseScheduler.initialize(this);

				FLDate newEndDate = (FLDate)getGraphProperty("projectenddate");
				// The earliest start begins at the project end, so it never lies after it.
				FLDate minStartDate = newEndDate;
				FLTimeInterval newEndTime = (FLTimeInterval)getGraphProperty("projectendtime");
				
				if (newEndTime == null) {
					// Without a stored end time, the default workweek's hours per day, in seconds,
					// are used; this may create the default calendar.
					newEndTime = new FLTimeInterval(((Workweek)getDefaultWorkweek()).getHoursPerDayInSeconds());
				}
				FLTimeInterval minStartTime = newEndTime;

				Graph g = getGraph();

				LinkedList orderedList2 = getOrderedVertices();
				
				// Rank vertices from the end, one above their highest-ranked child
				Iterator iter2 = orderedList2.descendingIterator();
				while (iter2.hasNext()) {
					Vertex v = (Vertex)iter2.next();
					if (isGroup(v)) {
						// A group gets the list size, which is above any edge-derived rank, since
						// such a rank is at most size minus 1.
						setElementProperty(v, rankCountKey, new Integer(orderedList2.size()), null);
					} else {
						int outCount = getOutEdgeCount(v, true);
						if (outCount != 0) {
							int maxCount = 0;
							for (Edge2 edge : (Iterable<Edge2>) getOutEdges(v, true)) {
								Vertex child = getTarget(edge);
	
								Object rank = getElementProperty(child, rankCountKey);
								assert(getOutEdgeCount(child, true) == 0 || rank != null);
								if (rank != null) {
									int childCount = ((Integer)rank).intValue();
									if (maxCount < childCount) {
										maxCount = childCount;
									}
								}
							}
							setElementProperty(v, rankCountKey, new Integer(maxCount + 1), null);
						} else {
							setElementProperty(v, rankCountKey, new Integer(0), null);
						}
					}
				}

				// The sorted list is then walked from its last element back to the first.
				Collections.sort(orderedList2, endRankComparator);

				analyzedList = orderedList2;
				
				Iterator iter3 = orderedList2.descendingIterator();
				
				while (iter3.hasNext()) {
					Vertex v = (Vertex)iter3.next();
					// Only vertices the scheduler reports as scheduled feed the project bounds:
					// the earliest start and the latest end, with ties on date broken by time and
					// the first dated vertex seeding the end.
					if (reverseScheduler.schedule(g, v, edit)) {
						FLDate startDate = (FLDate)getElementProperty(v, "startdate");
						if (startDate instanceof FLDate) {
							if (startDate.isEarlierThanDate(minStartDate)) {
								minStartDate = startDate;
								minStartTime = (FLTimeInterval)getElementProperty(v, "starttime");
							} else if (startDate.isEqualToDate(minStartDate)) {
								FLTimeInterval startTime = (FLTimeInterval)getElementProperty(v, "starttime");
								if (startTime.isBefore(minStartTime)) {
									minStartTime = startTime;
								}
							}
							FLDate endDate = (FLDate)getElementProperty(v, "enddate");
							if (maxEndDate == null) {
								maxEndDate = endDate;
								maxEndTime = (FLTimeInterval)getElementProperty(v, "endtime");
							} else if (endDate.isLaterThanDate(maxEndDate)) {
								maxEndDate = endDate;
								maxEndTime = (FLTimeInterval)getElementProperty(v, "endtime");
							} else if (endDate.equals(maxEndDate)) {
								FLTimeInterval endTime = (FLTimeInterval)getElementProperty(v, "endtime");
								if (endTime != null && maxEndTime != null && endTime.isAfter(maxEndTime)) {
									maxEndTime = endTime;
								}
							}
						}
					}
				}
				// The project end only moves earlier. For example, a stored end on Friday with the
				// latest task ending Wednesday becomes Wednesday, while a task ending later than
				// Friday leaves Friday in place.
				if (maxEndDate != null) {
					if (maxEndDate.isEarlierThanDate(newEndDate)) {
						newEndDate = maxEndDate;
						newEndTime = maxEndTime;
					} else if (maxEndDate.isEqualToDate(newEndDate)) {
						if (maxEndTime.isBefore(newEndTime)) {
							newEndTime = maxEndTime;
						}
					}
					setProjectEndDate(newEndDate, edit);
					setProjectEndTime(newEndTime, edit);
				}
				// This is written even when nothing was scheduled; the start then equals the
				// originally stored end date and the end time from above.
				setProjectStartDate(minStartDate, edit);
				setProjectStartTime(minStartTime, edit);
			} else {
				// Forward basis: the end starts at the project start, so it never precedes it, and
				// the earliest task start may push the project start later.
				FLDate maxEndDate = projectStartDate;
				FLTimeInterval maxEndTime = newStartTime;
				FLDate minStartDate = null;
				FLTimeInterval minStartTime = null;
	
				forwardScheduler.initialize(this);
				
				analyzedList = computeRankedList();
				
				ListIterator iter2 = analyzedList.listIterator();
				while (iter2.hasNext()) {
					Vertex v = (Vertex)iter2.next();
					// Only vertices the scheduler reports as scheduled count: the latest end and
					// the earliest start, with ties on date broken by time and the first dated
					// vertex seeding the start.
					if (forwardScheduler.schedule(graph, v, edit)) {
						FLDate endDate = (FLDate)getElementProperty(v, "enddate");
						if (endDate instanceof FLDate) {
							if (endDate.isLaterThanDate(maxEndDate)) {
								maxEndDate = endDate;
								maxEndTime = (FLTimeInterval)getElementProperty(v, "endtime");
							} else if (endDate.isEqualToDate(maxEndDate)) {
								FLTimeInterval endTime = (FLTimeInterval)getElementProperty(v, "endtime");
								if (endTime != null && maxEndTime != null && endTime.isAfter(maxEndTime)) {
									maxEndTime = endTime;
								}
							}
							FLDate startDate = (FLDate)getElementProperty(v, "startdate");
							if (minStartDate == null) {
								minStartDate = startDate;
								minStartTime = (FLTimeInterval)getElementProperty(v, "starttime");
							} else if (startDate.isEarlierThanDate(minStartDate)) {
								minStartDate = startDate;
								minStartTime = (FLTimeInterval)getElementProperty(v, "starttime");
							} else if (startDate.equals(minStartDate)) {
								FLTimeInterval startTime = (FLTimeInterval)getElementProperty(v, "starttime");
								if (startTime != null && minStartTime != null && startTime.isBefore(minStartTime)) {
									minStartTime = startTime;
								}
							}
						}
					}
				}
				// The project start only moves later. For example, a stored start on Monday with
				// the earliest scheduled start on Wednesday becomes Wednesday, while an earlier
				// task start leaves Monday in place.
				if (minStartDate != null) {
					if (minStartDate.isLaterThanDate(projectStartDate)) {
						projectStartDate = minStartDate;
						newStartTime = minStartTime;
					} else if (minStartDate.isEqualToDate(projectStartDate)) {
						if (minStartTime.isAfter(newStartTime)) {
							newStartTime = minStartTime;
						}
					}
					setProjectStartDate(projectStartDate, edit);
					setProjectStartTime(newStartTime, edit);
				}
				// The end is always rewritten; when no task ends later, it is the original project
				// start.
				setProjectEndDate(maxEndDate, edit);
				setProjectEndTime(maxEndTime, edit);
			}

			// Group and junctor dates are derived last, from the freshly scheduled entity dates,
			// in the same order the schedule used.
			ListIterator iter2 = analyzedList.listIterator();
			while (iter2.hasNext()) {
				Vertex vertex = (Vertex)iter2.next();
				if (isGroup(vertex)) {
					updateGroupDates(vertex, edit);
				} else if (isJunctor(vertex)) {
					updateJunctorDates(vertex, edit);
				}
			}
		}

	}
	
	/**
	 * Spans a group from its earliest member start to its latest member end. Nested groups are
	 * recursed into first so their dates are current; members without a date are skipped and
	 * junctors are ignored. A group with no dated members gets null start and end.
	 */
	public final void updateGroupDates(Vertex vertex, UndoableEdit edit)
	{
		FLDate startDate = null;
		FLDate endDate = null;
		
		try {
			Iterator iter = getChildren(vertex).iterator();
			while (iter.hasNext()) {
				Vertex v = (Vertex)iter.next();
				if (isEntity(v) || isGroup(v)) {
					if (isGroup(v)) {
						updateGroupDates(v, edit);
					}
					FLDate vStartDate = (FLDate)getElementProperty(v, "startdate");
					if (vStartDate != null && (startDate == null || vStartDate.isEarlierThanDate(startDate))) {
						startDate = vStartDate;
					}
					FLDate vEndDate = (FLDate)getElementProperty(v, "enddate");
					if (vEndDate != null && (endDate == null || vEndDate.isLaterThanDate(endDate))) {
						endDate = vEndDate;
					}
				}
			}
		} catch (GraphException e) {
			// Keep the dates found so far
		}

		setStartDate(vertex, startDate, edit);
		setEndDate(vertex, endDate, edit);
	}
	
	/**
	 * Gives the junctor the same start and end date and time, taken from the vertices that the
	 * forward scheduler collects from it.
	 */
	private void updateJunctorDates(Vertex vertex, UndoableEdit edit)
	{
		Vector leaves = new Vector();
		// distantPast lets the first dated vertex win; if no collected vertex has an end time, the
		// junctor keeps this date with a null time.
		FLDate startDate = FLDate.distantPast();
				
		FLTimeInterval startTime = null;
		int maxIndex = 0;
		
		Graph g = getGraph();
		leaves = forwardScheduler.collectMatchingElements(g, vertex, leaves);

		// The junctor starts and ends at the latest end among the collected vertices
		Iterator iter = leaves.iterator();
		while (iter.hasNext()) {
			Vertex v = (Vertex)iter.next();
			FLDate endDate = (FLDate)getElementProperty(v, "enddate");
			FLTimeInterval endTime = (FLTimeInterval)getElementProperty(v, "endtime");
			// Vertices without an end time are skipped; on an equal date, the larger time in
			// seconds wins, so 3600 beats 1800.
			if (endTime != null) {
				int tSecs = endTime.totalSeconds();
				if (startDate.isEarlierThanDate(endDate)) {
					startDate = endDate;
					startTime = endTime;
					maxIndex = tSecs;
				} else if (startDate.equals(endDate)) {
					if (maxIndex < tSecs) {
						maxIndex = tSecs;
						startTime = endTime;
					}
				}
			}
		}
		setStartDate(vertex, startDate, edit);
		setElementProperty((GraphNode)vertex, "starttime", startTime, edit);

		setEndDate(vertex, startDate, edit);
		setElementProperty((GraphNode)vertex, "endtime", startTime, edit);
	}
}
