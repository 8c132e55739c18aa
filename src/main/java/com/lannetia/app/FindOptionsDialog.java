/*
 * A private constructor adds one checkbox per FindOption to the base dialog; ticking one edits the
 * shared searchOptions map, notifies the options listener and searches again at once. show hands
 * out one instance, kept in the base class's instance field, and the two static methods map both
 * option sets to boolean preferences under the same keys.
 */
package com.lannetia.app;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import unnamed.ConfigSource;
import unnamed.FindReplaceDialog;
import unnamed.SearchOption;
import unnamed.SubWindow;

/**
 * The find dialog of Edit > Find: the text options of FindReplaceDialog plus what of a document is
 * searched (FindOption), and a replace row. One dialog stands at a time; its options go to the
 * result listener.
 */
public class FindOptionsDialog extends FindReplaceDialog {

	private FindOptionsDialog(ConfigSource options) {
		super(15 | 0x10, options);
		for (final FindOption option : FindOption.values()) {
			// The box starts ticked when the options already hold a value under the key.
			final JCheckBox box = new JCheckBox(option.toString(), searchOptions.get(option.getKey()) != null);
			box.addActionListener(e -> {
				// Ticking stores the constant under its key and unticking removes the key;
				// listeners are told before the search reruns.
				if (box.isSelected())
					searchOptions.put(option.getKey(), option);
				else
					searchOptions.remove(option.getKey());
				notifyOptionsChanged();
				search();
			});
			addOptionComponent(box);
		}
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * The open dialog, or a new one on a copy of the options.
	 */
	public static FindOptionsDialog show(ConfigSource options, String keyForInitialPanel) {
		// An instance of another FindReplaceDialog type is replaced; an existing FindOptionsDialog
		// is returned as is, ignoring the options passed.
		if (!(instance instanceof FindOptionsDialog))
			instance = new FindOptionsDialog(options);
		return (FindOptionsDialog) instance;
	}

	public final SubWindow getResultListener() {
		return getOptionsListener();
	}

	public final void setResultListener(SubWindow listener) {
		setOptionsListener(listener);
	}

	/**
	 * Options stored as booleans under their keys; titles and notes are searched unless turned off.
	 */
	public static ConfigSource loadPreferences(Preferences prefs) {
		ConfigSource options = new ConfigSource();
		for (SearchOption option : SearchOption.values())
			if (prefs.getBoolean(option.getKey(), false))
				options.put(option.getKey(), option);
		for (FindOption option : FindOption.values())
			if (prefs.getBoolean(option.getKey(), option == FindOption.SEARCH_LABELS || option == FindOption.SEARCH_ANNOTATIONS))
				options.put(option.getKey(), option);
		return options;
	}

	public static void savePreferences(Preferences prefs, ConfigSource options) {
		for (SearchOption option : SearchOption.values())
			prefs.putBoolean(option.getKey(), options.get(option.getKey()) != null);
		for (FindOption option : FindOption.values())
			prefs.putBoolean(option.getKey(), options.get(option.getKey()) != null);
	}
}
