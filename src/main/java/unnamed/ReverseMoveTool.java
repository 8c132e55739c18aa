package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

/**
 * Pan drag whose scale is negated while the view selection lock is on.
 */
public final class ReverseMoveTool extends DragTrackTool {
   private final FLDocumentController documentSource;

   /**
    * Constructs this tool
    * A drag that pans the view; the direction is reversed while the
    * view selection lock is on.
    */
   public ReverseMoveTool(EventDispatcher dispatcher, PanningScrollPane scrollPane, Point2 start, Point2 end, FLDocumentController documentSource) {
      super(dispatcher, scrollPane, start, end);
      this.documentSource = documentSource;
   }

   @Override
   protected final double getScale() {
      double scale = super.getScale();
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      if (document.isViewSelectionLocked()) {
         // Negating the scale makes the same mouse movement pan the view the opposite way.
         scale = -scale;
      }

      return scale;
   }
}
