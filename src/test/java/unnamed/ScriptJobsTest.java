package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Program.onEdt;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.scripting.ScriptingManager;

/** Edit › Run Script, the console, and the scripting API the scripts use, run from the program. */
class ScriptJobsTest {
	private static final String GRAPH = "document.clearSelection()\n"
			+ "a = document.addEntity()[0]\n"
			+ "a.title = 'Alpha'\n"
			+ "a.confidence = 0.75\n"
			+ "document.clearSelection()\n"
			+ "b = document.addEntity()[0]\n"
			+ "b.title = 'Beta'\n"
			+ "b.completion = 0.25\n"
			+ "document.connect(a, b)\n"
			+ "g = document.newGroup([a, b])[0]\n"
			+ "g.title = 'Pair'\n"
			+ "lines = ['group ' + g.title]\n"
			+ "for el in g.children:\n"
			+ "    lines.append('entity %s %.2f %.2f' % (el.title, el.confidence, el.completion))\n"
			+ "    lines += ['edge %s>%s' % (e.source.title, e.target.title) for e in el.outEdges]\n"
			+ "print '\\n'.join(lines)\n"
			+ "document.comments = ';'.join(sorted(lines))\n";

	@TempDir
	File folder;

	@Test
	void openScriptRunsTheFileOnTheFrontDocumentAndListsItUntilCleared() throws Exception {
		FLDocument doc = front();
		File script = write("graph.py", GRAPH);
		Program.answerChooser(script);
		click(runScriptMenu(doc), "Open Script...");
		assertEquals("edge Alpha>Beta;entity Alpha 0.75 0.00;entity Beta 0.75 0.25;group Pair", onEdt(doc::getComments));

		JMenu menu = runScriptMenu(doc);
		Files.writeString(script.toPath(), "document.comments = 'again'\n");
		click(menu, "graph.py");
		assertEquals("again", onEdt(doc::getComments));
		click(menu, "Clear Menu");
		assertFalse(onEdt(() -> item(menu, "Clear Menu").isEnabled()));
		assertTrue(onEdt(() -> find(menu, "graph.py") == null));
	}

	@Test
	void exportViaScriptSetsUpThenWritesTheAskedFileAndListsTheScriptUnderItsLabel() throws Exception {
		FLDocument doc = front();
		onEdt(() -> {
			doc.addNamedEntity("Shown", false, false);
			return null;
		});
		File script = write("titles.py", "exportItemLabel = 'Titles'\n"
				+ "def exportSettings():\n"
				+ "    global exportItemLabel\n"
				+ "    exportItemLabel = 'Titles as ' + scriptmode\n"
				+ "def exportDocument(path):\n"
				+ "    open(path, 'w').write(','.join([e.title for e in document.all if e.isEntity]))\n");
		File out = new File(folder, "titles.txt");
		JMenu file = onEdt(() -> ((FLDocumentController) doc.getController()).getEditor().getFrame().getJMenuBar().getMenu(0));
		JMenu viaScript = onEdt(() -> (JMenu) find((JMenu) find(file, "Export"), "Via Script"));
		Program.answerChooser(script, out);
		click(viaScript, "Open Script...");
		assertTrue(Files.readString(out.toPath()).contains("Shown"));
		assertTrue(onEdt(() -> find(viaScript, "Titles as exporter") != null));
	}

	@Test
	void aRecentScriptWhoseFileIsGoneLeavesTheListWithAWarningAndTheMenuAsClearLeavesIt() throws Exception {
		JMenu menu = runScriptMenu(front());
		if (onEdt(() -> item(menu, "Clear Menu").isEnabled()))
			click(menu, "Clear Menu");
		File gone = write("gone.py", "");
		Program.answerChooser(gone);
		click(menu, "Open Script...");
		gone.delete();
		Program.press("OK");
		click(menu, "gone.py");
		assertTrue(onEdt(() -> find(menu, "gone.py") == null && !item(menu, "Clear Menu").isEnabled()));
		Program.answerChooser(write("next.py", ""));
		click(menu, "Open Script...");
		assertTrue(onEdt(() -> find(menu, "next.py") != null && item(menu, "Clear Menu").isEnabled()));
	}

	@Test
	void theRecentScriptsPreferenceCutsTheList() throws Exception {
		JMenu menu = runScriptMenu(front());
		Program.answerChooser(write("first.py", ""));
		click(menu, "Open Script...");
		Program.answerChooser(write("second.py", "app.maxRecentScripts = 1\n"));
		click(menu, "Open Script...");
		try {
			assertTrue(onEdt(() -> find(menu, "second.py") != null && find(menu, "first.py") == null));
		} finally {
			ScriptingManager.getManager().getApplication().setMaxRecentScripts(4);
		}
	}

