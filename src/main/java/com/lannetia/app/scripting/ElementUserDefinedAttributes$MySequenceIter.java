/*
 * Python iterator over the user-defined attribute names of one graph element. The constructor
 * collects every attribute key that starts with "user." and strips that prefix from it, and
 * __iternext__ returns those names in the order they were collected.
 */
package com.lannetia.app.scripting;

import com.lorrerel.Identifier;

import java.util.Iterator;
import java.util.Vector;

import org.python.core.PyObject;
import org.python.core.PySequenceIter;
import org.python.core.PyString;

class ElementUserDefinedAttributes$MySequenceIter
  extends PySequenceIter
{
  Vector names;
  int index = 0;
  final ElementUserDefinedAttributes owner;
  
  public ElementUserDefinedAttributes$MySequenceIter(ElementUserDefinedAttributes attributes, PyObject seq)
  {
    super(seq);
    owner = attributes;
    names = new Vector();
    // The names are collected once, here, so attributes added or removed after the iterator is
    // created are not seen by it.
    Iterator keys = attributes.document.getGraph().getElementAttributes(attributes.document.getGraphElement((Identifier)attributes.eid)).keySet().iterator();
    while (keys.hasNext())
    {
      String str;
      if ((str = (String)keys.next()).startsWith("user.")) {
        // A key such as "user.color" is stored as the Python string "color".
        names.add(new PyString(str.substring(ElementUserDefinedAttributes.prefixLength)));
      }
    }
  }
  
  public PyObject __iternext__()
  {
    if (index < names.size()) {
      return (PyObject)names.elementAt(index++);
    }
    // Returning null tells Jython that iteration has ended.
    return null;
  }
}
