/*
 * Lays out a Gantt-style chart of a decision graph and draws it with selection tinting. It gives
 * chart rows to visible nodes, gives each row a horizontal span, builds one shape per row, and
 * routes connector shapes for the graph's edges. layout drives a fixed order: order the vertices,
 * then collectPlaced assigns rows, placeItems sets column bounds, and createShapes reads those
 * bounds back to build shapes and connectors. Row indices, column bounds and row shapes live in
 * the shared ChartCanvas, so each step relies on the earlier ones having filled it. When the
 * document's hoisted node is a group, only its descendants are laid out.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * Shapes go on numbered layers of the LayeredShapes base: 0 for group bars and frames, 1 for
 * connectors, 3 for operators and 4 for milestones.
 */
public final class GanttLayer extends LayeredShapes {
    /**
     * Black at 30% alpha, filled behind the band drawn by draw and over unselected shapes that are
     * not node shapes.
     */
    private static final Color overlayColor;
    /**
     * Black at 20% alpha, used to dim an unselected node shape whose parent is absent, is the
     * hoisted node, or is selected.
     */
    private static final Color dimColor;
    private DecisionGraph graph;
    private FLDocument document;
    /**
     * Shared row and column model: the layout steps write row indices, column bounds, row spans
     * and row shapes here, and later steps and StartComparator read them back.
     */
    ChartCanvas chart;
    /**
     * Vertices that were given a chart row, in the order their rows were added; createShapes
     * stacks one row per entry in this order.
     */
    private Vector placedNodes = new Vector();
    /**
     * Hoisted group whose descendants alone are laid out, or null to lay out the whole graph.
     */
    private Vertex rootNode;
    /**
     * Vertices in graph order, with the predecessors of each grouped node placed ahead of it.
     */
    private Vector orderedNodes;
    /**
     * Document selection captured by layout; the draw hooks read it, so layout must run before any
     * drawing.
     */
    private Set visibleIds;
    private int topY;
    /**
     * Horizontal pixel inset added to every shape's x; it is also the base of the left margin for
     * columns.
     */
    private int indent;
    /**
     * True when project management is visible: columns then come from dates, otherwise from edge
     * order.
     */
    private boolean timeBased;
    /**
     * Height of the overlay band filled by draw.
     */
    private int height;
    /**
     * Orders each row's entry slots by descending lane.
     */
    private Comparator laneComparator = new LaneComparator(this);
    /**
     * Orders each row's exit slots by where their far end sits, with off-chart stubs last.
     */
    private Comparator startComparator = new StartComparator(this);

    /**
     * The hoisted node becomes the root only if it is a group; a hoisted plain node leaves
     * rootNode null, so the whole graph is laid out.
     */
    public GanttLayer(final DecisionGraph graph, final FLDocument doc, final ChartCanvas canvas) {
        super(5);
        this.graph = graph;
        this.document = doc;
        this.chart = canvas;
        final Vertex hoistNode = graph.getVertexFor(doc.getHoistKey());
        this.rootNode = ((hoistNode != null && graph.isGroup(hoistNode)) ? hoistNode : null);
        this.timeBased = doc.isProjectManagementVisible();
    }

    /**
     * A vertex is visible when it is not hidden and lies under the root; a graph error during the
     * ancestry check counts as not visible.
     */
    private boolean isVisible(final Vertex v) {
        if (this.graph.isHidden(v)) {
            return false;
        }
        if (this.rootNode == null) {
            return true;
        }
        try {
            return this.graph.isDescendantOf(v, this.rootNode);
        } catch (GraphException e) {
            return false;
        }
    }

    /**
     * Same ancestry test as isVisible but without the hidden check, so connectors still consider
     * edges that touch hidden nodes under the root.
     */
    private boolean isUnderRoot(final Vertex v) {
        if (this.rootNode == null) {
            return true;
        }
        try {
            return this.graph.isDescendantOf(v, this.rootNode);
        } catch (GraphException e) {
            return false;
        }
    }

