package com.lannetia.app;

import com.lorrerel.Identifier;
import com.lorrerel.MiscUtils;
import com.lorrerel.ReadException;
import com.lorrerel.app.AbstractDocument;
import com.lorrerel.graph.Edge;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AppContext;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import unnamed.AppEvent;
import unnamed.AppEventManager;
import unnamed.Bias;
import unnamed.CanvasView;
import unnamed.Orientation;
import unnamed.SymbolManager;
import unnamed.TaskShape;
import unnamed.XmlUtils;

/**
 * Document backed by a DecisionGraph, together with its selection, layout requests, entity-class
 * domains and pending undo edits. Layout state is read and changed on the event dispatch thread.
 */
public class FLDocument
    extends AbstractDocument

{

    private String canvasMode = "graph";

    
    private static final Color BACKGROUND_COLOR;
    
    private static DomainManager DOMAIN_MANAGER_TEMPLATE;
    private static SymbolManager SYMBOL_MANAGER_TEMPLATE;

    DecisionGraph graph;
    private Orientation orientation;
    private DomainManager domainManager;
    private SymbolManager symbolManager;
    private ElementId hoistKey;
    private UUID documentUUID;
    private UUID loadedDocumentUUID;

    
    Set selection;
    private Set selectionBeforeLayout;
    private Set selectionAfterLayout;
    
    Set incrementalAdded;
    Set incrementalRemoved;
    boolean needsLayout;
    boolean layoutShouldAnimate;
    Vector pendingUndoableEdits;
    boolean hoistingInProgress;

    private boolean keepCopysetOnLayout;
    private boolean ownCopysetOnLayout;

    ResourceBundle bndl = FLRes.INSTANCE.bundle;

    private HashMap inspectorSettings = new HashMap();

    private boolean displayLocked;
    private boolean deferredUpdate;
    private Vector deferredOpenRuunables =  new Vector();
    
    private HashMap mCachedDisplayObjects = new HashMap();

    public static final ColorRGB GENERIC_ENTITY_CLASS_COLOR;

    /**
     * Starts at 0 (full layout), so the first full layout does not count as following a partial
     * one.
     */
    private int lastLayoutMode = 0;
	
	/**
	 * Builds the built-in domains into the static templates. Each class gets a fixed UUID rather
	 * than a random one, so the same built-in class has the same id on every run. Domain names
	 * come from the resource bundle, and a missing key throws MissingResourceException. The symbol
	 * manager is left empty.
	 */
	private static void initDomainTemplates()
	{
		ResourceBundle bundle = FLRes.INSTANCE.bundle;
		
		DomainManager domainManager = new DomainManager();
		SymbolManager symbolManager = new SymbolManager();
		
		{
			EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.domain.general"), true);
			{
				// Reads GENERIC_ENTITY_CLASS_COLOR, so that static must already be assigned when
				// this runs; otherwise the generic class gets a null color.
				EntityClass entityClass = new EntityClass(UUID.fromString("cf3b2595-f1eb-39fa-9809-078a5fd682f3"), FLDocument.GENERIC_ENTITY_CLASS_COLOR, Symbol.NONE, 1.0, false, false, null, "com.lannetia.class.generic");
	            entityClass.setStyle("default", null);
	            domain.addEntityClass(entityClass, null);
	        }
			{
				EntityClass entityClass = new EntityClass(UUID.fromString("1965f3ae-2cf9-3d91-b6ee-78e9aa10bbff"), new ColorRGB(1.0, 1.0, 0.0), Symbol.NONE, 1.0, false, false, null, "com.lannetia.class.note");
	            domain.addEntityClass(entityClass, null);
	        }
	        domainManager.addDomain(domain, null);
		}
		
		{
			EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.domain.effects.based"), true);
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("449b3c66-cda0-34fd-8366-a6542df979ae"), new ColorRGB(0.2, 1.0, 0.2), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.goal");
   	            entityClass.setStyle("preview", null);
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("37700c38-6dfd-3458-a9f9-fb6eed52460f"), new ColorRGB(0.8, 1.0, 0.8), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.intermediate");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("61ddaec5-3461-313a-9f99-d8f1326c7c19"), new ColorRGB(0.6, 0.6, 1.0), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.precondition");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("848bf04e-8fc5-3f36-941d-7098c6629e1c"), new ColorRGB(1.0, 0.9, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.action");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("e6af08b4-84d2-309e-9e85-a8bb89ff216d"), new ColorRGB(0.9, 0.5, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.undesirable");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("0771e1fe-d6bc-3252-b9d4-6804c3c190ff"), new ColorRGB(0.5, 0.8, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.desirable");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        domainManager.addDomain(domain, null);
   	    }
   	    
   	    {
   	        EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.conflict.resolution"), true);
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("70f7a918-0d6c-42cc-b127-766549ed3e83"), new ColorRGB(1.0, 0.4, 0.8), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.want");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("66f893a7-bab9-4504-b441-b7f3f036890a"), new ColorRGB(1.0, 0.8, 0.2), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.need");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("b34dd706-6cf6-4bb2-9a12-3405def7975c"), new ColorRGB(0.2, 1.0, 0.2), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.common.objective");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("3ca89842-5d8f-4775-a3df-07e9e5ce95d1"), new ColorRGB(1.0, 0.0, 0.0), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.conflict");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("01038a79-10e8-4e27-8b39-fcf306de2cbd"), new ColorRGB(0.4, 0.4, 1.0), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.solution");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        domainManager.addDomain(domain, null);
   	    }
   	    
   	    {
   	        EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.prerequisite.tree"), true);
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("e278cb2e-c25e-4b66-b1c8-3a8be1540cc9"), new ColorRGB(0.4, 0.9, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.objective");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("b864d1de-9444-4150-919a-bfcb5d5dc986"), new ColorRGB(0.9, 0.2, 0.2), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.overcome");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("89d3fa17-c73f-4e59-ad04-e8189a23b96d"), new ColorRGB(0.7, 0.7, 1.0), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.milestone");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        domainManager.addDomain(domain, null);
   	    }
   	    
   	    {
   	        EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.domain.evidence.based"), true);
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("ca516851-b9bd-36de-9ef3-1e9e2afdc698"), new ColorRGB(1.0, 0.5, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.proposition");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("099c4d7a-182c-33ce-9331-756ccef02554"), new ColorRGB(1.0, 1.0, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.indicator");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("8e8c5fb0-2959-354f-aa61-13502e33ec56"), new ColorRGB(0.5, 1.0, 0.5), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.event");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        {
   	            EntityClass entityClass = new EntityClass(UUID.fromString("981ad858-2114-3917-9c66-347131681db2"), new ColorRGB(0.8, 0.8, 1.0), Symbol.NONE, 1.0, false, true, null, "com.lannetia.class.knowledge");
   	            domain.addEntityClass(entityClass, null);
   	        }
   	        domainManager.addDomain(domain, null);
   	    }
		
		DOMAIN_MANAGER_TEMPLATE = domainManager;
		SYMBOL_MANAGER_TEMPLATE = symbolManager;
	}
	
	/**
	 * Uses the array for input and output: slot 0 holds the DomainManager and slot 1 the
	 * SymbolManager. Both slots are replaced only when the file exists and its majorVersion is 2
	 * to 4. A missing file, a rejected version or any parse error leaves the passed-in managers in
	 * place, because every exception is caught and printed here.
	 */
	private void loadDomainsFile(Object[] pDomainsFileVars)
    {
        DomainManager domainManager = (DomainManager)pDomainsFileVars[0];
        SymbolManager symbolManager = (SymbolManager)pDomainsFileVars[1];
        try
        {
            String path = AppContext.getInstance().getDataDirectory() + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
            File file = new File(path);
            if (file.exists())
            {
                Document document = XmlUtils.parseFile(file);
                Element element = document.getDocumentElement();
                // A missing majorVersion attribute reads as Integer.MAX_VALUE, so the file is
                // rejected as too new rather than treated as old.
                int majorVersion = (Integer)XmlUtils.readAttributeObject(element, "majorVersion", Integer.MAX_VALUE);
                if (majorVersion <= 4)
                {
                    if (majorVersion >= 2)
                    {
                        Element domainsElement = XmlUtils.getFirstChildElement(element, "domains");
                        if (domainsElement != null)
                        {
                            Element symbolsElement = XmlUtils.getFirstChildElement(element, "symbols");
                            if (symbolsElement != null)
                            {
                                symbolManager = new SymbolManager(symbolsElement, symbolManager);
                            }
                            domainManager = new DomainManager(domainsElement, domainManager);

                            // Runs after both managers are rebuilt, so sources are looked up in
                            // the symbol manager read from this file.
                            Iterator iterator = domainManager.getEntityClasses().iterator();
                            while (iterator.hasNext())
                            {
                                EntityClass entityClass = (EntityClass)iterator.next();
                                Symbol symbol = entityClass.getSymbol();
                                // Resolve symbols that were read without their source
                                if (symbol != null && symbol.getSource() == null)
                                {
                                    symbol.setSource(symbolManager.findSource(symbol.getIdCode()));
                                }
                            }
                        }
                        // If there is no domains element, the same objects are written back, so
                        // the result equals the input.
                        pDomainsFileVars[0] = domainManager;
                        pDomainsFileVars[1] = symbolManager;
                    }
                    else
                        throw new ReadException(bndl.getString("fl.error.file.format.too.old"));
                }
                else
                    throw new ReadException(bndl.getString("fl.error.file.format.too.new"));
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Runs in insertion order, then empties the queue. A runnable must not add to the queue while
     * it runs, because the Vector iterator is fail-fast. If one throws, the clear is skipped and
     * the whole queue stays, including runnables already run.
     */
    public final void runDeferredOpens()
	{
		Iterator it = deferredOpenRuunables.iterator();
		while (it.hasNext())
		{
			Runnable runnable = (Runnable) it.next();
			runnable.run();
		}
		deferredOpenRuunables.clear();
	}

	public final void setCanvasMode(String pCanvasMode) {canvasMode = pCanvasMode;}
	public final String getCanvasMode() {return canvasMode;}

	/**
	 * A later put with the same key replaces the earlier object. A lookup of an unknown key
	 * returns null.
	 */
	public final void cacheDisplayObject(String pKey, Object pObject)
    {
        mCachedDisplayObjects.put(pKey, pObject);
    }

    public final Object getCachedDisplayObject(String pKey)
    {
        return mCachedDisplayObjects.get(pKey);
    }

    private static Orientation getLayoutOrientationState()
    {
        return (Orientation)DocumentDefaults.ORIENTATION.getValue();
    }

    private static Bias getLayoutSettingsState()
    {
        return (Bias)DocumentDefaults.BIAS.getValue();
    }

    /**
     * Returns the live map, so callers' changes become document state.
     */
    public final HashMap getInspectorSettings()
    {
        return inspectorSettings;
    }

    @Override
    public final boolean isModified()
    {
        FLDocument document = this;
        if(document.getUndoManager().hasUnsavedChanges())
            return true;
        else
            return false;
    }

    /**
     * Created lazily on first request and then kept for the life of this object.
     */
    public final UUID getDocumentUUID()
    {
        if(documentUUID == null)
            documentUUID = UUID.randomUUID();
        return documentUUID;
    }

    public final UUID getLoadedDocumentUUID()
    {
        return loadedDocumentUUID;
    }

    public final void clearLoadedDocumentUUID()
    {
        loadedDocumentUUID = null;
    }

    public final DecisionGraph getGraph()
    {
        return graph;
    }

    public static Color getBackgroundColor()
    {
        return BACKGROUND_COLOR;
    }

    public final CanvasView getViewLayout()
    {
        return ((DocumentTab)getView()).getViewSettings();
    }

    public final double getZoom()
    {
        return getViewLayout().getZoom();
    }

    public final void setZoom(double pValue)
    {
        getViewLayout().setZoom(pValue);
    }

    public final DomainManager getDomainManager()
    {
        return domainManager;
    }

    public final SymbolManager getSymbolManager()
    {
        return symbolManager;
    }

    public final void enableKeepCopysetOnLayout(boolean flag)
    {
        keepCopysetOnLayout = true;
    }

    public final void enableOwnCopysetOnLayout(boolean flag)
    {
        ownCopysetOnLayout = true;
    }

    /**
     * Only the first call before a layout takes effect, because performLayout resets the snapshot
     * to null. Several queued requests therefore compare against the selection before the earliest
     * one. The copy keeps later selection changes out of the snapshot.
     */
    public final void cacheSelectionBeforeLayout()
    {
        if(selectionBeforeLayout == null)
            selectionBeforeLayout = new HashSet(selection);
    }

    // Mode 0: normal layout, 1: partial layout, 2: layout while the display is locked
    private void performLayout(int pPartialLayoutMode)
    {
        // Posted before anything changes, so listeners still see the pre-layout state.
        AppEventManager.getInstance().post(new AppEvent("WILL_LAYOUT", this));
        // True only when a full layout follows a partial or locked one. For example,
        // lastLayoutMode 1 and mode 0 give true. It forces a selection event even when the
        // selection is unchanged.
        boolean revealTask = (pPartialLayoutMode == 0) && (lastLayoutMode != 0);
        // Mode 2 skips the marker pass and the view layout because the display is locked.
        if(pPartialLayoutMode != 2)
        {
            Iterator iterator = graph.getElements().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                GraphElement element = (GraphElement)iterator.next();
                ElementId markerForElement = element.getKey();
                try
                {
                    // A failure is logged per element, so one bad element does not stop the rest.
                    boolean startMarkerOn = isStartMarkerOn(markerForElement);
                    AbstractShape shape = getViewLayout().getShape((Identifier)markerForElement);
                    if(shape instanceof TaskShape)
                        ((TaskShape)shape).setStartMarkerOn(startMarkerOn);
                }
                catch(Exception exception)
                {
                    System.out.println("Bad: " + markerForElement);
                }
            } while(true);
        }
        if(!keepCopysetOnLayout)
        {
            FLApplication.getInstance().closeActiveDocument();
        }
        // One-shot flag: it is cleared by every layout.
        keepCopysetOnLayout = false;
        // Without a requested selectionAfterLayout, the selection ends up empty.
        selection.clear();
        if(selectionAfterLayout != null)
            selection.addAll(selectionAfterLayout);
        selectionAfterLayout = null;
        if(pPartialLayoutMode != 2)
        {
            ((DocumentTab)getView()).layout(layoutShouldAnimate, pPartialLayoutMode);
            layoutShouldAnimate = false;
            DocumentView documentView = (DocumentView)((DocumentTab)getView()).getDocumentView();
            assert documentView != null;
            // Drops selected elements that the view no longer displays.
            selection.retainAll(documentView.getGraphView().getDisplayedElements());
        } else
        {
            // With the display locked, the selection is trimmed to elements under the hoisted
            // group, or under the top level when nothing is hoisted. A lookup failure is
            // swallowed, so only elements collected before it are kept.
            HashSet elementsInHoistedGroup = new HashSet();
            try
            {
                collectHoistedElements(hoistKey != null ? ((Iterable) (graph.getChildren(getGraphNode((Identifier)hoistKey)))) : ((Iterable) (graph.getTopLevelVertices())), elementsInHoistedGroup);
            }
            catch(Exception exception1) { }
            selection.retainAll(elementsInHoistedGroup);
        }
        // One-shot like keepCopysetOnLayout, and cleared once applied.
        if(ownCopysetOnLayout)
        {
            if(FLApplication.getInstance().getActiveDocument() == this)
                takeCopysetOwnership();
            ((DocumentView)((DocumentTab)getView()).getDocumentView()).setOwnsCopyset(true);
            ownCopysetOnLayout = false;
        }
        if(revealTask || !MiscUtils.areEqual(selectionBeforeLayout, selection))
            fireSelectionChanged();
        // Only a full layout clears deferredUpdate and posts DID_LAYOUT.
        if(pPartialLayoutMode == 0)
        {
            deferredUpdate = false;
            AppEventManager.getInstance().post(new AppEvent("DID_LAYOUT", this));
        }
        setRenderWithFindShading(false);
        // Stays true after partial or locked layouts, so a later full layout still runs.
        needsLayout = pPartialLayoutMode != 0;
        incrementalAdded = null;
        incrementalRemoved = null;
        hoistingInProgress = false;
        selectionBeforeLayout = null;
        finishLayout();
        // The tree check applies only to the two radial orientations. "GraphNotTree" takes
        // precedence over "GroupNotTree". Warning slot 0 is cleared in every other case.
        if(orientation.equals(Orientation.INNER_TO_OUTER) || orientation.equals(Orientation.OUTER_TO_INNER))
        {
            HashMap result = graph.checkTreeStructure(orientation.equals(Orientation.OUTER_TO_INNER));
            if(Boolean.TRUE.equals(result.get("GraphNotTree")))
                ((DocumentTab)getView()).showWarning("fl.warning.graph.not.a.tree", 0, false);
            else
            if(Boolean.TRUE.equals(result.get("GroupNotTree")))
                ((DocumentTab)getView()).showWarning("fl.warning.group.not.a.tree", 0, false);
            else
                ((DocumentTab)getView()).clearWarning(0);
        } else
        {
            ((DocumentTab)getView()).clearWarning(0);
        }
        // Remembered so the next call can compute revealTask.
        lastLayoutMode = pPartialLayoutMode;
    }

    /**
     * Layout runs only on the event dispatch thread. From any other thread, the work is handed off
     * with invokeLater and happens later.
     */
    public final void layoutIfNeeded()
    {
        if(needsLayout)
            if(SwingUtilities.isEventDispatchThread())
                performLayout(0);
            else
                SwingUtilities.invokeLater(new RefreshDocumentRunnable(this));
    }

    public final void layoutIfNeededWithoutAnimation(boolean flag)
    {
        if(needsLayout)
        {
            // Cleared before the hand-off, so the deferred layout also runs without animation.
            layoutShouldAnimate = false;
            if(SwingUtilities.isEventDispatchThread())
                performLayout(0);
            else
                SwingUtilities.invokeLater(new RepaintDocumentRunnable(this));
        }
    }

    /**
     * Does nothing unless a layout is pending. The selection defaults to the current one, so a
     * partial layout keeps it unless a request already set another.
     */
    public final void requestPartialLayout()
    {
        if(needsLayout)
        {
            layoutShouldAnimate = false;
            cacheSelectionBeforeLayout();
            if(selectionAfterLayout == null)
                selectionAfterLayout = new HashSet(selection);
            if(SwingUtilities.isEventDispatchThread())
                performLayout(1);
            else
                SwingUtilities.invokeLater(new FirstModeRunnable(this));
        }
    }

    /**
     * The animation flag is OR'ed, so once any request asks for animation it stays set until a
     * layout clears it. The last request's selection wins, and null means an empty selection after
     * layout.
     */
    public final void requestLayout(boolean pAnimate, Set pSelectionAfterLayout)
    {
        needsLayout = true;
        layoutShouldAnimate |= pAnimate;
        selectionAfterLayout = pSelectionAfterLayout;
        if(displayLocked)
        {
            if(SwingUtilities.isEventDispatchThread())
                performLayout(2);
            else
                try
                {
                    // Blocks the caller until the locked-mode layout finishes. Any exception,
                    // including interruption, is ignored.
                    SwingUtilities.invokeAndWait(new SecondModeRunnable(this));
                }
                catch(Exception exception) { }
        } else
        {
            // Unlocked requests only announce the need. The layout itself waits for layoutIfNeeded
            // or a similar call.
            AppEventManager.getInstance().post(new AppEvent("NEED_LAYOUT", this));
        }
    }

    public final void requestLayoutKeepSelection(boolean pAnimate)
    {
        requestLayout(true, new HashSet(getSelection()));
    }

    public final boolean isLayoutNeeded()
    {
        // Caller must be on the event dispatch thread; this is checked only when assertions are
        // enabled.
        assert SwingUtilities.isEventDispatchThread();
        return needsLayout;
    }

    /**
     * Adds each vertex and its in and out edges, and recurses into expanded groups only, so
     * children of collapsed groups stay out. Every item must be a Vertex, or the cast throws. The
     * set removes duplicates of edges shared by two collected vertices.
     */
    private void collectHoistedElements(Iterable graphElements, HashSet elementsInHoistedGroup) throws GraphException
    {
        for(Iterator vertexItr = graphElements.iterator(); vertexItr.hasNext();)
        {
            Vertex graphNode = (Vertex)vertexItr.next();
            elementsInHoistedGroup.add(graphNode.getKey());
            Edge edge;
            for(Iterator edgeItr = graph.getInEdges(graphNode).iterator(); edgeItr.hasNext(); elementsInHoistedGroup.add(edge.getKey()))
                edge = (Edge)edgeItr.next();

            for(Iterator edgeItr = graph.getOutEdges(graphNode).iterator(); edgeItr.hasNext(); elementsInHoistedGroup.add(edge.getKey()))
                edge = (Edge)edgeItr.next();

            if(graph.isGroup(graphNode) && !graph.isCollapsed(graphNode))
                collectHoistedElements(graph.getChildren(graphNode), elementsInHoistedGroup);
        }

    }

    /**
     * While the display is locked, this only marks deferredUpdate. Without a document view it does
     * nothing.
     */
    private void addToSelection(Identifier element)
    {
        if(displayLocked)
        {
            deferredUpdate = true;
            return;
        }
        DocumentView documentView = (DocumentView)((DocumentTab)getView()).getDocumentView();
        if(documentView != null)
            documentView.getGraphView().updateElement(element);
    }

    /**
     * Same locked-display rule as addToSelection, but it updates every element.
     */
    public final void refreshDisplay()
    {
        if(displayLocked)
        {
            deferredUpdate = true;
            return;
        }
        DocumentView documentView = (DocumentView)((DocumentTab)getView()).getDocumentView();
        if(documentView != null)
            documentView.getGraphView().updateAll();
    }

    /**
     * A CompoundEdit must be ended before posting. While pendingUndoableEdits is non-null, edits
     * are collected there in order instead of reaching the undo manager. This document is the
     * event source.
     */
    public final void postUndoableEdit(UndoableEdit pEdit)
    {
        assert !((pEdit instanceof CompoundEdit) && ((CompoundEdit)pEdit).isInProgress()) : "Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress();
        if(pendingUndoableEdits != null)
            pendingUndoableEdits.add(pEdit);
        else
            getUndoManager().undoableEditHappened(new UndoableEditEvent(this, pEdit));
    }

    /**
     * Same batching as postUndoableEdit, but the caller chooses the event source.
     */
    public final void postUndoableEditFrom(Object source, UndoableEdit edit)
    {
        assert !((CompoundEdit)edit).isInProgress() : "Be sure to call edit.end() first. \npEdit of " + edit.getClass() + " inProgress=" + ((CompoundEdit)edit).isInProgress();
        if(pendingUndoableEdits != null)
            pendingUndoableEdits.add(edit);
        else
            getUndoManager().undoableEditHappened(new UndoableEditEvent(source, edit));
    }

    public final Edge getGraphEdge(Identifier element)
    {
        return graph.getEdge(MiscUtils.unwrapGraphNode(element));
    }

    public final Vertex getGraphNode(Identifier element)
    {
        return graph.getVertex(MiscUtils.unwrapGraphNode(element));
    }

    public final Vertex getGroupNode(Identifier element)
    {
        return graph.getGroup(MiscUtils.unwrapGraphNode(element));
    }

    private Vertex findNodeFor(Identifier element)
    {
        return graph.findVertex(MiscUtils.unwrapGraphNode(element));
    }

    public final GraphElement getGraphElement(Identifier element)
    {
        return graph.getElement(MiscUtils.unwrapGraphNode(element));
    }

    private Vertex findGroupFor(Identifier element)
    {
        return graph.findGroup(MiscUtils.unwrapGraphNode(element));
    }

    public final boolean hasGraphEdge(Identifier element)
    {
        return getGraphEdge(element) != null;
    }

    /**
     * True only when the edge exists and the graph reports it drawable.
     */
    public final boolean hasDrawableEdge(Identifier elem)
    {
        Edge edge = getGraphEdge(elem);
        return edge != null && graph.isDrawable(edge);
    }

    public final boolean hasNode(Identifier element)
    {
        return getGraphNode(element) != null;
    }

    public final boolean hasGroup(Identifier element)
    {
        return getGroupNode(element) != null;
    }

    public final boolean hasNodeFor(Identifier element)
    {
        return findNodeFor(element) != null;
    }

    public final boolean hasGroupFor(Identifier element)
    {
        return findGroupFor(element) != null;
    }
	
}
