/*
 * Checks that a drag tool handed out by the event dispatcher gets the press, each drag and then
 * either the release or an Escape cancel. The constructor registers a handler whose tool records
 * every callback as text and counts down a latch when the drag ends. Each test feeds events
 * straight to the dispatcher, waits for the latch and for the pane's highlight end point to clear,
 * then compares the recorded list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A drag tool started by the event dispatcher sees the press, the drags and the release or Escape. */
class ShapeToolTest
{
  private final ZoomableCanvas canvas = new ZoomableCanvas() {};
  private final PanningScrollPane pane = new PanningScrollPane(canvas, 200, 100);
  private final EventDispatcher dispatcher = new EventDispatcher();
  /**
   * Thread-safe because the test reads it only after the latch opens, without assuming the
   * callbacks ran inside the dispatcher calls.
   */
  private final List<String> calls = new CopyOnWriteArrayList<>();
  private final CountDownLatch done = new CountDownLatch(1);

  ShapeToolTest()
  {
    dispatcher.addHandler(new BaseTool(dispatcher)
    {
      @Override
      public ToolTask handleEvent(AWTEvent event)
      {
        if (event.getID() != MouseEvent.MOUSE_PRESSED)
          return null;
        // The two points passed here show up in the expected calls as the press at 10,10 and an
        // immediate drag to 14,10, before any real drag event arrives.
        return new SimpleShapeTool(dispatcher, pane, canvas, new Point2(10, 10), new Point2(14, 10))
        {
          @Override
          public void onPress(Point2 point) { calls.add("press " + point.x + "," + point.y); }

          @Override
          public void onDrag(Point2 point) { calls.add("drag " + point.x + "," + point.y); }

          @Override
          public void onRelease(Point2 point) { calls.add("release " + point.x + "," + point.y); done.countDown(); }

          @Override
          public void onCancel() { calls.add("cancel"); done.countDown(); }
        };
      }
    });
  }

  private MouseEvent mouse(int id, int x, int y)
  {
    // Left button held; the pixel coordinates come back as the tool's points, so a drag event at
    // 40,30 is reported as "drag 40.0,30.0".
    return new MouseEvent(canvas, id, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
  }

  private void awaitOverlayCleared() throws InterruptedException
  {
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Polls up to 100 times 20 ms, about two seconds, since the overlay may clear only after the
    // latch has opened.
    for (int i = 0; i < 100 && pane.getHighlight().getEndPoint() != null; i++)
      Thread.sleep(20);
    assertNull(pane.getHighlight().getEndPoint());
  }

  @Test
  void aDragReportsPressDragAndReleaseInCanvasPointsAndClearsItsOverlay() throws Exception
  {
    dispatcher.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 10, 10));
    dispatcher.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 40, 30));
    dispatcher.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 50, 35));
    awaitOverlayCleared();
    assertEquals(List.of("press 10.0,10.0", "drag 14.0,10.0", "drag 40.0,30.0", "release 50.0,35.0"), calls);
  }

  @Test
  void escapeCancelsTheDrag() throws Exception
  {
    dispatcher.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 10, 10));
    dispatcher.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    awaitOverlayCleared();
    assertEquals(List.of("press 10.0,10.0", "drag 14.0,10.0", "cancel"), calls);
  }
}
