/*
 * Writes a text field's contents into the project document when the field permanently loses focus.
 * Slot index_ of the headers is written when commitAsBoolean_ is false, or of the footers when it
 * is true. Any exception, including a failed cast of the component to JTextField, is swallowed, so
 * a failed write leaves no trace.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class ValueFocusListener implements FocusListener
{
    public ValueFocusListener(DocumentInspector inspector, int index, boolean isFooter)
    {
        owner_ = inspector;
        index_ = index;

        // Taken straight from isFooter, so true selects the footer branch in focusLost.
        commitAsBoolean_ = isFooter;
    }

    public final void focusGained(FocusEvent e)
    {
    }

    public final void focusLost(FocusEvent e)
    {
        try
        {
            // A temporary loss, such as switching windows, writes nothing; the value is written
            // when focus leaves for another component.
            if (e.isTemporary())
                return;

            JTextField textField = (JTextField) e.getComponent();

            if (!commitAsBoolean_)
            {
                InspectorContainer2 container = (InspectorContainer2) owner_.container;
                container.getProject().getFLDocument().setHeader(index_, textField.getText());
            }
            else
            {
                InspectorContainer2 container = (InspectorContainer2) owner_.container;
                container.getProject().getFLDocument().setFooter(index_, textField.getText());
            }
        }
        catch (Exception exception)
        {
        }
    }

    private DocumentInspector owner_;
    private int index_;
    private boolean commitAsBoolean_;
}
