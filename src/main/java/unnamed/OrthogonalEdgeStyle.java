package unnamed;

/**
 * Generates placement candidates along a polyline path. Mode 0 places on the path itself; mode 1
 * places beside it on either side.
 */
public final class OrthogonalEdgeStyle implements PathModel {

    private double bendPenalty = 1.0;
    private double convergenceTolerance = 1.0;
    private double spacingFactor = 1.0;
    private double gridSpacing = 9.125;
    private byte styleMode;

    /**
     * Fallbacks for a missing candidate: segment 0, position 0, zero offset, with anchor mode 2
     * for style mode 1 and anchor mode 0 otherwise.
     */
    private static final RouteCandidate forcedSideTemplate =
            new RouteCandidate(0, 0.0, new Vec2(0.0, 0.0), (byte) 2, 0.0);
    private static final RouteCandidate neutralTemplate =
            new RouteCandidate(0, 0.0, new Vec2(0.0, 0.0), (byte) 0, 0.0);

    /**
     * Erstellt eine orthogonale Pfadgeometrie basierend auf dem angegebenen Modus.
     */
    public OrthogonalEdgeStyle(byte mode) {
        styleMode = mode;
    }

    /**
     * Liefert die Standardparameter für den aktuellen Modus.
     */
    @Override
    public final Object getStyleParams() {
        if (styleMode == 1) {
            return forcedSideTemplate;
        }
        return neutralTemplate;
    }

    /**
     * Liefert die Position zu den angegebenen Routenparametern relativ zum Segmentanfang.
     */
    @Override
    public final PointD computeEdgePoint(Dimension2 nodeModel,
                                         EdgePath edgePath, Bounds sourceBounds,
                                         Bounds targetBounds, Object routingCandidate) {
        // A null candidate falls back to the defaults of the current mode.
        RouteCandidate candidate = routingCandidate != null ?
                (RouteCandidate) routingCandidate :
                (RouteCandidate) getStyleParams();
        int segmentIdx = candidate.getIndex();
        byte anchorMode = candidate.getMode();
        double position = candidate.getPosition();
        Vec2 offset = candidate.getOffset();

        PathGeometry rp = RoutingUtils.buildPathGeometry(edgePath, sourceBounds, targetBounds, gridSpacing);

        Segment s = rp.segment(segmentIdx);
        // If the segment index does not exist, the source bounds' x and y are returned.
        if (s == null) {
            return new PointD(sourceBounds.getX(), sourceBounds.getY());
        }

        PointD dsp = s.start();
        PointD dep = s.end();
        // A zero-length segment gets an end point 1e-6 away along the direction between the
        // endpoint centers, so computeBendPoint still has a direction.
        if (dsp.x == dep.x && dsp.y == dep.y) {
            double dx = (sourceBounds.getX() + sourceBounds.getWidth() * 0.5 +
                    edgePath.sourceOffset().x) -
                    (targetBounds.getX() + targetBounds.getWidth() * 0.5 + edgePath.targetOffset().x);
            double dy = (sourceBounds.getY() + sourceBounds.getHeight() * 0.5 +
                    edgePath.sourceOffset().y) -
                    (targetBounds.getY() + targetBounds.getHeight() * 0.5 + edgePath.targetOffset().y);
            if (dx == 0.0 && dy == 0.0) {
                dep = new PointD(dsp.x + 1.0E-6, dsp.y);
            } else {
                double length = Math.sqrt(dx * dx + dy * dy);
                dep = new PointD(dsp.x + dx * 1.0E-6 / length, dsp.y + dy * 1.0E-6 / length);
            }
        }

        PointD sdp = computeBendPoint(position, dsp, dep, nodeModel, anchorMode);
        // The bend point is relative to the segment start; the result is absolute.
        return Vec2.translate(Vec2.translate(sdp, offset), new Vec2(dsp.x, dsp.y));
    }

