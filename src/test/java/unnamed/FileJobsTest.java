/*
 * Runs the File menu's jobs by clicking the real menu items on the event thread through click and
 * item: New, Save As, Open, Open Examples, recent files, Quit, backups, templates and imports.
 * Dialogs the jobs show are arranged ahead of the click with Program.answerChooser and
 * Program.press, because the click does not return while a modal dialog is open. Results are
 * checked through the application's document list and by comparing each document's logicGraph
 * section, which xml cuts out of the written document. Tests that change application preferences
 * set them back afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Program.onEdt;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.GregorianCalendar;

import javax.swing.JMenu;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.ExamplesDialog;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lorrerel.app.Document2;
import com.lorrerel.app.OpenMode;
import com.lorrerel.app.RecentFilesMenu;

/** The jobs of the File menu, run through the program's own menus and code. */
class FileJobsTest {
	@TempDir
	File folder;

	@Test
	void newOpensAnEmptyDocumentInAWindowOfItsOwn() {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		// The count is taken before New, so the new document is expected at that index in the
		// list.
		int count = onEdt(app::getDocumentCount);
		click(doc, "New");
		FLDocument created = onEdt(() -> (FLDocument) app.getDocuments().get(count));
		assertEquals(count + 1, (int) onEdt(app::getDocumentCount));
		// The new document has exactly one window, and its graph has no elements at all.
		assertEquals(1, created.getController().getWindowCount());
		assertTrue(onEdt(() -> !created.getGraph().getElements().iterator().hasNext()));
	}

