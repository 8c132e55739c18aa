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
        // Selects only this row's element before activating the icon set.
        outer.owner.document.selectOnly((ElementId)outer.owner.getScene());
        GanttRowShape.iconSet.setSelected(true);
        GanttRowShape.access$1200(outer.owner);
    }
}
