/*
 * Applies edits from one font control group to either the group font or the element font of the
 * owning dialog, chosen by whether the class radio button is selected. Listeners turn control
 * events into an operation code passed to handle: 1 family, 2 size, 3 style, 4 reset. Each edit
 * builds a new font from the stored one with one field replaced, stores it on the owner, calls the
 * owner's matching update method, repaints the entity panel and enables Apply. The owner's
 * initializing flag is shared state: while it is set every call returns at once, so controls
 * filled by code cause no edits.
 */
package com.lannetia.app;

import unnamed.FontSpec2;
import unnamed.TaskShape;

/**
 * This FontSource implementation provides the handler used by the element
 * font controls.  This handler keeps track of whatever changes are made, and
 * updates the element or group font and the preview accordingly.
 */
final class ConfigChangeHandler implements FontSource {

    // INSTANCE VARIABLES

    private ElementTextDialog owner;



    // METHODS

    ConfigChangeHandler(ElementTextDialog owner) {
        this.owner = owner;
    } // ConfigChangeHandler()


    /**
     * Adjust the group font or the element font, depending on which radio
     * button is selected, and repaint the preview panel.
     *
     * @param source the control group for which changes have been detected.
     * @param operation 1 for a family change, 2 for a size change, 3 for a
     *                  style change, 4 to reset the font.
     */
    @Override
    public final void handle(ControlGroup source, int operation) {
        int size;
        String fontFamily;
        int fontStyle;

        // Without this guard, control updates made by the dialog itself, such as the showFont
        // calls in case 4, would re-enter here and be treated as user edits.
        if (this.owner.initializing) {
            return;
        }

        switch (operation) {
            case 1:
                fontFamily = (String) source.listHolder.getList().getSelectedValue();
                // A selected class radio makes the group font the target; otherwise the element
                // font is edited, and each target is changed only when the new value differs, so
                // reselecting the same entry leaves Apply as it was.
                if (this.owner.entityClassRadio.isSelected()) {
                    if (!this.owner.groupFont.family.equals(fontFamily)) {
                        // The font is rebuilt rather than modified, keeping style and size and
                        // replacing only the family.
                        this.owner.groupFont = new FontSpec2(fontFamily, this.owner.groupFont.style, this.owner.groupFont.size);
                        this.owner.updateGroupFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                else {
                    if (!this.owner.elementFont.family.equals(fontFamily)) {
                        this.owner.elementFont = new FontSpec2(fontFamily, this.owner.elementFont.style, this.owner.elementFont.size);
                        this.owner.updateElementFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                break;
            case 2:
                // The auto entry is matched by its localized text and maps to size 0; any other
                // entry must parse as an integer, else NumberFormatException escapes to
                // ComboActionListener, which discards it. For example, choosing "12" gives size 12
                // and choosing the auto text gives 0.
                String selectedSize = (String) source.valueCombo.getSelectedItem();
                if (selectedSize.equals(ElementTextDialog.resources.getString("fl.auto"))) {
                    size = 0;
                }
                else {
                    size = Integer.parseInt(selectedSize);
                }
                if (this.owner.entityClassRadio.isSelected()) {
                    if (this.owner.groupFont.size != size) {
                        this.owner.groupFont = new FontSpec2(this.owner.groupFont.family, this.owner.groupFont.style, size);
                        this.owner.updateGroupFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                else {
                    if (this.owner.elementFont.size != size) {
                        this.owner.elementFont = new FontSpec2(this.owner.elementFont.family, this.owner.elementFont.style, size);
                        this.owner.updateElementFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                break;
            case 3:
                // The style code is the selected index of the style list: the inner switch maps 0
                // to 3 onto themselves, and any other value, including -1 with no selection,
                // passes through unchanged.
                fontStyle = source.indexList.getSelectedIndex();
                switch (fontStyle) {
                    case 0:
                        fontStyle = 0;
                        break;
                    case 1:
                        fontStyle = 1;
                        break;
                    case 2:
                        fontStyle = 2;
                        break;
                    case 3:
                        fontStyle = 3;
                        break;
                }
                if (this.owner.entityClassRadio.isSelected()) {
                    if (this.owner.groupFont.style != fontStyle) {
                        this.owner.groupFont = new FontSpec2(this.owner.groupFont.family, fontStyle, this.owner.groupFont.size);
                        this.owner.updateGroupFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                else {
                    if (this.owner.elementFont.style != fontStyle) {
                        this.owner.elementFont = new FontSpec2(this.owner.elementFont.family, fontStyle, this.owner.elementFont.size);
                        this.owner.updateElementFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);
                    }
                }
                break;
            case 4:
                // Reset compares against the defaults: the group font against TaskShape's default
                // finish style, the element font against its default start style, and does nothing
                // when they already match.
                if (this.owner.entityClassRadio.isSelected()) {
                    if (!this.owner.groupFont.equals(TaskShape.getDefaultFinishStyle())) {
                        this.owner.groupFont = TaskShape.getDefaultFinishStyle();
                        this.owner.updateGroupFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);

                        // The controls are refreshed with initializing set, so the list and combo
                        // events this raises return early instead of re-running handle; both
                        // branches refresh elementFontPanel.
                        this.owner.initializing = true;
                        this.owner.showFont(this.owner.elementFontPanel, this.owner.groupFont);
                        this.owner.initializing = false;
                    }
                }
                else {
                    if (!this.owner.elementFont.equals(TaskShape.getDefaultStartStyle())) {
                        this.owner.elementFont = TaskShape.getDefaultStartStyle();
                        this.owner.updateElementFont(true);
                        this.owner.entityPanel.repaint();
                        this.owner.applyButton.setEnabled(true);

                        this.owner.initializing = true;
                        this.owner.showFont(this.owner.elementFontPanel, this.owner.elementFont);
                        this.owner.initializing = false;
                    }
                }
                break;
        }
    } // handle()


} // class ConfigChangeHandler
