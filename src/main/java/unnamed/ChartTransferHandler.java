package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Cut, copy and paste on the chart canvas, through the application's clipboard of document
 * elements like the graph canvas. ChartCanvas swaps the document when it is replaced.
 */
final class ChartTransferHandler extends TransferHandler
{
  FLDocument document;

  ChartTransferHandler(FLDocument document)
  {
    this.document = document;
  }

  @Override
  public int getSourceActions(JComponent c)
  {
    return document.canCopy() ? COPY_OR_MOVE : NONE;
  }

  @Override
  public void exportToClipboard(JComponent c, Clipboard clipboard, int action)
  {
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
    return true;
  }
}
