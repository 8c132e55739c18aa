/*
 * Drives a fresh document's graph editing through the frame's menu bar, the canvas's context
 * menus, key listeners, mouse events and transfer handler, then checks the document's graph,
 * selection and flags. click checks that a menu item is enabled, clicks it on the event thread and
 * then calls settle, which lays the document out without animation, so shape bounds read
 * afterwards match the graph. newEntity builds on click and returns the entity from the new
 * selection. onlyEdge asserts that the graph holds exactly one edge, so the tests that make two
 * entities depend on New Entity linking the second one to the first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.ActionToolBar;

/** Entities, edges, junctors and groups made on the canvas through the program's menus. */
class GraphJobsTest {
	/**
	 * JUnit Jupiter makes a new test instance for each test method by default, so each test gets a
	 * document of its own.
	 */
	private final FLDocument doc = Program.newDocument();

	@Test
	void newEntityFollowsTheAddSuccessorToggleOfTheEntityMenu() {
		ElementId first = newEntity();
		ElementId cause = newEntity();
		// With Add Successor off, the second entity becomes a cause of the first, so the edge runs
		// from the new entity to the old one.
		assertEquals(Arrays.asList(cause, first), ends(onlyEdge()));
		// The new entity alone is selected, so the title typed next is its own.
		assertEquals(java.util.Set.of(cause), Program.onEdt(() -> new java.util.HashSet<>(doc.getSelection())));
		// Everything is deleted before Add Successor is toggled, so the next pair is linked the
		// other way round, from old to new.
		click("Edit", "Select All");
		Program.onEdt(() -> { doc.deleteSelection(false); return null; });
		click("Entity", "Add Successor");
		first = newEntity();
		ElementId effect = newEntity();
		assertEquals(Arrays.asList(first, effect), ends(onlyEdge()));
	}

	@Test
	void aPressOnAnEntityFindsItAndADragConnectsTwoEntities() {
		ElementId a = newEntity();
		// Clearing the selection keeps New Entity from linking b to a, so the only edge at the end
		// is the one the drag makes.
		Program.onEdt(() -> { doc.clearSelection(); return null; });
		ElementId b = newEntity();
		Point2 from = centre(a), to = centre(b);
		// Before any mouse event, findItemFor must already map a's centre to a.
		assertEquals(a, Program.onEdt(() -> canvas().findItemFor(from)));
		mouse(MouseEvent.MOUSE_PRESSED, from);
		// The first drag step moves 20 px to the right before going to b.
		mouse(MouseEvent.MOUSE_DRAGGED, from.offset(20, 0));
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
		// The edge may appear only after the release has been handled, so this polls up to 100
		// times at 50 ms.
		for (int i = 0; i < 100 && doc.getGraph().getEdges().isEmpty(); i++)
			pause();
		assertEquals(Arrays.asList(a, b), ends(onlyEdge()));
	}

	@Test
	void undoAndRedoNameTheCommandAndLayOutAgain() {
		ElementId entity = newEntity();
		// The Undo item's text names the last command; menuItem finds items by exact text, so a
		// different text gives null.
		assertEquals("Undo Add Entity", menuItem("Edit", "Undo Add Entity").getText());
		click("Edit", "Undo Add Entity");
		// Undo removes the entity's shape from the canvas, and Redo must bring it back.
		assertNull(Program.onEdt(() -> canvas().getShapeFor(entity)));
		click("Edit", "Redo Add Entity");
		assertNotNull(Program.onEdt(() -> canvas().getShapeFor(entity)));
	}

	@Test
	void deleteRemovesTheSelectionWhileCutMovesItOnPaste() {
		ElementId kept = newEntity();
		ElementId deleted = newEntity();
		TransferHandler handler = Program.onEdt(() -> canvas().getTransferHandler());
		// Edit > Delete hands the canvas's handler a clipboard of its own; Cut the system's.
		Program.onEdt(() -> { handler.exportToClipboard(canvas(), new Clipboard("delete"), TransferHandler.MOVE); return null; });
		assertFalse(doc.getGraph().getVertices().contains(doc.getGraphNode(deleted)));
		// The cut leaves kept in the graph until the paste. The paste then removes it and adds a
		// copy under a new id, so the vertex count stays at one.
		Program.onEdt(() -> { doc.selectOnly(kept); doc.copyToClipboard(true); return null; });
		assertNotNull(doc.getGraphNode(kept));
		Program.onEdt(() -> { doc.clearSelection(); doc.paste(); return null; });
		assertNull(doc.getGraphNode(kept));
		assertEquals(1, doc.getGraph().getVertices().size());
	}

