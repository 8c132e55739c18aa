/*
 * On any mouse press, asks for keyboard focus for the chart canvas so that the key events that
 * follow go to it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnPressListener extends MouseAdapter
{
  private ChartCanvas view;

	FocusOnPressListener(ChartCanvas view)
	{
		this.view = view;
	}

  @Override
  public final void mousePressed(MouseEvent e)
  {
    view.requestFocusInWindow();
  }
}