    /**
     * Berechnet einen Satz von Routen anhand von Kantenendpunkten.
     */
    @Override
    public final ItemList buildRoutes(EdgeDescriptor ed, EdgePath edgePath,
                                      Bounds sourceBounds, Bounds targetBounds) {

        byte[] directions;

        // Mode 0 tries only direction 0 (on the path), mode 1 tries directions 3 and 4 (one per
        // side), and any other mode throws.
        switch (styleMode) {
            default:
                throw new IllegalArgumentException("Unknown model mode " + styleMode);

            case 0:
                directions = new byte[]{0};
                break;

            case 1:
                directions = new byte[]{3, 4};
                break;
        }

        Dimension2 nodeModel = ed.getSize();
        // The size is cast to Rect, so any other Dimension2 fails here.
        double hw = ((Rect) nodeModel).width;
        double hh = ((Rect) nodeModel).height;

        // Berechne die Grenze des Kantenpfads im Verhältnis zu sourceBounds und targetBounds

        ItemList routes = new ItemList();
        PathGeometry rp = RoutingUtils.buildPathGeometry(edgePath, sourceBounds, targetBounds, gridSpacing);
        PointCursor pc = rp.pointCursor();
        // A path without points yields an empty list.
        if (!pc.valid()) {
            PointD myAnchor = new PointD(sourceBounds.getX(), sourceBounds.getY());
            new EdgeRoute(
                    myAnchor, nodeModel, ed, null);
            return routes;
        }

        // Für die Bewertung der Routen notwendige Vorinformation
        double[] invLength = new double[rp.pointCount() - 1];
        double[] baseLength = new double[rp.pointCount() - 1];
        double totalLength = computePolylineLength(rp, invLength, baseLength);

        // Iteriere über alle breakpoints
        PointD dsp, dep;
        dep = pc.current();
        pc.advance();
        for (int segment = 0; pc.valid(); segment++) {
            dsp = dep;
            dep = pc.current();
            double dx = dep.x - dsp.x;
            double dy = dep.y - dsp.y;

            // Geschätzte Platzierungen im Intervall [0,1]
            double[] next = computeSamplePositions(dx, dy, hw, hh);

            // Iteriere über alle Endpunktmodi
            for (int endPointIndex = 0; endPointIndex < directions.length; ++endPointIndex) {

                // Nur Routen im Modus 0 gelten als Standardrouten
                boolean isDefault = directions[endPointIndex] == 0;

                // Versatz senkrecht zum Segment
                Vec2 d = createSegmentOffset(dx, dy, hw, hh, directions[endPointIndex]);
                Vec2 t = Vec2.normalized(d);
                // The first offset is the unit direction of d times bendPenalty. Each later round
                // adds d again.
                t.scale(bendPenalty);

                // Versatz schrittweise vergrößern, solange er unter der Toleranz bleibt;
                // höchstens 5 Durchläufe, im Modus 0 nur einer
                int iteration = 0;
                while (true) {
                    iteration++;

                    for (int l = 0; l < next.length; ++l) {
                        double pos = next[l];

                        PointD bendPoint = computeBendPoint(pos, dsp, dep, nodeModel, directions[endPointIndex]);
                        PointD delta = Vec2.translate(Vec2.translate(bendPoint, t), new Vec2(dsp.x, dsp.y));

                        // Position as a fraction of the whole polyline. For segments of 30 and 70,
                        // pos 0.5 on the second gives 0.3 + 0.5 * 0.7 = 0.65. It is stored as the
                        // candidate's cost.
                        double scaledPos = baseLength[segment] / totalLength + pos * invLength[segment];

                        RouteCandidate params = new RouteCandidate(
                                segment, pos, t, directions[endPointIndex], scaledPos);
                        routes.add(new EdgeRoute(delta, nodeModel, params, ed, isDefault));
                    }

                    t.add(d);
                    // Stops once |t + d| reaches the tolerance, in mode 0 after one round, and in
                    // any mode after 5 rounds.
                    if (!(Vec2.sum(t, d).length() < convergenceTolerance) ||
                            styleMode == 0 || iteration >= 5) {
                        break;
                    }
                }
            }
            pc.advance();
        }
        return routes;
    }