	@Test
	void aJunctorInsertedFromTheEdgeMenuGetsTheJunctorMenu() {
		ElementId first = newEntity();
		newEntity();
		ElementId edge = onlyEdge().getKey();
		// The edge menu is opened at the edge's centre first; its Insert Junctor submenu is then
		// read from doc.getEdgeMenu() and its first item clicked.
		showMenuAt(centre(edge));
		JMenu insert = (JMenu) item(doc.getEdgeMenu(), "Insert Junctor");
		Program.onEdt(() -> { ((JMenuItem) insert.getMenuComponent(0)).doClick(0); return null; });
		settle();
		ElementId junctor = null;
		// If no vertex is a junctor, junctor stays null and the assertion below fails.
		for (Object v : doc.getGraph().getVertices())
			if (doc.isJunctor(((com.lorrerel.graph.Vertex) v).getKey()))
				junctor = ((com.lorrerel.graph.Vertex) v).getKey();
		assertTrue(doc.isJunctor(junctor));
		// A right click on the junctor must give the junctor menu, while the entity still gives
		// the entity menu.
		assertSame(doc.getJunctorMenu(), showMenuAt(centre(junctor)));
		assertSame(doc.getEntityMenu(), showMenuAt(centre(first)));
	}

	@Test
	void newGroupGroupsTheSelectionCollapsesAndHasTheGroupMenu() {
		newEntity();
		// New Group groups the selected new entity, and the group becomes the single selection.
		click("Group", "New Group");
		ElementId group = doc.getSingleSelected();
		assertTrue(doc.isGroup(group));
		Rect2d bounds = Program.onEdt(() -> canvas().getShapeFor(group).getBounds());
		// The right click is 5 px inside the top-left corner of the group's bounds.
		assertSame(doc.getGroupMenu(), showMenuAt(bounds.origin.offset(5, 5)));
		click("Group", "Collapse Groups");
		assertTrue(doc.isGroupCollapsed(group));
	}

	@Test
	void theHandleOfTheHoistedGroupLeavesItOpen() {
		newEntity();
		click("Group", "New Group");
		ElementId group = doc.getSingleSelected();
		click("Group", "Hoist Selected Group");
		// Toggling the hoisted group's collapse leaves it expanded.
		Program.onEdt(() -> { doc.toggleCollapse(group, false); return null; });
		assertFalse(doc.isGroupCollapsed(group));
	}

	@Test
	void theRecursiveGroupItemsReachTheGroupsInsideInOneStep() {
		newEntity();
		click("Group", "New Group");
		ElementId inner = doc.getSingleSelected();
		// inner is still selected, so the second New Group puts it inside outer.
		click("Group", "New Group");
		ElementId outer = doc.getSingleSelected();
		click("Group", "Collapse Groups and Subgroups");
		assertTrue(doc.isGroupCollapsed(outer) && doc.isGroupCollapsed(inner));
		// A single Undo takes back both collapses, so the recursive item is one step.
		click("Edit", "Undo Collapse");
		assertFalse(doc.isGroupCollapsed(outer) || doc.isGroupCollapsed(inner));
		// Both groups are collapsed directly and only outer is selected, so the expand item must
		// reach inner through outer.
		Program.onEdt(() -> { doc.applyCollapse(inner, true, false); doc.applyCollapse(outer, true, false); doc.selectOnly(outer); return null; });
		settle();
		click("Group", "Expand Groups and Subgroups");
		assertFalse(doc.isGroupCollapsed(outer) || doc.isGroupCollapsed(inner));
	}

	@Test
	void theAddPredecessorMenuOfAnEntityAddsACause() {
		ElementId effect = newEntity();
		JPopupMenu menu = showMenuAt(centre(effect));
		// Takes the first submenu of Add Predecessor and then its first item; the new entity
		// becomes the source of the edge and effect its target.
		JMenu general = (JMenu) ((JMenu) item(menu, "Add Predecessor")).getMenuComponent(0);
		Program.onEdt(() -> { ((JMenuItem) general.getMenuComponent(0)).doClick(0); return null; });
		assertEquals(effect, ends(onlyEdge()).get(1));
	}

