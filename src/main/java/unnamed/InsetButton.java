/*
 * Icon-only button, because the text is cleared after setAction, whose horizontal insets are
 * capped at margin; setInsets replaces the cached insets, and null makes the next getInsets
 * compute them again.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

public final class InsetButton extends JButton
{
  public InsetButton(Action action)
  {
    setAction(action);
    setText(null);
  }
  
  public final void setInsets(Insets insets)
  {
    this.insets = insets;
  }
  
  public final Insets getInsets()
  {
    Insets s = super.getInsets();
    
    if (this.insets == null)
    {
      if ((s.left > this.margin) || (s.right > this.margin))
      {
        // Example: super insets (2, 14, 2, 14) are cached as (2, 8, 2, 8) and reused on later
        // calls.
        this.insets = new Insets(s.top, this.margin, s.bottom, this.margin);
      }
    }

    if (this.insets != null)
    {
      return this.insets;
    }
    
    return s;
  }
  
  public final Insets getInsets(Insets insets)
  {
    Insets s = getInsets();
    
    if (insets != null)
    {
      insets.set(s.top, s.left, s.bottom, s.right);
      return insets;
    }
    
    return s;
  }
  
  private Insets insets;
  private int margin = 8;
}