    /**
     * Rebuilds the chart on each call: orders vertices, assigns rows, sets columns, builds shapes,
     * then styles them.
     */
    public final void layout(final int x, final int y) {
        this.visibleIds = this.document.getSelection();
        // The 4 px inset is read by both placeItems and createShapes, so it must be set before
        // they run.
        this.indent = 4;
        this.topY = 0;
        // Tracks vertices already queued, so a group or predecessor shared by several members is
        // queued once; plain nodes are appended without this check.
        final ArrayList added = new ArrayList();
        this.orderedNodes = new Vector();
        // Top-level groups are queued as they are met; a plain node that has a parent first pulls
        // in its predecessors.
        for (final Vertex v : (LinkedList<Vertex>) this.graph.getVertices()) {
            if (this.graph.isGroup(v)) {
                try {
                    // getLevel can throw; a group that throws is left out of the order.
                    if (this.graph.getLevel(v) == 0 && !added.contains(v)) {
                        this.orderedNodes.add(v);
                        added.add(v);
                    }
                } catch (GraphException ex) {
                }
            } else {
                if (this.graph.getParent(v) != null) {
                    // enclosing groups are listed before the node itself
                    final ArrayList preds = (ArrayList) this.graph.getPredecessors(v);
                    // Walking backward appends the predecessors in reverse of their list order.
                    for (int i = preds.size() - 1; i >= 0; --i) {
                        final Vertex p = (Vertex) preds.get(i);
                        if (!added.contains(p)) {
                            this.orderedNodes.add(p);
                            added.add(p);
                        }
                    }
                }
                this.orderedNodes.add(v);
            }
        }
        // Rows must exist before column bounds can be stored against them, and shapes need both.
        this.collectPlaced(null);
        this.placeItems();
        this.createShapes();
        // Every shape gets a 2 px shadow; shapes whose graph node is selected use the selection
        // colour for it.
        for (final PluginMarker key : (Set<PluginMarker>) this.keys()) {
            final AbstractShape shape = this.getShape(key);
            shape.setShadowSize(2.0);
            final ElementId id = MiscUtils.unwrapGraphNode(shape.getScene());
            if (this.visibleIds.contains(id)) {
                shape.setShadowColor(ChartCanvas.selectionColor);
            }
        }
    }

    /**
     * Derives an expanded group's column span and last row from its children. It recurses into
     * expanded subgroups first, so their bounds exist before they are read. The start is the
     * smallest child start, the end is the largest child end, and the last row is the furthest row
     * reached, using a subgroup's own row end. Example: children on rows 5 (columns 30–60) and 6
     * (50–90) give columns 30–90 with row 6 last. If no child has a start, minS stays
     * Integer.MAX_VALUE and maxE stays 0. The group is marked done so it is sized only once.
     */
    private void computeSpan(final HashSet done, final Vertex group) throws GraphException {
        int minS = Integer.MAX_VALUE;
        int maxE = 0;
        int maxRow = 0;
        final Integer gRow = this.chart.getRowIndex(group.getElementId());
        // A group without a chart row is left unsized and is not marked done.
        if (gRow == null) {
            return;
        }
        for (final Vertex child : (Iterable<Vertex>) this.graph.getChildren(group)) {
            // Subgroups are sized first because their row end and column bounds feed this group's
            // span.
            if (this.graph.isGroup(child) && !this.graph.isCollapsed(child) && !done.contains(child)) {
                this.computeSpan(done, child);
            }
            final Integer row = this.chart.getRowIndex(child.getElementId());
            if (row == null) {
                continue;
            }
            final Integer s = this.chart.getColumnStart(row);
            final Integer e = this.chart.getColumnEnd(row);
            // A child without a column start does not widen the span, but it still counts toward
            // the last row.
            if (s != null) {
                if (s < minS) {
                    minS = s;
                }
                if (e > maxE) {
                    maxE = e;
                }
            }
            // An expanded subgroup covers rows down to its own row end, so that end, not its first
            // row, bounds this group.
            if (this.graph.isGroup(child) && !this.graph.isCollapsed(child)) {
                final int childEnd = this.chart.getRowEnd(row);
                if (childEnd <= maxRow) {
                    continue;
                }
                maxRow = childEnd;
            } else {
                if (row <= maxRow) {
                    continue;
                }
                maxRow = row;
            }
        }
        this.chart.setRowBounds(gRow, minS, maxE, maxRow);
        done.add(group);
    }

