/*
 * Shows the registration state of a License and lets the user enter or remove a key. updateText
 * derives the summary, the detail text, the read-only license text and the Remove button state
 * from the manager, and refresh reruns it and repacks after any change. showEntryDialog opens a
 * separate entry form; its listeners report results back through checkKeyWithName, setError and
 * the shared errorLabel and pendingRequest fields. The country and state combos are static, so
 * every dialog shares them.
 */
package com.lorrerel.app.license;

import com.lorrerel.CharSequences;
import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.StatesRes;
import com.lorrerel.ui.FormPanel;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.Document;

final class RegistrationDialog extends JDialog {
	final License manager;
	private final KeyTransformer keyTransformer;
	/**
	 * Selects between the short owner/key form and the long form with address fields; it also
	 * sizes licenseText to 3 rows instead of 2, to fit the extra license-key line.
	 */
	final boolean fullForm;
	private JLabel summaryLabel;
	private JLabel detailLabel;
	/**
	 * Created anew by each showEntryDialog call; before that it is null, which makes setError do
	 * nothing.
	 */
	JLabel errorLabel;
	private JTextArea licenseText;
	JButton enterButton;
	JButton removeButton;
	JButton activateButton;
	JButton closeButton;
	/**
	 * labelKeys, fieldNames, fieldTypes and fieldMaxLengths are parallel arrays indexed by field
	 * number 0 to 9; for example, index 5 is the zip field, labelled by app.zip.postal.code and
	 * capped at 16 characters. Indices 4, 6 and 9 get a combo or a checkbox instead, so addField
	 * and its length cap are not used for them.
	 */
	static final String labelKeys[] = { "app.company", "app.street.address1", "app.street.address2", "app.city", "app.state.province", "app.zip.postal.code", "app.country", "app.phone", "app.email.address", "app.newsletter" };
	static final String fieldNames[] = { "company", "adr1", "adr2", "city", "state", "zip", "country", "phone", "email", "news" };
	static final int fieldTypes[] = { 0, 0, 0, 0, 2, 0, 2, 0, 0, 1 };
	static final int fieldMaxLengths[] = { 255, 255, 255, 255, 255, 16, 0, 255, 255, 0 };
	/**
	 * The request still in progress, if any; CancelListener checks it to restore the cursor when
	 * the user cancels.
	 */
	LicenseServerRequest pendingRequest;
	private static JComboBox countryCombo;
	private static JComboBox stateCombo;

	RegistrationDialog(Frame frame, boolean modal, License mgr, Icon icon) {
		super(frame, modal);
		manager = mgr;
		keyTransformer = manager != null ? manager.getActiveDialog() : null;
		fullForm = false;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
		JLabel iconLabel = null;
		if (icon != null) {
			iconLabel = new JLabel(icon);
			iconLabel.setVerticalAlignment(JLabel.TOP);
			add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
		}

		Box box = new Box(BoxLayout.Y_AXIS);
		summaryLabel = new JLabel();
		Font font = summaryLabel.getFont();
		font = font.deriveFont(Font.BOLD);
		summaryLabel.setFont(font);
		MiscUtils.setPadding(summaryLabel, 0, 0, 8, 0);
		UiUtils.addCentered(box, summaryLabel);

		detailLabel = new JLabel();
		MiscUtils.setPadding(detailLabel, 0, 0, 8, 0);
		UiUtils.addCentered(box, detailLabel);

		// Two rows fit the short license text (owner and expiry); three fit the full one, which
		// adds the key.
		licenseText = new JTextArea(fullForm ? 3 : 2, 15);
		licenseText.setEditable(false);
		Border border = UIManager.getBorder("TextField.border");
		MiscUtils.addBorder(licenseText, border);
		licenseText.setEditable(false);
		licenseText.setWrapStyleWord(true);
		UiUtils.addCentered(box, licenseText);

		Box buttonBox = new Box(BoxLayout.X_AXIS);
		removeButton = new JButton(AppRes.INSTANCE.getString("app.remove.registration"));
		// updateText sets this again, so each refresh keeps the button in step with the license
		// state.
		removeButton.setEnabled(manager.isLicensed());
		ActionListener removeListener = new RemoveListener(this);
		removeButton.addActionListener(removeListener);
		buttonBox.add(removeButton);
		enterButton = new JButton(AppRes.INSTANCE.getString("app.enter.registration"));
		ActionListener registerListener = new EnterListener(this);
		enterButton.addActionListener(registerListener);
		buttonBox.add(enterButton);
		// Deferred with invokeLater, so the focus request runs only after this constructor has
		// added and packed the button.
		Runnable focusRequester = new FocusRequester(this);
		SwingUtilities.invokeLater(focusRequester);
		activateButton = manager.createPurchaseButton(this);
		buttonBox.add(activateButton);
		closeButton = new JButton(AppRes.INSTANCE.getString("app.close"));
		ActionListener closeListener = new CloseButtonListener(this);
		closeButton.addActionListener(closeListener);
		buttonBox.add(closeButton);
		MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
		UiUtils.addCentered(box, buttonBox);

		// The labels are filled before pack, so the packed size fits the real text.
		updateText();

		add(box, BorderLayout.CENTER);

		getRootPane().setDefaultButton(closeButton);

		AppRes.applyTo(this);

		pack();

		UiUtils.centerOnScreen(this);
	}

