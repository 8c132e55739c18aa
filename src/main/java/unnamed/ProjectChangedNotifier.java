/*
 * Broadcasts a PROJECT_MANAGEMENT_CHANGED notification, carrying the editing row's document,
 * through the default NotificationCenter.
 */
package unnamed;

final class ProjectChangedNotifier
    implements Runnable
{
    private ValueEditor owner;

    ProjectChangedNotifier(ValueEditor valueEditor)
    {
        owner = valueEditor;
    }

    @Override
    public final void run()
    {
        NotificationCenter.getDefault().dispatch(new Notification("PROJECT_MANAGEMENT_CHANGED", owner.owner._document));
    }
}
