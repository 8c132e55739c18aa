/*
 * Asks through an option dialog whether to save the document's domains as defaults or restore
 * them, then calls the matching document method.
 */
package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.AppContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class SaveDomainDefaultsAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    SaveDomainDefaultsAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// The order of options fixes the returned index: 0 is cancel, 1 is save, 2 is restore.
		Object[] options = {AppRes.INSTANCE.getString("app.cancel"), AppRes.INSTANCE.getString("app.save"), FLRes.INSTANCE.getString("fl.restore")};
		
		int choice = AppContext.getInstance().showOptionDialog(
						app.controller.getFrame(),
						FLRes.INSTANCE.getString("fl.save.domains.as.defaults.message"),
						FLRes.INSTANCE.getString("fl.save.domains.as.defaults.title"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,	//icon
						options,
						0);
		// Any other value, such as 0 for cancel, leaves the document unchanged.
		if (choice == 1)	// save
		{
			app.document.saveDomainDefaults();
		}
		else if (choice == 2)	// restore 
		{
			FLDocument doc = app.document;
			doc.resetDomainDefaults();
		}
		
	}
}
