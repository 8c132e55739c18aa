/*
 * Runs the panel's full refresh. The flag listeners queue it through SwingUtilities.invokeLater.
 */
package unnamed;

final class DeferredRefreshRunnable implements Runnable {

    private ElementInspectorPanel panel;

    DeferredRefreshRunnable(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.refreshAll();
    }

}
