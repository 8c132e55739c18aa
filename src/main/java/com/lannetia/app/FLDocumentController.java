/*
 * Connects one FLDocument model to its DocumentEditor windows and handles the document's opening,
 * saving, exporting and importing. Files are read either by the model itself or through a
 * DomainFile. Saves go through the DataFile, and a failed save puts the earlier file back. Each
 * export builds an exporter and passes it to writeWithWriter, which asks for a file when none is
 * given and records the last export path on the model. Imports run either through saveWithHandler
 * or through a script started by the ScriptingManager. The constructor adds a listener to the
 * backup preference and onDestroy removes it, and most view calls cast the first window to
 * DocumentEditor.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.Document2;
import com.lorrerel.app.DocumentModel;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.OpenMode;
import com.lorrerel.app.RecentFilesMenu;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphVersionException;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.HtmlEditorKit;
import com.lorrerel.ui.TabItem;
import com.lorrerel.ui.UiUtils;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lannetia.app.scripting.ScriptingManager;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.python.core.PyObject;

import unnamed.BaseCanvas;
import unnamed.CommandSet;
import unnamed.DomainFile;
import unnamed.Exporter;
import unnamed.ExportOptions;
import unnamed.ExportSettingsDialog;
import unnamed.ExportSettingsDialog2;
import unnamed.FileChooser;
import unnamed.GraphvizExporter;
import unnamed.ImportSettingsDialog;
import unnamed.JpegImageExporter;
import unnamed.MpxjProjectImporter;
import unnamed.OpmlExportDialog;
import unnamed.OpmlExportOptions;
import unnamed.OpmlExporter;
import unnamed.PdfExporter;
import unnamed.PdfExporter2;
import unnamed.PngImageExporter;
import unnamed.PreferenceStore;
import unnamed.DocumentTransform;
import unnamed.TextExporter;
import unnamed.XsltTransform;

/**
 * As a TabItem, the controller can live as a tab inside another document's window (see init)
 * instead of owning a window.
 */
public class FLDocumentController extends Document2 implements TabItem {
	/**
	 * File-type descriptors built from resource keys; writeWithWriter and saveWithHandler use them
	 * to filter choosers, to check a remembered path and to supply the primary extension of a
	 * suggested name.
	 */
	private static DocumentInfo pdfFileType = new DocumentInfo("fl.filetype.pdf", FLRes.INSTANCE);
	private static DocumentInfo textFileType = new DocumentInfo("fl.filetype.text", FLRes.INSTANCE);
	private static DocumentInfo jpgFileType = new DocumentInfo("fl.filetype.jpg", FLRes.INSTANCE);
	private static DocumentInfo pngFileType = new DocumentInfo("fl.filetype.png", FLRes.INSTANCE);
	static {
		// Constructed but not stored.
		new DocumentInfo("fl.filetype.any.xml", FLRes.INSTANCE);
	}
	/**
	 * Public, so code outside this class can name the project file types.
	 */
	public static final DocumentInfo mpxFileType = new DocumentInfo("fl.filetype.project.mpx", FLRes.INSTANCE);
	private static DocumentInfo opmlFileType = new DocumentInfo("fl.filetype.opml", FLRes.INSTANCE);
	public static final DocumentInfo xmlFileType = new DocumentInfo("fl.filetype.project.xml", FLRes.INSTANCE);
	private static DocumentInfo dotFileType = new DocumentInfo("fl.filetype.dot", FLRes.INSTANCE);
	static {
		// Constructed but not stored.
		new DocumentInfo("fl.filetype.svg", FLRes.INSTANCE);
	}
	/**
	 * The chooser filter that openDocument uses when it imports a project through saveWithHandler.
	 */
	private static DocumentInfo allProjectFileType = new DocumentInfo("fl.filetype.project.all", FLRes.INSTANCE);
	/**
	 * Kept so that onDestroy removes the same listener instance that the constructor added.
	 */
	private PropertyChangeListener makeBackupListener;
	/**
	 * This flag is separate from the inherited isBusy/setBusy state that saveTo and
	 * runDocumentAction use; only getBusy and setBusy2 touch it.
	 */
	private boolean busy2;
	private boolean converted;
	/**
	 * Filled lazily from preferences by getExportSettings and replaced by each accepted export
	 * dialog.
	 */
	private ExportOptions exportSettings;
	/**
	 * Holds the OPML options that getImportSettings reads and that exportOpml's dialog replaces.
	 */
	private OpmlExportOptions importSettings;

	/**
	 * The backup preference is wired up before anything else, so the data file's backup setting
	 * tracks later changes to that preference.
	 */
	public FLDocumentController() {
		super();
		BackupPreferenceListener listener = new BackupPreferenceListener(this);
		FLPreferenceData.MakeBackupOnSave.addListener(listener, false);
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or odd
		// value turns backups off.
		getDataFile().setKeepBackup(Boolean.parseBoolean(FLPreferenceData.MakeBackupOnSave.getValue()));
		this.makeBackupListener = listener;
		this.busy2 = false;
	}
	
