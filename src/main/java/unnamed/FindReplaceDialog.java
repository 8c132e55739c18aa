/*
 * Builds a find dialog, with an optional replace row, from a feature bit mask and a clone of the
 * caller's search options. The constructor lays out the find field, a grid of option check boxes
 * three to a row, and a row of Find, Next, optional Replace and Replace All, and Close buttons;
 * each button is wired to a listener holding this dialog. search() asks the application for the
 * current Searchable, finds and highlights matches while live search is on, then updates the
 * replace buttons through enableReplace. The dialog also observes the application's
 * visible-window-count notifications.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.ui.UiUtils;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.Searchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FindReplaceDialog extends JDialog {
	/**
	 * Tint applied to the find field when the search throws PatternSyntaxException.
	 */
	public static final Color ERROR_BACKGROUND = new Color(255, 225, 225);
	private JButton findButton, replaceButton, replaceAllButton, closeButton;
	protected JButton nextButton;
	protected JTextField findField;
	JTextField replaceField;
	private JPanel optionsPanel;
	private GridBagLayout optionsLayout;
	/**
	 * Number of cells placed in the options grid; addOptionComponent uses it to close a row after
	 * every third cell.
	 */
	private int optionCount;
	// bits: 1 live search, 2 case sensitive, 4 whole words, 8 regular expression, 0x10 replace
	private int features = 15;
	/**
	 * Result of the last find. It is null when the find text is empty or the pattern is invalid,
	 * and enableReplace reads it.
	 */
	protected Vector matches;
	protected Searchable searchEngine;
	protected int matchIndex;	
	/**
	 * The dialog's own options map. A key that is present counts as a selected option, as the
	 * check box setup and search() test get(key) != null.
	 */
	public ConfigSource searchOptions;
	/**
	 * Receives searchOptions from notifyOptionsChanged. It may be null.
	 */
	protected SubWindow optionsListener;
	Observer windowCountListener;
	protected static FindReplaceDialog instance;
	
	/**
	 * The features argument selects the widgets: bit 0x10 adds the replace field and buttons, and
	 * bits 1, 2, 4 and 8 each add one option check box.
	 */
	protected FindReplaceDialog(int features, ConfigSource options) {
		this.features = features;
		searchOptions = (ConfigSource) options.clone();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
		addWindowListener(new MainWindowCloseListener(this));
		
		Box box = new Box(BoxLayout.Y_AXIS);
		
		JPanel findPanel;
		
		// With replace, a GroupLayout puts both labels in one column and both fields in the next,
		// with each label aligned on its field's baseline.
		if ((this.features & 0x10) != 0) {
			findPanel = new JPanel();
			
			GroupLayout layout = new GroupLayout(findPanel);
			findPanel.setLayout(layout);

		    JLabel findLabel = new JLabel(AppRes.INSTANCE.getStringOr("app.find", "Find") + ":");
		    JLabel replaceLabel = new JLabel(AppRes.INSTANCE.getStringOr("app.replace", "Replace") + ":");
		    createFindField();
		    replaceField = new JTextField();

		    layout.setAutoCreateGaps(true);
		    layout.setAutoCreateContainerGaps(true);
		    
	        SequentialGroup hgroup = layout.createSequentialGroup();
	        hgroup.addGroup(layout.createParallelGroup().addComponent(findLabel).addComponent(replaceLabel));
	        hgroup.addGroup(layout.createParallelGroup().addComponent(findField).addComponent(replaceField));
	        layout.setHorizontalGroup(hgroup);

	        SequentialGroup vgroup = layout.createSequentialGroup();
	        vgroup.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(findLabel).addComponent(findField));
	        vgroup.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(replaceLabel).addComponent(replaceField));
	        layout.setVerticalGroup(vgroup);
		} else {
			createFindField();
			findPanel = new JPanel(new BorderLayout());
			findPanel.add(findField, BorderLayout.CENTER);
			findPanel.add(new JLabel(AppRes.INSTANCE.getStringOr("app.find", "Find") + ":" + " "), BorderLayout.WEST);
		}
		
		UiUtils.addCentered(box, findPanel);
		
		optionsLayout = new GridBagLayout();
		optionsPanel = new JPanel(optionsLayout);

		// Each set bit adds one check box, which starts selected when its key is already in
		// searchOptions. Live search is the only listener built with true as its third argument.
		if ((this.features & 0xf) != 0) {
			JComponent c;
			String s;

			if ((this.features & 1) != 0) {
				c = new JCheckBox(AppRes.INSTANCE.getString(s = SearchOption.LIVE_SEARCH.getKey()));
				((JCheckBox) c).addActionListener(new SearchOptionListener(this, SearchOption.LIVE_SEARCH, true));
				if (searchOptions.get(s) != null)
					((JCheckBox) c).setSelected(true);
				addOptionComponent(c);
			}

			if ((this.features & 2) != 0) {
				c = new JCheckBox(AppRes.INSTANCE.getString(s = SearchOption.CASE_SENSITIVE.getKey()));
				((JCheckBox) c).addActionListener(new SearchOptionListener(this, SearchOption.CASE_SENSITIVE, false));
				if (searchOptions.get(s) != null)
					((JCheckBox) c).setSelected(true);
				addOptionComponent(c);
			}

			if ((this.features & 4) != 0) {
				c = new JCheckBox(AppRes.INSTANCE.getString(s = SearchOption.WHOLE_WORDS_ONLY.getKey()));
				((JCheckBox) c).addActionListener(new SearchOptionListener(this, SearchOption.WHOLE_WORDS_ONLY, false));
				if (searchOptions.get(s) != null)
					((JCheckBox) c).setSelected(true);
				addOptionComponent(c);
			}

			if ((this.features & 8) != 0) {
				c = new JCheckBox(AppRes.INSTANCE.getString(s = SearchOption.REGULAR_EXPRESSION.getKey()));
				((JCheckBox) c).addActionListener(new SearchOptionListener(this, SearchOption.REGULAR_EXPRESSION, false));
				if (searchOptions.get(s) != null)
					((JCheckBox) c).setSelected(true);
				addOptionComponent(c);
			}

		}
		
		// canReplace returns false in this class, so here the options panel is added only when
		// some option bit is set.
		if (canReplace() || (this.features & 0xf) != 0) {
			// fill the rest of the last row of options
			if ((optionCount % 3) != 0) {
				GridBagConstraints gbc;
				Component strut;
				strut = Box.createHorizontalGlue();
				gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 1.0;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				optionsLayout.setConstraints(strut, gbc);
				optionsPanel.add(strut);
				optionCount++;
			}

			box.add(Box.createVerticalStrut(8));

			UiUtils.addCentered(box, optionsPanel);
		}

		Box buttonBox = new Box(BoxLayout.X_AXIS);

		findButton = new JButton(AppRes.INSTANCE.getString("app.find"));
		FindButtonListener l = new FindButtonListener(this);
		findButton.addActionListener(l);

		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(findButton);
		buttonBox.add(Box.createHorizontalGlue());

		nextButton = new JButton(AppRes.INSTANCE.getString("app.next"));
		NextButtonListener l2 = new NextButtonListener(this);
		nextButton.addActionListener(l2);
		// Next starts disabled while the live search key is in the options.
		if (searchOptions.get(SearchOption.LIVE_SEARCH.getKey()) != null)
			nextButton.setEnabled(false);
		buttonBox.add(nextButton);
		buttonBox.add(Box.createHorizontalGlue());

		if ((this.features & 0x10) != 0) {
			replaceButton = new JButton(AppRes.INSTANCE.getString("app.replace"));
			replaceButton.addActionListener(new ReplaceButtonListener(this));
			// Replace buttons start disabled; enableReplace turns them on while there are matches.
			replaceButton.setEnabled(false);
			buttonBox.add(replaceButton);
			buttonBox.add(Box.createHorizontalGlue());

			replaceAllButton = new JButton(AppRes.INSTANCE.getString("app.replace.all"));
			replaceAllButton.addActionListener(new ReplaceAllButtonListener(this));
			replaceAllButton.setEnabled(false);
			buttonBox.add(replaceAllButton);
			buttonBox.add(Box.createHorizontalGlue());
		}

		closeButton = new JButton(AppRes.INSTANCE.getString("app.close"));

		CloseButtonListener l4 = new CloseButtonListener(this);
		closeButton.addActionListener(l4);

		buttonBox.add(closeButton);
		buttonBox.add(Box.createHorizontalGlue());
		MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
		UiUtils.addCentered(box, buttonBox);

		setTitle(AppRes.INSTANCE.getStringOr("app.find", "Find"));

		this.add(box, BorderLayout.CENTER);

		AppRes.applyTo(this);

		// pack sets the final size before centerOnScreen, so centering uses that size.
		pack();

		UiUtils.centerOnScreen(this);

		windowCountListener = new AppExitListener(this);

		NotificationCenter.getDefault().addObserver(windowCountListener,
				"VisibleWindowCountChanged",
				AbstractApplication.getInstance(), false);
	}

	/**
	 * Clears the highlight of the closing dialog's matches in the document it searched.
	 */
	static void clearWindow(FindReplaceDialog dialog, ConfigSource result) {
		// searchEngine stays null until search() assigns it, so closing before any search clears
		// nothing.
		if (dialog.searchEngine != null)
			dialog.searchEngine.clear();
	}

	public final void setFindText(String text) {
		findField.setText(text);
	}
	
	public final void setOptionsListener(SubWindow listener) {
		this.optionsListener = listener;
	}
	
	public final SubWindow getOptionsListener() {
		return this.optionsListener;
	}
	
	/**
	 * Sends the whole searchOptions map to the listener after a change, when a listener is set.
	 */
	public final void notifyOptionsChanged() {
		if (this.optionsListener != null)
			this.optionsListener.onResult(this.searchOptions);
	}
	
	public final void search() {
		// The Searchable is fetched again on every call and kept for clearWindow.
		searchEngine = AbstractApplication.getInstance().getSearchable(true);
		
		// With no Searchable or with live search off, the call returns before matches, the field
		// tint or the replace buttons change.
		if (searchEngine == null || searchOptions.get(SearchOption.LIVE_SEARCH.getKey()) == null) return;
		
		String find = findField.getText();
		
		if (find.length() > 0) {
			try {
				// find can throw PatternSyntaxException, for example with an unbalanced "(" while
				// regular expressions are on. The catch then drops the matches and tints the field
				// instead of propagating the exception.
				matches = searchEngine.find(find, searchOptions);
				findField.setBackground(Color.white);
				searchEngine.highlight(matches, -1, searchOptions);
			} catch (PatternSyntaxException e) {
				matches = null;
				findField.setBackground(ERROR_BACKGROUND);
			}
		} else {
			matches = null;
			findField.setBackground(Color.white);
			searchEngine.clear();
		}
		// This runs after both outcomes, so the replace buttons turn off when the text becomes
		// empty or invalid.
		enableReplace();
	}

	/**
	 * Enables the replace buttons, when the dialog has them, while there are matches.
	 */
	final void enableReplace() {
		if (replaceButton != null) {
			replaceButton.setEnabled(matches != null && !matches.isEmpty());
			replaceAllButton.setEnabled(replaceButton.isEnabled());
		}
	}
	
	/**
	 * Returns false here. A subclass can return true to build the options panel even when no
	 * option bit is set.
	 */
	protected boolean canReplace() {
		return false;
	}
	
	/**
	 * Both constructor branches call this before placing findField. It attaches focus and document
	 * listeners that hold this dialog.
	 */
	private void createFindField() {
		
		findField = new JTextField();
		
		findField.addFocusListener(new FindFieldFocusListener(this));
		
		findField.getDocument().addDocumentListener(new FindFieldDocumentListener(this));
		
	}

	// lays the options out three to a row
	protected final void addOptionComponent(Component c) {
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// Counts 2, 5, 8 and so on get REMAINDER width and end their row. For example, the fourth
		// option lands at count 3 and starts row two.
		if (optionCount % 3 == 2)
			gbc.gridwidth = GridBagConstraints.REMAINDER;
		optionsLayout.setConstraints(c, gbc);
		optionsPanel.add(c);
		optionCount++;
	}
}
