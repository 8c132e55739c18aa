/*
 * Binds a document to the file that stores it and does the file-level work of choosing, locking,
 * saving and opening. File choices go through AppContext's choosers, and the last used directory
 * is kept in user Preferences. An exclusive lock on the current file is recorded in the shared
 * openFiles map, so save dialogs refuse any file a DataFile currently holds. setFile, createFile
 * and resolveSaveFile release the old lock before switching files and lock afterwards.
 * saveDocument writes through a Persistable into a temporary file that is renamed over the target,
 * and it restores the previous file on failure.
 */
package com.lorrerel.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ExceptionMessages;
import com.lorrerel.ResourceHelper;

import unnamed.FileChooser;

public class DataFile {
	/**
	 * Shared by all instances. It counts the untitled names handed out, so the first name is the
	 * plain untitled name and later ones are numbered.
	 */
	private static int instanceCount = 0;

	public static final String untitledName = UIRes.INSTANCE.getString("untitled");
	private static ResourceHelper resources = UIRes.INSTANCE;

	/**
	 * Maps each locked File to the DataFile that holds it. lockFile adds entries, unlockFile
	 * removes them, and chooseSaveFile rejects any file found here. File.equals compares
	 * pathnames, so the same file reached by another path is a separate key.
	 */
	private static HashMap openFiles = new HashMap();
	private static boolean lockingByDefault = true;

	private String name;
	private File file;
	private DocumentInfo documentType;
	private boolean keepBackup;
	private FileLock fileLock;
	private RandomAccessFile lockFileHandle;
	/**
	 * The file the lock covers, kept apart from file because resolveSaveFile reassigns file before
	 * calling unlockFile, which must remove the old key.
	 */
	private File lockedFile;
	private boolean locking = lockingByDefault;

	public static final String ioErrorTitle = resources.getString("ioErrorTtl");

	private static PrintStream debugLog = null;

	private static Preferences preferences = Preferences.userNodeForPackage(DataFile.class);

	static {
		if (debugLog != null) {
			try {
				debugLog = new PrintStream(new FileOutputStream("DataFileDebug.txt"));
			} catch (IOException ex) {
			}
		}
	}

	public DataFile(String name, DocumentInfo documentType) {
		this.name = name;
		this.documentType = documentType;
	}

	private DataFile(String name, String documentExtension, String documentDescription) {
		this(name, new DocumentInfo(documentExtension, documentDescription));
	}

	private static File getDefaultDirectory() {
		// Falls back to the user's home directory when nothing is stored; the stored path is not
		// checked for existence.
		String defaultDirectoryName = preferences.get("DataFile.Preferences", System.getProperty("user.home"));
		File dir = new File(defaultDirectoryName);
		return dir;
	}

	private static void rememberDirectory(File defaultDirectory) {
		assert defaultDirectory.exists();
		preferences.put("DataFile.Preferences", defaultDirectory.getPath());
	}

	public final void disableLocking(boolean shouldDisable) {
		locking = false;
	}

	public final boolean hasChanges() {
		return documentType.hasTemplate();
	}

	public final boolean canOpen(File file) {
		return documentType.matchesTemplate(file);
	}

	/**
	 * The new DataFile gets a DocumentInfo rebuilt from this one's template extension and
	 * description, and it starts with no file and no lock.
	 */
	public final DataFile withName(String fileName) {
		return new DataFile(fileName, this.documentType.getTemplateExtension(), this.documentType.getTemplateDescription());
	}

	@Nullable
	public final File resolveFile(JRootPane rootPane, File knownFile) {
		// Prompts only while no file is set. A cancelled dialog leaves file null, so the next call
		// prompts again. When knownFile is given, it sets where the chooser starts.
		if (file == null) {
			if (knownFile != null) {
				file = chooseOpenFileAt(rootPane, documentType, knownFile);
			} else {
				file = chooseOpenFile(rootPane, documentType);
			}
		}
		return file;
	}

