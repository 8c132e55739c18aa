/*
 * Reproduces faults in layout on a canvas with collapsed groups by driving a document only through
 * its own menu bar. Three entities are created from the Entity menu, the first two are grouped and
 * the groups collapsed, and then view toggles run with the animated layout. Every menu click and
 * selection change runs inside Program.onEdt. Each click is followed by a layout pass, which skips
 * animation unless the caller asks for it.
 */
package unnamed;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.junit.jupiter.api.Test;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;

/** Faults seen on a canvas with collapsed groups: the layout animation and the mouse near edges. */
class CrashJobsTest {
	private final FLDocument doc = Program.newDocument();

	@Test
	void viewTogglesAnimateEdgesIntoACollapsedGroup() {
		ElementId a = newEntity();
		ElementId b = newEntity();
		newEntity();
		// Selecting only the first two entities leaves the third outside the group, so the
		// collapsed group sits beside an ungrouped entity.
		Program.onEdt(() -> { doc.setSelection(new java.util.HashSet<>(java.util.Arrays.asList(a, b))); return null; });
		click("Group", "New Group");
		click("Group", "Collapse Groups");
		// each toggle lays out with the animation, whose new edge tails start at the collapsed group
		for (String toggle : new String[] {"Confidence", "Edge Weights", "Edge Annotations"})
			click("View", toggle, false);
	}

	private ElementId newEntity() {
		click("Entity", "New Entity");
		return Program.onEdt(() -> {
			// The new entity is read back from the selection after the menu command: the first
			// selected key the document calls an entity is returned, or null if none is.
			for (Object key : doc.getSelection())
				if (doc.isEntity((PluginMarker) key))
					return (ElementId) key;
			return null;
		});
	}

	private GraphCanvas canvas() {
		return (GraphCanvas) ((FLDocumentController) doc.getController()).getEditor().getCurrentCanvas();
	}

	private void click(String menu, String text) {
		click(menu, text, true);
	}

	private void click(String menu, String text, boolean settle) {
		Program.onEdt(() -> {
			JMenuBar bar = ((FLDocumentController) doc.getController()).getEditor().getFrame().getJMenuBar();
			// Items match by text prefix, and every matching item in the named menu is clicked,
			// not just the first.
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (menu.equals(bar.getMenu(i).getText()))
					for (MenuElement e : bar.getMenu(i).getPopupMenu().getSubElements())
						if (e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(text))
							((JMenuItem) e).doClick(0);
			// A settled click lays out at once without animation, so the next step sees a finished
			// layout; the toggles pass false to get the animated layout under test.
			if (settle)
				doc.layoutIfNeededWithoutAnimation(false);
			else
				doc.layoutIfNeeded();
			return null;
		});
	}
}
