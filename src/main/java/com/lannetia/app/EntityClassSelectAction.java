package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import com.lorrerel.ui.ActionResource;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

final class EntityClassSelectAction extends com.lorrerel.ui.ToggleAction
{
    private ViewActionMenus app;
    
    EntityClassSelectAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// The action command carries the name of the domain to show or hide.
		String eventName = e.getActionCommand();
		DomainManager manager = app.document.getDomainManager();
		List ecdl = manager.getDomains();
		Iterator i = ecdl.iterator();
		while (i.hasNext())
		{
			EntityClassDomain ecd = (EntityClassDomain)i.next();
			// The first domain with an equal name wins: a checked item shows its classes, an
			// unchecked one hides them.
			if (ecd.getName().equals(eventName)) 
			{
				if (getToggleModel().isSelected())
					app.diagramView.showDomain(ecd);
				else
					app.diagramView.hideDomain(ecd);
				break;
			}
		}
	}
}
