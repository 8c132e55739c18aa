/*
 * Menu action that deletes the entity class currently selected in the owner's diagram view.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

/**
 * Menu action that asks the owner's diagram view to delete the selected class; it starts disabled.
 */
final class DeleteClassAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  DeleteClassAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    // The selection is read when the action fires, so the action works on whatever class is
    // selected at that moment.
    owner.diagramView.deleteEntityClass( owner.diagramView.getSelectedEntityClass() );
  }
}
