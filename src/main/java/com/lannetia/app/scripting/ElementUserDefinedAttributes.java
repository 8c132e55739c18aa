/*
 * Gives Python scripts a mapping over the attributes of one graph element whose keys start with
 * "user.", using names without the prefix. Get, set, delete and contains add the prefix to the key
 * and call the document's entity attribute accessors. Values are converted between Python float,
 * int and bool and Java Double, Integer and Boolean, and anything else becomes a string. Length
 * and iteration scan the element's attribute keys in the graph directly.
 */
package com.lannetia.app.scripting;

import com.lorrerel.Identifier;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

import java.util.HashSet;
import java.util.Iterator;

import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyType;

public class ElementUserDefinedAttributes
  extends PyObject
{
  // length of the "user." key prefix
  static final int prefixLength;
  
  static
  {
    // Used to cut the prefix off keys, so "user.color" yields "color".
    prefixLength = "user.".length();
  }
  
  protected FLDocument document;
  protected ElementId eid;
  
  public ElementUserDefinedAttributes(FLDocument document, ElementId eid)
  {
    this.document = document;
    this.eid = eid;
  }
  
  public int __len__()
  {
    Iterator keys = document.getGraph().getElementAttributes(document.getGraphElement((Identifier)eid)).keySet().iterator();
    int i;
    // Every key adds one and each key without the prefix takes one back: with keys user.a, name
    // and user.b the loop ends at 2, and with no user keys it ends at 0.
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
      // setEntityAttribute takes a set of ids, so this one element id is wrapped in a single-entry
      // set.
      HashSet ids;
      (ids = new HashSet()).add(eid);
      Object stored = null;
      // A null value leaves stored as null, which makes the same document call that __delitem__
      // makes.
      if (value != null)
      {
        PyType type;
        // Plain ints go to Integer, but bool is excluded from that branch because PyBoolean is a
        // subtype of PyInteger, so True is stored as Boolean true, not Integer 1.
        if ((type = value.getType()).isSubType(PyFloat.TYPE)) {
          stored = new Double(value.asDouble());
        } else if (type.isSubType(PyInteger.TYPE) && !type.isSubType(PyBoolean.TYPE)) {
          stored = new Integer(value.asInt());
        } else if (type.isSubType(PyBoolean.TYPE)) {
          stored = new Boolean(value.asInt() != 0);
        } else {
          stored = value.asStringOrNull();
        }
      }
      document.setEntityAttribute(ids, "user." + key, stored);
    }
  }
  
  public PyObject __finditem__(PyObject key)
  {
    Object stored = null;
    if (key != null) {
      stored = document.getEntityAttribute(eid, "user." + key);
    }
    // A null key or a missing attribute returns null, which Jython treats as an absent key.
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
    // Any stored value that is not a Boolean, Integer or Double comes back as its string form.
    return new PyString(stored.toString());
  }
  
  public void __delitem__(PyObject key)
  {
    if (key != null)
    {
      HashSet ids;
      (ids = new HashSet()).add(eid);
      document.setEntityAttribute(ids, "user." + key, null);
    }
  }
  
  public boolean __contains__(PyObject key)
  {
    // A key counts as present only while its stored value is non-null.
    if (document.getEntityAttribute(eid, "user." + key) != null) {
      return true;
    }
    return false;
  }
  
  public PyObject __iter__()
  {
    return new ElementUserDefinedAttributes$MySequenceIter(this, this);
  }
}
