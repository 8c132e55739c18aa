/*
 * A path tree node that also reports an enabled state and a label.
 */
package unnamed;

import com.lorrerel.ui.PathTreeNode;

interface NamedToggle extends PathTreeNode {
    boolean isEnabled();
    String getLabel();
}
