package unnamed;

/**
 * The view of a document editor that shows a canvas. A canvas hears of it through
 * BaseCanvas.onViewChanged when it is put into one and, with null, when it is taken out.
 */
public interface EditorView
{
}
