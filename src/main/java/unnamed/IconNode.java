package unnamed;

import javax.swing.Icon;

/** A tree or list item that shows an icon beside its text. */
public interface IconNode
{
  Icon getIcon();
}