	@Test
	void viewTogglesSetTheDocumentAndEdgeWeightsShowOnlyWhenAsked() {
		newEntity();
		newEntity();
		ElementId edge = onlyEdge().getKey();
		// Edge weights are hidden by default until the View toggles turn them on.
		assertFalse(doc.showsEdgeWeight(edge));
		click("View", "Edge Weights");
		click("View", "Confidence");
		assertTrue(doc.isEdgeWeightsVisible() && doc.isConfidenceVisible());
		assertTrue(doc.showsEdgeWeight(edge));
	}

	@Test
	void anEdgeCarriesTheValueItHandsOnAndDrawsItsArrowhead() {
		newEntity();
		newEntity();
		ElementId edge = onlyEdge().getKey();
		assertTrue(doc.getConfidence(edge) instanceof Number);
		// The edge's shape is an EndedShape, and drawing the arrowhead needs a head style.
		assertNotNull(Program.onEdt(() -> ((com.lorrerel.shape.EndedShape) canvas().getShapeFor(edge)).getHeadStyle()));
	}

	@Test
	void keysOnTheCanvasSetConfidenceAndWeightAndTheMenuZooms() {
		newEntity();
		ElementId cause = newEntity();
		ElementId edge = onlyEdge().getKey();
		Program.onEdt(() -> { doc.selectOnly(cause); return null; });
		// T on a selected entity sets its confidence to 1.0; a digit on a selected edge sets its
		// weight to a tenth of the digit, so 3 gives 0.3.
		key(KeyEvent.VK_T);
		assertEquals(1.0, ((FuzzyBoolean) doc.getConfidence(cause)).getValue());
		Program.onEdt(() -> { doc.selectOnly(edge); return null; });
		key(KeyEvent.VK_3);
		assertEquals(0.3, doc.getEdgeWeight(edge), 1e-9);
		// One Zoom In from the new document's zoom must come to 2.0.
		click("View", "Zoom In");
		assertEquals(2.0, Program.onEdt(() -> canvas().getZoom()), 0.01);
	}

