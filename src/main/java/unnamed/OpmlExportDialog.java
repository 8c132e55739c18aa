/*
 * Modal dialog over the editor frame that lets the user choose the OPML export direction, whether
 * to include the equation, and whether to use Unicode. It seeds three Boolean flags from the
 * controller's import settings and shows them in two combo boxes and a checkbox. Listeners keep
 * the flags current as the user edits. OK copies the flags into a new OpmlExportOptions map, which
 * getExportOptions returns; Cancel or closing the window leaves that map null. Both buttons close
 * the dialog by posting WINDOW_CLOSING, which disposes it.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.FixedWidthPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class OpmlExportDialog extends JDialog {
	/**
	 * Also read by the Direction and Unicode enums for their labels; it is loaded once in the
	 * static block below.
	 */
	static ResourceBundle bundle;
	private FLDocumentController application;
	private JComboBox directionBox;
    private JComboBox unicodeBox;
    private JButton okButton;
	private JButton cancelButton;
	/**
	 * Stays null until OK is pressed.
	 */
	OpmlExportOptions exportOptions = null;
    /**
     * Current choices, changed by the listeners while the user edits and copied into exportOptions
     * on OK.
     */
    Boolean forward;
	Boolean unicode;
	Boolean includeEquation;
    /**
     * Package-private so that IncludeEquationAction can read its state.
     */
    JCheckBox equationBox;


	static {
		bundle = FLRes.describeCaller().bundle;
	}


	public OpmlExportDialog(FLDocumentController controller) {
		// Modal and owned by the editor's frame, so the owner is blocked while the dialog is
		// shown.
		super(((DocumentEditor)controller.getEditor()).getFrame(), true);
		application = controller;
        // Values are cast to String, so the map must hold the String forms written by
        // loadPreferences or readPreferencesInto. Boolean.parseBoolean yields true only for "true"
        // in any letter case, so an absent key reads as false.
        OpmlExportOptions options = application.getImportSettings();
        Object forwardObj = options.get("OPMLExportForward");
        forward = Boolean.parseBoolean((String) forwardObj);
        if (forward == null) {
            forward = false;
        }
        Object unicodeObj = options.get("OPMLExportUnicode");
        unicode = Boolean.parseBoolean((String) unicodeObj);
        if (unicode == null) {
            unicode = true;
        }
        Object akObj = options.get("OPMLExportIncludeEquation");
        includeEquation = Boolean.parseBoolean((String) akObj);
        if (includeEquation == null) {
            includeEquation = true;
        }
        // The WINDOW_CLOSING events posted by the OK and Cancel listeners therefore dispose the
        // dialog.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
		Box vb = new Box(BoxLayout.Y_AXIS);

		directionBox = new FixedWidthPanel(20, (FLDocument) application.getDocument());
		directionBox.addItem(Direction.FORWARD);
		directionBox.addItem(Direction.REVERSE);
		// The initial selection mirrors the loaded flag. It is set before the listener is
		// attached, so it does not call back into the dialog.
		directionBox.setSelectedItem(forward ? Direction.FORWARD : Direction.REVERSE);
		directionBox.addActionListener(new DirectionListener(this));

		unicodeBox = new FixedWidthPanel(20, (FLDocument) application.getDocument());
		unicodeBox.addItem(Unicode.YES);
		unicodeBox.addItem(Unicode.NO);
		unicodeBox.setSelectedItem(unicode ? Unicode.YES : Unicode.NO);
		unicodeBox.addActionListener(new UnicodeListener(this));


        equationBox = new JCheckBox(new IncludeEquationAction(this));
        // The flag is already set, so only the checkbox display needs to match it.
        equationBox.setSelected(includeEquation);


        // In GridBagLayout, REMAINDER ends a row and RELATIVE makes a cell the next-to-last one.
        // The first row is therefore label, combo box, trailing label; each later row is a label
        // with gridwidth 1 followed by its control.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        JPanel row = new JPanel(gbl);
        JLabel label = new JLabel(bundle.getString("fl.opml.direction.1") + ": ", SwingConstants.RIGHT);
        gbl.setConstraints(label, c);
        row.add(label);
        c.gridwidth = GridBagConstraints.RELATIVE;
        gbl.setConstraints(directionBox, c);
        row.add(directionBox);
        label = new JLabel(" " + bundle.getString("fl.opml.direction.2"), SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(label, c);
        row.add(label);
		// The strut keeps the REMAINDER width and so fills a row of its own, leaving a 4-pixel gap
		// between rows.
		Component filler3 = Box.createVerticalStrut(4);
		gbl.setConstraints(filler3, c);
		row.add(filler3);
        label = new JLabel(bundle.getString("fl.opml.include.equation") + ": ", SwingConstants.RIGHT);
        // Reset to 1 because c still holds REMAINDER from the previous row.
        c.gridwidth = 1;
        gbl.setConstraints(label, c);
        row.add(label);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(equationBox, c);
        row.add(equationBox);
		Component filler4 = Box.createVerticalStrut(4);
		gbl.setConstraints(filler4, c);
		row.add(filler4);
        label = new JLabel(bundle.getString("fl.opml.unicode") + ": ", SwingConstants.RIGHT);
        c.gridwidth = 1;
        gbl.setConstraints(label, c);
        row.add(label);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(unicodeBox, c);
        row.add(unicodeBox);

		UiUtils.addCentered(vb, row);

		// Glue pushes Cancel and OK to the right, with 10 pixels between them.
		Box hb = new Box(BoxLayout.X_AXIS);
		okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
		okButton.addActionListener(new OkListener(this));
		cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
		cancelButton.addActionListener(new CancelListener2(this));
		hb.add(Box.createHorizontalGlue());
		hb.add(cancelButton);
		hb.add(Box.createHorizontalStrut(10));
		hb.add(okButton);
		MiscUtils.setPadding(hb, 8, 0, 0, 0);
		UiUtils.addCentered(vb, hb);

		setTitle(bundle.getString("fl.opml.export.settings"));
        add(vb, BorderLayout.CENTER);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		AppRes.applyTo(this);		
		// The dialog is packed before centering, so its final size is known when it is centered.
		pack();
		UiUtils.centerOnScreen(this);
		setResizable(false);
	}
	
	/**
	 * Null unless the user confirmed with OK.
	 */
	public final OpmlExportOptions getExportOptions() {
		return exportOptions;
	}
			
}
