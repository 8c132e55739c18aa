package com.lannetia.app;

import com.lorrerel.ObjectUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.StateException;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;

import unnamed.Bias;
import unnamed.Observer;
import unnamed.Orientation;

/**
 * Document for one decision graph. View flags, operators, entity classes and project scheduling
 * are all changed through a DocumentUndoableEdit that is ended, then posted, so each change can be
 * undone as one step.
 */
public class FLDocument extends BaseDocument {

  DecisionGraph graph;
  private boolean edgeAnnotationsVisible;
  private boolean projectManagementVisible;
  private boolean entityIDVisible;

  private Orientation orientation;
  private Bias bias;
  private DomainManager domainManager;
  private boolean annotationToBrowse;

  private int chartTitleColumnWidth = 104;
  private int chartClassColumnWidth = 90;
  private int chartResourceColumnWidth = 60;

  ResourceBundle bndl;
  {
    bndl = FLRes.Strings.bundle;
  }

  private JPopupMenu backEdgeMenu;

  /**
   * Built on first call and reused afterwards. The weight items carry 1.0, 0.0 and -1.0 and share
   * one listener. The "set edge weight" entry is a disabled header above the indented values.
   */
  public final JPopupMenu getBackEdgeMenu() {
    JPopupMenu theResult;
    if (backEdgeMenu == null) {
      final AntialiasedPopupMenu menu = new AntialiasedPopupMenu();
      backEdgeMenu = menu;
      AntialiasedMenuItem mi;
      mi = new AntialiasedMenuItem(bndl.getString("fl.command.show.edge.annotations"), true);
      mi.addActionListener(new ShowEdgeAnnotationsListener(this));

      menu.add(mi);

      mi = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.annotations"), true);
      mi.addActionListener(new HideEdgeAnnotationsListener(this));

      menu.add(mi);
      menu.addSeparator();
      mi = new AntialiasedMenuItem(bndl.getString("fl.command.show.edge.weights"), true);
      mi.addActionListener(new ShowEdgeWeightsListener(this));

      menu.add(mi);
      mi = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.weights"), true);
      mi.addActionListener(new HideEdgeWeightsListener(this));

      menu.add(mi);
      menu.addSeparator();

      final ItemSelectSecondActionListener ccd = new ItemSelectSecondActionListener(this);
      mi = new AntialiasedMenuItem(bndl.getString("fl.command.set.edge.weight"), true);
      mi.setEnabled(false);
      menu.add(mi);
      ValueMenuItem vmi = new ValueMenuItem(this, "+ " + bndl.getString("fl.positive"), 1.0);
      GraphicsUtils.setMenuItemIndent(vmi, 1);
      vmi.addActionListener(ccd);
      menu.add(vmi);
      vmi = new ValueMenuItem(this, "0 " + bndl.getString("fl.neutral"), 0.0);
      GraphicsUtils.setMenuItemIndent(vmi, 1);
      vmi.addActionListener(ccd);
      menu.add(vmi);
      vmi = new ValueMenuItem(this, "- " + bndl.getString("fl.negative"), -1.0);
      GraphicsUtils.setMenuItemIndent(vmi, 1);
      vmi.addActionListener(ccd);
      menu.add(vmi);

    }
    theResult = backEdgeMenu;
    return theResult;
  }

  public final boolean isAnnotationToBrowse() {
    return annotationToBrowse;
  }