	/**
	 * Only whether optionID is zero reaches the canvas, so ids 1 and 7 have the same effect; with
	 * no editor open the call does nothing.
	 */
	public final void setOptionFlag(boolean value, int optionID) {
        DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
        if (docEditor != null) {
            docEditor.getCanvas().setOption(value, optionID != 0);
        }
    }
	
	/**
	 * The model is created first, then a window is found or made according to the application's
	 * open mode.
	 */
	@Override
	public final void init() {
		initModel(this);
		// ASK is treated as WINDOW here, so creating a document never prompts the user.
		OpenMode openMode = FLApplication.getInstance().resolveOpenMode();
		if (openMode == OpenMode.ASK) {
			openMode = OpenMode.WINDOW;
		}
		if (openMode == OpenMode.TAB) {
			// In tab mode the window of the front document takes this controller as a new tab.
			DocumentModel newDocumentModel = FLApplication.getInstance().getFrontDocument(true);
			// The front document's window must be a DocumentEditor, and that editor takes this
			// controller as an added document.
			DocumentEditor newWin = (DocumentEditor)newDocumentModel.getController().getWindow();
			newWin.addDocument(this);
			// Registers the shared editor as one of this controller's windows as well, so later
			// view calls reach it.
			super.addWindow(newWin);
		} else {
			// Window mode gets its own editor, which createDefaultView sets up.
			createDefaultView();
		}
	}
	
