/*
 * Drives a document's chart view and project-management controls through menus, inspector fields,
 * dialogs and raw mouse events, then checks the document's model. Each test instance opens its own
 * document and editor; twoEntities() and project() build a small graph, and chart() shows the
 * chart once layout has settled. Swing and document access always goes through Program.onEdt,
 * while waiting happens on the test thread in until(), which polls every 50 ms so queued layout
 * and drag work can run in between. Buttons that open modal dialogs are clicked later with
 * invokeLater so the test thread is not held.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.project.CalendarEditorDialog;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceCalendarDialog;
import com.lannetia.app.project.ResourceListDialog;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;

/** The chart view and the project-management side, driven through the document's menus. */
class ChartJobsTest {
	/**
	 * One document per test instance; JUnit by default creates an instance per test method, so
	 * tests share no entities.
	 */
	private final FLDocument doc = Program.newDocument();
	private final DocumentEditor editor = Program.onEdt(() -> ((FLDocumentController) doc.getController()).getEditor());

	/** Two entities, the second a successor of the first, as Entity > New Entity adds them. */
	private Vertex[] twoEntities() {
		Program.onEdt(() -> {
			doc.addDefaultEntity(true);
			doc.addDefaultEntity(true);
			return null;
		});
		// Waits until both vertices exist and the second is displayed on the graph canvas, so
		// later steps see laid-out entities.
		until(() -> doc.getGraph().getVertices().size() == 2);
		// The vertices come back in the order of the graph's vertex collection, which the tests
		// use as v[0] and v[1].
		Vertex[] v = Program.onEdt(() -> (Vertex[]) doc.getGraph().getVertices().toArray(new Vertex[0]));
		until(() -> editor.getGraphCanvasView().getDisplayedElements().contains(v[1].getElementId()));
		return v;
	}