	/**
	 * Repacking is needed because the new texts can need a different size; for example, the
	 * license text gains lines when a key becomes valid.
	 */
	final void refresh() {
		updateText();
		pack();
	}

	/**
	 * When licensed, the short form gives two lines, the registered-to owner and the expiry; the
	 * full form adds the license key, giving three. A null expiration date shows the app.never
	 * text; otherwise the date is formatted with the default locale's DateFormat. When unlicensed,
	 * the text is app.none and the area is disabled.
	 */
	private void updateText() {
		String title;
		if (manager.isLicensed()) {
			title = AppRes.INSTANCE.getString("app.this.software.is.registered");
		} else {
			title = AppRes.INSTANCE.getString("app.no.key");
		}
		summaryLabel.setText(title);

		String detail;
		String[] detailArguments;
		if (manager.isLicensed()) {
			ResourceHelper resourceHelper = AppRes.INSTANCE;
			String formatKey = "app.thanks.for.using.0";
			detailArguments = new String[1];
			detailArguments[0] = manager.getProductName();
			detail = resourceHelper.formatString(formatKey, detailArguments);
		} else {
			detail = AppRes.INSTANCE.getString("app.reg.instructions");
		}

		detail = CharSequences.wrap(detail, 500);

		detailLabel.setText(detail);

		String licenseTextString = "";
		if (manager.isLicensed()) {
			String expirationDate;
			Object[] arguments;
			if (manager.getExpirationDate() == null) {
				expirationDate = AppRes.INSTANCE.bundle.getString("app.never");
			} else
				expirationDate = DateFormat.getDateInstance().format(manager.getExpirationDate().getTime());
			String formatString;
			if (fullForm) {
				formatString = AppRes.INSTANCE.bundle.getString("app.licensed.to.0");
				arguments = new Object[1];
				arguments[0] = manager.getRegisteredOwner();
				licenseTextString += MessageFormat.format(formatString, arguments);
				licenseTextString += '\n';
				formatString = AppRes.INSTANCE.bundle.getString("app.license.key.0");
				arguments = new Object[1];
				arguments[0] = manager.getLicenseKey();
				licenseTextString += MessageFormat.format(formatString, arguments);
			} else {
				formatString = AppRes.INSTANCE.bundle.getString("app.registered.to.0");
				arguments = new Object[1];
				arguments[0] = manager.getRegisteredOwner();
				licenseTextString += MessageFormat.format(formatString, arguments);
			}
			licenseTextString += '\n';
			formatString = AppRes.INSTANCE.bundle.getString("app.key.expires.0");
			arguments = new Object[1];
			arguments[0] = expirationDate;
			licenseTextString += MessageFormat.format(formatString, arguments);
			licenseText.setText(licenseTextString);
			licenseText.setEnabled(true);
		} else {
			licenseTextString = AppRes.INSTANCE.bundle.getString("app.none");
			licenseText.setText(licenseTextString);
			licenseText.setEnabled(false);
		}

		removeButton.setEnabled(manager.isLicensed());
	}

	/**
	 * Creates a 20-column field whose LimitedTextDocument caps input at fieldMaxLengths[k], labels
	 * it with labelKeys[k] plus a colon, and stores it at fields[k], so submit code can read each
	 * value by field number.
	 */
	private void addField(FormPanel fp, JComponent fields[], int k) {
		final JTextField field = new JTextField(20);
		JTextField textField = field;
		Document d = new LimitedTextDocument(this,
				fieldMaxLengths[k]);
		textField.setDocument(d);
		fp.createLabeledRow(AppRes.INSTANCE.getString(labelKeys[k]) + ":", textField);
		fields[k] = textField;
	}

