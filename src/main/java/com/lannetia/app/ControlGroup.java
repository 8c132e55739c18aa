package com.lannetia.app;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import unnamed.FontList;

/**
 * This class provides a convenient place to track a coherent combination
 * of font language controls that manipulate an element's characteristics
 * in a related manner, to be fed by the same handler.
 */
final class ControlGroup
{

// INSTANCE VARIABLES

public JPanel      panel;
/**
 * The fields are filled by whoever builds the group. Listeners read handler on each event, and
 * most skip the event while it is null.
 */
public FontList    listHolder;
public JComboBox   valueCombo;
public JList       indexList;
public FontSource  handler;

// METHODS

private ControlGroup(ElementTextDialog parent) {}


/**
 * The parent and marker arguments go to the private constructor, which leaves every field null.
 */
ControlGroup(ElementTextDialog parent, byte marker) {
    this(parent);
}

} // class ControlGroup
