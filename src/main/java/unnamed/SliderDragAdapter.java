/*
 * Turns presses, releases and clicks in a Gantt row's disclosure area into deferred document and
 * icon updates. Each handler queues a runnable with SwingUtilities.invokeLater, so the work runs
 * later on the event thread. A click also passes whether modifier bit 8 is set.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class SliderDragAdapter extends ClickTool
{
    final GanttRowShape owner;

    public SliderDragAdapter(GanttRowShape owner, EventDispatcher dispatcher, int modifierKeys, int tag)
    {
        // The click region is the owner's disclosure bounds.
        super(dispatcher, owner._disclosureBounds, modifierKeys, tag);
        this.owner = owner;
    }

    @Override
    protected final void onPress()
    {
        SwingUtilities.invokeLater(new DragBeginRunnable(this));
    }

    @Override
    protected final void onRelease()
    {
        SwingUtilities.invokeLater(new DragEndRunnable(this));
    }

    @Override
    protected final void onClick(int modifiers)
    {
        SwingUtilities.invokeLater(new DragUpdateRunnable(this, (modifiers & 8) != 0));
    }

}
