/*
 * Button or menu action that asks the inspector window to add an attribute when it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class AddAttributeAction extends com.lorrerel.ui.UnimplementedAction
{  
  /**
   * The inspector window that does the adding; it is set once by the constructor.
   */
  private InspectorWindow owner;
  
  AddAttributeAction(InspectorWindow owner, com.lorrerel.ui.ActionResource resource) 
  {
    super(resource);
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    owner.addAttribute();
  }
}
