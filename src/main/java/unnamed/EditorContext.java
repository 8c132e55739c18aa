/*
 * One getter; implementers return the DocumentEditor that the inspector shows.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

/** What an inspector reads its project through. */
public interface EditorContext
{
  DocumentEditor getProject();
}