	/**
	 * Returns true when the file was loaded; failures in the model-read branch propagate as
	 * exceptions, while the DomainFile branch reports them in a dialog and returns false.
	 */
	@Override
	protected final boolean readFile(File file) throws GraphLoadException, GraphVersionException, GraphException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// Files that the command-set filter does not match are read by the model itself; files it
		// does match are imported through a DomainFile.
		if (!CommandSet.fileFilter.matchesFile(file)) {
			initModel(this);
			InputStream fileInputStream = null;
			try {
				fileInputStream = new BufferedInputStream(new FileInputStream(file));
				FLDocument flDocument = (FLDocument)getModel();
				// regenDocumentUUID is set to whether isFileOpen reports this file as open
				// already, before the read begins.
				flDocument.setProperty("regenDocumentUUID", Boolean.valueOf(isFileOpen(file)));
				flDocument.read(fileInputStream);
				return true;
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}
		}
		// A fresh model is created before the DomainFile is built, so the import fills an empty
		// document.
		initModel(this);
		DomainFile domainFile = new DomainFile((FLDocument)getModel());
		try {
			InputStream inputStream = null;
			try {
				inputStream = new BufferedInputStream(new FileInputStream(file));
				domainFile.read(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
			// Marks the imported content as not saved, since it came from a foreign format.
			markSaved(false);
			return true;
		} catch (IOException e) {
			DataFile.showIOError(e);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			DataFile.showError(e);
			return false;
		}
	}

	/**
	 * Replaces the model with the XSLT result and returns true only when both the read and the
	 * activation succeed.
	 */
	public final boolean runDocumentAction(XsltTransform xsltTransform) {
		boolean retValue = false;
		try {
			// A transform that returns false ends the action before the current model is replaced.
			if (!xsltTransform.transform(null)) {
				return retValue;
			}
			initModel(this);
			FLDocument flDocument = (FLDocument)getModel();
			retValue = flDocument.readDocument(xsltTransform.getBufferedContent());
			// Once activated, the document is marked busy, so the next saveTo redirects to a file
			// with the default extension rather than overwriting the source.
			if (FLApplication.getInstance().activate(this)) {
				setBusy(true);
				return retValue;
			}
			// Activation failing gives false even though the model was already replaced.
			return false;
		} catch (Exception e) {
			// Exceptions are printed and the result so far is returned, which is false unless
			// readDocument had finished.
			e.printStackTrace();
			return retValue;
		}
	}
	
	/**
	 * May turn a plain save into a save-as, then sets the document id flag and flags so they match
	 * the result.
	 */
	@Override
	public final boolean saveTo(DocumentModel documentModel, DocumentWindow documentWindow, boolean saveTo) {
		DataFile dataFile = getDataFile();
		File currentFile = null;
		// The redirects below apply only when a file is attached; currentFile keeps the original
		// so that a failure can undo them.
		if (dataFile != null && (currentFile = dataFile.getFile()) != null) {
			// A busy document is saved next to its source with the last extension swapped; for
			// example, the display name "plan.xml" gives getFilePath + separator + "plan." + the
			// default extension, and a name with no dot keeps the whole name.
			if (isBusy()) {
				StringBuffer sb = new StringBuffer();
				sb.append(dataFile.getFilePath());
				sb.append(File.separator);
				String displayName = dataFile.getDisplayName();
				int lastIndexOfDot = displayName.lastIndexOf('.');
				sb.append(lastIndexOfDot != -1 ? displayName.substring(0, lastIndexOfDot) : displayName);
				sb.append('.');
				sb.append(FLRes.INSTANCE.getString("fl.default.ext"));
				dataFile.setFile(new File(sb.toString()));
				saveTo = true;
			} else if (isLoading()) {
				// While loading, the target becomes the display name alone, which java.io.File
				// resolves against the working directory.
				dataFile.setFile(new File(dataFile.getDisplayName()));
				saveTo = true;
			}
			// A file one folder below the examples folder under the working directory, such as
			// <working dir>/<examples>/demo/a, is also redirected so that examples are not
			// overwritten; a file directly inside the examples folder is left alone.
			File fileParent = currentFile.getParentFile();
			if (fileParent != null) {
				File folderParent = fileParent.getParentFile();
				if (folderParent != null && folderParent.equals(new File(System.getProperty("user.dir") + File.separator + FLRes.INSTANCE.getString("fl.examples.folder")))) {
					dataFile.setFile(new File(dataFile.getDisplayName()));
					saveTo = true;
				}
			}
		}
		// Every save-as of a document that is not busy regenerates the document id.
		if (saveTo && !isBusy()) {
			((FLDocument)getModel()).setProperty("regenDocumentUUID", Boolean.TRUE);
		}
		boolean retValue;
		// After a successful save-as, the old export path is cleared and both busy and loading are
		// reset, so the redirects do not happen again.
		if ((retValue = super.saveTo(documentModel, documentWindow, saveTo)) && saveTo) {
			((FLDocument)getModel()).setExportPath(null);
			setBusy(false);
			setLoading(false);
		} else if (!retValue && currentFile != null) {
			getDataFile().setFile(currentFile);
		}
		return retValue;
	}
	
	/**
	 * Saves the model to filePath and moves the data file to that path when the save succeeds; if
	 * the save fails, the previous file is restored.
	 */
	public final boolean saveDocumentAs(DocumentModel documentModel, String filePath) {
		boolean retValue = false;
		DataFile dataFile = getDataFile();
		if (dataFile != null) {
			// Adds the default extension when it is missing; for example, "notes" becomes "notes."
			// plus the extension, and a path that already ends with it is left as it is.
			if (!filePath.endsWith("." + FLRes.INSTANCE.getString("fl.default.ext"))) {
				filePath += "." + FLRes.INSTANCE.getString("fl.default.ext");
			}
			File newFile = new File(filePath);
			// An empty file is created first, and if that creation fails the method returns false
			// before the data file changes.
			if (!newFile.exists()) {
				try {
					newFile.createNewFile();
				} catch (IOException e) {
					return false;
				}
			}
			// Kept so that a failed write can reattach the earlier file.
			File oldFile = dataFile.getFile();
			dataFile.setFile(newFile);
			// The model is flushed so that pending edits are part of the saved content.
			documentModel.flush();
			// On success, the undo depth is reset, the windows are told the document was saved,
			// the file goes into the recent list, and busy and loading are cleared.
			if ((retValue = dataFile.saveDocument(documentModel.getController().getWindow().getRootPaneContainer(), false, documentModel))) {
				documentModel.getUndoSupport().resetEditDepth();
				notifyWindowsSaved();
				RecentFilesMenu.addRecentFile(this);
				setBusy(false);
				setLoading(false);
			} else if (!retValue && oldFile != null) {
				// When no earlier file existed, the new path stays attached even after a failure.
				getDataFile().setFile(oldFile);
			}
		}
		
		return retValue;
	}
	
	/**
	 * Delegates unchanged; saveDocumentAs calls it after a successful write.
	 */
	@Override
	protected final void notifyWindowsSaved() {
		super.notifyWindowsSaved();
	}
	
	@Override
	public final boolean saveAsTemplate() {
		Edition.getInstance();
		return super.saveAsTemplate();
	}
	
	/**
	 * Accepts only file: URLs. A path ending in the default extension is opened through the
	 * application, and any other file path falls back to this document's model.
	 */
	@Override
	public final boolean acceptsUrl(URL url) {
        if (url != null) {
            String protocol = url.getProtocol();
            String file = url.getPath();
            String ref = url.getRef();
            if (protocol != null && protocol.equals("file")) {
                FLDocument flDoc = (FLDocument)this.getModel();
                // The path is unescaped in full before opening, so an encoded name such as
                // "my%20plan" is opened as "my plan".
                if (file != null && file.endsWith("." + FLRes.INSTANCE.getString("fl.default.ext"))) {
                    flDoc = (FLDocument)FLApplication.getInstance().openFile(HtmlEditorKit.unescapeFully(file));
                }
                if (flDoc != null) {
                    // The URL fragment is run as a find query; for example, "file:/d/a.<ext>#term"
                    // opens that file and searches for "term", and a failing query is ignored so
                    // the URL still counts as accepted.
                    if (ref != null) {
                    	try {
                    		flDoc.applyFindQuery(ref);
                    	} catch (Exception ex) {	                    		
                    	}
                    }
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Writes the flushed model to a data file derived from the given name and resets the undo
	 * depth only when that write succeeds.
	 */
	public final boolean openNamedFile(String string) {
		((FLDocument)getModel()).flush();
		DocumentWindow win = this.getWindow();
		RootPaneContainer _rootPane = win.getRootPaneContainer();
		FLDocument flDocument = (FLDocument)getModel();
		DataFile dataFile = this.getDataFile().withName(string);
		dataFile.disableLocking(false);
		// The target path is the derived data file's display name; an empty file is created when
		// none exists, and a creation failure returns false.
		File newFile = new File(dataFile.getDisplayName());
		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		dataFile.setFile(newFile);
		// Saving under a new name always regenerates the document id.
		flDocument.setProperty("regenDocumentUUID", Boolean.TRUE);
		boolean retFlag;
		if ((retFlag = dataFile.saveDocument(_rootPane, false, flDocument))) {
            ((FLDocument)getModel()).getUndoSupport().resetEditDepth();
        }
		return retFlag;
	}
	
	/**
	 * These three methods forward to the first editor's canvas and do nothing when no editor is
	 * open.
	 */
	public final void applyGraphSetting(ElementId nodeId, boolean allEdges) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
        if (docEditor != null) {
            docEditor.getCanvas().applyGraphSetting(nodeId, allEdges);
        }
	}
	
	public final void applyZSetting(PluginMarker node, boolean useNodeId, boolean allEdges) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
        if (docEditor != null) {
            docEditor.getCanvas().applyMarkerSetting(node, useNodeId, allEdges);
        }
	}
	
	public final void applyGraphSettingWithFlag(ElementId nodeId, boolean allEdges, boolean allEdgesFlag) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
        if (docEditor != null) {
            docEditor.getCanvas().applyGraphSettingWithFlag(nodeId, allEdges, allEdgesFlag);
        }
	}
	
	/**
	 * The assert is checked only when assertions are enabled; otherwise a missing editor raises a
	 * NullPointerException at the next call.
	 */
	public final void showViewMessage(String string) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		assert docEditor != null;
		docEditor.showMessage(string);
	}
	
	public final void showViewMessageWithFlag(String string, int position, boolean showMsg) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		assert docEditor != null;
		docEditor.queueMessage(string, 0, false);
	}
	
