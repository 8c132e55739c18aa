/*
 * Menu action that duplicates the domain currently selected in the owner's diagram view.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

/**
 * Menu action that asks the owner's diagram view to duplicate the selected domain; it starts disabled.
 */
final class DuplicateDomainAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  DuplicateDomainAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    // The selected domain is read when the action fires and is passed to the view exactly as the
    // view returns it, null included.
    owner.diagramView.duplicateDomain( owner.diagramView.getSelectedDomain() );
  }
}
