/*
 * Save strategy that writes a document through a controller into a given file.
 */
package com.lannetia.app;

import java.io.File;

interface FileSaveHandler {
	void save(FLDocumentController owner, File f);
}
