/*
 * Keeps objects in slots whose index is their ID, with null marking an empty slot, and writes and
 * reads them as indexed XML elements. Every change goes through setElement or removeAt. Both clear
 * the lazily built nonNullItems cache, so the next getNonNullItems call rebuilds it.
 */
package com.lannetia.app.project;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.ElementProvider;

public class ProjectObjectList implements Cloneable {
  private ArrayList items = new ArrayList();
  private Vector nonNullItems;

  public ProjectObjectList() {
  }

  public ProjectObjectList(ProjectObjectList aList) {
    // Copies only the slot list; the items themselves are shared, and the cache starts null and is
    // rebuilt when first asked for.
    items = new ArrayList(aList.items);
  }

  @Override
  public Object clone() {
    return new ProjectObjectList(this);
  }

  public final int size() {
    return items.size();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ProjectObjectList))
      return false;

    ProjectObjectList that = (ProjectObjectList)o;
    return items.equals(that.items);
  }

  public final Vector getNonNullItems() {
    // Returns the same cached Vector until the next change, listing non-empty slots in index
    // order.
    if (nonNullItems == null) {
      nonNullItems = new Vector();
      for (Object item : items) {
        if (item != null) {
          nonNullItems.add(item);
        }
      }
    }
    return nonNullItems;
  }

  public final int setElement(int index, Object value, UndoableEdit edit) {
    // The old value is read before any change so that the recorded edit can restore it.
    Object oldValue = get(index);

    if (value != null) {
      // Pads with nulls so any index past the end can be written; setting index 5 on a 2-slot list
      // adds slots 2 to 4 as empty. A null value empties the slot instead.
      if (index + 1 > items.size()) {
        int newSize = index + 1;

        items.ensureCapacity(newSize);
        for (int i = items.size(); i < newSize; i++) {
          items.add(null);
        }
      }
      items.set(index, value);
    } else {
      removeAt(index);
    }

    if (edit != null) {
      edit.addEdit(new ProjectObjectList$SetElementEdit(this, index, value, oldValue, (byte) 0));
    }

    nonNullItems = null;

    return index;
  }

  public final void removeAt(int index) {
    if (index >= items.size())
      return;
    // The slot is emptied, not removed, so the items after it keep their IDs. Empty slots at the
    // end go, so a list equals one built with the same items.
    items.set(index, null);
    while (items.size() > 0 && items.get(items.size() - 1) == null)
      items.remove(items.size() - 1);
    nonNullItems = null;
  }

  public final void remove(Object value) {
    int index = items.indexOf(value);
    if (index >= 0)
      removeAt(index);
  }

  public final Object get(int index) {
    if (index < items.size()) {
      Object value = items.get(index);
      return value;
    } else {
      return null;
    }
  }

  // The names the scripting layer uses; an item's index is its resource or calendar ID.
  public final Vector getItems() {
    return getNonNullItems();
  }

  public final Object getItem(int index) {
    return get(index);
  }

  public final Object getCalendarById(int calendarId) {
    return get(calendarId);
  }

  public final void putItem(int index, Object value, UndoableEdit edit) {
    setElement(index, value, edit);
  }

  public final void removeItem(int index) {
    removeAt(index);
  }

  public final void appendElements(Document document, Element node) {
    for (int i = 0; i < items.size(); i++) {
      Object itemObj = items.get(i);
      if (itemObj != null) {
        Element elementNode = document.createElement("element");
        elementNode.setAttribute("index", Integer.toString(i));
        // Every stored item must be an ElementProvider, or this cast fails.
        elementNode.appendChild(((ElementProvider)itemObj).toElement(document, false));
        node.appendChild(elementNode);
      }
    }
  }

  /**
   * Reverses appendElements: slots up to each index are padded with null, so gaps stay empty and a
   * repeated index keeps the last item. Any parse or creation failure becomes an
   * IllegalArgumentException.
   */
  public ProjectObjectList(Class elementClass, Element node) {
    items = new ArrayList();

    try {
      for (Element elementNode : (Iterable<Element>) XmlUtils.getChildElements(node, "element")) {
        int i = Integer.parseInt(elementNode.getAttribute("index"));
        int oldSize = items.size();
        int newSize = i + 1;
        items.ensureCapacity(newSize);
        for (int j = oldSize; j <= i; j++) {
          items.add(j, null);
        }

        Object object = XmlUtils.createFromElement(elementClass, XmlUtils.getFirstChildElement(elementNode));

        items.set(i, object);
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load list from XML", e);
    }
  }
}
