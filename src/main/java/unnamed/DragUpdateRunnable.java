/*
 * Runs on the event thread after a click and sets the owning row element's selected state in the
 * document to the flag taken from the click's modifiers.
 */
package unnamed;

import com.lorrerel.graph.ElementId;

final class DragUpdateRunnable
    implements Runnable
{
    private SliderDragAdapter outer;
    private boolean enabled;

    DragUpdateRunnable(SliderDragAdapter sliderDragAdapter, boolean enabled)
    {
        outer = sliderDragAdapter;
        this.enabled = enabled;
    }

    @Override
    public final void run()
    {
        outer.owner._document.setEntitySelected((ElementId)outer.owner.getScene(), enabled);
    }
}
