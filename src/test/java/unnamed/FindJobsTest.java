/*
 * Drives the find features of a fresh document through its real Swing components: the Edit menu,
 * the find dialog's buttons and check boxes, the toolbar's find field and events sent to the
 * canvas. Each test makes a document with Program.newDocument, adds titled entities through the
 * entities helper, and then checks the document's selection and find shading after each step.
 * Every touch of a component goes through Program.onEdt, so it runs on the event dispatch thread.
 * The helpers at the bottom find buttons by their text and text fields by walking down the
 * component tree.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.lannetia.app.FindOption;
import com.lannetia.app.FindOptionsDialog;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.QuickCreateDialog;
import com.lannetia.app.scripting.Application;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;

/** Edit > Find, the toolbar's Find field and quick capture, run through the program's own menus and keys. */
class FindJobsTest {
	@Test
	void editFindFindsTitlesAndNotesUnderItsOptionsAndStepsThroughTheHits() {
		FLDocument doc = Program.newDocument();
		// "Root" can only match through the note set below, so when the first Find selects all
		// three entities, notes are shown to be searched as well as titles.
		ElementId[] ids = entities(doc, "Decision one", "decisions two", "Root");
		onEdt(() -> {
			doc.setNoteText("the DECISION tree", ids[2]);
			// Opens the dialog from the menu bar's second menu, as a user would, rather than by
			// building it.
			FileJobsTest.item(doc.getController().getWindow().getFrame().getJMenuBar().getMenu(1), "Find...").doClick();
			return null;
		});
		// The dialog is looked up among all showing windows; if the menu item opened none,
		// findFirst().get() throws and the test fails here.
		FindOptionsDialog dialog = onEdt(() -> (FindOptionsDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof FindOptionsDialog && w.isShowing()).findFirst().get());
		try {
			dialog.setFindText("decision");
			click(dialog, "Find");
			assertEquals(set(ids), selection(doc));
			assertTrue(doc.isRenderWithFindShading());
			// Next moves from the whole hit set to one hit at a time, and a second Next must land
			// on a different single hit.
			click(dialog, "Next");
			Set first = selection(doc);
			click(dialog, "Next");
			assertEquals(1, first.size());
			assertFalse(first.equals(selection(doc)));

			// Whole words drops "decisions two", since "decisions" is not the word "decision".
			// Case sensitive then keeps only that title, because "Decision" and "DECISION" differ
			// in case.
			click(dialog, "Whole words only");
			click(dialog, "Find");
			assertEquals(set(ids[0], ids[2]), selection(doc));
			// Each check box is clicked a second time to turn it off, so the options never combine
			// from one check to the next.
			click(dialog, "Whole words only");
			click(dialog, "Case sensitive");
			click(dialog, "Find");
			assertEquals(set(ids[1]), selection(doc));
			click(dialog, "Case sensitive");

			// With case sensitivity off again, "^d.*o$" matches "decisions two" only: "Decision
			// one" ends in "e", and Root's note starts with "t".
			click(dialog, "Regular expression");
			dialog.setFindText("^d.*o$");
			click(dialog, "Find");
			assertEquals(set(ids[1]), selection(doc));
			// "(" is an unclosed group and so an invalid pattern; the dialog shows this by
			// colouring the field with FindReplaceDialog.ERROR_BACKGROUND instead of throwing.
			dialog.setFindText("(");
			click(dialog, "Find");
			assertEquals(FindReplaceDialog.ERROR_BACKGROUND, onEdt(() -> field(dialog).getBackground()));
			click(dialog, "Regular expression");

			// An empty find text clears both the selection and the shading, and Next then has no
			// hit to step to.
			dialog.setFindText("");
			click(dialog, "Find");
			assertEquals(set(), selection(doc));
			assertFalse(doc.isRenderWithFindShading());
			click(dialog, "Next");
			assertEquals(set(), selection(doc));

			// Shading is turned back on here so the checks after Close show that closing the
			// dialog ends it.
			dialog.setFindText("root");
			click(dialog, "Find");
			assertTrue(doc.isRenderWithFindShading());
		} finally {
			// Closed in finally so a failed assertion never leaves the dialog showing for later
			// tests.
			click(dialog, "Close");
		}
		assertFalse(dialog.isShowing());
		assertFalse(doc.isRenderWithFindShading());
	}

