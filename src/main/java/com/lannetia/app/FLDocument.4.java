package com.lannetia.app;

import com.lorrerel.AttributeValues;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.awt.event.InputEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.ColorPalette;
import unnamed.ColorSwatchIcon;
import unnamed.NotConnectableException;
import unnamed.NotificationCenter;
import unnamed.Observer;

public class FLDocument extends com.lorrerel.app.Document
{
    DecisionGraph graph;
    private DomainManager domainManager;
    private ElementId hoistKey;
    Set selection;
    ResourceBundle bndl = FLRes.INSTANCE.bundle;
    private EntityClass defaultEntityClass;
    private EntityClass defaultPreviewEntityClass;
    JPopupMenu groupMenu;
    private Observer groupMenuObserver;

    public final boolean connect(final ElementId fromId, final ElementId toId)
    {
        boolean status = false;

        // The selection is cached before the graph changes, so the layout request further down can
        // restore it.
        cacheSelectionBeforeLayout();

        try
        {
            Set newSelection = new HashSet();
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.connect"), null, newSelection);
            GraphNode node1 = graph.getNode(fromId);
            GraphNode node2 = graph.getNode(toId);
            graph.addEdge(node1, node2, newSelection, edit);
            // The edit is recorded before end(), and posted before the selection-swap callback is
            // attached. runCallback then selects the new edge.
            graph.recordEdit(edit);
            edit.end();
            postUndoableEdit(edit);
            edit.setCallback(new GraphNodeSelectionSwapRunnable(this, newSelection, null));
            edit.runCallback();
            requestLayout(true, newSelection);
            // Reached only if addEdge did not throw, so false means a warning message was shown
            // instead.
            status = true;
        }
        catch (NotConnectableException e1)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.non.connectable");
        }
        catch (CycleException e2)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.cycles");
        }
        catch (ParallelEdgeException e3)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.parallel.edges");
        }
        return status;
    }

    public final boolean isConnectable(final ElementId fromId, final ElementId toId)
    {
        boolean valid = false;
        if (isNotEdge(fromId))
        {
            // A null target counts as connectable whenever the source is not an edge.
            if (toId == null)
            {
                valid = true;
            }
            else if (hasGroup(toId))
            {
                Vertex v1 = graph.getVertex(fromId);
                Vertex v2 = graph.getVertex(toId);
                try
                {
                    // A collapsed target group is never a valid link end. A GraphException leaves
                    // the answer false.
                    valid = graph.canLink(v1, v2) && !graph.isCollapsed(v2);
                }
                catch (GraphException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return valid;
    }

    public final boolean isNotEdge(final ElementId id)
    {
        return !hasGraphEdge(id);
    }

    public final boolean hasParent(final ElementId nodeId)
    {
        boolean hasParent = false;
        // An id with no vertex reports no parent.
        Vertex v = graph.getVertex(nodeId);
        if (v != null)
        {
            hasParent = graph.getParent(v) != null;
        }
        return hasParent;
    }

    public final Vertex parentOf(final Vertex v)
    {
        return graph.getParent(v);
    }

    private boolean moveElement(final ElementId elementId, final ElementId groupId, final boolean scheduleMode, final UndoableEdit edit) throws GraphLoadException, GraphException, FLDocumentException
    {
        boolean status = false;

        Vertex toMove;
        if ((toMove = graph.getVertex(elementId)) != null)
        {
            status = true;

            Vertex targetParent = null;
            if (groupId != null)
            {
                if ((targetParent = graph.getVertex(groupId)) == null)
                {
                    status = false; // Can't regroup to a non-vertex.
                }
                else if (!graph.isGroup(targetParent))
                {
                    status = false; // Can't regroup to a non-group vertex.
                }
                else if (!scheduleMode && graph.isCollapsed(targetParent))
                {
                    throw new FLDocumentException("Cannot move elements to a collapsed group.");
                }
            }

            // A null groupId means "move to the top level", so a vertex that is already top-level
            // is refused here, as is a vertex already in the target group.
            if (targetParent == graph.getParent(toMove))
            {
                status = false; // Can't regroup to the current group.
            }

            if (status)
            {
                graph.moveVertex(toMove, targetParent, edit);
            }
        }

        return status;
    }

    public final void regroup(final ElementId elementId, final ElementId groupId)
    {
        // Non-schedule mode, so a collapsed target group is reported to the user and not entered.
        this.regroup(elementId, groupId, false);
    }

    public final void regroup(final ElementId elementId, final ElementId groupId, final boolean scheduleMode)
    {
        this.cacheSelectionBeforeLayout();
        try
        {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.regroup"));
            // The edit is posted and layout requested only when the move happened. Refused moves
            // leave the undo history unchanged.
            if (this.moveElement(elementId, groupId, scheduleMode, edit))
            {
                edit.end();
                postUndoableEdit(edit);
                this.requestLayoutKeepSelection(true);
            }
        }
        catch (GraphLoadException e1)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.groups.cant.contain.themselves");
        }
        catch (GraphException e2)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.target.must.be.group");
        }
        catch (FLDocumentException e3)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.collapsed.group");
        }

    }

    public final void regroupSelectionInto(final ElementId groupId)
    {
        try
        {
            // selectedVertices is false here, so regroupAll never throws NoSuchAttributeException
            // on this path.
            this.regroupAll(this.getSelection(), groupId, false, false);
        }
        catch (NoSuchAttributeException e)
        {
        }
    }

    public final void regroupAll(final Set elementIds, final ElementId groupId, final boolean scheduleMode, final boolean selectedVertices) throws NoSuchAttributeException
    {
        boolean status = false;

        this.cacheSelectionBeforeLayout();
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.regroup"));
        try
        {
            boolean modified = false;

            Iterator i = elementIds.iterator();
            while (i.hasNext())
            {
                ElementId elementId = (ElementId) i.next();

                if (this.isNotEdge(elementId))
                {
                    Vertex element = graph.getVertex(elementId);
                    boolean found = false;

                    // Skip elements whose ancestor is moved along with them.
                    Vertex parent = element;
                    while ((parent = graph.getParent(parent)) != null)
                    {
                        if (elementIds.contains(parent.getElementId()))
                        {
                            found = true;
                            break;
                        }
                    }

                    // When a selected element has a selected ancestor, only the ancestor is moved,
                    // and the element travels inside it. With {G, C} selected and C inside G, only
                    // G is moved.
                    if (!found)
                    {
                        if (this.moveElement(elementId, groupId, scheduleMode, edit))
                        {
                            modified = true;
                        }
                    }
                }
                else
                {
                    // Edges are skipped silently unless selectedVertices is set, in which case the
                    // whole regroup stops with NoSuchAttributeException.
                    if (selectedVertices)
                    {
                        throw new NoSuchAttributeException("parent");
                    }
                }
            }
            if (modified)
            {
                edit.end();
                this.postUndoableEdit(edit);
                this.requestLayoutKeepSelection(true);
            }
            status = true;
        }
        catch (GraphLoadException e1)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.groups.cant.contain.themselves");
        }
        catch (GraphException e2)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.target.must.be.group");
        }
        catch (FLDocumentException e3)
        {
            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.collapsed.group");
        }
        // status stays false only when one of the catches ran, so moves already applied before the
        // failure are ended and undone as one edit. The graph keeps no partial regroup.
        if (!status)
        {
            edit.end();
            edit.undo();
        }
    }

    public final boolean isAncestorOf(final ElementId nodeAId, final ElementId nodeBId) throws GraphException
    {
        Vertex nodeA = graph.getVertex(nodeAId);
        Vertex nodeB = graph.findVertex(nodeBId);

        // The assert runs only when assertions are enabled. Without them, a null vertex is passed
        // on to isDescendantOf.
        assert nodeA != null && nodeB != null;

        return graph.isDescendantOf(nodeA, nodeB);
    }

    public final boolean isEdgeEndpoint(final ElementId edgeId, final ElementId nodeId) throws GraphException
    {
        Edge2 edge = graph.getEdge(edgeId);
        Vertex node = graph.findVertex(nodeId);

        assert edge != null && node != null;

        Vertex source = graph.getSourceVertex(edge);
        Vertex target = graph.getTargetVertex(edge);

        // Both endpoints are checked with isDescendantOf, so the answer also counts vertices
        // nested under node.
        return (graph.isDescendantOf(source, node)
            || graph.isDescendantOf(target, node));
    }

    public final boolean isGroupCollapsed(final ElementId nodeId)
    {
        boolean collapsed = false;
        Vertex v = getGroupNode(nodeId);
        if (v != null)
        {
            try
            {
                collapsed = graph.isCollapsed(v);
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }
        return collapsed;
    }

    public final void toggleCollapse(final ElementId groupId, final boolean scheduleMode)
    {
        this.applyCollapse(groupId, !this.isGroupCollapsed(groupId), scheduleMode);
    }

    public final void applyCollapse(final ElementId groupId, final boolean collapse, final boolean scheduleMode)
    {
        this.cacheSelectionBeforeLayout();

        try
        {
            Vertex node = this.getGroupNode(groupId);

            // An edit is built only when the state actually changes, so toggling to the current
            // state adds no undo entry.
            if ((node != null) && !node.equals(hoistKey) && (graph.isCollapsed(node) != collapse))
            {
                String nameKey = (collapse ? "fl.command.collapse" : "fl.command.expand");
                DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString(nameKey));
                graph.setCollapsed(node, collapse, scheduleMode, edit);
                edit.setEventName("GROUPS_CHANGED");
                edit.end();
                postUndoableEdit(edit);
                requestLayoutKeepSelection(true);
                // The groups-changed event fires after layout has been requested, so listeners see
                // the new collapse state.
                edit.fireEvent();
            }
        }
        catch (GraphException e)
        {
            e.printStackTrace();
        }
    }

    public final boolean isEdgeFlagged(final ElementId edgeId)
    {
        boolean status = false;
        GraphNode edge = this.getGraphElement(edgeId);
        if (edge != null)
        {
            status = graph.isFlagged(edge);
        }
        return status;
    }

    public final boolean isFlaggedNode(final GraphNode node)
    {
        if (node != null)
        {
            return graph.isFlagged(node);
        }
        else
        {
            return false;
        }
    }

    public final JPopupMenu getGroupMenu()
    {
        // The domain listener is registered only once, on the first request, and the menu is built
        // once and reused.
        if (this.groupMenuObserver == null)
        {
            this.groupMenuObserver = new ClearEventHandler(this);
            this.domainManager.addListener(this.groupMenuObserver);
        }

        if (this.groupMenu == null)
        {
            this.groupMenu = new AntialiasedPopupMenu();

            JMenuItem hoistItem = new JMenuItem(FLRes.INSTANCE.getString("fl.command.hoist.group"));
            hoistItem.addActionListener(new RunActionListener(this));
            groupMenu.add(hoistItem);

            GroupColorSupport.initialize();
            JMenu colorMenu = new JMenu(FLRes.INSTANCE.getString("fl.group.color"));
            // Only the first six palette entries are offered as group colors.
            for (int i = 0; i < 6; i++)
            {
                ColorRGB color = ColorPalette.PALETTE[i];
                IconMenuItem colorItem = new IconMenuItem(FLRes.INSTANCE.getString(ColorPalette.PALETTE_NAMES[i]), new ColorSwatchIcon(color));
                colorItem.addActionListener(new MenuColorListener(this));
                colorMenu.add(colorItem);
            }
            groupMenu.add(colorMenu);

            // Domain-specific items are added after the hoist and color items.
            domainManager.addMenu(groupMenu, true);
        }
        return groupMenu;
    }

    public final EntityClass getDefaultEntityClass()
    {
        return defaultEntityClass;
    }

    public final EntityClass getDefaultPreviewEntityClass()
    {
        return defaultPreviewEntityClass;
    }

    public final void addDefaultEntity(final boolean before)
    {
        this.addEntityInternal(defaultEntityClass, null, before, true, false);
    }

    public final void addEntity(final EntityClass entityClass, final boolean before)
    {
        this.addEntityInternal(entityClass, null, before, true, false);
    }

    public final void addDefaultEntityOptions(final boolean before, final boolean line)
    {
        this.addEntityInternal(defaultEntityClass, null, before, true, true);
    }

    public final void addEntityOptions(final EntityClass entityClass, final boolean before, final boolean line)
    {
        this.addEntityInternal(entityClass, null, before, true, true);
    }

    public final void addNamedEntity(final String name, final boolean before, final boolean line)
    {
        // The caller's line flag is passed through here, and the edit-after-add listener stays
        // enabled.
        this.addEntityInternal(defaultEntityClass, name, before, line, false);
    }

    public final void addEntityInternal(final EntityClass entityClass, final String name, final boolean before, final boolean line, final boolean dontShowLayoutFailed)
    {
        Vertex v;
        // Creating into a single selected collapsed group is refused before any edit is built, so
        // no undo entry is left behind.
        if (selection.size() == 1 && (v = this.getGroupNode(this.getSingleSelected())) != null)
        {
            try
            {
                if (graph.isCollapsed(v))
                {
                    ((FLDocumentController) this.getController()).showViewMessage("fl.warning.collapsed.group.create");
                    return;
                }
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }

        this.cacheSelectionBeforeLayout();

        Set newSelection = new HashSet();
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.add.entity"), null, newSelection);

        boolean recordEdit = false;
        boolean projectStarted;
        {
        	projectStarted = graph.getAttribute("projectstartdate") != null;
        }

        AttributeValues attrs = null;

        // Document attributes are supplied only once the project has a start date.
        if (entityClass != null && projectStarted)
        {
            attrs = entityClass.getDocumentAttributes(this);
        }
        Vertex vertex = graph.createEntity(entityClass, newSelection, attrs, edit);
        if (projectStarted)
        {
            recordEdit = true;
        }

        Vertex parent = null;
        boolean addedEdges = false;

        if (name != null)
        {
            graph.setVertexLabel(vertex, name, edit);
        }

        // The parent for the new entity is chosen in this priority: a selected group, the parent
        // of the vertex or edge target it was linked to, the parent of the one node found in the
        // selection, the common ancestor of a multi-selection, and finally the hoisted group.
        if (selection.size() == 1)
        {
            ElementId id = (ElementId) MiscUtils.firstOrNull(selection);
            Vertex groupNode;
            if ((groupNode = this.getGroupNode(id)) != null)
            {
                parent = groupNode;
            }
            else if (line)
            {
                Vertex selectedVertex;
                Edge2 edge;
                if ((selectedVertex = this.getGraphNode(id)) != null)
                {
                    try
                    {
                        if (before)
                        {
                            graph.linkVertices(selectedVertex, vertex, newSelection, edit);
                        }
                        else
                        {
                            graph.linkVertices(vertex, selectedVertex, newSelection, edit);
                        }
                        parent = graph.getParent(selectedVertex);
                        recordEdit = true;
                        addedEdges = true;
                    }
                    catch (CycleException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ParallelEdgeException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NotConnectableException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if ((edge = this.getGraphEdge(id)) != null && !this.hasDrawableEdge(id))
                {
                    try
                    {
                        if (before)
                        {
                            graph.linkVertices(edge, vertex, newSelection, edit);
                        }
                        else
                        {
                            graph.linkVertices(vertex, edge, newSelection, edit);
                        }
                        parent = graph.getParent(graph.getTargetVertex(edge));
                        recordEdit = true;
                        addedEdges = true;
                    }
                    catch (CycleException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ParallelEdgeException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NotConnectableException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This scan links only when exactly one selected id has a node. A second node resets
        // singleNode to null and ends the loop, so no link is made.
        if (!addedEdges && line)
        {
            Vertex singleNode = null;
            Iterator i = selection.iterator();
            while (i.hasNext())
            {
                ElementId id = (ElementId) i.next();
                if (!this.hasNodeFor(id))
                {
                    continue;
                }
                if (singleNode != null)
                {
                    singleNode = null;
                    break;
                }
                else
                {
                    singleNode = this.findNodeFor(id);
                }
            }
            if (singleNode != null)
            {
                try
                {
                    if (before)
                    {
                        graph.linkVertices(singleNode, vertex, newSelection, edit);
                    }
                    else
                    {
                        graph.linkVertices(vertex, singleNode, newSelection, edit);
                    }
                    parent = graph.getParent(singleNode);
                    recordEdit = true;
                    addedEdges = true;
                }
                catch (CycleException e)
                {
                    e.printStackTrace();
                }
                catch (ParallelEdgeException e)
                {
                    e.printStackTrace();
                }
                catch (NotConnectableException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (!addedEdges && selection.size() > 1)
        {
            parent = this.resolveSelectionVertex();
        }

        if (parent == null && hoistKey != null)
        {
            parent = getGroupNode(hoistKey);
        }

        if (parent != null)
        {
            try
            {
                graph.moveVertex(vertex, parent, edit);
            }
            catch (GraphLoadException e)
            {
                e.printStackTrace();
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }

        // The edit is recorded with the graph only if the project has started or a link was made.
        if (recordEdit)
        {
            graph.recordEdit(edit);
        }

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new GraphNodeSelectionSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

        // When edit-after-add is on, a one-shot listener waits for the next layout. Passing
        // dontShowLayoutFailed suppresses it.
        if (FLApplication.getInstance().editAfterAdd && !dontShowLayoutFailed)
        {
            SelectionLayoutListener listener = new SelectionLayoutListener(this);
            NotificationCenter.getDefault().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    /**
     * Edges are replaced by their source and target vertices. The set removes duplicates shared by
     * several edges.
     */
    private Set collectSelectionVertices()
    {
        Set result = new HashSet();
        Iterator i = this.getSelection().iterator();
        while (i.hasNext())
        {
            Vertex v;
            Edge2 e;
            ElementId id = (ElementId) i.next();
            if ((v = this.getGraphNode(id)) != null)
            {
                result.add(v);
            }
            else if ((e = this.getGraphEdge(id)) != null)
            {
                result.add(graph.getSourceVertex(e));
                result.add(graph.getTargetVertex(e));
            }
        }
        return result;
    }

    public final void insertDefaultEntity()
    {
        this.insertEntity(defaultEntityClass, false);
    }

    public final void insertDefaultEntityAfter(final boolean line)
    {
        this.insertEntity(defaultEntityClass, true);
    }

    public final void insertEntity(final EntityClass entityClass)
    {
        this.insertEntity(entityClass, false);
    }

    public final void insertEntity(final EntityClass entityClass, final boolean validate)
    {
        AttributeValues attrs;

        // This works only when exactly one element is selected and that element is an edge;
        // anything else is a silent no-op.
        if (selection.size() != 1)
        {
            return;
        }
        Edge2 edge;
        if ((edge = graph.getEdge(this.getSingleSelected())) == null)
        {
            return;
        }

        Set newSelection = new HashSet();
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.insert.entity"), null, newSelection);

        boolean projectStarted;
        {
            projectStarted = graph.getAttribute("projectstartdate") != null;
        }

        attrs = null;
        if (entityClass != null && projectStarted)
        {
            attrs = entityClass.getDocumentAttributes(this);
        }

        graph.createEntityOnEdge(entityClass, edge, newSelection, attrs, edit);

        // Unlike addEntityInternal, this always records the edit with the graph, whether or not
        // the project has started.
        graph.recordEdit(edit);

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new GraphNodeSelectionSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

        // validate suppresses the edit-after-add listener.
        if (FLApplication.getInstance().editAfterAdd && !validate)
        {
            SelectionLayoutListenerAlt listener = new SelectionLayoutListenerAlt(this);
            NotificationCenter.getDefault().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    public final ElementId addJunctor()
    {
        Set newSelection;
        DocumentUndoableEdit edit;

        this.cacheSelectionBeforeLayout();

        newSelection = new HashSet();
        edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.add.junctor"), null, newSelection);

        Vertex junctor = graph.createJunctor(newSelection, edit);

        // With a group hoisted, the new junctor is moved into it so it appears in the current
        // view.
        if (hoistKey != null)
        {
            Vertex hoistNode = getGroupNode(hoistKey);
            try
            {
                graph.moveVertex(junctor, hoistNode, edit);
            }
            catch (GraphLoadException e)
            {
                e.printStackTrace();
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new GraphNodeSelectionSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

        // The created junctor's id is taken from newSelection. If creation put nothing there, null
        // is returned.
        if (newSelection.isEmpty())
        {
            return null;
        }
        else
        {
            return (ElementId) newSelection.iterator().next();
        }
    }

    /**
     * A vertex is removed when it passes hasGroupFor and lacks incoming or outgoing edges. The
     * edit is created lazily, so a graph with nothing to remove posts no edit.
     */
    public final void removeUnusedJunctors()
    {
        Set newSelection = new HashSet();
        DocumentUndoableEdit edit = null;

        Iterator i = graph.getAllVertices().iterator();
        while (i.hasNext())
        {
            Vertex v = (Vertex) i.next();
            if (this.hasGroupFor(v.getElementId()))
            {
                if (graph.countIncoming(v, true) == 0 || graph.countOutgoing(v, true) == 0)
                {
                    if (edit == null)
                    {
                        edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.remove.junctors"), null, newSelection);
                    }
                    graph.removeVertexWithEdges(v, false, newSelection, edit);
                }
            }
        }

        if (newSelection.size() > 0)
        {
            edit.end();
            postUndoableEdit(edit);
            // The removed elements go in the second argument of the selection swap, not the first
            // as in the add paths.
            edit.setCallback(new GraphNodeSelectionSwapRunnable(this, null, newSelection));
            edit.runCallback();

            requestLayout(false, null);
        }
    }

    @Nullable
    private Vertex resolveSelectionVertex()
    {
        Vertex commonParent = null;
        Vertex node = null;

        Set selectedVertices = collectSelectionVertices();
        int selectedVertexCount = selectedVertices.size();
        // One vertex yields its parent, and several yield their common ancestor. An empty
        // selection yields null. A selected edge adds both endpoints, so one edge between A and B
        // counts as two vertices.
        if (selectedVertexCount == 1)
        {
            Iterator i = selectedVertices.iterator();
            while (i.hasNext())
            {
                node = (Vertex) i.next();
            }
            commonParent = graph.getParent(node);
        }
        else if (selectedVertexCount > 1)
        {
            commonParent = graph.commonAncestor(selectedVertices);
        }

        return commonParent;
    }

    /**
     * The count excludes the vertex itself: 0 for a top-level vertex, 2 for a vertex inside a
     * group that is itself inside a group.
     */
    public final int depthOf(final Vertex node)
    {
        int depth = 0;

        Vertex parent = node;
        while ((parent = graph.getParent(parent)) != null)
        {
            depth++;
        }
        return depth;
    }

    public final void groupSelection()
    {
        Set newSelection = new HashSet();

        this.cacheSelectionBeforeLayout();

        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.group"), null, newSelection);
        Vertex group = graph.createGroup(newSelection, edit);
        ElementId groupId = group.getElementId();

        if (!selection.isEmpty())
        {
            try
            {
                Vertex commonParent = null;
                // The new group is placed under the selection's common parent before members move
                // in. Otherwise the climb below would look for ancestors under the wrong parent.
                if ((commonParent = resolveSelectionVertex()) != null)
                {
                    moveElement(groupId, commonParent.getElementId(), false, edit);
                }

                // Move the ancestor of each selected vertex that lies directly below the common parent into the new group.
                Set selectedVertices = collectSelectionVertices();
                Iterator i = selectedVertices.iterator();
                while (i.hasNext())
                {
                    Vertex vertex = (Vertex) i.next();
                    if (vertex != null)
                    {
                        Vertex parent;
                        do
                        {
                            if ((parent = graph.getParent(vertex)) == commonParent)
                            {
                                try
                                {
                                    moveElement(vertex.getElementId(), groupId, false, edit);
                                    break;
                                }
                                catch (GraphLoadException e)
                                {
                                    // A load failure only stops the climb for this vertex; the
                                    // rest of the selection still gets grouped.
                                    break;
                                }
                            }
                            vertex = parent;
                        }
                        while (parent != null);
                    }
                }
            }
            catch (GraphLoadException e1)
            {
                e1.printStackTrace();
            }
            catch (GraphException e2)
            {
                e2.printStackTrace();
            }
            catch (FLDocumentException e3)
            {
                e3.printStackTrace();
            }
        }

        // A group still at the top level is put inside the hoisted group, so it stays visible in
        // the hoisted view.
        if (hoistKey != null)
        {
            if (graph.getParent(group) == null)
            {
                try
                {
                    moveElement(groupId, hoistKey, false, edit);
                }
                catch (GraphLoadException e1)
                {
                    e1.printStackTrace();
                }
                catch (GraphException e2)
                {
                    e2.printStackTrace();
                }
                catch (FLDocumentException e3)
                {
                    e3.printStackTrace();
                }
            }
        }

        // Dates are rolled up only after membership is final, so the group reflects all of its
        // moved children.
        graph.rollUpDates(group, edit);

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new GraphNodeSelectionSwapRunnable(this, newSelection, null));
        edit.runCallback();
        requestLayout(true, newSelection);
    }

    private void applyCollapseToSelection(final boolean collapse, final boolean scheduleMode)
    {
        this.applyCollapseToSet(this.getSelection(), collapse, scheduleMode);
    }

    public final void applyCollapseToSet(final Set vertexKeys, final boolean collapse, final boolean scheduleMode)
    {
        DocumentUndoableEdit edit;
        boolean modified = false;

        this.cacheSelectionBeforeLayout();

        String nameKey = (collapse ? "fl.command.collapse" : "fl.command.expand");
        edit = new DocumentUndoableEdit(this, this.bndl.getString(nameKey));

        // All groups share one edit so the whole change undoes in one step. The hoisted group is
        // never collapsed or expanded.
        Iterator i = vertexKeys.iterator();
        while (i.hasNext())
        {
            ElementId id = (ElementId) i.next();
            try
            {
                Vertex node;
                if ((node = getGroupNode(id)) != null && !id.equals(hoistKey) && graph.isCollapsed(node) != collapse)
                {
                    graph.setCollapsed(node, collapse, scheduleMode, edit);
                    modified = true;
                }
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }

        // Nothing is posted when no group changed state, which keeps empty edits out of the undo
        // history.
        if (!modified)
        {
            return;
        }

        // The callback is attached before end() so it is part of the posted edit.
        edit.setCallback(new GroupsChangedNotifier(this));
        edit.end();
        postUndoableEdit(edit);
        requestLayoutKeepSelection(true);
        edit.fireEvent();
    }

    public final void expandSelectedGroups(final boolean scheduleMode)
    {
        this.applyCollapseToSelection(false, scheduleMode);
    }

    public final void collapseSelectedGroups(final boolean scheduleMode)
    {
        this.applyCollapseToSelection(true, scheduleMode);
    }

    public final boolean hasSelectedGroupWithState(final boolean collapsed)
    {
        // True as soon as one selected group is in the requested state. Non-group ids are ignored.
        boolean status = false;

        Iterator i = selection.iterator();
        while (i.hasNext())
        {
            ElementId id = (ElementId) i.next();
            try
            {
                Vertex node;
                if ((node = getGroupNode(id)) != null)
                {
                    if (graph.isCollapsed(node) == collapsed)
                    {
                        status = true;
                        break;
                    }
                }
            }
            catch (GraphException e)
            {
                e.printStackTrace();
            }
        }

        return status;
    }

    public final void applyModifierFlags(final int flags)
    {
        // Deletion is told whether the Meta modifier bit is set in flags.
        this.deleteSelectionIfFocused((flags & InputEvent.META_MASK) != 0);
    }
}
