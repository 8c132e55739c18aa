/*
 * Hands a function call a single parameter, the absolute path string of the given file; the
 * controller argument is not stored.
 */
package com.lannetia.app;

import com.lannetia.app.scripting.FunctionCallParameters;

import java.io.File;

final class FilePathParameters implements FunctionCallParameters {
	private File file;

	FilePathParameters(FLDocumentController controller, File f) {
		file = f;
	}
	
	@Override
	public Object[] collectParameters() {
		return new Object[] {
			file.getAbsolutePath()
		};
	}
}