    /**
     * Sets each placed row's horizontal pixel bounds, then sizes expanded nested groups from their
     * children in a second pass. Both passes walk orderedNodes. In edge mode, a node's sources
     * must already have bounds if they are to push it rightward.
     */
    private void placeItems() {
        final Graph gr = this.graph.getGraph();
        // Day 0 of the time axis; every date is measured in days from it.
        final FLDate hoistStart = (FLDate) this.document.getProjectStartDate();
        // Under a hoisted group, columns start one day width (26 px) further right; otherwise they
        // start at the inset.
        final int marginY = (this.rootNode != null) ? (this.indent + 26) : this.indent;
        final ListIterator iter = this.orderedNodes.listIterator();
        while (iter.hasNext()) {
            final Vertex v = (Vertex) iter.next();
            if (!this.isVisible(v)) {
                continue;
            }
            final ElementId id = v.getElementId();
            try {
                // expanded nested groups are sized from their children below
                if (this.graph.isGroup(v) && !this.graph.isCollapsed(v) && this.graph.getLevel(v) != 0) {
                    continue;
                }
                final Integer gRow = this.chart.getRowIndex(id);
                if (gRow == null) {
                    continue;
                }
                // Each day is 26 px wide, 20 px of which span the day itself; a time of day maps
                // to its fraction of scale times 20. Example without a root: a start 3 days in at
                // half of scale gives 4 + 78 + 10 = 92, and an end 5 days in with no end time
                // gives 4 + 130 + 20 = 154.
                if (this.timeBased) {
                    final FLDate start = (FLDate) this.document.getStartDate(id);
                    final FLDate end = (FLDate) this.document.getEndDate(id);
                    FLTimeInterval startT = (FLTimeInterval) this.document.getStartTime(id);
                    FLTimeInterval endT = (FLTimeInterval) this.document.getEndTime(id);
                    // Length of a full day in the units of totalSeconds; each time fraction
                    // divides by it.
                    final int scale = (Integer) this.graph.getAttribute("transient:mostresourcework");
                    final double startX = hoistStart.daysUntilDate(start);
                    final double endX = hoistStart.daysUntilDate(end);
                    int startP;
                    int endP;
                    // A missing start time means the start of the day, and a missing end time
                    // means the whole day, a fraction of 1.
                    if (startT == null) {
                        startT = new FLTimeInterval(0);
                    }
                    if (endT == null) {
                        endT = new FLTimeInterval(scale);
                    }
                    // Zero-duration milestones get a fixed 5 px marker, scaled by zoom, in place
                    // of an end date.
                    final boolean isZeroDur = this.graph.isMilestone(v) && ActivityShape.isZeroDuration(this.document.getEffort(id));
                    final double startFrac = startT.totalSeconds() / (double) scale;
                    if (isZeroDur) {
                        // The (int) cast applies to startX before the multiply, so fractional days
                        // are cut to whole days.
                        startP = marginY + (int) startX * 26 + (int) Math.round(startFrac * 20.0);
                        endP = startP + (int) Math.round(5.0 * ChartCanvas.zoomInScale(this.document.getZoom()));
                    } else if (this.graph.isGroup(v) && this.graph.isCollapsed(v)) {
                        startP = marginY + (int) startX * 26;
                        endP = marginY + (int) endX * 26 + 20;
                    } else if (this.graph.isOperator(v)) {
                        // Operators are shifted 3 px left and are as wide as their icon at the
                        // current zoom.
                        startP = marginY + (int) startX * 26 + (int) Math.round(startFrac * 20.0) - 3;
                        endP = startP + (int) Math.round(OperatorLabelShape.ICON_SIZE.x * ChartCanvas.zoomInScale(this.document.getZoom()));
                    } else {
                        final double endFrac = endT.totalSeconds() / (double) scale;
                        startP = marginY + (int) startX * 26 + (int) Math.round(startFrac * 20.0);
                        endP = marginY + (int) endX * 26 + (int) Math.round(endFrac * 20.0);
                        // Ordinary bars stay at least 4 px wide, even when the end falls at or
                        // before the start.
                        if (endP < startP + 4) {
                            endP = startP + 4;
                        }
                    }
                    this.chart.setColumnBounds(gRow, startP, endP);
                } else {
                    int startNDX = marginY;
                    for (final Edge2 e3 : (Iterable<Edge2>) gr.getEdgesOf(v)) {
                        final Vertex o1 = this.graph.getVertex(gr.getSource(e3));
                        final Vertex o2 = this.graph.getVertex(gr.getTarget(e3));
                        // Self-loops and edges with no end under the root do not move the node.
                        // Only the source's column end is read, whichever end v is.
                        if (o1 != o2 && (this.isUnderRoot(o1) || this.isUnderRoot(o2))) {
                            final Integer gRow2 = this.chart.getRowIndex(o1.getElementId());
                            if (gRow2 == null) {
                                continue;
                            }
                            final int rightX = this.chart.getColumnEnd(gRow2);
                            // An end left of the current start cannot push it further, so the
                            // result is the furthest end plus 8.
                            if (rightX < startNDX) {
                                continue;
                            }
                            startNDX = rightX + 8;
                        }
                    }
                    int startP;
                    int endP;
                    if (this.graph.isOperator(v)) {
                        // Operators are centred inside the 30 px slot at their icon width.
                        startP = (int) (startNDX + (30.0 - OperatorLabelShape.ICON_SIZE.x) / 2.0);
                        endP = startP + (int) OperatorLabelShape.ICON_SIZE.x;
                    } else {
                        startP = startNDX;
                        endP = startNDX + 30;
                    }
                    this.chart.setColumnBounds(gRow, startP, endP);
                }
            } catch (GraphException ex) {}
        }
        // Second pass: top-level groups keep the bounds from the first pass, and done stops a
        // group that was already sized during a parent's recursion from being sized again.
        final HashSet done = new HashSet();
        final ListIterator iter2 = this.orderedNodes.listIterator();
        while (iter2.hasNext()) {
            final Vertex v = (Vertex) iter2.next();
            if (!this.isVisible(v)) {
                continue;
            }
            try {
                if (!this.graph.isGroup(v) || this.graph.isCollapsed(v) || this.graph.getLevel(v) == 0 || done.contains(v)) {
                    continue;
                }
                this.computeSpan(done, v);
            } catch (GraphException ex2) {
            }
        }
    }