	public final void setViewMode(int viewModeFlag) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		assert docEditor != null;
		docEditor.setMode(viewModeFlag);
	}
	
	public final void refreshView() {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		assert docEditor != null;
		docEditor.refresh();
	}

	public final FLDocument getDocument() {
		return (FLDocument) getModel();
	}

	public final FLDocument getFLDocument() {
		return getDocument();
	}

	public final DocumentEditor getEditor() {
		return (DocumentEditor) getFirstWindow();
	}

	public final DocumentEditor getView() {
		return getEditor();
	}

	/**
	 * Shows the view by its name, "graph" or "chart".
	 */
	public final void selectGraph(String viewName) {
		getEditor().switchView(viewName);
	}

	/**
	 * Closing the last view of a changed document asks whether to save it first; true when the
	 * document may be discarded.
	 */
	public final boolean confirmDiscard(DocumentEditor editor) {
		return closeWindow(editor);
	}

	/**
	 * Runs the template save inherited from the superclass, through the no-argument override
	 * below.
	 */
	public final boolean askSaveAsTemplate() {
		return saveAsTemplate();
	}

	/**
	 * Writes the document as a template to the path, leaving its own file as it is. False without
	 * a path.
	 */
	public final boolean saveAsTemplate(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// The data file writes over an existing file only, as saveDocumentAs makes sure.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		// The data file is derived from the file's short name, and its file is then set to the
		// full path.
		DataFile dataFile = getDataFile().withName(file.getName());
		dataFile.disableLocking(false);
		dataFile.setFile(file);
		// Flushes the model before writing and resets the undo depth only after a successful save.
		getModel().flush();
		boolean success = dataFile.saveDocument(getWindow().getRootPaneContainer(), false, getModel());
		if (success) {
			getModel().getUndoSupport().resetEditDepth();
		}
		return success;
	}

	// The element inspector's edits, applied to the selection.

	public final void setAmount(double weight) {
		getDocument().setSelectionEdgeWeight(weight);
	}

	public final void setFuzzy(FuzzyBoolean confidence) {
		getDocument().setSelectionConfidence(confidence);
	}

	public final void setOperator(VertexOperator operator) {
		getDocument().setJunctorOperator(operator);
	}

	public final void setSymbol(Symbol symbol) {
		getDocument().setSymbolForSelectedEntities(symbol);
	}

	/**
	 * Adds a symbol captured from the window, or from the editor's window when it is null.
	 */
	public final void setSymbolOwner(Window window) {
		getDocument().importSymbolFromWindow(window);
	}

	public final void setPaletteEntry(ColorRGB color) {
		getDocument().setSelectionColor(color);
	}

	/**
	 * Flag A shows the weights of the selected edges, flag B their annotations.
	 */
	public final void setFlagA(boolean on) {
		getDocument().setSelectionEdgeWeightsVisible(on);
	}

	public final void setFlagB(boolean on) {
		getDocument().setSelectionEdgeAnnotationsVisible(on);
	}

	/**
	 * The edge tab's check boxes: A for the weights, B for the annotations, as flags A and B.
	 */
	public final void setSelectA(boolean on) {
		setFlagA(on);
	}

	public final void setSelectB(boolean on) {
		setFlagB(on);
	}

	/**
	 * The first editor's canvas, which the PDF, JPEG and PNG exporters and the export dialogs
	 * receive as their view.
	 */
	public final BaseCanvas getViewSettings() {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		assert docEditor != null;
		return docEditor.getCanvas();
	}

	/**
	 * Every new window goes through createDefaultView, so it gets the same option reset and
	 * refresh.
	 */
	@Override
	public final DocumentWindow openWindow() {
		return createDefaultView();
	}

	private DocumentEditor createDefaultView() {
		DocumentEditor retValue = (DocumentEditor)super.openWindow();
		// Option 0 is turned off on the canvas before the first refresh, so the refresh already
		// shows that state.
		this.setOptionFlag(false, 0);
		refreshView();
		return retValue;
	}
	
	/**
	 * Parent component for the export choosers and the error dialogs in writeWithWriter and
	 * saveWithHandler.
	 */
	private JRootPane getRootPaneOfWindow() {
		return ((DocumentEditor)this.getWindow()).getFrame().getRootPane();
	}

	/**
	 * The document passed in must be an FLDocumentController, or the cast fails.
	 */
	@Override
	public final DocumentWindow createWindow(Document2 doc) {
		return new DocumentEditor((FLDocumentController)doc);
	}
	
	@Override
	protected final DocumentModel createModel(Document2 doc2) {
		return new FLDocument(doc2);
	}

	/**
	 * Derives a bare document name from the window title. For example, with a dirty marker of "*",
	 * the title "*plan.v2 - App" loses " - App" (when App is the application name), then "*", then
	 * ".v2", leaving "plan".
	 */
	public final String getDocumentName() {
		String retTitle;
		JFrame docFrame = ((DocumentEditor)this.getWindow()).getFrame();
		String title = docFrame.getTitle();
		AppContext appContext = AppContext.getInstance();
		String suf;
		int suffix;
		// Only the last occurrence of " - " plus the application name is cut, and only when the
		// context has an application name.
		if (appContext.hasAppName() && (suffix = title.lastIndexOf(" - " + AbstractApplication.getApplication().getAppName())) >= 0) {
			title = title.substring(0, suffix);
		}
		// The dirty marker is stripped only when it starts the title.
		if ((suf = appContext.getDirtyMarker()) != null && (suffix = title.indexOf(suf)) == 0) {
			title = title.substring(suf.length());
		}
		// Everything from the last dot on is removed, so "v1.2" becomes "v1" even when the dot is
		// not an extension.
		if ((suffix = title.lastIndexOf('.')) >= 0) {
			retTitle = title.substring(0, suffix);
		} else {
			retTitle = title;
		}
		return retTitle;
	}
	
	/**
	 * Reads the separate busy2 flag, not the inherited busy state that saveTo checks.
	 */
	final boolean getBusy() {
		return this.busy2;
	}
	
	final void setBusy2(boolean busy) {
		this.busy2 = busy;
	}
	
	/**
	 * The tab title is the document's file name.
	 */
	@Override
	public final String getTitle2() {
		return getFileName();
	}
	
	/**
	 * True once the file read was converted from an older format, until its notice is shown.
	 */
	public final boolean wasConverted() {
		return this.converted;
	}

	public final void setConverted(boolean converted) {
		this.converted = converted;
	}

	/**
	 * When the first editor belongs to another controller, as happens when this document is a tab
	 * in that editor, the title goes to the model's setCanvasMode instead of the frame.
	 */
	public final void setTitleText(String title) {
		DocumentEditor docEditor = (DocumentEditor)this.getFirstWindow();
		if (docEditor.getController() == this) {
			docEditor.setTitle(title);
		} else {
			((FLDocument)this.getModel()).setCanvasMode(title);
		}
	}
	
	/**
	 * Lays out the model, gets a target file, and streams the exporter's output to it; it returns
	 * true only when the write succeeds.
	 */
	boolean writeWithWriter(Exporter exporter, DocumentInfo fileType, File file) {
		boolean retFlag;
		retFlag = false;
		((FLDocument)getModel()).layoutIfNeededWithoutAnimation(false);
		// With no file given, a chooser is shown; cancelling it leaves the file null, and the
		// method returns false.
		if (file == null) {
			DocumentInfo fileInfo = null;
			String path = ((FLDocument)getModel()).getExportPath();
			File defaultFile = null;
			if (path != null) {
				defaultFile = new File(path);
			}
			// When the last export path matches this file type, the save chooser starts there;
			// otherwise a new-file chooser suggests the document name plus the type's primary
			// extension, or the bare name when fileType is null.
			if (defaultFile != null && fileType != null && fileType.matchesFile(defaultFile)) {
				fileInfo = fileType;
				file = DataFile.chooseSaveFile(this.getRootPaneOfWindow(), defaultFile, fileInfo);
			} else {
				String newFileName = this.getDocumentName();
				fileInfo = fileType;
				if (fileInfo != null) {
					newFileName = newFileName + fileInfo.getPrimaryExtension();
				}
				file = DataFile.chooseNewFile(this.getRootPaneOfWindow(), newFileName, fileInfo);
			}
		}
		// The FileOutputStreamSource is created for this controller and the chosen file, then
		// handed to the exporter.
		if (file != null) {
			FileOutputStreamSource fileOutputStreamSource = null;
			try {
				fileOutputStreamSource = new FileOutputStreamSource(this, file);
				exporter.write(fileOutputStreamSource);
				((FLDocument)getModel()).setExportPath(file.getPath());
				// The export path is recorded only after a successful write, so the next chooser
				// starts at the last good target.
				retFlag = true;
			} catch (Exception e) {
				// Write errors are printed and shown in an IO error dialog, and the result stays
				// false.
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.getRootPaneOfWindow(), e.getMessage(), DataFile.ioErrorTitle, JOptionPane.ERROR_MESSAGE);
			} finally {
				// Closing happens in every case; a close failure gets its own dialog but does not
				// change a true result.
				try {
					if (fileOutputStreamSource != null) {
						fileOutputStreamSource.close();
					}
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this.getRootPaneOfWindow(), e.getMessage(), DataFile.ioErrorTitle, JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return retFlag;
	}
	
	/**
	 * With no file type, the chooser has no filter and the suggested name has no extension.
	 */
	public final boolean writeDocument(Exporter exporter, File file) {
        return this.writeWithWriter(exporter, null, file);
    }
	
	/**
	 * The cached options are refilled from preferences on each call, so the same instance is
	 * returned with current values.
	 */
	public final ExportOptions getExportSettings() {
		if (this.exportSettings != null) {
			ExportOptions.loadPreferences(AbstractApplication.getApplication().getPreferences(), this.exportSettings);
		} else {
			this.exportSettings = ExportOptions.fromPreferences(AbstractApplication.getApplication().getPreferences());
		}
		return this.exportSettings;
	}
	
	/**
	 * Works like getExportSettings, but for the OPML options field.
	 */
	public final OpmlExportOptions getImportSettings() {
		if (this.importSettings != null) {
			OpmlExportOptions.readPreferencesInto(AbstractApplication.getApplication().getPreferences(), this.importSettings);
		} else {
			this.importSettings = OpmlExportOptions.loadPreferences(AbstractApplication.getApplication().getPreferences());
		}
		return this.importSettings;
	}
	
	/**
	 * Headers and footers are expanded before exporting. Options passed in are used as they are
	 * and are not saved to preferences; with none, a settings dialog runs.
	 */
	public final void exportPdf(File file, ExportOptions exportOptions) {
		String[] headerLeft = ((FLDocument)this.getModel()).getExpandedHeaders(1, 1);
		String[] headerRight = ((FLDocument)this.getModel()).getExpandedFooters(1, 1);
		if (exportOptions != null) {
			if (exportOptions == null) {
				exportOptions = this.getExportSettings();
			}
			this.writeWithWriter(new PdfExporter(this.getViewSettings(), exportOptions, headerLeft, headerRight), pdfFileType, file);
			return;
		}
		// Cancelling the dialog gives a null result and ends the export; an accepted result
		// replaces the cached settings and is saved to preferences before writing.
		ExportSettingsDialog2 settingsDialog = new ExportSettingsDialog2(this);
		settingsDialog.setVisible(true);
		ExportOptions result;
		if ((result = settingsDialog.getResult()) == null) {
			return;
		}
		this.exportSettings = result;
		ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), this.exportSettings);
		this.writeWithWriter(new PdfExporter(this.getViewSettings(), this.exportSettings, headerLeft, headerRight), pdfFileType, file);
	}
	
	/**
	 * Options passed in, or the options accepted from the dialog, are saved to preferences before
	 * the JPEG is written; cancelling the dialog ends the export.
	 */
	public final void exportJpeg(File file, ExportOptions exportOptions) {
		if (exportOptions == null) {
			ExportSettingsDialog settingsDialog = new ExportSettingsDialog(this);
			settingsDialog.setVisible(true);
			ExportOptions result;
			if ((result = settingsDialog.getResult()) == null) {
				return;
			}
			this.exportSettings = result;
			exportOptions = this.exportSettings;
		}
		ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), exportOptions);
		writeWithWriter(new JpegImageExporter(this.getViewSettings(), exportOptions), jpgFileType, file);
	}
	
	/**
	 * Works like exportJpeg but writes PNG through PngImageExporter.
	 */
	public final void exportImage(File file, ExportOptions exportOptions) {
		if (exportOptions == null) {
			ExportSettingsDialog settingsDialog = new ExportSettingsDialog(this);
			settingsDialog.setVisible(true);
			ExportOptions result;
			if ((result = settingsDialog.getResult()) == null) {
				return;
			}
			this.exportSettings = result;
			exportOptions = this.exportSettings;
		}
		ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), exportOptions);
		writeWithWriter(new PngImageExporter(this.getViewSettings(), exportOptions), pngFileType, file);
	}
	
	/**
	 * The Graphviz exporter works from the model rather than the canvas.
	 */
	public final void exportDot(File file) {
        this.writeWithWriter(new GraphvizExporter((FLDocument)this.getModel()), dotFileType, file);
    }
	
	/**
	 * A null options object opens the OPML dialog, and a cancelled dialog ends the export.
	 */
	public final void exportOpml(File file, OpmlExportOptions exportOptions) {
		File file2 = file;
		if (exportOptions == null) {
			OpmlExportDialog opmlExportDialog;
			(opmlExportDialog = new OpmlExportDialog(this)).setVisible(true);
			OpmlExportOptions exportOptions2;
			if ((exportOptions2 = opmlExportDialog.getExportOptions()) == null) {
				return;
			}
			// Accepted dialog options become the cached OPML options.
			this.importSettings = exportOptions2;
			exportOptions = this.importSettings;
		}
		// The options are saved to preferences whether they came from the caller or from the
		// dialog.
		OpmlExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), exportOptions);
		this.writeWithWriter(new OpmlExporter((FLDocument)this.getModel(), exportOptions), opmlFileType, file2);
	}
	
	/**
	 * This overload writes PDF from the model through PdfExporter2, with no dialog and no canvas.
	 */
	public final void exportPdf(File file) {
        this.writeWithWriter(new PdfExporter2((FLDocument)this.getModel()), pdfFileType, file);
    }
	
	public final void exportText(File file) {
        this.writeWithWriter(new TextExporter((FLDocument)this.getModel()), textFileType, file);
    }
	
	/**
	 * Reads a file into the given transform. When no file is given, an open chooser filtered by
	 * saveAsInfo is shown, and saveAsInfo must then be non-null.
	 */
	private boolean saveWithHandler(DocumentTransform documentTransform, DocumentInfo saveAsInfo, File saveAsFile) {
		boolean retValue = false;
		File file;
		if (saveAsFile != null) {
			file = saveAsFile;
		} else {
			DocumentInfo fileInfo = null;
			String path = FLApplication.getInstance().getFilePath();
			File defaultFile = null;
			if (path != null) {
				defaultFile = new File(path);
			}
			// The application-wide last file path is used as the chooser's starting point only
			// when it matches the file type.
			if (defaultFile != null && saveAsInfo.matchesFile(defaultFile)) {
				fileInfo = saveAsInfo;
				file = DataFile.chooseOpenFileAt(((DocumentEditor)getFirstWindow()).getRootPane2(), fileInfo, defaultFile);
			} else {
				fileInfo = saveAsInfo;
				file = DataFile.chooseOpenFile(((DocumentEditor)getFirstWindow()).getRootPane2(), fileInfo);
			}
		}
		if (file != null) {
			FileInputStreamSource fileInputStreamSource = null;
			try {
				fileInputStreamSource = new FileInputStreamSource(this, file);
				documentTransform.transform(fileInputStreamSource);
				// A successful import records the file's path application-wide; failures are
				// printed and shown in a dialog, and the method returns false.
				FLApplication.getInstance().setFilePath(file.getPath());
				retValue = true;
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.getRootPaneOfWindow(), e.getMessage(), DataFile.ioErrorTitle, JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (fileInputStreamSource != null) {
						fileInputStreamSource.close();
					}
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this.getRootPaneOfWindow(), e.getMessage(), DataFile.ioErrorTitle, JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return retValue;
	}
	
	/**
	 * Runs the named embedded script's importDocument function on a file and returns the document
	 * the script produced, or null when the chooser is cancelled.
	 */
	public final FLDocument importWithScript(File file, String codeSnippetName) {
		FLDocument importedDoc = null;
		if (file == null) {
			// The chooser starts in the user's home directory and moves to the last application
			// file path when one is set.
			FileChooser openChooser = AppContext.getInstance().createOpenChooser(((DocumentEditor)this.getFirstWindow()).getRootPane2(), System.getProperty("user.home"));
			String path = FLApplication.getInstance().getFilePath();
			if (path != null) {
				openChooser.setDirectory(path);
			}
			openChooser.showOpen(((DocumentEditor)this.getFirstWindow()).getRootPane2());
			file = openChooser.getFile();
		}
		if (file != null) {
			try {
				PyObject snippetCode;
				HashMap<String, Object> parameters;
				(parameters = new HashMap<String, Object>()).put("functiontocall", "importDocument");
				// The map tells the script which function to call, what arguments to pass, and
				// that a return value is expected.
				parameters.put("functionparameters", new FilePathArgumentParameters(this, file));
				parameters.put("functionreturn", Boolean.TRUE);
				// The script source is loaded from the resource "scripting/embed/" plus the
				// snippet name; only IOException is caught here, so other exceptions reach the
				// caller.
				snippetCode = ScriptingManager.getManager().executeScript((FLDocument)this.getModel(), FLRes.INSTANCE.getResourceUrl("scripting/embed/" + codeSnippetName).openStream(), codeSnippetName, parameters);				
				// The script's result is converted to an FLDocument, and the file path is recorded
				// afterwards.
				importedDoc = ScriptingManager.getManager().toFLDocument(snippetCode);	
				FLApplication.getInstance().setFilePath(file.getPath());
			} catch (IOException ex) {
				((IOException) ex).printStackTrace();
			}
		}
		return importedDoc;
	}
	
	/**
	 * Hands the export to a TextSaveHandler created for this controller.
	 */
	public final void exportToFormat(File file) {
		TextSaveHandler handler = new TextSaveHandler(this);
		handler.save(this, file);
    }
	
	/**
	 * A suppressible alert, keyed by a resource string, is shown before the binary MPX save runs.
	 */
	public final void exportMpxWithAlert(File file) {
        UiUtils.showSuppressibleMessage(((DocumentEditor)this.getFirstWindow()).getRootPane2(), FLRes.INSTANCE.getString("fl.export"), FLRes.INSTANCE.getString("fl.mpx.export.alert.message"), FLRes.loadIcon("AppIcon-64.png", FLRes.class), FLRes.INSTANCE.getString("fl.mpx.export.alert.key"), FLPreferenceData.class);
        BinarySaveHandler handler = new BinarySaveHandler(this);
        handler.save(this, file);
    }

	/**
	 * optionParameters is a bit set: 0x10000 asks for a settings dialog, and the low 8 bits are
	 * passed to that dialog.
	 */
	public final void exportWithScript(File exportFile, String codeSnippetName, int optionParameters, Object exportOptions) {
		if (exportOptions instanceof ExportOptions) {
			// Passing an ExportOptions object clears the dialog bit and saves those options; for
			// example, 0x10003 becomes 0x00003, so no dialog is shown.
			optionParameters &= 0xFFFEFFFF;
			ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), (ExportOptions)exportOptions);
		}
		if ((optionParameters & 0x10000) != 0x0) {
			// Without an options object, 0x10003 opens the dialog with 3; a cancelled dialog ends
			// the export, and an accepted result is cached and saved.
			ExportSettingsDialog settingsDialog = new ExportSettingsDialog(this, optionParameters & 0xFF);
			settingsDialog.setVisible(true);
			ExportOptions exportOptions2;
			if ((exportOptions2 = settingsDialog.getResult()) == null) {
				return;
			}
			this.exportSettings = exportOptions2;
			ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), this.exportSettings);
		}
		// The save chooser starts in the home directory, or at the model's last export path when
		// one exists.
		FileChooser saveChooser = AppContext.getInstance().createSaveChooser(((DocumentEditor)this.getFirstWindow()).getRootPane2(), System.getProperty("user.home"));
		String path = ((FLDocument)this.getModel()).getExportPath();
		if (path != null) {
			saveChooser.setDirectory(path);
		}
		saveChooser.showSave(((DocumentEditor)this.getFirstWindow()).getRootPane2());
		File file = saveChooser.getFile();
		if (file != null) {
			try {
				HashMap<String, Object> parameters;
				(parameters = new HashMap<String, Object>()).put("functiontocall", "exportDocument");
				// The script's exportDocument function receives the chosen file, and the export
				// path is updated only after the script returns without an IOException.
				parameters.put("functionparameters", new FilePathParameters(this, file));
				ScriptingManager.getManager().executeScript((FLDocument)this.getModel(), FLRes.INSTANCE.getResourceUrl("scripting/embed/" + codeSnippetName).openStream(), codeSnippetName, parameters);
				((FLDocument)this.getModel()).setExportPath(file.getPath());
			} catch (IOException ex) {
				((IOException) ex).printStackTrace();
			}
		}
	}
		
	/**
	 * Imports a project into a new document or into this one, as the options decide, and returns
	 * the chosen document.
	 */
	public final FLDocument openDocument(File xFile, PreferenceStore optionSet) {
		FLDocument projectDocument = null;
		try {
			// With no option set, an import dialog runs; options it accepts are saved to the
			// preferences node for FLPreferenceData's package.
			if (optionSet == null) {
				ImportSettingsDialog dlg = new ImportSettingsDialog(((DocumentEditor)this.getFirstWindow()).getFrame(), true);
				dlg.setVisible(true);
				if ((optionSet = dlg.getSavedPrefs()) != null) {
					FLApplication.getInstance();
					PreferenceStore.savePreferences(Preferences.userNodeForPackage(FLPreferenceData.class), optionSet);
				}
			}
			boolean importAsNewDoc = false;
			if (optionSet != null) {
				// Unboxing the NewDocument entry throws when the entry is missing; the catch below
				// swallows that, and the method returns null.
				importAsNewDoc = (Boolean)optionSet.get("NewDocument");
			}
			// A cancelled dialog leaves the options null, so the import goes into this document's
			// model with null options.
			if (importAsNewDoc) {
				projectDocument = (FLDocument)FLApplication.getApplication().newDocument();
			} else {
				projectDocument = (FLDocument)this.getModel();
			}
			// The project importer reads through saveWithHandler, filtered to all project types,
			// or reads xFile directly when one is given.
			saveWithHandler(new MpxjProjectImporter(projectDocument, optionSet), allProjectFileType, xFile);
		} catch (Exception ex) {
			// Import failures are ignored here.
		}
		// The chosen document is returned whether or not the import succeeded.
		return projectDocument;
	}
	
	/**
	 * Releases the backup preference listener that the constructor registered.
	 */
	@Override
    protected final void onDestroy() {
        FLPreferenceData.MakeBackupOnSave.removeListener(this.makeBackupListener);
    }

}
