/*
 * Exposes a junctor vertex of the document's graph to Python scripts, adding operator access and
 * junctor part frames to the vertex wrapper. Setting the operator sends a one-element id set and
 * the unwrapped operator to the document, and getting it wraps the document's current operator for
 * this id. Part frames start from the vertex dictionary and then add a title frame, plus an
 * annotation frame when note text exists, taken from the shape the view layout holds for this id.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocument;
import com.lannetia.app.NoSuchAttributeException;

import java.awt.Graphics2D;
import java.util.HashSet;

import org.python.core.PyDictionary;

public class Junctor extends VertexElem
{
  public Junctor(FLDocument doc, ElementId id)
  {
    super(doc, id);
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof Junctor)
    {
      Junctor p = (Junctor)obj;
      // Equality rests only on the element id, so two separately created wrappers for one junctor
      // compare equal.
      if (p.getEIDObj().equals(eid))
      {
        return(true);
      }
    }
    return false;
  }
  
  // python: does element support the getIsJunctor attribute? (always true)
  @Override
  public boolean getIsJunctor() 
  {
    return(true);
  }
  
  // python: Junctor.operator
  public void setOperator(VertexOperator operator) 
  {
      try
      {
        // The document call works on a set of ids, so the single id is wrapped in a one-element
        // set.
        HashSet eids = new HashSet();
        eids.add(eid);

        document.applyJunctorOperator(eids, false, operator.getOperator_());
      }
      catch(NoSuchAttributeException ex) 
      {
      }
  }
  
  // python: Junctor.operator 
  public VertexOperator getOperator()
  {
    VertexOperator o = new VertexOperator(document.getVertexOperator(eid));
    return(o);
  }
  
  // python: all, or partial (Junctor-only)
  @Override
  public PyDictionary getPartFrames()
  {
    PyDictionary dict = super.getPartFrames();
    
    com.lorrerel.shape.AbstractShape theShape = null;
    if((theShape = document.getViewLayout().getShapeFor((PluginMarker)eid)) != null)
    {
      if(theShape instanceof unnamed.JunctorShape)
      {
        dict.put("title", makePyTupleFromRect2(((unnamed.JunctorShape)theShape).getTextBounds((Graphics2D) null)));
        if(document.hasNoteText(eid))
        {
          dict.put("annotation", makePyTupleFromRect2(((unnamed.JunctorShape)theShape).getNoteBounds()));
        }
      }
      else if (theShape instanceof unnamed.OperatorLabelShape)
      {
        // An operator label shape contributes only a title frame, never an annotation.
        dict.put("title", makePyTupleFromRect2(((unnamed.OperatorLabelShape)theShape).getTextBounds((Graphics2D) null)));
      }
    }  
    return(dict);
  }
  
  
}
