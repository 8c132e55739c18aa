/*
 * A single getter that a tree node implements to supply its icon.
 */
package unnamed;

import javax.swing.Icon;

/**
 * A tree node drawn with an icon of its own.
 */
public interface IconNode {
    Icon getIcon();
}
