/*
 * Lazily created singleton that builds a fresh Jython interpreter for each script run, sharing one
 * Application object and one class loader made from the appended class path. executeScript runs
 * the file, then the optional setup function, then the optional function to call, and finally
 * reads the return variable. Throughout a run the interpreter sits in running, so invoke can reach
 * the script's functions while a document is being read. Runs may nest, so running is saved and
 * restored. Every run, and every finished console statement, ends by rewrapping documents and
 * dropping the per-run text editors.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lorrerel.graph.ElementId;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PySystemState;
import org.python.util.InteractiveConsole;
import org.python.util.PythonInterpreter;

/**
 * Runs Jython scripts against documents. A script sees the variables "app" (the Application) and
 * "document" (the document it runs on). The run data may name a setup function, a function to call
 * with collected parameters, and the variable whose value is returned.
 */
public class ScriptingManager {
	private static ScriptingManager manager;
	private Application application;
	private final List<URL> classPath = new ArrayList<URL>();
	/**
	 * Built on demand from classPath and dropped by appendClassPath, so later interpreters see the
	 * added paths; interpreters made earlier keep the old loader.
	 */
	private ClassLoader classLoader;
	/**
	 * Per-run cache of annotation editors keyed by element; it is cleared when each run ends, so
	 * an editor must be flushed before then or its text is lost.
	 */
	private final Map<ElementId, TextEditor> textEditors = new HashMap<ElementId, TextEditor>();
	private JFrame console;
	private JTextArea consoleOutput;
	/** The interpreter of the script or console line running now, whose functions invoke calls. */
	private PythonInterpreter running;

	public static synchronized ScriptingManager getManager() {
		if (manager == null) {
			manager = new ScriptingManager();
		}
		return manager;
	}

	public synchronized Application getApplication() {
		if (application == null) {
			application = new Application();
		}
		return application;
	}

	private PythonInterpreter createInterpreter() {
		PySystemState state = new PySystemState();
		// Scripts load Java classes through the shared loader, so jars added with appendClassPath
		// can be imported.
		state.setClassLoader(getInterpreterClassLoader());
		PythonInterpreter interpreter = new PythonInterpreter(null, state);
		interpreter.set("app", getApplication());
		return interpreter;
	}

	/**
	 * Runs the script on doc. A Python error, a syntax error included, ends the run with a
	 * ScriptingException that carries the Python message; a run that no other script started
	 * first shows that message, with the script's name and line, in the console.
	 */
	public PyObject executeScript(FLDocument doc, InputStream stream, String name, Map runData) {
		PythonInterpreter interpreter = createInterpreter();
		// Saves the interpreter of any enclosing run, such as a script started by another script,
		// and restores it in finally, so invoke keeps reaching the innermost running script.
		PythonInterpreter outer = running;
		running = interpreter;
		try {
			Object path = runData.get("scriptpath");
			if (path != null) {
				// The path goes onto the interpreter's sys.path before the file runs, so modules
				// there can be imported.
				interpreter.getSystemState().path.append(Py.newString(path.toString()));
			}
			Object mode = runData.get("scriptmode");
			interpreter.set("scriptmode", mode);
			if (doc != null) {
				// document stays unset when doc is null.
				interpreter.set("document", Document.getDocument(doc));
			}
			interpreter.execfile(stream, name);
			// The setup function runs after the whole file has executed, so it sees every
			// definition; a name the script does not define is skipped.
			Object setup = runData.get("setuptocall");
			if (setup != null) {
				PyObject setupFunction = interpreter.get(setup.toString());
				if (setupFunction != null) {
					setupFunction.__call__();
				}
			}
			PyObject result = null;
			Object function = runData.get("functiontocall");
			PyObject callable = (function != null) ? interpreter.get(function.toString()) : null;
			FunctionCallParameters parameters = (FunctionCallParameters) runData.get("functionparameters");
			// No call is made when no function was named or found, or when the supplier returns
			// null; without a supplier the function is called with no arguments.
			Object[] arguments = (callable == null) ? null : (parameters != null) ? parameters.collectParameters() : new Object[0];
			if (arguments != null) {
				PyObject[] pyArguments = new PyObject[arguments.length];
				for (int i = 0; i < arguments.length; i++) {
					pyArguments[i] = Py.java2py(arguments[i]);
				}
				PyObject value = callable.__call__(pyArguments);
				// The call's value becomes the result only when functionreturn is Boolean.TRUE;
				// otherwise the run falls back to variableToReturn.
				if (Boolean.TRUE.equals(runData.get("functionreturn"))) {
					result = value;
				}
			}
			Object variable = runData.get("variableToReturn");
			// A Python None returned by the function is a non-null PyObject, so it still takes
			// precedence over the variable.
			if ((result == null) && (variable != null)) {
				result = interpreter.get(variable.toString());
			}
			return result;
		} catch (PyException e) {
			// Nested runs only throw; the console is shown by a run with no outer run.
			if (outer == null) {
				showConsole();
				// showConsole runs first because it creates consoleOutput on first use.
				consoleOutput.append(e.toString());
			}
			throw new ScriptingException(e.toString());
		} finally {
			// Runs on success and failure alike, restoring the outer interpreter before the
			// documents are rewrapped and the interpreter is freed.
			running = outer;
			Document.wrapAll();
			textEditors.clear();
			interpreter.cleanup();
		}
	}

