/*
 * Forwards a menu choice to exportDomain on the diagram view of the ViewActionMenus given at
 * construction, reading the view afresh at each action.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

/**
 * Menu action that asks the owner's diagram view to write the selected domain to a domain file; it starts disabled.
 */
final class ExportDomainAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  ExportDomainAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    owner.diagramView.exportDomain();
  }
}