	@Test
	void altAndADigitHeldTogetherGiveTheEdgeANegativeWeight() {
		newEntity();
		newEntity();
		ElementId edge = onlyEdge().getKey();
		Program.onEdt(() -> {
			doc.selectOnly(edge);
			long when = System.currentTimeMillis();
			for (java.awt.event.KeyListener l : canvas().getKeyListeners()) {
				// Both presses carry ALT_DOWN_MASK, Alt first and then the digit, and go straight
				// to each key listener, so 3 becomes -0.3.
				l.keyPressed(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, when, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED));
				l.keyPressed(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, when, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_3, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
		assertEquals(-0.3, doc.getEdgeWeight(edge), 1e-9);
	}

	@Test
	void theFindFieldSelectsTheEntityWithTheText() {
		ElementId entity = newEntity();
		newEntity();
		Program.onEdt(() -> {
			doc.setEntityTitle("Needle", entity);
			doc.clearSelection();
			// The toolbar's find field is any JTextField with an ActionToolBar ancestor; posting
			// an action in it selects the entity titled "Needle".
			for (Component c : allUnder(editor().getFrame().getContentPane()))
				if (c instanceof JTextField && SwingUtilities.getAncestorOfClass(ActionToolBar.class, c) != null) {
					((JTextField) c).setText("Needle");
					((JTextField) c).postActionEvent();
				}
			return null;
		});
		assertEquals(entity, doc.getSingleSelected());
	}

	@Test
	void regeneratedEntityIdsCountFromOneAndResetConfidenceClearsTheValue() {
		ElementId a = newEntity();
		ElementId b = newEntity();
		click("Entity", "Regenerate Entity IDs");
		// The IDs come out as 1 and 2 in either order, hence the comparison of sets.
		assertEquals(new java.util.HashSet<>(Arrays.asList(1, 2)), new java.util.HashSet<>(Arrays.asList(doc.getEntityIndex(a), doc.getEntityIndex(b))));
		Program.onEdt(() -> { doc.selectOnly(b); doc.setSelectionConfidence(FuzzyBoolean.TRUE); return null; });
		// Reset Confidence takes the TRUE set just before back to 0.5.
		click("Entity", "Reset Confidence");
		assertEquals(0.5, ((FuzzyBoolean) doc.getConfidence(b)).getValue());
	}

	@Test
	void anEntityShowsItsTitleAndTabOpensTheTitleField() {
		ElementId entity = newEntity();
		Program.onEdt(() -> { doc.setEntityTitle("Title", entity); return null; });
		settle();
		// Paints the canvas into an RGB image and counts the pixels inside the title bounds whose
		// low byte, the blue channel, is below 100; more than 20 shows that the title text was
		// drawn.
		int dark = Program.onEdt(() -> {
			TaskShape shape = (TaskShape) canvas().getShapeFor(entity);
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas().getWidth(), canvas().getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			canvas().paint(g);
			g.dispose();
			Rect2d title = shape.getPrimaryBounds();
			int count = 0;
			for (int x = (int) title.origin.x; x < title.maxX(); x++)
				for (int y = (int) title.origin.y; y < title.maxY(); y++)
					if ((image.getRGB(x, y) & 0xff) < 100)
						count++;
			return count;
		});
		assertTrue(dark > 20, "dark pixels of the title: " + dark);
		// The text inspector is put in state 1 so that Tab must move it to state 0; the loop polls
		// up to 40 times at 50 ms.
		Program.onEdt(() -> { editor().getSidebar().getTextInspector().setState(1); return null; });
		key(KeyEvent.VK_TAB);
		for (int i = 0; i < 40 && Program.onEdt(() -> editor().getSidebar().getTextInspector().getState()) != 0; i++)
			pause();
		assertEquals(0, Program.onEdt(() -> editor().getSidebar().getTextInspector().getState()));
	}

	@Test
	void redactAllowsEdgesInTheSelection() {
		ElementId entity = newEntity();
		newEntity();
		ElementId edge = onlyEdge().getKey();
		// The selection holds the edge as well as the entity, and Redact must still change the
		// title.
		Program.onEdt(() -> { doc.setEntityTitle("Secret", entity); doc.setSelection(new java.util.HashSet<>(Arrays.asList(entity, edge))); return null; });
		click("Entity", "Redact Selection");
		assertFalse("Secret".equals(doc.getEntityTitle(entity)));
	}

	/**
	 * Returns the first entity in the selection, or null if none; this relies on New Entity
	 * leaving the new entity selected.
	 */
	private ElementId newEntity() {
		click("Entity", "New Entity");
		settle();
		return Program.onEdt(() -> {
			for (Object key : doc.getSelection())
				if (doc.isEntity((PluginMarker) key))
					return (ElementId) key;
			return null;
		});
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

	private Edge2 onlyEdge() {
		// Fails the test unless the graph holds exactly one edge, then returns that edge.
		assertEquals(1, doc.getGraph().getEdges().size());
		return (Edge2) doc.getGraph().getEdges().getFirst();
	}

	private static java.util.List<ElementId> ends(Edge2 edge) {
		return Arrays.asList(edge.getSource().getKey(), edge.getTarget().getKey());
	}

	/**
	 * Settles first so the bounds are current; the centre is the origin plus half the size, so
	 * origin (10, 20) with size (80, 40) gives (50, 40).
	 */
	private Point2 centre(ElementId key) {
		settle();
		return Program.onEdt(() -> {
			Rect2d b = canvas().getShapeFor(key).getBounds();
			return b.origin.offset(b.size.x / 2, b.size.y / 2);
		});
	}

	private void key(int code) {
		Program.onEdt(() -> {
			// As the focused canvas gets it: key events go to the focus owner only.
			KeyEvent e = new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : canvas().getKeyListeners()) {
				l.keyPressed(e);
				// Each listener gets the press and then a matching release with the same
				// timestamp.
				l.keyReleased(new KeyEvent(canvas(), KeyEvent.KEY_RELEASED, e.getWhen(), 0, code, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
	}

	private void mouse(int id, Point2 at) {
		Program.onEdt(() -> {
			// Press and drag carry BUTTON1_DOWN_MASK; the release carries no modifiers since the
			// button is then up. Each event is followed by a 50 ms pause.
			canvas().dispatchEvent(new MouseEvent(canvas(), id, System.currentTimeMillis(),
					id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, (int) at.x, (int) at.y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		pause();
	}

	/** The context menu a right click at the point opens, closed again. */
	private JPopupMenu showMenuAt(Point2 at) {
		settle();
		return Program.onEdt(() -> {
			// Runs the context menu action directly, then returns the first visible menu in the
			// order edge, entity, junctor, group, or null if none is showing.
			new ContextMenuRunnable(new ContextMenuAction(null, at, (FLDocumentController) doc.getController(), canvas())).run();
			for (JPopupMenu menu : Arrays.asList(doc.getEdgeMenu(), doc.getEntityMenu(), doc.getJunctorMenu(), doc.getGroupMenu()))
				if (menu.isVisible()) {
					menu.setVisible(false);
					return menu;
				}
			return null;
		});
	}

	private void click(String... path) {
		JMenuItem item = menuItem(path);
		// The failure message is the path joined by ">", as in "Edit>Undo Add Entity".
		assertTrue(Program.onEdt(item::isEnabled), String.join(">", path));
		Program.onEdt(() -> { item.doClick(0); return null; });
		settle();
	}

	/**
	 * Matches the top-level menu by its text and then the item by its text, returning null when
	 * either is missing.
	 */
	private JMenuItem menuItem(String... path) {
		return Program.onEdt(() -> {
			JMenuBar bar = editor().getFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (path[0].equals(bar.getMenu(i).getText()))
					return (JMenuItem) item(bar.getMenu(i).getPopupMenu(), path[1]);
			return null;
		});
	}

	/**
	 * Searches only the direct sub-elements, so items inside nested submenus are not found.
	 */
	private static Component item(MenuElement menu, String text) {
		for (MenuElement e : menu.getSubElements())
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				return (Component) e;
		return null;
	}

	/**
	 * Collects every component depth-first, each parent before its children.
	 */
	private static java.util.List<Component> allUnder(java.awt.Container c) {
		java.util.List<Component> all = new java.util.ArrayList<>();
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof java.awt.Container)
				all.addAll(allUnder((java.awt.Container) child));
		}
		return all;
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than dropping it.
			Thread.currentThread().interrupt();
		}
	}

	@Test
	void insertEntityLeavesTheNewEntityAloneSelected() {
		ElementId first = newEntity();
		ElementId second = newEntity();
		ElementId edge = onlyEdge().getKey();
		// With the edge selected, Insert Entity puts a new entity into it, which must then be the
		// single selection.
		Program.onEdt(() -> { doc.selectOnly(edge); return null; });
		// The menu follows the selection once it settles.
		for (int i = 0; i < 40 && !Program.onEdt(menuItem("Entity", "Insert Entity")::isEnabled); i++)
			pause();
		click("Entity", "Insert Entity");
		ElementId inserted = doc.getSingleSelected();
		assertTrue(doc.isEntity(inserted) && !inserted.equals(first) && !inserted.equals(second));
	}

	@Test
	void deleteIsAStepOfItsOwnThatUndoAndRedoTakeBackAndDoAgain() {
		ElementId entity = newEntity();
		Program.onEdt(() -> { doc.setEntityTitle("Zed", entity); doc.selectOnly(entity); return null; });
		// Delete is done as a MOVE export to a private clipboard, the same route as Edit > Delete,
		// so it registers as a Delete that can be undone.
		Program.onEdt(() -> { canvas().getTransferHandler().exportToClipboard(canvas(), new Clipboard("delete"), TransferHandler.MOVE); return null; });
		click("Edit", "Undo Delete");
		assertEquals("Zed", doc.getEntityTitle(entity));
		// Redo must remove the entity again, not just restore its old title.
		click("Edit", "Redo Delete");
		assertNull(doc.getGraphNode(entity));
	}

	@Test
	void redactRedactsTheNoteAsPartOfTheOneStep() {
		ElementId entity = newEntity();
		Program.onEdt(() -> { doc.setEntityTitle("Gamma", entity); doc.setNoteText("Secret note 42", entity); doc.selectOnly(entity); return null; });
		// Redaction turns letters into x, keeping an upper-case first letter, and digits into 0:
		// "Gamma" becomes "Xxxxx" and "Secret note 42" becomes "Xxxxxx xxxx 00".
		click("Entity", "Redact Selection");
		assertEquals(Arrays.asList("Xxxxx", "Xxxxxx xxxx 00"), Arrays.asList(doc.getEntityTitle(entity), doc.getNoteText(entity, true)));
		// A single Undo Redact restores both the title and the note.
		click("Edit", "Undo Redact");
		assertEquals(Arrays.asList("Gamma", "Secret note 42"), Arrays.asList(doc.getEntityTitle(entity), doc.getNoteText(entity, true)));
	}
}
