package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Ermittelt den Rahmen für einen bestimmten Knoten.
 */
public interface BoundsProvider {

    /**
     * Ermittelt den Rahmen für einen bestimmten Knoten.
     */
    Rectangle2D computeBounds(AbstractGeometryHelper gh,
                              Node2 group, NodeList3 members);
}