    /**
     * Wählt die nächstgelegene Route aus.
     */
    @Override
    public final Object selectRoute(Rect nodeModel, EdgePath edgePath, Bounds sourceBounds, Bounds targetBounds) {
        PortConfig dummyData = new PortConfig();
        dummyData.setRect(nodeModel);

        // Berechne alle Routen
        ItemList routes = buildRoutes(dummyData, edgePath, sourceBounds, targetBounds);
        if (routes.isEmpty()) {
            return getStyleParams();
        }

        // Finde die nächstgelegene Route
        LayoutContext neighbor = Neighbor.nearest(routes, nodeModel.getOrigin());
        // nearest may return null, in which case the mode defaults are used.
        if (neighbor != null) {
            return neighbor.getValue();
        }

        // Kehre zu Standard zurück
        return getStyleParams();
    }

    /**
     * Gibt den wirksamen Versatz relativ zum Knotenzentrum zurück.
     */
    public static Vec2 createSegmentOffset(double dx, double dy, double hw, double hh, byte direction) {
        if (direction == 0) {
            return new Vec2(0.0, 0.0);
        }

        double ix = Math.abs(dx);
        double iy = Math.abs(dy);
        // Only 0/0 yields NaN, which is replaced by 1. A vertical segment gives an infinite slope,
        // making hh / slope 0 so the offset is just hw.
        double slope = dy / dx;
        if (Double.isNaN(slope)) {
            slope = 1.0;
        }
        hw = Math.max(0.01, hw);
        hh = Math.max(0.01, hh);
        double hf = hh / hw;
        hw *= 0.5;
        hh *= 0.5;

        // Überprüfe, ob wir vertikale Navigation verwenden sollen
        if (iy < ix * hf) {
            double offset = hh + Math.abs(hw * slope);
            if (prefersPositive(direction, dx)) {
                return new Vec2(0.0, -offset);
            } else {
                return new Vec2(0.0, offset);
            }
        } else {
            double offset = hw + Math.abs(hh / slope);
            if (prefersNegative(direction, dy)) {
                return new Vec2(-offset, 0.0);
            } else {
                return new Vec2(offset, 0.0);
            }
        }
    }

    /**
     * Berechnet ungefähre Positionen auf den Kanten an denen Lösungen generiert werden sollten.
     */
    private double[] computeSamplePositions(double dx, double dy, double hw, double hh) {
        // Extrahiere absolute Differenzen, um von der Winkel zu trennen
        dx = Math.abs(dx);
        dy = Math.abs(dy);

        // Platziere um Rasterzellenabmessungen
        int desired;
        hw = Math.max(0.01, hw);
        if (dy < dx * hh / hw) {
            // At least 2 samples are taken, one per node width or height of travel. dx 100 with hw
            // 20 gives 5 samples: 0, 0.25, 0.5, 0.75, 1. A zero hh makes the quotient huge, and
            // the cap below then applies.
            desired = Math.max(2, (int) Math.floor(dx / hw));
        } else {
            desired = Math.max(2, (int) Math.floor(dy / hh));
        }

        // Füge zusätzliche Samples hinzu
        int count = (int) (desired + (spacingFactor - 1.0) * (desired - 1));

        // Stelle sicher, dass wir ein vernünftiges Limit für die Anzahl der Samples haben
        count = Math.min(count, 20);

        // Gleichmäßig verteilte Parameter für die Samples
        double x = 1.0 / (count - 1);

        double[] next = new double[count];
        // Index 0 keeps its default 0.0, and the last entry is set to exactly 1.0, so both ends
        // are free of rounding.
        for (int l = count - 2; l > 0; --l) {
            next[l] = x * l;
        }
        next[count - 1] = 1.0;
        return next;
    }