	public final void lockFile() {
		if (!AppContext.getInstance().isLockingEnabled()) {
			return;
		}

		// Locks only an existing file while no lock is already held. The application-wide switch
		// is checked before the per-instance flag, and the channel lock() call blocks until it
		// gets an exclusive lock.
		if (locking && fileLock == null && file != null && file.exists()) {
			try {
				if (debugLog != null) {
					debugLog.println("Locking " + file.getAbsolutePath());
				}
				lockFileHandle = new RandomAccessFile(file, "rw");
				fileLock = lockFileHandle.getChannel().lock();
				lockedFile = file;
				openFiles.put(lockedFile, this);
			} catch (Exception e) {
				if (debugLog != null) {
					debugLog.println("Lock failed!!!!");
				}
				// On failure the handle is closed and the document goes on unlocked, with no
				// openFiles entry.
				if (lockFileHandle != null) {
					try {
						lockFileHandle.close();
					} catch (IOException ex1) {
					}
				}
				lockFileHandle = null;
			}
		} else {
			if (debugLog != null) {
				debugLog.println("Lock ignored");
			}
		}
	}

	public final void unlockFile() {
		if (!AppContext.getInstance().isLockingEnabled()) {
			return;
		}

		// The fields and the openFiles entry are cleared even when release or close throws.
		if (fileLock != null) {
			if (debugLog != null) {
				debugLog.println("Unlocking " + lockedFile.getAbsolutePath());
			}
			try {
				fileLock.release();
				lockFileHandle.close();
			} catch (IOException ex) {
				if (debugLog != null) {
					debugLog.println("Exception in Unlock");
				}
			}
			fileLock = null;
			lockFileHandle = null;
			openFiles.remove(lockedFile);
		} else {
			if (debugLog != null) {
				debugLog.println("Unlock ignored");
			}
		}
	}

	@Nullable
	public static File chooseOpenFile(JRootPane parent, DocumentInfo documentType) {
		DocumentFilter filter = new DocumentFilter(documentType);
		File directory;
		directory = getDefaultDirectory();
		File result = runFileChooser(parent, filter, directory);
		return result;
	}

	@Nullable
	public static File chooseOpenFileAt(JRootPane parent, DocumentInfo info, File knownFile) {
		DocumentFilter filter = new DocumentFilter(info);
		return runFileChooser(parent, filter, knownFile);
	}

	/**
	 * The wait cursor stays up while the chooser is open and is removed in finally, even if the
	 * chooser throws. Cancelling, or picking a file that doesn't exist, returns null and leaves
	 * the remembered directory unchanged.
	 */
	@Nullable
	private static File runFileChooser(JRootPane parent, DocumentFilter filter, File directory) {
		FileChooser fileChooser = AppContext.getInstance().createOpenChooser(parent, directory.getAbsolutePath());

		fileChooser.setFilter(filter);
		try {
			if (parent != null) {
				CursorManager.showWaitCursor(parent);
			}
			fileChooser.showOpen(parent);
			File selectedFile = fileChooser.getFile();
			if (selectedFile == null || !selectedFile.exists()) {
				return null;
			}
			File newDirectory;
			if ((newDirectory = selectedFile.getParentFile()).isDirectory()) {
				rememberDirectory(newDirectory);
			}
			return selectedFile;
		} finally {
			if (parent != null) {
				CursorManager.hideWaitCursor(parent);
			}
		}
	}

