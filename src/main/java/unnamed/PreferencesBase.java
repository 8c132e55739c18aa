/*
 * Builds one shared preferences dialog from the given pages on the first showDialog call and
 * reuses it afterwards; register drops it so the next call builds a new one. initialize sets the
 * modality, which is read only while the dialog is built, so it must be called first. The page
 * tree drives a CardLayout keyed by page title.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import com.lannetia.app.FLRes;

/**
 * The preferences dialog: the pages listed by title and icon on the left, the chosen page on the
 * right. Each control stores its setting as it changes, so the dialog only has to be closed.
 */
public abstract class PreferencesBase {
    /**
     * Static, so all instances share one dialog; the pages and renderer passed to later showDialog
     * calls are ignored while it exists.
     */
    private static JDialog dialog;
    private boolean modal;

    protected final void initialize(boolean modal) {
        this.modal = modal;
    }

    /**
     * Makes these the preferences the dialog shows; a dialog built for others is dropped.
     */
    protected static void register(PreferencesBase preferences) {
        // Disposing and clearing forces the next showDialog to build the dialog again.
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    protected final void showDialog(PreferencePage[] pages, TreeCellRenderer renderer) {
        if (dialog == null) {
            dialog = createDialog(pages, renderer);
        }
        // The dialog is centered on its owner each time it is shown; with no owner, Swing centers
        // it on the screen.
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    private JDialog createDialog(PreferencePage[] pages, TreeCellRenderer renderer) {
        // The window that is active at creation becomes the owner, and it may be null.
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog d = new JDialog(owner, FLRes.INSTANCE.getString("fl.prefs.title"),
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        CardLayout cards = new CardLayout();
        JPanel pagePanel = new JPanel(cards);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (PreferencePage page : pages) {
            root.add(page);
            // Each page's component is registered under its title, which the selection listener
            // later uses to show it.
            pagePanel.add(page.getComponent(), page.getTitle());
        }
        JTree tree = new JTree(root);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        tree.setCellRenderer(renderer);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(e -> {
            // The lead path is null when the selection is cleared, and the shown page then stays.
            if (e.getNewLeadSelectionPath() != null) {
                cards.show(pagePanel, ((PreferencePage) e.getNewLeadSelectionPath().getLastPathComponent()).getTitle());
            }
        });
        // Selecting after the listener is attached lets that listener show the first page.
        tree.setSelectionRow(0);
        JButton close = new JButton(UIManager.getString("OptionPane.okButtonText"));
        // Hides rather than disposes, so the same dialog and its pages reappear on the next
        // showDialog.
        close.addActionListener(e -> d.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(close);
        // Pressing Enter in the dialog triggers Close.
        d.getRootPane().setDefaultButton(close);
        d.getContentPane().add(new JScrollPane(tree), BorderLayout.WEST);
        d.getContentPane().add(pagePanel, BorderLayout.CENTER);
        d.getContentPane().add(buttons, BorderLayout.SOUTH);
        d.pack();
        return d;
    }
}