	/**
	 * The FLDocument behind a script's Document, or null when the value is none.
	 */
	public FLDocument toFLDocument(PyObject value) {
		if (value == null) {
			return null;
		}
		// __tojava__ gives a non-Document marker when the value can't convert, which the
		// instanceof test turns into null.
		Object doc = value.__tojava__(Document.class);
		return (doc instanceof Document) ? ((Document) doc).myDocument() : null;
	}

	/**
	 * Calls the running script's function of that name, the dom.modify.function of an open, on the
	 * XML document being read. The function changes the document in place, or returns another one
	 * to read instead.
	 */
	public Object invoke(String function, org.w3c.dom.Document document) {
		try {
			PyObject result = running.get(function).__call__(Py.java2py(document));
			return (result == Py.None) ? document : result.__tojava__(org.w3c.dom.Document.class);
		} catch (PyException e) {
			throw new ScriptingException(e.toString());
		}
	}

	/**
	 * Adding any path discards the cached loader. A malformed path throws ScriptingException, and
	 * the paths added before it stay.
	 */
	public synchronized void appendClassPath(String[] paths) {
		for (String path : paths) {
			try {
				classPath.add(new File(path).toURI().toURL());
			} catch (MalformedURLException e) {
				throw new ScriptingException(e.getMessage());
			}
		}
		classLoader = null;
	}

	public synchronized ClassLoader getInterpreterClassLoader() {
		if (classLoader == null) {
			// The parent is this class's loader, so scripts also see the application's own
			// classes.
			classLoader = new URLClassLoader(classPath.toArray(new URL[0]), ScriptingManager.class.getClassLoader());
		}
		return classLoader;
	}

	public TextEditor getTextEditor(ElementId eid) {
		return textEditors.get(eid);
	}

	public void addTextEditor(ElementId eid, TextEditor editor) {
		textEditors.put(eid, editor);
	}

	/**
	 * Shows the interactive console: each line typed is evaluated and its output shown.
	 */
	public void showConsole() {
		// Built once and reused. The console has its own long-lived interpreter, separate from the
		// per-run ones, so its variables persist between lines.
		if (console == null) {
			final JTextArea output = consoleOutput = new JTextArea(20, 80);
			output.setEditable(false);
			final JTextField input = new JTextField();
			final InteractiveConsole interpreter = new InteractiveConsole();
			interpreter.getSystemState().setClassLoader(getInterpreterClassLoader());
			interpreter.set("app", getApplication());
			// Sends the console interpreter's standard output and error into the output area.
			Writer writer = new Writer() {
				@Override
				public void write(char[] buf, int off, int len) {
					output.append(new String(buf, off, len));
				}

				@Override
				public void flush() {
				}

				@Override
				public void close() {
				}
			};
			interpreter.setOut(writer);
			interpreter.setErr(writer);
			input.addActionListener(new ActionListener() {
				// True while push reports that the statement needs more lines, which switches the
				// echoed prompt to "... ".
				private boolean more;

				@Override
				public void actionPerformed(ActionEvent e) {
					String line = input.getText();
					input.setText("");
					output.append((more ? "... " : ">>> ") + line + "\n");
					// Marks the console interpreter as running during push, so invoke can reach
					// the functions it defined.
					running = interpreter;
					more = interpreter.push(line);
					running = null;
					// Each finished statement ends like a script run, so its documents show its edits.
					if (!more) {
						Document.wrapAll();
						textEditors.clear();
					}
				}
			});
			console = new JFrame(FLRes.INSTANCE.getString("fl.menu.show.console"));
			console.getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
			console.getContentPane().add(input, BorderLayout.SOUTH);
			console.pack();
		}
		console.setVisible(true);
	}
}
