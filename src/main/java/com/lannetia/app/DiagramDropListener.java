/*
 * Accepts a file list dropped on a window as a copy and opens each file through the application,
 * in list order.
 */
package com.lannetia.app;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Opens the files dropped onto an editor's window, each as its own document.
 */
final class DiagramDropListener extends DropTargetAdapter {

	DiagramDropListener(DocumentEditor editor, DropTarget target) {
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// Any drop that is not a file list is rejected before anything is read.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			for (Object file : (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
				FLApplication.getInstance().openFile((File) file);
			}
			event.dropComplete(true);
		} catch (Exception e) {
			e.printStackTrace();
			event.dropComplete(false);
		}
	}
}
