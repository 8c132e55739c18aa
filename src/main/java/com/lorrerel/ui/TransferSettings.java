/*
 * Drag-and-drop flags, a TransferHandler and a drop-action setter that implementors expose.
 */
package com.lorrerel.ui;

import javax.swing.TransferHandler;

public interface TransferSettings {
	public boolean isDragEnabled();
	public boolean isDropEnabled();
	public boolean isDropSupported();
	public TransferHandler getTransferHandler();

	public void setDropAction(int action);
}
