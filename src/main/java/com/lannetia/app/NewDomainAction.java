/*
 * Menu action that, when triggered, asks the owning ViewActionMenus' command set to create a
 * domain, passing true; it holds only that owner.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

final class NewDomainAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  NewDomainAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    owner.diagramView.createDomain( true );
  }
}
