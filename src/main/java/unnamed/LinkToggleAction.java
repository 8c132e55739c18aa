/*
 * Toggle action that requests the opposite of the text inspector's current linked flag by passing
 * a map with a single "link" entry to the project's restoreState; it does not change the flag
 * itself.
 */
package unnamed;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.ToggleAction;
import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.util.HashMap;

final class LinkToggleAction extends ToggleAction
{
  LinkToggleAction(TextInspector inspector, ActionResource action)
  {
    super(action);
    
    this.inspector = inspector;
  }

  public final void actionPerformed(ActionEvent _event)
  {
    HashMap map;
    DocumentEditor project;
    
    map = new HashMap();
    map.put("link", !this.inspector.linked);
    project = ((InspectorContainer2)this.inspector.container).getProject();
    project.restoreState(map);
  }
  
  private TextInspector inspector;
}
