/*
 * Swaps the inspector's document: the listener list and old document go to notifyObserversQuietly,
 * then the project's current document is stored and passed to notifyObservers with the same list.
 */
package unnamed;

final class DocumentChangeTask implements Runnable {
  private DocumentChangeListener _L;

  DocumentChangeTask(DocumentChangeListener l) {
    _L=l;
  }

  @Override
  public final void run() {
    ObserverRegistry.notifyObserversQuietly(_L.inspector.listeners, _L.inspector.document);
    // got rid of old document;
    _L.inspector.document = ((InspectorContainer2) _L.inspector.container).getProject().getFLDocument();
    ObserverRegistry.notifyObservers(_L.inspector.listeners,_L.inspector.document);
  }
}
