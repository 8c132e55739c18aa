/*
 * Handles changes in the element text dialog's annotation font controls by id: 1 sets the family,
 * 2 the size, 3 the style and 4 resets to the default font. Each change builds a new FontSpec2,
 * marks the dialog changed, repaints the annotation panel and enables Apply, but only when the
 * value actually differs. The dialog's initializing flag silences the handler while controls are
 * being filled in.
 */
package com.lannetia.app;

import unnamed.FontSpec2;
import unnamed.GraphNodeShape;

class SettingsChangeListener implements FontSource {
	private ElementTextDialog panel;

	SettingsChangeListener(ElementTextDialog dialog) {
		this.panel = dialog;
	}

	@Override
	public void handle(ControlGroup group, int id) {
		// Case 4 sets this flag around updateFontPanel, so control updates made there do not
		// re-enter and report changes again.
		if(panel.initializing)
        	return;
		switch(id) {
		case 1:
			String family = (String)group.listHolder.getList().getSelectedValue();
			if(!panel.defaultAnnotationFont.family.equals(family)) {
				panel.defaultAnnotationFont = new FontSpec2(family, panel.defaultAnnotationFont.style, panel.defaultAnnotationFont.size);
				ElementTextDialog.notifyChanged(panel, true);
				panel.annotationPanel.repaint();
				panel.applyButton.setEnabled(true);
			}
			break;
	
		case 2:
			String selitem = (String)group.valueCombo.getSelectedItem();
			// The combo text must be a whole number, or parseInt throws NumberFormatException.
			int size = Integer.parseInt(selitem);
			if(panel.defaultAnnotationFont.size != size) {
				panel.defaultAnnotationFont = new FontSpec2(panel.defaultAnnotationFont.family, panel.defaultAnnotationFont.style, size);
				ElementTextDialog.notifyChanged(panel, true);
				panel.annotationPanel.repaint();
				panel.applyButton.setEnabled(true);
			}
			break;
	
		case 3:
			int ui_style_code = group.indexList.getSelectedIndex();
			int font_style;
			// Indexes 0 to 3, and any other index, pass through unchanged as the style value.
			switch(ui_style_code) {
			case 0:
				font_style = 0;
				break;
	
			case 1:
				font_style = 1;
				break;
	
			case 2:
				font_style = 2;
				break;
	
			case 3:
				font_style = 3;
				break;

			default:
				font_style = ui_style_code;
				break;
			}
			// Comparing first means picking the current style again marks nothing as changed.
			if(panel.defaultAnnotationFont.style != font_style) {
				panel.defaultAnnotationFont = new FontSpec2(panel.defaultAnnotationFont.family, font_style, panel.defaultAnnotationFont.size);
				ElementTextDialog.notifyChanged(panel, true);
				panel.annotationPanel.repaint();
				panel.applyButton.setEnabled(true);
			}
			break;
	
		case 4:
			if(!panel.defaultAnnotationFont.equals(GraphNodeShape.getDefaultFontSpec())) {
				panel.defaultAnnotationFont = GraphNodeShape.getDefaultFontSpec();
				ElementTextDialog.notifyChanged(panel, true);
				panel.annotationPanel.repaint();
				panel.applyButton.setEnabled(true);
				panel.initializing = true;
				ElementTextDialog.updateFontPanel(panel, panel.annotationFontPanel, panel.defaultAnnotationFont);
				panel.initializing = false;
			}
			break;
		}
	}
}