	/**
	 * A non-empty err gets the error icon; an empty one removes the icon and so clears the
	 * message. err must not be null.
	 */
	final void setError(String err) {
		if (errorLabel == null)
			return;

		if (err.length() == 0)
			errorLabel.setIcon(null);
		else
			errorLabel.setIcon(AppRes.INSTANCE.loadIcon("Error-16.png"));

		errorLabel.setText(err);
	}

	/**
	 * The owner ID also serves as the display name.
	 */
	final LicenseStatus checkKey(String key, String ownerID) {
		return checkKeyWithName(key, ownerID, ownerID);
	}

	/**
	 * Registers the key with the manager, turns the status into a message (none for valid,
	 * app.invalid.key or app.registration.expired otherwise), and refreshes the main dialog so it
	 * shows the new state. The status is returned unchanged.
	 */
	final LicenseStatus checkKeyWithName(String key, String ownerID, String displayName) {
		LicenseStatus status = manager.register(key, ownerID, displayName);
		switch (status) {
		case valid:
			setError("");
			break;
		case invalid:
			setError(AppRes.INSTANCE.getString("app.invalid.key"));
			break;
		case expired:
			setError(AppRes.INSTANCE.getString("app.registration.expired"));
			break;
		}

		refresh();

		return status;
	}

	/**
	 * Builds the shared list only once: a placeholder with an empty code, the codes from
	 * country.codes.priority, a separator, then every code from country.codes. Each
	 * space-separated code XX is shown with the text of resource country.XX. The listener and
	 * renderer are attached only during this first build, so they are never added twice.
	 */
	final JComboBox getCountryCombo() {
		if (countryCombo == null) {
			countryCombo = new JComboBox();
			ResourceHelper rh = StatesRes.resources;
			countryCombo.addItem(new ComboItem(this, "", AppRes.INSTANCE.getString("app.select.country")));
			StringTokenizer intlTok = new StringTokenizer(rh.getString("country.codes.priority"), " ");
			String item;
			while (intlTok.hasMoreTokens()) {
				item = intlTok.nextToken();
				countryCombo.addItem(new ComboItem(this, item, rh.getString("country." + item)));
			}
			countryCombo.addItem(new JSeparator());
			intlTok = new StringTokenizer(rh.getString("country.codes"), " ");
			while (intlTok.hasMoreTokens()) {
				item = intlTok.nextToken();
				countryCombo.addItem(new ComboItem(this, item, rh.getString("country." + item)));
			}
			countryCombo.addActionListener(new SeparatorSkipListener(this, countryCombo));
			countryCombo.setRenderer(new SeparatorAwareRenderer(this));
		}
		// Every call resets the shared combo to the placeholder, so a new form never starts with
		// an earlier dialog's choice.
		countryCombo.setSelectedIndex(0);
		return countryCombo;
	}

	/**
	 * Follows the same scheme as getCountryCombo, with three groups split by separators: USA
	 * codes, USA.TERR codes and CAN codes, each code labelled by the resource under its prefix,
	 * such as USA.XX. The combo is editable, so a region outside these lists can be typed in.
	 */
	final JComboBox getStateCombo() {
		if (stateCombo == null) {
			stateCombo = new JComboBox();
			ResourceHelper rh = StatesRes.resources;
			stateCombo.addItem(new ComboItem(this, "", AppRes.INSTANCE.getString("app.select.stateprov")));
			StringTokenizer intlTok = new StringTokenizer(rh.getString("USA.codes"), " ");
			String item;
			while (intlTok.hasMoreTokens()) {
				item = intlTok.nextToken();
				stateCombo.addItem(new ComboItem(this, item, rh.getString("USA." + item)));
			}
			stateCombo.addItem(new JSeparator());
			intlTok = new StringTokenizer(rh.getString("USA.TERR.codes"), " ");
			while (intlTok.hasMoreTokens()) {
				item = intlTok.nextToken();
				stateCombo.addItem(new ComboItem(this, item, rh.getString("USA.TERR." + item)));
			}
			stateCombo.addItem(new JSeparator());
			intlTok = new StringTokenizer(rh.getString("CAN.codes"), " ");
			while (intlTok.hasMoreTokens()) {
				item = intlTok.nextToken();
				stateCombo.addItem(new ComboItem(this, item, rh.getString("CAN." + item)));
			}
			stateCombo.setEditable(true);
			stateCombo.addActionListener(new SeparatorSkipListener(this, stateCombo));
			stateCombo.setRenderer(new SeparatorAwareRenderer(this));
		}
		stateCombo.setSelectedIndex(0);
		return stateCombo;
	}

