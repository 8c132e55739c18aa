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
	
	void initialize() { }
}
