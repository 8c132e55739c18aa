/*
 * Each run starts the program, wraps the script text as a UTF-8 stream and hands it with the run
 * data to the shared ScriptingManager. The variable named under variableToReturn comes back as a
 * PyObject.
 */
package com.lannetia.app.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.python.core.PyObject;

import unnamed.Program;

/**
 * Runs scripts through ScriptingManager, in the started program, with the run data that the script
 * menus pass.
 */
class ScriptingManagerTest {

	private static PyObject run(String script, Map<String, Object> runData) {
		// Started before every run, whichever test comes first.
		Program.start();
		return ScriptingManager.getManager().executeScript(null,
				new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), "test.py", runData);
	}

	@Test
	void importMenuCallsTheFunctionWithTheAskedFileAndReturnsTheLabel() {
		Map<String, Object> runData = new HashMap<String, Object>();
		runData.put("functiontocall", "importDocument");
		runData.put("functionparameters", (FunctionCallParameters) () -> new Object[] { "a.csv" });
		runData.put("variableToReturn", "importItemLabel");
		runData.put("scriptmode", "importer");
		// The result is "importer a.csv" rather than "CSV". So the manager must call
		// importDocument with the supplied parameters after the top-level code has run, and must
		// make scriptmode visible to the script.
		PyObject label = run("importItemLabel = 'CSV'\n"
				+ "def importDocument(path):\n"
				+ "    global importItemLabel\n"
				+ "    importItemLabel = scriptmode + ' ' + path\n", runData);
		assertEquals("importer a.csv", label.toString());
	}

	@Test
	void syntaxErrorIsReported() {
		// The unclosed parameter list makes compiling fail, and the Python error name is expected
		// inside the ScriptingException message.
		ScriptingException e = assertThrows(ScriptingException.class, () -> run("def broken(:\n", new HashMap<String, Object>()));
		assertEquals(true, e.getMessage().contains("SyntaxError"));
	}

	@Test
	void scriptReachesDatabaseThroughZxJdbc() {
		Map<String, Object> runData = new HashMap<String, Object>();
		runData.put("variableToReturn", "names");
		// The script gets a connection from app.createSQLConnection with an H2 in-memory URL,
		// binds the inserted value through the ? placeholder and joins the fetched names with
		// commas. With one row the result is alpha.
		PyObject names = run("db = app.createSQLConnection('jdbc:h2:mem:scripting', 'sa', '', 'org.h2.Driver')\n"
				+ "c = db.cursor()\n"
				+ "c.execute('create table t (name varchar(20))')\n"
				+ "c.execute('insert into t values (?)', ['alpha'])\n"
				+ "c.execute('select name from t')\n"
				+ "names = ','.join([row[0] for row in c.fetchall()])\n"
				+ "db.close()\n", runData);
		assertEquals("alpha", names.toString());
	}
}
