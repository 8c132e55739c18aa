/*
 * Wraps a graph vertex of the document for Python scripts and resolves it each time through the
 * document by its element id, so the wrapper holds no graph state of its own. Geometry calls first
 * ask the document to lay out if needed, then read the shape or chart row that the view layout
 * holds for the id. Edge queries look up the vertex node in the document's graph and wrap each
 * incident edge as a script Edge. Chart data (row index and row part frames) is read only when the
 * canvas mode is "chart"; otherwise the index is -1 and the part dictionary is empty.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.util.HashSet;
import java.util.Set;

import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyTuple;

import unnamed.Rect2d;

public class VertexElem extends GraphElem
{
  public VertexElem(FLDocument doc, ElementId id)
  {
    super(doc, id);
  }

  @Override
  public PyTuple getFrame()
  {
      // Layout runs first so the shape bounds reflect current content; when there is no shape for
      // this id, a zero rectangle tuple is returned instead of failing.
      document.layoutIfNeeded();
      com.lorrerel.shape.AbstractShape theShape = document.getViewLayout().getShapeFor((PluginMarker)eid);
           
      if(theShape == null)
      {
        return zeroRectPyTuple;
      }
    
      return makePyTupleFromRect2(theShape.getBounds());    
  }

  // python: Element.parent
  public Group getParent() 
  {
      Group result = null;
      Vertex n = document.getGraphNode((PluginMarker)eid);
      // Only a parent that the document records as a group is returned; a parent vertex that is
      // not a group, or no parent at all, leaves the result null.
      Vertex parent = document.getGraph().getParentVertex(n);
      
      if ((parent != null) && document.hasGroup((PluginMarker)parent.getElementId())) 
      {
        result = new Group(document, parent.getElementId());
      }
      
      return(result);
  }

  public void setParent(Group grp) 
  {
    // A null group is ignored, so assigning None from a script leaves the parent unchanged;
    // otherwise the document regroups this id under the group's id.
    if(grp != null)
    {      
      document.regroup(eid, grp.getEIDObj(), true);
    }
  }
  
  // python: does element support the getparent/setparent attribute? 
  @Override
  public boolean getCanHaveParent() 
  {
    return(true);
  }

  // python: does element have a real parent other than the top?
  @Override
  public boolean getHasParent()
  {
    return(document.hasParent(eid));
  }

  public boolean getHasInEdges() 
  {
    boolean res = false;
    DecisionGraph g = document.getGraph();
    Vertex n = document.getGraphNode((PluginMarker)eid);
    boolean filterInScriptedOperations = document.isInScriptedOperate();
    
    // Only whether a first in-edge exists is checked, which avoids building the full edge list.
    if(g.getFirstInEdge(n) != null)
    {
      res = true;
    }
    
    return res;
  }

  public boolean getHasOutEdges() 
  {
    boolean res = false;
    DecisionGraph g = document.getGraph();
    Vertex n = document.getGraphNode((PluginMarker)eid);
    boolean filterInScriptedOperations = document.isInScriptedOperate();
    
    if(g.getFirstOutEdge(n) != null)
    {
      res = true;
    }
    
    return res;
  }

  public PyList getInEdges() 
  {
    // The graph query passes the document's scripted-operate flag as a filter, and the edges are
    // gathered in a HashSet, so the returned list has no guaranteed order.
    Set s = new HashSet();
    PyList result;
    
    DecisionGraph g = document.getGraph();
    Vertex n = document.getGraphNode((PluginMarker)eid);
    boolean filterInScriptedOperations = document.isInScriptedOperate();
    
    for(Edge2 edge : (Iterable<Edge2>) g.getInEdges(n, filterInScriptedOperations)) 
    {
      s.add(new Edge(document, edge.getElementId()));
    } 
    
    result = new PyList(s);
    return(result);
  }

  public PyList getOutEdges() 
  {
    // Built the same way as the in-edge list, but from the out-edges.
    Set s = new HashSet();
    PyList result;
    
    DecisionGraph g = document.getGraph();
    Vertex n = document.getGraphNode((PluginMarker)eid);
    boolean filterInScriptedOperations = document.isInScriptedOperate();
    
    for(Edge2 edge : (Iterable<Edge2>) g.getOutEdges(n, filterInScriptedOperations)) 
    {
      s.add(new Edge(document, edge.getElementId()));
    } 
    
    result = new PyList(s);
    return(result);
  }
  
  // python: if vertex exists as a chart row, get its index
  public int getIndex()
  {
    document.layoutIfNeeded();
    int i = -1;
    
    // A row index exists only in chart mode and only when the row header holds a row shape for
    // this id; every other case returns -1.
    if(document.getCanvasMode().equals("chart"))
    {
      unnamed.GanttRowShape eRow = null;
      // The casts rely on the view layout being a chart canvas whenever the canvas mode is chart,
      // and on its row header being a shape canvas.
      unnamed.ChartCanvas theLayout = (unnamed.ChartCanvas)document.getViewLayout();
      if((eRow = (unnamed.GanttRowShape)((unnamed.ShapeCanvas)theLayout.getRowHeader()).getRowShape(eid)) != null)
      {
        i = eRow.getRowIndex();          
      }
    }
    
    return(i);
  }

  @Override
  public PyDictionary getPartFrames()
  {
    // Frames are keyed by part name. Chart-row and chart-index are always put when a row exists,
    // but each later part is left out when its bounds are null, so scripts must test for those
    // keys.
    PyDictionary dict = new PyDictionary();
    
    document.layoutIfNeeded();
    
    if(document.getCanvasMode().equals("chart"))
    {
      unnamed.ChartCanvas theLayout = (unnamed.ChartCanvas)document.getViewLayout();
      unnamed.GanttRowShape eRow = null;
      if((eRow = (unnamed.GanttRowShape)((unnamed.ShapeCanvas)theLayout.getRowHeader()).getRowShape(eid)) != null)
      {
          Rect2d eSymbol = null;
          Rect2d eTitle = null;
          Rect2d eAnnotation = null;
          Rect2d eDisclosure = null;
          Rect2d eEID = null;
          Rect2d eClass = null;
          Rect2d eClassColor = null;
          Rect2d eConfidence = null;
          Rect2d eStartDate = null;
          Rect2d eFinishDate = null;
          Rect2d eEffort = null;
          Rect2d eCompletion = null;
          Rect2d eResources = null;
          
          dict.put("chart-row", makePyTupleFromRect2(eRow.getRowBounds()));
          
          dict.put("chart-index", makePyTupleFromRect2(eRow.getIndexBounds()));
          
          if((eAnnotation = eRow.getNoteBounds()) != null)
          {
            dict.put("chart-annotation", makePyTupleFromRect2(eAnnotation));
          }          
          
          if((eDisclosure = eRow.getDisclosureBounds()) != null)
          {
            dict.put("chart-disclosure", makePyTupleFromRect2(eDisclosure));
          }    
          
          if((eSymbol = eRow.getIconBounds()) != null)
          {
            dict.put("chart-symbol", makePyTupleFromRect2(eSymbol));
          } 
          
          if((eTitle = eRow.getTitleBounds()) != null)
          {
            dict.put("chart-title", makePyTupleFromRect2(eTitle));
          }           
          
          if((eClassColor = eRow.getClassColorBounds()) != null)
          {
            dict.put("chart-classcolor", makePyTupleFromRect2(eClassColor));
          }   
          
          if((eClass = eRow.getClassBounds()) != null)
          {
            dict.put("chart-class", makePyTupleFromRect2(eClass));
          }        
          
          if((eEID = eRow.getEidBounds()) != null)
          {
            dict.put("chart-entityid", makePyTupleFromRect2(eEID));
          }         
          
          if((eConfidence = eRow.getConfidenceBounds()) != null)
          {
            dict.put("chart-confidence", makePyTupleFromRect2(eConfidence));
          }            
          
          if((eStartDate = eRow.getStartBounds()) != null)
          {
            dict.put("chart-startdate", makePyTupleFromRect2(eStartDate));
          }            
          
          if((eFinishDate = eRow.getFinishBounds()) != null)
          {
            dict.put("chart-finishdate", makePyTupleFromRect2(eFinishDate));
          }
          
          if((eEffort = eRow.getEffortBounds()) != null)
          {
            dict.put("chart-effort", makePyTupleFromRect2(eEffort));
          }    
          
          if((eCompletion = eRow.getCompletionBounds()) != null)
          {
            dict.put("chart-completion", makePyTupleFromRect2(eCompletion));
          }        
          
          if((eResources = eRow.getResourceBounds()) != null)
          {
            dict.put("chart-resources", makePyTupleFromRect2(eResources));
          }      
      }
    }
    
    return(dict);    
  }
}