  public final void setAnnotationToBrowse(boolean v) {
    if (v != annotationToBrowse) {
      // The label is chosen from the current value, before the change.
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, annotationToBrowse ? bndl.getString("fl.command.browse.annotation") : bndl.getString("fl.command.edit.annotation"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "annotationToBrowse", v));
      ue.end();
      postUndoableEdit(ue);
    }
  }

  /**
   * True for "row-note" holders and for edge elements whose annotation is shown.
   */
  private boolean hasAnnotation(PluginMarker m) {
    if (m instanceof NodeHolder && ObjectUtils.safeEquals(((NodeHolder)m).getType(), "row-note")) {
      return true;
    }
    if (isEdgeElement(m) && isEdgeAnnotationShown(ObjectUtils.unwrapGraphNode(m))) {
      return true;
    }

    return false;
  }

  public final boolean isEdgeAnnotationsVisible() {
    return edgeAnnotationsVisible;
  }

  public final boolean isEdgeAnnotationShown(ElementId vid) {
    // The global flag shows every edge annotation. Otherwise only edges that carry an annotation
    // show one.
    return (edgeAnnotationsVisible || isEdgeAnnotated(vid));
  }

  public final boolean isEdgeAnnotated(ElementId vid) {
    GraphNode v = graph.getNode(vid);
    return isAnnotatedGraphEdge(v);
  }

  /**
   * Null nodes and non-edge nodes give false.
   */
  private boolean isAnnotatedGraphEdge(GraphNode n) {
    if (n != null && n instanceof Edge2) {
      return graph.isAnnotated((Edge2) n);
    }
    return false;
  }

  public final void setEdgeAnnotationsVisible(boolean v) {
    cacheSelectionBeforeLayout();
    // The selection is cached before the no-change check, so it is cached even when nothing
    // changes.
    if (v != edgeAnnotationsVisible) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, v ? bndl.getString("fl.command.show.edge.annotations") : bndl.getString("fl.command.hide.edge.annotations"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "edgeAnnotationsVisible", v));
      ue.setEventName("EDGE_ANNOTATION_CHANGED");
      ue.end();
      postUndoableEdit(ue);

      // Layout is requested after posting, and the event fires last, once the change is recorded.
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  public final Orientation getOrientation() {
    return orientation;
  }

  public final void setOrientation(Orientation v) {
    cacheSelectionBeforeLayout();
    if (orientation != v) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.orientation"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "orientation", v));
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
    }
  }

  public final Bias getBias() {
    return bias;
  }

  public final void setBias(Bias v) {
    cacheSelectionBeforeLayout();
    if (bias != v) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.bias"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "bias", v));
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
    }
  }

  /**
   * Null when e is not a junctor vertex. e must be a PluginMarker, or the cast throws.
   */
  @Nullable
  public final VertexOperator getVertexOperator(ElementId e) {
    VertexOperator result = null;
    Vertex v_;
    if ((v_ = getJunctorVertex((PluginMarker) e)) != null) {
      result = (VertexOperator) graph.getOperator((GraphNode) v_);
    }
    return result;
  }

  public final void setJunctorOperator(VertexOperator cc) {
    // False is passed, so applyJunctorOperator never throws here. The catch exists only for the
    // checked signature.
    try {
      applyJunctorOperator(getSelection(), false, cc);
    } catch (NoSuchAttributeException e) {}
    return;
  }

  public final void applyJunctorOperator(Set items, boolean throwOnInvalidElement, VertexOperator cc) throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.junctor.operator"));
    boolean isChanged = false;
    // Each element must be a PluginMarker, or the cast throws ClassCastException. Elements that
    // are not junctors are skipped unless throwOnInvalidElement is set.
    for (ElementId e : (Set<ElementId>) items) {
      Vertex v;
      if ((v = getJunctorVertex((PluginMarker) e)) != null) {
        if (ObjectUtils.safeNotEquals(graph.getOperator((GraphNode) v), cc)) {
          graph.setOperator(v, cc, ue);
          isChanged = true;
        }
      } else if (throwOnInvalidElement) {
        // Throwing here leaves the edit neither ended nor posted, including any items already
        // recorded in it.
        throw new NoSuchAttributeException("operator");
      }
    }

    // Nothing is posted or laid out when every item already had this operator, or when the set is
    // empty.
    if (isChanged) {
      ue.setEventName("OPERATOR_CHANGED");
      graph.applyEdit(ue);
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  public final VertexOperator getDefaultJunctorOperator() {
    return graph.getOperatorFamily().getDefault();
  }

  public final void setDefaultJunctorOperator(VertexOperator cc) {
    // No change check is made and no layout is requested. The edit is posted even when cc equals
    // the current default.
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.default.junctor.operator"), false);
    ue.markNeedsRefresh();
    graph.setDefaultOperator(cc, ue);
    ue.end();
    postUndoableEdit(ue);
  }

  JPopupMenu junctorMenu;
  private Observer junctorMenuObserver;


  /**
   * The domain observer is added once per document, independent of the menu. The menu is built
   * lazily and reused until junctorMenu is set back to null.
   */
  public final JPopupMenu getJunctorMenu() {
    if (junctorMenuObserver == null) {
      junctorMenuObserver = new ResetOnEventHandler(this);
      domainManager.addObserver(this.junctorMenuObserver);
    }
    if (junctorMenu == null) {
      ActionListener al = new OperatorMenuListener(this);
      junctorMenu = new AntialiasedPopupMenu();
      AntialiasedMenuItem cmi = new AntialiasedMenuItem(bndl.getString("fl.command.set.junctor.operator"), true);
      cmi.setEnabled(false);
      junctorMenu.add(cmi);
      // A disabled header, then one indented item per operator, then a separator and the domain
      // items.
      for (VertexOperator cc : (List<VertexOperator>) DecisionGraphOperatorFamily.operators) {
        OperatorMenuItem cmi2 = new OperatorMenuItem(cc);
        cmi2.addActionListener(al);
        GraphicsUtils.setMenuItemIndent(cmi2, 1);
        junctorMenu.add(cmi2);
      }

      junctorMenu.addSeparator();

      domainManager.populateMenu(junctorMenu, false);
    }

    return junctorMenu;
  }

  public final boolean isEntityIDVisible() {
    return entityIDVisible;
  }

  public final void setEntityIDVisible(boolean v) {
    cacheSelectionBeforeLayout();
    if (v != entityIDVisible) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, v ? bndl.getString("fl.command.show.entity.id") : bndl.getString("fl.command.hide.entity.id"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "entityIDVisible", v));
      // Enabling IDs also enables graph IDs in the same edit. Hiding them leaves the graph IDs in
      // place.
      if (v) {
        graph.enableIds("entity", ue);
      }

      ue.setEventName("ENTITY_ID_CHANGED");
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  /**
   * Elements that are not entity vertices give 0.
   */
  public final int getEntityIndex(ElementId e) {
    Vertex v;
    if ((v = getEntityVertex((PluginMarker) e)) != null) {
      return graph.getIndex(v);
    } else {
      return 0;
    }
  }

  public final void regenerateEntityIDs() {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.regenerate.entity.ids"));
    // An edit is posted only when regenerateIds reports that something changed.
    if (graph.regenerateIds("entity", ue)) {
      ue.setEventName("ENTITY_ID_CHANGED");
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  public final VertexOperator getEntityOperator() {
    return graph.getOperatorFamily().getEntity();
  }

  public final void setEntityOperator(VertexOperator cc) {
    cacheSelectionBeforeLayout();
    // cc must be non-null, because equals is called on it.
    if (!cc.equals(getEntityOperator())) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.entity.operator"));
      ue.markNeedsRefresh();
      graph.setEntityOperator(cc, ue);
      graph.applyEdit(ue);
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
    }
  }

  /**
   * Null when e is not an entity vertex.
   */
  @Nullable
  public final EntityClass getEntityClass(ElementId e) {
    EntityClass result = null;
    Vertex v;
    if ((v = getEntityVertex((PluginMarker) e)) != null) {
      result = graph.getEntityClassOf(v);
    }
    return result;
  }

  public final void setEntityClass(EntityClass ec) {
    // False is passed, so the exception is never thrown from this call.
    try {
      applyEntityClass(getSelection(), false, ec);
    } catch (NoSuchAttributeException e) {}
    return;
  }

  public final void applyEntityClass(Set items, boolean throwOnInvalidElement, EntityClass ec) throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.entity.class"));
    ue.setEventName("ENTITY_CLASS_CHANGED");
    boolean isChanged = false;
    for (ElementId e : (Set<ElementId>) items) {
      Vertex v;
      if ((v = getEntityVertex((PluginMarker) e)) != null) {
        if (ObjectUtils.safeNotEquals(graph.getEntityClassOf(v), ec)) {
          graph.setEntityClassOf(v, ec, ue);
          isChanged = true;
        }
      } else if (throwOnInvalidElement) {
        throw new NoSuchAttributeException("entityClass");
      }
    }
    // Nothing is posted when no selected entity's class changes.
    if (isChanged) {
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  private Observer entityMenuObserver;
  JPopupMenu entityMenu;

  /**
   * The observer is registered at most once. The menu is rebuilt only when entityMenu is null.
   */
  public final JPopupMenu getEntityMenu() {
    if (entityMenuObserver == null) {
      this.entityMenuObserver = new ClearOnEventHandler(this);
      this.domainManager.addObserver(this.entityMenuObserver);
    }

    if (entityMenu == null) {
      entityMenu = new AntialiasedPopupMenu();

      domainManager.addEntityClassItems(entityMenu);
      entityMenu.addSeparator();
      domainManager.populateMenu(entityMenu, true);
    }
    return entityMenu;
  }

  /**
   * A new menu is built on every call. Unlike the junctor and entity menus, it is not cached.
   */
  public final JPopupMenu getDomainMenu() {
    return domainManager.buildMenu();
  }

  public final void setEntityClassColor(EntityClass ec, ColorRGB color) {
    // Built-in classes are rejected before any comparison, even when the value would not change.
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean isChanged = !(ec.getColor().equals(color));
    if (isChanged) {
      // The callback is attached after end() and run once right after posting, so the refresh
      // follows the new value.
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.color"));
      domainManager.setColor(ec, color, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  public final void setEntityClassSymbol(EntityClass ec, Symbol sym) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean isChanged = !(ec.getSymbol().equals(sym));
    if (isChanged) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.symbol"));
      domainManager.setSymbol(ec, sym, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  private Runnable createRefreshTask(final Object obj) {
    return new ClassChangedRunnable(this, obj);
  }

  public final void setEntityClassDefaultWeight(EntityClass ec, double weight) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    // This is an exact double comparison. A NaN weight always counts as a change, because NaN != x
    // is always true.
    boolean isChanged = (weight != ec.getEdgeWeight());
    if (isChanged) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.default.edge.weight"));
      DomainManager.setEdgeWeight(ec, weight, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  public final void setEntityClassMilestone(EntityClass ec, boolean isMilestone) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean isChanged = (isMilestone != ec.isMilestone());
    if (isChanged) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.milestone"));
      DomainManager.setMilestone(ec, isMilestone, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  public final void setEntityClassDefaultResource(EntityClass ec, Object defaultResource) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean isChanged = (ObjectUtils.safeNotEquals(defaultResource, ec.getAssignment()));
    if (isChanged) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.default.resource.assignment"));
      DomainManager.setAssignment(ec, defaultResource, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  public final void setEntityClassShowName(EntityClass ec, boolean showName) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean isChanged = (showName != ec.isShowName());
    if (isChanged) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.show.name"));
      domainManager.setShowName(ec, showName, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
  }

  public final boolean renameEntityClass(EntityClass ec, String str) {
    if (ec.isBuiltIn()) {
      throw new StateException("Illegal change of built-in class");
    }
    boolean result = !(str.equals(ec.getName()));
    if (result) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.class.name"));
      domainManager.setName(ec, str, ue);
      ue.end();
      Runnable runnable = createRefreshTask(ec);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
    }
    return result;
  }

  public final boolean renameDomain(EntityClassDomain dom, String str) {
    boolean result = !(str.equals(dom.getName()));
    if (result) {
      DocumentUndoableEdit ue = beginCommand(bndl.getString("fl.edit.domain.name"));
      domainManager.setDomainName(dom, str, ue);
      ue.end();
      Runnable runnable = createRefreshTask(dom);
      ue.setCallback(runnable);
      postUndoableEdit(ue);
      ue.runCallback();
    }
    return result;
  }

  public final boolean isProjectManagementVisible() {
    return projectManagementVisible;
  }

  public final void setProjectManagementVisible(boolean v) {
    cacheSelectionBeforeLayout();
    if (v == projectManagementVisible) {
      return;
    }
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this,
        v ? bndl.getString("fl.command.show.project.management") : bndl.getString("fl.command.hide.project.management"));
    ue.addEdit(new FieldChangeUndoableEdit(this, "projectManagementVisible", v));
    // The field is assigned directly as well as through the edit, so the new value is visible to
    // the code below before the edit is posted.
    projectManagementVisible = v;
    ue.markNeedsRefresh();

    // This setup runs only when no start date exists yet. It seeds the start date, a per-vertex
    // class copy and the default workweek in the same edit, so one undo removes all of it.
    if (!hasProjectStartDate()) {
      // no project start date yet: set up the project properties
      FLDate date = new FLDate();
      graph.setProjectStartDate(date, ue);

      // give each vertex that has a class its own copy of that class
      for (Vertex v_ : (Iterable<Vertex>) graph.getVertices()) {
        EntityClass ec;
        if (null != (ec = getEntityClass(v_.getId()))) {
          graph.setEntityClassOf(v_, ec.copy(this), ue);
        }
      }
      Workweek workweek = new Workweek(1, 62,
          FLApplication.getInstance().getHelpActions().getDefaultWorkdays(), null,
          bndl.getString("fl.standard"));
      graph.setWorkweek(workweek, ue);
    }

    ue.end();
    ue.setEventName("PROJECT_MANAGEMENT_CHANGED");
    // The graph edit is applied only when showing. Hiding only records the flag change.
    if (v) {
      graph.applyEdit(ue);
    }
    postUndoableEdit(ue);
    requestLayoutKeepSelection(true);
    ue.fireEvent();

  }

  public final boolean hasProjectStartDate() {
    return (graph.getProperty("projectstartdate") != null);
  }

  public final Object getProjectStartDate() {
    return graph.getProperty("projectstartdate");
  }

  public final Object getProjectStartTime() {
    return graph.getProperty("projectstarttime");
  }

  // clears all per-vertex schedule data and the schedule basis, and hides project management
  private void clearScheduleDates(DocumentUndoableEdit ue, boolean isBackwardsSchedule) {
    for (Vertex v : (Iterable<Vertex>) graph.getScheduleVertices()) {
      if (graph.getProperty(v, "startdate") != null) {
        graph.setStartDate(v, null, ue);
      }
      if (graph.getProperty(v, "enddate") != null) {
        graph.setEndDate(v, null, ue);
      }
      if (graph.getProperty(v, "preferstartdate") != null) {
        graph.setPreferStartDate(v, null, ue);
      }
      if (graph.getProperty(v, "enddate") != null) {
        graph.setPreferEndDate(v, null, ue);
      }
      if (graph.getEffort((GraphNode) v) != null) {
        graph.setEffort((GraphNode) v, (Object) null, (UndoableEdit) ue);
      }
      if (graph.getResource((GraphNode) v) != null) {
        graph.setResource(v, null, ue);
      }
    }

    // The flag picks which basis setter is cleared. The plain "schedulebasis" property is cleared
    // in either case.
    if (isBackwardsSchedule) {
      graph.setScheduleBasis((Object) null, (UndoableEdit) ue);
    } else {
      graph.setScheduleBasisForward((Object) null, (UndoableEdit) ue);
    }
    graph.setProperty("schedulebasis", null, ue);
    ue.addEdit(new FieldChangeUndoableEdit(this, "projectManagementVisible", false));
    ue.markNeedsRefresh();
    ((FLDocumentController) getFlDocumentController()).refreshView();
  }

  public final void setProjectStartDate(FLDate date) {
    setProjectStart(date, (FLTimeInterval) null);
  }

  public final void setProjectStart(FLDate date, FLTimeInterval time) {
    FLDate oldDate = (FLDate) getProjectStartDate();
    FLTimeInterval oldTime = (FLTimeInterval) getProjectStartTime();
    cacheSelectionBeforeLayout();
    // When neither date nor time changes, the method returns without an edit, after the selection
    // has already been cached.
    if (ObjectUtils.safeEquals(oldDate, date) && ObjectUtils.safeEquals(oldTime, time)) {
      return;
    }
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.project.start.date"));
    // Only the parts that changed get an edit. For example, a new time with the same date adds
    // just the "projectstarttime" edit.
    if (!ObjectUtils.safeEquals(oldDate, date)) {
      ue.addEdit(new GraphPropertyUndoableEdit(this, oldDate, date, "projectstartdate", "fl.command.set.project.start.date", true));
    }
    if (!ObjectUtils.safeEquals(oldTime, time)) {
      ue.addEdit(new GraphPropertyUndoableEdit(this, oldTime, time, "projectstarttime", "fl.command.set.project.start.date", true));
    }
    // A null date clears all schedule data instead of only the start. That path also records
    // hiding project management in the same edit.
    if (date != null) {
      // Classes are copied only on the first start date, so vertices keep their copies across
      // later date changes.
      if (oldDate == null) {
        // first start date: give each vertex that has a class its own copy of that class
        for (Vertex v_ : (Iterable<Vertex>) graph.getVertices()) {
          EntityClass ec;
          if (null != (ec = getEntityClass(v_.getId()))) {
            graph.setEntityClassOf(v_, ec.copy(this), ue);
          }
        }
      }
      graph.applyEdit(ue);
    } else {
      clearScheduleDates(ue, false);
    }
    ue.end();
    ue.setEventName("PROJECT_MANAGEMENT_CHANGED");
    postUndoableEdit(ue);
    requestLayoutKeepSelection(true);
    ue.fireEvent();
  }

  /**
   * The chart column widths are stored without undo or range checks.
   */
  public final void setChartTitleColumnWidth(int w) {
    chartTitleColumnWidth = w;
  }

  public final int getChartTitleColumnWidth() {
    return chartTitleColumnWidth;
  }

  public final void setChartClassColumnWidth(int w) {
    chartClassColumnWidth = w;
  }

  public final int getChartClassColumnWidth() {
    return chartClassColumnWidth;
  }

  public final void setChartResourceColumnWidth(int w) {
    chartResourceColumnWidth = w;
  }

  public final int getChartResourceColumnWidth() {
    return chartResourceColumnWidth;
  }

  /**
   * -1 when the node has no "transient:row-index" property.
   */
  public final int getRowIndex(ElementId ei) {
    GraphNode n = graph.getNode(ei);
    Integer ri = (Integer) graph.getProperty(n, "transient:row-index");
    if (ri != null) {
      return ri.intValue();
    }
    return -1;
  }

  public final Object getProjectEndDate() {
    return graph.getProperty("projectenddate");
  }

  public final Object getProjectEndTime() {
    return graph.getProperty("projectendtime");
  }

  public final void setProjectEndDate(FLDate date) {
    setProjectEnd(date, null);
  }

}
