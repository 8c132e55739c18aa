/*
 * Checks the modal font chooser from the test thread. show starts showDialog on the event thread,
 * where it blocks until the dialog closes, and a future is completed with its result. The test
 * waits until the dialog is showing and then works its controls through invokeAndWait. OK must
 * yield true, with createFont building the picked family, style and size; closing the window must
 * yield false and leave the style plain.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The modal font chooser: OK returns the family, size and style picked; Cancel returns false.
 */
class FontChooserDialogTest {

    @Test
    void picksFamilySizeAndStyle() throws Exception {
        FontChooserDialog dialog = new FontChooserDialog(null);
        CompletableFuture<Boolean> result = show(dialog);
        // The first family in the list is picked, so the test does not depend on which fonts are
        // installed.
        String family = (String) dialog.fontList.getList().getModel().getElementAt(0);
        SwingUtilities.invokeAndWait(() -> {
            dialog.fontList.getList().setSelectedValue(family, false);
            dialog.sizeCombo.setSelectedItem("17");
            // Style index 3 is the entry the assertion below expects to mean bold plus italic.
            dialog.styleList.setSelectedIndex(3);
            // Running EditorActions on the dialog acts as OK, so the future then completes with
            // true.
            new EditorActions(dialog).actionPerformed(null);
        });
        assertTrue(result.get());
        assertEquals(new Font(family, Font.BOLD | Font.ITALIC, 17), dialog.createFont());

        FontChooserDialog other = new FontChooserDialog(null);
        CompletableFuture<Boolean> cancelled = show(other);
        // A WINDOW_CLOSING event closes the second dialog without OK, so its future completes with
        // false.
        SwingUtilities.invokeAndWait(() -> other.dispatchEvent(new java.awt.event.WindowEvent(other, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertFalse(cancelled.get());
        assertEquals(Font.PLAIN, other.getFontStyle());
    }

    private static CompletableFuture<Boolean> show(FontChooserDialog dialog) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // showDialog blocks its event-thread task until the dialog closes, so the loop below polls
        // isShowing every 20 ms, with no time limit, before the test touches the controls.
        SwingUtilities.invokeLater(() -> result.complete(dialog.showDialog("Dialog", Font.PLAIN, 12)));
        while (!dialog.isShowing())
            Thread.sleep(20);
        return result;
    }
}
