/*
 * Menu action that duplicates the entity class currently selected in the owner's diagram view.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

/**
 * Menu action that asks the owner's diagram view to duplicate the selected class; it starts disabled.
 */
final class DuplicateClassAction
  extends com.lorrerel.ui.UnimplementedAction
{
  private ViewActionMenus owner;

  DuplicateClassAction( final ViewActionMenus owner,
        final com.lorrerel.ui.ActionResource resource )
  {
    super( resource );
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( final ActionEvent actionevent )
  {
    // The selected class is read when the action fires and is passed to the view exactly as the
    // view returns it, null included.
    owner.diagramView.duplicateEntityClass( owner.diagramView.getSelectedEntityClass() );
  }
}
