/*
 * Passes the edited resource list and map from the dialog opened by OpenResourceListAction to the
 * current project's document through setResources.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.ResourcesChangeListener;

import java.util.Map;

final class ResourceListSaveListener implements ResourcesChangeListener {
    
    private OpenResourceListAction owner;

    ResourceListSaveListener(OpenResourceListAction owner) {
        this.owner = owner;
    }
    
    @Override
    public final void resourcesChanged(ProjectObjectList list, Map map) {
        FLDocument document = ((InspectorContainer2)owner.panel.container).getProject().getFLDocument();
        document.setResources(list, map);
    }
    
}
