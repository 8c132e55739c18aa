package unnamed;

/** Observer that updates the edit actions for the canvas. */
final class PanelCommandListener implements Observer
{
    private GraphCanvas canvas;
    
    PanelCommandListener(GraphCanvas canvas)
    {
        this.canvas = canvas;
    }

    @Override
    public final void onNotification(Notification notification)
    {
        // Any notification refreshes the edit actions; its contents are ignored.
        com.lorrerel.app.EditMenu.updateEditActions(canvas);
    }
};
