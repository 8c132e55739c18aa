/*
 * Scrolls the owning animator's canvas by step times amount, converted to integers, when run on
 * the event thread.
 */
package unnamed;

final class ScrollStep implements Runnable {
   private Vector2 step;
   private double amount;
   private ScrollAnimator owner;

   ScrollStep(ScrollAnimator owner, Vector2 step, double amount) {
      this.owner = owner;
      this.step = step;
      this.amount = amount;
   }

   @Override
   public final void run() {
      this.owner.canvas.scrollBy(this.step.scale(this.amount).toVector2i());
   }
}
