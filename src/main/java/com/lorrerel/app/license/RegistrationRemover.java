/*
 * Removes a registration through a server request on a worker thread. startRemoval builds the
 * request URL from the owner ID and the key, connects, and starts a thread that runs run, which
 * parses the XML reply. An action element means success and clears the local registration; an
 * error element reports failure with the server's text; anything else reports a generic failure.
 * In both failure cases the user may confirm clearing the registration locally anyway.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;

import java.awt.Window;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.XmlUtils;

final class RegistrationRemover implements Runnable {
	final License manager;
	RemovalCallback callback;
	private Thread thread;
	private URLConnection connection;
	private Window window;

	RegistrationRemover(License mgr, RemovalCallback cb, Window wind) {
		manager = mgr;
		callback = cb;
		window = wind;
	}

	public final void run() {
		try {
			String ownerID;
			Object source = connection.getContent();
			Document doc = XmlUtils.parseStream((FilterInputStream) source);
			NodeList nodeList = doc.getElementsByTagName("action");
			if ((nodeList != null) && (nodeList.getLength() > 0)) {
				Node node = nodeList.item(0);
				ownerID = node.getTextContent().trim();
			} else {
				ownerID = null;
			}

			// Without a callback the reply is not acted on: control skips to the final
			// finishRemoval, and the local registration is left as it is.
			if (callback != null) {
				if (ownerID != null) {
					manager.clearRegistration();
					callback.removalSucceeded();
					License.finishRemoval(manager, null);
					return;
				}

				String error = null;
				nodeList = doc.getElementsByTagName("error");
				if ((nodeList != null) && (nodeList.getLength() > 0)) {
					Node node = nodeList.item(0);
					error = node.getTextContent().trim();
				}

				if (error != null) {
					callback.removalFailed();
					// Here finishRemoval runs before the confirmation dialog, while in the generic
					// failure path below it runs after.
					License.finishRemoval(manager, null);

					int reply = JOptionPane.showConfirmDialog(window, error, "", JOptionPane.OK_CANCEL_OPTION);

					if (reply == JOptionPane.OK_OPTION) {
						manager.clearRegistration();
					}

					return;
				}
			}
		} catch (IOException e) {
		}

		if (callback != null) {
			callback.removalFailed();

			int reply = JOptionPane.showConfirmDialog(window, AppRes.INSTANCE.getString("app.unable.to.remove.reg.from.server"), "", JOptionPane.OK_CANCEL_OPTION);

			if (reply == JOptionPane.OK_OPTION) {
				manager.clearRegistration();
			}
		}
		License.finishRemoval(manager, null);
	}

	final boolean startRemoval(String key, String ownerID) {
		boolean result = false;

		try {
			manager.getActiveDialog();
			// No server address is configured, so this always fails and leaves result false.
			String url = ((URL) null).toString();

			url += "?remove=" + ownerID + "&key=" + key;

			URL registerURL = new URL(url);
			connection = registerURL.openConnection();
			connection.connect();
			thread = new Thread(this);
			thread.start();

			result = true;
		} catch (Exception e) {
		}

		return result;
	}
}
