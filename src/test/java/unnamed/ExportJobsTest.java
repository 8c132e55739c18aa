/*
 * Runs each export and print job against the same small plan: three entities chained by two edges,
 * a note on the first and all three in one group. Each job starts by clicking its menu item on the
 * event thread. Before the click, answer() starts a daemon thread that waits for each dialog to
 * show and then presses its buttons, ticks boxes, picks the file or edits the print preview, in
 * the order given. The written file is read back with PDF, image, project or plain text readers
 * and checked. stopAnswering fails any test whose planned dialogs did not all show.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Program.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.print.PageLayout;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graph.Vertex;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.reader.UniversalProjectReader;

/** File > Export and File > Print, run from the menus on a document with a group, edges and a note. */
class ExportJobsTest {
	@TempDir
	File folder;

	/**
	 * A field initializer, so each test gets a fresh document built by plan.
	 */
	private final FLDocument doc = plan(Program.newDocument());

	/** Alpha with its note, Beta and Gamma, each on a line from the one before, all in a group. */
	private static FLDocument plan(FLDocument doc) {
		onEdt(() -> {
			doc.addNamedEntity("Alpha", false, false);
			doc.setNoteText("first note", doc.getSingleSelected());
			doc.addNamedEntity("Beta", false, false);
			doc.addNamedEntity("Gamma", false, false);
			// Relies on the vertex list keeping the order the entities were added in, so the edges
			// run Alpha to Beta and Beta to Gamma.
			List<Vertex> v = doc.getGraph().getVertices();
			doc.connect(v.get(0).getElementId(), v.get(1).getElementId());
			doc.connect(v.get(1).getElementId(), v.get(2).getElementId());
			doc.selectAllVisible();
			doc.groupSelection();
			doc.setSelection(new java.util.HashSet());
			return null;
		});
		// The export reads the laid out view, which the layout after the edits fills.
		for (int i = 0; i < 100 && onEdt(() -> ((FLDocumentController) doc.getController()).getEditor()
				.getGraphCanvasView().getDisplayedElements().size()) < 6; i++)
			pause(50);
		return doc;
	}

