/*
 * Writes a text field's contents into one header or footer slot of the project's FLDocument when
 * the field loses focus for good. The inspector's updating flag is true for the length of the
 * setHeader or setFooter call and false again afterwards.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/** Commits one header or footer field of the Document inspector when it loses focus. */
final class FieldFocusListener implements FocusListener {

    /**
     * Inspector whose container supplies the project and whose updating flag is raised during the
     * write.
     */
    private DocumentInspector panel;
    /**
     * Slot number passed unchanged to setFooter or setHeader.
     */
    private int index;
    private boolean forFooter;

    FieldFocusListener(DocumentInspector panel, int index, boolean forFooter) {
        this.panel = panel;
        this.index = index;
        this.forFooter = forFooter;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        // A temporary loss, such as focus moving to another window, commits nothing; only a
        // permanent focus change writes the text.
        if(event.isTemporary())
            return;
        // The event source is cast to JTextField, so this listener must only be added to text
        // fields.
        String text = ((JTextField)event.getSource()).getText();
        FLDocument document = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        // Set before the document changes and cleared after, so anything that reads panel.updating
        // during the set call sees true.
        panel.updating = true;
        if(forFooter)
            document.setFooter(index, text);
        else
            document.setHeader(index, text);
        panel.updating = false;
    }

    @Override
    public final void focusGained(FocusEvent event) {}
}
