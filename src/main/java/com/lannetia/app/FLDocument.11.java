package com.lannetia.app;
import com.lorrerel.GraphElements;
import com.lorrerel.PluginMarker;
import com.lorrerel.app.AppDocument;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.VertexOperator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.Annotations;
import unnamed.BadJunctorException;
import unnamed.NamedCompoundEdit;
import unnamed.Notification;
import unnamed.NotificationCenter;

public class FLDocument extends AppDocument {

  DecisionGraph graph;
  private DomainManager domainManager;
  private ElementId hoistKey; // null when nothing is hoisted
  Set selection;
  private Set selectionAfterLayout;
  Set incrementalAdded;
  Set incrementalRemoved;
  boolean needsLayout;
  boolean layoutShouldAnimate; // when false, the next layout is shown without animation
  Vector pendingUndoableEdits;
  boolean hoistingInProgress;
  ResourceBundle bndl = FLRes.INSTANCE.bundle;
  private EntityClass defaultEntityClass;
  private boolean displayLocked; // while true, display refreshes are deferred
  private boolean deferredUpdate; // a deferred refresh is pending
  private boolean inScriptedOperate;
  
  boolean _ignoreStopRenderWithFindShading;
  JPopupMenu groupMenu;
  JPopupMenu edgeMenu;
  JPopupMenu junctorMenu;
  JPopupMenu entityMenu;
  
  /**
   * Highlights the application's selected elements in this document's view.
   */
  public final void showSelectionHighlights()
  {
    FLApplication app = FLApplication.getInstance();
    Set selected = app.getSelectedElements();
    boolean hiGroups = app.isSelectionHighlighted();
    FLDocumentController docCont = (FLDocumentController)getTab();
    Iterator itElt = selected.iterator();
    
    while (itElt.hasNext()) {
      ElementId eltId = (ElementId)itElt.next();
      docCont.applyGraphSettingWithFlag(eltId, true /* on */, hiGroups);
    }
  }

  /**
   * Removes the highlight from every element of the graph.
   */
  public final void hideAllHighlights()
  {
    FLDocumentController docCont = (FLDocumentController)getTab();
    DecisionGraph dg = graph;
    
    if (docCont == null || dg == null)  return;
    Iterator itElt = (dg.getNodes()).iterator();
    
    while (itElt.hasNext()) {
      GraphNode e = (GraphNode)itElt.next();
      docCont.applyGraphSettingWithFlag(e.getElementId(), false /* off */, false);
    }
  }

  /**
   * Adds to the selection everything reachable along incoming edges of the selected elements.
   */
  public final void expandSelectionForward() {
    Set newSel = new HashSet();
    LinkedList q = new LinkedList();
    // Breadth-first walk seeded with the selection. Every seed stays selected, even one outside
    // the hoist.
    q.addAll(selection);
    while (!q.isEmpty()) {
      ElementId elt = (ElementId)q.remove();
      newSel.add(elt);
      if (hasNodeFor(elt)) {
        Vertex v = graph.getVertex(elt);
        for (Iterator it = graph.incomingEdges(v).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          // Disabled edges are neither added nor walked through.
          if (graph.isDisabledEdge(e))  continue;
          addIfUnselected(q, newSel, e);
        }
      } else if (hasGraphEdge(elt)) {
        Edge2 e = graph.getEdge(elt);
        if (!graph.isDisabledEdge(e)) {
          Vertex v = graph.getTargetVertex(e);
          // A vertex outside the hoisted group is not added, which ends the walk there.
          if (isWithinHoist(v)) {
            addIfUnselected(q, newSel, v);
          }
        }
      } else if (hasGroupFor(elt)) {
        // A group element is walked through its node vertex.
        Vertex groupVertex = graph.getNodeVertex(elt);
        for (Iterator it = graph.incomingEdges(groupVertex).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          addIfUnselected(q, newSel, e);
        }
      }
    }
    setSelection(newSel);
  }

