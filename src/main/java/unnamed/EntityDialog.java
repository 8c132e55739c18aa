/*
 * A modal dialog that shows the document's custom symbols as icons in a wrapping list. The user
 * can import a chosen file as a new symbol or delete the selected symbols. Both actions go through
 * the FLDocument and then call updateList, which rebuilds the list data from the symbol manager,
 * so the list matches the document after each change.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lorrerel.app.AppRes;
import com.lorrerel.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Manage Custom Symbols: lists the document's custom symbols, imports an image or SVG file as a new
 * one, and deletes the selected ones.
 */
public final class EntityDialog extends JDialog {
	private static final Vector2i ICON_SIZE = new Vector2i(48, 32);

	private final FLDocument document;
	private final JList symbolList = new JList();

	public EntityDialog(Frame parent, FLDocument document) {
		super(parent, true);
		this.document = document;
		ResourceBundle bundle = FLRes.INSTANCE.bundle;
		setTitle(bundle.getString("fl.menu.manage.custom.symbols").replace("...", ""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		symbolList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of -1 lets Swing fit as many icons on a row as
		// the width allows, instead of using a fixed row count.
		symbolList.setVisibleRowCount(-1);
		symbolList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
				// Passing null as the value leaves the label text empty, so each cell shows only
				// its icon, while selection and focus colors still come from the default renderer.
				super.getListCellRendererComponent(list, null, index, selected, focused);
				// Each value is cast to Symbol, so the list must hold only symbols; updateList
				// fills it solely from the symbol manager.
				setIcon(((Symbol) value).toIcon(ICON_SIZE, 24.0));
				return this;
			}
		});
		updateList();

		JButton importButton = new JButton(bundle.getString("fl.command.import.symbol"));
		importButton.addActionListener(e -> importSymbol());
		JButton deleteButton = new JButton(bundle.getString("fl.command.delete"));
		deleteButton.addActionListener(e -> deleteSelected());
		JButton closeButton = new JButton(AppRes.INSTANCE.bundle.getString("app.close"));
		closeButton.addActionListener(e -> dispose());

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(importButton);
		buttons.add(deleteButton);
		buttons.add(closeButton);

		JScrollPane scrollPane = new JScrollPane(symbolList);
		scrollPane.setPreferredSize(new java.awt.Dimension(360, 220));
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	final void updateList() {
		// The list data is replaced as a whole, so any selection is cleared after every import or
		// delete.
		symbolList.setListData(new Vector(document.getSymbolManager().getSymbols()));
	}

	final void importSymbol() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// If the chooser is cancelled or closed, nothing is imported and the list is left
			// alone.
			document.importSymbolFromFile(chooser.getSelectedFile(), null);
			updateList();
		}
	}

	final void deleteSelected() {
		// Copies the selection before it changes. With nothing selected, the document is not
		// touched.
		Vector symbols = new Vector(symbolList.getSelectedValuesList());
		if (!symbols.isEmpty()) {
			document.removeSymbols(symbols);
			updateList();
		}
	}
}
