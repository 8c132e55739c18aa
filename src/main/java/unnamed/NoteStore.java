/*
 * Persists note text keyed by document and element id; the editor calls hasNote before loading and
 * to decide whether editing is enabled.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

public abstract interface NoteStore {
  public abstract String loadText(FLDocument doc, ElementId id);
  
  public abstract void saveText(FLDocument doc, String text, ElementId id);
  
  public abstract boolean hasNote(FLDocument doc, ElementId id);
}
