/*
 * Runs the deferred canvas work on the event thread. constrainX takes precedence and applies the
 * value; otherwise constrainY triggers a refresh.
 */
package unnamed;

final class DeferredCallRunnable implements Runnable {
   private DeferredCall owner;

   DeferredCallRunnable(DeferredCall owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (owner.constrainX) {
         owner.target.applyValue(owner.argument, owner.value);
      } else if (owner.constrainY) {
         owner.target.refresh();
      }

   }
}
