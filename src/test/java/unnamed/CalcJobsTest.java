/*
 * Builds a two-entity graph in a new document and checks how confidence passes along an edge and a
 * junctor, how an operator change is undone, how an edge is drawn, and how an entity symbol is
 * chosen, drawn, saved and reopened. Model changes and reads run on the event thread through
 * Program.onEdt, while shape() waits outside it until layout has finished, because canvas shapes
 * exist only after that. The ids 1 to 4 follow the order the elements are created in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.SymbolMenuItem;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.dingbat.DingbatSymbolGenerator;

/** Confidence, operators, symbols and edges of a new document, used as a user does. */
class CalcJobsTest {
	/**
	 * A new document for each test instance, so the fixed ids below start afresh in every test.
	 */
	private final FLDocument document = Program.newDocument();
	private final DocumentEditor editor = Program.onEdt(() -> ((FLDocumentController) document.getController()).getEditor());
	// two entities made with Add Successor: #1 -> #2 along edge #3
	private final ElementId cause = new ElementId(1), effect = new ElementId(2), edge = new ElementId(3);

	private void twoEntities() {
		Program.onEdt(() -> {
			// Successor mode is set before the two menu clicks, and all three steps run in one
			// event-thread task.
			document.setAddEntityAsSuccessor(true);
			InspectorJobsTest.click(editor, "Entity", "New Entity");
			InspectorJobsTest.click(editor, "Entity", "New Entity");
			return null;
		});
	}

	private void select(ElementId id) {
		document.setSelection(Collections.singleton(id));
	}

	/**
	 * The document's confidence is coerced to a double so it can be compared with a tolerance.
	 */
	private double confidence(ElementId id) {
		return FuzzyBoolean.coerceToDouble(document.getConfidence(id));
	}

	/** The item of the menu or of its submenus with the text. */
	private static JMenuItem item(JPopupMenu menu, String text) {
		// Entries are tried in order; a submenu is searched before its own title is compared, and
		// null means nothing matched.
		for (Component c : menu.getComponents()) {
			JMenuItem found = c instanceof JMenu ? item(((JMenu) c).getPopupMenu(), text) : null;
			if (found == null && c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				found = (JMenuItem) c;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The shape the canvas draws for the element, once laid out. */
	private AbstractShape shape(ElementId id) throws InterruptedException {
		// Yields null while the document still needs layout, so a shape from before the last
		// change is never returned.
		Callable<AbstractShape> find = () -> document.isLayoutNeeded() ? null : editor.getGraphCanvasView().getShapeFor(id);
		// Up to 100 tries 50 ms apart; the final call's result, which may still be null, is
		// returned.
		for (int i = 0; i < 100 && Program.onEdt(find) == null; i++)
			Thread.sleep(50);
		return Program.onEdt(find);
	}

	@Test
	void aJunctorCombinesItsCausesAndAnOperatorChangeIsUndoneOnTheCanvasToo() throws Exception {
		twoEntities();
		ElementId junctor = new ElementId(4);
		Program.onEdt(() -> {
			select(cause);
			// A cause of 0.3 through an edge of weight 0.5 gives the effect 0.3 × 0.5 = 0.15.
			document.setSelectionConfidence(new FuzzyBoolean(0.3));
			select(edge);
			document.setSelectionEdgeWeight(0.5);
			assertEquals(0.15, confidence(effect), 1e-9);
			item(document.getEdgeMenu(), "Complement").doClick();
			// Complement on the edge turns 0.15 into 1 − 0.15 = 0.85.
			assertEquals(0.85, confidence(effect), 1e-9);
			// Id 4 is the junctor, the element created after the two entities and the edge.
			select(junctor);
			// the junctor's menu lists the family's operators under its header
			assertEquals(DecisionGraphOperatorFamily.operators.size(),
					InspectorJobsTest.all(document.getJunctorMenu(), OperatorMenuItem.class).size());
			item(document.getJunctorMenu(), "Negate").doClick();
			// Negate on the junctor brings the effect to zero.
			assertEquals(0.0, confidence(effect), 1e-9);
			return null;
		});
		// The caption is read only after relayout, so it reflects the operator just set.
		assertEquals("\u2212", shape(junctor).getCaption());
		Program.onEdt(() -> {
			assertEquals("Undo Set Junctor Operator", document.getUndoSupport().getUndoName());
			// Undo brings back Complement and with it 0.85; the canvas caption follows after the
			// next layout.
			document.getUndoSupport().getUndoAction().actionPerformed(null);
			assertEquals("Complement", document.getVertexOperator(junctor).getDisplayName());
			assertEquals(0.85, confidence(effect), 1e-9);
			return null;
		});
		assertEquals("\u00AC", shape(junctor).getCaption());
	}

	@Test
	void anEdgeIsDrawnWithAnArrowheadAndANewEdgeTakesItsTargetsClassWeight() throws Exception {
		twoEntities();
		// The edge made by the two New Entity clicks has weight 1.
		assertEquals(1.0, document.getEdgeWeight(edge), 1e-9);
		TransitionShape shape = (TransitionShape) shape(edge);
		assertNotNull(shape.getHeadStyle());
		assertNotNull(shape.getArrowPoints());
	}

	@Test
	void theSymbolMenuSetsABuiltInSymbolAndACustomOneIsSavedAndReopened(@TempDir File folder) throws Exception {
		twoEntities();
		File png = new File(folder, "mark.png");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "PNG", png);
		File file = new File(folder, "marked.xlogic");
		Program.onEdt(() -> {
			select(cause);
			ElementInspectorPanel inspector = editor.getSidebar().getElementInspector();
			JMenuItem heart = null;
			// The first menu item whose symbol comes from the dingbat generator's singleton is
			// picked.
			for (SymbolMenuItem i : InspectorJobsTest.all(inspector.symbolChooser.getPopupMenu(), SymbolMenuItem.class))
				if (heart == null && i.getSymbol() != null && i.getSymbol().getGenerator() == DingbatSymbolGenerator.getInstance())
					heart = i;
			heart.doClick();
			assertEquals(((SymbolMenuItem) heart).getSymbol(), document.getSymbol(cause));
			return null;
		});
		// the first frame of the canvas's animation, where the symbol starts to fade in, is drawn
		TaskShape marked = (TaskShape) shape(cause), plain = (TaskShape) shape(effect);
		Program.onEdt(() -> {
			// Interpolating at 0.0 from the plain shape gives the animation's first frame;
			// painting it offscreen must not throw.
			marked.interpolate(plain, marked, 0.0);
			marked.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), false);

			select(effect);
			// A blank 16 × 16 PNG is imported as a custom symbol, set on the effect, and the
			// document is written to the file.
			Symbol custom = document.importSymbolFromFile(png, null);
			document.setSymbolForSelectedEntities(custom);
			try (OutputStream out = new FileOutputStream(file)) {
				document.writeDocument(out);
			}
			return null;
		});
		// The saved file is opened through Program.start() as a document apart from the one that
		// wrote it.
		FLDocument opened = Program.onEdt(() -> (FLDocument) Program.start().openFile(file));
		Program.onEdt(() -> {
			Symbol reopened = opened.getSymbol(effect);
			// The reopened symbol must be registered as custom and keep the id code it was written
			// with.
			assertTrue(opened != document && opened.getSymbolManager().isCustomSymbol(reopened.getIdCode()));
			assertEquals(document.getSymbol(effect).getIdCode(), reopened.getIdCode());
			return null;
		});
	}
}
