/*
 * Saves a document in the MSPDI format: a ProjectExporter reads the document of the controller
 * bound at construction, and the controller passed to save writes it with the XML file type.
 */
package com.lannetia.app;

import java.io.File;

import unnamed.FileFormat;
import unnamed.ProjectExporter;

final class TextSaveHandler implements FileSaveHandler {
	private FLDocumentController document;
	TextSaveHandler(FLDocumentController document) {
		this.document = document;
	}
	@Override
	public void save(FLDocumentController owner, File f) {
		FLDocumentController controller = document;
        ProjectExporter exporter = new ProjectExporter((FLDocument)controller.getDocument(), FileFormat.FORMAT_MSPDI);
		owner.writeWithWriter(exporter, FLDocumentController.xmlFileType, f);
	}
}