    /**
     * Assigns chart rows depth-first from pivot, which is null for the top level. Visible
     * operators and milestones get a row; a visible group gets a row, and its members then follow
     * unless it is collapsed. Each call scans all of orderedNodes for children of pivot, so rows
     * follow orderedNodes order within each parent.
     */
    private void collectPlaced(final Vertex pivot) {
        for (final Vertex v : (Vector<Vertex>) this.orderedNodes) {
            if (this.graph.getParent(v) == pivot) {
                final boolean vis = this.isVisible(v);
                if (vis && this.graph.isOperator(v)) {
                    this.placedNodes.add(v);
                    this.chart.addRow(v);
                } else if (vis && this.graph.isMilestone(v)) {
                    this.placedNodes.add(v);
                    this.chart.addRow(v);
                } else {
                    // Any other non-group vertex, including a hidden operator or milestone, gets
                    // no row.
                    if (!this.graph.isGroup(v)) {
                        continue;
                    }
                    if (vis) {
                        this.placedNodes.add(v);
                        this.chart.addRow(v);
                    }
                    // A hidden group is still searched, and each of its members passes the
                    // visibility test on its own; members of a collapsed group get no rows, and a
                    // graph error skips the group's members too.
                    try {
                        if (this.graph.isCollapsed(v)) {
                            continue;
                        }
                        this.collectPlaced(v);
                    } catch (GraphException ex) {
                    }
                }
            }
        }
    }

