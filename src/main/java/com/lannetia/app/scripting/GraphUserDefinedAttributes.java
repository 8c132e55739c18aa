package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;

import java.util.Iterator;
import java.util.Map;

import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyType;

/**
 * Python mapping over the document-level attributes whose keys start with "user.". Scripts use
 * keys without the prefix.
 */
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
  
  public GraphUserDefinedAttributes(FLDocument paramFLDocument)
  {
    document = paramFLDocument;
  }
  
  public int __len__()
  {
    Map localMap;
    Iterator localIterator = (localMap = document.getGraph().getDocumentAttributes()).keySet().iterator();
    int i;
    // This counts all keys and then subtracts each key without the "user." prefix. For example, 4
    // keys of which 1 is a "user." key give 1.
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
      Object localObject1 = null;
      // Python values map to Double, Integer or Boolean, and anything else to a string. A null
      // value writes null, which is how deletion works.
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
      document.setDocumentAttribute("user." + paramPyObject1, localObject1);
    }
  }
  
  public PyObject __finditem__(PyObject paramPyObject)
  {
    Object localObject = null;
    if (paramPyObject != null) {
      localObject = document.getDocumentAttribute("user." + paramPyObject);
    }
    // A null return makes Jython report the key as missing.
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
    return new PyString(localObject.toString());
  }
  
  public void __delitem__(PyObject paramPyObject)
  {
    if (paramPyObject != null) {
      document.setDocumentAttribute("user." + paramPyObject, null);
    }
  }
  
  public boolean __contains__(PyObject paramPyObject)
  {
    Object localObject;
    // A null stored value counts the same as no key.
    if ((localObject = document.getDocumentAttribute("user." + paramPyObject)) != null) {
      return true;
    }
    return false;
  }
  
  public PyObject __iter__()
  {
    return new GraphUserDefinedAttributes$MySequenceIter(this, this);
  }
}
