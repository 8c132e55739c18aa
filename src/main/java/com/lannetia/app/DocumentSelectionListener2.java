/*
 * Observer that, on each notification, hands the owner's listeners vector to ObserverRegistry with
 * the old document, re-reads the editor's current document, then hands the vector over again with
 * the new one.
 */
package com.lannetia.app;

final class DocumentSelectionListener2
  implements unnamed.Observer
{
  private ViewActionMenus owner;

  DocumentSelectionListener2( final ViewActionMenus owner )
  {
    this.owner = owner;
  }

  @Override
  public final void onNotification( final unnamed.Notification notification )
  {
    unnamed.ObserverRegistry.notifyObserversQuietly( owner.listeners, owner.document );
    owner.document = ( FLDocument ) ( ( FLDocumentController ) owner.controller.getController() ).getDocument();
    unnamed.ObserverRegistry.notifyObservers( owner.listeners, owner.document );
  }
}
