package com.lannetia.app.scripting;

import com.lorrerel.Identifier;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyType;

/**
 * Python mapping over one element's attributes whose keys start with "user.". Scripts see and pass
 * keys without that prefix.
 */
public class ElementUserDefinedAttributes
  extends PyObject
{
  // length of the "user." key prefix
  static final int prefixLength;
  
  static
  {
    prefixLength = "user.".length();
  }
  
  protected FLDocument document;
  protected ElementId eid;
  
  public ElementUserDefinedAttributes(FLDocument paramFLDocument, ElementId paramElementId)
  {
    document = paramFLDocument;
    eid = paramElementId;
  }
  
  public int __len__()
  {
    Map localMap;
    Iterator localIterator = (localMap = document.getGraph().getElementAttributes(document.getGraphElement((Identifier)eid))).keySet().iterator();
    int i;
    // This counts every key, then takes one back for each key without the "user." prefix. For
    // example, 5 keys of which 2 are "user." keys give 2.
    for (i = 0; localIterator.hasNext(); i++)
    {
      String str;
      if (!(str = (String)localIterator.next()).startsWith("user.")) {
        i--;
      }
    }
    return i;
  }
  
  public void __setitem__(PyObject paramPyObject1, PyObject paramPyObject2)
  {
    if (paramPyObject1 != null)
    {
      HashSet localHashSet;
      (localHashSet = new HashSet()).add(eid);
      Object localObject1 = null;
      // A Python float becomes a Double, an int an Integer, and a bool a Boolean. Anything else is
      // stored as its string form. A null value stores null, which is the same as deleting the
      // key.
      if (paramPyObject2 != null)
      {
        PyType localPyType;
        if ((localPyType = paramPyObject2.getType()).isSubType(PyFloat.TYPE)) {
          localObject1 = new Double(paramPyObject2.asDouble());
        } else if (localPyType.isSubType(PyInteger.TYPE) && !localPyType.isSubType(PyBoolean.TYPE)) {
          localObject1 = new Integer(paramPyObject2.asInt());
        } else if (localPyType.isSubType(PyBoolean.TYPE)) {
          localObject1 = new Boolean(paramPyObject2.asInt() != 0);
        } else {
          localObject1 = paramPyObject2.asStringOrNull();
        }
      }
      // The stored key is "user." followed by the string form of the Python key.
      document.setEntityAttribute(localHashSet, "user." + paramPyObject1, localObject1);
    }
  }
  
  public PyObject __finditem__(PyObject paramPyObject)
  {
    Object localObject = null;
    if (paramPyObject != null) {
      localObject = document.getEntityAttribute(eid, "user." + paramPyObject);
    }
    // Returning null tells Jython the key is absent, so the lookup raises KeyError.
    if (localObject == null) {
      return null;
    }
    if ((localObject instanceof Boolean)) {
      return new PyBoolean(((Boolean)localObject).booleanValue());
    }
    if ((localObject instanceof Integer)) {
      return new PyInteger(((Integer)localObject).intValue());
    }
    if ((localObject instanceof Double)) {
      return new PyFloat(((Double)localObject).doubleValue());
    }
    // Stored values of any other type come back as Python strings.
    return new PyString(localObject.toString());
  }
  
  public void __delitem__(PyObject paramPyObject)
  {
    if (paramPyObject != null)
    {
      HashSet localHashSet;
      (localHashSet = new HashSet()).add(eid);
      document.setEntityAttribute(localHashSet, "user." + paramPyObject, null);
    }
  }
  
  public boolean __contains__(PyObject paramPyObject)
  {
    Object localObject;
    // A key whose stored value is null counts as absent.
    if ((localObject = document.getEntityAttribute(eid, "user." + paramPyObject)) != null) {
      return true;
    }
    return false;
  }
  
  public PyObject __iter__()
  {
    return new ElementUserDefinedAttributes$MySequenceIter(this, this);
  }
}
