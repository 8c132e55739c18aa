package com.lannetia.app;

import com.lorrerel.CharSequences;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.Identifier;
import com.lorrerel.MathUtil;
import com.lorrerel.ObjectUtil;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphModelException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import unnamed.Observer;
import unnamed.SymbolManager;

public class FLDocument extends com.lorrerel.app.AbstractDocument {
  Set selection;
  private DomainManager domainManager;
  private SymbolManager symbolManager;
  private Observer edgeMenuObserver;
  JPopupMenu edgeMenu;

  ResourceBundle bndl = FLRes.INSTANCE.bundle;

  // -------------------------------------------------------------------
  // Symbols
  // -------------------------------------------------------------------

  public final void removeSymbols(Vector symbols) {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl
        .getString("fl.command.remove.symbols"));
    boolean symbolWasUsed = false;
    Vector changedEntityClasses = new Vector();
    Iterator symbolIt = symbols.iterator();
    while (symbolIt.hasNext()) {
      Symbol symbol = (Symbol) symbolIt.next();
      Iterator it = graph.getVertices().iterator();
      while (it.hasNext()) {
        Vertex vertex = (Vertex) it.next();
        if (graph.getSymbol(vertex).equals(symbol)) {
          graph.setSymbol(vertex, Symbol.NONE, edit);
          symbolWasUsed = true;
        }
      }
      it = graph.getGroups().iterator();
      while (it.hasNext()) {
        Vertex vertex = (Vertex) it.next();
        if (graph.getSymbol(vertex).equals(symbol)) {
          graph.setSymbol(vertex, Symbol.NONE, edit);
          symbolWasUsed = true;
        }
      }
      it = domainManager.getEntityClasses().iterator();
      while (it.hasNext()) {
        EntityClass entityClass = (EntityClass) it.next();
        if (entityClass.getSymbol().equals(symbol)) {
          // Entity classes fall back to Symbol.DEFAULT, whereas vertices and groups get
          // Symbol.NONE.
          domainManager.setSymbol(entityClass, Symbol.DEFAULT, edit);
          // Ids of the reset entity classes are handed to the SymbolsRemovedTask callback.
          changedEntityClasses.add(getElementIdFor(entityClass));
          symbolWasUsed = true;
        }
      }
      symbolManager.removeSymbol(symbol);
    }
    if (symbolWasUsed) {
      edit.setCallback(new SymbolsRemovedTask(this, changedEntityClasses));
    }
    // This edit is added after the per-element symbol changes. CompoundEdit undoes in reverse
    // order, so on undo it is undone before the vertices and entity classes get their symbols
    // back.
    RemoveSymbolsEdit removeEdit = new RemoveSymbolsEdit(this, symbols, true, symbolWasUsed);
    edit.addEdit(removeEdit);
    edit.end();
    postUndoableEdit(edit);
    requestLayoutKeepSelection(true);
    // The remove edit is deactivated only after the compound edit is posted and the layout
    // requested.
    removeEdit.setActive(false);
    // The callback runs only when at least one vertex, group or entity class lost a removed
    // symbol.
    if (symbolWasUsed) {
      edit.runCallback();
    }
  }

  /**
   * Must check the same three places that removeSymbols clears: vertices, groups and entity
   * classes.
   */
  public final boolean isSymbolInUse(Symbol symbol) {
    Iterator it = graph.getVertices().iterator();
    while (it.hasNext()) {
      Vertex vertex = (Vertex) it.next();
      if (graph.getSymbol(vertex).equals(symbol)) {
        return true;
      }
    }
    it = graph.getGroups().iterator();
    while (it.hasNext()) {
      Vertex vertex = (Vertex) it.next();
      if (graph.getSymbol(vertex).equals(symbol)) {
        return true;
      }
    }
    it = domainManager.getEntityClasses().iterator();
    while (it.hasNext()) {
      EntityClass entityClass = (EntityClass) it.next();
      if (entityClass.getSymbol().equals(symbol)) {
        return true;
      }
    }
    return false;
  }

  // -------------------------------------------------------------------
  // Colors
  // -------------------------------------------------------------------

  public final ColorRGB getColor(ElementId elementId) {
    assert isColorTarget((Identifier) elementId);
    // DEFAULT_COLOR is returned when no vertex matches the id.
    ColorRGB color = ColorRGB.DEFAULT_COLOR;
    Vertex vertex = graph.findVertexFor(elementId);
    if (vertex != null) {
      color = graph.getColor(vertex);
    }
    return color;
  }

  public final void setColor(ColorRGB color, ElementId elementId) {
    if (isColorTarget((Identifier) elementId)) {
      cacheSelectionBeforeLayout();
      Vertex vertex = graph.findVertexFor(elementId);
      // No edit is posted when the id is not a color target, has no vertex, or already has this
      // color.
      if (vertex != null && ObjectUtil.notEqual(graph.getColor(vertex), color)) {
        Set s = new HashSet();
        s.add(elementId);
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl
            .getString("fl.command.set.color"), s, s, true);
        edit.setEventName("COLOR_CHANGED");
        graph.setColor(vertex, color, edit);
        edit.end();
        postUndoableEdit(edit);
        requestLayoutKeepSelection(true);
        edit.fireEvent();
      }
    }
  }

  public final void setSelectionColor(ColorRGB color) {
    try {
      // With removeMissing false, applyColorToSet never throws. The catch only satisfies the
      // checked exception.
      applyColorToSet(this.getSelection(), false, color);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  public final void applyColorToSet(Set elementIDs, boolean removeMissing, ColorRGB color)
  throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl
        .getString("fl.command.set.color"));
    edit.setEventName("COLOR_CHANGED");
    Iterator it = elementIDs.iterator();
    while (it.hasNext()) {
      ElementId elementId = (ElementId) it.next();
      if (isColorTarget((Identifier) elementId)) {
        Vertex vertex = getGraphVertex((Identifier) elementId);
        if (vertex != null && ObjectUtil.notEqual(graph.getColor(vertex), color)) {
          graph.setColor(vertex, color, edit);
        }
      } else {
        // Non-color elements are skipped unless removeMissing is set, in which case the call stops
        // with NoSuchAttributeException.
        if (removeMissing) {
          throw new NoSuchAttributeException("color");
        }
      }
    }
    edit.end();
    postUndoableEdit(edit);
    requestLayoutKeepSelection(true);
    edit.fireEvent();
  }

  // -------------------------------------------------------------------
  // Overlay
  // -------------------------------------------------------------------

  public final void beginOverlay(ElementId overlayEID, String overlayAttributeName)
  throws GraphModelException {
    graph.beginOverlay();
    this.overlayEID = overlayEID;
    this.overlayAttributeName = overlayAttributeName;
  }

  public final void cancelOverlay() throws GraphModelException {
    graph.abortOverlay();
    overlayEID = null;
    overlayAttributeName = null;
    refreshDisplay();
  }

  public final void commitOverlay(Runnable callback) throws GraphModelException {
    // The command name is the "set {0}" message with the overlay attribute name filled in.
    Set s = Collections.singleton(overlayEID);
    String description = MessageFormat.format(bndl.getString("fl.command.set.0"),
        overlayAttributeName);
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description, s, s);
    if (callback != null) {
      edit.setCallback(callback);
    }
    graph.commitOverlay(edit);
    edit.end();
    postUndoableEdit(edit);
    // Cleared only after graph.commitOverlay returns. If it throws, the overlay stays active.
    overlayEID = null;
    overlayAttributeName = null;
    refreshDisplay();
  }

  public final boolean isOverlayActive() {
    // An overlay is active exactly while overlayEID is non-null.
    return overlayEID != null;
  }

  // -------------------------------------------------------------------
  // Confidence
  // -------------------------------------------------------------------

  public final boolean isConfidenceUnset(ElementId elementID) {
    // Returns true only when a node is found and countLinks(vertex, true) is zero. An id with no
    // node gives false. Confidence is set only on nodes where this holds.
    boolean result = false;
    Vertex vertex = findNodeFor((Identifier) elementID);
    if (vertex != null) {
      result = (graph.countLinks(vertex, true) == 0);
    }
    return result;
  }

  public final Object getConfidence(ElementId elementId) {
    return graph.getNodeAttribute(this.getGraphElement((Identifier) elementId), "confidence");
  }

  public final void setConfidence(ElementId elementID, FuzzyBoolean value)
  throws GraphModelException {
    // The layout change is started even when the value turns out to be unchanged.
    graph.startLayoutChange();
    if (MathUtil.isNearlyEqual(value.getValue(), FuzzyBoolean.coerceToDouble(this
        .getConfidence(elementID))) == false) {
      graph.setVertexConfidence(findNodeFor((Identifier) elementID), value, null);
      graph.postEdit((UndoableEdit) null);
      refreshDisplay();
    }
  }

  public final boolean isConfidenceVisible() {
    return confidenceVisible;
  }

  public final void setConfidenceVisible(boolean value) {
    cacheSelectionBeforeLayout();
    if (value != confidenceVisible) {
      DocumentUndoableEdit edit = new DocumentUndoableEdit(this, (value) ? bndl
          .getString("fl.command.show.confidence") : bndl
          .getString("fl.command.hide.confidence"));
      // FieldChangeUndoableEdit names the field by string, so this must match the
      // confidenceVisible field below.
      edit.addEdit(new FieldChangeUndoableEdit(this, "confidenceVisible", value));
      edit.markNeedsRefresh();
      edit.end();
      edit.setEventName("CONFIDENCE_CHANGED");
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.fireEvent();
    }
  }

  public final void resetConfidence() {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.reset.confidence");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    // Only vertices for which isConfidenceUnset holds are reset to UNKNOWN. The edit is posted
    // even if none were.
    Iterator it = graph.getVertices().iterator();
    while (it.hasNext()) {
      Vertex vertex = (Vertex) it.next();
      if (isConfidenceUnset(vertex.getElementId())) {
        graph.setVertexConfidence(vertex, FuzzyBoolean.UNKNOWN, edit);
      }
    }
    graph.postEdit(edit);
    edit.end();
    edit.setEventName("CONFIDENCE_CHANGED");
    postUndoableEdit(edit);
    requestLayoutKeepSelection(true);
    edit.fireEvent();
  }

  public final void setVertexConfidence(ElementId elementID, FuzzyBoolean value) {
    // Returns silently when isConfidenceUnset is false.
    if (!isConfidenceUnset(elementID)) {
      return;
    }
    if (MathUtil.isNearlyEqual(value.getValue(), FuzzyBoolean.coerceToDouble(this
        .getConfidence(elementID))) == false) {
      cacheSelectionBeforeLayout();
      String description = bndl.getString("fl.command.set.0");
      description = MessageFormat.format(description, new Object[] { bndl
          .getString("fl.edit.confidence") });
      DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
      edit.setEventName("CONFIDENCE_CHANGED");
      graph.setVertexConfidence(graph.getNodeOf(elementID), value, edit);
      graph.postEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
    }
  }

  public final void setSelectionConfidence(FuzzyBoolean value) {
    try {
      applyConfidenceToSet(this.getSelection(), false, value);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  public final void applyConfidenceToSet(Set elementIDs, boolean removeMissing, FuzzyBoolean value)
  throws NoSuchAttributeException {
    // A null set is a no-op.
    if (elementIDs != null) {
      // Changes are collected before any edit is made. A thrown NoSuchAttributeException therefore
      // leaves the graph untouched, and no edit is created when nothing differs.
      Set s = new HashSet();
      boolean foundConfUnset = false;
      boolean representsChange = false;
      Iterator it = elementIDs.iterator();
      while (it.hasNext()) {
        ElementId element = (ElementId) it.next();
        if (this.isConfidenceUnset(element)) {
          foundConfUnset = true;
          // Values within MathUtil.isNearlyEqual of the current confidence count as unchanged, so
          // they produce no undo step.
          if (MathUtil.isNearlyEqual(value.getValue(), FuzzyBoolean.coerceToDouble(this
              .getConfidence(element))) == false) {
            representsChange = true;
            s.add(element);
          }
        } else if (removeMissing && !this.isSymbolTarget((Identifier) element)) {
          throw new NoSuchAttributeException("confidence");
        }
      }
      if (!foundConfUnset || !representsChange) {
        return;
      }
      cacheSelectionBeforeLayout();
      String description = bndl.getString("fl.command.set.0");
      description = MessageFormat.format(description, new Object[] { bndl
          .getString("fl.edit.confidence") });
      final DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
      edit.setCallback(new ConfidenceChangedNotifier(this));
      it = s.iterator();
      while (it.hasNext()) {
        ElementId element = (ElementId) it.next();
        graph.setVertexConfidence(graph.getNodeOf(element), value, edit);
      }
      graph.postEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
    }
  }

  // -------------------------------------------------------------------
  // Redaction
  // -------------------------------------------------------------------

  private boolean redactVertex(ElementId elementID, CompoundEdit edit) {
    boolean redacted = false;

    // For title targets the vertex text is redacted and the element is added to the selection.
    if (this.isTitleTarget(elementID)) {
      Vertex vertex = graph.findVertexFor(elementID);
      String title = graph.getVertexText(vertex);
      if (title != null && title.length() > 0) {
        title = CharSequences.redact(title, false);
        graph.setVertexText(vertex, title, edit);
        this.addToSelection((Identifier) elementID);
        redacted = true;
      }
    }

    GraphNode node = graph.getNodeFor(elementID);

    {
      String title = graph.getNodeText(node, true);
      if (title != null && title.length() > 0) {
        String newTitle;
        // When getNodeText(node, true) and getNodeText(node, false) match, the text is redacted
        // directly. When they differ, it is wrapped in a RedactingTextBuffer first.
        if (title.equals(graph.getNodeText(node, false))) {
          newTitle = CharSequences.redact(title, false);
        } else {
          RedactingTextBuffer rtb = new RedactingTextBuffer(this, title);
          newTitle = CharSequences.redact(rtb, false);
        }
        // The node text change is recorded here as an EntityUndoableEdit holding both strings.
        // That is why setNodeText below gets a null edit: the change is not recorded a second
        // time.
        edit.addEdit(new EntityUndoableEdit(this, elementID, title, newTitle));
        graph.setNodeText(node, newTitle, null);
        this.fireNoteChanged(elementID);
        redacted = true;
      }
    }

    // user-defined attributes are renamed to redacted names
    DocumentUndoableEdit attributeChangeGroup = null;
    Set s = new HashSet();
    s.add(elementID);
    Map attributes = graph.getNodeAttributes(node);
    // The "user." attributes are gathered into a separate map first. This keeps the deletes and
    // adds below out of the iteration over the node's attribute keys.
    Map userAttributes = new HashMap();
    Iterator it = attributes.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (key.startsWith("user.")) {
        Object value = graph.getNodeAttribute(node, key);
        userAttributes.put(key, value);
      }
    }

    for (it = userAttributes.keySet().iterator(); it.hasNext();) {
      String oldName = (String) it.next();
      String newName = "user.";
      // Only the part after the "user." prefix is redacted, so the renamed key still counts as a
      // user attribute.
      newName += CharSequences.redact(oldName.substring("user.".length()), false);
      Object value = userAttributes.get(oldName);
      // Only String values are redacted. Other value types move to the new name unchanged.
      if (value instanceof String) {
        value = CharSequences.redact((String) value, false);
      }

      // This group receives no edits of its own; the renames go into edit. It is created on the
      // first user attribute. After the loop it is nested into edit and fires its event once.
      if (attributeChangeGroup == null) {
        attributeChangeGroup = new DocumentUndoableEdit(this, bndl
            .getString("fl.command.set.user.defined.attribute"));
      }

      // Delete before adding. If the redacted name comes out equal to the old one, adding first
      // and deleting second would drop the attribute entirely.
      graph.setNodeAttribute(node, oldName, null, edit); // delete attribute
      graph.setNodeAttribute(node, newName, value, edit); // then add the
      // renamed attribute
      redacted = true;
    }

    if (attributeChangeGroup != null) {
      attributeChangeGroup.end();
      edit.addEdit(attributeChangeGroup);

      attributeChangeGroup.fireEvent();
    }

    return redacted;
  }

  public final void redactSelection() {
    if (this.hasSelection() == false) {
      return;
    }

    cacheSelectionBeforeLayout();

    boolean redacted = false;
    Set elementIDs = new HashSet();
    // The same elementIDs set is handed to the edit before the loop fills it with the elements
    // that were actually redacted.
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this,
        bndl.getString("fl.command.redact"), elementIDs, elementIDs, true);

    Iterator it = selection.iterator();
    while (it.hasNext()) {
      ElementId elementID = (ElementId) it.next();
      if (redactVertex(elementID, edit)) {
        redacted = true;
        elementIDs.add(elementID);
      }
    }

    // Nothing is posted when no selected element had anything to redact.
    if (redacted) {
      edit.setCallback(new DocumentTitleChangeTask(this));

      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.runCallback();
    }
  }

  public final void redactDocument() {
    cacheSelectionBeforeLayout();

    boolean redacted = false;
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this,
        bndl.getString("fl.command.redact"), true);

    Iterator it = graph.getNodes().iterator();
    while (it.hasNext()) {
      GraphNode node = (GraphNode) it.next();
      if (redactVertex(node.getElementId(), edit)) {
        redacted = true;
      }
    }

    // Title, author, keywords and comments go through their setters rather than through edit, and
    // they do not set redacted. If only these change, no edit is posted. Empty fields are left as
    // they are.
    if (title.length() > 0) {
      setTitle(CharSequences.redact(title, false));
    }
    if (author.length() > 0) {
      setAuthor(CharSequences.redact(author, false));
    }
    if (keywords.length() > 0) {
      setKeywords(CharSequences.redact(keywords, false));
    }
    if (comments.length() > 0) {
      setComments(CharSequences.redact(comments, false));
    }

    DocumentUndoableEdit attributeChangeEdit = null;
    Map attributes = graph.getDocumentAttributes();
    Map userAttributes = new HashMap();
    it = attributes.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (key.startsWith("user.")) {
        Object value = graph.getDocumentAttribute(key);
        userAttributes.put(key, value);
      }
    }

    for (it = userAttributes.keySet().iterator(); it.hasNext();) {
      String oldName = (String) it.next();
      String newName = "user.";
      newName += CharSequences.redact(oldName.substring("user.".length()), false);
      Object value = userAttributes.get(oldName);
      if (value instanceof String) {
        value = CharSequences.redact((String) value, false);
      }

      if (attributeChangeEdit == null) {
        attributeChangeEdit = new DocumentUndoableEdit(this, bndl
            .getString("fl.command.set.user.defined.attribute"));
      }

      // Same order as for node attributes. The delete must come first so that a redacted name
      // equal to the old one survives.
      graph.setDocumentAttribute(oldName, null, edit); // delete attribute
      graph.setDocumentAttribute(newName, value, edit); // then add the
      // renamed attribute
      redacted = true;
    }

    if (attributeChangeEdit != null) {
      attributeChangeEdit.end();
      edit.addEdit(attributeChangeEdit);

      attributeChangeEdit.fireEvent();
    }

    if (redacted) {
      edit.setCallback(new DocumentAttributeChangeTask(this));
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.runCallback();
    }
  }

  // -------------------------------------------------------------------
  // Add predecessor/successor
  // -------------------------------------------------------------------

  public final boolean isAddEntityAsSuccessor() {
    return addEntityAsSuccessor;
  }

  /**
   * Unlike the other toggles, this requests no layout and fires no event. It only marks the edit
   * as needing a refresh.
   */
  public final void setAddEntityAsSuccessor(boolean value) {
    if (value != addEntityAsSuccessor) {
      DocumentUndoableEdit edit = new DocumentUndoableEdit(this, (value) ? bndl
          .getString("fl.command.add.successor") : bndl.getString("fl.command.add.predecessor"));
      edit.markNeedsRefresh();
      // The string must match the addEntityAsSuccessor field below.
      edit.addEdit(new FieldChangeUndoableEdit(this, "addEntityAsSuccessor", value));
      edit.end();
      postUndoableEdit(edit);
    }
  }

  // -------------------------------------------------------------------
  // Weights
  // -------------------------------------------------------------------

  public final boolean isEdgeWeightsVisible() {
    return edgeWeightsVisible;
  }

  public final boolean showsEdgeWeight(ElementId elementId) {
    // A weight is shown when the document-wide flag is on or when the edge's own weight visibility
    // is on.
    return edgeWeightsVisible || hasEdgeWeight(elementId);
  }

  public final boolean hasEdgeWeight(ElementId elementId) {
    // Ids that do not resolve to an Edge2 report no weight.
    GraphNode node = graph.getNodeFor(elementId);
    if (node != null) {
      if (node instanceof Edge2) {
        return graph.isWeightVisible((Edge2) node);
      }
    }
    return false;
  }

  public final void setEdgeWeightsVisible(boolean value) {
    cacheSelectionBeforeLayout();
    if (value != edgeWeightsVisible) {
      DocumentUndoableEdit edit = new DocumentUndoableEdit(this, (value) ? bndl
          .getString("fl.command.show.edge.weights") : bndl
          .getString("fl.command.hide.edge.weights"));
      edit.markNeedsRefresh();
      // The string must match the edgeWeightsVisible field below.
      edit.addEdit(new FieldChangeUndoableEdit(this, "edgeWeightsVisible", value));
      edit.setEventName("EDGE_WEIGHT_CHANGED");
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.fireEvent();
    }
  }

  public final Double getEdgeWeight(ElementId elementId) {
    Edge2 edge = this.getGraphEdge((Identifier) elementId);
    return graph.getWeight(edge);
  }

  public final void setEdgeWeight(ElementId elementId, double value) throws GraphModelException {
    graph.startLayoutChange();
    // Requires an edge with a non-null weight, because getEdgeWeight's result is unboxed here.
    if (MathUtil.isNearlyEqual(value, getEdgeWeight(elementId).doubleValue()) == false) {
      Edge2 edge = this.getGraphEdge((Identifier) elementId);
      graph.setWeight(edge, Double.valueOf(value), null);
      graph.postEdit((UndoableEdit) null);
      refreshDisplay();
    }
  }

  public final void setSingleEdgeWeight(ElementId elementId, double value) {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.set.edge.weight");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    boolean changed = false;
    Edge2 edge = this.getGraphEdge((Identifier) elementId);
    Double oldValue = graph.getWeight(edge);
    // Requires a non-null weight on the edge, because it is unboxed for the comparison.
    if (MathUtil.isNearlyEqual(oldValue.doubleValue(), value) == false) {
      graph.setWeight(edge, Double.valueOf(value), edit);
      changed = true;
    }
    if (changed) {
      edit.setCallback(new EdgeWeightChangeTask(this));
      graph.postEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
    }
  }

  public final void setSelectionEdgeWeight(double value) {
    try {
      applyEdgeWeightToSet(this.getSelection(), false, value);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  public final void applyEdgeWeightToSet(Set elementIDs, boolean removeMissing, double value)
  throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.set.edge.weight");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    boolean changed = false;
    Iterator it = elementIDs.iterator();
    while (it.hasNext()) {
      ElementId elementId = (ElementId) it.next();
      Edge2 edge = this.getGraphEdge((Identifier) elementId);
      if (edge != null) {
        Double oldValue = graph.getWeight(edge);
        // Edges without a weight are skipped.
        if (oldValue != null) {
          if (MathUtil.isNearlyEqual(oldValue.doubleValue(), value) == false) {
            graph.setWeight(edge, Double.valueOf(value), edit);
            changed = true;
          }
        }
      } else {
        if (removeMissing) {
          throw new NoSuchAttributeException("weight");
        }
      }
    }
    // Nothing is posted when every edge already had the value within MathUtil.isNearlyEqual.
    if (changed) {
      edit.setEventName("EDGE_WEIGHT_CHANGED");
      graph.postEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
    }
  }

  public final void setSelectionEdgeWeightsVisible(boolean value) {
    try {
      applyEdgeWeightsVisible(this.getSelection(), false, value);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  public final void applyEdgeWeightsVisible(Set elementIDs, boolean removeMissing, boolean value)
  throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.set.edge.weights.visible");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    boolean changed = false;
    Iterator it = elementIDs.iterator();
    while (it.hasNext()) {
      ElementId elementId = (ElementId) it.next();
      Edge2 edge = this.getGraphEdge((Identifier) elementId);
      if (edge != null) {
        boolean oldValue = graph.isWeightVisible(edge);
        if (oldValue != value) {
          graph.setWeightVisible(edge, value, edit);
          changed = true;
        }
      } else {
        if (removeMissing) {
          throw new NoSuchAttributeException("weightVisible");
        }
      }
    }
    if (changed) {
      edit.setEventName("EDGE_WEIGHT_CHANGED");
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.fireEvent();
    }
  }

  public final void setSelectionEdgeAnnotationsVisible(boolean value) {
    try {
      applyEdgeAnnotationsVisible(this.getSelection(), false, value);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  public final void applyEdgeAnnotationsVisible(Set elementIDs, boolean removeMissing, boolean value)
  throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.set.edge.annotations.visible");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    boolean changed = false;
    Iterator it = elementIDs.iterator();
    while (it.hasNext()) {
      ElementId elementId = (ElementId) it.next();
      Edge2 edge = this.getGraphEdge((Identifier) elementId);
      if (edge != null) {
        boolean oldValue = graph.isAnnotationVisible(edge);
        if (oldValue != value) {
          graph.setAnnotationVisible(edge, value, edit);
          changed = true;
        }
      } else {
        if (removeMissing) {
          throw new NoSuchAttributeException("annotationVisible");
        }
      }
    }
    if (changed) {
      edit.setEventName("EDGE_ANNOTATION_CHANGED");
      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.fireEvent();
    }
  }

  public final JPopupMenu getEdgeMenu() {
    // The observer is registered on the domain manager once, on the first call, before the menu is
    // built.
    if (edgeMenuObserver == null) {
      edgeMenuObserver = new DocumentUpdateListener(this);
      domainManager.addObserver(edgeMenuObserver);
    }

    // The menu is built once and cached. The domain manager's items are added only at build time.
    if (edgeMenu == null) {
      edgeMenu = new AntialiasedPopupMenu();

      AntialiasedMenuItem menuItem = new AntialiasedMenuItem(bndl
          .getString("fl.command.show.edge.annotations"), true);
      menuItem.addActionListener(new WTrueActionListener(this));
      edgeMenu.add(menuItem);

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.annotations"),
          true);
      menuItem.addActionListener(new WFalseActionListener(this));
      edgeMenu.add(menuItem);

      edgeMenu.addSeparator();

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.show.edge.weights"),
          true);
      menuItem.addActionListener(new VTrueActionListener(this));
      edgeMenu.add(menuItem);

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.weights"),
          true);
      menuItem.addActionListener(new VFalseActionListener(this));
      edgeMenu.add(menuItem);

      edgeMenu.addSeparator();

      ItemSelectActionListener listener = new ItemSelectActionListener(this);

      AntialiasedMenuItem titleMenuItem = new AntialiasedMenuItem(bndl
          .getString("fl.command.set.edge.weight"), true);
      // Disabled header item. The three value items below are indented under it and share one
      // listener.
      titleMenuItem.setEnabled(false);
      edgeMenu.add(titleMenuItem);

      // Each value item carries the weight it applies: 1.0, 0.0 or -1.0.
      menuItem = new ValueMenuItem(this, "+ " + bndl.getString("fl.positive"), 1.0);
      GraphicsUtils.setMenuItemIndent(menuItem, 1);
      menuItem.addActionListener(listener);
      edgeMenu.add(menuItem);

      menuItem = new ValueMenuItem(this, "0 " + bndl.getString("fl.neutral"), 0.0);
      GraphicsUtils.setMenuItemIndent(menuItem, 1);
      menuItem.addActionListener(listener);
      edgeMenu.add(menuItem);

      menuItem = new ValueMenuItem(this, "- " + bndl.getString("fl.negative"), -1.0);
      GraphicsUtils.setMenuItemIndent(menuItem, 1);
      menuItem.addActionListener(listener);
      edgeMenu.add(menuItem);

      edgeMenu.addSeparator();

      domainManager.buildMenu(edgeMenu, false);

      edgeMenu.addSeparator();

      OperatorMenuActionListener operatorMenuListener = new OperatorMenuActionListener(this);

      JMenu junctorMenu = new JMenu(bndl.getString("fl.command.insert.junctor"));
      edgeMenu.add(junctorMenu);
      // Adds one indented item per operator in DecisionGraphOperatorFamily.operators, all sharing
      // one listener.
      Iterator it = DecisionGraphOperatorFamily.operators.iterator();
      while (it.hasNext()) {
        VertexOperator operator = (VertexOperator) it.next();
        OperatorMenuItem menuItem1 = new OperatorMenuItem(operator);
        menuItem1.addActionListener(operatorMenuListener);
        GraphicsUtils.setMenuItemIndent(menuItem1, 1);
        junctorMenu.add(menuItem1);
      }
    }
    return edgeMenu;
  }

  DecisionGraph graph;
  /**
   * The text fields start as "" so that redactDocument can call length() on them without a null
   * check.
   */
  private String author = "";
  private String title = "";
  private String keywords = "";
  private String comments = "";
  private String overlayAttributeName;
  /**
   * Non-null only between beginOverlay and a commit or cancel.
   */
  private ElementId overlayEID;
  private boolean addEntityAsSuccessor;
  private boolean edgeWeightsVisible;
  private boolean confidenceVisible;
}
