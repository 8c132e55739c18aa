/*
 * Auto-scrolls a canvas while a mouse button is held. A press starts a daemon thread that, once
 * per frame, scales the current motion vector by the measured frame time and scrolls the canvas by
 * that amount on the Swing event thread. Subclasses change the speed through setMotion and react
 * to the end of the gesture in onRelease; releasing stops the loop.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import com.lorrerel.graphics.FrameLimiter;

public abstract class ScrollAnimator extends EventAdapter implements Runnable {
   ZoomableCanvas canvas;
   private Point2i canvasStart;
   private Point2i pressPoint;
   private Vector2 motion;
   private boolean running = true;
   private boolean stopped = false;

   ScrollAnimator(ZoomableCanvas canvas) {
      this.canvas = canvas;
   }

   public final ZoomableCanvas getCanvas() {
      return this.canvas;
   }

   public final Point2i getCanvasStart() {
      return this.canvasStart;
   }

   public final Point2i getPressPoint() {
      return this.pressPoint;
   }

   public final void setMotion(Vector2 motion) {
      this.motion = motion;
   }

   /**
    * Motion is reset to zero so a new gesture does not scroll at the previous gesture's speed
    * before setMotion is called.
    */
   @Override
   public void mousePressed(MouseEvent e) {
      Point p = e.getPoint();
      this.pressPoint = new Point2i(p);
      this.canvasStart = this.canvas.viewToModelPoint(p);
      this.running = true;
      this.motion = Vector2.ZERO;
      Thread t = new Thread(this);
      t.setDaemon(true);
      t.start();
   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      this.running = false;
      this.onRelease();
   }

   protected abstract void onRelease();

   @Override
   public void run() {
      // invokeAndWait cannot be called from the event dispatch thread, so this loop must run on
      // its own thread.
      assert !SwingUtilities.isEventDispatchThread() : "Animating a JScrollPane must be done on a separate thread.";

      FrameLimiter limiter = new FrameLimiter(15.0D);
      // Motion is reread after each frame wait, so a setMotion call takes effect on the next
      // frame.
      Vector2 rm = this.motion;

      while(this.running) {
         double dt = limiter.averageFrameTime();
         limiter.resetFrameClock();
         Vector2 s = rm.scale(dt);
         // A zero step skips the event-thread round trip.
         if (!s.equals(Vector2.ZERO)) {
            Runnable r = new ScrollStep(this, s, 1.0D);

            try {
               // Blocks until the scroll finishes, so steps do not pile up on the event queue.
               SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException e) {
            } catch (InvocationTargetException e) {
               e.getTargetException().printStackTrace();
            }
         }

         limiter.waitForNextFrame();
         rm = this.motion;
      }

   }
}
