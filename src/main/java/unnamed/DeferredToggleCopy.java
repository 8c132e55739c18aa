package unnamed;

/** Deferred call of the canvas animation, with the second flag
    inverted, for placing in the invocation queue. */
final class DeferredToggleCopy implements Runnable
{
    private GraphCanvas canvas;
    private boolean val1;
    private boolean val2;
    
    DeferredToggleCopy(GraphCanvas canvas, boolean val1, boolean val2) {
        this.canvas = canvas;
        this.val1 = val1;
        this.val2 = val2;
    }
    
    @Override
    public final void run() {
        // As in DeferredToggle, the second flag is inverted, so callers pass the opposite value.
        canvas.runAnimation(val1, !val2);
    }
}
