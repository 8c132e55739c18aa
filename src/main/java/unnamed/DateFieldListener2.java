/*
 * Stores each committed date as the project end date of the document reached through the
 * inspector's container, which must be an InspectorContainer2 for the cast to succeed.
 */
package unnamed;

import com.lannetia.app.project.FLDate;

import javax.swing.JTextField;

final class DateFieldListener2 extends AbstractDateFieldListener
{
    public DateFieldListener2(DocumentInspector inspector, JTextField textField)
    {
        super(inspector, textField);
        owner_ = inspector;
    }

    @Override
    protected final void applyDate(FLDate date)
    {
        InspectorContainer2 container = (InspectorContainer2) owner_.container;
        container.getProject().getFLDocument().setProjectEndDate(date);
    }

    private DocumentInspector owner_;
}