	@Test
	void aFailedScriptShowsItsErrorInTheConsoleAndStaysOutOfTheListWhileAScriptCatchesANestedFailure() throws Exception {
		FLDocument doc = front();
		JMenu menu = runScriptMenu(doc);
		Program.answerChooser(write("broken.py", "x = 1\ndef broken(:\n"));
		assertThrows(IllegalStateException.class, () -> click(menu, "Open Script..."));
		assertTrue(onEdt(() -> find(menu, "broken.py") == null));
		File png = write("in.png", "\u0000PNG\n");
		int documents = onEdt(() -> Program.start().getDocumentCount());
		run(doc, "from com.lannetia.app.scripting import ScriptingException\n"
				+ "try:\n"
				+ "    document.importDocument(app.IMPORT_DIAGRAM_CSV, r'" + png + "', None)\n"
				+ "except ScriptingException, e:\n"
				+ "    document.comments = 'caught'\n");
		assertEquals("caught", onEdt(doc::getComments));
		assertEquals(documents, (int) onEdt(() -> Program.start().getDocumentCount()));
		String console = onEdt(() -> Program.component(consoleWindow(), JTextArea.class).getText());
		assertTrue(console.contains("('broken.py', 2") && !console.contains("NULL byte"), console);
	}

	@Test
	void consoleEvaluatesWhatIsTypedAndShowsTheOutputAndTheEdits() {
		FLApplication app = Program.start();
		click(runScriptMenu(front()), "Show Console");
		String output = onEdt(() -> {
			JTextField input = Program.component(consoleWindow(), JTextField.class);
			for (String line : new String[] { "print 6 * 7, app.version", "d = app.newDocument()", "d.addEntity()[0].title = 'Typed'" }) {
				input.setText(line);
				input.postActionEvent();
			}
			return Program.component(consoleWindow(), JTextArea.class).getText();
		});
		assertTrue(output.contains(">>> print 6 * 7") && output.contains("42 "), output);
		FLDocument typed = onEdt(() -> (FLDocument) app.getDocuments().get(app.getDocumentCount() - 1));
		assertFalse(onEdt(() -> ((FLDocumentController) typed.getController()).getEditor().getBusyIndicator().isVisible()));
	}

	@Test
	void scriptsExportAndImportThroughXsltAndTheEmbeddedScripts() throws Exception {
		FLDocument doc = Program.newDocument();
		File csv = write("in.csv", "Rain,Wet\nSprinkler,Wet\n");
		File xsl = write("id.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
				+ "</xsl:stylesheet>");
		File xml = new File(folder, "out.xml");
		File svg = new File(folder, "out.svg");
		Program.answerChooser(svg);
		run(doc, "d = document.importDocument(app.IMPORT_DIAGRAM_CSV, r'" + csv + "', None)\n"
				+ "d.exportDocument(app.EXPORT_DIAGRAM_XSLT, r'" + xml + "', {app.XSLT_FILE: r'" + xsl + "'})\n"
				+ "d.exportDocument(app.EXPORT_DIAGRAM_SVG, None, {})\n"
				+ "back = app.importDocument(r'" + xml + "', {app.XSLT_FILE: r'" + xsl + "'})\n"
				+ "document.comments = ','.join(sorted([e.title for e in back.all if e.isEntity]))\n");
		assertEquals("Rain,Sprinkler,Wet", onEdt(doc::getComments));
		assertTrue(Files.readString(xml.toPath()).contains("Sprinkler"));
		assertTrue(Files.readString(svg.toPath()).contains(">Wet</text>"));
	}

