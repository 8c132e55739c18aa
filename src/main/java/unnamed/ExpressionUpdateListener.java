/*
 * Observer that calls the panel's onExpressionChanged for each notification, without reading the
 * notification's contents.
 */
package unnamed;

final class ExpressionUpdateListener implements Observer {

    private ElementInspectorPanel panel;

    ExpressionUpdateListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.onExpressionChanged();
    }

}