    /**
     * Builds one shape per placed row from its column bounds, stacking the rows top to bottom. It
     * then sorts the graph's edges into per-row connector lists and turns those into connector
     * shapes. Each row shape is registered in the chart first, because connector routing reads its
     * bounds.
     */
    private void createShapes() {
        // Row i starts at topY + i × (row height + 1); the extra pixel separates the rows.
        double startY = this.topY;
        final Vector2 prefSize = GanttRowShape.preferredSize(this.chart);
        for (final Vertex v : (Vector<Vertex>) this.placedNodes) {
            final ElementId id = v.getElementId();
            final int gRow = this.chart.getRowIndex(id);
            final int start = this.chart.getColumnStart(gRow);
            final int end = this.chart.getColumnEnd(gRow);
            if (this.graph.isMilestone(v)) {
                // Milestone bars are 12 px high, centred vertically in the row and shifted right
                // by the inset.
                final Rect2d sr2 = new Rect2d(start + this.indent, startY + (prefSize.y - 12.0) / 2.0, end - start, 12.0);
                final ActivityShape shape = new ActivityShape(id, sr2, this.document, this.chart);
                shape.isModified();
                this.addToLayer(id, shape, 4);
                this.chart.setRowShape(gRow, shape);
            } else if (this.graph.isOperator(v)) {
                final Rect2d sr2 = new Rect2d(start + this.indent, startY + (prefSize.y - OperatorLabelShape.ICON_SIZE.y) / 2.0, end - start, OperatorLabelShape.ICON_SIZE.y);
                final OperatorLabelShape shape = new OperatorLabelShape(id, sr2, this.document, this.chart);
                shape.isModified();
                this.addToLayer(id, shape, 3);
                this.chart.setRowShape(gRow, shape);
            } else {
                boolean isGroup = false;
                try {
                    // Collapsed and top-level groups are drawn as plain bars, and expanded nested
                    // groups as a frame around their members; a graph error falls back to the
                    // frame.
                    isGroup = (this.graph.isCollapsed(v) || this.graph.getLevel(v) == 0);
                } catch (GraphException ex) {}
                Rect2d sr2;
                if (isGroup) {
                    sr2 = new Rect2d(start + this.indent, startY + (prefSize.y - 12.0) / 2.0, end - start, 12.0);
                } else {
                    // The frame overhangs the columns by 3 px on each side and spans its rows: 12
                    // + (span − 1)(row height + 1) + 3. Example with 20 px rows and a span of 3:
                    // 12 + 42 + 3 = 57 px.
                    sr2 = new Rect2d(start - 3 + this.indent, startY + (prefSize.y - 12.0 - 2.0) / 2.0, end - start + 6, 12.0 + (this.chart.getRowSpan(gRow) - 1) * (prefSize.y + 1.0) + 3.0);
                }
                final HighlightShape shape = new HighlightShape(id, sr2, isGroup, this.document, this.chart);
                shape.isModified();
                this.addToLayer(id, shape, 0);
                this.chart.setRowShape(gRow, shape);
            }
            startY += prefSize.y + 1.0;
        }
        // Per-row connector lists keyed by row index: labelLines holds connectors that enter a row
        // at its top or bottom near its left edge, arrowLines those that leave a row's right edge,
        // and sideLines short stubs off a row's left edge.
        final HashMap labelLines = new HashMap();
        final HashMap sideLines = new HashMap();
        final HashMap arrowLines = new HashMap();
        for (final Edge2 e : (Iterable<Edge2>) this.graph.getEdges()) {
            final Vertex o1 = this.graph.getVertex(this.graph.getEdgeSource(e));
            final Vertex o2 = this.graph.getVertex(this.graph.getEdgeTarget(e));
            // Self-loops are not drawn, and edges with no end under the root lie outside the shown
            // part.
            if (o1 == o2) {
                continue;
            }
            if (!this.isUnderRoot(o1) && !this.isUnderRoot(o2)) {
                continue;
            }
            final Integer row1 = this.chart.getRowIndex(o1.getElementId());
            final Integer row2 = this.chart.getRowIndex(o2.getElementId());
            // With both ends on rows, the edge gets one slot in each row: it leaves the right side
            // of its source row and enters the target row, or the other way round for a reversed
            // edge.
            if (row1 != null && row2 != null) {
                if (this.graph.isReversed(e)) {
                    ArrayList lines = (ArrayList) arrowLines.get(row2);
                    if (lines == null) {
                        lines = new ArrayList();
                        arrowLines.put(row2, lines);
                    }
                    final ConnectorSlot line = new ConnectorSlot(this, e, row1);
                    final double startX = this.chart.getRowShape(row1).getBounds().origin.x + 4.0;
                    final double endX = this.chart.getRowShape(row2).getBounds().maxX();
                    // A nonzero offset marks a connector whose entry row starts left of the exit
                    // row's right edge, so it needs the detour route; this is the same test as
                    // below with the roles of the rows swapped.
                    if (endX > startX) {
                        line.offset = (int) (endX - this.chart.getRowShape(row1).getBounds().origin.x) + 6;
                    }
                    lines.add(line);
                    ArrayList lines2 = (ArrayList) labelLines.get(row1);
                    if (lines2 == null) {
                        lines2 = new ArrayList();
                        labelLines.put(row1, lines2);
                    }
                    lines2.add(new ConnectorSlot(this, e, row2));
                } else {
                    ArrayList lines = (ArrayList) labelLines.get(row2);
                    if (lines == null) {
                        lines = new ArrayList();
                        labelLines.put(row2, lines);
                    }
                    lines.add(new ConnectorSlot(this, e, row1));
                    ArrayList lines2 = (ArrayList) arrowLines.get(row1);
                    if (lines2 == null) {
                        lines2 = new ArrayList();
                        arrowLines.put(row1, lines2);
                    }
                    final ConnectorSlot line = new ConnectorSlot(this, e, row2);
                    final double startX = this.chart.getRowShape(row1).getBounds().maxX();
                    final double endX = this.chart.getRowShape(row2).getBounds().origin.x + 4.0;
                    // Example: an exit row ending at 150 and an entry row starting at 120 give 150
                    // > 124, so offset = 150 − 120 + 6 = 36.
                    if (startX > endX) {
                        line.offset = (int) (startX - this.chart.getRowShape(row2).getBounds().origin.x) + 6;
                    }
                    lines2.add(line);
                }
            } else {
                // With one end off the chart, the row end gets a stub. kind is 1 or 2 when the
                // missing end is a milestone and 3 or 4 otherwise, odd when it is the source and
                // even when it is the target. Plain edges go left into the target or right out of
                // the source; reversed edges swap sides.
                if (!this.isUnderRoot(o1)) {
                    if (!this.isUnderRoot(o2)) {
                        continue;
                    }
                    final int kind = this.graph.isMilestone(o1) ? 1 : 3;
                    if (this.graph.isReversed(e)) {
                        ArrayList lines3 = (ArrayList) arrowLines.get(row2);
                        if (lines3 == null) {
                            lines3 = new ArrayList();
                            arrowLines.put(row2, lines3);
                        }
                        lines3.add(new ConnectorSlot(this, e, -1, kind));
                    } else {
                        ArrayList lines3 = (ArrayList) sideLines.get(row2);
                        if (lines3 == null) {
                            lines3 = new ArrayList();
                            sideLines.put(row2, lines3);
                        }
                        lines3.add(new ConnectorSlot(this, e, -1, kind));
                    }
                } else {
                    final int kind = this.graph.isMilestone(o2) ? 2 : 4;
                    if (this.graph.isReversed(e)) {
                        ArrayList lines3 = (ArrayList) sideLines.get(row1);
                        if (lines3 == null) {
                            lines3 = new ArrayList();
                            sideLines.put(row1, lines3);
                        }
                        lines3.add(new ConnectorSlot(this, e, -1, kind));
                    } else {
                        ArrayList lines3 = (ArrayList) arrowLines.get(row1);
                        if (lines3 == null) {
                            lines3 = new ArrayList();
                            arrowLines.put(row1, lines3);
                        }
                        lines3.add(new ConnectorSlot(this, e, -1, kind));
                    }
                }
            }
        }
        // Entry slots are ordered by descending row of their other end, which fixes each
        // connector's position for its x jog below.
        for (final ArrayList lines4 : (Collection<ArrayList>) labelLines.values()) {
            Collections.sort(lines4, this.laneComparator);
        }
        // Exit slots are ordered by where their far end lies, with off-chart stubs last.
        for (final ArrayList lines4 : (Collection<ArrayList>) arrowLines.values()) {
            Collections.sort(lines4, this.startComparator);
        }
        for (final Integer targetRow : (Set<Integer>) arrowLines.keySet()) {
            final ArrayList list = (ArrayList) arrowLines.get(targetRow);
            final int count = list.size();
            final AbstractShape targetShape = this.chart.getRowShape(targetRow);
            // Exit points are stacked 4 px apart, starting 2 × count − 1 px above the row's
            // centre. Example: three connectors on a row centred at 50 leave at 45, 49 and 53.
            double nextY = targetShape.getBounds().centerY() - 2 * count + 1.0;
            for (final ConnectorSlot cs : (ArrayList<ConnectorSlot>) list) {
                final Integer srcRow = cs.lane;
                final Edge2 e2 = cs.edge;
                // Off-chart stub: a 20 px line right of the row, drawn toward the row for a
                // reversed edge.
                if (srcRow == -1) {
                    Point2 start2 = new Point2(targetShape.getBounds().maxX(), nextY);
                    Point2 end2 = start2.offset(20.0, 0.0);
                    final BezierPath path = new BezierPath(1);
                    if (this.graph.isReversed(e2)) {
                        path.add(new Bezier2(new Line2(end2, start2)));
                    } else {
                        path.add(new Bezier2(new Line2(start2, end2)));
                    }
                    final EdgeArrowShape arrow = new EdgeArrowShape(e2.getElementId(), path, cs.kind, this.document, this.chart);
                    arrow.isModified();
                    this.addToLayer(e2.getElementId(), arrow, 1);
                    nextY += 4.0;
                } else {
                    // minHeight ends as the 1-based position of this edge among the other row's
                    // entry slots.
                    int minHeight = 0;
                    final ArrayList sourceLabels = (ArrayList) labelLines.get(srcRow);
                    for (final ConnectorSlot il : (ArrayList<ConnectorSlot>) sourceLabels) {
                        ++minHeight;
                        if (il.edge == e2) {
                            final AbstractShape sourceShape = this.chart.getRowShape(srcRow);
                            final Rect2d lr1 = sourceShape.getFillBounds();
                            // Entry points share the other row's fill width, at most 4 px apart.
                            // Example: 30 px wide with three entries gives 10, capped to 4, so the
                            // second entry is 8 px from the left edge.
                            int height = (int) (lr1.size.x / sourceLabels.size());
                            if (height >= 4) {
                                height = 4;
                            }
                            final int jog = minHeight * height;
                            Point2 start3;
                            Point2 end3;
                            BezierPath path2;
                            // Detour in three cubic segments with their control points at the
                            // corners: out 6 px right of the exit row, vertically to labelY above
                            // the entry point, across to the entry column, then into the entry
                            // point.
                            if (cs.offset != 0) {
                                final double labelHeight = prefSize.y;
                                final double labelY = 1.0 + (labelHeight - 12.0) / 2.0;
                                start3 = new Point2(targetShape.getBounds().maxX(), nextY);
                                // Enter from the top when the exit point lies above the other
                                // row's shape, otherwise from the bottom.
                                if (nextY < sourceShape.getBounds().origin.y) {
                                    end3 = new Point2(sourceShape.getBounds().origin.x + jog, sourceShape.getBounds().origin.y);
                                } else {
                                    end3 = new Point2(sourceShape.getBounds().origin.x + jog, sourceShape.getBounds().maxY());
                                }
                                final Point2 c0 = start3.offset(6.0, 0.0);
                                final Point2 c2 = end3.offset(0.0, -labelY);
                                final Point2 c3 = new Point2(c0.x, c2.y);
                                final Point2 c4 = new Point2((c2.x + c0.x) / 2.0, c2.y);
                                final Point2 c5 = new Point2(c0.x, (c3.y + c0.y) / 2.0);
                                path2 = new BezierPath(3);
                                // Reversed edges list the same segments backward so that the path
                                // runs in the edge's direction.
                                if (this.graph.isReversed(e2)) {
                                    path2.add(new Bezier2(end3, c2, c2, c4));
                                    path2.add(new Bezier2(c4, c3, c3, c5));
                                    path2.add(new Bezier2(c5, c0, c0, start3));
                                } else {
                                    path2.add(new Bezier2(start3, c0, c0, c5));
                                    path2.add(new Bezier2(c5, c3, c3, c4));
                                    path2.add(new Bezier2(c4, c2, c2, end3));
                                }
                            } else {
                                // Direct route: one cubic with both control points at the corner
                                // (entry x, exit y), giving a rounded elbow.
                                start3 = new Point2(targetShape.getBounds().maxX(), nextY);
                                if (nextY < sourceShape.getBounds().origin.y) {
                                    end3 = new Point2(sourceShape.getBounds().origin.x + jog, sourceShape.getBounds().origin.y);
                                } else {
                                    end3 = new Point2(sourceShape.getBounds().origin.x + jog, sourceShape.getBounds().maxY());
                                }
                                final Point2 end4 = new Point2(end3.x, start3.y);
                                path2 = new BezierPath(1);
                                if (this.graph.isReversed(e2)) {
                                    path2.add(new Bezier2(end3, end4, end4, start3));
                                } else {
                                    path2.add(new Bezier2(start3, end4, end4, end3));
                                }
                            }
                            // Kind 0 marks a row-to-row connector; its start and end are tied to
                            // the exit and entry rows' scenes.
                            final EdgeArrowShape arrow2 = new EdgeArrowShape(e2.getElementId(), path2, 0, this.document, this.chart);
                            arrow2.setStartPosition(targetShape.getScene());
                            arrow2.setEndPosition(sourceShape.getScene());
                            arrow2.isModified();
                            this.addToLayer(e2.getElementId(), arrow2, 1);
                            // Only a matched slot advances nextY, and the break stops the scan at
                            // the first slot for this edge.
                            nextY += 4.0;
                            break;
                        }
                    }
                }
            }
        }
        // Left-side stubs are stacked 4 px apart around the row's centre, the same way as the exit
        // connectors.
        for (final Integer sourceRow : (Set<Integer>) sideLines.keySet()) {
            final ArrayList lines = (ArrayList) sideLines.get(sourceRow);
            final int count = lines.size();
            final AbstractShape sourceShape2 = this.chart.getRowShape(sourceRow);
            double nextY = sourceShape2.getBounds().centerY() - 2 * count + 1.0;
            for (final ConnectorSlot cs : (ArrayList<ConnectorSlot>) lines) {
                final Edge2 e2 = cs.edge;
                Point2 start4 = new Point2(sourceShape2.getBounds().origin.x, nextY);
                Point2 end5 = start4.offset(-20.0, 0.0);
                // A plain stub runs from 20 px outside into the row's left edge; a reversed one
                // runs out from it.
                if (this.graph.isReversed(e2)) {
                    final Point2 temp = end5;
                    end5 = start4;
                    start4 = temp;
                }
                final BezierPath path3 = new BezierPath(1);
                path3.add(new Bezier2(new Line2(end5, start4)));
                final EdgeArrowShape arrow3 = new EdgeArrowShape(e2.getElementId(), path3, cs.kind, this.document, this.chart);
                arrow3.setStartPosition(sourceShape2.getScene());
                arrow3.setEndPosition(this.graph.getEdgeTarget(e2).getElementId());
                arrow3.isModified();
                this.addToLayer(e2.getElementId(), arrow3, 1);
                nextY += 4.0;
            }
        }
    }

