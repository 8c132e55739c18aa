/*
 * Runnable that holds a Document and, when run, removes the observers from its wrapped document
 * and then turns off the editor, if there is one, that sits behind the document's controller.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

class Document$1 implements Runnable
{
  final Document owner;
  
  Document$1(Document paramDocument)
  {
    owner = paramDocument;
  }
  
  @Override
  public void run()
  {
    owner.document.removeObservers();
    FLDocument localFLDocument;
    FLDocumentController localFLDocumentController;
    // The controller and the editor can each be null and are checked before use, so a document
    // with no controller or no editor only loses its observers.
    if ((localFLDocumentController = (FLDocumentController)(localFLDocument = owner.document).getController()) != null)
    {
      FLDocumentController localFLDocumentController2 = localFLDocumentController;
      DocumentEditor localDocumentEditor;
      if ((localDocumentEditor = (DocumentEditor)localFLDocumentController.getEditor()) != null) {
        localDocumentEditor.setActive(false);
      }
    }
  }
}
