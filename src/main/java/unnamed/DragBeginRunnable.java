/*
 * Runs on the event thread when a press starts on a Gantt row's disclosure area: it selects only
 * that row's element, marks the shared icon set selected and forwards the click to
 * GanttRowShape.disclosureClicked.
 */
package unnamed;

import com.lorrerel.graph.ElementId;

final class DragBeginRunnable
    implements Runnable
{
    private SliderDragAdapter outer;

    DragBeginRunnable(SliderDragAdapter sliderDragAdapter)
    {
        outer = sliderDragAdapter;
    }

    @Override
    public final void run()
    {
        outer.owner._document.selectOnly((ElementId)outer.owner.getScene());
        GanttRowShape.iconSet.setSelected(true);
        GanttRowShape.disclosureClicked(outer.owner);
    }
}