  /**
   * Adds to the selection everything reachable along outgoing edges of the selected elements.
   */
  public final void expandSelectionBackward() {
    Set newSel = new HashSet();
    LinkedList q = new LinkedList();
    q.addAll(selection);
    while (!q.isEmpty()) {
      ElementId elt = (ElementId)q.remove();
      newSel.add(elt);
      if (hasNodeFor(elt)) {
        Vertex v = graph.getVertex(elt);
        for (Iterator it = graph.outgoingEdges(v).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          addIfUnselected(q, newSel, e);
        }
      } else if (hasGraphEdge(elt)) {
        Edge2 e = graph.getEdge(elt);
        if (!graph.isDisabledEdge(e)) {
          Vertex v = graph.getSourceVertex(e);
          if (isWithinHoist(v)) {
            addIfUnselected(q, newSel, v);
          }
        }
      } else if (hasGroupFor(elt)) {
        Vertex groupVertex = graph.getNodeVertex(elt);
        for (Iterator it = graph.outgoingEdges(groupVertex).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          addIfUnselected(q, newSel, e);
        }
      }
    }
    setSelection(newSel);
  }

  public final void hoistEdgeSource() {
    // Acts only on a single selected edge, and selects its target vertex when that vertex lies
    // within the hoist.
    if (selection.size() != 1)  return;
    ElementId selElt = getSingleSelected();
    if (!hasGraphEdge(selElt))  return;
    Edge2 edge = graph.getEdge(selElt);
    Vertex v = graph.getTargetVertex(edge);
    if (!isWithinHoist(v))  return;
    selectOnly(v.getElementId());
    // While the display is locked, the refresh is skipped.
    if (!displayLocked) {
      getParentComponent().refresh();
    }
  }

  public final void hoistEdgeTarget() {
    if (selection.size() != 1)  return;
    ElementId selElt = getSingleSelected();
    if (!hasGraphEdge(selElt))  return;
    Edge2 edge = graph.getEdge(selElt);
    Vertex v = graph.getSourceVertex(edge);
    if (!isWithinHoist(v))  return;
    selectOnly(v.getElementId());
    if (!displayLocked) {
      getParentComponent().refresh();
    }
  }

