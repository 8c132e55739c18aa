/*
 * Asks the user for a file to save or open and returns its absolute path, or null when cancelled.
 * One chooser is made on the first call and reused after. A save starts from the front document's
 * export path and an open from the application's file path, and the chosen path is stored back to
 * that same place for the next call.
 */
package com.lannetia.app.scripting;

import com.lorrerel.app.DocumentModel;
import com.lorrerel.ui.AppContext;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import java.io.File;
import java.io.IOException;

import javax.swing.JRootPane;

import unnamed.FileChooser;

class RunScriptMenu$GetFile {
		
		private FileChooser dlg;

		public String askForFile(boolean save) {
			String filePath = null;
			DocumentModel document = FLApplication.getInstance().getFrontDocument(true);
			JRootPane rootPane = null;
			
			// With no front document, rootPane stays null and the export path is neither read nor
			// written.
			if(document != null) {
				rootPane = (document.getFrame()).getRootPaneContainer().getRootPane();
			}
			
			if(save) {
				if(dlg == null) {
					dlg = AppContext.getInstance().createSaveChooser(rootPane, System.getProperty("user.home"));
				}
				String pathName = null;
				
				if((document != null) && ((pathName = ((FLDocument)document).getExportPath()) != null))
				{
					// If the canonical path fails, the exception is ignored and the chooser is
					// left where it was.
					try {
						File temp = new File(pathName);
						dlg.setDirectory(temp.getParentFile().getCanonicalPath());
						dlg.setFile(temp);
					}
					catch ( IOException e ) {
						// Not a lot we can do about this
					}
				}
				dlg.showSave(rootPane);
			}
			else {
				if(dlg == null) {
					dlg = AppContext.getInstance().createOpenChooser(rootPane, System.getProperty("user.home"));
				}
				String tempPath;
				
				if((tempPath = FLApplication.getInstance().getFilePath()) != null)
					dlg.setDirectory(tempPath);
				dlg.showOpen(rootPane);
			}
			File f = dlg.getFile();
			
			if(f != null) {
				filePath = f.getAbsolutePath();
				if(save) {
					if (document != null) {
						((FLDocument)document).setExportPath(f.getPath());
					}
				}
				else {
					FLApplication.getInstance().setFilePath(f.getPath());
				}
			}

			return filePath;
		} 
	}
