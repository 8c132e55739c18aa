/*
 * Toggle-button form of InsetButton with the side cap written as the literal 8: the action's text
 * is cleared, and the first getInsets call that finds left or right insets above 8 caches them
 * with 8 on both sides.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JToggleButton;

public final class InsetToggleButton extends JToggleButton
{
  public InsetToggleButton(Action action)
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
      if ((s.left > 8) || (s.right > 8))
      {
        this.insets = new Insets(s.top, 8, s.bottom, 8);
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
}