  /**
   * Reverses the selected edges, unless that would create a cycle, parallel edges
   * or a bad junctor.
   */
  public final void reverseSelectedEdges() 
  {
    HashSet eltsToReverse = new HashSet();
    
    if (selection.isEmpty())  return;
    for (Iterator it = selection.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      if (hasGraphEdge(elt)) {
        eltsToReverse.add(elt);
      }
    }
    
    // test for cycles
    boolean sawCycles = false;
    boolean sawParallel = false;
    boolean sawBadJunctor = false;
    // prepareReversal gets the whole set before any edge is flipped.
    graph.prepareReversal(eltsToReverse);
    // All selected edges are flipped together for the trial, so each one is validated against the
    // final arrangement rather than a half-reversed graph.
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      Edge2 edge = graph.getEdge(elt);
      edge.toggleReversed();
    }
    
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      // Drawable edges are flipped in the trial but not validated.
      if (hasDrawableEdge(elt)) {
        continue;
      }
      try {
        Edge2 e = graph.getEdge(elt);
        graph.validateEdge(e);
      } catch (CycleException c) {
        sawCycles = true;
        // Only the first failure is recorded, so at most one flag is set and one warning is shown.
        break;
      } catch (ParallelEdgeException o) {
        sawParallel = true;
        break;
      } catch (BadJunctorException ex) {
        sawBadJunctor = true;
        break;
      }
    }
    // The trial flip is undone before any return below, so a rejected reversal leaves the graph
    // unchanged.
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      graph.getEdge(elt).toggleReversed();
    }
    
    if (sawCycles) {
      ((FLDocumentController)getTab()).showViewMessage("fl.warning.cycles");
      return;
    }
    if (sawParallel) {
      ((FLDocumentController)getTab()).showViewMessage("fl.warning.parallel.edges");
      return;
    }
    if (sawBadJunctor) {
      ((FLDocumentController)getTab()).showViewMessage("fl.warning.bad.junctor");
      return;
    }

    // perform the actual reversal
    DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.reverse.edges"));
    // If the selection holds no edges, an empty edit is still posted.
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      graph.reverseEdge(graph.getEdge(elt), edit);
    }
    graph.recordEdit(edit);
    
    edit.end();
    postUndoableEdit(edit);
    
    requestLayout(true, new HashSet(selection));
  }

  /**
   * Swaps the first two selected elements, which must be nodes, groups or edges of the
   * same kind.
   */
  public final void swapSelectedElements()
  {
    ElementId one = null;
    
    boolean ok = false;
    // Only the first two elements in the set's iteration order are compared, and later ones are
    // ignored. With fewer than two, ok stays false and the warning is shown.
    Iterator it = selection.iterator();
    while (it.hasNext()) {
      ElementId e = (ElementId)it.next();
      if (one == null) {
        one = e;
      } else {
        // The checks run in this order, so a pair that both have nodes is swapped as vertices
        // first. A pair of mixed kinds matches no branch and ends in the warning.
        if (hasNodeFor(one) && hasNodeFor(e)) {
          Vertex v1 = graph.getVertex(one);
          Vertex v2 = graph.getVertex(e);
          swapVertices(v1, v2);
          ok = true;
        } else if (hasGroup(one) && hasGroup(e)) {
          Vertex v1 = graph.getGroupVertex(one);
          Vertex v2 = graph.getGroupVertex(e);
          swapVertices(v1, v2);
          ok = true;
        } else if (hasGroupFor(one) && hasGroupFor(e)) {
          Vertex v1 = graph.getNodeVertex(one);
          Vertex v2 = graph.getNodeVertex(e);
          swapVertices(v1, v2);
          ok = true;
        } else if (hasGraphEdge(one)
            && hasGraphEdge(e)) {
          boolean aIsLogical = hasDrawableEdge(one);
          boolean bIsLogical = hasDrawableEdge(e);
          // An edge of each kind is not swapped here, and the warning follows.
          if (aIsLogical != bIsLogical) {
            break; // message will be shown after loop
          }
          Edge2 edge1 = graph.getEdge(one);
          Edge2 edge2 = graph.getEdge(e);
          DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.swap.elements"));
          graph.swapEdges(edge1, edge2, edit);
          graph.recordEdit(edit);
          edit.end();
          postUndoableEdit(edit);
          requestLayoutKeepSelection(true);
          ok = true;
        }
        // The loop always stops after the second element.
        break;
      }
    }
    
    // two elements of the same kind must be selected
    if (!ok) {
      ((FLDocumentController)getTab()).showViewMessage("fl.warning.select.two.elements");
      return;
    }
  }
  
  /**
   * Swap connectivity of the specified vertices. Works for vertices or groups.
   * @param v1, v2 -- specified vertices
   */
  private void swapVertices(Vertex v1, Vertex v2) {
    
    DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.swap.elements"));

    graph.swapVertices(v1, v2, edit);


    graph.recordEdit(edit);
    
    edit.end();
    postUndoableEdit(edit);
    
    requestLayoutKeepSelection(true);

  }

  /**
   * Swap connectivity of the two selected edges, which must be of different kinds.
   */
  public final void swapSelectedEdges()
  {
    
    // With anything but two elements, or when either one is not an edge, nothing happens and no
    // message is shown.
    if (selection.size() != 2)  return;
      
    // HashSet order decides which element is one and which is two. Each edge is handled by its own
    // kind, so the result is the same either way.
    HashSet swappedEdges = new HashSet(selection);
    Iterator eltIt = swappedEdges.iterator();
    ElementId one = (ElementId)eltIt.next();
    ElementId two = (ElementId)eltIt.next();
    
    if (hasGraphEdge(one) && hasGraphEdge(two)) { 
      boolean oneIsLogical = hasDrawableEdge(one);
      boolean twoIsLogical = hasDrawableEdge(two);
      if (oneIsLogical == twoIsLogical) {
        ((FLDocumentController)getTab()).showViewMessage("fl.warning.edges.same.kind");
        return;
      }
      Edge2 edge1 = graph.getEdge(one);
      Edge2 edge2 = graph.getEdge(two);

      // temporarily flip both edges to validate the result
      graph.setDirection(edge1, !oneIsLogical, null);
      graph.setDirection(edge2, !twoIsLogical, null);
      boolean sawCycles = false;
      boolean sawParallel = false;
      boolean sawBadJunctor = false;
      try {
        // Only the edge that was drawable is validated.
        graph.validateEdge(oneIsLogical ? edge1 : edge2); 
      } catch (CycleException c) {
        sawCycles = true;
      } catch (ParallelEdgeException o) {
        sawParallel = true;
      } catch (BadJunctorException ex) {
        sawBadJunctor = true;
      }
      // Both directions are restored before any warning return, so a rejected swap leaves the
      // graph unchanged.
      graph.setDirection(edge1, oneIsLogical, null);
      graph.setDirection(edge2, twoIsLogical, null);
      if (sawCycles) {
        ((FLDocumentController)getTab()).showViewMessage("fl.warning.cycles");
        return;
      }
      if (sawParallel) {
        ((FLDocumentController)getTab()).showViewMessage("fl.warning.parallel.edges");
        return;
      }
      if (sawBadJunctor) {
        ((FLDocumentController)getTab()).showViewMessage("fl.warning.bad.junctor");
        return;
      }
      
      // perform the actual reversal
      DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.swap.edges"));
      // The set is reused to collect what reverseEdgeTracked reports, and that becomes the
      // layout's added set.
      swappedEdges.clear();
      graph.reverseEdgeTracked(edge1, !oneIsLogical, swappedEdges, edit);
      graph.reverseEdgeTracked(edge2, !twoIsLogical, swappedEdges, edit);
      
      graph.recordEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      
      requestLayout(true, swappedEdges);
    }

  }

  public final boolean isViewSelectionLocked()
  {
    DocumentEditor ed = (DocumentEditor)((FLDocumentController)getTab()).getEditor();
    assert ed != null;
    boolean b = ed.isSelectionLocked();
    return b;
  }

  public final boolean canEditInline(PluginMarker elt)
  {
    if (hasAnnotation(elt))  return true;
    ElementId eltId = GraphElements.unwrapGraphNode(elt);
    
    if (eltId != null && (hasNodeFor(eltId) || hasGroup(eltId))) {
      return true;
    }
    return false;
  }

  
  /**
   * Returns true if the label of the given element can be edited inline.
   */
  public final boolean canEditInlineLabel(PluginMarker elt)
  {
    ElementId eltId;
    PluginMarker z1 = elt;
    // An edge annotation's label is editable only when the edge is annotated.
    if (hasGraphEdge(z1) && Annotations.isAnnotation(z1)) {
      eltId = GraphElements.unwrapGraphNode(z1);
      if (isEdgeAnnotated(eltId)) {
        return true;
      }
    }
    
    eltId = GraphElements.unwrapGraphNode(elt);
    if (eltId != null && (hasNodeFor(eltId) || hasGroup(eltId))) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns the text to edit inline for the given element, or null if there is none.
   */
  @Nullable
  public final String getInlineEditText(PluginMarker elt)
  {
    assert canEditInline(elt): "inlineEditForElement can edit " + elt;
    ElementId eltId = GraphElements.unwrapGraphNode(elt);
    
    String text;
    if (hasAnnotation(elt))  {
      text = getNoteText(eltId, true);
      return text;
    }
    text = null;
    // Returns null when the element has no vertex.
    Vertex v = graph.getVertexFor(eltId);
    if (v != null)  text = graph.getTitleText(v);
    return text;
  }

  /**
   * Returns true if the given element is an annotation
   */
  @Nullable
  public final boolean isEditingInline(PluginMarker elt)
  {
    assert canEditInline(elt);
    return hasAnnotation(elt);
  }
  
  /**
   * changes the text for the given node
   */
  public final void setInlineEditText(String value, PluginMarker elt)
  {
    ElementId eltId = GraphElements.unwrapGraphNode(elt);
    if (hasAnnotation(elt))  {
      setNoteText(value, eltId);
      return;
    }
    setEntityTitle(value, eltId);
  }

  public final ElementId getHoistKey()
  {
    return hoistKey;
  }

  final void setHoistKey(ElementId key) {
    hoistKey = key;
    
    // pass the hoist key on to the editor
    DocumentEditor docEd = (DocumentEditor)((FLDocumentController)getTab()).getEditor();
    docEd.setHoistKey(hoistKey);
  }

  private void hoistElement(ElementId elt) {
    if (!hasGroup(elt)) {
      // Only a group can be hoisted
      return;
    }
    DocumentUndoableEdit docEdit = new DocumentUndoableEdit(this, bndl.getString("fl.command.hoist.group"));
    // The hoist edit is built from the current hoistKey before setHoistKey replaces it, so undo
    // can restore the previous hoist.
    docEdit.addEdit(new HoistUndoableEdit(this, hoistKey, elt));
    // A collapsed group is expanded within the same edit, so undoing the hoist collapses it again.
    boolean uncollapse = isCollapsed(elt);
    if (uncollapse) {
      // If expanding fails, the hoist still goes ahead with the group collapsed.
      try {
        graph.setCollapsed(graph.getGroupVertex(elt), false, false, docEdit);
      } catch (GraphException e) {
        // the group is left as it is
      }
    }

    
    docEdit.setEventName("HOIST_CHANGED");
    docEdit.end();
    postUndoableEdit(docEdit);
    setHoistKey(elt);
    // This is set before the layout request, so that layout is marked as following a hoist change.
    hoistingInProgress = true;
    requestLayout(true, new HashSet());
    
    // The event fires last, after the new key and the layout request are in place.
    docEdit.fireEvent();
  }
  public final void hoistFirstGroup() {
    for (Iterator it = getSelection().iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      if (hasGroup(elt)) {
        hoistElement(elt);
        return;
      }
    }
  }

  public final void hoistParent() {
    hoistAncestor(1);
  }

  /**
   * Hoists the ucount-th enclosing group of the hoisted group, or unhoists if there is none.
   */
  public final void hoistAncestor(int ucount) {
    if (hoistKey == null) {
      return;
    }
    Vertex v = graph.parentOf(graph.getVertexFor(hoistKey));
    // Walks up from the hoisted group's parent, and only group-level vertices count toward ucount.
    // With ucount 2, the first group-level ancestor brings it to 1 and the second to 0, which
    // stops the walk. A ucount of 0 or less never reaches 0, so the walk runs past the root and
    // the document is unhoisted.
    while ((v != null) && (!graph.isGroupLevel(v) || --ucount != 0)) {
      v = graph.parentOf(v);
    }
    // If there are fewer group-level ancestors than ucount, the document is unhoisted.
    if (v != null) {
      hoistElement(v.getElementId());
    } else {
      unhoist();
    }
  }

  public final void unhoist() {
    if (hoistKey == null) {
      return;
    }
    DocumentUndoableEdit docEdit = new DocumentUndoableEdit(this, bndl.getString("fl.command.unhoist"));
    docEdit.addEdit(new HoistUndoableEdit(this, hoistKey, null));

    docEdit.setEventName("HOIST_CHANGED");
    docEdit.end();
    postUndoableEdit(docEdit);

    setHoistKey(null);
    hoistingInProgress = true;
    requestLayout(true, new HashSet());
    
    docEdit.fireEvent();
  }

  /**
   * @return true if nothing is hoisted, or the element is a descendant of the hoisted group.
   *         If it is an edge, then at least one of its ends must be a descendant of the hoisted group.
   */
  public final boolean isWithinHoist(GraphNode e) {
    if (hoistKey == null) {
      return true;
    } else {
      
      try {
        // An edge counts when either end lies in the hoisted group, so edges crossing its border
        // are included.
        if (e instanceof Edge2) {
          Vertex v1 = graph.getSourceVertex((Edge2)e);
          Vertex v2 = graph.getTargetVertex((Edge2)e);
          if (!isDescendantOf(v1.getElementId(), hoistKey) && !isDescendantOf(v2.getElementId(), hoistKey)) {
            return false;
          }
        } else {
          if (!isDescendantOf(e.getElementId(), hoistKey)) {
            return false;
          }
        }
      } catch (GraphException ge) {
        // A graph error counts as outside the hoist.
        return false;
      }
      return true;
    }
  }

  /**
   * Copies the selected elements of the given document into this one and selects the copies.
   * Messages reported by the import are shown to the user.
   */
  public final void importFromDocument(FLDocument doc, boolean replace) {
    // Nothing is imported when the source has no selection.
    if (!doc.hasSelection())  return;
    
    cacheSelectionBeforeLayout();
    FLApplication.getInstance();
    Set newSel = new HashSet();
    DocumentUndoableEdit localEdit = new DocumentUndoableEdit(this, bndl.getString("fl.command.new.document.from.selection"), 
          null, newSel, true);
    
    Iterator impErrStrs = graph.importGraph(doc.graph, doc.domainManager, domainManager, defaultEntityClass,
      null, doc.getSelectionForImport(), newSel, localEdit).iterator();
    
    // The edit is posted and the copies selected only if something was imported.
    if (newSel.size() > 0) {
      graph.recordEdit(localEdit);
      localEdit.end();
      postUndoableEdit(localEdit);
      localEdit.setCallback(new SetSwapRunnable(this, newSel, null));
      localEdit.runCallback();
      
      requestLayout(true, newSel);
    } 
    
    // Each message is a bundle key, and the messages are shown even when nothing was imported.
    while (impErrStrs.hasNext()) {
      String errorStr = (String)impErrStrs.next();
      JOptionPane.showMessageDialog(getParentComponent(),
        bndl.getString(errorStr));
    }
  }

  /**
   * Starts collecting undoable edits into one compound edit.
   */
  public final void beginCompoundEdit() {
    // A second call keeps the current collection. There is no nesting count, so the first
    // endCompoundEdit closes everything.
    if (pendingUndoableEdits == null) {
      pendingUndoableEdits = (new Vector());
    }
  }

  /**
   * Posts the collected undoable edits as one compound edit with the given name.
   */
  public final void endCompoundEdit(final String nameId) {
    // Without a tab or editor this returns with the collection still pending.
    if (pendingUndoableEdits == null || (FLDocumentController)getTab() == null ||
        ((DocumentEditor)((FLDocumentController)getTab()).getEditor()) == null) {
      return;
    }
    Vector edits = pendingUndoableEdits;
    // The collection is cleared before posting, so nothing is pending while the compound edit is
    // posted.
    pendingUndoableEdits = null;
    // An empty collection posts nothing.
    if (edits.size() > 0) {
      NamedCompoundEdit compoundEdit = new NamedCompoundEdit(nameId);
      Iterator iter = edits.iterator();
      while (iter.hasNext()) {
        UndoableEdit ue = (UndoableEdit) iter.next();
        compoundEdit.addEdit(ue);
      }
      compoundEdit.end();
      postUndoableEdit(compoundEdit);
    }
  }

  /**
   * Returns true while a compound edit is being collected
   */
  public final boolean isCompoundEditPending() 
  {
    return pendingUndoableEdits != null;
  }

  /**
   * display itself is locked against changes to the model 
   */
  public final void lockDisplay() {
    displayLocked = true;
    // This needs a tab with an editor; unlike unlockDisplay, there is no null check.
    DocumentEditor edit = (DocumentEditor)((FLDocumentController)getTab()).getEditor();
    edit.getBusyIndicator().setVisible(true);
  }

  public final void unlockDisplay(final boolean momentOfTransition) {
    // The lock flag is cleared even when there is no tab or editor.
    displayLocked = false;
    if ((FLDocumentController)getTab() == null ||
        ((DocumentEditor)((FLDocumentController)getTab()).getEditor()) == null) {
      return;
    }
    DocumentEditor ded = (DocumentEditor)((FLDocumentController)getTab()).getEditor();
    ded.getBusyIndicator().setVisible(false);
    ((FLDocumentController)getTab()).refreshView();
    // A pending layout takes precedence. In that case deferredUpdate stays set.
    if (needsLayout) {
      cacheSelectionBeforeLayout();
      // A target selection saved earlier is kept, not replaced.
      if (selectionAfterLayout == null) {
        selectionAfterLayout = new HashSet(selection);
      }
      // At a moment of transition, the next layout or refresh is shown without animation.
      if (momentOfTransition) {
        layoutShouldAnimate = false;
      }
      
      NotificationCenter.getDefault().dispatch(new Notification("NEED_LAYOUT", this));
      
      
    } else if (deferredUpdate) {
      deferredUpdate = false;
      if (momentOfTransition) {
        layoutShouldAnimate = false;
      }
      refreshDisplay();
    }
  }

  public final void setInScriptedOperate(boolean b) {
    inScriptedOperate = b;
  }
  
  public final boolean isInScriptedOperate()
  {
    return inScriptedOperate;
  }

  /**
   * Closes this document's view; the last view is closed only if discarding is confirmed.
   * @return true if graph was discarded
   */
  public final boolean closeDocumentView(final boolean confirmDiscard) {
    FLDocumentController dc = (FLDocumentController)getTab();
    FLDocumentController docCont = dc;
    DocumentEditor de = (DocumentEditor)dc.getEditor();
    de.prepareClose();
    boolean discarded = false;
    // Is this the final view of a document?
    if (de.getViewCount() == 1) {
      if (confirmDiscard) {
        if (docCont.confirmDiscard(de)) {
          discarded = true;
        }
      } else {
        discarded = true;
      }
      if (discarded) {
        hoistElement(null);
        clearSelection();
        selectAllVisible();
      }
    } else {
      if (de.requestClose(confirmDiscard, this)) {
        de.closeWith(docCont);
      }
    }    
    if (discarded) {
      de.getPanel().setVisible(false);
    }
    return discarded;
  }

  /**
   * Records the elements added and removed for the next layout. For an incremental layout,
   * an end vertex of each added edge is counted as added too.
   */
  private void setIncrementalChanges(Set added, Set removed) {
    if (added != null && isLayoutIncremental()) {
      HashSet addedWithEnds = new HashSet(added);
      for (Iterator it = added.iterator(); it.hasNext();) {
        ElementId elt = (ElementId)it.next();
        if (hasGraphEdge(elt)) {
          Edge2 edge = graph.getEdge(elt);
          // For a drawable edge, its target end counts as added; for any other edge, its source
          // end.
          if (hasDrawableEdge(elt)) {
            GraphNode end = graph.getTargetVertex(edge);
            if (!addedWithEnds.contains(end.getElementId())) {
              addedWithEnds.add(end.getElementId());
            }
            continue;
          }
          GraphNode end = graph.getSourceVertex(edge);
          if (!addedWithEnds.contains(end.getElementId())) {
            addedWithEnds.add(end.getElementId());
          }
        }
      }
      incrementalAdded = addedWithEnds;
    } else {
      // For a non-incremental layout, the set is stored as given, including null.
      incrementalAdded = added;
    }
    incrementalRemoved = removed;
  }

  /**
   * Inserts a junctor with the given operator into each selected edge.
   */
  private void insertJunctorOnSelectedEdges(VertexOperator operator) {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.insert.junctor"));
    HashSet newSel = new HashSet();
    boolean inserted = false;
    for (Iterator it = selection.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      Edge2 edge = getEdgeFor(elt);
      // Selected elements that are not edges are skipped.
      if (edge != null) {
        Vertex junctor = graph.insertJunctor(edge, newSel, edit);
        graph.setOperator(junctor, operator, edit);
        inserted = true;
      }
    }
    // If no edge was selected, no edit is posted and the selection is left alone.
    if (inserted) {
      graph.recordEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      edit.setCallback(new SetSwapRunnable(this, newSel, null));
      edit.runCallback();
      requestLayout(true, newSel);
    }
  }
}
