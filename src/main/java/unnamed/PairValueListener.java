/*
 * Reads a two-element extra array from each notification. The Boolean in slot 0 picks showPositive
 * or showNegative, and slot 1 is passed to the chosen method.
 */
package unnamed;

final class PairValueListener implements Observer {

    private ElementInspectorPanel panel;

    PairValueListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        Object[] extra = (Object[]) notify.getExtra();
        if (((Boolean) extra[0]).booleanValue()) {
            panel.showPositive(extra[1]);
        } else {
            panel.showNegative(extra[1]);
        }
    }

}
