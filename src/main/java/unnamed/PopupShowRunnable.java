package unnamed;

import javax.swing.JPopupMenu;

/**
 * When run, makes the stored popup menu visible.
 */
final class PopupShowRunnable implements Runnable {

    private JPopupMenu menu;

    PopupShowRunnable(DocumentInspector inspector, JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        menu.setVisible(true);
    }

}
