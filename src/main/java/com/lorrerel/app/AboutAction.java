/*
 * Menu action that asks the running application to show its About information. Its label comes
 * from the ActionResource passed in.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

final class AboutAction extends UnimplementedAction {
    AboutAction(HelpMenu menu, ActionResource r) {
        super(r);
    }

    public final void actionPerformed(ActionEvent e) {
        AbstractApplication.getInstance().showAbout();
    }
}
