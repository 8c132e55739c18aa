/*
 * Counterpart of the "bigger" action: it asks the document editor, reached through the text
 * inspector's container, to perform the "smaller" selector, and that container must be an
 * InspectorContainer2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.lorrerel.app.Selector;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;
import com.lannetia.app.DocumentEditor;

final class SmallerAction extends UnimplementedAction
{
  SmallerAction(TextInspector inspector, ActionResource action)
  {
    super(action);
    
    this.inspector = inspector;
  }

  public final void actionPerformed(ActionEvent _event)
  {
    DocumentEditor project = ((InspectorContainer2)this.inspector.container).getProject();
    project.perform(Selector.named("smaller"));
  }
  
  private TextInspector inspector;
}