	@Test
	void replaceStepsThroughTheHitsAndReplaceAllIsOneUndoableEdit() {
		FLDocument doc = Program.newDocument();
		ElementId[] ids = entities(doc, "apple pie", "Apple tart");
		// After the menu click, the dialog instance is taken from FindOptionsDialog.show.
		FindOptionsDialog dialog = onEdt(() -> {
			FileJobsTest.item(doc.getController().getWindow().getFrame().getJMenuBar().getMenu(1), "Find...").doClick();
			return FindOptionsDialog.show(null, null);
		});
		try {
			dialog.setFindText("apple");
			// The cast to FindReplaceDialog reaches replaceField, which holds the replacement
			// text.
			onEdt(() -> {
				((FindReplaceDialog) dialog).replaceField.setText("Pear");
				return null;
			});
			// Replace is disabled while no Find has run.
			assertFalse(Program.button(dialog, "Replace").isEnabled());
			click(dialog, "Find");
			// Replace changes only the current hit, so afterwards exactly one title holds "Pear".
			click(dialog, "Replace");
			assertEquals(1, onEdt(() -> doc.search("Pear", dialog.searchOptions).size()));
			// A fresh Find gives Replace All its hit list. "Apple tart" is replaced too, because
			// matching ignores case by default, and Replace All then disables itself.
			click(dialog, "Find");
			click(dialog, "Replace All");
			assertFalse(Program.button(dialog, "Replace All").isEnabled());
			assertEquals(set("Pear pie", "Pear tart"), set(onEdt(() -> doc.getEntityTitle(ids[0])), onEdt(() -> doc.getEntityTitle(ids[1]))));
			// One Undo Replace takes back the whole Replace All, leaving only the earlier single
			// replacement, so "Pear" is found once again.
			onEdt(() -> {
				FileJobsTest.item(doc.getController().getWindow().getFrame().getJMenuBar().getMenu(1), "Undo Replace").doClick();
				return null;
			});
			assertEquals(1, onEdt(() -> doc.search("Pear", dialog.searchOptions).size()));
		} finally {
			click(dialog, "Close");
		}
	}

	@Test
	void searchAsYouTypeFindsOnEachEditAndTheChosenOptionIsKeptInThePreferences() {
		FLDocument doc = Program.newDocument();
		ElementId[] ids = entities(doc, "Alpha", "Beta");
		FindOptionsDialog dialog = onEdt(() -> {
			Program.start().showSettingsDialog(null);
			return FindOptionsDialog.show(null, null);
		});
		// The key of the live-search option is what both the program's preference tree and the
		// stored Preferences are checked for.
		String live = SearchOption.LIVE_SEARCH.getKey();
		try {
			// Once search as you type is on, Next is disabled and each edit of the find text runs
			// the search, so "bet" selects "Beta" without a Find click.
			click(dialog, "Search as you type");
			assertFalse(Program.button(dialog, "Next").isEnabled());
			onEdt(() -> {
				dialog.setFindText("bet");
				return null;
			});
			assertEquals(set(ids[1]), selection(doc));
			assertTrue(Program.start().getPrefTree().containsKey(live));
			// Reading the user node for FLPreferenceData's package shows that the choice is also
			// stored in the Preferences, not only held in memory.
			assertTrue(FindOptionsDialog.loadPreferences(Preferences.userNodeForPackage(FLPreferenceData.class)).containsKey(live));
		} finally {
			// Unchecking the option in finally removes its key again, which the last assertion
			// checks, so the option does not carry over into other tests.
			click(dialog, "Search as you type");
			click(dialog, "Close");
		}
		assertFalse(Program.start().getPrefTree().containsKey(live));
	}

