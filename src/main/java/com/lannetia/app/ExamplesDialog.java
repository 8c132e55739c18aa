/*
 * Lists the example documents found in the application's examples folder and lets the user pick
 * one; the caller reads the choice through getOpenedFile and getResult after the modal dialog
 * closes. Import is offered only when a document is passed in.
 */
package com.lannetia.app;

import com.lorrerel.app.AppRes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * File > Open Examples: lists the documents in the examples folder. Open (result 0) opens the
 * chosen one; with a document given, Import Domain (result 1) adds its domains to that document.
 */
public class ExamplesDialog extends JDialog implements ActionListener {
	private final JList list;
	private final File[] files;
	private final JButton openButton;
	private final JButton importButton;
	private File openedFile;
	private int result;

	public ExamplesDialog(Frame owner, FLDocument document) {
		super(owner, FLRes.INSTANCE.getString("fl.examples.title"), true);
		final String ext = "." + FLRes.INSTANCE.getString("fl.filetype.native.ext");
		File folder = FLApplication.getInstance().resolveLocalFile(FLRes.INSTANCE.getString("fl.examples.folder"), false);
		// Only files ending in the native extension are listed; a missing folder or a failed
		// listing gives an empty list instead of an error.
		File[] found = folder == null ? null : folder.listFiles(f -> f.getName().endsWith(ext));
		files = found == null ? new File[0] : found;
		// The files are sorted by path, and the names built below follow the same order, so the
		// index chosen in the list is used directly into files.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			// Drops the extension from the display name; for example, with ".xyz" the file
			// Demo.xyz is listed as Demo.
			names[i] = files[i].getName().substring(0, files[i].getName().length() - ext.length());
		}
		list = new JList(names);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		openButton = new JButton(FLRes.INSTANCE.getString("fl.examples.open"));
		importButton = new JButton(FLRes.INSTANCE.getString("fl.import.domain"));
		importButton.setVisible(document != null);
		JButton cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
		JPanel buttons = new JPanel();
		for (JButton button : new JButton[] { cancelButton, importButton, openButton }) {
			button.addActionListener(this);
			buttons.add(button);
		}
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(openButton);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int index = list.getSelectedIndex();
		// Cancel, or any source other than the two choice buttons, closes the dialog without a
		// choice and leaves openedFile null.
		if (e.getSource() != openButton && e.getSource() != importButton) {
			dispose();
		} else if (index >= 0) {
			openedFile = files[index];
			result = e.getSource() == importButton ? 1 : 0;
			dispose();
		}
	}

	/** The chosen example, or null when the dialog was cancelled. */
	public File getOpenedFile() {
		return openedFile;
	}

	/**
	 * The result means something only when getOpenedFile is not null; a cancelled dialog still
	 * reports 0.
	 */
	public int getResult() {
		return result;
	}
}
