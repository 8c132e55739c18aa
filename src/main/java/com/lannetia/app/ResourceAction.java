/*
 * Action resource built from a base key and resource helper, but returning the one given icon for
 * both small and large icons.
 */
package com.lannetia.app;

import javax.swing.Icon;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionResource;

final class ResourceAction extends ActionResource
{
	private Icon icon;
    
    public ResourceAction(ViewActionMenus a, String base, ResourceHelper resourceHelper, Icon icon)
	{
		super(base, resourceHelper);
		this.icon = icon;
	}
	
	@Override
	public Icon getSmallIcon() { return icon; }
	@Override
	public Icon getLargeIcon() { return icon; }
}
