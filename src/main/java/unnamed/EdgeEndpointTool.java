/*
 * Drag tool that moves one end of an existing edge to the element under the pointer. onPress makes
 * the edge the only selection and sets an open arrowhead. Each press, drag and release then runs
 * updateEndpoint, which records the element under the pointer and asks the document whether that
 * end may attach there. It shows the answer through the target highlight and the shared valid or
 * invalid color. On release the highlight is cleared and the document reconnects the edge's end;
 * cancel only clears the highlight.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.Arrowhead;
import com.lorrerel.shape.ConnectionTarget;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

public final class EdgeEndpointTool extends ColorShapeTool {
   private BaseCanvas host;
   private FLDocumentController documentSource;
   private ElementId edge;
   /**
    * Which end of the edge is being dragged, head or tail, as chosen by DefaultTool.
    */
   private ConnectionTarget endShape;
   private ElementId endpoint;

   /**
    * Constructs this tool
    * Edge Endpoints are draggable. This handles reconnecting them
    * to the element under the pointer.
    */
   public EdgeEndpointTool(EventDispatcher dispatcher, BaseCanvas host, Point2 start, Point2 end, FLDocumentController documentSource, ElementId edge, ConnectionTarget endShape) {
      super(dispatcher, host.getScrollPane(), host, start, end);
      this.host = host;
      this.documentSource = documentSource;
      this.edge = edge;
      this.endShape = endShape;
   }

   @Override
   public final void onPress(Point2 point) {
      FLDocumentController controller = documentSource;
      ((FLDocument) controller.getDocument()).selectOnly(edge);
      setShape(Arrowhead.OPEN);
      updateEndpoint(point);
   }

   @Override
   public final void onDrag(Point2 point) {
      updateEndpoint(point);
   }

   @Override
   public final void onRelease(Point2 point) {
      updateEndpoint(point);
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      document.setConnectTargetKey((PluginMarker) null, false);
      // reconnect receives the endpoint found at the release position, which is null over empty
      // space, whether or not canConnect accepted it.
      document.reconnect(edge, endShape, endpoint);
   }

   @Override
   public final void onCancel() {
      FLDocumentController controller = documentSource;
      ((FLDocument) controller.getDocument()).setConnectTargetKey((PluginMarker) null, false);
   }

   private void updateEndpoint(Point2 point) {
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      Point2 modelPoint = host.toModelPoint(point);
      endpoint = host.findShapeFor(modelPoint);
      boolean connectable = document.canConnect(edge, endShape, endpoint);
      document.setConnectTargetKey((PluginMarker) endpoint, connectable);
      setColor(connectable ? EdgeConnectTool.validColor : EdgeConnectTool.invalidColor);
   }
}