	/**
	 * A printer hands the page a graphics that already moves it onto the paper: the trial
	 * watermark is drawn on top of that move, so it lands on the page and not at the device origin.
	 */
	@Test
	void aPrintedPageCarriesTheTrialWatermarkWhereThePageIs() {
		// The page prints into an image two page widths wide, with the graphics shifted right by
		// one width as a printer would shift it. Red pixels are then counted per half: n[0] for
		// the left half and n[1] for the right.
		int[] red = onEdt(() -> {
			PageLayout page = (PageLayout) ((FLDocumentController) doc.getController()).getEditor().getCurrentCanvas();
			java.awt.print.PageFormat format = new java.awt.print.PageFormat();
			// Three empty texts, the same array passed for both header and footer.
			String[] none = { "", "", "" };
			page.countPages(format, 1, none, none);
			int w = (int) format.getWidth();
			BufferedImage image = new BufferedImage(2 * w, (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.translate(w, 0);
			assertEquals(0, page.printPage(g, format, 0, none, none, false, false));
			page.reset();
			int[] n = new int[2];
			// getRGB packs ARGB, so the low 16 bits are green and blue and bits 16 to 23 are red;
			// 0xFFFF0000 counts, while 0xFFFF00FF does not.
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if ((image.getRGB(x, y) & 0xffff) == 0 && (image.getRGB(x, y) >> 16 & 0xff) > 0)
						n[x / w]++;
			return n;
		});
		// Red only in the right half shows the watermark followed the translation; any red on the
		// left would mean it was drawn at the device origin.
		assertTrue(red[0] == 0 && red[1] > 0, red[0] + " " + red[1]);
	}

	@Test
	void diagramPdfIsOnePageWithTheTrialWatermark() throws Exception {
		File pdf = export("Diagram as PDF...", "OK", "diagram.pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		// Whitespace is removed from both the page text and the resource string before comparing,
		// so differences in spacing in the extracted PDF text do not matter.
		String text = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s", "");
		assertTrue(text.contains(FLRes.INSTANCE.getString("fl.flying.logic").replace(" ", "")), text);
	}

	@Test
	void theDiagramDrawsEachTitleInItsEntityBelowTheClassStrip() {
		// The entity list is read once on the event thread; each shape is then checked in its own
		// event-thread call.
		for (Object v : onEdt(() -> doc.getGraph().getEntityVertices()))
			onEdt(() -> {
				TaskShape shape = (TaskShape) doc.getViewLayout().getShapeFor(((Vertex) v).getElementId());
				// The first outline path is cast to a text layout and its baseline must lie
				// strictly between the top and bottom of the primary bounds.
				double baseline = ((TextLayoutInfo) shape.getOutlinePaths().get(0)).getPosition().y;
				assertTrue(baseline > shape.getPrimaryBounds().origin.y && baseline < shape.getPrimaryBounds().maxY());
				return null;
			});
	}

	@Test
	void jpegAndPngAreImagesOfTheDiagram() throws Exception {
		BufferedImage jpeg = ImageIO.read(export("Diagram as JPEG...", "OK", "diagram.jpg"));
		BufferedImage png = ImageIO.read(export("Diagram as PNG...", "OK", "diagram.png"));
		// Both sides must exceed 20 pixels to rule out an empty image, and the PNG must match the
		// JPEG size exactly, showing both drew the same area.
		assertTrue(jpeg.getWidth() > 20 && jpeg.getHeight() > 20);
		assertEquals(jpeg.getWidth(), png.getWidth());
		assertEquals(jpeg.getHeight(), png.getHeight());
	}

	@Test
	void dotHasTheGroupAsClusterAndTheEdges() throws Exception {
		// A null button means this export shows only the file chooser.
		String dot = Files.readString(export("Diagram as DOT...", null, "diagram.dot").toPath());
		assertTrue(dot.startsWith("graph ") && dot.contains("subgraph cluster_") && dot.contains("Beta"), dot);
		// Splitting yields one more piece than there are separators, so a result of 2 means
		// exactly the plan's two edges.
		assertEquals(2, dot.split(" -- ").length - 1, dot);
	}

	@Test
	void opmlNestsTheEntitiesAlongTheEdgesWithTheNote() throws Exception {
		// Gamma's outline must contain Beta's, which contains Alpha's carrying the note, so the
		// nesting runs from the end of the chain back to its start; since . does not match line
		// breaks, the whole text has to be on one line.
		String opml = Files.readString(export("Outline as OPML...", "OK", "outline.opml").toPath());
		assertTrue(opml.matches(".*<outline text=\"[^\"]*Gamma[^>]*><outline text=\"[^\"]*Beta[^>]*><outline _note=\"first note\" text=\"[^\"]*Alpha.*"), opml);
	}

	@Test
	void notesPdfAndTextHoldTheNote() throws Exception {
		File pdf = export("Annotations as PDF...", null, "notes.pdf");
		assertTrue(new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1).contains("first note"));
		String text = Files.readString(export("Annotations as Text...", null, "notes.txt").toPath());
		assertTrue(text.contains("Alpha") && text.contains("first note"), text);
	}

	@Test
	void projectXmlAndMpxReadBackAsTasksUnderTheGroup() throws Exception {
		// The XML export needs no settings dialog, while MPX has one that is closed with OK.
		for (String[] job : new String[][] { { "Project as XML...", null, "plan.xml" }, { "Project as MPX...", "OK", "plan.mpx" } }) {
			ProjectFile project = new UniversalProjectReader().read(export(job[0], job[1], job[2]));
			// The first top-level task stands for the group, its three children are the entities,
			// and Beta must have exactly one predecessor from the Alpha edge.
			List<Task> tasks = project.getChildTasks().get(0).getChildTasks();
			assertEquals(3, tasks.size(), job[2]);
			assertTrue(tasks.stream().anyMatch(t -> "Beta".equals(t.getName()) && t.getPredecessors().size() == 1), job[2]);
		}
	}

	@Test
	void printPreviewAppliesTheSettingsSavesDefaultsAndPrintsWithoutAPrinter() throws Exception {
		// In order: choose Landscape, Save as Defaults, Print in the preview, then OK on the
		// dialog that follows.
		answer("Landscape", "Save as Defaults", "Print", "OK");
		onEdt(() -> {
			item(fileMenu(), "Print...").doClick();
			return null;
		});
		// The document's print settings and the application's stored preference must both read
		// landscape, the second showing that Save as Defaults wrote through.
		assertEquals("landscape", onEdt(() -> doc.getPrintPrefs(null).getOrientationName()));
		assertEquals("landscape", AbstractApplication.getInstance().getPreferences().get("paperOrientation", null));
	}

	@Test
	void diagramPdfWithHeaderAndFooterExpandsTheirTokens() throws Exception {
		onEdt(() -> {
			// The left header holds the document-name token and the right footer the page-count
			// token.
			doc.setHeadersAndFooters(new String[] { "<document name>", "", "" }, new String[] { "", "", "<page of pages>" }, false);
			return null;
		});
		File pdf = new File(folder, "headed.pdf");
		// A leading + ticks the box only if it is not already ticked, so the export always
		// includes header and footer.
		answer("+Include header and footer", "OK", pdf);
		onEdt(() -> {
			item(exportMenu(), "Diagram as PDF...").doClick();
			return null;
		});
		String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
		// The page must show the real document name, and no < may be left, meaning both tokens
		// were replaced.
		assertTrue(text.contains(onEdt(() -> ((FLDocumentController) doc.getController()).getDocumentName())) && !text.contains("<"), text);
	}

	@Test
	void projectExportNamesUntitledEntitiesInTurnJoinsLinesAndKeepsJunctorsWithoutDuration() throws Exception {
		// A separate document, so the plan's entities do not mix with these.
		FLDocument d = Program.newDocument();
		File file = new File(folder, "rules.xml");
		onEdt(() -> {
			d.addNamedEntity("", false, false);
			d.addNamedEntity("two\nlines", false, false);
			d.addNamedEntity("", false, false);
			d.addJunctor();
			((FLDocumentController) d.getController()).exportToFormat(file);
			return null;
		});
		List<String> names = new java.util.ArrayList<>();
		// Tasks without a name are skipped; a task whose text field 1 is Junctor gets its duration
		// appended.
		for (Task t : new UniversalProjectReader().read(file).getTasks())
			if (t.getName() != null)
				names.add(t.getName() + ("Junctor".equals(t.getText(1)) ? " " + t.getDuration().getDuration() : ""));
		// Untitled entities are numbered in the order they appear, the line break becomes a
		// pilcrow, and the junctor carries its operator's label with duration 0.0.
		assertEquals("[Untitled-1, two\u00b6lines, Untitled-2, " + onEdt(() -> d.getGraph().getOperator(d.getGraph().getVertices().get(3)).getLabel()) + " 0.0]", names.toString());
	}

	@Test
	void projectXmlOfAPlanWithACalendarHolidayButNoStartDateIsWritten() throws Exception {
		File file = new File(folder, "holiday.xml");
		// A default calendar event is added to the workweek while the plan has no start date set.
		onEdt(() -> {
			((com.lannetia.app.project.Workweek) doc.getDefaultWorkweek()).addEvent(new com.lannetia.app.project.CalendarEvent());
			try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
				// The exporter writes straight to the already open stream; close() does nothing,
				// so only the try-with-resources closes the file.
				new ProjectExporter(doc, FileFormat.FORMAT_MSPDI).write(new com.lorrerel.OutputStreamSource() {
					public java.io.OutputStream openOutputStream() { return out; }
					public void close() {}
				});
			}
			return null;
		});
		// Three child tasks under the group show the whole file was written despite the holiday.
		assertEquals(3, new UniversalProjectReader().read(file).getChildTasks().get(0).getChildTasks().size());
	}

	@Test
	void aMarginTypedInThePreviewIsTheMarginOfItsSide() {
		// The Consumer step waits for the dialog with a Left: label, the print preview, and types
		// 2 into its left margin field.
		answer("Portrait", (Consumer<JDialog>) d -> typeLeftMargin(d, "2"), "Print", "OK");
		onEdt(() -> {
			item(fileMenu(), "Print...").doClick();
			return null;
		});
		// The margins string starts with the left margin in points: 144.0 is 2 × 72, so the typed
		// 2 is taken as two inches.
		assertTrue(onEdt(() -> doc.getPrintPrefs(null).getMarginsString()).startsWith("144.0 "));
	}

	/** Runs the Export item, pressing the settings dialog's button if one is given, into the file named. */
	private File export(String item, String button, String name) {
		File file = new File(folder, name);
		// With a button, the settings dialog is answered first and the file chooser after it.
		if (button != null)
			answer(button, file);
		else
			answer(file);
		// The modal dialogs the click opens hold onEdt inside their own event loop, where the
		// answering thread's invokeLater calls run, so the export has ended by the time this
		// returns.
		onEdt(() -> {
			item(exportMenu(), item).doClick();
			return null;
		});
		// A non-empty file is the least proof that the job wrote something.
		assertTrue(file.length() > 0, name);
		return file;
	}

	private JMenu fileMenu() {
		// Menu 0 of the bar is taken to be the File menu.
		return doc.getController().getWindow().getFrame().getJMenuBar().getMenu(0);
	}

	private JMenu exportMenu() {
		return (JMenu) item(fileMenu(), "Export");
	}

	private static JMenuItem item(JMenu menu, String text) {
		// Only the menu's direct components are searched, by exact text; a missing item fails the
		// test with its name.
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no " + text + " in " + menu.getText());
	}

	/**
	 * On a helper thread, answers the dialogs that show, in turn: a text presses the button of
	 * that text (with a + before it, ticks the box of that text), a file is chosen in a file
	 * chooser, an action is done on the print preview.
	 */
	private void answer(Object... steps) {
		// Steps run strictly in order, with 300 ms between them so a dialog closed by the previous
		// step has time to go. Each step is retried every 50 ms for about 200 tries, around ten
		// seconds. On timeout or interrupt the thread ends and its later steps are dropped.
		answering = new Thread(() -> {
			for (int n = 0; n < steps.length; n++) {
				Object step = steps[n];
				if (n > 0)
					pause(300);
				for (int i = 0; !act(step); i++)
					if (i > 200 || Thread.interrupted())
						return;
					else
						pause(50);
			}
		});
		answering.setDaemon(true);
		answering.start();
	}

	/**
	 * Holds only the latest answer() call's thread; stopAnswering waits on it after each test.
	 */
	private Thread answering;

	/** A step left unanswered must not answer the next test's dialogs. */
	@AfterEach
	void stopAnswering() throws InterruptedException {
		if (answering != null) {
			// Gives the thread one second to finish. If it is still alive it is stuck waiting for
			// a dialog, so it is interrupted, joined and the test is failed.
			answering.join(1000);
			boolean waiting = answering.isAlive();
			answering.interrupt();
			answering.join();
			assertFalse(waiting, "a dialog the job shows did not show");
		}
	}

	private static boolean act(Object step) {
		for (Window w : Window.getWindows()) {
			// Only visible dialogs are acted on, never the main frame or a hidden dialog.
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			if (step instanceof Consumer) {
				// A Consumer step is applied only to a dialog holding a Left: label.
				if (find((JDialog) w, JLabel.class, "Left:") != null) {
					// act runs on the answering thread, so every action goes through invokeLater
					// to run on the event thread.
					SwingUtilities.invokeLater(() -> ((Consumer<JDialog>) step).accept((JDialog) w));
					return true;
				}
			} else if (step instanceof File) {
				JFileChooser chooser = find((JDialog) w, JFileChooser.class, null);
				if (chooser != null) {
					SwingUtilities.invokeLater(() -> {
						chooser.setSelectedFile((File) step);
						chooser.approveSelection();
					});
					return true;
				}
			} else {
				String text = (String) step;
				AbstractButton b = find((JDialog) w, AbstractButton.class, text.replaceFirst("^\\+", ""));
				if (b != null) {
					// A + step leaves an already ticked box alone so it can only tick it, while a
					// plain text step always clicks.
					if (!text.startsWith("+") || !b.isSelected())
						SwingUtilities.invokeLater(b::doClick);
					return true;
				}
			}
		}
		return false;
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// Only buttons and labels have text to compare; any other component matches only when
			// no text is asked for.
			String shown = child instanceof AbstractButton ? ((AbstractButton) child).getText() : child instanceof JLabel ? ((JLabel) child).getText() : null;
			// Depth-first search, so the first match in component order wins.
			if (type.isInstance(child) && (text == null || text.equals(shown)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Types the text in the print preview's Left margin field and leaves the field. */
	private static void typeLeftMargin(JDialog d, String text) {
		// The margin field is taken to be the second child of the label's parent, next to the
		// label.
		JTextField left = (JTextField) find(d, JLabel.class, "Left:").getParent().getComponent(1);
		left.setText(text);
		// Calling focusLost directly makes the field take its text as if the user had left it,
		// without moving real focus.
		for (FocusListener l : left.getFocusListeners())
			l.focusLost(new FocusEvent(left, FocusEvent.FOCUS_LOST));
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the answering loop's Thread.interrupted() check still
			// sees it and stops.
			Thread.currentThread().interrupt();
		}
	}

	@Test
	void aRefusedMarginLeavesTheEarlierMarginInForce() {
		// After typing 20, OK answers the dialog that follows before Print and the final OK.
		answer("Landscape", (Consumer<JDialog>) d -> typeLeftMargin(d, "20"), "OK", "Print", "OK");
		onEdt(() -> {
			item(fileMenu(), "Print...").doClick();
			return null;
		});
		// 20 inches would be 1440 points, so its absence shows the refused value never became the
		// margin.
		assertFalse(onEdt(() -> doc.getPrintPrefs(null).getMarginsString()).contains("1440"));
	}
}
