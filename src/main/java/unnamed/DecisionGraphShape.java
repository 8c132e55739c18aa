/*
 * Groups the shapes of a decision graph into layers and marks shapes whose element is selected in
 * the document. addShape puts each shape into layer 1, keyed by its scene, and gives it a 2-unit
 * shadow. The shadow takes the selection color when the unwrapped graph node is in the document's
 * selection.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

public final class DecisionGraphShape extends LayeredShapes
{
    private FLDocument document;

    public DecisionGraphShape(DecisionGraph decisionGraph, FLDocument document)
    {
        // Two layers are created, and addShape only ever fills layer 1.
        super(2);
        this.document = document;
        decisionGraph.findVertex(document.getHoistKey());
    }

    public final void addShape(AbstractShape shape)
    {
        addToLayer(shape.getScene(), shape, 1);
        shape.setShadowSize(2D);
        if(document.getSelection().contains(MiscUtils.unwrapGraphNode(shape.getScene())))
            shape.setShadowColor(ChartCanvas.selectionColor);
    }

    @Override
    public final Rect2i getBounds()
    {
        Rect2i bounds = super.getBounds();
        // Adjusted only when the bounds are non-empty and the group holds at least one shape.
        if(!bounds.isEmpty() && size() > 0)
            bounds = bounds.insetBy(4, 0);
        return bounds;
    }

}
