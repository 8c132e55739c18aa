/*
 * Edits a Gantt row's completion by dragging its indicator between 0 and 1 in steps of 0.05. begin
 * selects the row and opens an overlay edit, apply writes each value, and onChange repaints only
 * the completion area of the row header. The drag ends with onCancel or onCommit closing the
 * overlay. Document errors are printed and not rethrown.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lannetia.app.FLRes;

import javax.swing.JComponent;

final class ValueEditor extends ArrowDragTool
{
    private Runnable notifyTask;
    final GanttRowShape owner;

    public ValueEditor(GanttRowShape owner, EventDispatcher dispatcher, Point2 anchorPoint, int modifierKeys)
    {
        super(dispatcher, anchorPoint, modifierKeys, owner._completionIndicator, owner._completionBounds, 0.0D, 1.0D, 0.050000000000000003D);
        notifyTask = new ProjectChangedNotifier(this);
        this.owner = owner;
    }

    @Override
    protected final void begin()
    {
        owner._document.selectOnly((ElementId)owner.getScene());
        try
        {
            owner._document.beginOverlay((ElementId)owner.getScene(), FLRes.INSTANCE.getString("fl.edit.completion"));
        }
        catch(GraphException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void onChange()
    {
        // The bounds are rounded outward to whole pixels for the AWT repaint.
        owner._canvas.rowHeader.repaint(owner._completionBounds.roundOutward().toAwtRectangle());
    }

    @Override
    protected final void apply(double d)
    {
        try
        {
            owner._document.setCompletion((ElementId)owner.getScene(), Double.valueOf(d));
        }
        catch(GraphException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void onCancel()
    {
        try
        {
            owner._document.cancelOverlay();
        }
        catch(GraphException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void onCommit()
    {
        try
        {
            owner._document.commitOverlay(notifyTask);
            // The notifier is handed to commitOverlay and is also run directly, so the change
            // notification goes out right after the commit.
            notifyTask.run();
        }
        catch(GraphException ex)
        {
            ex.printStackTrace();
        }
    }

}
