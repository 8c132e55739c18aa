package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lorrerel.graph.Vertex;

/** The chart view and the project-management side, driven through the document's menus. */
class ChartJobsTest {
	private final FLDocument doc = Program.newDocument();
	private final DocumentEditor editor = Program.onEdt(() -> ((FLDocumentController) doc.getController()).getEditor());

	/** Two entities, the second a successor of the first, as Entity > New Entity adds them. */
	private Vertex[] twoEntities() {
		Program.onEdt(() -> {
			doc.addDefaultEntity(true);
			doc.addDefaultEntity(true);
			return null;
		});
		until(() -> doc.getGraph().getVertices().size() == 2);
		Vertex[] v = Program.onEdt(() -> (Vertex[]) doc.getGraph().getVertices().toArray(new Vertex[0]));
		until(() -> editor.getGraphCanvasView().getDisplayedElements().contains(v[1].getElementId()));
		return v;
	}

	/** Clicks the item of the menu bar's menu, both found by their text. */
	private void click(String menu, String item) {
		Program.onEdt(() -> {
			for (Component c : editor.getFrame().getJMenuBar().getComponents())
				if (menu.equals(((JMenu) c).getText()))
					for (Component i : ((JMenu) c).getMenuComponents())
						if (i instanceof JMenuItem && item.equals(((JMenuItem) i).getText())) {
							((JMenuItem) i).doClick();
							return null;
						}
			throw new AssertionError(menu + " > " + item);
		});
	}

	/** Waits, letting the event thread run queued work such as the layout, until the check holds. */
	private static void until(Callable<Boolean> check) {
		for (int i = 0; i < 100; i++) {
			if (Program.onEdt(check))
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("not reached");
	}

	@Test
	void theViewMenuSwitchesToTheChartOfTheEntitiesAndBack() {
		Vertex[] v = twoEntities();
		click("View", "Show Chart View");
		assertEquals("chart", Program.onEdt(() -> doc.getCanvasMode()));
		ChartCanvas chart = (ChartCanvas) Program.onEdt(() -> editor.getCanvas());
		until(() -> chart.getRowIndex(v[1].getElementId()) != null);
		assertNotNull(Program.onEdt(() -> chart.getRowIndex(v[0].getElementId())));
		click("View", "Show Graph View");
		assertTrue(Program.onEdt(() -> editor.getCanvas() instanceof GraphCanvas));
		assertEquals("graph", Program.onEdt(() -> doc.getCanvasMode()));
	}

	@Test
	void theViewMenuShowsProjectManagement() {
		twoEntities();
		click("View", "Project Management");
		assertTrue(Program.onEdt(() -> doc.isProjectManagementVisible()));
		click("View", "Project Management");
		assertTrue(!Program.onEdt(() -> doc.isProjectManagementVisible()));
	}
}
