/*
 * Base canvas that adds transfer and page-layout hooks, item and shape lookups, scrolling helpers
 * and note-text wrapping on top of ZoomableCanvas. As written, drag and drop are off, the printing
 * hooks report no pages, and the lookups return null, so callers must handle null. scrollTo,
 * showSelection and centerSelection move the scroll pane's viewport. renderItemText turns a graph
 * node's text into wrapped markup and caches it on the decision graph. One static flag, shared by
 * all instances, backs isOutlineMode and setSaveInk.
 */
package unnamed;

import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.FLDocument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.AttributedString;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.text.DefaultStyledDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class CanvasView extends ZoomableCanvas
    implements com.lorrerel.ui.TransferSettings,
                 com.lannetia.app.print.PageLayout
{
  /**
   * Static, so one flag is shared by every CanvasView. It is read and written only through
   * isOutlineMode and setSaveInk.
   */
  private static boolean suppressed = false;
  
  /**
   * This canvas takes part in no drag or drop, and setDropAction ignores its argument.
   */
  @Override
  public boolean
  isDragEnabled()
  {
    return false;
  }
  
  @Override
  public boolean
  isDropEnabled()
  {
    return false;
  }

  @Override
  public boolean
  isDropSupported()
  {
    return false;
  }
  
  @Override
  public void
  setDropAction(int action)
  {
  }

  @Override
  public void
  configure(Dimension pageDimension, PageFormat format, String[] headers, String[] footers)
  {
  }
  
  /**
   * The page-layout hooks here return null or zero, and configure, setPreviewPage and reset do
   * nothing, so printing this canvas yields no pages.
   */
  @Override
  public Vector2i
  paginate(PageFormat format, int dpi, int pageIndex, String[] headers, String[] footers)
  {
    return null;
  }
  
  @Override
  public int 
  countPages(PageFormat format, int dpi, String[] headers, String[] footers)
  {
    return 0;
  }

  @Override
  public int 
  countRows(PageFormat format, int dpi, String[] headers, String[] footers)
  {
    return 0;
  }
    
  @Override
  public int 
  printPage(Graphics graphics, PageFormat format, int dpi, String[] headers, String[] footers, boolean draft, boolean previewing)
  {
    return 0;
  }
  
  @Override
  public int 
  print(Graphics g, PageFormat fmt, int pgnum)
  {
    return 0;
  }
  
  @Override
  public void setPreviewPage(int pgnum)
  {
  }

  @Override
  public void
  reset()
  {
  }
  
  public final Component getContentCanvas()
  {
    // Returns the view held by the scroll pane's row header, or null when no row header is set.
    JViewport viewport = getScrollPane().getRowHeader();  
    if (viewport != null)
      return viewport.getView();
    return null;
  }

	public void
	refreshView2()
	{
	}
	
  public void
  clearOverlay()
  {
  }
  
  public void
  setDragState(boolean b, boolean d)
  {
  }
  
  public Set getSelection()
  {
    // Returns null rather than an empty set, so callers must check before iterating.
    return null;
  }
  
  public void
  setShapeSelected(com.lorrerel.graph.ElementId g, boolean b)
  {
  }

  public void
  setItemSelected(com.lorrerel.PluginMarker item, boolean b, boolean d)
  {
  }

	public void
	setShapeState(com.lorrerel.graph.ElementId g, boolean b, boolean a)
	{
	}
	
  public void onItemChanged(com.lorrerel.PluginMarker item)
  {
  }

  public void
  onSelectionCleared()
  {
  }
  
  public void setItemValue(com.lorrerel.PluginMarker item, Object v)
  {
  }
  
  public void onDocumentLoaded()
  {
  }
  
  /** A canvas whose document can zoom in further says so. */
  public boolean canZoomIn()
  {
    return false;
  }
  
  public boolean canZoomOut()
  {
    return false;
  }
  
  /** A canvas with a selection that can be copied says so. */
  public boolean canCopy()
  {
    return false;
  }
  
  /** Sets the zoom to the step of the zoom slider at the given index. */
  public void applyZoomIndex(int zoomIndex)
  {
  }
  
  /** The whole model area; a canvas gives the selection's area when there is one. */
  public Rect2d getContentBounds()
  {
    // The model bounds are returned here whether or not anything is selected.
    return getModelBounds();
  }
  
  /** The bounds of all that the canvas draws, for export and printing. */
  public Rect2i getViewBounds()
  {
    return null;
  }
  
  public void setRenderLevel(int level)
  {
  }
  
  public void endRender()
  {
  }
  
  public void endEditing()
  {
  }
  
  public void refresh()
  {
    // Only schedules a repaint; no layout or shape state is rebuilt.
    repaint();
  }
  
  /** Scrolls the given view position to the top left corner. */
  public void scrollTo(Vector2i position)
  {
    // The position is in view pixels and is passed on without clamping, unlike in centerSelection.
    getScrollPane().getViewport().setViewPosition(new java.awt.Point(position.x, position.y));
  }
  
  /** Brings the selection into view; with zoom set, the zoom changes so all of it fits. */
  public void showSelection(boolean zoom)
  {
    // The content bounds are handed to zoomToRect as they are, together with the zoom flag.
    zoomToRect(getContentBounds(), zoom);
  }
  
  /** Scrolls the center of the selection to the center of the view, where the view allows. */
  public void centerSelection()
  {
    JViewport viewport = getScrollPane().getViewport();
    // The content bounds go through toModelRect before being compared with the viewport's pixel
    // sizes.
    Rect2d area = toModelRect(getContentBounds());
    Dimension extent = viewport.getExtentSize();
    Dimension size = viewport.getViewSize();
    // Places the area's centre at the extent's centre: origin x 100, width 200 and an extent 300
    // wide give 100 + 100 - 150 = 50.
    int x = (int)Math.round(area.origin.x + area.size.x / 2 - extent.width / 2.0);
    int y = (int)Math.round(area.origin.y + area.size.y / 2 - extent.height / 2.0);
    // Clamps to the scrollable range from 0 to view size minus extent: a view 1000 wide with a 300
    // extent allows 0 to 700, and a view narrower than the extent gives 0.
    x = Math.max(0, Math.min(x, size.width - extent.width));
    y = Math.max(0, Math.min(y, size.height - extent.height));
    viewport.setViewPosition(new java.awt.Point(x, y));
  }
  
  /** A point of this component, such as a mouse event's, in model units. */
  public Point2 toModelPoint(Point2 pp)
  {
    return toViewSize(pp);
  }
  
  public void paintTo(Graphics2D g)
  {
    paintItems(g, false);
  }
  
  public com.lorrerel.PluginMarker findItemFor(Point2 pp)
  {
    return null;
  }
  
  public com.lorrerel.graph.ElementId findShapeFor(Point2 pp)
  {
    return null;
  }
  
  public com.lorrerel.PluginMarker findItemAt(Point2 pp)
  {
    return null;
  }
  
  public Set getItemsIn(Rect2d rr)
  {
    return null;
  }
  
  public Rect2i getOverlay()
  {
    return null;
  }
  
  public Rect2i getCurrentOverlay()
  {
    return getOverlay();
  }
  
  public void updateOverlay()
  {
  }
  
  public void paintOverlay(Graphics2D g)
  {
  }
  
  public void paintItems(Graphics2D g, boolean drag)
  {
  }
  
  public Vector getShapesFor(com.lorrerel.graph.ElementId g)
  {
    return null;
  }
  
  public AbstractShape getShapeOf(com.lorrerel.graph.ElementId g)
  {
    return null;
  }
  
  public AbstractShape getShapeFor(com.lorrerel.PluginMarker item)
  {
    return null;
  }
  
  /** The annotation shape of an element, or null. */
  public final AbstractShape getNoteShape(com.lorrerel.graph.ElementId element)
  {
    // Delegates to getShapeOf, which returns null in this class.
    return getShapeOf(element);
  }
  
  public static boolean isOutlineMode()
  {
    // Returns the shared flag, so one call to setSaveInk changes the result for every canvas.
    return suppressed;
  }
  
  public static void setSaveInk(boolean b)
  {
    suppressed = b;
  }
  
  	protected final String 
  	renderItemText(FLDocument document, com.lannetia.decisiongraph.DecisionGraph dg, com.lorrerel.graph.ElementId gnode)
  	{
  		// The ElementId is cast to PluginMarker, so the element passed in must also be one.
  		com.lorrerel.graph.GraphNode n = document.getGraphElement((com.lorrerel.PluginMarker)gnode);
  		String d1;
  		// A node with no text gets null, before any wrapping work is done.
  		if ((d1 = dg.getText(n, true)) == null)
  			return null;
  		String d2;
  		// A cached wrapped text from an earlier call is returned unchanged; only a cache miss goes
  		// through the layout.
  		if ((d2 = dg.getWrappedText(n)) == null)
  		{
  			// This prepared text is also what gets returned if any later step fails.
  			d2 = com.lorrerel.app.HtmlUtils.prepareText(d1);
  			FontSpec2 fs = document.getDefaultNoteFont();
  			Font pf = fs.createFont();
  			com.lorrerel.ui.HtmlEditorKit kit = new com.lorrerel.ui.HtmlEditorKit();
  			DefaultStyledDocument d = (DefaultStyledDocument)kit.createDefaultDocument();
  			
  			try
        {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // DOCTYPE declarations are rejected, so markup that contains one fails to parse and
          // takes the fallback.
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          DocumentBuilder builder = factory.newDocumentBuilder();
          Document doc = builder.parse(new InputSource(new StringReader(d2)));
          com.lorrerel.ui.DomToDocument hr = new com.lorrerel.ui.DomToDocument(d, pf);
          // Only the first child of the parsed document is converted, so the prepared markup needs
          // a single root element.
          hr.convert(doc.getFirstChild());
          
          com.lorrerel.app.StyledDocumentIterator s = new com.lorrerel.app.StyledDocumentIterator(d);
          AttributedString text = new AttributedString(s);
          // getGraphics returns null when the canvas is not displayable; the exception that
          // follows ends in the catch.
          Graphics2D graphics = (Graphics2D)getGraphics();
          WrappedText wt = new WrappedText(graphics.getFontRenderContext(), pf, new FontMetricsProvider(this, fs));
          // Lays the styled text out at a fixed wrap width; getLineOffsets then gives the
          // character offsets where lines break.
          wt.layout(text, 32.3606797749979);
          // insert line breaks from the end so earlier offsets stay valid
          LinkedList offsets = new LinkedList(wt.getLineOffsets());
          Collections.reverse(offsets);
          for (Iterator i = offsets.iterator(); i.hasNext(); )
          {
            Integer offset = (Integer)i.next();
            // Each break takes the attributes of the character at its offset, so the new line
            // keeps that character's style.
            d.insertString(offset.intValue(), "\n", d.getCharacterElement(offset.intValue()).getAttributes());
          }
          
          com.lorrerel.ui.HtmlWriter wr = new com.lorrerel.ui.HtmlWriter(d, pf);
          StringWriter sw = new StringWriter();
          wr.writeTo(sw);
          d2 = sw.toString();
          // The result is cached on the graph so later calls return it at once; a failure caches
          // nothing, and the next call tries again.
          dg.setWrappedText(n, d2, null);
        }
        catch (Exception e)
        {
          // falls back to the unwrapped markup
        }
  		}
  		
  		return d2;
  	}
}