    /**
     * Bestimmt den absoluten Positionspunkt eines Segments.
     */
    private static PointD computeBendPoint(double pos, PointD dsp, PointD dep, Dimension2 nodeModel, byte direction) {
        double dx = dep.x - dsp.x;
        double dy = dep.y - dsp.y;
        // The clamp makes a zero-length segment take the flat branch, with slope 1.
        double ix = Math.max(1E-7, Math.abs(dx));
        double iy = Math.abs(dy);
        double slope = dy / dx;
        if (Double.isNaN(slope)) {
            slope = 1.0;
        }

        double hw = Math.max(0.01, nodeModel.width);
        double hh = Math.max(0.01, nodeModel.height);
        double hf = hh / hw;
        hw *= 0.5;
        hh *= 0.5;

        double eds, ede;
        double esp, eep;

        // Flache Segmente werden in y-Richtung versetzt, steile in x-Richtung
        if (iy < ix * hf) {
            // Both ends are inset by half the node size plus 1. For dx 100 and width 40 the span
            // runs from x 21 to 79 relative to the start.
            eds = dx > 0.0 ? hw + 1.0 : -(hw + 1.0);
            ede = dx - eds;
            esp = slope * eds;
            eep = dy - esp;
            if (direction != 0) {
                double offset = hh + Math.abs(hw * slope);
                if (prefersPositive(direction, dx)) {
                    esp -= offset;
                    eep -= offset;
                } else {
                    esp += offset;
                    eep += offset;
                }
            }
        } else {
            double invSlope = 1.0 / slope;
            esp = dy > 0.0 ? hh + 1.0 : -(hh + 1.0);
            eep = dy - esp;
            eds = esp / slope;
            ede = dx - eds;
            if (direction != 0) {
                double offset = hw + Math.abs(hh * invSlope);
                if (prefersNegative(direction, dy)) {
                    eds -= offset;
                    ede -= offset;
                } else {
                    eds += offset;
                    ede += offset;
                }
            }
        }

        double sx = ede - eds;
        double sy = eep - esp;

        // If the insets cross, as with dx 30 and width 40 (21 to 9), the box goes to the span's
        // midpoint whatever pos is.
        boolean reversed = sx * dx < 0.0 || sy * dy < 0.0;
        if (reversed) {
            return new PointD((eds + ede) * 0.5 - hw, (esp + eep) * 0.5 - hh);
        } else {
            // The returned point is the box's corner: the point on the line minus half the size.
            return new PointD(eds + sx * pos - hw, esp + sy * pos - hh);
        }
    }

    /**
     * Bestimmt für flache Segmente, ob der Versatz in negative y-Richtung zeigt.
     */
    private static boolean prefersPositive(byte mode, double dx) {
        // True means a negative y offset: always for mode 2, never for mode 1, for mode 3 on
        // segments with dx > 0, and for mode 4 on segments with dx < 0.
        if (mode == 2) {
            return true;
        } else if (mode == 1) {
            return false;
        } else if (dx > 0.0 && mode == 3) {
            return true;
        } else if (dx < 0.0 && mode == 4) {
            return true;
        }
        return false;
    }

    /**
     * Bestimmt für steile Segmente, ob der Versatz in negative x-Richtung zeigt.
     */
    private static boolean prefersNegative(byte mode, double dy) {
        // True means a negative x offset: always for mode 2, never for mode 1, for mode 4 on
        // segments with dy > 0, and for mode 3 on segments with dy < 0.
        if (mode == 2) {
            return true;
        } else if (mode == 1) {
            return false;
        } else if (dy > 0.0 && mode == 4) {
            return true;
        } else if (dy < 0.0 && mode == 3) {
            return true;
        }
        return false;
    }

    /**
     * Berechnet die Gesamtlänge der Polylinie sowie Anteil und Startlänge jedes Segments.
     */
    private static double computePolylineLength(PathGeometry rp, double[] invLength, double[] baseLength) {
        PointD dsp, dep;
        PointCursor pc = rp.pointCursor();
        if (!pc.valid()) {
            return 0.0;
        }

        // Berechne Gesamtlänge
        double result = 0.0;
        // The first pass sums the total length, which the second pass needs for the fractions.
        for (dep = pc.current(), pc.advance(); pc.valid(); pc.advance()) {
            dsp = dep;
            dep = pc.current();
            double dx = dsp.x - dep.x;
            double dy = dsp.y - dep.y;
            result += Math.sqrt(dx * dx + dy * dy);
        }
        pc = rp.pointCursor();
        double tlength = 0.0;

        // Berechne die Länge für jedes Segment
        int i = 0;
        for (dsp = pc.current(), pc.advance(); pc.valid(); pc.advance(), ++i) {
            dep = dsp;
            dsp = pc.current();
            double dx = dep.x - dsp.x;
            double dy = dep.y - dsp.y;
            double slen = Math.sqrt(dx * dx + dy * dy);
            baseLength[i] = tlength;
            // invLength holds the segment's share of the total, not an inverse. If all points
            // coincide, the total is 0 and the shares are NaN.
            invLength[i] = slen / result;
            tlength += slen;
        }
        return result;
    }
}
