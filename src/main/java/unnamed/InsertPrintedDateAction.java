/*
 * Inserts the printed-date token into the component that invoked the inspector's insert menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertPrintedDateAction implements ActionListener {

    private DocumentInspector panel;

    InsertPrintedDateAction(DocumentInspector panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // getInvoker returns the component the popup was last shown for, so the token goes to the
        // field whose button opened the menu.
        panel.insertToken(panel, panel.insertMenu.getInvoker(), "fl.token.date.printed");
    }

}
