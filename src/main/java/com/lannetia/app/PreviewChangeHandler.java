package com.lannetia.app;

import unnamed.FontSpec2;
import unnamed.GraphNodeShape2;

/**
 * This FontSource implementation provides a handler used by the short
 * description font controls of the dialog.  This handler keeps track of
 * whatever changes are made, and updates the font preview accordingly.
 */
final class PreviewChangeHandler implements FontSource {

    // INSTANCE VARIABLES

    private ElementTextDialog owner;



    // METHODS

    PreviewChangeHandler(ElementTextDialog owner) {
        this.owner = owner;
    } // PreviewChangeHandler()


    /**
     * Adjust the annotation font of this dialog.  The corresponding preview
     * panel for the short description box of elements is repainted to match
     * the selected font.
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

        // Events raised while initializing is set, for example by showFont below, are ignored.
        if (this.owner.initializing) {
            return;
        }

        switch (operation) {
            case 1:
                fontFamily = (String) source.listHolder.getList().getSelectedValue();
                // The annotation font is rebuilt only on a real change. Only then are shortPanel
                // repainted and Apply enabled.
                if (!this.owner.annotationFont.family.equals(fontFamily)) {
                    this.owner.annotationFont = new FontSpec2(fontFamily, this.owner.annotationFont.style, this.owner.annotationFont.size);
                    this.owner.updateAnnotationFont(true);
                    this.owner.shortPanel.repaint();
                    this.owner.applyButton.setEnabled(true);
                }
                break;
            case 2:
                // This size list has no "auto" entry. A non-numeric or null item throws
                // NumberFormatException or NullPointerException, which the combo listener
                // swallows.
                size = Integer.parseInt((String) source.valueCombo.getSelectedItem());
                if (this.owner.annotationFont.size != size) {
                    this.owner.annotationFont = new FontSpec2(this.owner.annotationFont.family, this.owner.annotationFont.style, size);
                    this.owner.updateAnnotationFont(true);
                    this.owner.shortPanel.repaint();
                    this.owner.applyButton.setEnabled(true);
                }
                break;
            case 3:
                fontStyle = source.indexList.getSelectedIndex();
                // Indexes 0 to 3 keep their value; any other index, such as -1, passes through
                // unchanged.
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
                if (this.owner.annotationFont.style != fontStyle) {
                    this.owner.annotationFont = new FontSpec2(this.owner.annotationFont.family, fontStyle, this.owner.annotationFont.size);
                    this.owner.updateAnnotationFont(true);
                    this.owner.shortPanel.repaint();
                    this.owner.applyButton.setEnabled(true);
                }
                break;
            case 4:
                // Reset restores GraphNodeShape2's default label style, and only when the current
                // font differs from it.
                if (!this.owner.annotationFont.equals(GraphNodeShape2.getDefaultLabelStyle())) {
                    this.owner.annotationFont = GraphNodeShape2.getDefaultLabelStyle();
                    this.owner.updateAnnotationFont(true);
                    this.owner.shortPanel.repaint();
                    this.owner.applyButton.setEnabled(true);

                    // The restored font is shown in groupFontPanel with the flag raised, so the
                    // resulting selection events do not re-enter handle.
                    this.owner.initializing = true;
                    this.owner.showFont(this.owner.groupFontPanel, this.owner.annotationFont);
                    this.owner.initializing = false;
                }
                break;
        }
    } // handle()


} // class PreviewChangeHandler