	@Test
	void theToolbarFindFieldShadesAllButItsHitsUntilTheCanvasIsClicked() {
		FLDocument doc = Program.newDocument();
		ElementId[] ids = entities(doc, "Alpha", "Beta", "alphabet");
		// The toolbar field is the first text field under the parent of the "Find:" button.
		JTextField search = onEdt(() -> field(Program.button(doc.getController().getWindow().getFrame(), "Find:").getParent()));
		onEdt(() -> {
			// Setting the text alone, with no action event, runs the search: "alpha" selects
			// "Alpha" and "alphabet" but not "Beta".
			search.setText("alpha");
			return null;
		});
		assertEquals(set(ids[0], ids[2]), selection(doc));
		assertTrue(doc.isRenderWithFindShading());
		onEdt(() -> {
			JComponent view = doc.getViewLayout();
			// A plain button press at (5, 5) on the view layout counts as a click on the canvas
			// and ends the shading.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			return null;
		});
		assertFalse(doc.isRenderWithFindShading());
	}

	@Test
	void theEKeyOnTheCanvasOpensQuickCaptureWhichAddsAnEntityPerTitle() {
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			JComponent canvas = doc.getViewLayout();
			// A KEY_PRESSED event for VK_E, dispatched to the canvas, is what opens the quick
			// capture dialog.
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_E, 'e'));
			return null;
		});
		QuickCreateDialog quick = QuickCreateDialog.getInstance();
		try {
			assertTrue(onEdt(quick::isShowing));
			// Each title is set and then posted as an action event, which adds one entity and
			// clears the field, so the loop makes two entities.
			onEdt(() -> {
				for (String title : new String[] { "First step", "Second step" }) {
					field(quick).setText(title);
					field(quick).postActionEvent();
				}
				return null;
			});
			// The search is given a ConfigSource holding only the SEARCH_LABELS option, so "step"
			// is matched against labels and both new entities count.
			ConfigSource labels = new ConfigSource();
			labels.put(FindOption.SEARCH_LABELS.getKey(), FindOption.SEARCH_LABELS);
			assertEquals(2, onEdt(() -> doc.search("step", labels).size()));
			assertEquals("", field(quick).getText());
			// After hiding the dialog, Application.showQuickCapture shows the same instance again,
			// a second route into quick capture.
			onEdt(() -> {
				quick.setVisible(false);
				new Application().showQuickCapture();
				return null;
			});
			assertTrue(onEdt(quick::isShowing));
		} finally {
			// The dialog comes from getInstance rather than being made here, so it is hidden in
			// finally whatever the outcome.
			onEdt(() -> {
				quick.setVisible(false);
				return null;
			});
		}
	}

	// waits out the layout the new entities ask for, as it ends the find shading
	private static ElementId[] entities(FLDocument doc, String... titles) {
		// Maps each graph vertex back to its position in titles by its label. Titles must be
		// distinct, and the graph must hold no other vertices: a label not among them gives index
		// -1.
		ElementId[] found = onEdt(() -> {
			for (String title : titles)
				doc.addNamedEntity(title, false, false);
			ElementId[] ids = new ElementId[titles.length];
			for (Vertex v : (Iterable<Vertex>) doc.getGraph().getVertices())
				ids[Arrays.asList(titles).indexOf(doc.getGraph().getLabel(v))] = v.getId();
			return ids;
		});
		// Polls at most 250 times at 20 ms, about five seconds, and returns even if a layout is
		// still pending.
		for (int i = 0; i < 250 && onEdt(doc::isLayoutNeeded); i++)
			LockSupport.parkNanos(20_000_000);
		return found;
	}

	/**
	 * The selection is copied on the event thread, so comparisons use a snapshot with HashSet
	 * equality.
	 */
	private static Set selection(FLDocument doc) {
		return onEdt(() -> new HashSet(doc.getSelection()));
	}

	private static Set set(Object... items) {
		return new HashSet(Arrays.asList(items));
	}

	private static void click(Container c, String text) {
		onEdt(() -> {
			Program.button(c, text).doClick();
			return null;
		});
	}

	/**
	 * Depth-first search in component order that returns the first JTextField found at any depth,
	 * or null when there is none.
	 */
	private static JTextField field(Container container) {
		for (Component c : container.getComponents()) {
			JTextField f = c instanceof JTextField ? (JTextField) c : c instanceof Container ? field((Container) c) : null;
			if (f != null)
				return f;
		}
		return null;
	}
}
