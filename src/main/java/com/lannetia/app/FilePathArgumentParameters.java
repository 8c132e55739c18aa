/*
 * Supplies a script call with exactly one argument, the file's absolute path as a string; the
 * controller passed in is not kept.
 */
package com.lannetia.app;

import com.lannetia.app.scripting.FunctionCallParameters;

import java.io.File;

final class FilePathArgumentParameters implements FunctionCallParameters {
	private File file;

	FilePathArgumentParameters(FLDocumentController controller, File f) {
		file = f;
	}
	
	@Override
	public Object[] collectParameters() {
		return new Object[] {
			file.getAbsolutePath()
		};
	}
}
