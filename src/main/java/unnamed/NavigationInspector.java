/*
 * Paints a scaled copy of the current canvas with its visible rectangle framed in red, and scrolls
 * the canvas when the mouse is pressed or dragged over the copy. Once a canvas is set, the
 * inspector listens to that canvas's viewport, so every scroll or resize repaints the copy.
 * Painting and scrolling use the same scale to map inspector pixels to canvas coordinates.
 */
package unnamed;

import com.lannetia.app.FLRes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * A small overview of the current canvas with its visible part framed; a click or a drag scrolls
 * the canvas to the point under the mouse.
 */
public final class NavigationInspector extends InspectorBase implements ChangeListener
{
  /**
   * Press and drag share one handler, so a drag keeps the view following the mouse; the inspector
   * joins its container only after it is set up.
   */
  public NavigationInspector(InspectorContainer container, int minimized)
  {
    super(FLRes.INSTANCE, "fl.inspector.navigation");
    this.container = container;
    this.minimized = minimized;
    setPreferredSize(new Dimension(100, 120));
    MouseInputAdapter mouse = new MouseInputAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        scrollTo(e.getX(), e.getY());
      }

      public void mouseDragged(MouseEvent e)
      {
        scrollTo(e.getX(), e.getY());
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    container.addInspector(this);
  }

  public final void setCanvas(CanvasView canvas)
  {
    this.canvas = canvas;
    installListeners();
    repaint();
  }

  /** Follows the scrolling of the current canvas. */
  public final void installListeners()
  {
    // A canvas not yet inside a viewport gets no listener; calling this again after the canvas is
    // added attaches one.
    if (this.canvas != null && this.canvas.getParent() instanceof JViewport)
    {
      JViewport viewport = (JViewport)this.canvas.getParent();
      // Removing first keeps repeated calls from registering this inspector twice.
      viewport.removeChangeListener(this);
      viewport.addChangeListener(this);
    }
  }

  public final void stateChanged(ChangeEvent e)
  {
    repaint();
  }

  private double scale()
  {
    // The smaller ratio fits the whole canvas and keeps its aspect: a 100x120 inspector and a
    // 1000x600 canvas give min(0.1, 0.2) = 0.1. Math.max(1, ...) avoids dividing by zero for a
    // canvas of no size.
    return Math.min(getWidth() / (double)Math.max(1, this.canvas.getWidth()),
            getHeight() / (double)Math.max(1, this.canvas.getHeight()));
  }

  final void scrollTo(int x, int y)
  {
    if (this.canvas == null)
      return;
    double scale = scale();
    Rectangle visible = this.canvas.getVisibleRect();
    // Centers the visible rectangle on the clicked canvas point: at scale 0.1, a click at (50, 30)
    // centers the view on (500, 300).
    visible.x = (int)(x / scale) - visible.width / 2;
    visible.y = (int)(y / scale) - visible.height / 2;
    this.canvas.scrollRectToVisible(visible);
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (this.canvas == null)
      return;
    // Drawing on a copy keeps the scale, colour and stroke from leaking into the Graphics passed
    // in.
    Graphics2D g2 = (Graphics2D)g.create();
    double scale = scale();
    g2.scale(scale, scale);
    this.canvas.paint(g2);
    Rectangle visible = this.canvas.getVisibleRect();
    g2.setColor(Color.red);
    // Dividing by the scale keeps the frame about one pixel wide after scaling.
    g2.setStroke(new java.awt.BasicStroke((float)(1 / scale)));
    g2.draw(visible);
    g2.dispose();
  }

  private CanvasView canvas;
}
