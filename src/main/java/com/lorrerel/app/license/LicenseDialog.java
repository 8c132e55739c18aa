/*
 * Shows the license agreement page in a scrolling HTML pane, with buttons that depend on modality.
 * A modal dialog offers Accept, which hides and disposes it, and Decline, which quits; closing it
 * also quits. A modeless dialog offers only OK, which posts a window-closing event that
 * DISPOSE_ON_CLOSE turns into disposal. showIfNotAccepted checks the user and system preferences
 * and shows the modal dialog when neither records acceptance.
 */
package com.lorrerel.app.license;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public final class LicenseDialog extends JDialog {
	private JButton acceptButton;
	private JButton declineButton;
	private JButton okButton;

	public LicenseDialog(Frame owner, boolean modal) {
		super(owner, modal);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.getContentPane().setLayout(new BorderLayout(8, 8));

		MiscUtils.setUniformPadding((JComponent) this.getContentPane(), 16);

		// buildContent must run before the default-button check below, because it is what creates
		// okButton, and only in the modeless case; it reads isModal(), which the super call has
		// already set.
		JComponent content = this.buildContent();
		this.add(content, BorderLayout.CENTER);

		if (okButton != null) {
			getRootPane().setDefaultButton(okButton);
		}

		AppRes.applyTo(this);

		// Only the modal dialog gets the exit listener, so closing it from the title bar ends the
		// application just as Decline does.
		if (modal) {
			this.addWindowListener(new ExitOnCloseAdapter(this));
		}

		this.pack();

		UiUtils.centerOnScreen(this);
	}

	private JComponent buildContent() {
		Box contentBox = new Box(BoxLayout.Y_AXIS);

		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(new HyperlinkOpener(this));

		URL url = AbstractApplication.findLocalizedFile("license", "html");
		// A missing or unreadable license page is only logged; the dialog still opens, with an
		// empty pane.
		if (url != null) {
			try {
				editorPane.setPage(url);
			} catch (IOException ex) {
				System.err.println("Attempted to read a bad URL: " + url);
			}
		} else {
			System.err.println("Couldn't find file: license/(language).html");
		}

		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(640, 480));
		editorScrollPane.setMinimumSize(new Dimension(10, 10));

		UiUtils.addCentered(contentBox, editorScrollPane);

		JComponent buttons = null;

		Box buttonsBox = new Box(BoxLayout.X_AXIS);

		if (isModal()) {
			acceptButton = new JButton(AppRes.INSTANCE.getString("app.accept"));
			ActionListener acceptListener = new AcceptListener(this);
			acceptButton.addActionListener(acceptListener);

			declineButton = new JButton(AppRes.INSTANCE.getString("app.decline"));
			ActionListener declineListener = new DeclineListener(this);
			declineButton.addActionListener(declineListener);

			buttonsBox.add(Box.createHorizontalGlue());
			buttonsBox.add(acceptButton);
			buttonsBox.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonsBox.add(declineButton);
			buttonsBox.add(Box.createHorizontalGlue());
		} else {
			okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
			ActionListener okListener = new CloseEventListener(this);
			okButton.addActionListener(okListener);

			buttonsBox.add(Box.createHorizontalGlue());
			buttonsBox.add(okButton);
			buttonsBox.add(Box.createHorizontalGlue());
		}
		buttons = buttonsBox;

		MiscUtils.setPadding(buttons, 8, 0, 0, 0);

		UiUtils.addCentered(contentBox, buttons);

		this.setTitle(AppRes.INSTANCE.getString("app.license.agreement.title"));

		return contentBox;
	}

	public static void showIfNotAccepted(Class appClass) {
		Preferences userPrefsNode = Preferences.userNodeForPackage(appClass);
		String result = userPrefsNode.get("license accepted", "");
		// The user node is checked first; the system node is read only when the user node does not
		// hold "Yes".
		if (!result.equals("Yes")) {
			Preferences systemPrefsNode = Preferences.systemNodeForPackage(appClass);
			result = systemPrefsNode.get("license accepted", "");
			if (!result.equals("Yes")) {
				LicenseDialog ld = new LicenseDialog(null, true);
				ld.setVisible(true);
			}

			// Reached only after the modal dialog returns through Accept, since Decline and
			// closing both exit. It is also written when only the system node held "Yes", which
			// copies the acceptance into the user node.
			userPrefsNode.put("license accepted", "Yes");
		}
	}
}
