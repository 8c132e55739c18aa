/*
 * Menu action that, when triggered, asks the owning ViewActionMenus' command set to delete a
 * domain; it keeps no state besides that owner.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

final class DeleteDomainAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  DeleteDomainAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    owner.diagramView.deleteDomain();
  }
}
