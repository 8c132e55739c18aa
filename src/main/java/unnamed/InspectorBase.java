/*
 * Holds a sidebar section's name, title and state, and asks its InspectorContainer to arrange the
 * column again whenever the title or the state changes. The container field links the two and is
 * set from outside; until it is set, changes are only stored. Subclasses that should grow with the
 * column override isResizable, which also changes their minimum size and isOpenHeightSet.
 */
package unnamed;

import com.lorrerel.ResourceHelper;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * One section of the inspector sidebar. State 0 is open, 1 minimized and 2 hidden; the container
 * draws the title bar and lays the sections out.
 */
public abstract class InspectorBase extends JPanel
{
  protected InspectorBase(ResourceHelper res, String key)
  {
    // The name is the part of the key after its last dot, so "fl.inspector.document" gives
    // "document"; a key without a dot is used whole.
    this.name = key.substring(key.lastIndexOf('.') + 1);
    this.title = res.getString(key);
  }

  /** The name the settings and the inspector order lists use, such as "document". */
  public String getTitle()
  {
    return this.name;
  }

  public final String getInspectorTitle()
  {
    return this.title;
  }

  public final void setInspectorTitle(String title)
  {
    this.title = title;
    if (this.container != null)
      this.container.arrangeInspectors();
  }

  public int getState()
  {
    return this.minimized;
  }

  public void setState(int state)
  {
    this.minimized = state;
    if (this.container != null)
      this.container.arrangeInspectors();
  }

  /** 0 while the inspector is shown, 1 while it is minimized or hidden. */
  public int getKind()
  {
    return this.minimized == 0 ? 0 : 1;
  }

  /**
   * Does nothing here; a section's height follows its preferred size.
   */
  public void setHeight(int height)
  {
  }

  public int getInspectorHeight()
  {
    return getPreferredSize().height;
  }

  public boolean isResizable()
  {
    return false;
  }

  /** Where the column is too short, the resizable inspectors give up height, not the others. */
  public Dimension getMinimumSize()
  {
    return isResizable() ? super.getMinimumSize() : getPreferredSize();
  }

  public boolean isOpenHeightSet()
  {
    return isResizable();
  }

  protected final void refreshLayout()
  {
    if (this.container != null)
      this.container.arrangeInspectors();
  }

  /**
   * layoutChanged and updateLayout do the same as refreshLayout.
   */
  protected final void layoutChanged()
  {
    refreshLayout();
  }

  protected final void updateLayout()
  {
    refreshLayout();
  }

  public InspectorContainer container;

  /**
   * Holds the full state, 0, 1 or 2, not just a minimized flag.
   */
  public int minimized;

  private final String name;

  private String title;
}
