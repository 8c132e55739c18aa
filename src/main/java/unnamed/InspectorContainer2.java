/*
 * Builds and holds the inspector panels for one document editor. The constructor walks two
 * comma-separated resource lists in step, the default inspector order and the default
 * visibilities, and lets the document's saved inspector settings override each entry's visibility
 * and height. For each entry it creates the matching inspector with this container as its owner,
 * then calls arrangeInspectors once all of them are built. Each inspector is kept in its own field
 * and returned by a getter. refreshAll announces every inspector again through the default
 * NotificationCenter and then installs the navigation inspector's listeners.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLRes;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;

public final class InspectorContainer2 extends InspectorContainer
{
  public InspectorContainer2(int position, DocumentEditor project)
  {
    super(270);
    this.project = project;

    MiscUtils.setUniformPadding(this, 4);
    MiscUtils.addBorder(this, BorderFactory.createEtchedBorder());
    
    // The two lists are read in parallel, so iteration stops at the shorter one and any extra
    // tokens are dropped.
    StringTokenizer order = new StringTokenizer(FLRes.INSTANCE.getString("fl.inspectors.default.order"), ",");
    StringTokenizer vis = new StringTokenizer(FLRes.INSTANCE.getString("fl.inspectors.default.visibility"), ",");

    // Maps an inspector name to its own map of string settings; only "visibility" and "height" are
    // read here.
    HashMap pinfo = project.getFLDocument().getInspectorSettings();

    while (order.hasMoreTokens() && vis.hasMoreTokens())
    {
      int minimized;
      String inspector = order.nextToken();
      String visibility = vis.nextToken();
      String key = inspector;

      HashMap info = (HashMap)pinfo.get(key);

      if (info != null)
      {
        String vi = (String)info.get("visibility");
        if (vi != null)
        {
          visibility = vi;
        }
      }

      // Any visibility other than "minimized" yields 0.
      minimized = visibility.equals("minimized")? 1: 0;

      // Names not matched below create no inspector, and their height setting is ignored.
      InspectorBase inspectorInstance = null;
      
      if (inspector.equals("document"))
      {
        inspectorInstance = this.documentInspector = new DocumentInspector(this, minimized);
      }
      else if (inspector.equals("domain"))
      {
        inspectorInstance = this.domainInspector = new DomainInspectorPanel(this, minimized);
      }
      else if (inspector.equals("navigation"))
      {
        inspectorInstance = this.navigationInspector = new NavigationInspector(this, minimized);
      }
      else if (inspector.equals("layout"))
      {
        inspectorInstance = this.layoutInspector = new LayoutInspector(this, minimized);
      }
      else if (inspector.equals("operators"))
      {
        inspectorInstance = this.operatorsInspector = new OperatorInspector(this, minimized);
      }
      else if (inspector.equals("element"))
      {
        inspectorInstance = this.elementInspector = new ElementInspectorPanel(this, minimized);
      }
      else if (inspector.equals("text"))
      {
        inspectorInstance = this.textInspector = new TextInspector(this, minimized);
      }
      else if (inspector.equals("userattrs"))
      {
        inspectorInstance = this.userAttrsInspector = new UserAttributesInspector(this, minimized);
      }

      // Example: with order "document,domain", visibilities "normal,minimized" and saved settings
      // giving domain a visibility of normal and a height of 200, domain is created with minimized
      // 0 and then given height 200.
      if ((inspectorInstance != null) && (info != null))
      {
        String heightStr = (String)info.get("height");
        if (heightStr != null)
        {
          // A non-numeric height throws NumberFormatException out of the constructor.
          int height = Integer.parseInt(heightStr);
          inspectorInstance.setHeight(height);
        }
      }
    }

    // Runs after the loop so that every created inspector is arranged together.
    arrangeInspectors();
  }

  public final DocumentEditor getProject()
  {
    return this.project;
  }

  public final DocumentInspector getDocumentInspector()
  {
    return this.documentInspector;
  }

  public final DomainInspectorPanel getDomainInspector()
  {
    return this.domainInspector;
  }

  public final NavigationInspector getNavigationInspector()
  {
    return this.navigationInspector;
  }

  public final LayoutInspector getLayoutInspector()
  {
    return this.layoutInspector;
  }

  public final OperatorInspector getOperatorsInspector()
  {
    return this.operatorsInspector;
  }

  public final ElementInspectorPanel getElementInspector()
  {
    return this.elementInspector;
  }

  public final TextInspector getTextInspector()
  {
    return this.textInspector;
  }

  public final UserAttributesInspector getUserAttrsInspector()
  {
    return this.userAttrsInspector;
  }
  
  private void notifyVisibilityChanged(InspectorBase inspector)
  {
    Notification notification = new Notification(
            "InspectorVisibilityChanged",
            this,
            inspector);
    
    NotificationCenter.getDefault().dispatch(notification);
  }
  
  public final void refreshAll()
  {
    // Inspectors absent from the order list are still announced, with null as the notification
    // object.
    notifyVisibilityChanged(this.documentInspector);
    notifyVisibilityChanged(this.domainInspector);
    notifyVisibilityChanged(this.navigationInspector);
    notifyVisibilityChanged(this.layoutInspector);
    notifyVisibilityChanged(this.operatorsInspector);
    notifyVisibilityChanged(this.elementInspector);
    notifyVisibilityChanged(this.textInspector);
    notifyVisibilityChanged(this.userAttrsInspector);

    // Requires a navigation inspector: if "navigation" was not in the order list, this field is
    // null and the call throws NullPointerException.
    this.navigationInspector.installListeners();
  }
  
  private TextInspector textInspector;

  private DocumentInspector documentInspector;

  private ElementInspectorPanel elementInspector;

  private LayoutInspector layoutInspector;

  private NavigationInspector navigationInspector;

  private OperatorInspector operatorsInspector;

  private DomainInspectorPanel domainInspector;
  
  private UserAttributesInspector userAttrsInspector;
  
  private DocumentEditor project;
}