	@Test
	void anOpenRunsTheScriptsDomFunctionOnTheFileBeforeReadingIt() throws Exception {
		FLDocument doc = Program.newDocument();
		File file = new File(folder, "kept.xlogic");
		onEdt(() -> {
			doc.addNamedEntity("Kept", false, false);
			try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
				doc.writeDocument(out);
			}
			return null;
		});
		run(doc, "def retitle(dom):\n"
				+ "    nodes = dom.getElementsByTagName('attribute')\n"
				+ "    for n in [nodes.item(i) for i in range(nodes.length) if nodes.item(i).getAttribute('key') == 'title']:\n"
				+ "        n.setTextContent(n.getTextContent() + ' read')\n"
				+ "d = app.importDocument(r'" + file + "', {app.DOM_MODIFY_FUNCTION: 'retitle'})\n"
				+ "document.comments = ','.join([e.title for e in d.all if e.isEntity])\n");
		assertEquals("Kept read", onEdt(doc::getComments));
	}

	@Test
	void quickCaptureAddsAnEntityToTheFrontDocument() {
		FLDocument doc = front();
		run(doc, "app.showQuickCapture()\n");
		onEdt(() -> {
			JDialog dialog = null;
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Program.component((Container) w, JTextField.class) != null)
					dialog = (JDialog) w;
			JTextField field = Program.component(dialog, JTextField.class);
			field.setText("Captured");
			field.postActionEvent();
			dialog.setVisible(false);
			return null;
		});
		run(doc, "document.comments = str('Captured' in [e.title for e in document.all if e.isEntity])\n");
		assertEquals("True", onEdt(doc::getComments));
	}

	@Test
	void edgeEndsAndGroupChildrenKeepTheirKindsAndAConnectedEdgeIsListed() {
		FLDocument doc = Program.newDocument();
		onEdt(() -> {
			doc.addNamedEntity("Cause", false, false);
			doc.addNamedEntity("Effect", false, true);
			doc.addJunctor();
			doc.selectAllVisible();
			doc.groupSelection();
			return null;
		});
		run(doc, "kind = lambda v: v.__class__.__name__\n"
				+ "g = [e for e in document.all if e.isGroup][0]\n"
				+ "document.connect([e for e in g.children if e.isEntity and e.title == 'Effect'][0], [e for e in g.children if e.isJunctor][0])\n"
				+ "ends = [kind(e.source) + '>' + kind(e.target) for e in document.all if e.isEdge]\n"
				+ "document.comments = ' '.join(sorted(ends + [kind(c) for c in g.children]))\n");
		assertEquals("Entity Entity Entity>Entity Entity>Junctor Junctor", onEdt(doc::getComments));
	}

	@Test
	void aNewDomainIsListedAmongTheDomains() {
		FLDocument doc = Program.newDocument();
		run(doc, "n = len(document.domains)\n"
				+ "document.newDomain('Extra')\n"
				+ "document.comments = str(len(document.domains) - n)\n");
		assertEquals("1", onEdt(doc::getComments));
	}

	@Test
	void aBooleanUserAttributeReadsBackAsABoolean() {
		FLDocument doc = Program.newDocument();
		run(doc, "e = document.addEntity()[0]\n"
				+ "e.user['done'] = True\n"
				+ "document.comments = repr(e.user['done'])\n");
		assertEquals("True", onEdt(doc::getComments));
	}

	@Test
	void saveAsTemplateWithoutAPathAsksForTheFileAndTellsTheScriptItSaved() throws Exception {
		FLDocument doc = front();
		File template = new File(folder, "plan.xlogic-t");
		Program.answerChooser(template);
		run(doc, "document.comments = repr(document.saveDocumentAsTemplate(None))\n");
		assertEquals("True", onEdt(doc::getComments));
		assertTrue(template.exists());
	}

	private File write(String name, String text) throws Exception {
		File file = new File(folder, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	/** Runs the script on the document as the run-script menu does. */
	private static void run(FLDocument doc, String script) {
		onEdt(() -> ScriptingManager.getManager().executeScript(doc,
				new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "test.py", new HashMap<>()));
	}

	private static Container consoleWindow() {
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && "Show Console".equals(((JFrame) w).getTitle()))
				return (Container) w;
		return null;
	}

	/** The document the run-script menu acts on. */
	private static FLDocument front() {
		FLApplication app = Program.start();
		return onEdt(() -> (FLDocument) app.getFrontDocument(true));
	}

	private static JMenu runScriptMenu(FLDocument doc) {
		return onEdt(() -> {
			JMenuBar bar = ((FLDocumentController) doc.getController()).getEditor().getFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenuItem run = find(bar.getMenu(i), "Run Script");
				if (run != null)
					return (JMenu) run;
			}
			throw new AssertionError("no Run Script menu");
		});
	}

	private static void click(JMenu menu, String text) {
		onEdt(() -> {
			item(menu, text).doClick();
			return null;
		});
	}

	private static JMenuItem item(JMenu menu, String text) {
		JMenuItem item = find(menu, text);
		if (item == null)
			throw new AssertionError("no item " + text);
		return item;
	}

	private static JMenuItem find(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		return null;
	}
}
