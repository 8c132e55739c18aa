package com.lannetia.app;

import com.lorrerel.ui.ActionResource;

class InitializingAction extends com.lorrerel.ui.UnimplementedAction
{
	String name;
	String label;
    
    InitializingAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        // Runs inside the constructor, so an override runs before subclass fields are initialized.
        initialize();
    }
	
	/**
	 * The bundle holds one name for each inspector item, so it is shown whether the inspector is
	 * open or minimized.
	 */
	void initialize() {
		name = (String) getValue(NAME);
		label = name;
	}
}
