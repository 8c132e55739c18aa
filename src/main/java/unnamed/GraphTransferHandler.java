/*
 * Routes Swing's transfer actions on the canvases to the FLDocument. The document decides whether
 * copying and pasting are possible, export copies or cuts through it, and import pastes from the
 * document's own clipboard while ignoring the Transferable.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Cut, copy and paste on the graph and chart canvases. They go through the application's clipboard of
 * document elements, so the system clipboard is left as it is.
 */
final class GraphTransferHandler extends TransferHandler
{
  FLDocument document;

  GraphTransferHandler(FLDocument document)
  {
    this.document = document;
  }

  @Override
  public int getSourceActions(JComponent c)
  {
    // Without anything to copy, NONE turns off both cut and copy.
    return document.canCopy() ? COPY_OR_MOVE : NONE;
  }

  @Override
  public void exportToClipboard(JComponent c, Clipboard clipboard, int action)
  {
    // Delete moves to a clipboard of its own: the selection goes and nothing is kept.
    if (action == MOVE && clipboard != Toolkit.getDefaultToolkit().getSystemClipboard())
      document.deleteSelection(false);
    else
      document.copyToClipboard(action == MOVE);
  }

  @Override
  public boolean canImport(JComponent c, DataFlavor[] flavors)
  {
    return document.canPaste();
  }

  @Override
  public boolean importData(JComponent c, Transferable t)
  {
    document.paste();
    // Always reports success, because the document's paste does the work whatever the Transferable
    // holds.
    return true;
  }
}
