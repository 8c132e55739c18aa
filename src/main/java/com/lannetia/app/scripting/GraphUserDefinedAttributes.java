/*
 * Presents the document-wide attributes whose keys start with "user." as a Python mapping keyed by
 * the name without the prefix. Reads, writes and deletes add the prefix and go through the
 * document's attribute accessors. Length and iteration read the graph's document attributes
 * directly. Python float, int and bool become Double, Integer and Boolean on write and are turned
 * back on read, and other values are kept as strings.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;

import java.util.Iterator;

import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyType;

public class GraphUserDefinedAttributes
  extends PyObject
{
  // length of the "user." key prefix
  static final int prefixLength;
  
  static
  {
    prefixLength = "user.".length();
  }
  
  protected FLDocument document;
  
  public GraphUserDefinedAttributes(FLDocument document)
  {
    this.document = document;
  }
  
  public int __len__()
  {
    Iterator keys = document.getGraph().getDocumentAttributes().keySet().iterator();
    int i;
    // Each key without the prefix cancels the loop's increment, so only user keys are counted, and
    // the result is zero when there are none.
    for (i = 0; keys.hasNext(); i++)
    {
      if (!((String)keys.next()).startsWith("user.")) {
        i--;
      }
    }
    return i;
  }
  
  public void __setitem__(PyObject key, PyObject value)
  {
    if (key != null)
    {
      Object stored = null;
      if (value != null)
      {
        PyType type;
        // bool is handled apart from int because PyBoolean is a subtype of PyInteger, so an int
        // becomes Integer and True becomes Boolean true.
        if ((type = value.getType()).isSubType(PyFloat.TYPE)) {
          stored = new Double(value.asDouble());
        } else if (type.isSubType(PyInteger.TYPE) && !type.isSubType(PyBoolean.TYPE)) {
          stored = new Integer(value.asInt());
        } else if (type.isSubType(PyBoolean.TYPE)) {
          stored = new Boolean(value.asInt() != 0);
        } else {
          // Values of any other type are stored as the string from asStringOrNull.
          stored = value.asStringOrNull();
        }
      }
      // A null value reaches the document as a null attribute, the same call that __delitem__
      // makes.
      document.setDocumentAttribute("user." + key, stored);
    }
  }
  
  public PyObject __finditem__(PyObject key)
  {
    Object stored = null;
    if (key != null) {
      stored = document.getDocumentAttribute("user." + key);
    }
    // Returning null for a null key or a missing attribute tells Jython the key is absent.
    if (stored == null) {
      return null;
    }
    if ((stored instanceof Boolean)) {
      return new PyBoolean(((Boolean)stored).booleanValue());
    }
    if ((stored instanceof Integer)) {
      return new PyInteger(((Integer)stored).intValue());
    }
    if ((stored instanceof Double)) {
      return new PyFloat(((Double)stored).doubleValue());
    }
    // Values other than Boolean, Integer or Double are returned as their string form.
    return new PyString(stored.toString());
  }
  
  public void __delitem__(PyObject key)
  {
    if (key != null) {
      document.setDocumentAttribute("user." + key, null);
    }
  }
  
  public boolean __contains__(PyObject key)
  {
    if (document.getDocumentAttribute("user." + key) != null) {
      return true;
    }
    return false;
  }
  
  public PyObject __iter__()
  {
    return new GraphUserDefinedAttributes$MySequenceIter(this, this);
  }
}
