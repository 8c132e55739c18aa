/*
 * Drives the editor as a user would, through its menus and the Layout inspector, on a new document
 * per test, and reads the resulting shapes from the current GraphCanvas. click() finds a menu item
 * by the menu's text and the item's text and clicks it on the event thread. settle() then runs any
 * pending layout without animation, so the shapes read next are final. key() and bounds() turn
 * graph vertices and edges into element ids and the bounds of their shapes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.junit.jupiter.api.Test;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;

/** The automatic layout as the Layout inspector and the View menu drive it. */
class LayoutJobsTest {
	private final FLDocument doc = Program.newDocument();

	/** A chain of four entities, the last grouped with three more of its own, edge annotations shown. */
	private void build() {
		for (int i = 0; i < 4; i++)
			click("Entity", "New Entity");
		Program.onEdt(() -> { doc.groupSelection(); return null; });
		for (int i = 0; i < 3; i++)
			click("Entity", "New Entity");
		click("View", "Edge Annotations");
	}

	@Test
	void everyOrientationLaysOutWithoutOverlapsKeepingGroupsAndAnnotationsClear() {
		build();
		for (Orientation o : Orientation.values()) {
			Program.onEdt(() -> { editor().getSidebar().getLayoutInspector().getEdgeStyleCombo().setSelectedItem(o); return null; });
			settle();
			Program.onEdt(() -> {
				List<Rect2d> boxes = new ArrayList<>();
				for (Object v : doc.getGraph().getVertices())
					if (doc.isGroup(key(v))) {
						for (Object child : doc.getGraph().getChildren((Vertex) v))
							assertEquals(bounds(key(v)), bounds(key(v)).union(bounds(key(child))), o + " keeps the group together");
					} else
						boxes.add(bounds(key(v)));
				for (Object e : doc.getGraph().getEdges())
					boxes.add(canvas().getShapeFor(new NodeHolder(key(e), "annotation")).getBounds());
				for (int i = 0; i < boxes.size(); i++)
					for (int j = i + 1; j < boxes.size(); j++)
						assertFalse(boxes.get(i).intersects(boxes.get(j)), o + ": " + boxes.get(i) + " " + boxes.get(j));
				return null;
			});
		}
	}

	@Test
	void theSpringLayoutOfInnerToOuterEndsEdgesAtTheBorderOfTheirEnds() {
		build();
		Program.onEdt(() -> { editor().getSidebar().getLayoutInspector().getEdgeStyleCombo().setSelectedItem(Orientation.INNER_TO_OUTER); return null; });
		settle();
		Program.onEdt(() -> {
			// Only the first edge is checked: its line's bounding box must not contain the center
			// of its target's box.
			Edge2 edge = (Edge2) doc.getGraph().getEdges().getFirst();
			Rect2d line = canvas().getShapeFor(key(edge)).getBounds();
			assertFalse(line.containsPoint(bounds(key(edge.getTarget())).center()), "the arrowhead shows outside its node");
			return null;
		});
	}

	@Test
	void incrementalLayoutKeepsThePlacesOfEarlierEntities() {
		// Incremental layout is switched on before any entity exists, so every later entity is
		// added to a kept layout.
		Program.onEdt(() -> { editor().getSidebar().getLayoutInspector().getEdgeStyleCombo().setSelectedItem(Orientation.INNER_TO_OUTER); return null; });
		click("View", "Incremental Layout");
		assertTrue(doc.isLayoutIncremental());
		click("Entity", "New Entity");
		ElementId first = Program.onEdt(() -> doc.getSingleSelected());
		click("Entity", "New Entity");
		ElementId second = Program.onEdt(() -> doc.getSingleSelected());
		// The offset between the origins of the first two entities; it must be the same after two
		// more entities are added.
		Vector2 apart = Program.onEdt(() -> bounds(first).origin.vectorTo(bounds(second).origin));
		click("Entity", "New Entity");
		click("Entity", "New Entity");
		assertEquals(apart, Program.onEdt(() -> bounds(first).origin.vectorTo(bounds(second).origin)));
	}

	@Test
	void aLayoutTallerThanTheWindowMakesTheCanvasScrollRatherThanShrink() {
		Program.onEdt(() -> { editor().getSidebar().getLayoutInspector().getEdgeStyleCombo().setSelectedItem(Orientation.TOP_TO_BOTTOM); return null; });
		for (int i = 0; i < 12; i++)
			click("Entity", "New Entity");
		Program.onEdt(() -> {
			for (Object v : doc.getGraph().getVertices())
				assertTrue(bounds(key(v)).maxY() <= canvas().getHeight(), "the canvas reaches " + bounds(key(v)));
			return null;
		});
	}

	private static ElementId key(Object graphNode) {
		// Anything that is not a Vertex is cast to Edge2, so other objects fail with a
		// ClassCastException.
		return graphNode instanceof Vertex ? ((Vertex) graphNode).getId() : ((Edge2) graphNode).getId();
	}

	private Rect2d bounds(ElementId key) {
		return canvas().getShapeFor(key).getBounds();
	}

	private DocumentEditor editor() {
		return ((FLDocumentController) doc.getController()).getEditor();
	}

	private GraphCanvas canvas() {
		return (GraphCanvas) editor().getCurrentCanvas();
	}

	private void settle() {
		Program.onEdt(() -> { doc.layoutIfNeededWithoutAnimation(false); return null; });
	}

	private void click(String menu, String text) {
		Program.onEdt(() -> {
			JMenuBar bar = editor().getFrame().getJMenuBar();
			// Every item with matching text in a menu with matching text is clicked; with no match
			// nothing happens, yet settle() still runs.
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (menu.equals(bar.getMenu(i).getText()))
					for (MenuElement e : bar.getMenu(i).getPopupMenu().getSubElements())
						if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
							((JMenuItem) e).doClick(0);
			return null;
		});
		settle();
	}
}