	/** Clicks the item of the menu bar's menu, both found by their text. */
	private void click(String menu, String item) {
		Program.onEdt(() -> {
			// Each component of the menu bar is read as a JMenu; the first menu and item with
			// matching texts win, and the click runs synchronously.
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
		// At most 100 checks 50 ms apart, about 5 s, before the test fails with not reached.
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

	/** Two entities of 16 hours each, the second after the first, with project management shown. */
	private Vertex[] project() {
		Vertex[] v = twoEntities();
		click("View", "Project Management");
		Program.onEdt(() -> {
			for (Vertex each : v)
				doc.getGraph().setEffort(each, new FLTimeInterval(16 * 3600), null);
			return null;
		});
		return v;
	}

	private DocumentInspector documentInspector() {
		return Program.onEdt(() -> editor.getSidebar().getDocumentInspector());
	}

	/** Types the text into the field and presses Enter. */
	private static void type(JTextField field, String text) {
		Program.onEdt(() -> {
			field.setText(text);
			// postActionEvent fires the field's action listeners as Enter would.
			field.postActionEvent();
			return null;
		});
	}

	/** Presses the button, as a click later on the event thread, and waits for the dialog it opens. */
	private static <T extends Window> T open(AbstractButton button, Class<T> type) {
		// The click is queued, since a modal dialog shown inside onEdt would block it; windows are
		// then polled for a showing instance of the type, and the first found is returned.
		SwingUtilities.invokeLater(button::doClick);
		List<T> found = new ArrayList<>();
		until(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.add(type.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Presses the button of the window, found by its text, and waits until the window is closed. */
	private static void press(Window window, String text) {
		Program.onEdt(() -> {
			// The button is looked up on the event thread and its click queued, so a modal dialog
			// the click opens or leaves open blocks nothing; the wait ends only once this window
			// stops showing.
			SwingUtilities.invokeLater(Program.button(window, text)::doClick);
			return null;
		});
		until(() -> !window.isShowing());
	}

	private static <T> List<T> components(Container c, Class<T> type, List<T> into) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				into.add(type.cast(child));
			if (child instanceof Container)
				components((Container) child, type, into);
		}
		return into;
	}

	/** Shows the chart once the document has laid out its last change. */
	private ChartCanvas chart() {
		// Layout must be finished before View > Show Chart View is clicked; the new canvas is then
		// read from the editor.
		until(() -> !doc.isLayoutNeeded());
		click("View", "Show Chart View");
		return (ChartCanvas) Program.onEdt(() -> editor.getCanvas());
	}

	/** The left end of the entity's bar in the chart, once the chart shows it. */
	private int barStart(ChartCanvas chart, Vertex v) {
		// Both the entity's row and a settled layout are needed before the column start is read,
		// or the row index is null.
		until(() -> chart.getRowIndex(v.getElementId()) != null && !doc.isLayoutNeeded());
		return Program.onEdt(() -> chart.getColumnStart(chart.getRowIndex(v.getElementId())));
	}

	private static FLDate day(int december) {
		// The tests pass only the day and compare the result with dates read back from the
		// document.
		return new FLDate(2026, 11, december);
	}

	/** A press at the first point, drags through the others, and a release at the last; one at a time. */
	private static void drag(Component c, Point2... points) {
		Point2 last = points[points.length - 1];
		// points.length + 1 events: i = 0 presses at the first point, 1 to length − 1 drag through
		// the rest, and i = length releases at the last; four points give a press, three drags and
		// a release, one point gives a press and a release there, a click.
		for (int i = 0; i <= points.length; i++) {
			int id = i == 0 ? MouseEvent.MOUSE_PRESSED : i < points.length ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_RELEASED;
			Point2 p = i < points.length ? points[i] : last;
			Program.onEdt(() -> {
				// Press and drags carry BUTTON1_DOWN_MASK; the release carries no modifier, as the
				// button is up by then.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
						(int) p.x, (int) p.y, 1, false, MouseEvent.BUTTON1));
				return null;
			});
			// The drag tool takes the events on a thread of its own, which a busy machine starts late.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The middle of the entity's bar, in the chart's own coordinates. */
	private Point2 bar(ChartCanvas chart, Vertex v) {
		// Called only for its wait until the row exists and layout is done.
		barStart(chart, v);
		// The row shape's bounds are converted with toViewRect and their center taken, a point
		// inside the bar.
		return Program.onEdt(() -> chart.toViewRect(chart.getRowShape(chart.getRowIndex(v.getElementId())).getBounds()).center());
	}

	/** The entity's row in the row header; on the event thread. */
	private static GanttRowShape row(ChartCanvas chart, Vertex v) {
		// Read for the disclosure and completion bounds that the drag tests aim at.
		return (GanttRowShape) ((ShapeCanvas) chart.getRowHeader()).getRowShape(v.getElementId());
	}

	@Test
	void theViewMenuSwitchesToTheChartOfTheEntitiesAndBack() {
		Vertex[] v = twoEntities();
		click("View", "Show Chart View");
		// The canvas mode reads chart after the menu item and graph after switching back.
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

	@Test
	void theChartShowsTheForwardScheduleFromTheStartDateTyped() {
		Vertex[] v = project();
		// The typed start date is stored as an undoable edit; the second entity, after the first's
		// two working days, starts two days later.
		type(documentInspector().startDateField, "12/21/26");
		assertEquals(day(21), Program.onEdt(() -> doc.getProjectStartDate()));
		assertEquals("Undo Set Project Start Date", Program.onEdt(() -> doc.getUndoSupport().getUndoName()));
		assertEquals(day(23), Program.onEdt(() -> doc.getStartDate(v[1].getElementId())));
		ChartCanvas chart = chart();
		// a day is 26 wide, after a margin of 4
		assertEquals(4, barStart(chart, v[0]));
		// So the second bar begins 2 × 26 = 52 after the first, at 56.
		assertEquals(4 + 2 * 26, barStart(chart, v[1]));
	}

	@Test
	void theScheduleBasisButtonSchedulesBackFromTheEndDateTyped() {
		Vertex[] v = project();
		DocumentInspector inspector = documentInspector();
		Program.onEdt(() -> {
			// One click switches the basis to END_DATE, enabling the end-date field and disabling
			// the start-date one.
			inspector.scheduleBasisButton.doClick();
			return null;
		});
		assertEquals(ScheduleBasis.END_DATE, Program.onEdt(() -> doc.getScheduleBasis()));
		assertTrue(Program.onEdt(() -> inspector.endDateField.isEnabled() && !inspector.startDateField.isEnabled()));
		type(inspector.endDateField, "12/31/26");
		assertEquals(day(31), Program.onEdt(() -> doc.getEndDate(v[1].getElementId())));
		// Scheduled back from the typed end: the second entity fills the last two days and the
		// first the two before, so the first starts three days before the end day.
		assertEquals(day(28), Program.onEdt(() -> doc.getStartDate(v[0].getElementId())));
		ChartCanvas chart = chart();
		// The bars stay two days, 2 × 26 = 52, apart.
		assertEquals(2 * 26, barStart(chart, v[1]) - barStart(chart, v[0]));
	}

	@Test
	void theProjectTabsDialogsAddAnExceptionAResourceAndACalendar() {
		project();
		DocumentInspector inspector = documentInspector();
		ResourceCalendarDialog workweek = open(Program.button(inspector, "Exceptions..."), ResourceCalendarDialog.class);
		Program.onEdt(() -> {
			// This Add opens no dialog, so it is clicked in place; OK then closes the dialog
			// through press().
			Program.button(workweek, "Add").doClick();
			return null;
		});
		press(workweek, "OK");
		// One Add gives the default workweek exactly one exception event.
		assertEquals(1, Program.onEdt(() -> ((Workweek) doc.getDefaultWorkweek()).getEvents().length));

		ResourceListDialog resources = open(Program.button(inspector, "Edit Resources..."), ResourceListDialog.class);
		Program.onEdt(() -> {
			Program.button(resources, "Add").doClick();
			return null;
		});
		press(resources, "OK");
		assertEquals(1, Program.onEdt(() -> doc.getResources().getNonNullItems().size()));

		CalendarEditorDialog calendars = open(Program.button(inspector, "Edit Calendars..."), CalendarEditorDialog.class);
		Program.onEdt(() -> {
			// Add on the calendar editor opens a naming window, so the click is queued; that
			// window is found as the showing one owned by the calendar editor.
			SwingUtilities.invokeLater(Program.button(calendars, "Add")::doClick);
			return null;
		});
		List<Window> named = new ArrayList<>();
		until(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getOwner() == calendars)
					named.add(w);
			return !named.isEmpty();
		});
		// The naming window's first text field takes the calendar name, confirmed with Enter
		// before OK.
		type(components(named.get(0), JTextField.class, new ArrayList<>()).get(0), "Night");
		press(named.get(0), "OK");
		press(calendars, "OK");
		// After one calendar was added the graph holds two.
		assertEquals(2, Program.onEdt(() -> doc.getGraph().getCalendars().getNonNullItems().size()));
	}

	@Test
	void eraseAllClearsTheProjectOnceConfirmed() {
		project();
		Window confirm = open(Program.button(documentInspector(), "Erase All"), JDialog.class);
		press(confirm, "OK");
		assertEquals(null, Program.onEdt(() -> doc.getProjectStartDate()));
		assertTrue(!Program.onEdt(() -> doc.isProjectManagementVisible()));
	}

	@Test
	void eraseAllClearsTheEndDateTypedForAnEntity() {
		Vertex[] v = project();
		type(documentInspector().startDateField, "12/21/26");
		Program.onEdt(() -> {
			doc.selectOnly(v[1].getElementId());
			return null;
		});
		ElementInspectorPanel inspector = Program.onEdt(() -> editor.getSidebar().getElementInspector());
		JTabbedPane tabs = Program.onEdt(() -> components(inspector, JTabbedPane.class, new ArrayList<>()).get(0));
		// Tab 2 of the element inspector holds the schedule fields; its second text field sets the
		// preferred end date, as the next check shows.
		type(Program.onEdt(() -> components((Container) tabs.getComponentAt(2), JTextField.class, new ArrayList<>()).get(1)), "12/31/26");
		assertEquals(day(31), Program.onEdt(() -> doc.getPreferEndDate(v[1].getElementId())));
		press(open(Program.button(documentInspector(), "Erase All"), JDialog.class), "OK");
		assertEquals(null, Program.onEdt(() -> doc.getPreferEndDate(v[1].getElementId())));
	}

	@Test
	void closingTheEraseAllQuestionKeepsTheProject() {
		project();
		Object start = Program.onEdt(() -> doc.getProjectStartDate());
		Window confirm = open(Program.button(documentInspector(), "Erase All"), JDialog.class);
		Program.onEdt(() -> {
			// A WINDOW_CLOSING event dismisses the question as its close box would, which must
			// keep the project.
			confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		until(() -> !confirm.isShowing());
		assertEquals(start, Program.onEdt(() -> doc.getProjectStartDate()));
		assertTrue(Program.onEdt(() -> doc.isProjectManagementVisible()));
	}

	@Test
	void theElementInspectorSetsEffortCompletionAndResourceOfTheSelectedEntity() {
		Vertex[] v = project();
		Program.onEdt(() -> {
			ProjectObjectList resources = new ProjectObjectList();
			// A list with one resource, id 1, set as the document's resources before the first
			// entity is selected.
			resources.setElement(1, new Resource(1, "Alice"), null);
			doc.setResources(resources, null);
			doc.selectOnly(v[0].getElementId());
			return null;
		});
		ElementInspectorPanel inspector = Program.onEdt(() -> editor.getSidebar().getElementInspector());
		Program.onEdt(() -> {
			// The second item of the inspector's popup menu assigns that resource, so the entity's
			// id list reads [1].
			components(inspector.popupMenu, JMenuItem.class, new ArrayList<>()).get(1).doClick();
			return null;
		});
		assertEquals("[1]", Program.onEdt(() -> Arrays.toString(doc.getResourceIds(v[0].getElementId()))));
		JTabbedPane tabs = Program.onEdt(() -> components(inspector, JTabbedPane.class, new ArrayList<>()).get(0));
		List<JTextField> fields = Program.onEdt(() -> components((Container) tabs.getComponentAt(2), JTextField.class, new ArrayList<>()));
		// Fields 2 and 3 of tab 2 take effort and completion: 3 days is 3 × 8 × 3600 = 86,400
		// seconds, and 50 becomes 0.5.
		type(fields.get(2), "3 days");
		type(fields.get(3), "50");
		assertEquals(3 * 8 * 3600, Program.onEdt(() -> ((FLTimeInterval) doc.getEffort(v[0].getElementId())).totalSeconds()));
		assertEquals(0.5, Program.onEdt(() -> doc.getCompletion(v[0].getElementId())));
	}

	@Test
	void aRepaintLeavesTheShadedRowsAsTheyWere() {
		Vertex[] v = twoEntities();
		ChartCanvas chart = chart();
		barStart(chart, v[1]);
		BufferedImage image = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
		int[] colors = Program.onEdt(() -> {
			// Painted twice into one image; the pixel at (250, 10) must have the same color after
			// both paints.
			chart.paintComponent(image.createGraphics());
			int first = image.getRGB(250, 10);
			chart.paintComponent(image.createGraphics());
			return new int[] { first, image.getRGB(250, 10) };
		});
		assertEquals(colors[0], colors[1]);
	}

	@Test
	void theDisclosureTriangleOfAGroupRowFoldsItsEntitiesAway() {
		Vertex[] v = twoEntities();
		Vertex group = Program.onEdt(() -> {
			doc.selectOnly(v[0].getElementId());
			doc.addToSelection(v[1].getElementId());
			// Grouping puts both entities under a new group vertex, read back as the first one's
			// parent.
			doc.groupSelection();
			return doc.getGraph().getParent(v[0]);
		});
		ChartCanvas chart = chart();
		barStart(chart, v[1]);
		// A one-point drag is a press and release at the center of the group row's disclosure
		// triangle in the row header.
		drag(chart.getRowHeader(), Program.onEdt(() -> row(chart, group)._disclosureBounds.center()));
		// Once folded the first entity has no row, while the group keeps its own.
		until(() -> chart.getRowIndex(v[0].getElementId()) == null);
		assertTrue(Program.onEdt(() -> doc.getGraph().isCollapsed(group)));
		assertNotNull(Program.onEdt(() -> chart.getRowIndex(group.getElementId())));
	}

	@Test
	void aDragFromOneBarToAnotherLinksTheirEntities() {
		Vertex[] v = twoEntities();
		Program.onEdt(() -> {
			// The third entity is added with nothing selected, and the edge count must then reach
			// two through the drag alone.
			doc.clearSelection();
			doc.addDefaultEntity(true);
			return null;
		});
		until(() -> doc.getGraph().getVertices().size() == 3);
		Vertex third = Program.onEdt(() -> (Vertex) doc.getGraph().getVertices().getLast());
		ChartCanvas chart = chart();
		Point2 from = bar(chart, third), to = bar(chart, v[1]);
		// From the third bar the drag moves up and left in two 5-px steps before ending on the
		// second bar; the newest edge must start at the third entity.
		drag(chart, from, from.offset(5, -5), from.offset(10, -10), to);
		until(() -> doc.getGraph().getEdges().size() == 2);
		assertEquals(third, Program.onEdt(() -> doc.getGraph().getEdgeSource(doc.getGraph().getEdges().getLast())));
	}

	@Test
	void draggingTheCompletionRingUpSetsTheCompletion() {
		Vertex[] v = project();
		ChartCanvas chart = chart();
		barStart(chart, v[0]);
		Point2 ring = Program.onEdt(() -> row(chart, v[0])._completionBounds.center());
		// Drags up from the ring's center by 5, 20 and then 40 px in the row header; any
		// completion above zero passes.
		drag(chart.getRowHeader(), ring, ring.offset(0, -5), ring.offset(0, -20), ring.offset(0, -40));
		until(() -> ((Double) doc.getCompletion(v[0].getElementId())) > 0);
	}

	@Test
	void aWorkdayBoxOfTheProjectTabChangesTheStandardCalendarInPlace() {
		project();
		DocumentInspector inspector = documentInspector();
		Program.onEdt(() -> {
			// Clicking workdayBoxes[1] makes day 1 a non-working day while day 2 stays a working
			// one.
			inspector.workdayBoxes[1].doClick();
			return null;
		});
		Workweek standard = Program.onEdt(() -> (Workweek) doc.getDefaultWorkweek());
		assertTrue(!standard.isWorkDay(1) && standard.isWorkDay(2));
		// The edit keeps the standard calendar's id 1 and its name rather than making a new
		// calendar.
		assertEquals("1 Standard", standard.getCalendarID() + " " + standard.getName());
	}

	@Test
	void newEntityWhileTheChartShowsSelectsTheNewRow() {
		Vertex[] v = twoEntities();
		ChartCanvas chart = chart();
		barStart(chart, v[1]);
		// New Entity chosen while the chart shows must leave the new entity selected once its row
		// appears.
		click("Entity", "New Entity");
		until(() -> doc.getGraph().getVertices().size() == 3);
		Vertex third = Program.onEdt(() -> (Vertex) doc.getGraph().getVertices().getLast());
		barStart(chart, third);
		until(() -> doc.getSelection().contains(third.getElementId()));
	}

	@Test
	void theChartShownRightAfterAnEditShowsTheEntitiesAtOnce() {
		Vertex[] v = twoEntities();
		Program.onEdt(() -> {
			// The third entity is added and the chart shown without waiting for layout, unlike
			// chart().
			doc.addDefaultEntity(true);
			return null;
		});
		click("View", "Show Chart View");
		ChartCanvas chart = (ChartCanvas) Program.onEdt(() -> editor.getCanvas());
		barStart(chart, v[0]);
		// All three entities must have rows as soon as the first row appears.
		assertEquals(3, Program.onEdt(() -> chart.getDisplayedElements().stream().filter(e -> chart.getRowIndex((ElementId) e) != null).count()).intValue());
	}
}
