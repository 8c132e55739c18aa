/*
 * Python iterator over the user-defined attribute names of the whole document. The constructor
 * copies each document attribute key that starts with "user.", with the prefix removed, and
 * __iternext__ returns those names one at a time.
 */
package com.lannetia.app.scripting;

import java.util.Iterator;
import java.util.Vector;

import org.python.core.PyObject;
import org.python.core.PySequenceIter;
import org.python.core.PyString;

class GraphUserDefinedAttributes$MySequenceIter
  extends PySequenceIter
{
  Vector names;
  int index = 0;
  final GraphUserDefinedAttributes owner;
  
  public GraphUserDefinedAttributes$MySequenceIter(GraphUserDefinedAttributes attributes, PyObject seq)
  {
    super(seq);
    owner = attributes;
    names = new Vector();
    // The names are a snapshot taken at construction, so later changes to the document attributes
    // are not seen by this iterator.
    Iterator keys = attributes.document.getGraph().getDocumentAttributes().keySet().iterator();
    while (keys.hasNext())
    {
      String str;
      if ((str = (String)keys.next()).startsWith("user.")) {
        names.add(new PyString(str.substring(GraphUserDefinedAttributes.prefixLength)));
      }
    }
  }
  
  public PyObject __iternext__()
  {
    if (index < names.size()) {
      return (PyObject)names.elementAt(index++);
    }
    // A null result ends the Python iteration.
    return null;
  }
}
