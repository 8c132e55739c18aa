/*
 * Calls refreshView2 on the chart canvas each time a component it is registered on is resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

  private ChartCanvas view;

  ResizeListener(ChartCanvas view) 
  {
    this.view = view;
  }

  @Override
  public final void componentResized(ComponentEvent e)
  {
    view.refreshView2();
  }
}