    @Override
    public final void draw(final Graphics2D g2d, final boolean printing) {
        if (this.chart.isDrawingAllowed()) {
            g2d.setColor(GanttLayer.overlayColor);
            final Vector2 dim = this.chart.getCanvasSize();
            GraphicsUtils.fillRect((Graphics) g2d, new Rect2d(0.0, 0.0, dim.x, this.height));
        }
        super.draw(g2d, printing);
    }

    /**
     * Sets the height of the band that draw fills; at 0 the band has no height.
     */
    public final void setHeight(final int h) {
        this.height = h;
    }

    @Override
    public final void beforeShape(final Graphics2D g, final AbstractShape shape) {
        if (!this.chart.isDrawingAllowed()) {
            return;
        }
        if (!(shape instanceof GraphNodeShape2)) {
            return;
        }
        final ElementId id = MiscUtils.unwrapGraphNode(shape.getScene());
        if (!this.visibleIds.contains(id)) {
            return;
        }
        final Vertex v2 = this.graph.getParent(this.graph.findVertex(id));
        if (v2 != null && !v2.getElementId().equals(this.document.getHoistKey()) && this.visibleIds.contains(v2.getElementId())) {
            return;
        }
        final LinkedList<Vertex> parents = new LinkedList<>();
        // Walks up to the hoisted node, adding each ancestor at the front so the list runs
        // outermost first.
        for (Vertex v3 = v2; v3 != null && !v3.getElementId().equals(this.document.getHoistKey()); v3 = this.graph.getParent(v3)) {
            parents.addFirst(v3);
        }
        // blend the colors of all selected ancestors below the hoisted node
        final ColorRGB fillColor = new ColorRGB(FLDocument.getBackgroundColor());
        for (final Vertex v4 : parents) {
            final GraphNodeShape2 ancestorShape = (GraphNodeShape2) this.getShape(v4.getElementId());
            fillColor.compositeOver(ancestorShape.getStrokeColor());
        }
        g.setColor(fillColor.toAwtColor());
        g.fill(shape.getFillArea());
    }

    @Override
    public final void afterShape(final Graphics2D g, final AbstractShape shape) {
        if (!this.chart.isDrawingAllowed()) {
            return;
        }
        if (this.visibleIds.contains(MiscUtils.unwrapGraphNode(shape.getScene()))) {
            return;
        }
        if (shape instanceof GraphNodeShape2) {
            final ElementId id = MiscUtils.unwrapGraphNode(shape.getScene());
            final Vertex v2 = this.graph.getParent(this.graph.findVertex(id));
            if (v2 != null && !v2.getElementId().equals(this.document.getHoistKey()) && !this.visibleIds.contains(v2.getElementId())) {
                return;
            }
            g.setColor(GanttLayer.dimColor);
            g.fill(shape.getFillArea());
        } else {
            g.setColor(GanttLayer.overlayColor);
            g.fill(shape.getFillArea());
        }
    }

    static {
        overlayColor = new Color(0.0f, 0.0f, 0.0f, 0.3f);
        dimColor = new Color(0.0f, 0.0f, 0.0f, 0.2f);
    }
}
