/*
 * Draws one node of the graph canvas as a rectangle with a corner selection handle, a wrapped
 * title label with an optional symbol, optional start and end dates and an optional note icon.
 * isModified pulls display state from the FLDocument through setters that compare old and new
 * values and call invalidate, so cached drawing is dropped. interpolate blends two such nodes for
 * animation. createTool returns a NodeInteraction only when the pointer is on the handle, while
 * hitLabel and containsHotspot answer label and icon hits. Fill and stroke opacity grow with how
 * deeply the node's element is nested in groups.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.Pair;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.project.FLDate;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class GraphNodeShape2 extends RectangleShape implements 
Modifiable, Highlightable, Clickable, Captioned, ClippableShape {
	public static final Vector2 DEFAULT_SIZE = new Vector2(80.0, 80.0);
	static final Insets2 DEFAULT_PADDING = new Insets2(20.0);
	// Insets of the label text within the anchor bounds
	static final Insets2 LABEL_INSETS = new Insets2(16.0, 8.0, 12.0, 0.0);

	private static final ColorRGB nullColor = null;
	public static final ColorRGB DEFAULT_COLOR = ColorRGB.BLUE;
	/**
	 * PALETTE and PALETTE_NAMES are parallel arrays of six entries each: the key at index i of
	 * PALETTE_NAMES belongs to the colour at index i of PALETTE, so the two must be edited
	 * together.
	 */
	public static final ColorRGB[] PALETTE = {
	    ColorRGB.RED,
	    ColorRGB.ORANGE,
	    ColorRGB.YELLOW,
	    ColorRGB.GREEN,
	    ColorRGB.BLUE,
	    ColorRGB.ROSE,
	};
	public static final String[] PALETTE_NAMES = {
	    "fl.inspector.red",
	    "fl.inspector.orange",
	    "fl.inspector.yellow",
	    "fl.inspector.green",
	    "fl.inspector.blue",
	    "fl.inspector.purple",
	};
	private static final ColorRGB DIMMED_COLOR = ColorRGB.BLACK;
	private static final ColorRGB SELECTED_FILL_COLOR = ColorRGB.BLUE.withAlpha(0.3);
	private static final ColorRGB SELECTED_STROKE_COLOR = ColorRGB.BLACK.withAlpha(0.3);
	private static final ColorRGB HIGHLIGHT_COLOR = ColorRGB.BLACK;
	private static final ColorRGB SELECTION_COLOR = ColorRGB.GRAY;
	private static final ColorRGB HOVER_COLOR = ColorRGB.WHITE;
	FLDocument document;
	GraphCanvas graphPanel;
	/**
	 * Corner handle painted by drawOverlay. Its angle is 0 for dimmed nodes and 1 otherwise,
	 * interpolate lerps between the two ends, and the select and deselect tasks flip its selected
	 * flag.
	 */
	TriangleHandle painter;
	/**
	 * Note number from the document, refreshed by isModified; null means no icon is drawn or hit.
	 */
	private Integer iconIndex;
	/**
	 * Label helper holding caption text, font, symbol and date layout. Every text, symbol and date
	 * rectangle is read from it, and setFrame keeps its anchor equal to the node frame.
	 */
	private ShapeLabel symbolShape;
	private boolean dimmed;
	/**
	 * Opacity applied to fillColor3 whenever the fill colour is set; it is fixed at construction
	 * from the nesting depth.
	 */
	private double fillAlpha;
	private double strokeAlpha;
	/**
	 * Base fill colour before alpha; it is already desaturated when the node is dimmed.
	 */
	private ColorRGB fillColor3;
	private ColorRGB strokeColor3;
	private boolean showDates;
	private FLDate startDate;
	private FLDate endDate;
	/**
	 * Region cut out of the body in drawStroke; changing it invalidates, so the cached body area
	 * is rebuilt.
	 */
	private Area clipArea;
	/**
	 * Body area minus clipArea, built lazily in drawStroke and cleared by every invalidate call.
	 */
	private Area cachedShape;
	private Symbol symbol;
	/**
	 * Written by setOpacity and passed as the last argument to symbol.paint in drawText;
	 * interpolate uses it to fade symbols in and out.
	 */
	private double symbolSize;
	/**
	 * Written by drawText from the last drawn label width. While it is false, including before the
	 * first paint, hitLabel reports no hit.
	 */
	private boolean labelOverflows;
	/**
	 * DateFormat instances are not synchronized, so this shared one must stay on a single thread.
	 */
	static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
	
	public static AbstractShape create(ElementId $scene, Rect2d $bounds, 
	boolean $dimmed, FLDocument $document, GraphCanvas $graphPanel) {
		return new GraphNodeShape2($scene, $bounds, $dimmed, $document, 
		$graphPanel);
	}
	
	private GraphNodeShape2(ElementId $scene, Rect2d $bounds, boolean $dimmed, 
	FLDocument $document, GraphCanvas $graphPanel) {
		// The bounds are rounded outward to whole units before the base shape stores them, the
		// same rounding setFrame applies.
		super($scene, $bounds.roundOutward());
		document = $document;
		graphPanel = $graphPanel;
		dimmed = $dimmed;
		painter = new TriangleHandle(SELECTED_FILL_COLOR, 
		SELECTED_STROKE_COLOR, HIGHLIGHT_COLOR);
		setStrokeWidth(1.0);
		// Dimmed nodes get a half-desaturated default fill and a black stroke at 0.5 alpha. Other
		// nodes have no stroke colour, so setStrokeColor below receives null.
		if (dimmed) {
			painter.setAngle(0.0);
			fillColor3 = DEFAULT_COLOR.desaturate(0.5);
			strokeColor3 = DIMMED_COLOR;
			fillAlpha = 0.1;
			strokeAlpha = 0.5;
		} else {
			painter.setAngle(1.0);
			fillColor3 = DEFAULT_COLOR;
			strokeColor3 = null;
			fillAlpha = 0.1;
			strokeAlpha = 0.0;
		}
		// The depth is at least 1 and feeds the two formulas below. With a fill base of 0.1, depth
		// 2 gives 1.06 - 0.96^2 = 0.1384 and depth 3 about 0.175. A dimmed stroke base of 0.5 at
		// depth 2 gives 1.06 - 0.56^2 = 0.7464. A zero stroke base at depth 2 gives 1.06 - 1.1236,
		// which the clamp raises to 0.
		int $depth = nestingDepth($document, (PluginMarker)$scene);
		// Deeper nesting makes fill and stroke more opaque
		fillAlpha = MathUtil.clampDouble(1.06 - Math.pow(1.06 - fillAlpha, 
		$depth), 0.0, 1.0);
		strokeAlpha = MathUtil.clampDouble(1.06 - 
		Math.pow(1.06 - strokeAlpha, $depth), 0.0, 1.0);
		setFillColor(fillColor3.withAlpha(fillAlpha));
		setStrokeColor(strokeColor3 != null ? 
		strokeColor3.withAlpha(strokeAlpha) : null);
		// symbolShape must exist before setSymbol runs, because setSymbol forwards to it.
		// setOpacity and setSymbol both call invalidate, which asserts the event dispatch thread,
		// so construction belongs on that thread.
		symbolShape = new ShapeLabel($graphPanel, null, null, 
		0.0, $bounds);
		symbolShape.setSymbolScale(1.0);
		symbolShape.setOffsetFraction(dimmed ? 1.0 : 0.0);
		// symbolSize starts at 0, so this stores 1 and invalidates.
		setOpacity(1.0);
		setSymbol(Symbol.NONE);
	}
	
	/**
	 * Standalone node sized to fit a label, with no scene element. document and graphPanel stay
	 * null here, so methods that read them, such as isModified and createTool, need the
	 * document-backed form.
	 */
	public GraphNodeShape2(JComponent $view, String $text, 
	FontSpec2 $fontSpec, boolean $isGroup) {
		super(null, labelBounds($view, $text, $fontSpec));
		dimmed = false;
		painter = new TriangleHandle(SELECTED_FILL_COLOR, SELECTED_STROKE_COLOR, 
		HIGHLIGHT_COLOR);
		setStrokeWidth(1.0);
		if (dimmed) {
			painter.setAngle(0.0);
			fillColor3 = DEFAULT_COLOR.desaturate(0.5);
			strokeColor3 = DIMMED_COLOR;
			fillAlpha = 0.1;
			strokeAlpha = 0.5;
		} else {
			painter.setAngle(1.0);
			fillColor3 = DEFAULT_COLOR;
			strokeColor3 = null;
			fillAlpha = 0.1;
			strokeAlpha = 0.0;
		}
		// With the exponent fixed at 1 the formulas return the base alphas unchanged: 1.06 - (1.06
		// - 0.1) = 0.1 for fill and 0 for stroke.
		fillAlpha = MathUtil.clampDouble(1.06 - 
		Math.pow(1.06 - fillAlpha, 1.0), 0.0, 1.0);
		strokeAlpha = MathUtil.clampDouble(1.06 - 
		Math.pow(1.06 - strokeAlpha, 1.0), 0.0, 1.0);
		setFillColor(fillColor3.withAlpha(fillAlpha));
		setStrokeColor(strokeColor3 != null ? 
		strokeColor3.withAlpha(strokeAlpha) : null);
		symbolShape = new ShapeLabel($view, $text, $fontSpec, 0.0, getBounds());
		symbolShape.setSymbolScale(1.0);
		symbolShape.setOffsetFraction(0.0);
		setOpacity(1.0);
		setSymbol(Symbol.NONE);
	}
	
	/**
	 * Measures a throwaway label with the given text and font, then returns a rectangle at the
	 * origin whose size is that label's offset vector.
	 */
	private static Rect2d labelBounds(JComponent $view, String $text, 
	FontSpec2 $fontSpec) {
		Point2 $origin = Point2.ORIGIN;
		boolean $isGroup = false;
		ShapeLabel $shape = new ShapeLabel($view, $text, $fontSpec, 0.0, 
		null);
		$shape.setOffsetFraction($isGroup ? 1.0 : 0.0);
		$shape.setSymbol(Symbol.NONE);
		return new Rect2d($origin, (Vector2)new Pair($shape.getOffset(), 
		$shape.getBounds()).first);
	}
	
	@Override 
	protected Object clone() throws CloneNotSupportedException {
		// painter and symbolShape are replaced by their copy() results, so the clone gets its own
		// instances instead of references to the original's.
		GraphNodeShape2 $node = (GraphNodeShape2)super.clone();
		$node.painter = $node.painter.copy();
		$node.symbolShape = $node.symbolShape.copy();
		return $node;
	}
	
	@Override 
	public final boolean isOpaque() {
		return true;
	}
	
	@Override 
	public final boolean needsAlphaBlend() {
		return false;
	}
	
	@Override 
	public final boolean isCacheable() {
		return false;
	}
	
	public final Rect2d getLabelBounds() {
		return symbolShape.getSymbolBounds();
	}
	
	/**
	 * Same rectangle drawOverlay draws the start date into: the label's outer bounds resized with
	 * the node's bottom-right corner vector.
	 */
	public final Rect2d getStartDateBounds() {
		Vector2 $bottomRight = new Vector2(getBounds().maxX(), 
		getBounds().maxY());
		return symbolShape.getOuterBounds().withSize($bottomRight);
	}
	
	/**
	 * Same rectangle drawOverlay draws the end date into, built from the label's inner bounds.
	 */
	public final Rect2d getEndDateBounds() {
		Vector2 $bottomRight = new Vector2(getBounds().maxX(), 
		getBounds().maxY());
		return symbolShape.getInnerBounds().withSize($bottomRight);
	}
	
	public final Rect2d getDisclosureBounds() {
		return getFrame();
	}
	
	public final Rect2d getSymbolBounds() {
		return symbolShape.getAnchorBounds();
	}
	
	/**
	 * Returns the label's centred runs placed exactly where drawText draws them: the layout bounds
	 * aligned with code 73 inside the anchor bounds inset by LABEL_INSETS, as hitLabel also does.
	 */
	public final Vector getSegments() {
		WrappedText $layout = symbolShape.getTextLayout();
		Rect2d $anchorArea = symbolShape.getAnchorBounds();
		Rect2d $textBounds = $layout.getBounds();
		Rect2d $textArea = $textBounds.alignTo($anchorArea.insetBy(
		LABEL_INSETS), 73);
		return $layout.getCenteredRuns($textArea.origin);
	}
	
	/**
	 * Same note rectangle that drawOverlay paints and containsHotspot tests.
	 */
	public final Rect2d getIconBounds() {
		return NoteRenderer.boundsFor(iconIndex).alignTo(getBounds(), 292);
	}
	
	@Override 
	public final void drawOverlay(Graphics2D $g, boolean $onTop) {
		Rect2d $frame = getFrame();
		painter.paint($g, $frame);
		// Each date is right-aligned: x is the area's right edge minus the string width, and y is
		// the area top plus the font ascent. A 40-unit string in an area ending at x 200 therefore
		// starts at 160. Unset dates come out as a fresh FLDate, because the getters create one on
		// demand.
		if (showDates) {
			String $dateStartStr = DATE_FORMAT.format(getStartDate().date());
			String $dateEndStr = DATE_FORMAT.format(getEndDate().date());
			Vector2 $bottomRight = new Vector2(getBounds().maxX(), 
			getBounds().maxY());
			$g.setColor(Color.BLACK);
			$g.setFont(ShapeLabel.plainFont);
			FontMetrics $metrics = $g.getFontMetrics();
			Rectangle2D $rect = $metrics.getStringBounds($dateEndStr, $g);
			Rect2d $endArea = symbolShape.getInnerBounds().withSize($bottomRight);
			$g.drawString($dateEndStr, (float)($endArea.maxX() - $rect.getWidth()), 
			(float)($endArea.origin.y + $metrics.getAscent()));
			Rectangle2D $rect2 = $metrics.getStringBounds($dateStartStr, 
			$g);
			Rect2d $startArea = symbolShape.getOuterBounds().withSize(
			$bottomRight);
			$g.drawString($dateStartStr, 
			(float)($startArea.maxX() - $rect2.getWidth()), 
			(float)($startArea.origin.y + $metrics.getAscent()));
		}
		if (hasIcon()) {
			NoteRenderer.drawNote($g, 
			NoteRenderer.boundsFor(iconIndex).alignTo(getBounds(), 292), 
			iconIndex);
		}
	}
	
	@Override 
	public final void interpolate(AbstractShape $shape1, 
	AbstractShape $shape2, double $fract) {
		super.interpolate($shape1, $shape2, $fract);
		GraphNodeShape2 $node1 = (GraphNodeShape2)$shape1;
		GraphNodeShape2 $node2 = (GraphNodeShape2)$shape2;
		painter.setAngle(MathUtil.lerp($fract, $node1.painter.getAngle(), 
		$node2.painter.getAngle()));
		Symbol $symbol1 = $node1.symbol;
		Symbol $symbol2 = $node2.symbol;
		boolean $flag = $fract < 0.5;
		boolean $hasSymbol1 = $node1.hasSymbol();
		boolean $hasSymbol2 = $node2.hasSymbol();
		// When only one end has a symbol, its scale follows $fract. At 0.25 toward a node with a
		// symbol the scale is 0.25; at 0.25 away from one it is 0.75. Otherwise the scale snaps to
		// the target's 1 or 0.
		if ($hasSymbol1 != $hasSymbol2 && $fract < 1.0) {
			symbolShape.setSymbolScale($hasSymbol2 ? $fract : 1.0 - $fract);
		} else {
			symbolShape.setSymbolScale($hasSymbol2 ? 1.0 : 0.0);
		}
		double $alpha = 1.0;
		Symbol $symbol = $symbol2;
		// Differing symbols fade through the opacity. Two real symbols swap at the halfway point
		// under an ease-in curve. A symbol that appears fades in with $fract, and one that
		// disappears fades out as 1 - $fract while the old symbol is still shown.
		if ($fract < 1.0 && MiscUtils.safeNotEquals($symbol1, $symbol2)) {
			if ($hasSymbol1 && $hasSymbol2) {
				$alpha = MiscUtils.easeInSine($fract);
				$symbol = $flag ? $symbol1 : $symbol2;
			} else if ($hasSymbol2) {
				$alpha = $fract;
			} else {
				$alpha = 1.0 - $fract;
				$symbol = $symbol1;
			}
		}
		setSymbol($symbol);
		setOpacity($alpha);
		// setFillColor3 desaturates the mixed colour again if this node is dimmed.
		setFillColor3($node1.fillColor3.mix($node2.fillColor3, $fract));
		if ($node1.dimmed != $node2.dimmed) {
			symbolShape.setOffsetFraction($node2.dimmed ? $fract : 1.0 - $fract);
		} else {
			symbolShape.setOffsetFraction($node2.dimmed ? 1.0 : 0.0);
		}
		// While dates appear or disappear, the date text stays hidden and only the label scale
		// moves; the target state is applied once $fract reaches 1.
		if ($node1.showDates != $node2.showDates && $fract < 1.0) {
			setShowDates(false);
			symbolShape.setScale($node2.showDates ? $fract : 1.0 - $fract);
		} else {
			setShowDates($node2.showDates);
			symbolShape.setScale($node2.showDates ? 1.0 : 0.0);
		}
		setLabelStyle($flag ? $node1.symbolShape.getFont() : 
		$node2.symbolShape.getFont());
		setStartDate($flag ? $node1.getStartDate() : $node2.getStartDate());
		setEndDate($flag ? $node1.getEndDate() : $node2.getEndDate());
	}
	
	@Override 
	public final AbstractShape cloneWithCaption(AbstractShape $scene) {
		GraphNodeShape2 $node = (GraphNodeShape2)super.cloneWithCaption(
		$scene);
		GraphNodeShape2 $that = (GraphNodeShape2)($scene);
		$node.setName($that.getCaption());
		return $node;
	}
	
	/**
	 * Handle square of 14 by 14 at the top-left corner of the node bounds, whatever the node's
	 * size.
	 */
	final Rect2d getFrame() {
		Rect2d $bounds = getBounds();
		return new Rect2d($bounds.origin, new Vector2(14.0, 14.0));
	}
	
	/**
	 * Pointer target for the handle. With large handles the size doubles to 28 by 28 while the
	 * origin stays at the corner.
	 */
	final Rect2d getHitBounds() {
		Rect2d $frame = getFrame();
		if (document.useLargeHandles()) {
			$frame = new Rect2d($frame.origin, $frame.size.scale(2.0));
		}
		return $frame;
	}
	
	@Override 
	public final ToolTask createTool(EventDispatcher $view, 
	Point2 $hitPoint, int $hitTest, int $flags) {
		NodeInteraction $tool = null;
		Point2 $worldPoint = graphPanel.toModelPoint($hitPoint);
		if (getHitBounds().containsPoint($worldPoint)) {
			$tool = new NodeInteraction(this, $view, $hitTest, $flags);
		}
		return $tool;
	}
	
	private boolean hasIcon() {
		if (iconIndex != null) {
			return true;
		}
		return false;
	}
	
	@Override 
	public final boolean containsHotspot(Point2 $point) {
		if (hasIcon()) {
			return NoteRenderer.boundsFor(iconIndex)
			.alignTo(getBounds(), 292)
			.containsPoint($point);
		} else {
			return false;
		}
	}
	
	@Override 
	public final boolean hitLabel(Point2 $point) {
		if (!labelOverflows) {
			return false;
		}
		WrappedText $layout = symbolShape.getTextLayout();
		Rect2d $textBounds = $layout.getBounds();
		if ($textBounds != null) {
			Rect2d $anchorArea = symbolShape.getAnchorBounds();
			$textBounds = $textBounds.alignTo($anchorArea.insetBy(
			LABEL_INSETS), 73);
			return $textBounds.containsPoint($point);
		} else {
			return false;
		}
	}
	
	@Override 
	public final String getName() {
		return getCaption();
	}
	
	@Override 
	public final String getToolTip() {
		return getName();
	}
	
	/**
	 * Returns whether the caption changed, so isModified can fold the result into its own.
	 */
	private boolean setName(String $value) {
		boolean $changed = false;
		if (MiscUtils.safeNotEquals($value, getCaption())) {
			setCaption($value);
			$changed = true;
		}
		return $changed;
	}
	
	public final boolean hasSymbol() {
		if (symbol != Symbol.NONE) {
			return true;
		}
		return false;
	}
	
	/**
	 * invalidate runs before the field changes, and the label helper gets the same symbol so its
	 * symbol bounds follow.
	 */
	private boolean setSymbol(Symbol $value) {
		boolean $changed = false;
		if (MiscUtils.safeNotEquals($value, symbol)) {
			invalidate(true);
			symbol = $value;
			symbolShape.setSymbol($value);
			$changed = true;
		}
		return $changed;
	}
	
	/**
	 * The return value is false in every case.
	 */
	private boolean setOpacity(double $value) {
		if (symbolSize != $value) {
			symbolSize = $value;
			invalidate(true);
		}
		return false;
	}
	
	/**
	 * Dimmed nodes store the colour half-desaturated, and the comparison uses that stored form, so
	 * calling again with the same input reports no change. The fill keeps the alpha chosen at
	 * construction.
	 */
	private boolean setFillColor3(ColorRGB $value) {
		boolean $color3Changed = false;
		ColorRGB $stored = $value;
		if (dimmed && $stored != null) {
			$stored = $stored.desaturate(0.5);
		}
		if (MiscUtils.safeNotEquals($stored, fillColor3)) {
			fillColor3 = $stored;
			setFillColor(fillColor3.withAlpha(fillAlpha));
			$color3Changed = true;
		}
		return $color3Changed;
	}
	
	/**
	 * The label scale follows the flag: 1 when dates show and 0 when hidden. interpolate sets the
	 * scale directly for in-between values.
	 */
	private boolean setShowDates(boolean $value) {
		boolean $changed = false;
		if ($value != showDates) {
			showDates = $value;
			symbolShape.setScale(showDates ? 1.0 : 0.0);
			invalidate(true);
			$changed = true;
		}
		return $changed;
	}
	
	/**
	 * Creates and keeps a default FLDate when none is set, so drawOverlay and the text getters
	 * always have a date to format.
	 */
	private FLDate getStartDate() {
		if (startDate == null) {
			startDate = new FLDate();
		}
		return startDate;
	}
	
	public final String getStartDateText() {
		return DATE_FORMAT.format(getStartDate().date());
	}
	
	/**
	 * Accepts null, in which case the next getStartDate call creates a fresh default date.
	 */
	private boolean setStartDate(FLDate $value) {
		boolean $changed = false;
		if (!MiscUtils.safeEquals(startDate, $value)) {
			startDate = $value;
			invalidate(true);
			$changed = true;
		}
		return $changed;
	}
	
	private FLDate getEndDate() {
		if (endDate == null) {
			endDate = new FLDate();
		}
		return endDate;
	}
	
	public final String getEndDateText() {
		return DATE_FORMAT.format(getEndDate().date());
	}
	
	private boolean setEndDate(FLDate $value) {
		boolean $changed = false;
		if (!MiscUtils.safeEquals(endDate, $value)) {
			endDate = $value;
			invalidate(true);
			$changed = true;
		}
		return $changed;
	}
	
	/**
	 * Applies every display property the document holds for this element through the
	 * change-checking setters. The compound |= does not short-circuit, so every setter runs even
	 * after an earlier one reports a change, and the result is true if any of them changed.
	 */
	@Override 
	public final boolean isModified() {
		boolean $changed = false;
		ElementId $scene = (ElementId)getScene();
		// A change in the visible note number also changes whether the icon is drawn and hit.
		Integer $noteNumber = document.getVisibleNoteNumber($scene);
		if (MiscUtils.safeNotEquals($noteNumber, iconIndex)) {
			iconIndex = $noteNumber;
			invalidate(true);
			$changed = true;
		}
		String $name = document.getEntityTitle($scene);
		$changed |= setName($name);
		Symbol $symbol = document.getSymbol($scene);
		$changed |= setSymbol($symbol);
		ColorRGB $color3 = document.getColor($scene);
		// A node without its own colour falls back to DEFAULT_COLOR, which setFillColor3
		// desaturates when dimmed.
		if ($color3 == null) {
			$color3 = DEFAULT_COLOR;
		}
		$changed |= setFillColor3($color3);
		FontSpec2 $fontSpec = document.getGroupTitleFont();
		$changed |= setLabelStyle($fontSpec);
		boolean $flag = Boolean.valueOf(document.isProjectManagementVisible());
		$changed |= setShowDates($flag);
		FLDate $startDate = (FLDate)document.getStartDate($scene);
		$changed |= setStartDate($startDate);
		FLDate $endDate = (FLDate)document.getEndDate($scene);
		$changed |= setEndDate($endDate);
		return $changed;
	}
	
	/**
	 * Measures the label that a node for $nodeID would get, using the title, font, date scale,
	 * dimmed offset and symbol from the document. It returns the label's offset and bounds as a
	 * Pair without creating a node. The canvas is reached through the document's controller and
	 * editor.
	 */
	public static Pair createPrototype(FLDocument $doc, 
	ElementId $nodeID) {
		FLDocument $document2 = $doc;
		FLDocumentController $documentController = (FLDocumentController)
		$document2.getController();
		DocumentEditor $docEditor = (DocumentEditor)$documentController.getEditor();
		GraphCanvas $graphPanel = $docEditor.getGraphCanvasView();
		String $title = $doc.getEntityTitle($nodeID);
		double $scale = $doc.isProjectManagementVisible() ? 1.0 : 0.0;
		FontSpec2 $fontSpec = $doc.getGroupTitleFont();
		ShapeLabel $shape = new ShapeLabel($graphPanel, $title, $fontSpec, 
		$scale, null);
		$shape.setOffsetFraction($doc.isDimmed($nodeID) ? 1.0 : 0.0);
		$shape.setSymbol($doc.getSymbol($nodeID));
		$shape.setSymbolScale(1.0);
		return new Pair($shape.getOffset(), $shape.getBounds());
	}
	
	public final void setClipArea(Area $area) {
		clipArea = $area;
		invalidate(true);
	}
	
	@Override 
	public final void invalidate(boolean $flag) {
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate($flag);
		cachedShape = null;
	}
	
	@Override 
	public final void drawStroke(Graphics2D $g, boolean $onTop) {
		ColorRGB $color;
		if (GraphCanvas.isOutlineMode()) {
			$color = HOVER_COLOR;
		} else {
			$color = getHighlightColor();
			if ($color != null) {
				$color = $color.desaturate(0.25).darken(0.25).withAlpha(0.5);
				if (document.isDimmed((ElementId)getScene())) {
					$color = $color.desaturate(0.5);
				}
			} else {
				$color = getFillColor();
			}
		}
		GraphicsUtils.applyColor($g, $color);
		// The base area is cloned because Area.subtract changes its receiver in place, which would
		// otherwise alter the base area itself.
		if (cachedShape == null) {
			cachedShape = (Area)getBaseArea().clone();
			if (clipArea != null) {
				cachedShape.subtract(clipArea);
			}
		}
		$g.fill(cachedShape);
	}
	
	@Override 
	public final void drawFill(Graphics2D $g) {
		if (GraphCanvas.isOutlineMode()) {
			GraphicsUtils.applyColor($g, SELECTION_COLOR);
			Area $area = new Area(getBaseShape());
			Rect2d $bounds = getBounds().insetXY(1.0, 1.0);
			$area.subtract(new Area(new Rectangle2D.Double($bounds.origin.x, 
			$bounds.origin.y, $bounds.size.x, $bounds.size.y)));
			$g.fill($area);
		} else {
			if (!hasStroke()) {
				return;
			}
			ColorRGB $color = getHighlightColor();
			if ($color != null) {
				$color = $color.darken(0.5).withAlpha(1.0);
			} else {
				$color = getStrokeColor();
			}
			GraphicsUtils.applyColor($g, $color);
			$g.fill(getStrokeArea());
		}
	}
	
	public final FontSpec2 getLabelStyle() {
		return symbolShape.getFont();
	}
	
	/**
	 * Returns whether the font changed; symbolShape.getFont() must be non-null, since equals is
	 * called on it.
	 */
	private boolean setLabelStyle(FontSpec2 $value) {
		boolean $changed = false;
		if (!symbolShape.getFont().equals($value)) {
			symbolShape.setFont($value);
			invalidate(true);
			$changed = true;
		}
		return $changed;
	}
	
	@Override 
	public final void setCaption(String $value) {
		super.setCaption($value);
		symbolShape.setText($value);
	}
	
	@Override 
	public final void setFrame(Rect2d $bounds) {
		$bounds = $bounds.roundOutward();
		super.setFrame($bounds);
		symbolShape.setAnchor($bounds);
	}
	
	@Override 
	public final void drawText(Graphics2D $g, boolean $onTop) {
		WrappedText $layout = symbolShape.getTextLayout();
		Rect2d $textBounds = $layout.getBounds();
		if ($textBounds != null) {
			Rect2d $anchorArea = symbolShape.getAnchorBounds();
			Rect2d $symbolArea = symbolShape.getSymbolBounds();
			Shape $clip = $g.getClip();
			$g.clip($anchorArea.roundOutward().toAwtRectangle());
			$textBounds = $textBounds.alignTo($anchorArea.insetBy(
			GraphNodeShape2.LABEL_INSETS), 73);
			// Off the top layer, the label's prerendered image is copied unscaled near the aligned
			// text origin. On top, the layout is drawn live in the aux colour.
			if (!$onTop) {
				RenderBuffer $image = symbolShape.getImage();
				Rect2i $bounds2i = $textBounds.
				roundOutward().
				toRect2i().
				expandDefault(-2);
				Point2i $dest = $bounds2i.origin;
				Vector2i $size = $image.getShapeBounds();
				$g.drawImage($image, $dest.pointX, $dest.pointY, $dest.pointX + $size.x, 
				$dest.pointY + $size.y, 0, 0, $size.x, $size.y, null);
				// A 120-pixel-wide label image on an 80-wide node sets the flag.
				labelOverflows = $size.x > getBounds().size.x;
			} else {
				GraphicsUtils.applyColor($g, getAuxColor());
				$layout.draw($g, $textBounds.origin);
				labelOverflows = $textBounds.size.x > getBounds().size.x;
			}
			$g.setClip($clip);
			if (hasSymbol()) {
				$clip = $g.getClip();
				$g.clip($symbolArea.roundOutward().toAwtRectangle());
				symbol.paint($g, symbolShape.getSymbolPoint(), 32.0, 
				symbolSize);
				$g.setClip($clip);
			}
		}
	}
	
	public static FontSpec2 getDefaultLabelStyle() {
		return ShapeLabel.boldFont;
	}
	
	/**
	 * One for an element at the top level, and one more for each group around it.
	 */
	static int nestingDepth(FLDocument $document, PluginMarker $element) {
		DecisionGraph $graph = $document.getGraph();
		int $depth = 1;
		// Each step up the parent chain adds one, so an element in a group that sits inside a
		// top-level group has two ancestors and depth 3.
		for (Vertex $v = $graph.getParent($document.getGraphNode($element)); $v != null; $v = $graph.getParent($v)) {
			$depth++;
		}
		return $depth;
	}
}
