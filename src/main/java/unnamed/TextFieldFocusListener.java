/*
 * Commits the TextFieldEditor's value whenever its field loses focus; other focus events do
 * nothing.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TextFieldFocusListener extends FocusAdapter
{
    private TextFieldEditor owner;

    TextFieldFocusListener(TextFieldEditor editor)
    {
    	owner = editor;
    }
	
    @Override
    public final void focusLost(FocusEvent e)
    {
    	owner.commitValue();
    }
}