	// Shows the dialog in which the user types the owner and the key; the full form also asks for address details.
	static void showEntryDialog(RegistrationDialog regDialog, JDialog owner) {
		// A JDialog built with only an owner is modeless, so setVisible at the end returns at
		// once, and results arrive through the OK and Cancel listeners.
		JDialog entryDialog = new JDialog(owner);
		MiscUtils.setUniformPadding((JComponent) entryDialog.getContentPane(), 16);
		AppRes.applyTo(entryDialog);
		entryDialog.setLayout(new BorderLayout(8, 8));
		FormPanel form = new FormPanel(true, 8, 8);
		JTextField ownerField = new JTextField(20);
		JTextField keyField = new JTextField(20);
		// One slot per parallel-array index; in the short form every slot stays null.
		JComponent[] fields = new JComponent[10];
		JCheckBox companyBox = new JCheckBox(AppRes.INSTANCE.getString("app.register.to.company"));
		keyField.setDocument(new LimitedTextDocument(regDialog, 24, true));
		if (regDialog.fullForm) {
			ownerField.setDocument(new LimitedTextDocument(regDialog, 255));
			JLabel keyLabel = form.createLabeledRow(AppRes.INSTANCE.getString("app.license.key") + ":", keyField);
			Font boldFont = keyLabel.getFont().deriveFont(Font.BOLD);
			keyLabel.setFont(boldFont);
			JLabel nameLabel = form.createLabeledRow(AppRes.INSTANCE.getString("app.your.name") + ":", ownerField);
			nameLabel.setFont(boldFont);
			regDialog.addField(form, fields, 0);
			form.createLabeledRow("", companyBox);
			regDialog.addField(form, fields, 1);
			regDialog.addField(form, fields, 2);
			regDialog.addField(form, fields, 3);
			// Index 4 (state) and index 6 (country) use the shared combos instead of text fields.
			fields[4] = regDialog.getStateCombo();
			form.createLabeledRow(AppRes.INSTANCE.getString(labelKeys[4]) + ":", fields[4]);
			regDialog.addField(form, fields, 5);
			fields[6] = regDialog.getCountryCombo();
			form.createLabeledRow(AppRes.INSTANCE.getString(labelKeys[6]) + ":", fields[6]);
			regDialog.addField(form, fields, 7);
			regDialog.addField(form, fields, 8);
			fields[9] = new JCheckBox(AppRes.INSTANCE.getString(labelKeys[9]));
			form.createLabeledRow("", fields[9]);
		} else {
			form.createLabeledRow(AppRes.INSTANCE.getString("app.owner") + ":", ownerField);
			form.createLabeledRow(AppRes.INSTANCE.getString("app.registration.key") + ":", keyField);
		}
		entryDialog.add(form, BorderLayout.CENTER);
		String instructions = AppRes.INSTANCE.getString(regDialog.fullForm ? "app.enter.exactly.activation" : "app.enter.exactly");
		JLabel instructionsLabel = new JLabel(CharSequences.wrap(instructions, 200));
		if (regDialog.fullForm) {
			Font font = instructionsLabel.getFont();
			// The full form's instructions are shrunk to 90% of the font size; for example, 12 pt
			// becomes 10.8 pt.
			instructionsLabel.setFont(font.deriveFont(0.9F * font.getSize2D()));
			Panel labelPanel = new Panel(new BorderLayout());
			// Glue fills the center, so the instructions stay at the top of the side column next
			// to the long form.
			labelPanel.add(Box.createVerticalGlue(), BorderLayout.CENTER);
			labelPanel.add(instructionsLabel, BorderLayout.NORTH);
			entryDialog.add(labelPanel, BorderLayout.AFTER_LINE_ENDS);
		} else {
			entryDialog.add(instructionsLabel, BorderLayout.AFTER_LINE_ENDS);
		}
		JPanel bottomPanel = new JPanel(new BorderLayout(8, 8));
		// GridLayout(1, 0) places Cancel and OK in one row with equal widths.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		bottomPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		// Replaces any earlier error label, so from here on setError writes into this form.
		regDialog.errorLabel = new JLabel("");
		JButton cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
		cancelButton.addActionListener(new CancelListener(regDialog, entryDialog));
		JButton okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
		okButton.addActionListener(new SubmitListener(regDialog, ownerField, keyField, fields, companyBox, entryDialog));
		bottomPanel.add(regDialog.errorLabel, BorderLayout.BEFORE_LINE_BEGINS);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		entryDialog.add(bottomPanel, BorderLayout.AFTER_LAST_LINE);
		entryDialog.pack();
		entryDialog.getRootPane().setDefaultButton(okButton);
		UiUtils.centerOnScreen(entryDialog);
		entryDialog.setVisible(true);
	}
}
