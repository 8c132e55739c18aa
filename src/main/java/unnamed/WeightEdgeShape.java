/*
 * Draws an edge's weight indicator and its visible note number. isModified pulls state from the
 * document: note number, weight clamped to -1..1, weight visibility and the application's symbol
 * mode. It caches each value that differs and invalidates the shape when the note, weight or mode
 * changed. A press inside the bounds starts a WeightDragHandler.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.RectangleShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;

public final class WeightEdgeShape
  extends RectangleShape
  implements Modifiable, Highlightable, Clickable
{
	public WeightEdgeShape(NodeHolder key, Rect2d lqtRect, FLDocument gqtDoc, ChartCanvas lphSpinner)
	{
		super(key, lqtRect);
		
		// Initialize fields.
		
		this.document = gqtDoc;
		this.graphModel = lphSpinner;
		
		// Initialize the weight indicator.
		
		this.painter = new PlusMinusSymbol(false);
		
		// Set other options.
		
		this.setStrokeWidth(1.5);
	}
	
	/**
	 * entityIndex is set only by isModified, so the note counts as absent until that has run.
	 */
	public final boolean hasEntity()
	{
		return (this.entityIndex != null);
	}
	
	@Override
	public final boolean containsHotspot(Point2 lqtPt)
	{
		// Only the note's box is a hotspot; without a note, no point is.
		if (this.hasEntity())
			return this.getBounds5().containsPoint(lqtPt);
		else
			return false;
	}
	
	public final Rect2d getBounds5()
	{
		// The note box is sized from its number and aligned inside the bounds, which are inset by
		// 3.0 on each side.
		return NoteRenderer.boundsFor(this.entityIndex).alignTo(
			this.getBounds().insetXY(3.0, 3.0), 20);
	}
	
	@Override
	public final ToolTask createTool(EventDispatcher lphDispatcher,
		Point2 lqtPt, int dub, int dub2)
	{
		// The view point is tested against the bounds in the same space. A press outside the
		// bounds returns null, so no drag starts.
		if (this.getBounds().containsPoint(lqtPt))
			return new WeightDragHandler(this, lphDispatcher, lqtPt, dub2);
		else
			return null;
	}
	
	public final Rect2d getGraphBounds()
	{
		return new Rect2d(Point2.ORIGIN, WeightEdgeShape.defaultSize).alignTo(
			this.getBounds().insetXY(3.0, 3.0), 9);
	}
	
	@Override
	public final void drawOverlay(Graphics2D gag, boolean bol)
	{
		if (this.highlighted)
		{
			boolean bol2 = bol;
			
			this.painter.paint(gag, this.getGraphBounds());
		}
		
		Graphics2D gag2 = gag;
		WeightEdgeShape sth2 = this;
		
		if (sth2.hasEntity())
		{
			NoteRenderer.drawNote(gag2, sth2.getBounds5(),
				sth2.entityIndex);
		}
	}
	
	@Override
	public final boolean isModified()
	{
		boolean isModified = false;
		
		// If the edge's visible note number is modified...
		
		final ElementId lyqEdge = ((NodeHolder) this.getScene()).getElementId();
		
		Integer lgcVisibleNoteNumber = this.document.getVisibleNoteNumber(lyqEdge);
		
		// Compared through safeNotEquals because either number may be null, so a note appearing or
		// vanishing counts as a change.
		if (MiscUtils.safeNotEquals(lgcVisibleNoteNumber, this.entityIndex))
		{
			this.entityIndex = lgcVisibleNoteNumber;
			this.invalidate(true);
			
			isModified = true;
		}
		
		// If the edge weight is modified...
		
		double dbmWeight, dbmClampedWeight;
		
		dbmWeight = this.document.getEdgeWeight(lyqEdge);
		// A stored weight of 1.7 becomes 1.0, so the indicator never gets a value outside -1..1. A
		// nearly equal value skips the update.
		dbmClampedWeight = MathUtil.clampDouble(dbmWeight, -1.0, 1.0);
		
		if (!MathUtil.isNearlyEqual(dbmClampedWeight, this.painter.getValue()))
		{
			this.painter.setValue(dbmClampedWeight);
			
			this.invalidate(true);
			
			isModified = true;
		}
		
		// If the edge's weight visibility is modified...
		
		boolean blnHighlighted = this.document.showsEdgeWeight(lyqEdge);
		
		// A visibility change alone needs no invalidate call, but the shape is still reported as
		// modified.
		if (blnHighlighted != this.highlighted)
		{
			this.highlighted = blnHighlighted;
			isModified = true;
		}
		
		// If the appropriate symbol mode is modified...
		
		SpinnerMode mhgSymbolMode = FLApplication.getInstance().symbolMode;
		
		if (this.painter.getMode() != mhgSymbolMode)
		{
			this.painter.setMode(mhgSymbolMode);
			
			this.invalidate(true);
			
			isModified = true;
		}
		
		// Return if the object was modified.
		
		return isModified;
	}
	
	public static Vector2 computeLabelSize(FLDocument gqtDoc, ElementId lyqEdge)
	{
		Vector2 lqtLabelSize = Vector2.ZERO;
		
		Integer lgcVisibleNoteNumber = gqtDoc.getVisibleNoteNumber(lyqEdge);
		boolean blnHighlighted = gqtDoc.showsEdgeWeight(lyqEdge);
		
		// With neither a note nor a shown weight, the size stays Vector2.ZERO.
		if ((lgcVisibleNoteNumber != null) || blnHighlighted)
		{
			Rect2d qtLabelBounds = Rect2d.EMPTY;
			
			if (lgcVisibleNoteNumber != null)
				qtLabelBounds = NoteRenderer.boundsFor(lgcVisibleNoteNumber);
			
			double height = 
				Math.max(
					(lgcVisibleNoteNumber != null) ? qtLabelBounds.size.y : 0.0,
					blnHighlighted ? WeightEdgeShape.defaultSize.y : 0.0);
			
			double dub3 =
				(lgcVisibleNoteNumber != null) ? qtLabelBounds.size.x : 0.0;
			
			// For example, a 20 by 12 note with the weight shown gives 20+15+4+6 = 45 wide and
			// max(12,15)+6 = 21 high. The 4 gap is added only when a note precedes the indicator.
			double dub2 = dub3 +
				(
					blnHighlighted ? 
					(
						WeightEdgeShape.defaultSize.x +
						((dub3 > 0.0) ? 4.0 : 0.0)
					) :
					0.0
				);
			
			lqtLabelSize = new Vector2(dub2 + 6.0, height + 6.0);
		}
		
		return lqtLabelSize;
	}
	
	///////////////////////////////////////////////////////
	// Instance fields
	///////////////////////////////////////////////////////
	
	private Integer entityIndex;
	
	/**
	 * These fields are package-visible because WeightDragHandler and WeightChangedNotifier reach
	 * the document, canvas and indicator through this shape.
	 */
	FLDocument document;
	ChartCanvas graphModel;
	
	IndicatorBase painter;
	private boolean highlighted;
	
	///////////////////////////////////////////////////////
	// Class fields
	///////////////////////////////////////////////////////
	
	private static Vector2 defaultSize = new Vector2(15.0, 15.0);
}