	@Test
	void newInTabModeOpensTheDocumentAsATabOfTheFrontWindow() {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("Keep", false, false);
			// Tab mode is on for this one click and set back to WINDOW in finally, so a failing
			// click does not leave later tests opening tabs.
			app.getHelpActions().setOpenDocumentsInTab(OpenMode.TAB);
			return null;
		});
		try {
			click(doc, "New");
		} finally {
			onEdt(() -> {
				app.getHelpActions().setOpenDocumentsInTab(OpenMode.WINDOW);
				return null;
			});
		}
		FLDocument created = onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1));
		assertTrue(created != doc && onEdt(() -> app.getDocuments().contains(doc)));
		// Both controllers report the same window, which now holds two documents.
		assertEquals(doc.getController().getWindow(), created.getController().getWindow());
		assertEquals(2, doc.getController().getWindow().getDocumentCount());
	}

	@Test
	void savedDocumentWithGroupJunctorAndNotesComesBackWhenReopened() throws Exception {
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("Alpha", false, false);
			doc.setNoteText("first note", doc.getSingleSelected());
			doc.addNamedEntity("Beta", false, true);
			doc.addNamedEntity("Gamma", false, true);
			doc.addJunctor();
			doc.selectAllVisible();
			doc.groupSelection();
			return null;
		});
		// Snapshot of the graph before saving, compared against each reopened copy.
		String before = xml(doc);
		File file = new File(folder, "whole.xlogic");
		Program.answerChooser(file);
		click(doc, "Save As...");
		// Saving clears the changed flag, so Close below needs no save prompt.
		assertFalse(onEdt(doc::isChanged));
		Document2 controller = doc.getController();
		// Close leaves the old controller with no windows.
		click(doc, "Close");
		assertEquals(0, controller.getWindowCount());

		FLApplication app = Program.start();
		Program.answerChooser(file);
		click(Program.newDocument(), "Open...");
		// Open adds the document last to the application's list.
		FLDocument opened = onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1));
		assertEquals(before, xml(opened));
		// Checks that the snapshot held every feature, so the equality above cannot pass on an
		// empty graph.
		assertTrue(before.contains("Gamma") && before.contains("first note") && before.contains("junctor") && before.contains("group"));
		click(opened, "Close");
		// A fresh recent-files menu lists the saved file first.
		JMenu recent = onEdt(RecentFilesMenu::new);
		assertTrue(recent.getItem(0).getText().endsWith("whole.xlogic"));
		onEdt(() -> {
			recent.getItem(0).doClick();
			return null;
		});
		assertEquals(before, xml(onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1))));
		onEdt(() -> {
			// After Clear Menu, a newly built recent menu has Clear Menu disabled, showing the
			// list was emptied for good.
			item(recent, "Clear Menu").doClick();
			return null;
		});
		assertFalse(onEdt(() -> item(new RecentFilesMenu(), "Clear Menu").isEnabled()));
	}

	@Test
	void aFileSavedAfterTheOnlyRecentFileWentMissingIsListedAboveClearMenu() throws Exception {
		FLDocument doc = Program.newDocument();
		JMenu recent = onEdt(() -> {
			// The recent-files submenu is found by type among the File menu's items.
			JMenu file = fileMenu(doc);
			for (int i = 0; i < file.getItemCount(); i++)
				if (file.getItem(i) instanceof RecentFilesMenu)
					return (JMenu) file.getItem(i);
			throw new AssertionError("no recent files menu");
		});
		// Starts from an empty recent list; Clear Menu is clicked only if it is enabled.
		if (onEdt(() -> item(recent, "Clear Menu").isEnabled()))
			onEdt(() -> {
				item(recent, "Clear Menu").doClick();
				return null;
			});
		File gone = new File(folder, "gone.xlogic");
		Program.answerChooser(gone);
		click(doc, "Save As...");
		// Deleting the saved file leaves the recent entry pointing nowhere.
		assertTrue(gone.delete());
		// OK is arranged for the dialog that clicking the missing entry shows.
		Program.press("OK");
		onEdt(() -> {
			recent.getItem(0).doClick();
			return null;
		});
		Program.answerChooser(new File(folder, "kept.xlogic"));
		click(Program.newDocument(), "Save As...");
		// The newly saved file must head the list and Clear Menu must be enabled again.
		assertTrue(onEdt(() -> recent.getItem(0).getText().endsWith("kept.xlogic") && item(recent, "Clear Menu").isEnabled()));
	}

	@Test
	void openExamplesOpensTheChosenExampleFromTheExamplesFolder() throws Exception {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		File examples = new File(FLRes.INSTANCE.getString("fl.examples.folder"));
		// mkdir must succeed, so the folder cannot exist beforehand; finally removes its files and
		// the folder.
		assertTrue(examples.mkdir());
		try {
			File sample = new File(examples, "Sample.xlogic");
			// A document with one Example entity is written as the only example file.
			Files.write(sample.toPath(), onEdt(() -> {
				doc.addNamedEntity("Example", false, false);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				doc.writeDocument(out);
				return out.toByteArray();
			}));
			// Polls up to 200 times, 50 ms apart, for the examples dialog, then selects its first
			// entry on the event thread and presses Open.
			Thread chooser = new Thread(() -> {
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows())
						if (w instanceof ExamplesDialog && w.isShowing()) {
							SwingUtilities.invokeLater(() -> {
								// The list is the view of the scroll pane that is the dialog
								// content's first component.
								JList list = (JList) ((JScrollPane) ((ExamplesDialog) w).getContentPane().getComponent(0)).getViewport().getView();
								list.setSelectedIndex(0);
								Program.button((ExamplesDialog) w, "Open").doClick();
							});
							return;
						}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			chooser.setDaemon(true);
			chooser.start();
			click(doc, "Open Examples...");
			FLDocument opened = onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1));
			assertTrue(opened != doc && xml(opened).contains(">Example<"));
		} finally {
			for (File f : examples.listFiles())
				f.delete();
			examples.delete();
		}
	}

	@Test
	void openingAFileThatIsNoDocumentReportsItAndOpensNothing() throws Exception {
		FLApplication app = Program.start();
		File file = new File(folder, "broken.xlogic");
		// Unclosed elements make the file an incomplete document; OK answers the report, openFile
		// must return null and the document count must not change.
		Files.writeString(file.toPath(), "<lanneTia><decisionGraph>");
		int count = onEdt(app::getDocumentCount);
		Program.press("OK");
		assertEquals(null, onEdt(() -> app.openFile(file)));
		assertEquals(count, (int) onEdt(app::getDocumentCount));
	}

	@Test
	void aFileDroppedOnTheCanvasOpensAsADocument() throws Exception {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		File file = new File(folder, "dropped.xlogic");
		Files.write(file.toPath(), onEdt(() -> {
			doc.addNamedEntity("Dropped", false, false);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.writeDocument(out);
			return out.toByteArray();
		}));
		// The drop goes to the canvas's own drop target.
		DropTarget target = onEdt(() -> ((DocumentEditor) doc.getController().getWindow()).getCanvas().getDropTarget());
		onEdt(() -> {
			// The synthetic event offers only the Java file-list flavor, returns the file as a
			// one-element list for any flavor, and ignores the accept and complete callbacks, so
			// no real drag is needed.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

				public Transferable getTransferable() {
					// StringSelection supplies a ready Transferable; only its data is replaced.
					return new StringSelection("") {
						public Object getTransferData(DataFlavor flavor) {
							return Collections.singletonList(file);
						}
					};
				}

				public void acceptDrop(int action) {
				}

				public void dropComplete(boolean success) {
				}
			});
			return null;
		});
		FLDocument opened = onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1));
		assertTrue(opened != doc && xml(opened).contains(">Dropped<"));
	}

	@Test
	void quitAsksToSaveAChangedDocumentAndCancelKeepsItOpen() {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("Unsaved", false, false);
			return null;
		});
		// Cancel is arranged for the save prompt before Quit, so quitting stops and the changed
		// document stays open.
		Program.press("Cancel");
		click(doc, "Quit");
		assertTrue(onEdt(() -> app.getDocuments().contains(doc)));
		assertEquals(1, doc.getController().getWindowCount());
		assertTrue(onEdt(doc::isChanged));
	}

	@Test
	void saveKeepsTheFormerFileAsBackupOnlyWhileThePreferenceSaysSo() throws Exception {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		File file = new File(folder, "kept.xlogic");
		File backup = new File(folder, "kept.backup.xlogic");
		Program.answerChooser(file);
		click(doc, "Save As...");
		// Each round adds an entity so Save has a change to write. The backup must exist after a
		// save with the preference on and be absent after one with it off.
		for (boolean keep : new boolean[] { true, false }) {
			onEdt(() -> {
				app.getHelpActions().setMakeBackupOnSave(keep);
				doc.addNamedEntity("Change", false, false);
				return null;
			});
			click(doc, "Save");
			assertEquals(keep, backup.exists());
		}
		// Turns backups back on for later tests.
		onEdt(() -> {
			app.getHelpActions().setMakeBackupOnSave(true);
			return null;
		});
	}

	@Test
	void saveAsTemplateWritesATemplateFileAndKeepsTheDocumentsOwn() throws Exception {
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("Step", false, false);
			return null;
		});
		File template = new File(folder, "plan.xlogic-t");
		Program.answerChooser(template);
		click(doc, "Save as Template...");
		assertTrue(Files.readString(template.toPath()).contains("Step"));
		// Writing the template does not give the document a file of its own.
		assertEquals(null, doc.getController().getDataFile().getFile());
	}

	@Test
	void newFromSelectionCopiesTheSelectionIntoANewDocument() throws InterruptedException {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("One", false, false);
			doc.addNamedEntity("Two", false, true);
			doc.selectAllVisible();
			return null;
		});
		int count = onEdt(app::getDocumentCount);
		// Polls up to 100 times, 20 ms apart, until the item is enabled for the new selection.
		for (int i = 0; i < 100 && !onEdt(() -> item(fileMenu(doc), "New Document from Selection").isEnabled()); i++)
			Thread.sleep(20);
		click(doc, "New Document from Selection");
		FLDocument created = onEdt(() -> (FLDocument) app.getDocuments().get(count));
		String copy = xml(created);
		assertTrue(copy.contains("One") && copy.contains("Two"));
	}

	@Test
	void importDiagramCsvRunsTheEmbeddedScript() throws Exception {
		FLDocument doc = Program.newDocument();
		File csv = new File(folder, "plan.csv");
		// The imported document must hold both names and at least one edge.
		Files.writeString(csv.toPath(), "Goal,Cause\nCause\n");
		FLDocument imported = onEdt(() -> ((FLDocumentController) doc.getController()).importWithScript(csv, "import-csv.py"));
		assertNotNull(imported);
		String xml = xml(imported);
		assertTrue(xml.contains(">Goal<") && xml.contains(">Cause<") && xml.contains("<edge"));
	}

	@Test
	void importProjectReadsMpxAndProjectXmlIntoANewDocument() throws Exception {
		FLDocument doc = Program.newDocument();
		ProjectFile project = new ProjectFile();
		// A base calendar and two tasks, Build finish-to-start after Design, written once as MPX
		// and once as project XML.
		project.addDefaultBaseCalendar();
		Task design = task(project, "Design", 7);
		Task build = task(project, "Build", 10);
		build.addPredecessor(design, RelationType.FINISH_START, null);
		for (String name : new String[] { "plan.mpx", "plan.xml" }) {
			File file = new File(folder, name);
			if (name.endsWith(".mpx"))
				new MPXWriter().write(project, file);
			else
				new MSPDIWriter().write(project, file);
			// These preferences answer the import's options: a new document, no domain import and
			// no implicit top group.
			PreferenceStore prefs = new PreferenceStore();
			prefs.put("NewDocument", Boolean.TRUE);
			prefs.put("ImportPMDomain", Boolean.FALSE);
			prefs.put("IncludeImplicitTopGroup", Boolean.FALSE);
			FLDocument imported = onEdt(() -> ((FLDocumentController) doc.getController()).openDocument(file, prefs));
			String xml = xml(imported);
			assertTrue(imported != doc && xml.contains(">Design<") && xml.contains(">Build<") && xml.contains("<edge"), name);
		}
		Program.press("OK");
		// With null preferences the import asks for its options, answered with OK.
		FLDocument asked = onEdt(() -> ((FLDocumentController) doc.getController()).openDocument(new File(folder, "plan.mpx"), null));
		assertTrue(xml(asked).contains(">Design<"));
	}

	@Test
	void importViaScriptRunsTheChosenScriptOnTheChosenFileAndListsIt() throws Exception {
		FLApplication app = Program.start();
		FLDocument doc = Program.newDocument();
		File script = new File(folder, "titles.py");
		// The script labels itself Titles and adds one entity per line of the file, clearing the
		// selection before each.
		Files.writeString(script.toPath(), "importItemLabel = 'Titles'\n"
				+ "def importDocument(path):\n"
				+ "    doc = app.newDocument()\n"
				+ "    for line in open(path):\n"
				+ "        doc.clearSelection()\n"
				+ "        doc.addEntity()[0].title = line.strip()\n");
		File data = new File(folder, "titles.txt");
		Files.writeString(data.toPath(), "Red\nGreen\n");
		int count = onEdt(app::getDocumentCount);
		// Two choices in turn: the script first, then the data file.
		Program.answerChooser(script, data);
		JMenu viaScript = onEdt(() -> (JMenu) item((JMenu) item(fileMenu(doc), "Import"), "Via Script"));
		onEdt(() -> {
			item(viaScript, "Open Script...").doClick();
			return null;
		});
		String xml = xml(onEdt(() -> (FLDocument) app.getDocuments().get(count)));
		assertTrue(xml.contains(">Red<") && xml.contains(">Green<"));
		// After running, the script's label is listed as an item under Via Script.
		assertNotNull(onEdt(() -> item(viaScript, "Titles")));
	}

	/**
	 * Builds a three-day task that starts at 8:00 on the given day of the month, ends at 17:00 two
	 * days later and carries 24 hours of work.
	 */
	private static Task task(ProjectFile project, String name, int day) {
		Task task = project.addTask();
		task.setName(name);
		task.setStart(new GregorianCalendar(2026, 11, day, 8, 0).getTime());
		task.setFinish(new GregorianCalendar(2026, 11, day + 2, 17, 0).getTime());
		task.setDuration(Duration.getInstance(3, TimeUnit.DAYS));
		task.setWork(Duration.getInstance(24, TimeUnit.HOURS));
		return task;
	}

	private static String xml(FLDocument doc) {
		return onEdt(() -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.writeDocument(out);
			String s = out.toString(StandardCharsets.UTF_8);
			// Keeps the text from the start of <logicGraph up to the closing tag, which is left
			// out; if either is missing indexOf gives -1 and substring throws.
			return s.substring(s.indexOf("<logicGraph"), s.indexOf("</logicGraph>"));
		});
	}

	/**
	 * Runs on the event thread; a modal dialog the item opens keeps this call waiting until it is
	 * answered.
	 */
	static void click(FLDocument doc, String text) {
		onEdt(() -> {
			item(fileMenu(doc), text).doClick();
			return null;
		});
	}

	static JMenu fileMenu(FLDocument doc) {
		// Menu 0 of the window's bar is taken to be the File menu.
		return doc.getController().getWindow().getFrame().getJMenuBar().getMenu(0);
	}

	static JMenuItem item(JMenu menu, String text) {
		// Separators come back as null items, hence the check; the first exact text match is
		// returned.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no item " + text + " in " + menu.getText());
	}
}
