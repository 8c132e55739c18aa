/*
 * A single-method interface. Implementers update whatever depends on the current history when
 * refresh is called.
 */
package unnamed;

/**
 * Told when UndoSupport points the undo actions at another history.
 */
interface UndoRefreshable {
   public void refresh();
}