	public static void showIOError(IOException ioe) {
		String message = ioe.getMessage();
		JOptionPane.showMessageDialog(null, message, ioErrorTitle, JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Exception e) {
		String message = e.getMessage();
		// An exception with no message shows its class instead, for example "class
		// java.lang.NullPointerException".
		if (message == null || message.length() == 0) {
			message = e.getClass().toString();
		}

		JOptionPane.showMessageDialog(null, message, resources.getString("ioUnknownError"), JOptionPane.ERROR_MESSAGE);
	}

	private static void showSaveError(Throwable e) {
		String message = e.getMessage();
		JOptionPane.showMessageDialog(null, message, resources.getString("ioSaveErrorTtl"), JOptionPane.ERROR_MESSAGE);
	}

	public final void setFile(File file) {
		// Unlocking first moves the lock and its openFiles entry to the new file; passing null
		// only releases the old lock.
		unlockFile();
		this.file = file;
		lockFile();
	}

	public final void createFile(File file) throws IOException {
		unlockFile();
		// The file is created empty when absent, because lockFile only locks files that exist.
		if (!file.exists()) {
			file.createNewFile();
		}
		this.file = file;
		lockFile();
	}

	public final File getFile() {
		return this.file;
	}

	@Nullable
	private File chooseSaveLocation(JRootPane rootPane, File curFile) {
		return chooseSaveFile(rootPane, curFile, this.documentType);
	}

	@Nullable
	public static File chooseNewFile(JRootPane rootPane, String fileName, DocumentInfo docInfo) {
		File dir = getDefaultDirectory();
		File curFile = new File(dir, fileName);
		return chooseSaveFile(rootPane, curFile, docInfo);
	}

	/**
	 * Shows the save chooser until the choice is acceptable. It returns null on cancel; otherwise
	 * it returns a file that exists or may be created, with the primary extension added when the
	 * name has no dot.
	 */
	@Nullable
	public static File chooseSaveFile(JRootPane jrp, File curFile, DocumentInfo docType) {
		File dir;
		if (curFile == null) {
			dir = getDefaultDirectory();
		} else {
			dir = curFile.getParentFile();
		}

		// When there is no parent path, the chooser starts in the home directory, and curFile is
		// moved there under the same name.
		if (dir == null) {
			dir = new File(System.getProperty("user.home"));
			if (curFile != null) {
				try {
					curFile = new File(dir.getCanonicalPath() + File.separator + curFile.getName());
				} catch (IOException ex) {
				}
			}
		}

		boolean fileOK = false;
		File oldFile = curFile;
		FileChooser fileChooser = AppContext.getInstance().createSaveChooser(jrp, dir.getAbsolutePath());
		fileChooser.setFile(curFile);

		File newDir;
		// Each pass resets the directory to the original file's folder and reapplies the filter
		// before showing the dialog again.
		do {
			if (oldFile != null) {
				fileChooser.setDirectory(oldFile.getParent());
			}

			if (docType != null) {
				DocumentFilter filter = new DocumentFilter(docType);
				fileChooser.setFilter(filter);
			}

			fileChooser.showSave(jrp);
			curFile = fileChooser.getFile();

			if (debugLog != null) {
				debugLog.println("getSelectedFile result: " + curFile);
			}

			if (curFile == null) {
				return null;
			}

			newDir = curFile.getParentFile();
			String fileName = curFile.getName();

			// A file that any DataFile has locked, this one included, is refused, and the chooser
			// is reset to the original file.
			if (openFiles.containsKey(curFile)) {
				if (debugLog != null) {
					debugLog.println("containsKey: " + curFile);
				}

				String basicMessage = resources.formatString("ioDocumentOpenP", new String[]{fileName});
				JOptionPane.showMessageDialog(jrp, basicMessage, ioErrorTitle, JOptionPane.ERROR_MESSAGE);
				fileChooser.setFile(oldFile);
			} else {
				// indexOf finds the first dot, so a name like "v1.2draft" already counts as having
				// an extension.
				int dotPos = fileName.indexOf('.');
				if (dotPos < 0) {
					assert docType != null;
          String primaryExtension = docType.getPrimaryExtension();
          curFile = new File(newDir, fileName + primaryExtension);
					fileName = curFile.getName();
				}

				if (curFile.exists()) {
					if (AppContext.getInstance().allowsOverwrite()) {
						fileOK = true;
					} else {
						String message = resources.formatString("ioFileExistsCnfP", new String[]{fileName});
						// Choosing No, or closing the dialog, loops back to the chooser; only
						// Cancel gives up.
						int result = JOptionPane.showConfirmDialog(jrp, message);
						if (result == JOptionPane.YES_OPTION) {
							fileOK = true;
						} else if (result == JOptionPane.CANCEL_OPTION) {
							return null;
						}
					}
				} else {
					newDir = curFile.getParentFile();
					// A missing folder shows an error and loops. Otherwise the file is created
					// empty when the document type allows it, and a creation failure shows the
					// error and loops.
					if (newDir == null || !newDir.exists()) {
						String dirName;
						if (newDir == null) {
							dirName = curFile.getAbsolutePath();
						} else {
							dirName = newDir.getAbsolutePath();
						}

						JOptionPane.showMessageDialog(jrp, resources.formatString("ioDirNotFoundP", new String[]{dirName}), ioErrorTitle, JOptionPane.ERROR_MESSAGE);
					} else {
						if (!curFile.exists()) {
							try {
								if (docType.isSaveFileEnabled()) {
									curFile.createNewFile();
								}
								fileOK = true;
							} catch (IOException ex) {
								JOptionPane.showMessageDialog(jrp, ex.getMessage(), ioErrorTitle, JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			}
		}
		while (!fileOK);

		if (newDir.isDirectory()) {
			rememberDirectory(newDir);
		}

		return curFile;
	}

	/**
	 * Picks where a save goes. An untitled document starts the chooser at its untitled name in the
	 * default directory. A file matching an expired format or template is offered again under its
	 * base name with the primary extension, so "plan.old" becomes "plan" plus that extension.
	 * forceNew reopens the chooser on the current file. A SecurityException is shown with its
	 * class name, and the method then returns null.
	 */
	private File resolveSaveFile(JRootPane rootPane, boolean forceNew) {
		CursorManager.showWaitCursor(rootPane);
		try {
			// never runs; keeps the IOException handler below valid
			if (false) {
				throw new IOException();
			}
			if (file == null) {
				assignUntitledName();
				file = chooseSaveLocation(rootPane, new File(getDefaultDirectory(), name));
			} else if (file != null && documentType.matchesExpired(file) || documentType.matchesExpiredTemplate(file)) {
				StringBuilder builder = new StringBuilder(file.getName());
				int dotPos = builder.lastIndexOf(".");
				String primaryExtension = documentType.getPrimaryExtension();
				if (dotPos >= 0) {
					builder.replace(dotPos, builder.length(), primaryExtension);
				} else {
					builder.append(primaryExtension);
				}

				file = chooseSaveLocation(rootPane, new File(file.getParent(), builder.toString()));
			} else if (forceNew) {
				file = chooseSaveLocation(rootPane, file);
			}

			// Relocking moves the lock to the chosen file. After a cancelled chooser file is null,
			// so nothing is locked and null is returned.
			unlockFile();
			lockFile();
		} catch (IOException ioe) {
			showIOError(ioe);
			return null;
		} catch (SecurityException se) {
			JOptionPane.showMessageDialog(null, se.getClass().getName() + '\n' + se.getMessage(), resources.getString("ioSecurityErrorTtl"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			CursorManager.hideWaitCursor(rootPane);
		}

		return file;
	}

	public final boolean saveDocument(RootPaneContainer rootPaneContainer, boolean forceNew, Persistable serializable) {
		File targetFile;
		File backupFile;
		// Kept so every failure path can point the document back at the file it had before the
		// save.
		File oldFile = file;
		if ((targetFile = resolveSaveFile(rootPaneContainer.getRootPane(), forceNew)) != null) {
			try {
				try {
					CursorManager.showWaitCursor(rootPaneContainer);
					// The lock is released before the target is renamed and rewritten, and it is
					// taken again once the write succeeds.
					unlockFile();
					boolean keepBackup = this.keepBackup;
					assert !targetFile.isDirectory();
					assert targetFile.exists();
					backupFile = null;

					// Only a non-empty target is backed up. "map.xml" is renamed to
					// "map.backup.xml", and a name without a dot just gets ".backup" appended. An
					// empty target, such as one the chooser has just created, has nothing to keep.
					if (targetFile.length() > 0) {
						String targetFileName = targetFile.getName();
						int dotPos = targetFileName.lastIndexOf('.');
						String backupFileName;
						if (dotPos >= 0) {
							backupFileName = targetFileName.substring(0, dotPos) + ".backup" + targetFileName.substring(dotPos);
						} else {
							backupFileName = targetFileName + ".backup";
						}

						backupFile = new File(targetFile.getParentFile(), backupFileName);

						if (backupFile.exists()) {
							backupFile.delete();
						}

						targetFile.renameTo(backupFile);
					}

					// Writing to a temporary file in the target's own folder means a failed write
					// leaves no half-written target, and the final rename stays within one
					// directory.
					File tempFile = File.createTempFile("dcd", null, targetFile.getParentFile());
					OutputStream os = null;

					try {
						os = new BufferedOutputStream(new FileOutputStream(tempFile));
						serializable.write3(os);
						os.close();
						os = null;
						boolean result = tempFile.renameTo(targetFile);
						// When the rename fails, the target is deleted and the rename is tried
						// once more before an IOException is thrown.
						if (!result) {
							targetFile.delete();
							result = tempFile.renameTo(targetFile);
							if (!result) {
								throw new IOException("Unable to rename temporary file");
							}
						}

						if (!keepBackup && backupFile != null) {
							backupFile.delete();
						}
					} catch (IOException ioe) {
						throw ioe;
					} catch (Exception writeError) {
						// A non-I/O failure is wrapped in an IOException with a described message,
						// so the outer handler treats it as a save error.
						IOException wrapped = new IOException(ExceptionMessages.describe(writeError));
						wrapped.initCause(writeError);
						throw wrapped;
					} finally {
						if (os != null) {
							os.close();
						}
					}

					lockFile();
				} finally {
					CursorManager.hideWaitCursor(rootPaneContainer);
				}
				return true;
			} catch (IOException ioe) {
				// An I/O failure reports the error, reattaches the old file and returns false.
				// Other exceptions and errors print a trace, report, and fall through to the same
				// restore below.
				showSaveError(ioe);
				setFile(oldFile);
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				showSaveError(e);
			} catch (Error e) {
				e.printStackTrace();
				showSaveError(e);
			}
		}

		setFile(oldFile);
		return false;
	}

	/**
	 * Reads sourceFile into serializable. When fileRequiringLock is true, the file first becomes
	 * this document's file, but lockFile is not called. Each failure shows a dialog and returns
	 * false. A failure while closing the stream is shown, but the method still returns true.
	 */
	public final boolean openDocument(File sourceFile, Persistable serializable, boolean fileRequiringLock) {
		InputStream is = null;

		try {
			if (fileRequiringLock) {
				file = sourceFile;
			}
			is = new BufferedInputStream(new FileInputStream(sourceFile));
			serializable.read(is);
		} catch (FileNotFoundException exception) {
			FileNotFoundException fnfe = exception;
			fnfe.printStackTrace();
			String filePath = "";
			if (sourceFile != null) {
				filePath = sourceFile.getAbsolutePath();
			}

			JOptionPane.showMessageDialog(null, resources.formatString("ioFileNotFoundP", new String[]{filePath}), ioErrorTitle, JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			showIOError(ioe);
			return false;
		} catch (Exception e) {
			showError(e);
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					showIOError(ioe);
				}
			}
		}

		return true;
	}

	public final String getDisplayName() {
		if (file == null) {
			assignUntitledName();
			return name;
		}
		return file.getName();
	}

	public final String getFilePath() {
		// Returns null both when no file is set and when the canonical path can't be resolved.
		if (file != null) {
			try {
				return file.getCanonicalPath();
			} catch (IOException ex) {
				return null;
			}
		}
		return null;
	}

	private void assignUntitledName() {
		// Only the first untitled document in the process gets the bare name. Later ones are
		// formatted with the shared count, so the second gets number 1.
		if (name == null) {
			if (instanceCount == 0) {
				instanceCount++;
				name = untitledName;
			} else {
				name = UIRes.INSTANCE.formatString("untitled-n", untitledName, Integer.toString(instanceCount++));
			}
		}

		// A name with no dot gets the primary extension appended.
		if (name.indexOf(".") < 0 && documentType != null) {
			name += documentType.getPrimaryExtension();
		}
	}

	public final void setKeepBackup(boolean shouldKeepBackup) {
		keepBackup = shouldKeepBackup;
	}
}
