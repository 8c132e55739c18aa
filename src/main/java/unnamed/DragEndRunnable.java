/*
 * Runs on the event thread after a release: it clears the shared icon set's selected state and
 * forwards the click to GanttRowShape.disclosureClicked for the owning row.
 */
package unnamed;

final class DragEndRunnable
    implements Runnable
{
    private SliderDragAdapter outer;

    DragEndRunnable(SliderDragAdapter sliderDragAdapter)
    {
        outer = sliderDragAdapter;
    }

    @Override
    public final void run()
    {
        GanttRowShape.iconSet.setSelected(false);
        GanttRowShape.disclosureClicked(outer.owner);
    }
}
