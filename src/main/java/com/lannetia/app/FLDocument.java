/*
 * Holds one decision-graph document: the DecisionGraph model, its domain and symbol managers, the
 * current selection, and the display, chart, print and document-info settings, and routes user
 * edits through them. Most mutators follow one sequence: snapshot the selection with
 * cacheSelectionBeforeLayout, build a DocumentUndoableEdit, let the graph or a manager record into
 * it, end it, post it through postUndoableEdit, request a layout, then fire the edit's event.
 * Layout and selection notices are debounced through the NotificationCenter observers that
 * initModels installs. Saving goes through buildXmlDocument and writeDocument; reading goes
 * through readDocument, which migrates and version-checks the file and then calls initModels again
 * with the loaded models.
 */
package com.lannetia.app;

import com.lorrerel.PluginMarker;
import com.lorrerel.app.DocumentModel;
import com.lorrerel.app.Document2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.print.PaperFormat;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList$SetElementEdit;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.app.scripting.ScriptingManager;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lorrerel.CharSequences;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.Identifier;
import com.lorrerel.Key;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.ObjectKey;
import com.lorrerel.ReadException;
import com.lorrerel.AttributeSet2;
import com.lorrerel.app.TextUtils;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Exporter;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphLookupException;
import com.lorrerel.graph.GraphModelException;
import com.lorrerel.graph.GraphVersionException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.HtmlEditorKit;
import com.lorrerel.ui.IconMenuItem;
import lombok.SneakyThrows;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JPopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.xml.parsers.ParserConfigurationException;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Bias;
import unnamed.DelayedNotifier;
import unnamed.DirtyFlags;
import unnamed.FontSpec2;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.Orientation;
import unnamed.SymbolManager;
import unnamed.Annotations;
import unnamed.BadJunctorException;
import unnamed.CanvasView;
import unnamed.ChartCanvas;
import unnamed.ColorSwatchIcon;
import unnamed.ConfigSource;
import unnamed.GraphNodeShape2;
import unnamed.GraphNodeShape;
import unnamed.InspectorBase;
import unnamed.NamedCompoundEdit;
import unnamed.MigrationSequence;
import unnamed.NotConnectableException;
import unnamed.Notification;
import unnamed.Point2;
import unnamed.Rect2i;
import unnamed.TaskShape;
import unnamed.XmlUtils;

/**
 * The document for a decision graph. Holds the DecisionGraph model, the current
 * selection, and the document's display, chart and print settings.
 */
public class FLDocument extends DocumentModel {
    // Document notifications
    public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
    /**
     * Posted by selectionChangedObserver, the DelayedNotifier set up in initModels, once
     * SELECTION_CHANGED notices have settled for the current delay. That delay is 0.1 seconds
     * normally and 0.5 seconds between beginMultiSelect and endMultiSelect. The
     * DocumentLayoutListener registered in initModels listens for it.
     */
    public static final String SELECTION_STABILIZED = "SELECTION_STABILIZED";
    /**
     * Posted at the very start of performLayout, before shapes or the selection are touched. Its
     * counterpart DID_LAYOUT is posted only by a full layout (mode 0), not by a partial or locked
     * one.
     */
    public static final String WILL_LAYOUT = "WILL_LAYOUT";
    public static final String DID_LAYOUT = "DID_LAYOUT";
    public static final String NOTE_CHANGED = "NOTE_CHANGED";
    public static final String TITLE_CHANGED = "TITLE_CHANGED";
    public static final String SYMBOL_CHANGED = "SYMBOL_CHANGED";
    public static final String CUSTOM_SYMBOLS_CHANGED = "CUSTOM_SYMBOLS_CHANGED";
    /**
     * Posted by requestLayout when the display is not locked, and dispatched by unlockDisplay when
     * a layout is still pending. needLayoutObserver turns a burst of these into a single DO_LAYOUT
     * after NEED_LAYOUT_SETTLE_TIME seconds.
     */
    public static final String NEED_LAYOUT = "NEED_LAYOUT";
    /**
     * The notice that actually triggers the layout; initModels registers a DocumentEventHandler
     * for it on this document.
     */
    public static final String DO_LAYOUT = "DO_LAYOUT";
    public static final String CLASS_CHANGED = "CLASS_CHANGED";
    public static final String ENTITY_CLASS_CHANGED = "ENTITY_CLASS_CHANGED";
    public static final String CONFIDENCE_CHANGED = "CONFIDENCE_CHANGED";
    public static final String EDGE_WEIGHT_CHANGED = "EDGE_WEIGHT_CHANGED";
    public static final String EDGE_ANNOTATION_CHANGED = "EDGE_ANNOTATION_CHANGED";
    public static final String OPERATOR_CHANGED = "OPERATOR_CHANGED";
    public static final String HEADERS_FOOTERS_CHANGED = "HEADERS_FOOTERS_CHANGED";
    public static final String ELEMENTS_CHANGED = "ELEMENTS_CHANGED";
    public static final String COLOR_CHANGED = "COLOR_CHANGED";
    public static final String HOIST_CHANGED = "HOIST_CHANGED";
    public static final String PROJECT_MANAGEMENT_CHANGED = "PROJECT_MANAGEMENT_CHANGED";
    public static final String GROUPS_CHANGED = "GROUPS_CHANGED";
    public static final String ENTITY_ID_CHANGED = "ENTITY_ID_CHANGED";
    public static final String DOCUMENT_INFO_CHANGED = "DOCUMENT_INFO_CHANGED";
    public static final String USER_DEFINED_ATTRIBUTE_CHANGED = "USER_DEFINED_ATTRIBUTE_CHANGED";
    public static final String NOTE_DEFAULT_FONT_CHANGED = "NOTE_DEFAULT_FONT_CHANGED";
    public static final String CHART_COLUMNS_CHANGED = "CHART_COLUMNS_CHANGED";

    /**
     * The two values canvasMode takes. readDocument queues a ViewportUpdateRunnable whenever the
     * saved mode is anything other than graph, so the chart mode is restored after the view
     * exists.
     */
    public static final String GRAPH_MODE = "graph";
    public static final String CHART_MODE = "chart";

    // Document display constants
    private static final Color BACKGROUND_COLOR = ColorRGB.WHITE.darken(0.1).toAwtColor();
    /**
     * Seconds of quiet before SELECTION_CHANGED is reposted as SELECTION_STABILIZED.
     * beginMultiSelect and endMultiSelect set the delay with the literals 0.5 and 0.1, which equal
     * the two constants here.
     */
    private static final double SELECTION_STABILZATION_TIME = 0.1;
    private static final double SELECTION_STABLIZATION_TIME_MULTISELECT = 0.5;
    /**
     * Seconds NEED_LAYOUT must stay quiet before DO_LAYOUT is posted. Package-visible.
     */
    static final double NEED_LAYOUT_SETTLE_TIME = 0.2;

    /**
     * Template managers built by initDomainTemplates in the static initializer, and built again
     * after saveDomainDefaults and resetDomainDefaults. The constructor and readDocument create
     * each document's managers from these templates.
     */
    private static DomainManager DOMAIN_MANAGER_TEMPLATE;
    private static SymbolManager SYMBOL_MANAGER_TEMPLATE;

    // Instance vars...
    /** The DecisionGraph containing the data to be displayed by this document */
    DecisionGraph graph;
    private boolean confidenceVisible; // Display edge "confidence" values
    private boolean edgeWeightsVisible; // Display edge "weights" values
    private boolean noteNumbersVisible; // Turn on or off display of note numbers for all notes
    private boolean edgeAnnotationsVisible; // Turn on or off edge annotations text labels for all edges
    private boolean addEntityAsSuccessor; // Turn on or off adding new entities as successors
    private boolean projectManagementVisible; // Turn on or off display of project management data.
    private boolean entityIDVisible; // Turn on or off display of entity ids.
    /**
     * Seeded from Preferences2 in the constructor and overwritten by readDocument. performLayout
     * checks for INNER_TO_OUTER and OUTER_TO_INNER to warn when the graph is not a tree.
     */
    private Orientation orientation; // Layout orientation
    private Bias bias; // bias direction
    private DomainManager domainManager;
    /**
     * Turn on or off display of annotations in browser.
     */
    private boolean annotationToBrowse;

    /**
     * Null until the preferences name a paper orientation, until a file supplies print settings,
     * or until getPrintPrefs builds a format from a PrinterJob.
     */
    private PaperFormat mPrintPrefs;
    /**
     * Three slots indexed by HEADER_FOOTER_LEFT, MIDDLE and RIGHT. The constructor replaces these
     * arrays from the preferences and readDocument replaces them from the file, so the initial
     * empty strings apply only until then.
     */
    String[] footers = {"", "", ""}; // Array of Strings - Object model of printable footer. 3 parts, left, middle,
    // right.
    String[] headers = {"", "", ""}; // Array of Strings - Object model of printable header. 3 parts, left, middle,
    // right.
    private boolean printShowSelectionHalo = true;
    private boolean printSaveInk = false;

    // Document Info..
    private String author = ""; // Author of this document
    private String title = ""; // Title of this document
    private String keywords = ""; // Keywords of this document
    private String comments = ""; // Notes on this document
    private SymbolManager symbolManager; // Custom symbol manager
    /**
     * Scale factor for entity titles. readDocument clamps it to the range 1 to 4
     * (MIN_ENTITY_TITLE_WIDTH to MAX_ENTITY_TITLE_WIDTH), and buildXmlDocument writes it only when
     * it is not exactly 1.
     */
    private double entityTitleWidth = 1;
    private FontSpec2 entityTitleFont = TaskShape.getDefaultStartStyle();
    private FontSpec2 entityClassFont = TaskShape.getDefaultFinishStyle();
    private FontSpec2 groupTitleFont = GraphNodeShape2.getDefaultLabelStyle();
    private FontSpec2 defaultNoteFont = GraphNodeShape.getDefaultFontSpec();
    // Hoisting
    private ElementId hoistKey; // Key to the hoisted entity.

    // Uniquely identifies this document
    private UUID documentUUID;

    // Chart View settings
    private int chartTitleColumnWidth = 104;
    private int chartClassColumnWidth = 90;
    private int chartResourceColumnWidth = 60;
    /**
     * Either GRAPH_MODE or CHART_MODE. It is saved in canvasSettings and restored through a
     * deferred ViewportUpdateRunnable.
     */
    private String canvasMode = FLDocument.GRAPH_MODE;

    // Chart column visibility flags
    private boolean chartClassVisible = true;
    private boolean chartStartDateVisible = true;
    private boolean chartEndDateVisible = true;
    private boolean chartEffortVisible = true;
    private boolean chartCompletionVisible = true;
    private boolean chartResourceVisible = true;

    /**
     * The UUID the file carried when it was read. It is kept even when documentUUID was
     * regenerated, and it is null for a new document or for a file that had no UUID.
     */
    private UUID loadedDocumentUUID;
    /**
     * The mutable set of selected ElementIds. Outside callers only see immutableSelection. Entries
     * can go stale after edits, so notifySelectionChanged marks the set for validateSelection to
     * clean.
     */
    Set selection; // The current selection
    /**
     * A live read-only view over selection. initModels rebuilds it each time it replaces the
     * selection set; otherwise the view would keep showing the old set.
     */
    private Set immutableSelection; // Immutable version of the (mutable) selection

    /**
     * Snapshot taken by cacheSelectionBeforeLayout before an edit. performLayout compares it with
     * the selection after layout to decide whether to notify, then sets it back to null. Only the
     * first call between two layouts takes the snapshot.
     */
    private Set selectionBeforeLayout;
    /**
     * The selection performLayout installs after laying out. Null means the selection is cleared
     * and left empty.
     */
    private Set selectionAfterLayout;

    /**
     * Filled by setIncrementalChanges and set back to null by performLayout. isIncrementalAdded
     * answers from this set.
     */
    Set incrementalAdded;
    Set incrementalRemoved;

    private GraphNavigator selectionModifier;
    /**
     * Set by requestLayout. performLayout clears it only in mode 0, so a partial or locked layout
     * leaves a full layout still pending.
     */
    boolean needsLayout;
    boolean layoutShouldAnimate; // Used to remember whether animation of layout is desired
    private boolean layoutIncremental;
    /**
     * Non-null between beginCompoundEdit and endCompoundEdit. While it is non-null,
     * postUndoableEdit adds each edit here instead of handing it to the undo support.
     */
    Vector pendingUndoableEdits; // Deferred undoable edits
    /**
     * Set after a hoist change or after deleting the hoisted group, and reset by performLayout.
     * isIncrementalLayoutActive returns false while it is set.
     */
    boolean hoistingInProgress; // true while hoisting
    private boolean multiSelectInProgress; // true while multiselecting.
    /**
     * Read by isDimmed: while true, every element outside the selection is drawn dimmed.
     */
    private boolean renderWithFindShading; // true when we're highlighting found nodes
    /**
     * Read and reset by performLayout. paste sets it after a copy (not a cut) into the same
     * document.
     */
    private boolean keepCopysetOnLayout;
    private boolean ownCopysetOnLayout;
    /**
     * The element currently highlighted as a connection target by setConnectTargetKey, or null
     * when there is none.
     */
    private PluginMarker connectTargetKey;
    private EditMonitor monkey;
    /**
     * Non-null only between beginOverlay and commitOverlay or cancelOverlay. isOverlayActive and
     * getEditedElement read it.
     */
    private ElementId overlayEID;
    private String overlayAttributeName;
    /**
     * Replaced in initModels and removed in removeObservers. beginMultiSelect and endMultiSelect
     * change its delay.
     */
    private DelayedNotifier selectionChangedObserver; // Reposts SELECTION_CHANGED as SELECTION_STABILIZED once it settles
    private Observer selectionStabilizedObserver; // Listens for SELECTION_STABILIZED
    private DelayedNotifier needLayoutObserver; // Reposts NEED_LAYOUT as DO_LAYOUT once it settles
    private Observer doLayoutObserver; // Listens for DO_LAYOUT
    ResourceBundle bndl = FLRes.INSTANCE.bundle; // Document-local handle to bundle
    private EntityClass defaultEntityClass;
    private EntityClass defaultPreviewEntityClass;
    private String exportPath;
    private String domainPath;
    private HashMap inspectorSettings = new HashMap();
    /**
     * When this is set and dirty, buildXmlDocument writes an extendedDocumentInfo element and
     * installs an ExtendedXmlExporter for the graph's output, then drops these flags after one
     * save.
     */
    DirtyFlags extendedXMLExportSettings;
    /**
     * Set by notifySelectionChanged and cleared by validateSelection, so the stale-entry scan runs
     * only after the selection has changed.
     */
    private boolean selectionNeedsValidation;

    /**
     * While true, refreshElement and refreshDisplay only set deferredUpdate, selection changes
     * skip applyGraphSetting, and requestLayout lays out immediately in mode 2. lockDisplay sets
     * it and unlockDisplay clears it.
     */
    private boolean displayLocked;
    private boolean deferredUpdate; // true if updates were deferred while the display was locked.
    private boolean inScriptedOperate; // true if performing a scripted edit.
    /**
     * Tasks queued by readDocument that need the view: the DeferredOpenRunnable and, for a
     * non-default viewport, a ViewportUpdateRunnable. runDeferredOpens runs them once and empties
     * the list.
     */
    private Vector deferredOpenRuunables = new Vector();

//  Scripting
    private HashMap mCachedDisplayObjects = new HashMap();

//  Document class color
    public static final ColorRGB GENERIC_ENTITY_CLASS_COLOR = ColorRGB.WHITE;

    /**
     * The mode of the previous performLayout call. A full layout that follows a partial or locked
     * one reports a selection change even when the selection is unchanged.
     */
    private int lastLayoutMode = 0;
    private static Edition mEdition = Edition.getInstance();

    static {
        // Static initializers run in text order. This block comes after
        // GENERIC_ENTITY_CLASS_COLOR, which initDomainTemplates reads, and it must finish before
        // any constructor uses the templates.
        initDomainTemplates();
    }

    /**
     * Set by ignoreNextStopRender.
     */
    boolean _ignoreStopRenderWithFindShading;
    /**
     * Added as key and mouse listener on the view only while find shading is on;
     * setRenderWithFindShading adds and removes it.
     */
    DocumentInputListener _stopRenderWithFindShading = new DocumentInputListener(this);

    // METHODS

    /**
     * Initialize a new document.
     */
    public FLDocument(Document2 document) {
        super(document);

        // Managers created from the templates. loadDomainsFile may replace either array slot with
        // managers read from the user's defaults file, which is why initModels reads the slots
        // back after the call instead of using these objects directly.
        Object[] templates = {new DomainManager(DOMAIN_MANAGER_TEMPLATE), new SymbolManager(SYMBOL_MANAGER_TEMPLATE)};
        loadDomainsFile(templates);
        // Installs the graph and managers, creates the selection set and registers the
        // notification observers.
        initModels(new DecisionGraph(), (DomainManager) templates[0], (SymbolManager) templates[1]);

        // Layout orientation and bias start from the application preferences; readDocument
        // overrides both with the file's values.
        orientation = FLDocument.getLayoutOrientationState();
        bias = FLDocument.getLayoutSettingsState();

        // read in the header/footer prefs.
        FLApplication flapp = FLApplication.getInstance();
        // Header, footer and print defaults come from the user preferences node of
        // FLPreferenceData's package. Each missing key falls back to an empty string, true for the
        // halo flag, or false for save-ink.
        Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        headers = new String[] { prefs.get(FLDocument.HEADER_LEFT_ATTR, ""),
                prefs.get(FLDocument.HEADER_MIDDLE_ATTR, ""), prefs.get(FLDocument.HEADER_RIGHT_ATTR, "") };
        flapp = FLApplication.getInstance();
        prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        footers = new String[] { prefs.get(FLDocument.FOOTER_LEFT_ATTR, ""),
                prefs.get(FLDocument.FOOTER_MIDDLE_ATTR, ""), prefs.get(FLDocument.FOOTER_RIGHT_ATTR, "") };

        flapp = FLApplication.getInstance();
        prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        printShowSelectionHalo = prefs.getBoolean(FLDocument.SHOW_SELECTION_HALO, true);
        flapp = FLApplication.getInstance();
        prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        printSaveInk = prefs.getBoolean(FLDocument.SAVE_INK, false);
        flapp = FLApplication.getInstance();
        prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        // Paper settings are taken from the preferences only when an orientation was stored.
        // Otherwise mPrintPrefs stays null until getPrintPrefs builds one from a PrinterJob or a
        // file supplies print settings.
        String orientation_str = prefs.get(FLDocument.PAPER_ORIENTATION_ATTR, null);
        mPrintPrefs = null;
        if (orientation_str != null) {
            mPrintPrefs = new PaperFormat(null, prefs.get(FLDocument.PAPER_NAME_ATTR, null),
                    prefs.get(FLDocument.PAPER_SIZE_ATTR, null), orientation_str,
                    prefs.get(FLDocument.PAPER_MARGINS_ATTR, null));
        }

        selectionModifier = new GraphNavigator(this);
    }

    /**
     * Installs the models and registers the four notification observers. It runs from the
     * constructor and again from readDocument, so each old observer is removed before its
     * replacement is added. Without that removal, the observers of the first call would still hear
     * this document's notices next to the new ones.
     */
    private void initModels(DecisionGraph graph, DomainManager domainManager, SymbolManager symbolManager) {
        // Instantiate/init models here
        this.graph = graph;
        this.domainManager = domainManager;
        this.domainManager.setDocument(this);
        // Looked up by the tags set in initDomainTemplates: the generic class is tagged default
        // and the goal class preview. addDefaultEntity and the other default-class callers use
        // these.
        this.defaultEntityClass = domainManager.getEntityClass("default");
        this.defaultPreviewEntityClass = domainManager.getEntityClass("preview");
        this.symbolManager = symbolManager;
        // A new set on every call, so a file read also discards the previous selection.
        // immutableSelection has to be rebuilt over the new set, or it would keep viewing the
        // discarded one.
        selection = new HashSet();
        immutableSelection = Collections.unmodifiableSet(selection);
        monkey = new EditMonitor(this);
        // Only true here after readDocument has loaded a file that showed entity ids; the graph
        // then gets a change notice for the entity ids.
        if (entityIDVisible) {
            graph.fireChange("entity", null);
        }

        // Register model change receivers/notification debouncers...
        NotificationCenter nc = NotificationCenter.getDefault();

        if (selectionChangedObserver != null) nc.removeObserver(selectionChangedObserver, null, null);
        // Debouncer one: each SELECTION_CHANGED from this document restarts the wait, and after
        // the quiet period SELECTION_STABILIZED is posted.
        selectionChangedObserver =
                new DelayedNotifier(FLDocument.SELECTION_STABILIZED,
                        this,
                        null,
                        FLDocument.SELECTION_STABILZATION_TIME);
        nc.addObserver(selectionChangedObserver, FLDocument.SELECTION_CHANGED, this, false);

        if (selectionStabilizedObserver != null) nc.removeObserver(selectionStabilizedObserver, null, null);
        selectionStabilizedObserver = new DocumentLayoutListener(this);
        nc.addObserver(selectionStabilizedObserver, FLDocument.SELECTION_STABILIZED, this, false);

        if (needLayoutObserver != null) nc.removeObserver(needLayoutObserver, null, null);
        // Debouncer two: a run of NEED_LAYOUT notices from this document becomes one DO_LAYOUT
        // after NEED_LAYOUT_SETTLE_TIME seconds.
        needLayoutObserver = new DelayedNotifier(FLDocument.DO_LAYOUT, this, null, FLDocument.NEED_LAYOUT_SETTLE_TIME);
        nc.addObserver(needLayoutObserver, FLDocument.NEED_LAYOUT, this, false);

        if (doLayoutObserver != null) nc.removeObserver(doLayoutObserver, null, null);
        doLayoutObserver = new DocumentEventHandler(this);
        nc.addObserver(doLayoutObserver, FLDocument.DO_LAYOUT, this, false);
    }

    /**
     * A closed document no longer hears the layout and selection notices still on their way.
     */
    @Override
    public final void destroy() {
        removeObservers();
        super.destroy();
    }

    /**
     * Removes the document's observers from the notification center.
     */
    public final void removeObservers() {
        // Each field is set to null after its observer is removed, so a second call, or a later
        // initModels, finds nothing left to remove.
        NotificationCenter nc = NotificationCenter.getDefault();
        if (selectionChangedObserver != null) {
            nc.removeObserver(selectionChangedObserver, null, null);
            selectionChangedObserver = null;
        }
        if (selectionStabilizedObserver != null) {
            nc.removeObserver(selectionStabilizedObserver, null, null);
            selectionStabilizedObserver = null;
        }
        if (needLayoutObserver != null) {
            nc.removeObserver(needLayoutObserver, null, null);
            needLayoutObserver = null;
        }
        if (doLayoutObserver != null) {
            nc.removeObserver(doLayoutObserver, null, null);
            doLayoutObserver = null;
        }
    }

    // MENU MANAGEMENT
    JPopupMenu groupMenu;
    private Observer groupMenuObserver;

    /**
     * Indexes into headers and footers for setHeader and setFooter.
     */
    public static final int HEADER_FOOTER_LEFT = 0;
    public static final int HEADER_FOOTER_MIDDLE = 1;
    public static final int HEADER_FOOTER_RIGHT = 2;

    /**
     * Bounds for entityTitleWidth. readDocument clamps with the literals 1.0 and 4.0, which equal
     * these two values.
     */
    public static final double MIN_ENTITY_TITLE_WIDTH = 1;
    public static final double MAX_ENTITY_TITLE_WIDTH = 4.0;

    JPopupMenu edgeMenu;
    private Observer edgeMenuObserver;

    private JPopupMenu backEdgeMenu;
    JPopupMenu junctorMenu;
    private Observer junctorMenuObserver;
    JPopupMenu entityMenu;
    private Observer entityMenuObserver;

    /**
     * Version range for files. readDocument and loadDomainsFile refuse a majorVersion above 4 or
     * below 2 using literal numbers rather than these constants, and buildXmlDocument writes 4 and
     * 0.
     */
    private static final int MAJOR_VERSION = 4;
    private static final int MINOR_VERSION = 0;
    private static final int MIN_MAJOR_VERSION = 2;
    private static final int OLD_MAJOR_VERSION = 2;

    public static final String MAJOR_VERSION_ATTR = "majorVersion";

    public static final String MINOR_VERSION_ATTR = "minorVersion";

    /**
     * Root element name, used as a literal by buildXmlDocument.
     */
    private static final String DOCUMENT_TAG = "lanneTia";

    private static final String GRAPH_TYPE = "decisionGraph";

    // Tags and attributes...
    private static final String DOCUMENT_UUID_ATTR = "uuid";

    // Display settings
    private static final String DISPLAY_SETTINGS_TAG = "displaySettings";
    private static final String CONFIDENCE_VISIBLE_ATTR = "confidenceVisible";
    private static final String EDGE_WEIGHTS_VISIBLE_ATTR = "edgeWeightsVisible";
    private static final String EDGE_NOTES_VISIBLE_ATTR = "edgeNotesVisible";
    private static final String NOTE_NUMBERS_VISIBLE_ATTR = "noteNumbersVisible";

    private static final String PROJECT_MANAGEMENT_VISIBLE_ATTR = "projectManagementVisible";
    private static final String ENTITY_ID_VISIBLE_ATTR = "entityIdVisible";
    private static final String ADD_ENTITY_AS_SUCCESSOR_ATTR = "addEntityAsSuccessor";

    private static final String ANNOTATIONS_BROWSE_ATTR = "annotationToBrowse";
    private static final String ORIENTATION_ATTR = "orientation";
    private static final String BIAS_ATTR = "bias";

    private static final String ENTITY_TITLE_FONT_ATTR_PREFIX = "entityTitleFont";
    private static final String ENTITY_CLASS_FONT_ATTR_PREFIX = "entityClassFont";
    private static final String ENTITY_TITLE_WIDTH_ATTR = "entityTitleWidth";
    private static final String GROUP_TITLE_FONT_ATTR_PREFIX = "groupTitleFont";

    private static final String ANNOTATION_FONT_ATTR_PREFIX = "annotationFont";

    // Chart settings
    private static final String CHART_SETTINGS_TAG = "chartSettings";
    private static final String TITLE_WIDTH_ATTR = "titleWidth";
    private static final String CLASS_WIDTH_ATTR = "classWidth";
    private static final String RESOURCE_WIDTH_ATTR = "resourceWidth";
    private static final String CLASS_VISIBLE_ATTR = "classVisible";
    private static final String START_DATE_VISIBLE_ATTR = "startDateVisible";
    private static final String FINISH_DATE_VISIBLE_ATTR = "finishDateVisible";
    private static final String EFFORT_VISIBLE_ATTR = "effortVisible";
    private static final String COMPLETION_VISIBLE_ATTR = "completionVisible";
    private static final String RESOURCE_VISIBLE_ATTR = "resourceVisible";

    // Print settings
    private static final String PRINT_SETTINGS_TAG = "printSettings";
    public static final String HEADER_LEFT_ATTR = "headerLeft";
    public static final String HEADER_MIDDLE_ATTR = "headerMiddle";
    public static final String HEADER_RIGHT_ATTR = "headerRight";
    public static final String FOOTER_LEFT_ATTR = "footerLeft";
    public static final String FOOTER_MIDDLE_ATTR = "footerMiddle";
    public static final String FOOTER_RIGHT_ATTR = "footerRight";
    public static final String PAPER_NAME_ATTR = "paperName";
    public static final String PAPER_SIZE_ATTR = "paperSize";
    public static final String PAPER_ORIENTATION_ATTR = "paperOrientation";
    public static final String PAPER_MARGINS_ATTR = "paperMargins";

    public static final String SHOW_SELECTION_HALO = "showselhalo";
    public static final String SAVE_INK = "saveInk";

    // Document info
    private static final String DOCUMENT_INFO_TAG = "documentInfo";
    private static final String AUTHOR_ATTR = "author";
    private static final String TITLE_ATTR = "title";
    private static final String KEYWORDS_ATTR = "keywords";
    private static final String COMMENTS_ATTR = "comments";

    // Canvas settings
    private static final String CANVAS_SETTINGS_TAG = "canvasSettings";
    private static final String ZOOM_ATTR = "zoom";
    private static final String HORIZ_SCROLL_ATTR = "horizScroll";
    private static final String VERT_SCROLL_ATTR = "vertScroll";

    private static final String CANVAS_MODE_ATTR = "canvasMode";

    // Inspector settings
    private static final String INSPECTOR_SETTINGS_TAG = "inspectorSettings";
    private static final String INSPECTOR_TAG = "inspector";
    private static final String VISIBILITY_ATTR = "visibility";
    private static final String WIDTH_ATTR = "width";
    private static final String HEIGHT_ATTR = "height";

    // Extended document info
    private static final String EXTENDED_DOCUMENT_INFO_TAG = "extendedDocumentInfo";
    private static final String SCREENWIDTH_ATTR = "screenWidth";
    private static final String SCREENHEIGHT_ATTR = "screenHeight";
    private static final String HOISTKEY_ATTR = "hoistKey";

    /**
     * Codec option key. When set to true, readDocument ignores the stored UUID and
     * buildXmlDocument writes a fresh one.
     */
    public static final String REGEN_DOCUMENT_UUID = "regenDocumentUUID";

    // scripting codec options
    private HashMap mCodecOptions = new HashMap();

    // Domain Attributes
    private static final String DOMAINS_DEFAULTS_TAG = "domainsDefaults";

	/**
	 * Builds the built-in domains and an empty symbol manager, then publishes them as the static
	 * templates. Every class gets a fixed UUID rather than a random one, so the same built-in
	 * class has the same id in every session. The generic class carries the default tag and the
	 * goal class the preview tag; initModels looks both up by those tags. saveDomainDefaults and
	 * resetDomainDefaults call this method again, which replaces both templates.
	 */
	private static void initDomainTemplates()
	{
		ResourceBundle bundle = FLRes.INSTANCE.bundle;
		
		DomainManager domainManager = new DomainManager();
		SymbolManager symbolManager = new SymbolManager();
		
		{
			// Domain names are read from the resource bundle. The last argument of each class is a
			// resource key of the same style.
			EntityClassDomain domain = new EntityClassDomain(bundle.getString("com.lannetia.domain.general"), true);
			{
				EntityClass entityClass = new EntityClass(UUID.fromString("cf3b2595-f1eb-39fa-9809-078a5fd682f3"), FLDocument.GENERIC_ENTITY_CLASS_COLOR, Symbol.NONE, 1.0, false, false, null, "com.lannetia.class.generic");
	            entityClass.setTag("default", null);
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
   	            entityClass.setTag("preview", null);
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
		
		// Both templates are replaced at the end, once every domain has been added.
		DOMAIN_MANAGER_TEMPLATE = domainManager;
		SYMBOL_MANAGER_TEMPLATE = symbolManager;
	}
	
	/**
	 * Reads the user's saved domain defaults when that file exists, and writes the resulting
	 * managers back into the two array slots, which serve as an in-out parameter. On any failure,
	 * including a version that is too old or too new, the exception is printed and the slots keep
	 * the managers the caller put in.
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
                // A missing majorVersion reads as Integer.MAX_VALUE, so a file without one is
                // refused as too new.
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
                                // The file's symbols and domains are built from the file element
                                // together with the current manager.
                                symbolManager = new SymbolManager(symbolsElement, symbolManager);
                            }
                            domainManager = new DomainManager(domainsElement, domainManager);

                            // Classes read from the file can carry a symbol without its source.
                            // Each such symbol is matched by its id code in the symbol manager
                            // just loaded.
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
                        // Reached only for versions 2 to 4. A file without a domains element still
                        // writes the slots, passing the incoming managers back unchanged.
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
     * Runs the tasks readDocument queued, in the order they were added, then empties the list, so
     * a second call does nothing.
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
	 * Holds display objects by key for getCachedDisplayObject; a new value for an existing key
	 * replaces the old one.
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
        return Preferences2.getOrientation();
    }

    private static Bias getLayoutSettingsState()
    {
        return Preferences2.getBias();
    }

    public final HashMap getInspectorSettings()
    {
        return inspectorSettings;
    }

    @Override
    public final boolean isModified()
    {
        FLDocument document = this;
        if(document.getUndoSupport().isModified())
            return true;
        else
            return false;
    }

    /**
     * Creates a random UUID the first time it is asked for, and returns the same one afterwards
     * until readDocument or buildXmlDocument replaces it.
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
        // Goes through the controller's editor on every call, so the controller and editor must
        // exist. Zoom, find shading, selection display and performLayout all depend on it.
        return ((FLDocumentController)getController()).getEditor().getCurrentCanvas();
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
     * Takes the snapshot only when none is held. So the selection from before the first of several
     * edits is kept until performLayout sets the snapshot back to null.
     */
    public final void cacheSelectionBeforeLayout()
    {
        if(selectionBeforeLayout == null)
            selectionBeforeLayout = new HashSet(selection);
    }

    // Mode 0: normal layout, 1: partial layout, 2: layout while the display is locked
    void performLayout(int pPartialLayoutMode)
    {
        // Posted before anything changes, so listeners see the state from before the layout.
        NotificationCenter.getDefault().postNotification(new Notification("WILL_LAYOUT", this));
        // revealTask: a full layout that follows a partial or locked layout always notifies the
        // selection change, even when the selection itself is unchanged.
        boolean revealTask = (pPartialLayoutMode == 0) && (lastLayoutMode != 0);
        // A locked layout (mode 2) does not touch the shapes.
        if(pPartialLayoutMode != 2)
        {
            // For each element, its TaskShape start marker is turned on when isConfidenceUnset is
            // true, that is, for an entity without links. A failure for one element prints its key
            // and the loop moves on to the next element.
            Iterator iterator = graph.getElements().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                GraphNode element = (GraphNode)iterator.next();
                ElementId markerForElement = element.getKey();
                try
                {
                    boolean startMarkerOn = isConfidenceUnset(markerForElement);
                    AbstractShape shape = getViewLayout().getShapeFor(markerForElement);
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
        keepCopysetOnLayout = false;
        // The selection is rebuilt from selectionAfterLayout; when there is none, it ends empty.
        selection.clear();
        if(selectionAfterLayout != null)
            selection.addAll(selectionAfterLayout);
        selectionAfterLayout = null;
        // Normal and partial layouts pass the animation flag to the controller, reset it, then
        // trim the selection to what the canvas displays, so hidden elements and elements folded
        // into collapsed groups drop out.
        if(pPartialLayoutMode != 2)
        {
            ((FLDocumentController)getController()).setOptionFlag(layoutShouldAnimate, pPartialLayoutMode);
            layoutShouldAnimate = false;
            DocumentEditor documentView = ((FLDocumentController)getController()).getEditor();
            assert documentView != null;
            selection.retainAll(documentView.getCanvas().getDisplayedElements());
        } else
        {
            // While locked, the canvas is not consulted. The selection is trimmed to the hoisted
            // group's contents, or the top level, as collected from the graph. If collecting fails
            // part way, the set is partial and more of the selection is dropped.
            HashSet elementsInHoistedGroup = new HashSet();
            try
            {
                collectHoistedElements(hoistKey != null ? ((Iterable) (graph.getChildren((Vertex) getGraphNode((Identifier)hoistKey)))) : ((Iterable) (graph.getTopLevelVertices())), elementsInHoistedGroup);
            }
            catch(Exception exception1) { }
            selection.retainAll(elementsInHoistedGroup);
        }
        // After a layout that should own the copy set, the application's selected elements are
        // highlighted here if this is the active document, and the graph canvas is told it owns
        // the copy set.
        if(ownCopysetOnLayout)
        {
            if(FLApplication.getInstance().getActiveDocument() == this)
                showSelectionHighlights();
            ((FLDocumentController)getController()).getEditor().getGraphCanvasView().setOwnsCopyset(true);
            ownCopysetOnLayout = false;
        }
        // Notifies when revealTask is set, or when the selection differs from the snapshot taken
        // before the edit, compared with safeEquals.
        if(revealTask || !MiscUtils.safeEquals(selectionBeforeLayout, selection))
            notifySelectionChanged();
        // Only a full layout clears deferredUpdate and posts DID_LAYOUT. The listeners
        // addEntityInternal and insertEntity register wait for that notice.
        if(pPartialLayoutMode == 0)
        {
            deferredUpdate = false;
            NotificationCenter.getDefault().postNotification(new Notification("DID_LAYOUT", this));
        }
        setRenderWithFindShading(false);
        // A partial or locked layout leaves needsLayout set, so a full layout still follows.
        needsLayout = pPartialLayoutMode != 0;
        incrementalAdded = null;
        incrementalRemoved = null;
        hoistingInProgress = false;
        selectionBeforeLayout = null;
        finishLayout();
        // For the two inner/outer orientations the graph is checked for tree shape. The
        // graph-level warning is shown before the group-level one; when neither applies, or for
        // any other orientation, message slot 0 is dismissed.
        if(orientation.equals(Orientation.INNER_TO_OUTER) || orientation.equals(Orientation.OUTER_TO_INNER))
        {
            HashMap result = graph.checkTreeStructure(orientation.equals(Orientation.OUTER_TO_INNER));
            if(Boolean.TRUE.equals(result.get("GraphNotTree")))
                ((FLDocumentController)getController()).showViewMessageWithFlag("fl.warning.graph.not.a.tree", 0, false);
            else
            if(Boolean.TRUE.equals(result.get("GroupNotTree")))
                ((FLDocumentController)getController()).showViewMessageWithFlag("fl.warning.group.not.a.tree", 0, false);
            else
                ((FLDocumentController)getController()).getEditor().dismissMessage(0);
        } else
        {
            ((FLDocumentController)getController()).getEditor().dismissMessage(0);
        }
        lastLayoutMode = pPartialLayoutMode;
    }

    /**
     * Does nothing unless a layout is pending. On the event thread it lays out at once; elsewhere
     * it queues a runnable on the event thread.
     */
    public final void layoutIfNeeded()
    {
        if(needsLayout)
            if(SwingUtilities.isEventDispatchThread())
                performLayout(0);
            else
                SwingUtilities.invokeLater(new RefreshDocumentRunnable(this));
    }

    /**
     * Same as layoutIfNeeded but clears the animation flag first, so the pending layout is not
     * animated.
     */
    public final void layoutIfNeededWithoutAnimation(boolean flag)
    {
        if(needsLayout)
        {
            layoutShouldAnimate = false;
            if(SwingUtilities.isEventDispatchThread())
                performLayout(0);
            else
                SwingUtilities.invokeLater(new RepaintDocumentRunnable(this));
        }
    }

    /**
     * Keeps the current selection across a partial layout. It snapshots the selection before the
     * layout and uses it as the target selection, unless a target was already set.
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
     * The animate flag accumulates with |= until a layout consumes it, so one animated request
     * among several still animates. pSelectionAfterLayout replaces any earlier target, and null
     * empties the selection after the layout. With the display locked, the layout runs
     * synchronously in mode 2, through invokeAndWait when off the event thread; otherwise
     * NEED_LAYOUT is posted and debounced.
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
                    SwingUtilities.invokeAndWait(new SecondModeRunnable(this));
                }
                catch(Exception exception) { }
        } else
        {
            NotificationCenter.getDefault().postNotification(new Notification("NEED_LAYOUT", this));
        }
    }

    public final void requestLayoutKeepSelection(boolean pAnimate)
    {
        // The selection is copied, so later changes to it do not alter the target set the layout
        // restores.
        requestLayout(true, new HashSet(getSelection()));
    }

    public final boolean isLayoutNeeded()
    {
        // Asserted to run on the event thread, where layouts run.
        assert SwingUtilities.isEventDispatchThread();
        return needsLayout;
    }

    /**
     * Depth-first walk. It adds each vertex and all of its in- and out-edges, and descends only
     * into groups that are expanded, so members of collapsed groups are left out. An edge is added
     * even when its other end lies outside the walked part.
     */
    private void collectHoistedElements(Iterable graphElements, HashSet elementsInHoistedGroup) throws GraphException
    {
        for(Iterator vertexItr = graphElements.iterator(); vertexItr.hasNext();)
        {
            Vertex graphNode = (Vertex)vertexItr.next();
            elementsInHoistedGroup.add(graphNode.getKey());
            Edge2 edge;
            for(Iterator edgeItr = graph.getInEdges(graphNode).iterator(); edgeItr.hasNext(); elementsInHoistedGroup.add(edge.getKey()))
                edge = (Edge2)edgeItr.next();

            for(Iterator edgeItr = graph.getOutEdges(graphNode).iterator(); edgeItr.hasNext(); elementsInHoistedGroup.add(edge.getKey()))
                edge = (Edge2)edgeItr.next();

            if(graph.isGroup(graphNode) && !graph.isCollapsed(graphNode))
                collectHoistedElements(graph.getChildren(graphNode), elementsInHoistedGroup);
        }

    }

    /**
     * With the display locked, only deferredUpdate is set; unlockDisplay then performs one full
     * refresh. Without an editor the call does nothing.
     */
    private void refreshElement(ElementId element)
    {
        if(displayLocked)
        {
            deferredUpdate = true;
            return;
        }
        DocumentEditor documentView = ((FLDocumentController)getController()).getEditor();
        if(documentView != null)
            documentView.getGraphCanvasView().onItemChanged(element);
    }

    /**
     * Same locked-display rule as refreshElement, but it updates every element.
     */
    public final void refreshDisplay()
    {
        if(displayLocked)
        {
            deferredUpdate = true;
            return;
        }
        DocumentEditor documentView = ((FLDocumentController)getController()).getEditor();
        if(documentView != null)
            documentView.getGraphCanvasView().refreshAllShapes();
    }

    public final void postUndoableEdit(UndoableEdit pEdit)
    {
        // Every edit must be ended before it is posted; the assert catches a CompoundEdit still in
        // progress. Between beginCompoundEdit and endCompoundEdit the edit is queued; otherwise it
        // goes straight to the undo support with this document as source.
        assert !((pEdit instanceof CompoundEdit) && ((CompoundEdit)pEdit).isInProgress()) : "Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress();
        if(pendingUndoableEdits != null)
            pendingUndoableEdits.add(pEdit);
        else
            getUndoSupport().undoableEditHappened(new UndoableEditEvent(this, pEdit));
    }

    public final void postUndoableEditFrom(Object source, UndoableEdit edit)
    {
        // Same as postUndoableEdit but with a given event source. The assert casts to
        // CompoundEdit, so with assertions enabled the edit has to be one.
        assert !((CompoundEdit)edit).isInProgress() : "Be sure to call edit.end() first. \npEdit of " + edit.getClass() + " inProgress=" + ((CompoundEdit)edit).isInProgress();
        if(pendingUndoableEdits != null)
            pendingUndoableEdits.add(edit);
        else
            getUndoSupport().undoableEditHappened(new UndoableEditEvent(source, edit));
    }

    public final Edge2 getGraphEdge(PluginMarker element)
    {
        // These lookups unwrap a marker to its graph id before asking the graph. The has* and is*
        // predicates below are null checks on them.
        return graph.getEdge(MiscUtils.unwrapGraphNode(element));
    }

    public final Vertex getGraphNode(PluginMarker element)
    {
        return graph.getVertex(MiscUtils.unwrapGraphNode(element));
    }

    public final Vertex getGroupNode(PluginMarker element)
    {
        return graph.getGroup(MiscUtils.unwrapGraphNode(element));
    }

    private Vertex findNodeFor(PluginMarker element)
    {
        // Like getEntityVertex but through findVertex; a vertex that is not an entity, such as a
        // group or junctor, gives null.
        Vertex v = graph.findVertex(MiscUtils.unwrapGraphNode(element));
        return v != null && graph.isEntity(v) ? v : null;
    }

    public final GraphNode getGraphElement(PluginMarker element)
    {
        return graph.getElement(MiscUtils.unwrapGraphNode(element));
    }

    private Vertex findGroupFor(PluginMarker element)
    {
        // Asks the graph for the junctor node of the element. hasGroupFor, removeUnusedJunctors,
        // swapSelectedElements and the successor and predecessor walks use this lookup.
        return graph.getJunctorNode(MiscUtils.unwrapGraphNode(element));
    }

    public final boolean hasGraphEdge(PluginMarker element)
    {
        return getGraphEdge(element) != null;
    }

    public final boolean hasDrawableEdge(PluginMarker elem)
    {
        Edge2 edge = getGraphEdge(elem);
        return edge != null && graph.isDrawable(edge);
    }

    public final boolean hasNode(PluginMarker element)
    {
        return getGraphNode(element) != null;
    }

    public final boolean hasGroup(PluginMarker element)
    {
        return getGroupNode(element) != null;
    }

    public final boolean hasNodeFor(PluginMarker element)
    {
        return findNodeFor(element) != null;
    }

    public final boolean hasGroupFor(PluginMarker element)
    {
        return findGroupFor(element) != null;
    }

    /** An entity: the vertex that has effort, dates and resources of its own. */
    public final boolean isVertex(PluginMarker element)
    {
        return isEntity(element);
    }

    public final boolean isEdge(PluginMarker element)
    {
        return hasGraphEdge(MiscUtils.unwrapGraphNode(element));
    }

    public final boolean isEntity(PluginMarker element)
    {
        return getEntityVertex(element) != null;
    }

    public final boolean isJunctor(PluginMarker element)
    {
        return getJunctorVertex(element) != null;
    }

    public final boolean isGroup(PluginMarker element)
    {
        return hasGroup(MiscUtils.unwrapGraphNode(element));
    }

    private Vertex getEntityVertex(PluginMarker element)
    {
        Vertex v = getGraphNode(MiscUtils.unwrapGraphNode(element));
        return v != null && graph.isEntity(v) ? v : null;
    }

    private Vertex getJunctorVertex(PluginMarker element)
    {
        Vertex v = getGraphNode(MiscUtils.unwrapGraphNode(element));
        return v != null && graph.isJunctor(v) ? v : null;
    }

    // True when the group holding the element, or for an edge its tail, is collapsed.
    private boolean isInCollapsedGroup(PluginMarker element)
    {
        // For an edge, its tail's group decides; for a vertex, its own group. An element with no
        // group gives false.
        Vertex v = hasGraphEdge(element) ? graph.getTail(getGraphEdge(element)) : getGraphNode(element);
        Vertex group = v != null ? graph.getGroup(v) : null;
        return group != null && isCollapsed(group);
    }

    public final boolean isCollapsed(PluginMarker element)
    {
        return isCollapsed(getGraphNode(MiscUtils.unwrapGraphNode(element)));
    }

    public final boolean isCollapsed(GraphNode node)
    {
        try
        {
            // True only for a vertex that is a group and is collapsed. An edge, an entity or null
            // gives false.
            return node instanceof Vertex && graph.isGroup((Vertex) node) && graph.isCollapsed((Vertex) node);
        }
        catch (Exception e)
        {
            // The graph refuses the question only for a vertex that is no group, ruled out above.
            return false;
        }
    }

	/**
	 * Drops stale entries lazily. A vertex is kept when it exists, is not hidden and, with a
	 * hoist, lies under the hoisted group. An edge is kept when the visible ancestors of its two
	 * ends differ, so an edge folded inside one collapsed group is dropped, and, with a hoist,
	 * when at least one end is under the group. A lookup error drops the element.
	 */
	private void validateSelection() {
		if (selectionNeedsValidation) {
			Set oldSelection = new HashSet();
			Vertex hoistedNode = hoistKey != null ? getGraphNode(hoistKey) : null;
			for (ElementId entityId : (Set<ElementId>) selection) {
				boolean retainEntityId = false;
				if (hasNode(entityId)) {
					Vertex node = graph.getVertex(entityId);
					if (!graph.isHidden(node)) {
						if (hoistedNode != null) {
							try {
								retainEntityId = graph.isDescendantOf(node, hoistedNode);
							} catch (GraphException e) {
							}
						} else {
							retainEntityId = true;
						}
					}
				} else if (hasGraphEdge(entityId)) {
					Edge2 edge = graph.getEdge(entityId);
					Vertex tailNode = graph.getVisibleAncestor(graph.getTail(edge));
					Vertex headNode = graph.getVisibleAncestor(graph.getHead(edge));
					if (tailNode != headNode) {
						if (hoistKey != null) {
							try {
								retainEntityId = graph.isDescendantOf(tailNode, hoistedNode) || graph.isDescendantOf(headNode, hoistedNode);
							} catch (GraphException e) {
							}
						} else {
							retainEntityId = true;
						}
					}
				}
				if (!retainEntityId) {
					oldSelection.add(entityId);
				}
			}
			// Removed after the loop: removing while iterating the set would throw
			// ConcurrentModificationException.
			selection.removeAll(oldSelection);
			selectionNeedsValidation = false;
		}
	}

	/**
	 * Returns an unmodifiable set of ElementIds.
	 */
	public final Set getSelection() {
		// Every read through here cleans stale entries first, so callers never see an id that
		// validateSelection would drop.
		validateSelection();
		return immutableSelection;
	}

	private Set copySelection() {
		// A validated snapshot, so callers can change selection while they iterate over the copy.
		validateSelection();

		return new HashSet(selection);
	}

	public final boolean isSelected(PluginMarker elementId) {
		assert elementId != null;
		return getSelection().contains(elementId);
	}

	/**
	 * First unselects whatever is not in the new set, firing one notification for all removals,
	 * then adds each new id, where each addition notifies on its own. Highlights are applied only
	 * while the display is unlocked. If a layout is pending, the result also becomes the
	 * post-layout selection, so the layout does not restore an older one.
	 */
	public final void setSelection(Set elementIds) {
		boolean notifyListeners = false;
		FLDocumentController controller = (FLDocumentController) getController();

		// unselect old selection
		Set elementIdsToBeUnselected = copySelection();
		for (ElementId elementId : (Set<ElementId>) elementIdsToBeUnselected) {
			if (!elementIds.contains(elementId)) {
				if (!displayLocked) {
					controller.applyGraphSetting(elementId, false);
				}
				selection.remove(elementId);
				notifyListeners = true;
			}
		}

		if (notifyListeners) {
			notifySelectionChanged();
		}

		// select new selection
		for (ElementId elementId : (Set<ElementId>) elementIds) {
			addToSelection(elementId);
		}

		validateSelection();

		if (needsLayout) {
			selectionAfterLayout = new HashSet(selection);
		}
	}

	public final void selectByEntityClass(EntityClass entityClass) {
		Set selection = new HashSet();
		// Scans every vertex, groups and junctors included, and replaces the selection with those
		// whose class equals the given one.
		for (Vertex node : (Iterable<Vertex>) graph.getVertices()) {
			if (MiscUtils.safeEquals(graph.getEntityClass(node), entityClass)) {
				selection.add(node.getId());
			}
		}
		setSelection(selection);
	}

	public final void selectOnly(ElementId elementId) {
		assert elementId != null;

		// Clearing and adding each notify, so listeners see two SELECTION_CHANGED notices that the
		// delayed notifier merges.
		clearSelection();
		addToSelection(elementId);

		// If a layout is pending, the new single selection becomes its target too.
		if (needsLayout) {
			selectionAfterLayout = new HashSet(selection);
		}
	}

	public final boolean hasSelection() {
		return !(selection.isEmpty());
	}

	/**
	 * Removes each element from a validated copy, one by one, and notifies once at the end if
	 * anything was selected.
	 */
	public final void clearSelection() {
		boolean notifyListeners = false;
		FLDocumentController controller = (FLDocumentController) getController();
		Set elementIdsToBeUnselected = copySelection();
		for (ElementId elementId : (Set<ElementId>) elementIdsToBeUnselected) {
			if (!displayLocked) {
				controller.applyGraphSetting(elementId, false);
			}
			selection.remove(elementId);
			notifyListeners = true;
		}

		if (notifyListeners) {
			notifySelectionChanged();
		}
	}

	public final void selectAllVisible() {
		Set set = new HashSet();
		// Selects every element inside the hoist, including members of collapsed groups;
		// setSelection's validation then drops the hidden ones.
		for (GraphNode node : (Iterable<GraphNode>) graph.getElements()) {
			if (isWithinHoist(node)) {
				set.add(node.getId());
			}
		}
		setSelection(set);
	}

	public final void toggleSelection(ElementId elementId) {
		assert elementId != null;
		// isSelected validates first, so the inner contains check sees the cleaned set.
		if (isSelected(elementId)) {
			if (selection.contains(elementId)) {
				selection.remove(elementId);
				if (!displayLocked) {
					((FLDocumentController) getController()).applyGraphSetting(elementId, false);
				}
				notifySelectionChanged();
			}
		} else {
			addToSelection(elementId);
		}
	}

	public final void addToSelection(ElementId elementId) {
		assert elementId != null;

		// Adding an element that is already selected does nothing and does not notify.
		if (!selection.contains(elementId)) {
			selection.add(elementId);
			if (!displayLocked) {
				((FLDocumentController) getController()).applyGraphSetting(elementId, true);
			}
			notifySelectionChanged();
		}
	}

	/**
	 * Marks the selection for validation and dispatches SELECTION_CHANGED at once;
	 * SELECTION_STABILIZED follows later from the delayed notifier.
	 */
	private void notifySelectionChanged() {
		selectionNeedsValidation = true;
		NotificationCenter.getDefault().dispatch(new Notification("SELECTION_CHANGED", this));
	}

	/**
	 * A longer stabilization delay while a multiselect runs, so listeners hear one
	 * SELECTION_STABILIZED at its end rather than one per item. endMultiSelect restores 0.1 and
	 * notifies once more.
	 */
	public final void beginMultiSelect() {
		multiSelectInProgress = true;
		selectionChangedObserver.setDelay(0.5);
	}

	public final void endMultiSelect() {
		selectionChangedObserver.setDelay(0.1);
		multiSelectInProgress = false;
		notifySelectionChanged();
	}

	public final boolean isMultiSelectInProgress() {
		return multiSelectInProgress;
	}

	@Nullable
	public final ElementId getSingleSelected() {
		// Reads the raw selection without validating it, and returns null unless exactly one
		// element is selected.
		ElementId elementId = null;
		if (selection.size() == 1) {
			elementId = (ElementId) MiscUtils.firstOrNull(selection);
		}
		return elementId;
	}

	public final boolean hasHoistedSelection() {
		// True as soon as any selected id is an entity; the hoist is not consulted.
		boolean result = false;
		for (ObjectKey controlPointKey : (Set<ObjectKey>) selection) {
			if (hasNodeFor(controlPointKey)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final void setSelectionModifier(int modifier, boolean isOn) {
		selectionModifier.navigate(modifier, isOn);
	}

	/**
	 * Turning incremental layout off requests a full layout that keeps the selection; turning it
	 * on only affects later layouts.
	 */
	public final void setLayoutIncremental(boolean layoutIncremental) {
		if (this.layoutIncremental != layoutIncremental) {
			this.layoutIncremental = layoutIncremental;
			if (!this.layoutIncremental) {
				requestLayoutKeepSelection(true);
			}
		}
	}

	public final boolean isLayoutIncremental() {
		return layoutIncremental;
	}

	public final boolean isIncrementalLayoutActive() {
		// Incremental layout is suspended while a hoist change is being laid out.
		return layoutIncremental && !hoistingInProgress;
	}

	public final boolean isIncrementalAdded(ElementId elementId) {
		return incrementalAdded != null && incrementalAdded.contains(elementId);
	}

	/**
	 * Checks each vertex inside the hoist against the enabled criteria in order and stops at the
	 * first match: label, note, integer entity id, user-attribute names, user-attribute values,
	 * then assigned resource names and abbreviations. A hit inside a collapsed group yields the
	 * group when the collapsed-groups option is set, and nothing otherwise. Edges are then
	 * searched by note and user attributes only. Returns null, not an empty vector, when nothing
	 * matches.
	 */
	@Override
	public final Vector search(String find, ConfigSource config) {
		// Each option counts as on when its key is present in the config, whatever value it holds.
		boolean expandedGroups = config.get(FindOption.SELECT_COLLAPSED_GROUPS.getKey()) != null;
		boolean searchLabels = config.get(FindOption.SEARCH_LABELS.getKey()) != null;
		boolean searchAnnotations = config.get(FindOption.SEARCH_ANNOTATIONS.getKey()) != null;
		boolean searchEntityId = config.get(FindOption.SEARCH_ENTITYID.getKey()) != null;
		boolean searchUdaNames = config.get(FindOption.SEARCH_UDA_NAMES.getKey()) != null;
		boolean searchUdaValues = config.get(FindOption.SEARCH_UDA_VALUES.getKey()) != null;
		// Resources are searched only once the project has a start date.
		boolean searchResources = graph.getOption("projectstartdate") != null && config.get(FindOption.SEARCH_RESOURCES.getKey()) != null;

		HashSet result = new HashSet();
		// The compiled pattern is only handed back to ConfigSource.matches.
		Object regex = config.compilePattern(find);
		String text;
		for (Vertex vertex : (Iterable<Vertex>) graph.getVertices()) {
			if (!isWithinHoist(vertex)) {
				continue;
			}

			boolean foundIt = false;

			if (!foundIt && searchLabels) {
				text = graph.getLabel(vertex);
				if (text != null && ConfigSource.matches(regex, text)) {
					foundIt = true;
				}
			}

			if (!foundIt && searchAnnotations) {
				text = graph.getNoteString(vertex, false);
				if (text != null && ConfigSource.matches(regex, text)) {
					foundIt = true;
				}
			}

			if (!foundIt && searchEntityId) {
				Object object = graph.getEntityId(vertex);
				// Only an Integer entity id is searched, as its decimal text.
				if (object instanceof Integer) {
					text = object.toString();
					if (ConfigSource.matches(regex, text)) {
						foundIt = true;
					}
				}
			}

			if (!foundIt && searchUdaNames) {
				Map uda = graph.getUserAttributes(vertex);
				if (uda != null) {
					Set udaKeys = uda.keySet();
					for (String key : (Iterable<String>) udaKeys) {
						// Only keys DecisionGraphOperatorFamily accepts as user-attribute names
						// count, so other attributes stored on the vertex are skipped.
						if (DecisionGraphOperatorFamily.isUserAttributeName(key) && ConfigSource.matches(regex, key)) {
							foundIt = true;
							break;
						}
					}
				}
			}

			if (!foundIt && searchUdaValues) {
				Map uda = graph.getUserAttributes(vertex);
				if (uda != null) {
					Set udaKeys = uda.keySet();
					for (String key : (Iterable<String>) udaKeys) {
						if (DecisionGraphOperatorFamily.isUserAttributeName(key)) {
							text = uda.get(key).toString();
							if (ConfigSource.matches(regex, text)) {
								foundIt = true;
								break;
							}
						}
					}
				}
			}

			if (!foundIt && searchResources) {
				Resource[] resources = getAssignedResources(vertex.getId());
				if (resources != null) {
					for (Resource resource : resources) {
						text = resource.getName();
						if (ConfigSource.matches(regex, text)) {
							foundIt = true;
							break;
						}
						// The abbreviation is tried only when it differs from the name, which was
						// just tested.
						text = resource.getAbbreviation();
						if (text != null && !text.equals(resource.getName()) && ConfigSource.matches(regex, text)) {
							foundIt = true;
							break;
						}
					}
				}
			}

			if (foundIt) {
				// A match folded inside a collapsed group is reported as that group, so the result
				// points at something drawn.
				if (isInCollapsedGroup(vertex.getId())) {
					if (expandedGroups) {
						Vertex group = graph.getGroup(vertex);
						result.add(group.getId());
					}
				} else {
					result.add(vertex.getId());
				}
			}
		}

		// annotation, uda names and uda values search for edges
		if (searchAnnotations || searchUdaNames || searchUdaValues) {
			for (Edge2 edge : (Iterable<Edge2>) graph.getEdges()) {
				if (!isWithinHoist(edge)) {
					continue;
				}

				boolean foundIt = false;

				if (searchAnnotations) {
					text = graph.getNoteString(edge, false);
					if (text != null && ConfigSource.matches(regex, text)) {
						foundIt = true;
					}
				}

				if (!foundIt && searchUdaNames) {
					Map uda = graph.getUserAttributes(edge);
					if (uda != null) {
						Set udaKeys = uda.keySet();
						for (String key : (Iterable<String>) udaKeys) {
							if (DecisionGraphOperatorFamily.isUserAttributeName(key) && ConfigSource.matches(regex, key)) {
								foundIt = true;
								break;
							}
						}
					}
				}

				if (!foundIt && searchUdaValues) {
					Map uda = graph.getUserAttributes(edge);
					if (uda != null) {
						Set udaKeys = uda.keySet();
						for (String key : (Iterable<String>) udaKeys) {
							if (DecisionGraphOperatorFamily.isUserAttributeName(key)) {
								text = uda.get(key).toString();
								if (ConfigSource.matches(regex, text)) {
									foundIt = true;
									break;
								}
							}
						}
					}
				}

				// For an edge in a collapsed group, the tail's group stands in for the edge, as
				// isInCollapsedGroup also decides by the tail.
				if (foundIt) {
					if (isInCollapsedGroup(edge.getId())) {
						if (expandedGroups) {
							Vertex tailNode = graph.getTail(edge);
							Vertex tailGroup = graph.getGroup(tailNode);
							result.add(tailGroup.getId());
						}
					} else {
						result.add(edge.getId());
					}
				}
			}
		}

		if (result.size() > 0) {
			Vector v = new Vector();
			v.addAll(result);
			return v;
		}

		return null;

	}

	/**
	 * Parses a query of items separated by '&', for example title=plan&class=Goal&options=and,
	 * unescaping both parts. Each item becomes a filter. The options value may contain 'and',
	 * meaning every filter must match, and 'incollapse', meaning collapsed groups are reported in
	 * place of their hidden members. Matches are selected with find shading on. Returns false when
	 * nothing matched or when an entity id is not a number.
	 */
	public final boolean applyFindQuery(String query) {
		HashSet filters = new HashSet();
		HashMap parms = new HashMap();
		boolean and = false;
		boolean expandedGroups = false;
		String options = null;

		// break the query string into individual query items
		String[] strings = query.split("&");
		for (int i = 0, n = strings.length; i < n; ++i) {
			String key = strings[i];

			// get the name and value for the query item
			String name;
			String value;
			int index = key.indexOf('=');
			if (index == -1) {
				// A bare item without '=' is an entity id, e.g. the item 42 means entityid=42.
				name = "entityid";
				value = HtmlEditorKit.unescapeFully(key).trim();
			} else {
				// Names are lower-cased, so TITLE= works like title=; values are trimmed of
				// surrounding spaces.
				name = HtmlEditorKit.unescapeFully(key.substring(0, index)).toLowerCase();
				value = HtmlEditorKit.unescapeFully(key.substring(index + 1)).trim();
			}

			// add the query value to the set of query values for each query name
			HashSet values = (HashSet) parms.get(name);
			if (values == null) {
				values = new HashSet();
				parms.put(name, values);
			}
			values.add(value);
		}

		// traverse each query name key
		for (String name : (Set<String>) parms.keySet()) {
			for (String value : (HashSet<String>) parms.get(name)) {
				if (name.equals("entityid")) {
					// entity id search
					try {
						int id = Integer.parseInt(value);
						// Ids of zero or below are ignored; a value that is not a number ends the
						// whole query with false.
						if (id > 0) {
							filters.add(new IndexFilter(this, id));
						}
					} catch (NumberFormatException e) {
						return false; // index number is not valid
					}
				} else if (name.equals("title")) {
					// title search
					filters.add(new ElementNameFilter(this, value));
				} else if (name.equals("note") || name.equals("annotation")) {
					// annotation search
					filters.add(new TextContainsFilter(this, value));
				} else if (name.equals("attrname")) {
					// attribute name search
					filters.add(new AttributeContainsFilter(this, value, false));
				} else if (name.equals("attrvalue")) {
					// attribute value search
					filters.add(new AttributeContainsFilter(this, value, true));
				} else if (name.equals("class")) {
					// entity class search
					filters.add(new EntityClassFilter(this, value));
				} else if (name.equals("find")) {
					// find search
					if (options == null) {
						// find filters need the options value. It is read here on first use, since
						// HashMap order may visit find before options.
						HashSet tempValues = (HashSet) parms.get("options");
						if (tempValues != null) {
							options = (String) tempValues.iterator().next();
						} else {
							options = "";
						}
					}
					filters.add(new SearchFilter(this, value, options));
				} else if (name.startsWith("options")) {
					// search option
				}

			}
		}

		if (options == null) {
			HashSet values = (HashSet) parms.get("options");
			if (values != null) {
				options = (String) values.iterator().next();
			}
		}

		// Only 'and' and 'incollapse' are recognised here; other option words are ignored by this
		// loop but still reach SearchFilter through the options string.
		if (options != null) {
			String[] strings2 = options.split(",");
			for (int i = 0, n = strings2.length; i < n; ++i) {
				String key = strings2[i];
				String name = key.trim();
				if (name.equals("and")) {
					and = true;
				} else if (name.equals("incollapse")) {
					expandedGroups = true;
				}
			}
		}

		HashSet selection = new HashSet();

		// iterate through each cell in the network graph
		for (GraphNode node : (Iterable<GraphNode>) graph.getElements()) {

			// query matching variables
			boolean all = true;
			// With 'and', a node passes when no filter fails and at least one passes. Without it,
			// one passing filter suffices. With no filters at all, any stays false and nothing is
			// selected.
			boolean any = false;

			// apply each filter to each cell to see if it meets defined search criteria
			for (ElementPredicate f : (HashSet<ElementPredicate>) filters) {
				if (f.matches(node)) {
					// filter "passed"
					any = true;
				} else if (and) {
					all = false;
					break;
				}
			}

			// if we want all filters to be met (and is true) and all are met, OR if we
			// want any filter to be met (and is false) and any are met, then draw the
			// shading since the user wants to see the highlights
			if ((and && all && any) || (!and && any)) {
				selection.add(node.getId());
			}
		}

		if (selection.size() > 0) {
			HashSet selection2 = new HashSet();
			for (ElementId entityId : (HashSet<ElementId>) selection) {
				// Each hit inside a collapsed group is replaced by that group when incollapse is
				// set, and dropped otherwise; an edge maps to its tail's group.
				if (isInCollapsedGroup(entityId)) {
					if (expandedGroups) {
						if (hasGraphEdge(entityId)) {
							Edge2 edge = getGraphEdge(entityId);
							Vertex group = graph.getGroup(graph.getTail(edge));
							selection2.add(group.getId());
						} else {
							Vertex vertex = getGraphNode(entityId);
							Vertex group = graph.getGroup(vertex);
							selection2.add(group.getId());
						}
					}
				} else {
					selection2.add(entityId);
				}
			}

			if (selection2.size() > 0) {
				// Shading is turned on before setSelection, so the view dims everything outside
				// the new selection.
				setRenderWithFindShading(true);
				setSelection(selection2);
				getViewLayout().showSelection(false);
				return true;
			}
		}

		return false;
	}

	/**
	 * Index -1 with results selects them all, zooming to fit when that option is present; -1 with
	 * null clears the selection. Any other index selects that one result and centers it, provided
	 * the graph finds a visible vertex for it or its owner vertex. Find shading is switched on in
	 * every case, even when false is returned.
	 */
	@Override
	public final boolean selectSearchResult(Vector results, int selectedIndex, ConfigSource config) {
		setRenderWithFindShading(true);

		if (selectedIndex == -1) {
			if (results == null) {
				clearSelection();
			} else {
				// this means select all entities in the result
				boolean zoom = config.get(FindOption.ZOOM_TO_SHOW_ALL.getKey()) != null;
				Object collection = new HashSet(results);
				setSelection((Set) collection);
				getViewLayout().showSelection(zoom);
				return true;
			}
		} else {
			ElementId entityId = (ElementId) results.elementAt(selectedIndex);
			Vertex node = graph.getVisibleVertex(entityId);
			if (node == null) {
				node = graph.getOwnerVertex(entityId);
			}
			if (node != null) {
				selectOnly(entityId);
				getViewLayout().centerSelection();
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the find text, read under the options, in the title and note of the result at
	 * selectedIndex (all results with -1), as one undoable edit. Without regular expressions the
	 * replacement text is taken literally.
	 */
	@Override
	public final void replaceSearchResult(Vector results, int selectedIndex, String find, String with, ConfigSource config) {
		// All replacements go into one NamedCompoundEdit: setEntityTitle and setNoteText each post
		// their own edit, which postUndoableEdit queues until endCompoundEdit.
		java.util.regex.Pattern pattern = (java.util.regex.Pattern) config.compilePattern(find);
		if (config.get(unnamed.SearchOption.REGULAR_EXPRESSION.getKey()) == null)
			with = java.util.regex.Matcher.quoteReplacement(with);
		beginCompoundEdit();
		// -1 means every result; otherwise subList yields only the result at selectedIndex.
		for (ElementId id : (Iterable<ElementId>) (selectedIndex == -1 ? results : results.subList(selectedIndex, selectedIndex + 1))) {
			String text = getEntityTitle(id);
			if (text != null && config.get(FindOption.SEARCH_LABELS.getKey()) != null)
				setEntityTitle(pattern.matcher(text).replaceAll(with), id);
			text = getNoteText(id, false);
			if (text != null && config.get(FindOption.SEARCH_ANNOTATIONS.getKey()) != null)
				setNoteText(pattern.matcher(text).replaceAll(with), id);
		}
		endCompoundEdit(com.lorrerel.app.AppRes.INSTANCE.getString("app.replace"));
	}

	@Override
	public final void onDeactivate() {
		// Leaving the document turns find shading off and empties the selection.
		setRenderWithFindShading(false);
		clearSelection();
	}

	public final void ignoreNextStopRender(boolean ignore) {
		_ignoreStopRenderWithFindShading = ignore;
	}

	public final boolean isRenderWithFindShading() {
		return renderWithFindShading;
	}

	/**
	 * Turning shading on adds the listener that ends it at the next key or mouse input; turning it
	 * off removes it. Nothing happens when the state is unchanged, so the listener is not added
	 * twice.
	 */
	public final void setRenderWithFindShading(boolean shading) {
		if (renderWithFindShading != shading) {
			renderWithFindShading = shading;
			if (renderWithFindShading) {
				getViewLayout().addKeyListener(_stopRenderWithFindShading);
				getViewLayout().addMouseListener(_stopRenderWithFindShading);
			} else {
				getViewLayout().removeKeyListener(_stopRenderWithFindShading);
				getViewLayout().removeMouseListener(_stopRenderWithFindShading);
			}
			getViewLayout().repaint();
		}

	}

	/**
	 * Moves the connection-target highlight. The old target gets its selection highlight back if
	 * it is still selected, or else loses the target highlight; the new target gets the highlight,
	 * forced if requested.
	 */
	public final void setConnectTargetKey(PluginMarker zKey, boolean force) {
		if (MiscUtils.safeNotEquals(this.connectTargetKey, zKey)) {
			FLDocumentController controller = ((FLDocumentController) getController());

			if (connectTargetKey != null) {
				if (connectTargetKey instanceof ElementId && isSelected((ElementId) connectTargetKey)) {
					if (!displayLocked) {
						controller.applyGraphSetting((ElementId) connectTargetKey, true);
					}
				} else {
					controller.applyZSetting(connectTargetKey, false, false);
				}
			}
			if (zKey != null) {
				controller.applyZSetting(zKey, true, force);
			}
			connectTargetKey = zKey;
		}
	}

	public final boolean areConnected(ElementId from, ElementId to) {
		boolean result = false;
		GraphNode fromNode = graph.getElement(from);
		GraphNode toNode = graph.getElement(to);
		// False unless both elements exist and are visible; only then is the graph asked whether
		// they are connected.
		if (fromNode != null && toNode != null) {
			if (graph.isVisible(fromNode) && graph.isVisible(toNode)) {
				result = graph.isConnected(fromNode, toNode);
			}
		}
		return result;
	}

	/**
	 * Checks dropping the edge's HEAD or TAIL end onto a node. The node must not be the opposite
	 * end, which would join the edge to itself: for HEAD the opposite end is the tail, and for
	 * TAIL the head. The node must accept connections, and the graph must then allow the move.
	 */
	public final boolean canConnect(ElementId connectTarget, ConnectionTarget connectTargetElement, ElementId connectedGraphNode) {
		boolean result = false;
		Edge2 connectedEdge = graph.getEdge(connectTarget);
		GraphNode node = graph.getElement(connectedGraphNode);
		if (connectedEdge != null && node != null) {
			Vertex endpoint = null;
			switch (connectTargetElement) {
			case HEAD:
				endpoint = graph.getTail(connectedEdge);
				break;
			case TAIL:
				endpoint = graph.getHead(connectedEdge);
				break;
			}
			if (node != endpoint) {
				// vertices that cannot take connections are skipped
				if (!(node instanceof Vertex) || !graph.isNonConnectable((Vertex) node)) {
					switch (connectTargetElement) {
					case HEAD:
						result = graph.canConnectHead(connectedEdge, node);
						break;
					case TAIL:
						result = graph.canConnectTail(connectedEdge, node);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * An end counts as free unless the vertex it is drawn at, its visible ancestor, is both
	 * non-connectable and collapsed. A lookup error is printed and the end stays free.
	 */
	public final boolean isEndFree(ElementId connectTarget, ConnectionTarget connectTargetElement) {
		boolean result = true;
		Edge2 connectedEdge = graph.getEdge(connectTarget);
		if (connectedEdge != null) {
			Vertex fixed = null;
			switch (connectTargetElement) {
			case HEAD:
				fixed = graph.getVisibleAncestor(graph.getHead(connectedEdge));
				break;
			case TAIL:
				fixed = graph.getVisibleAncestor(graph.getTail(connectedEdge));
				break;
			}

			try {
				if (graph.isNonConnectable(fixed) && graph.isCollapsed(fixed)) {
					result = false;

				}
			} catch (GraphException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Unlike canConnect, the node is compared with the end being moved, so dropping an end where
	 * it already is changes nothing. On success one undoable edit is posted, its SetSwapRunnable
	 * callback is run once, and the layout selects the output set. A cycle or parallel-edge
	 * refusal shows a message and returns false.
	 */
	public final boolean reconnect(ElementId connectTarget, ConnectionTarget connectTargetElement, ElementId connectedGraphNode) {
		boolean connected = false;
		cacheSelectionBeforeLayout();
		try {
			Edge2 connectedEdge = graph.getEdge(connectTarget);
			GraphNode node = graph.getElement(connectedGraphNode);
			if (connectedEdge != null && node != null) {
				Vertex endpoint = null;
				switch (connectTargetElement) {
				case HEAD:
					endpoint = graph.getHead(connectedEdge);
					break;
				case TAIL:
					endpoint = graph.getTail(connectedEdge);
					break;
				}
				if (node != endpoint) {
					// vertices that cannot take connections get a warning instead
					if (node instanceof Vertex && graph.isNonConnectable((Vertex) node)) {
						((FLDocumentController) getController()).showViewMessage("fl.warning.non.connectable");
					} else {
						Set platOutput = new HashSet();
						Set platInput = new HashSet();
						DocumentUndoableEdit action = new DocumentUndoableEdit(this, bndl.getString("fl.command.reconnect"), platInput, platOutput);
						switch (connectTargetElement) {
						case HEAD:
							graph.reconnectHead(connectedEdge, node, platOutput, platInput, action);
							break;
						case TAIL:
							graph.reconnectTail(connectedEdge, node, platOutput, platInput, action);
							break;
						}
						// The graph adds its own part to the action before it is ended; an edit
						// has to be ended before postUndoableEdit accepts it.
						graph.addEdit(action);
						action.end();
						postUndoableEdit(action);
						SetSwapRunnable runnable = new SetSwapRunnable(this, platOutput, platInput);
						action.setCallback(runnable);
						action.runCallback();
						requestLayout(true, platOutput);
						connected = true;
					}
				}
			}
		} catch (CycleException e) {
			((FLDocumentController) getController()).showViewMessage("fl.warning.cycles");
		} catch (ParallelEdgeException e) {
			((FLDocumentController) getController()).showViewMessage("fl.warning.parallel.edges");
		}
		return connected;
	}

    /**
     * Adds an edge from fromId to toId as one undoable edit and selects the new elements after
     * layout. A refusal by the graph, for a non-connectable node, a cycle or a parallel edge,
     * shows a message and returns false.
     */
    public final boolean connect(final ElementId fromId, final ElementId toId)
    {
        boolean status = false;

        cacheSelectionBeforeLayout();

        try
        {
            Set newSelection = new HashSet();
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.connect"), null, newSelection);
            GraphNode node1 = graph.getNode(fromId);
            GraphNode node2 = graph.getNode(toId);
            graph.addEdge(node1, node2, newSelection, edit);
            graph.recordEdit(edit);
            edit.end();
            postUndoableEdit(edit);
            edit.setCallback(new SetSwapRunnable(this, newSelection, null));
            edit.runCallback();
            requestLayout(true, newSelection);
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

    /**
     * True when fromId is not an edge and either toId is null or toId is an expanded group the
     * graph can link to. Only groups are considered as targets; a lookup error is printed and
     * gives false.
     */
    public final boolean isConnectable(final ElementId fromId, final ElementId toId)
    {
        boolean valid = false;
        if (isNotEdge(fromId))
        {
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
        Vertex v = graph.getVertex(nodeId);
        if (v != null)
        {
            hasParent = graph.getParent(v) != null;
        }
        return hasParent;
    }

    public final Vertex getParentGroupVertex(final Vertex v)
    {
        return graph.getParent(v);
    }

    /**
     * Moves a vertex under groupId, or to the top level when groupId is null. Returns false
     * without an error when the element is not a vertex, the target is not a group, or the target
     * is already its parent. A collapsed target throws FLDocumentException unless scheduleMode is
     * set.
     */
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

            // Also covers null == null: a top-level vertex asked to move to the top level.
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
        this.regroup(elementId, groupId, false);
    }

    /**
     * Each failure maps to a message: GraphLoadException when a group would contain itself,
     * GraphException when the target is not a group, FLDocumentException when the target is
     * collapsed. Nothing is posted unless the move happened.
     */
    public final void regroup(final ElementId elementId, final ElementId groupId, final boolean scheduleMode)
    {
        this.cacheSelectionBeforeLayout();
        try
        {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.regroup"));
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
            this.regroupAll(this.getSelection(), groupId, false, false);
        }
        catch (NoSuchAttributeException e)
        {
        }
    }

    /**
     * Moves each vertex of the set in one edit, skipping a vertex whose ancestor is also in the
     * set, since it moves along with the ancestor. An edge in the set is skipped, or, with
     * selectedVertices, throws NoSuchAttributeException. On one of the caught graph failures the
     * partly filled edit is ended and undone, so none of its moves remain.
     */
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
                    // Walks up the ancestors; e.g. with a group and one of its members both in the
                    // set, only the group is moved.
                    while ((parent = graph.getParent(parent)) != null)
                    {
                        if (elementIds.contains(parent.getElementId()))
                        {
                            found = true;
                            break;
                        }
                    }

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
        if (!status)
        {
            edit.end();
            edit.undo();
        }
    }

    public final boolean isDescendantOf(final ElementId nodeAId, final ElementId nodeBId) throws GraphException
    {
        // nodeA must be found by getVertex while nodeB is found by findVertex; both are asserted
        // non-null.
        Vertex nodeA = graph.getVertex(nodeAId);
        Vertex nodeB = graph.findVertex(nodeBId);

        assert nodeA != null && nodeB != null;

        return graph.isDescendantOf(nodeA, nodeB);
    }

    /**
     * True when either end of the edge is reported a descendant of nodeId, not only when an end is
     * that node itself.
     */
    public final boolean isEdgeEndpoint(final ElementId edgeId, final ElementId nodeId) throws GraphException
    {
        Edge2 edge = graph.getEdge(edgeId);
        Vertex node = graph.findVertex(nodeId);

        assert edge != null && node != null;

        Vertex source = graph.getSourceVertex(edge);
        Vertex target = graph.getTargetVertex(edge);

        return (graph.isDescendantOf(source, node)
            || graph.isDescendantOf(target, node));
    }

    /**
     * False for a non-group or when the graph refuses; a refusal is printed.
     */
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

    /**
     * The hoisted group cannot be collapsed or expanded, and a group already in the wanted state
     * is left alone. The GROUPS_CHANGED event fires after the layout request, so listeners see
     * needsLayout already set.
     */
    public final void applyCollapse(final ElementId groupId, final boolean collapse, final boolean scheduleMode)
    {
        this.cacheSelectionBeforeLayout();

        try
        {
            Vertex node = this.getGroupNode(groupId);

            if ((node != null) && !groupId.equals(hoistKey) && (graph.isCollapsed(node) != collapse))
            {
                String nameKey = (collapse ? "fl.command.collapse" : "fl.command.expand");
                DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString(nameKey));
                graph.setCollapsed(node, collapse, scheduleMode, edit);
                edit.setEventName("GROUPS_CHANGED");
                edit.end();
                postUndoableEdit(edit);
                requestLayoutKeepSelection(true);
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

    /**
     * The menu is built once and cached. The observer registered on the domain manager on first
     * use is there so the cache can be dropped when domains change, and the next call then
     * rebuilds it with the current classes.
     */
    public final JPopupMenu getGroupMenu()
    {
        if (this.groupMenuObserver == null)
        {
            this.groupMenuObserver = new ClearEventHandler(this);
            this.domainManager.addObserver(this.groupMenuObserver);
        }

        if (this.groupMenu == null)
        {
            this.groupMenu = new AntialiasedPopupMenu();

            JMenuItem hoistItem = new JMenuItem(FLRes.INSTANCE.getString("fl.command.hoist.group"));
            hoistItem.addActionListener(new RunActionListener(this));
            groupMenu.add(hoistItem);

            GroupColorSupport.initialize();
            JMenu colorMenu = new JMenu(FLRes.INSTANCE.getString("fl.group.color"));
            // One item per colour for the first six entries of GraphNodeShape2.PALETTE, named from
            // the matching PALETTE_NAMES keys.
            for (int i = 0; i < 6; i++)
            {
                ColorRGB color = GraphNodeShape2.PALETTE[i];
                IconMenuItem colorItem = new IconMenuItem(FLRes.INSTANCE.getString(GraphNodeShape2.PALETTE_NAMES[i]), new ColorSwatchIcon(color));
                colorItem.addActionListener(new MenuColorListener(this));
                colorMenu.add(colorItem);
            }
            groupMenu.add(colorMenu);

            domainManager.populateMenu(groupMenu, true);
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

    /**
     * All the add* variants route into addEntityInternal and differ only in the class, name, line
     * and layout-listener flags they pass.
     */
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
        this.addEntityInternal(defaultEntityClass, name, before, line, false);
    }

    /**
     * Creates one entity and places it relative to a single selected element: inside a selected
     * group, or, when line is set, linked to a selected vertex or a non-drawable edge. Otherwise,
     * with line, it links to the only selected entity; with several selected it goes under their
     * common ancestor; failing those, into the hoisted group. Everything is one undoable edit, and
     * the new elements become the selection after layout.
     */
    public final void addEntityInternal(final EntityClass entityClass, final String name, final boolean before, final boolean line, final boolean dontShowLayoutFailed)
    {
        Vertex v;
        // Creating into a collapsed group is refused with a message, before any edit is started.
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
        	// With a project start date, the class's document attributes seed the new entity and
        	// graph.recordEdit is called on the edit before it is ended.
        	projectStarted = graph.getAttribute("projectstartdate") != null;
        }

        AttributeSet2 attrs = null;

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
                        // before links the selected vertex to the new entity; otherwise the new
                        // entity links to the selected vertex. The new entity then joins the
                        // selected vertex's parent.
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

        // Looks for exactly one selected entity: a second entity clears singleNode and stops the
        // loop, so with two entities selected no link is made.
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

        // Several selected elements without a link place the entity under their common ancestor.
        if (!addedEdges && selection.size() > 1)
        {
            parent = this.resolveSelectionVertex();
        }

        // With no other parent found, a hoisted view puts the entity into the hoisted group so it
        // stays visible.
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

        if (recordEdit)
        {
            graph.recordEdit(edit);
        }

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new SetSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

        // With editAfterAdd, a listener is registered for this document's next DID_LAYOUT, posted
        // only by a full layout.
        if (FLApplication.getInstance().editAfterAdd && !dontShowLayoutFailed)
        {
            SelectionLayoutListener listener = new SelectionLayoutListener(this);
            NotificationCenter.getDefault().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    /**
     * Returns selected vertices, plus both end vertices for each selected edge.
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

    /**
     * Needs exactly one selected element, and it must be an edge; the new entity is placed on that
     * edge. A true validate suppresses the edit-after-add listener.
     */
    public final void insertEntity(final EntityClass entityClass, final boolean validate)
    {
        AttributeSet2 attrs;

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

        graph.recordEdit(edit);

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new SetSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

        if (FLApplication.getInstance().editAfterAdd && !validate)
        {
            SelectionLayoutListenerAlt listener = new SelectionLayoutListenerAlt(this);
            NotificationCenter.getDefault().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    /**
     * Creates a junctor, places it in the hoisted group when hoisted, and returns the first new
     * element id the graph reported, or null. With several new elements, which one is returned
     * depends on HashSet order.
     */
    public final ElementId addJunctor()
    {
        Set newSelection;
        DocumentUndoableEdit edit;

        this.cacheSelectionBeforeLayout();

        newSelection = new HashSet();
        edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.add.junctor"), null, newSelection);

        Vertex junctor = graph.createJunctor(newSelection, edit);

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
        edit.setCallback(new SetSwapRunnable(this, newSelection, null));
        edit.runCallback();

        requestLayout(true, newSelection);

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
     * Removes every junctor lacking incoming or outgoing edges, both counted with true. The edit
     * is created only when the first such junctor is found, and nothing is posted if none was
     * removed.
     */
    public final void removeUnusedJunctors()
    {
        Set newSelection = new HashSet();
        DocumentUndoableEdit edit = null;

        Iterator i = graph.getVertices().iterator();
        while (i.hasNext())
        {
            Vertex v = (Vertex) i.next();
            if (this.hasGroupFor(v.getElementId()))
            {
                if (graph.getInEdgeCount(v, true) == 0 || graph.getOutEdgeCount(v, true) == 0)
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
            edit.setCallback(new SetSwapRunnable(this, null, newSelection));
            edit.runCallback();

            requestLayout(false, null);
        }
    }

    /**
     * One selected vertex, or an edge whose two ends are the same vertex, gives that vertex's
     * parent; several give their common ancestor; none gives null.
     */
    @Nullable
    private Vertex resolveSelectionVertex()
    {
        Vertex commonParent = null;
        Vertex node = null;

        Set selectedVertices = collectSelectionVertices();
        int selectedVertexCount = selectedVertices.size();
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
     * Counts parents: a top-level vertex has depth 0, a vertex inside one group 1, inside a nested
     * group 2.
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

    /**
     * Creates a group, moves it under the selection's common parent, then for each selected vertex
     * climbs to the ancestor directly under that parent and moves it in. With no common parent,
     * each top-level ancestor is moved in. If hoisted and the group is still top-level, it goes
     * into the hoisted group. Finally the group's dates are updated.
     */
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
                            // A GraphLoadException on one move, such as moving a group into
                            // itself, stops climbing for that vertex only; the other selected
                            // vertices still move.
                            if ((parent = graph.getParent(vertex)) == commonParent)
                            {
                                try
                                {
                                    moveElement(vertex.getElementId(), groupId, false, edit);
                                    break;
                                }
                                catch (GraphLoadException e)
                                {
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

        graph.updateGroupDates(group, edit);

        edit.end();
        postUndoableEdit(edit);
        edit.setCallback(new SetSwapRunnable(this, newSelection, null));
        edit.runCallback();
        requestLayout(true, newSelection);
    }

    private void applyCollapseToSelection(final boolean collapse, final boolean scheduleMode)
    {
        this.applyCollapseToSet(this.getSelection(), collapse, scheduleMode);
    }

    /**
     * Collects every collapse or expand into one edit. Nothing is posted unless at least one group
     * changed; the hoisted group and groups already in the wanted state are skipped.
     */
    public final void applyCollapseToSet(final Set vertexKeys, final boolean collapse, final boolean scheduleMode)
    {
        DocumentUndoableEdit edit;
        boolean modified = false;

        this.cacheSelectionBeforeLayout();

        String nameKey = (collapse ? "fl.command.collapse" : "fl.command.expand");
        edit = new DocumentUndoableEdit(this, this.bndl.getString(nameKey));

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

        if (!modified)
        {
            return;
        }

        // GroupsChangedNotifier is the callback of this edit; the GROUPS_CHANGED-style refresh
        // comes from it rather than from an event name.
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

    /**
     * True when at least one selected group is in the given collapsed state; groups the graph
     * refuses are printed and skipped.
     */
    public final boolean hasSelectedGroupWithState(final boolean collapsed)
    {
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
        // Holding the meta key passes true as removeEdges.
        this.deleteSelectionIfFocused((flags & InputEvent.META_MASK) != 0);
    }

    /**
     * Deletes in the diagram when the canvas has focus, or when neither has focus and the canvas
     * is the current component. In the sidebar case, the sidebar's delete-node action runs
     * instead, if it is enabled.
     */
    public final void deleteSelectionIfFocused(boolean removeEdges)
    {
        FLDocumentController controller = (FLDocumentController)getController();
        assert controller != null : "deleteSelection null controller";
        
        DocumentEditor view = (DocumentEditor)controller.getView();
        assert view != null : "deleteSelection null window";
        
        JComponent diagramComponent = view.getCurrentCanvas();
        JComponent viewLayout = getViewLayout();
        JComponent sidebarComponent = view.getSidebar();
        
        if (viewLayout.hasFocus() || (!sidebarComponent.hasFocus() && diagramComponent == viewLayout))
        {
            deleteSelection(removeEdges);
        }
        else if (sidebarComponent.hasFocus() || (!viewLayout.hasFocus() && diagramComponent == sidebarComponent))
        {
            com.lorrerel.ui.FormattedAction deleteNodeAction = view.getMenuItems().getDeleteNodeAction();
            if (deleteNodeAction.isEnabled())
            {
                ActionEvent e = new ActionEvent(view, 0, "");
                deleteNodeAction.actionPerformed(e);
            }
        }
    }
	
	/**
	 * Removes each selected element that still exists, as one edit. Deleting the hoisted group
	 * also unhoists, and a HoistUndoableEdit is added so undo restores the hoist. The removed ids
	 * become the callback's removed set, and the layout leaves the selection empty.
	 */
	public final void deleteSelection(boolean removeEdges)
	{
        cacheSelectionBeforeLayout();	    
		if (hasSelection())
		{
			HashSet removedIds = new HashSet();
			boolean hoistChanged = false;
			
			DocumentUndoableEdit edit = new DocumentUndoableEdit(FLDocument.this, FLDocument.this.bndl.getString("fl.command.delete"), removedIds, null);

			// Iterates a validated copy, because selection is changed inside the loop.
			for (Iterator i = copySelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				
				com.lorrerel.graph.GraphNode node = graph.findNode(elementId);
				if (node != null)
				{
					graph.removeNode(node, removeEdges, removedIds, edit);
					if (elementId.equals(hoistKey))
						hoistChanged = true;
				}

				selection.remove(elementId);
			}
			
			if (hoistChanged)
			{
				edit.addEdit(new HoistUndoableEdit(FLDocument.this, hoistKey, null));
				edit.setEventName("HOIST_CHANGED");
			}

			graph.postEdit(edit);
			edit.end();

			postUndoableEdit(edit);

			edit.setCallback(new SetSwapRunnable(FLDocument.this, null, removedIds));
			edit.runCallback();
			
			// The hoist is cleared after the edit is posted, and hoistingInProgress suspends
			// incremental layout for the coming layout.
			if (hoistChanged)
			{
				setHoistKey(null);
				hoistingInProgress = true;
				edit.fireEvent();
			}

			requestLayout(true, null);
		}
	}

	public final DocumentUndoableEdit beginCommand(String name)
	{
		return new DocumentUndoableEdit(this, name);
	}

	public final String getAuthor()
	{
		return author;
	}

	public final void setAuthor(String newAuthor)
	{
		// No field is assigned here: the FieldChangeUndoableEdit carries the new value under the
		// field name. The same holds for the title, keywords and comments setters below.
		if (author.equals(newAuthor))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.author"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "author", newAuthor));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String newTitle)
	{
		if (title.equals(newTitle))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "title", newTitle));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getKeywords()
	{
		return keywords;
	}

	public final void setKeywords(String newKeywords)
	{
		if (keywords.equals(newKeywords))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.keywords"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "keywords", newKeywords));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getComments()
	{
		return comments;
	}

	public final void setComments(String newComments)
	{
		if (comments.equals(newComments))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.comments"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "comments", newComments));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String[] getHeaders()
	{
		return headers;
	}

	public final String[] getFooters()
	{
		return footers;
	}

	/**
	 * Replaces each bundle-defined token literally: page number, page-of, print date, document
	 * name, author and title. E.g. on page 2 of 5 the page-of token becomes fl.format.page.of
	 * formatted with 2 and 5. The document name token needs the controller.
	 */
	public final String expandHeaderFooterTokens(String str, int pageNumber, int numPages)
	{
		ResourceBundle bundle = FLRes.describeCaller().bundle;
		str = str.replace(bundle.getString("fl.token.page.number"), Integer.toString(pageNumber));
		str = str.replace(bundle.getString("fl.token.page.of"), String.format(bundle.getString("fl.format.page.of"), pageNumber, numPages));
		str = str.replace(bundle.getString("fl.token.date.printed"), bundle.getString("fl.printed") + " " + DateFormat.getDateInstance().format(new Date()));
		str = str.replace(bundle.getString("fl.token.document.name"), ((FLDocumentController)getController()).getDocumentName());
		str = str.replace(bundle.getString("fl.token.author"), author);
		str = str.replace(bundle.getString("fl.token.title"), title);

		return str;
	}

	/**
	 * Each slot expands independently, so a token may appear in any of the three parts.
	 */
	public final String[] getExpandedHeaders(int pageNumber, int numPages)
	{
		String[] result = new String[3];
		result[0] = expandHeaderFooterTokens(headers[0], pageNumber, numPages);
		result[1] = expandHeaderFooterTokens(headers[1], pageNumber, numPages);
		result[2] = expandHeaderFooterTokens(headers[2], pageNumber, numPages);

		return result;
	}

	public final String[] getExpandedFooters(int pageNumber, int numPages)
	{
		String[] result = new String[3];
		result[0] = expandHeaderFooterTokens(footers[0], pageNumber, numPages);
		result[1] = expandHeaderFooterTokens(footers[1], pageNumber, numPages);
		result[2] = expandHeaderFooterTokens(footers[2], pageNumber, numPages);
		
		return result;
	}

	/**
	 * The arrays are stored as given, not copied, so the caller's later writes to them change the
	 * document's headers and footers.
	 */
	public final void setHeadersAndFooters(String[] headers, String[] footers, boolean dontFireEvent)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, headers, footers);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();

			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);

			this.headers = headers;
			this.footers = footers;

			edit.fireEvent();
		}
	}

	/**
	 * index is 0 to 2, as HEADER_FOOTER_LEFT to RIGHT. The HEADERS_FOOTERS_CHANGED notice is
	 * dispatched even when nothing changed.
	 */
	public final void setHeader(int index, String header)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, header, index, null, -1);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();
			
			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);
			
			headers[index] = header;
		}
		
		Notification n = new Notification("HEADERS_FOOTERS_CHANGED", this);
		NotificationCenter.getDefault().dispatch(n);
	}
	
	public final void setFooter(int index, String footer)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, null, -1, footer, index);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();
			
			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);
			
			footers[index] = footer;
		}
		
		Notification n = new Notification("HEADERS_FOOTERS_CHANGED", this);
		NotificationCenter.getDefault().dispatch(n);
	}

    public final boolean isPrintShowSelectionHalo()
    {
        return printShowSelectionHalo;
    }

    public final boolean isPrintSaveInk()
    {
        return printSaveInk;
    }

    public final void setPrintShowSelectionHalo(boolean printShowSelectionHalo)
    {
        this.printShowSelectionHalo = printShowSelectionHalo;
    }
    
    /**
     * Builds the format from the printer job on first use when none is stored. With a null job and
     * nothing stored, it returns null.
     */
    public final com.lannetia.app.print.PaperFormat getPrintPrefs(PrinterJob printerJob)
    {
        if (mPrintPrefs == null && printerJob != null)
            mPrintPrefs = new com.lannetia.app.print.PaperFormat(printerJob);

        return mPrintPrefs;
    }

    public final void setPrintPrefs(com.lannetia.app.print.PaperFormat printPrefs)
    {
        this.mPrintPrefs = printPrefs;
    }

    public final void setPrintSaveInk(boolean printSaveInk)
    {
        this.printSaveInk = printSaveInk;
    }

    public final boolean hasNoteText(com.lorrerel.graph.ElementId elementId)
    {
        // Counts invisible notes as well, so an element whose note is hidden still has note text.
        String noteText = getNoteText(elementId, true);
        return noteText != null ? true : false;
    }

    @Nullable
    public final String getNoteText(com.lorrerel.graph.ElementId elementId, boolean includeInvisible)
    {
        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        String result = null;
        if (graphNode != null)
            result = graph.getNoteString(graphNode, includeInvisible);

        return result;
    }

    /**
     * Dispatches NOTE_CHANGED, refreshes the element, then every element, since note numbers
     * elsewhere may shift.
     */
    final void fireNoteChanged(com.lorrerel.graph.ElementId elementId)
	{
	    NotificationCenter.getDefault().dispatch(new Notification("NOTE_CHANGED", this, elementId));
		refreshElement(elementId);
		refreshEntityNotes();
	}

    /**
     * Invalid XML characters are stripped and an empty result means no note. The stored note is
     * compared as plain text, so a difference in markup alone is not a change. The
     * EntityUndoableEdit holds both texts, so graph.setNoteText gets no edit of its own.
     */
    public final void setNoteText(String text, com.lorrerel.graph.ElementId elementId)
	{
        String canonicalText = XmlUtils.stripInvalidXmlChars(text);
        if (canonicalText.length() == 0)
            canonicalText = null;

        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        if (graphNode != null)
        {
            String originalText = graph.getRawNoteText(graphNode);
            if (originalText != null)
                originalText = TextUtils.plainText(originalText);
            
            if (com.lorrerel.MiscUtils.safeNotEquals(originalText, canonicalText))
            {
                // A layout is needed when edge annotations are shown for every edge or when this
                // element is an annotated edge; other notes only refresh.
                boolean wantsLayout = edgeAnnotationsVisible || isAnnotatedGraphEdge(graphNode);

                if (wantsLayout)
                    cacheSelectionBeforeLayout();

                HashSet idSet = new HashSet();
                idSet.add(elementId);
                DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.edit.note"), idSet, idSet, true);
                edit.addEdit(new EntityUndoableEdit(this, elementId, originalText, canonicalText));
                graph.setNoteText(graphNode, canonicalText, null);
                edit.end();
                postUndoableEdit(edit);
                fireNoteChanged(elementId);

                if (wantsLayout)
                    requestLayoutKeepSelection(true);
            }
        }
	}

    /**
     * True when edge annotations are shown globally, or some edge within the hoist, collected as
     * in performLayout, carries a note. Vertex notes are not counted.
     */
    private boolean hasVisibleNotes()
    {
        if (edgeAnnotationsVisible)
            return true;

        HashSet nodesToLayout = new HashSet();

        try
		{
            collectHoistedElements((hoistKey != null ? graph.getChildren((Vertex) getGraphNode(hoistKey)) : graph.getTopLevelVertices()), nodesToLayout);
		}
		catch (Exception e)
		{
			// Whatever was collected before the failure is still checked below.
		}

        for (Iterator ni = nodesToLayout.iterator(); ni.hasNext();)
        {
            com.lorrerel.graph.ElementId nodeId = (com.lorrerel.graph.ElementId)ni.next();
            if (hasGraphEdge(nodeId))
            {
                if (graph.hasNote(getGraphEdge(nodeId)))
                    return true;
            }
        }

        return false;
    }

    public final boolean isNoteNumbersVisible()
    {
        return noteNumbersVisible;
    }

    /**
     * The LayoutRunnable callback is run right after posting, and a layout is requested only when
     * some note is visible.
     */
    public final void setNoteNumbersVisible(boolean noteNumbersVisible)
    {
        if (noteNumbersVisible != this.noteNumbersVisible)
        {
            boolean wantsLayout = hasVisibleNotes();

            if (wantsLayout)
                cacheSelectionBeforeLayout();

            String actionName = noteNumbersVisible ? bndl.getString("fl.command.show.note.numbers") : bndl.getString("fl.command.hide.note.numbers");
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, actionName, false);
            edit.markNeedsRefresh();
            edit.addEdit(new FieldChangeUndoableEdit(this, "noteNumbersVisible", noteNumbersVisible));
            edit.setCallback(new LayoutRunnable(this));
            edit.end();
            postUndoableEdit(edit);

            if (wantsLayout)
                requestLayoutKeepSelection(true);
            edit.runCallback();
        }
    }

    private void refreshEntityNotes()
    {
        List nodes = graph.getNodes();
		for (Iterator i = nodes.iterator(); i.hasNext();)
		{
		    com.lorrerel.graph.GraphNode node = (com.lorrerel.graph.GraphNode)i.next();
		    refreshElement(node.getElementId());
		}
	}

    /**
     * Returns the note number associated with an entity, or <code>null</code> if the entity has no graph node.
     * 
     * @param elementId The entity to get the note number for.
     * @return The note number or null.
     */
    @Nullable
    public final Integer getNoteNumber(com.lorrerel.graph.ElementId elementId)
    {
        // Returns the graph's number for the element, or null when no graph node exists.
        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        Integer result = null;
        if (graphNode != null)
            result = graph.getNumber(graphNode);

        return result;
    }

    /**
     * Returns the visible note number, if any, associated with an entity.
     * The returned number is 0 when note numbers are hidden.
     * 
     * @param elementId The entity to get the note number for.
     * @return The note number or null.
     */
    @Nullable
    public final Integer getVisibleNoteNumber(com.lorrerel.graph.ElementId elementId)
    {
        // null without a note, 0 when note numbers are hidden, and the graph's number otherwise.
        Integer result = null;
        if (hasNoteText(elementId))
        {
            if (noteNumbersVisible)
                result = getNoteNumber(elementId);
            else
                result = 0;
        }

        return result;
    }

    public final ArrayList getNoteList(boolean sortedByElementId)
    {
        // One entry per graph node that has a note, holding its id, number and visible note text,
        // sorted by GraphElementEntry's natural order.
        ArrayList noteList = new ArrayList();
        for (Iterator ni = graph.getNodes().iterator(); ni.hasNext();)
        {
            com.lorrerel.graph.GraphNode graphNode = (com.lorrerel.graph.GraphNode)ni.next();
            if (graph.hasNote(graphNode))
                noteList.add(new GraphElementEntry(this, graphNode.getElementId(), graph.getNumber(graphNode).intValue(), graph.getNoteString(graphNode, false)));
        }

        Collections.sort(noteList);

        return noteList;
    }

    public final boolean isTitleTarget(com.lorrerel.graph.ElementId elementId)
    {
        return hasNodeFor(elementId) || hasGroup(elementId);
    }

    /**
     * Gets the title for an element, or null if the element has no title text.
     * 
     * @param elementId The element to get the title for.
     * @return The title of the element or null.
     */
    @Nullable
    public final String getEntityTitle(com.lorrerel.graph.ElementId elementId)
    {
    	assert isTitleTarget(elementId);
        com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
        String result = null;
        if (vertex != null)
            result = graph.getVertexLabel(vertex);

        return result;
    }

    /**
     * Titles go only to entities and groups; a title that is empty after stripping becomes null,
     * which removes it.
     */
    public final void setEntityTitle(String title, com.lorrerel.graph.ElementId elementId)
    {
        if (isTitleTarget(elementId))
        {
            cacheSelectionBeforeLayout();

            String canonicalTitle = XmlUtils.stripInvalidXmlChars(title);
            if (canonicalTitle != null && canonicalTitle.length() == 0)
                canonicalTitle = null;

			com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
            	String originalTitle = graph.getVertexLabel(vertex);
                if (com.lorrerel.MiscUtils.safeNotEquals(originalTitle, canonicalTitle))
                {
                    HashSet idSet = new HashSet();
                    idSet.add(elementId);
                    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.edit.title"), idSet, idSet, true);
                    edit.setEventName("TITLE_CHANGED");
                    graph.setLabel(vertex, canonicalTitle, edit);
                    edit.end();
                    postUndoableEdit(edit);
                    requestLayoutKeepSelection(true);
                    edit.fireEvent();
                }
            }
        }
	}

    public final FontSpec2 getEntityTitleFont()
    {
        return entityTitleFont;
    }

    /**
     * Unlike the document info setters, the font setters assign the field here as well as
     * recording a FieldChangeUndoableEdit.
     */
    public final void setEntityTitleFont(FontSpec2 entityTitleFont)
    {
		if (this.entityTitleFont.equals(entityTitleFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleFont", entityTitleFont));
		edit.end();

		postUndoableEdit(edit);
        this.entityTitleFont = entityTitleFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getEntityClassFont()
    {
        return entityClassFont;
    }

    public final void setEntityClassFont(FontSpec2 entityClassFont)
    {
		if (this.entityClassFont.equals(entityClassFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.class.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityClassFont", entityClassFont));
		edit.end();

		postUndoableEdit(edit);
        this.entityClassFont = entityClassFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getGroupTitleFont()
    {
        return groupTitleFont;
    }

    public final void setGroupTitleFont(FontSpec2 groupTitleFont)
    {
		if (this.groupTitleFont.equals(groupTitleFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "groupTitleFont", groupTitleFont));
		edit.end();

		postUndoableEdit(edit);
        this.groupTitleFont = groupTitleFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getDefaultNoteFont()
    {
        return defaultNoteFont;
    }

    public final void setDefaultNoteFont(FontSpec2 defaultNoteFont)
    {
		if (this.defaultNoteFont.equals(defaultNoteFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.default.annotation.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "defaultNoteFont", defaultNoteFont));
		edit.end();
		edit.setEventName("NOTE_DEFAULT_FONT_CHANGED");
		
		postUndoableEdit(edit);
        this.defaultNoteFont = defaultNoteFont;
        requestLayoutKeepSelection(true);
    }
    
    /**
     * Returns the title width scaling factor.
     * @return The title width factor.
     */
    public final double getEntityTitleWidth()
    {
        return entityTitleWidth;
    }

    public final void setEntityTitleWidth(double entityTitleWidth)
    {
		if (entityTitleWidth == this.entityTitleWidth)
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.width"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleWidth", entityTitleWidth));
		edit.end();

		postUndoableEdit(edit);
        this.entityTitleWidth = entityTitleWidth;
        requestLayoutKeepSelection(true);
    }

    /**
     * Applies each non-null font and a non-zero width that differ from the current values, in one
     * edit. Only a changed note font fires NOTE_DEFAULT_FONT_CHANGED. Nothing is posted when every
     * value matches.
     */
    public final void setElementTextAttributes(FontSpec2 entityTitleFont, FontSpec2 entityClassFont, double entityTitleWidth, FontSpec2 groupTitleFont, FontSpec2 defaultNoteFont)
    {
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.element.text.attributes"));
        boolean didChange = false;
        boolean sendNotification = false;
        
        if (entityTitleFont != null && !this.entityTitleFont.equals(entityTitleFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleFont", entityTitleFont));
        	this.entityTitleFont = entityTitleFont;
        	didChange = true;
        }

        if (entityClassFont != null && !this.entityClassFont.equals(entityClassFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "entityClassFont", entityClassFont));
        	this.entityClassFont = entityClassFont;
        	didChange = true;
        }
        
        if (entityTitleWidth != 0 && this.entityTitleWidth != entityTitleWidth)
        {
			edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleWidth", entityTitleWidth));
			this.entityTitleWidth = entityTitleWidth;
        	didChange = true;
        }

        if (groupTitleFont != null && !this.groupTitleFont.equals(groupTitleFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "groupTitleFont", groupTitleFont));
        	this.groupTitleFont = groupTitleFont;
        	didChange = true;
        }

        if (defaultNoteFont != null && !this.defaultNoteFont.equals(defaultNoteFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "defaultNoteFont", defaultNoteFont));
        	this.defaultNoteFont = defaultNoteFont;
        	edit.setEventName("NOTE_DEFAULT_FONT_CHANGED");
        	didChange = true;
        	sendNotification = true;
        }
        
        if (didChange)
        {
    		edit.end();
    		postUndoableEdit(edit);
    		
    		if (sendNotification)
    			edit.fireEvent();
    		
        	requestLayoutKeepSelection(true);
        }
    }

    public final boolean isSymbolTarget(PluginMarker elementId)
    {
        return hasNodeFor(elementId) || hasGroup(elementId);
    }

    /**
     * Gets the symbol for an element.
     * 
     * @param elementId The element to get the symbol for.
     * @return The symbol for the element, or Symbol.NONE if the element doesn't have a symbol.
     */
    public final Symbol getSymbol(com.lorrerel.graph.ElementId elementId)
    {
    	assert isSymbolTarget(elementId);
        com.lorrerel.graph.Vertex vertex = null;
        Symbol result = Symbol.NONE;
        
        // A group is a vertex too, but takes the else branch: it has no class to inherit from.
        if (hasNodeFor(elementId) && !hasGroup(elementId))
        {
            vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
            	EntityClass entityClass = getEntityClass(elementId);
            	assert entityClass != null;
            	result = entityClass.getSymbol();
            	Symbol instanceSymbol = getOwnSymbol(elementId);
                if (instanceSymbol != Symbol.INHERITED)
                    result = instanceSymbol;
            }
        }
        else
        {
            Symbol groupSymbol = getOwnSymbol(elementId);
            if (groupSymbol != Symbol.INHERITED)
                result = groupSymbol;
        }

        return result;
    }
    
    /**
     * Gets the symbol for an element, without considering any inherited symbols.
     * 
     * @param elementId The element to get the symbol for.
     * @return The symbol stored on the element, which is Symbol.INHERITED if the element doesn't override the inherited symbol, or Symbol.NONE if the element has no vertex.
     */
    public final Symbol getOwnSymbol(com.lorrerel.graph.ElementId elementId)
    {
    	assert isSymbolTarget(elementId);
        Symbol result = Symbol.NONE;
        com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
        if (vertex != null)
            result = graph.getSymbol(vertex);

        return result;
    }

	/**
	 * Only entities and groups take a symbol; an equal symbol posts nothing.
	 */
	public final void setSymbol(Symbol symbol, com.lorrerel.graph.ElementId elementId)
	{
        if (isSymbolTarget(elementId))
        {
            cacheSelectionBeforeLayout();

			com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
                Symbol originalSymbol = graph.getSymbol(vertex);
                if (com.lorrerel.MiscUtils.safeNotEquals(originalSymbol, symbol))
                {
                    HashSet idSet = new HashSet();
                    idSet.add(elementId);
                    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.symbol"), idSet, idSet, true);
        			edit.setEventName("SYMBOL_CHANGED");
                    graph.setSymbol(vertex, symbol, edit);
                    edit.end();
                    postUndoableEdit(edit);
                    requestLayoutKeepSelection(true);
                    edit.fireEvent();
                }
            }
        }
    }
	
    /**
     * Filters the selection to entities and hands them to setSymbolForTargets without the throw
     * flag, so the catch cannot trigger.
     */
    public final void setSymbolForSelectedEntities(Symbol symbol)
    {
		try
		{
			HashSet targetElementIds = new HashSet();
			
			for (Iterator i = getSelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				if (hasNodeFor(elementId))
					targetElementIds.add(elementId);
			}
	
			if (!targetElementIds.isEmpty())
				setSymbolForTargets(targetElementIds, false, symbol);
		}
		catch (NoSuchAttributeException e)
		{
			// Not thrown when non-symbol targets are allowed.
		}
    }

	public final void setSymbolForSelectedGroups(Symbol symbol)
	{
		try
		{
			HashSet targetElementIds = new HashSet();
			
			for (Iterator i = getSelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				if (hasGroup(elementId))
					targetElementIds.add(elementId);
			}
	
			if (!targetElementIds.isEmpty())
				setSymbolForTargets(targetElementIds, false, symbol);
		}
		catch (NoSuchAttributeException e)
		{
			// Not thrown when non-symbol targets are allowed.
		}
    }

    /**
     * Posts the edit and requests a layout even if no symbol changed. With throwOnNonSymbolTarget,
     * a target that is not an entity or group throws, and the edit is then never posted.
     */
    public final void setSymbolForTargets(Set targetElementIds, boolean throwOnNonSymbolTarget, Symbol symbol) throws NoSuchAttributeException
    {
        cacheSelectionBeforeLayout();

        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.symbol"));
        edit.setEventName("SYMBOL_CHANGED");
        
		for (Iterator targetIter = targetElementIds.iterator(); targetIter.hasNext();)
		{
			com.lorrerel.graph.ElementId targetElementId = (com.lorrerel.graph.ElementId)targetIter.next();
			if (isSymbolTarget(targetElementId))
			{
				com.lorrerel.graph.Vertex vertex = getGraphNode(targetElementId);
				if (vertex != null && com.lorrerel.MiscUtils.safeNotEquals(graph.getSymbol(vertex), symbol))
					graph.setSymbol(vertex, symbol, edit);
			}
			else if (throwOnNonSymbolTarget)
				throw new NoSuchAttributeException("symbol");
		}
        
    	edit.end();
    	postUndoableEdit(edit);
        requestLayoutKeepSelection(true);
    }

    /**
     * A null symbol, from a failed capture or load, is returned as is and records nothing.
     * Otherwise one undoable edit adds the symbol and a change event is fired.
     */
    private Symbol recordImportedSymbol(Symbol symbol)
    {
    	if (symbol != null)
    	{
    		Vector symbols = new Vector();
    		symbols.add(symbol);
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.import.symbol"));
			SymbolUndoableEdit symbolUndoableEdit = new SymbolUndoableEdit(this, symbols, false, false);
			edit.addEdit(symbolUndoableEdit);
			edit.end();
			postUndoableEdit(edit);
			symbolUndoableEdit.fireChangeEvent(false);
    	}
    	
    	return symbol;
    }
    
    public final Symbol importSymbolFromWindow(Window window)
    {
    	// Without a given window, the document's own editor window is captured.
    	return recordImportedSymbol(symbolManager.captureFromWindow((window != null) ? window : ((DocumentEditor)((FLDocumentController)getController()).getView()).getWindow()));
    }

    public final Symbol importSymbolFromFile(File fileToLoad, Rectangle maxRect)
    {
    	return recordImportedSymbol(symbolManager.loadFromFile(fileToLoad, maxRect));
    }
    
    public final Symbol importSymbolFromObject(Object objectToLoad, Rectangle maxRect)
    {
    	return recordImportedSymbol(symbolManager.loadFromObject(objectToLoad, maxRect));
    }

	public final void applyActionToSymbols(SymbolPopupMenu popupMenu, AbstractAction action)
	{
		SymbolManager manager = symbolManager;
		for (Iterator symbols = manager.getSymbols().iterator(); symbols.hasNext();)
		{
			Symbol symbol = (Symbol)symbols.next();
			popupMenu.addSymbolItem(symbol, action);
		}
	}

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
          domainManager.setSymbol(entityClass, Symbol.DEFAULT, edit);
          changedEntityClasses.add(entityClass.getUuid());
          symbolWasUsed = true;
        }
      }
      symbolManager.removeSymbol(symbol);
    }
    if (symbolWasUsed) {
      edit.setCallback(new SymbolsRemovedTask(this, changedEntityClasses));
    }
    RemoveSymbolsEdit removeEdit = new RemoveSymbolsEdit(this, symbols, true, symbolWasUsed);
    edit.addEdit(removeEdit);
    edit.end();
    postUndoableEdit(edit);
    requestLayoutKeepSelection(true);
    removeEdit.setActive(false);
    if (symbolWasUsed) {
      edit.runCallback();
    }
  }

  /**
   * Checks vertices, groups and entity classes in that order and stops at the first use.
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
    // Returns GraphNodeShape2.DEFAULT_COLOR when no vertex is found.
    assert isSymbolTarget((Identifier) elementId);
    ColorRGB color = GraphNodeShape2.DEFAULT_COLOR;
    Vertex vertex = graph.findVertexFor(elementId);
    if (vertex != null) {
      color = graph.getColor(vertex);
    }
    return color;
  }

  public final void setColor(ColorRGB color, ElementId elementId) {
    if (isSymbolTarget((Identifier) elementId)) {
      cacheSelectionBeforeLayout();
      Vertex vertex = graph.findVertexFor(elementId);
      if (vertex != null && MiscUtils.safeNotEquals(graph.getColor(vertex), color)) {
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
      applyColorToSet(this.getSelection(), false, color);
    } catch (NoSuchAttributeException e) {
      ;
    }
  }

  /**
   * One edit for all elements; elements with the same colour are skipped. With removeMissing, an
   * element that is not an entity or group throws before the edit is posted.
   */
  public final void applyColorToSet(Set elementIDs, boolean removeMissing, ColorRGB color)
  throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl
        .getString("fl.command.set.color"));
    edit.setEventName("COLOR_CHANGED");
    Iterator it = elementIDs.iterator();
    while (it.hasNext()) {
      ElementId elementId = (ElementId) it.next();
      if (isSymbolTarget((Identifier) elementId)) {
        Vertex vertex = getGraphNode((Identifier) elementId);
        if (vertex != null && MiscUtils.safeNotEquals(graph.getColor(vertex), color)) {
          graph.setColor(vertex, color, edit);
        }
      } else {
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
    overlayEID = null;
    overlayAttributeName = null;
    refreshDisplay();
  }

  public final boolean isOverlayActive() {
    return overlayEID != null;
  }

  // -------------------------------------------------------------------
  // Confidence
  // -------------------------------------------------------------------

  public final boolean isConfidenceUnset(ElementId elementID) {
    // True for an entity with no links, as counted by countLinks(vertex, true); performLayout uses
    // it for the start marker. Non-entities give false.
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

  /**
   * A live update without undo: the value is set only if it is not nearly equal to the current
   * one, a null edit is posted to the graph, and the display refreshes.
   */
  public final void setConfidence(ElementId elementID, FuzzyBoolean value)
  throws GraphModelException {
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
    // Only entities without links take a confidence; any other element returns at once.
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

  /**
   * Collects the unlinked entities whose confidence differs and sets them in one edit, with
   * ConfidenceChangedNotifier as callback. With removeMissing, an element that has no confidence
   * and is not an entity or group throws. Nothing is done when no element would change.
   */
  public final void applyConfidenceToSet(Set elementIDs, boolean removeMissing, FuzzyBoolean value)
  throws NoSuchAttributeException {
    if (elementIDs != null) {
      Set s = new HashSet();
      boolean foundConfUnset = false;
      boolean representsChange = false;
      Iterator it = elementIDs.iterator();
      while (it.hasNext()) {
        ElementId element = (ElementId) it.next();
        if (this.isConfidenceUnset(element)) {
          foundConfUnset = true;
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

    // For title targets the vertex text is redacted and the element is refreshed.
    if (this.isTitleTarget(elementID)) {
      Vertex vertex = graph.findVertexFor(elementID);
      String title = graph.getVertexText(vertex);
      if (title != null && title.length() > 0) {
        title = CharSequences.redact(title, false);
        graph.setVertexText(vertex, title, edit);
        this.refreshElement(elementID);
        redacted = true;
      }
    }

    GraphNode node = graph.getNodeFor(elementID);

    {
      String title = graph.getNoteString(node, true);
      if (title != null && title.length() > 0) {
        String newTitle;
        // When getNoteString(node, true) and getNoteString(node, false) match, the text is redacted
        // directly. When they differ, it is wrapped in a RedactingTextBuffer first.
        if (title.equals(graph.getNoteString(node, false))) {
          newTitle = CharSequences.redact(title, false);
        } else {
          RedactingTextBuffer rtb = new RedactingTextBuffer(this, title);
          newTitle = CharSequences.redact(rtb, false);
        }
        // The note change is recorded here as an EntityUndoableEdit holding both strings.
        // That is why setNoteText below gets a null edit: the change is not recorded a second
        // time.
        edit.addEdit(new EntityUndoableEdit(this, elementID, title, newTitle));
        graph.setNoteText(node, newTitle, null);
        this.fireNoteChanged(elementID);
        redacted = true;
      }
    }

    // user-defined attributes are renamed to redacted names
    DocumentUndoableEdit attributeChangeGroup = null;
    Set s = new HashSet();
    s.add(elementID);
    Map attributes = graph.getNodeAttributes(node);
    Map userAttributes = new HashMap();
    Iterator it = attributes.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      // The loop below adds and removes attributes on the node, so it iterates this separate map
      // instead.
      if (key.startsWith("user.")) {
        Object value = graph.getNodeAttribute(node, key);
        userAttributes.put(key, value);
      }
    }

    for (it = userAttributes.keySet().iterator(); it.hasNext();) {
      String oldName = (String) it.next();
      String newName = "user.";
      // Only the part after the user. prefix is redacted, so the attribute stays a user attribute.
      newName += CharSequences.redact(oldName.substring("user.".length()), false);
      Object value = userAttributes.get(oldName);
      if (value instanceof String) {
        value = CharSequences.redact((String) value, false);
      }

      if (attributeChangeGroup == null) {
        attributeChangeGroup = new DocumentUndoableEdit(this, bndl
            .getString("fl.command.set.user.defined.attribute"));
      }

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

  /**
   * Redacts each selected element into one edit whose affected set lists only the elements that
   * changed; the RefreshDocumentRunnable callback runs after posting.
   */
  public final void redactSelection() {
    if (this.hasSelection() == false) {
      return;
    }

    cacheSelectionBeforeLayout();

    boolean redacted = false;
    Set elementIDs = new HashSet();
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

    if (redacted) {
      edit.setCallback(new RefreshDocumentRunnable(this));

      edit.end();
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
      edit.runCallback();
    }
  }

  /**
   * Redacts every node, the document info and the document-level user attributes. The info fields
   * go through their setters, which post their own undo edits, separate from this one.
   */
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
      edit.setCallback(new RefreshDocumentRunnable(this));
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
   * Records the flag through a FieldChangeUndoableEdit; no layout is requested.
   */
  public final void setAddEntityAsSuccessor(boolean value) {
    if (value != addEntityAsSuccessor) {
      DocumentUndoableEdit edit = new DocumentUndoableEdit(this, (value) ? bndl
          .getString("fl.command.add.successor") : bndl.getString("fl.command.add.predecessor"));
      edit.markNeedsRefresh();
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
    // An edge shows its weight when weights are on for all edges or when this edge's own weight is
    // visible.
    return edgeWeightsVisible || hasEdgeWeight(elementId);
  }

  public final boolean hasEdgeWeight(ElementId elementId) {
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

  /**
   * A live, non-undoable update that compares with the current weight first and then refreshes the
   * display.
   */
  public final void setEdgeWeight(ElementId elementId, double value) throws GraphModelException {
    graph.startLayoutChange();
    if (MathUtil.isNearlyEqual(value, getEdgeWeight(elementId).doubleValue()) == false) {
      Edge2 edge = this.getGraphEdge((Identifier) elementId);
      graph.setWeight(edge, Double.valueOf(value), null);
      graph.postEdit((UndoableEdit) null);
      refreshDisplay();
    }
  }

  /**
   * Undoable single-edge weight change; nothing is posted when the value is nearly equal to the
   * current one.
   */
  public final void setSingleEdgeWeight(ElementId elementId, double value) {
    cacheSelectionBeforeLayout();
    String description = bndl.getString("fl.command.set.edge.weight");
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, description);
    boolean changed = false;
    Edge2 edge = this.getGraphEdge((Identifier) elementId);
    Double oldValue = graph.getWeight(edge);
    if (MathUtil.isNearlyEqual(oldValue.doubleValue(), value) == false) {
      graph.setWeight(edge, Double.valueOf(value), edit);
      changed = true;
    }
    if (changed) {
      edit.setCallback(new RefreshDocumentRunnable(this));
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

  /**
   * Edges without a weight are skipped; a non-edge throws only with removeMissing.
   * EDGE_WEIGHT_CHANGED is named but this method does not fire it.
   */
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

  /**
   * Per-edge weight visibility in one edit, fired as EDGE_WEIGHT_CHANGED when any edge changed.
   */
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

  // The menus list the domains, so each is dropped when they change and built again on the next
  // request.
  final void clear(Notification n) {
    groupMenu = null;
  }

  final void clearOnEvent(Notification n) {
    entityMenu = null;
  }

  final void sync(Notification n) {
    junctorMenu = null;
  }

  /**
   * Built once: show/hide items for annotations and weights, a disabled title with weight items
   * for +1, 0 and -1, the domain classes, and an insert-junctor submenu with one item per
   * operator.
   */
  public final JPopupMenu getEdgeMenu() {
    if (edgeMenuObserver == null) {
      edgeMenuObserver = new DocumentUpdateListener(this);
      domainManager.addObserver(edgeMenuObserver);
    }

    if (edgeMenu == null) {
      edgeMenu = new AntialiasedPopupMenu();

      AntialiasedMenuItem menuItem = new AntialiasedMenuItem(bndl
          .getString("fl.command.show.edge.annotations"), true);
      menuItem.addActionListener(new ShowEdgeAnnotationsListener(this));
      edgeMenu.add(menuItem);

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.annotations"),
          true);
      menuItem.addActionListener(new HideEdgeAnnotationsListener(this));
      edgeMenu.add(menuItem);

      edgeMenu.addSeparator();

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.show.edge.weights"),
          true);
      menuItem.addActionListener(new ShowEdgeWeightsListener(this));
      edgeMenu.add(menuItem);

      menuItem = new AntialiasedMenuItem(bndl.getString("fl.command.hide.edge.weights"),
          true);
      menuItem.addActionListener(new HideEdgeWeightsListener(this));
      edgeMenu.add(menuItem);

      edgeMenu.addSeparator();

      ItemSelectActionListener listener = new ItemSelectActionListener(this);

      AntialiasedMenuItem titleMenuItem = new AntialiasedMenuItem(bndl
          .getString("fl.command.set.edge.weight"), true);
      titleMenuItem.setEnabled(false);
      edgeMenu.add(titleMenuItem);

      // Each ValueMenuItem carries its weight value, 1.0, 0.0 or -1.0, and shares one listener.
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

      domainManager.populateMenu(edgeMenu, false);

      edgeMenu.addSeparator();

      OperatorMenuListener operatorMenuListener = new OperatorMenuListener(this);

      JMenu junctorMenu = new JMenu(bndl.getString("fl.command.insert.junctor"));
      edgeMenu.add(junctorMenu);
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

  /**
   * The same items as the edge menu without the domain classes and the junctor submenu, with its
   * own listener for the weight items. No domain observer drops this cache.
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
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, annotationToBrowse ? bndl.getString("fl.command.browse.annotation") : bndl.getString("fl.command.edit.annotation"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "annotationToBrowse", v));
      ue.end();
      postUndoableEdit(ue);
    }
  }

  /**
   * True for a row-note holder or for an edge whose annotation is drawn.
   */
  private boolean hasAnnotation(PluginMarker m) {
    if (m instanceof NodeHolder && MiscUtils.safeEquals(((NodeHolder)m).getType(), "row-note")) {
      return true;
    }
    if (isEdge(m) && isEdgeAnnotationShown(MiscUtils.unwrapGraphNode(m))) {
      return true;
    }

    return false;
  }

  public final boolean isEdgeAnnotationsVisible() {
    return edgeAnnotationsVisible;
  }

  public final boolean isEdgeAnnotationShown(ElementId vid) {
    return (edgeAnnotationsVisible || isEdgeAnnotated(vid));
  }

  public final boolean isEdgeAnnotated(ElementId vid) {
    GraphNode v = graph.getNode(vid);
    return isAnnotatedGraphEdge(v);
  }

  /**
   * Only edges can be annotated; any other node or null gives false.
   */
  private boolean isAnnotatedGraphEdge(GraphNode n) {
    if (n != null && n instanceof Edge2) {
      return graph.isAnnotated((Edge2) n);
    }
    return false;
  }

  /**
   * Shows or hides edge annotations for every edge, with a layout, since labels change the
   * drawing.
   */
  public final void setEdgeAnnotationsVisible(boolean v) {
    cacheSelectionBeforeLayout();
    if (v != edgeAnnotationsVisible) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, v ? bndl.getString("fl.command.show.edge.annotations") : bndl.getString("fl.command.hide.edge.annotations"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "edgeAnnotationsVisible", v));
      ue.setEventName("EDGE_ANNOTATION_CHANGED");
      ue.end();
      postUndoableEdit(ue);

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

  @Nullable
  public final VertexOperator getVertexOperator(ElementId e) {
    VertexOperator result = null;
    Vertex v_;
    // Returns the operator of a junctor, or null for anything else.
    if ((v_ = getJunctorVertex((PluginMarker) e)) != null) {
      result = (VertexOperator) graph.getOperator((GraphNode) v_);
    }
    return result;
  }

  public final void setJunctorOperator(VertexOperator cc) {
    try {
      applyJunctorOperator(getSelection(), false, cc);
    } catch (NoSuchAttributeException e) {}
    return;
  }

  /**
   * Sets the operator on each junctor in the set that differs, in one edit. A non-junctor throws
   * only with throwOnInvalidElement.
   */
  public final void applyJunctorOperator(Set items, boolean throwOnInvalidElement, VertexOperator cc) throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.junctor.operator"));
    boolean isChanged = false;
    for (ElementId e : (Set<ElementId>) items) {
      Vertex v;
      if ((v = getJunctorVertex((PluginMarker) e)) != null) {
        if (MiscUtils.safeNotEquals(graph.getOperator((GraphNode) v), cc)) {
          graph.setOperator(v, cc, ue);
          isChanged = true;
        }
      } else if (throwOnInvalidElement) {
        throw new NoSuchAttributeException("operator");
      }
    }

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

  /**
   * Posts an edit even when the operator is already the default.
   */
  public final void setDefaultJunctorOperator(VertexOperator cc) {
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.default.junctor.operator"), false);
    ue.markNeedsRefresh();
    graph.setDefaultOperator(cc, ue);
    ue.end();
    postUndoableEdit(ue);
  }


  /**
   * Built once: a disabled title, one item per operator, then the domain classes.
   */
  public final JPopupMenu getJunctorMenu() {
    if (junctorMenuObserver == null) {
      junctorMenuObserver = new ResetOnEventHandler(this);
      domainManager.addObserver(this.junctorMenuObserver);
    }
    if (junctorMenu == null) {
      ActionListener al = new OperatorMenuActionListener(this);
      junctorMenu = new AntialiasedPopupMenu();
      AntialiasedMenuItem cmi = new AntialiasedMenuItem(bndl.getString("fl.command.set.junctor.operator"), true);
      cmi.setEnabled(false);
      junctorMenu.add(cmi);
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

  /**
   * Showing ids also enables them in the graph within the same edit; hiding keeps the existing
   * ids.
   */
  public final void setEntityIDVisible(boolean v) {
    cacheSelectionBeforeLayout();
    if (v != entityIDVisible) {
      DocumentUndoableEdit ue = new DocumentUndoableEdit(this, v ? bndl.getString("fl.command.show.entity.id") : bndl.getString("fl.command.hide.entity.id"));
      ue.markNeedsRefresh();
      ue.addEdit(new FieldChangeUndoableEdit(this, "entityIDVisible", v));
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
   * Returns 0 for anything that is not an entity.
   */
  public final int getEntityIndex(ElementId e) {
    Vertex v;
    if ((v = getEntityVertex((PluginMarker) e)) != null) {
      return graph.getEntityId(v);
    } else {
      return 0;
    }
  }

  public final void regenerateEntityIDs() {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.regenerate.entity.ids"));
    // Nothing is posted when the graph reports no change to the ids.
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
    // Compared with equals; a matching operator posts nothing.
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

  @Nullable
  public final EntityClass getEntityClass(ElementId e) {
    EntityClass result = null;
    Vertex v;
    if ((v = getEntityVertex((PluginMarker) e)) != null) {
      result = graph.getEntityClass(v);
    }
    return result;
  }

  public final void setEntityClass(EntityClass ec) {
    try {
      applyEntityClass(getSelection(), false, ec);
    } catch (NoSuchAttributeException e) {}
    return;
  }

  /**
   * Sets the class on each entity whose class differs, in one edit. A non-entity throws only with
   * throwOnInvalidElement.
   */
  public final void applyEntityClass(Set items, boolean throwOnInvalidElement, EntityClass ec) throws NoSuchAttributeException {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.entity.class"));
    ue.setEventName("ENTITY_CLASS_CHANGED");
    boolean isChanged = false;
    for (ElementId e : (Set<ElementId>) items) {
      Vertex v;
      if ((v = getEntityVertex((PluginMarker) e)) != null) {
        if (MiscUtils.safeNotEquals(graph.getEntityClass(v), ec)) {
          graph.setEntityClassOf(v, ec, ue);
          isChanged = true;
        }
      } else if (throwOnInvalidElement) {
        throw new NoSuchAttributeException("entityClass");
      }
    }
    if (isChanged) {
      ue.end();
      postUndoableEdit(ue);
      requestLayoutKeepSelection(true);
      ue.fireEvent();
    }
  }

  /**
   * Built once: the class items, a separator, then the domain menu items.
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

  public final JPopupMenu getDomainMenu() {
    return domainManager.buildMenu();
  }

  /**
   * Built-in classes refuse changes with IllegalStateException. The refresh task from
   * createRefreshTask becomes the callback and is run once after posting; the other class setters
   * below follow the same pattern.
   */
  public final void setEntityClassColor(EntityClass ec, ColorRGB color) {
    if (ec.isBuiltIn()) {
      throw new IllegalStateException("Illegal change of built-in class");
    }
    boolean isChanged = !(ec.getColor().equals(color));
    if (isChanged) {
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
      throw new IllegalStateException("Illegal change of built-in class");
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

  public final Runnable createRefreshTask(final Object obj) {
    return new ClassChangedRunnable(this, obj);
  }

  public final void setEntityClassDefaultWeight(EntityClass ec, double weight) {
    if (ec.isBuiltIn()) {
      throw new IllegalStateException("Illegal change of built-in class");
    }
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
      throw new IllegalStateException("Illegal change of built-in class");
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
      throw new IllegalStateException("Illegal change of built-in class");
    }
    boolean isChanged = (MiscUtils.safeNotEquals(defaultResource, ec.getAssignment()));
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
      throw new IllegalStateException("Illegal change of built-in class");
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

  /**
   * Unlike the other class setters, the refresh callback is set but not run here.
   */
  public final boolean renameEntityClass(EntityClass ec, String str) {
    if (ec.isBuiltIn()) {
      throw new IllegalStateException("Illegal change of built-in class");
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

  /**
   * Switching on with no project start date sets the project up: a new FLDate as start, a copy of
   * its class for each classed vertex, and a standard workweek, all in the same edit. The field is
   * assigned here as well as recorded in the FieldChangeUndoableEdit.
   */
  public final void setProjectManagementVisible(boolean v) {
    cacheSelectionBeforeLayout();
    if (v == projectManagementVisible) {
      return;
    }
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this,
        v ? bndl.getString("fl.command.show.project.management") : bndl.getString("fl.command.hide.project.management"));
    ue.addEdit(new FieldChangeUndoableEdit(this, "projectManagementVisible", v));
    projectManagementVisible = v;
    ue.markNeedsRefresh();

    if (!hasProjectStartDate()) {
      // no project start date yet: set up the project properties
      FLDate date = new FLDate();
      graph.setProjectStartDate(date, ue);

      // give each vertex that has a class its own copy of that class
      for (Vertex v_ : (Iterable<Vertex>) graph.getVertices()) {
        EntityClass ec;
        // Each classed vertex gets ec.copy() instead of the shared class object.
        if (null != (ec = getEntityClass(v_.getId()))) {
          graph.setEntityClassOf(v_, ec.copy(), ue);
        }
      }
      Workweek workweek = new Workweek(1, 62,
          FLApplication.getInstance().getHelpActions().getDefaultWorkHours(), null,
          bndl.getString("fl.standard"));
      graph.setWorkweek(workweek, ue);
    }

    ue.end();
    ue.setEventName("PROJECT_MANAGEMENT_CHANGED");
    if (v) {
      graph.applyEdit(ue);
    }
    postUndoableEdit(ue);
    requestLayoutKeepSelection(true);
    ue.fireEvent();

  }

  public final boolean hasProjectStartDate() {
    // A project exists once the graph has a projectstartdate property.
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
    // Each value is cleared only when present, so the edit records no empty changes. The schedule
    // basis is then cleared through the backward or forward setter, chosen by isBackwardsSchedule,
    // followed by the schedulebasis property itself.
    for (Vertex v : (Iterable<Vertex>) graph.getVertices()) {
      if (graph.getProperty(v, "startdate") != null) {
        graph.setStartDate(v, null, ue);
      }
      if (graph.getProperty(v, "enddate") != null) {
        graph.setEndDate(v, null, ue);
      }
      if (graph.getProperty(v, "preferstartdate") != null) {
        graph.setPreferStartDate(v, null, ue);
      }
      if (graph.getProperty(v, "preferenddate") != null) {
        graph.setPreferEndDate(v, null, ue);
      }
      if (graph.getEffortTime((GraphNode) v) != null) {
        graph.setEffort((GraphNode) v, (Object) null, (UndoableEdit) ue);
      }
      if (graph.getProperty((GraphNode) v, "resource") != null) {
        graph.setResource(v, null, ue);
      }
    }

    if (isBackwardsSchedule) {
      graph.setScheduleBasis((Object) null, (UndoableEdit) ue);
    } else {
      graph.setScheduleBasisForward((Object) null, (UndoableEdit) ue);
    }
    graph.setProperty("schedulebasis", null, ue);
    ue.addEdit(new FieldChangeUndoableEdit(this, "projectManagementVisible", false));
    ue.markNeedsRefresh();
    ((FLDocumentController) getController()).refreshView();
  }

  public final void setProjectStartDate(FLDate date) {
    setProjectStart(date, (FLTimeInterval) null);
  }

  /**
   * An unchanged date and time returns early. A first start date, with no old date, gives each
   * classed vertex its own class copy. A null date clears all schedule data and hides project
   * management.
   */
  public final void setProjectStart(FLDate date, FLTimeInterval time) {
    FLDate oldDate = (FLDate) getProjectStartDate();
    FLTimeInterval oldTime = (FLTimeInterval) getProjectStartTime();
    cacheSelectionBeforeLayout();
    if (MiscUtils.safeEquals(oldDate, date) && MiscUtils.safeEquals(oldTime, time)) {
      return;
    }
    DocumentUndoableEdit ue = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.project.start.date"));
    if (!MiscUtils.safeEquals(oldDate, date)) {
      ue.addEdit(new GraphPropertyUndoableEdit(this, oldDate, date, "projectstartdate", "fl.command.set.project.start.date", true));
    }
    if (!MiscUtils.safeEquals(oldTime, time)) {
      ue.addEdit(new GraphPropertyUndoableEdit(this, oldTime, time, "projectstarttime", "fl.command.set.project.start.date", true));
    }
    if (date != null) {
      if (oldDate == null) {
        // first start date: give each vertex that has a class its own copy of that class
        for (Vertex v_ : (Iterable<Vertex>) graph.getVertices()) {
          EntityClass ec;
          if (null != (ec = getEntityClass(v_.getId()))) {
            graph.setEntityClassOf(v_, ec.copy(), ue);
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

  public final int getRowIndex(ElementId ei) {
    GraphNode n = graph.getNode(ei);
    // Returns -1 when the node has no transient row index.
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

    /**
     * A non-null end date recalculates the schedule; a null one clears schedule data like a
     * cleared start date, but through the backward basis setter.
     */
    public final void setProjectEnd(FLDate endDate, FLTimeInterval endTime) {
        FLDate oldDate = (FLDate) this.getProjectEndDate();
        FLTimeInterval oldTime = (FLTimeInterval) this.getProjectEndTime();
        this.commitEditing();
        if (!MiscUtils.safeEquals(oldDate, endDate) || !MiscUtils.safeEquals(oldTime, endTime)) {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.project.end.date"));
            if (!MiscUtils.safeEquals(oldDate, endDate)) {
                edit.addEdit(new GraphPropertyUndoableEdit(this, oldDate, endDate, "projectenddate", "fl.command.set.project.end.date", true));
            }
            if (!MiscUtils.safeEquals(oldTime, endTime)) {
                edit.addEdit(new GraphPropertyUndoableEdit(this, oldTime, endTime, "projectendtime", "fl.command.set.project.end.date", true));
            }
            if (endDate != null) {
                this.graph.recalculate(edit);
            } else {
                this.clearScheduleDates(edit, true);
            }

            edit.end();
            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.postUndoableEdit(edit);
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    public final ScheduleBasis getScheduleBasis() {
        return this.graph.getScheduleBasis();
    }

    /**
     * The change is recorded by basis code; the schedule is then recalculated.
     */
    public final void setScheduleBasis(ScheduleBasis basis) {
        ScheduleBasis oldBasis = this.graph.getScheduleBasis();
        if (basis != oldBasis) {
            this.commitEditing();
            DocumentUndoableEdit edit;
            (edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.schedule.basis"))).addEdit(new GraphPropertyUndoableEdit(this, oldBasis.getCode(), basis.getCode(), "schedulebasis", "fl.command.set.schedule.basis", true));
            this.graph.recalculate(edit);
            edit.end();
            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.postUndoableEdit(edit);
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    public final ProjectObjectList getCalendars() {
        return this.graph.getCalendars();
    }

    /**
     * Brings the graph's calendars in line with the given list. Calendars whose id is missing are
     * removed, new or differing workweeks are added, and calidRemap moves resources from an old
     * calendar id to a new one. Recalculation happens only when something changed, but the edit is
     * posted and its event fired either way.
     */
    public final void setCalendars(ProjectObjectList calendars, Map calidRemap) {
        String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.calendars"));
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
        boolean changed = false;
        ProjectObjectList current = this.graph.getCalendars();
        Vector removed = new Vector<>();

        // Calendars missing from the new list are removed.
        for (Workweek existing : (Vector<Workweek>) current.getNonNullItems()) {
            boolean found = false;
            for (Workweek candidate : (Vector<Workweek>) calendars.getNonNullItems()) {
                if (existing.getCalendarID() == candidate.getCalendarID()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                removed.add(existing);
                changed = true;
            }
        }

        if (removed.size() > 0) {
            for (Workweek workweek : (Vector<Workweek>) removed) {
                this.graph.removeWorkweek(workweek, edit);
            }

            current = this.graph.getCalendars();
        }

        for (Workweek workweek : (Vector<Workweek>) calendars.getNonNullItems()) {
            if (MiscUtils.safeNotEquals(current.get(workweek.getCalendarID()), workweek)) {
                this.graph.addWorkweek(workweek, edit);
                changed = true;
            }
        }

        ProjectObjectList resources;
        if (calidRemap != null && (resources = this.graph.getResources()) != null) {
            for (Integer oldId : (Set<Integer>) calidRemap.keySet()) {
                Integer newId = (Integer) calidRemap.get(oldId);
                for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                    if (resource.getCalendarID() == oldId.intValue()) {
                        Resource updated;
                        (updated = new Resource(resource)).setCalendarID(newId);
                        this.graph.putResource(updated, edit);
                        changed = true;
                        // For each remapped calendar id only the first matching resource is
                        // updated.
                        break;
                    }
                }
            }
        }

        if (changed) {
            this.graph.recalculate(edit);
        }

        edit.end();
        edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
        this.postUndoableEdit(edit);
        if (changed) {
            this.refreshProjectManagement(true);
        }

        edit.fireEvent();
    }

    public final Object getDefaultWorkweek() {
        return this.graph.getDefaultWorkweek();
    }

    /**
     * When the last undoable edit set a workweek for the same calendar, it is undone first and
     * this change replaces it. If the old value of that edit equals the requested workweek, the
     * undo is redone and the method returns.
     */
    public final void setDefaultWorkweek(Workweek workweek) {
        Workweek previous = (Workweek) this.graph.getDefaultWorkweek();
        String title = this.bndl.getString("fl.command.set.workweek");
        UndoableEdit lastEdit;
        Vector edits;
        ProjectObjectList$SetElementEdit elementEdit;
        // A new workweek edit for the same calendar replaces the last one instead of stacking up.
        if ((lastEdit = this.getUndoSupport().peekUndoEdit()) instanceof DocumentUndoableEdit
                && ((DocumentUndoableEdit) lastEdit).getCommandTitle().equals(title)
                && (edits = ((DocumentUndoableEdit) lastEdit).getEdits()).elementAt(0) instanceof ProjectObjectList$SetElementEdit
                && (elementEdit = (ProjectObjectList$SetElementEdit) edits.elementAt(0)).getValueClass().equals(Workweek.class)) {
            if (MiscUtils.safeEquals(elementEdit.getNewValue(), workweek)) {
                return;
            }

            if (((Workweek) elementEdit.getNewValue()).getCalendarID() == workweek.getCalendarID()) {
                previous = (Workweek) elementEdit.getOldValue();
                FLApplication application;
                application = FLApplication.getInstance();
                getUndoSupport().getUndoAction().actionPerformed(null);
                if (MiscUtils.safeEquals(previous, workweek)) {
                    this.getUndoSupport().redoLast();
                    return;
                }
            }
        }

        this.commitEditing();
        if (MiscUtils.safeNotEquals(previous, workweek)) {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
            int seconds = 0;
            FLTimeInterval endTime;
            // Shifts the project end time by the change in hours per day, capped to the new day
            // length. E.g. going from 8 to 10 hours with an end time of 4 h (14400 s): 14400 +
            // 7200 = 21600 s, below the cap of 36000 s. An end time equal to a full old day, e.g.
            // 28800 s for 8 hours, leaves seconds at 0 and is not reset.
            if ((endTime = (FLTimeInterval) this.getProjectEndTime()) != null) {
                Workweek current;
                double hours = (current = (Workweek) this.graph.getDefaultWorkweek()) != null ? current.getHoursPerDay() : 8.0;
                // Shift the project end time by the change in working hours, unless it ends at the end of the day.
                if (endTime.totalSeconds() != (int) Math.floor(hours * 3600.0)) {
                    double newHours = workweek != null ? workweek.getHoursPerDay() : 8.0;
                    if ((seconds = (int) Math.floor((newHours - hours) * 3600.0 + endTime.totalSeconds())) < 0) {
                        seconds = 0;
                    }

                    if (seconds > (int) Math.floor(workweek.getHoursPerDay() * 3600.0)) {
                        seconds = (int) Math.floor(workweek.getHoursPerDay() * 3600.0);
                    }
                }
            }

            this.graph.setWorkweek(workweek, edit);
            if (seconds > 0) {
                this.graph.setProjectEndTime(new FLTimeInterval(seconds), edit);
            }

            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.graph.recalculate(edit);
            edit.end();
            this.postUndoableEdit(edit);
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    public final boolean isEditable(ElementId eid) {
        if (!this.isVertex((Key) eid) && !this.isEdge((Key) eid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only vertices can be selected or moved in this view.
     */
    public final boolean isSelectable(ElementId eid) {
        return this.isVertex((Key) eid);
    }

    public final boolean isMovable(ElementId eid) {
        return this.isVertex((Key) eid);
    }

    /**
     * Needs a chart view and a vertex. A duration that is not an FLTimeInterval, including null,
     * counts as having one; a zero interval does not.
     */
    public final boolean hasDuration(ElementId eid) {
        boolean result = false;
        if (this.getScheduleView() != null && this.getGraphNode((Key) eid) != null) {
            Object duration;
            result = !((duration = this.getDuration(eid)) instanceof FLTimeInterval) || ((FLTimeInterval) duration).totalSeconds() != 0;
        }

        return result;
    }

    public final Object getCompletion(ElementId eid) {
        return this.graph.getCompletion(this.getGraphElement((Key) eid));
    }

    /**
     * A live update without undo; a missing completion counts as 0, and nearly equal values change
     * nothing.
     */
    public final void setCompletionWithoutUndo(ElementId eid, Double completionPercent) throws GraphLookupException {
        this.graph.prepareUpdate();
        Double current;
        if ((current = (Double) this.getCompletion(eid)) == null) {
            current = 0.0;
        }

        if (!MathUtil.isNearlyEqual(completionPercent.doubleValue(), current.doubleValue())) {
            this.graph.setCompletion(this.getGraphNode((Key) eid), completionPercent, null);
            this.graph.recalculate((UndoableEdit) null);
            this.refreshDisplay();
        }
    }

    /**
     * Undoable; the ProjectManagementRunnable is added to the edit as an action.
     */
    public final void setCompletion(ElementId eid, Double completionPercent) throws GraphException {
        Double current;
        if ((current = (Double) this.getCompletion(eid)) == null) {
            current = 0.0;
        }

        if (!MathUtil.isNearlyEqual(completionPercent.doubleValue(), current.doubleValue())) {
            this.commitEditing();
            String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
            DocumentUndoableEdit edit;
            (edit = new DocumentUndoableEdit(this, title)).addAction(new ProjectManagementRunnable(this));
            this.graph.setCompletion(this.graph.getVertex(eid), completionPercent, edit);
            edit.end();
            this.postUndoableEdit(edit);
            this.refreshProjectManagement(true);
        }
    }

    public final void setCompletionOfSelection(Double completionPercent) {
        try {
            this.setCompletions(this.getSelection(), false, completionPercent);
        } catch (NoSuchAttributeException e) {
        }
    }

    /**
     * Only elements with a duration take a completion; others throw with throwIfMissing. All
     * changes share one edit and one recalculation.
     */
    public final void setCompletions(Set eids, boolean throwIfMissing, Double completion) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            for (ElementId eid : (Set<ElementId>) eids) {
                if (this.hasDuration(eid)) {
                    Double current;
                    if ((current = (Double) this.getCompletion(eid)) == null) {
                        current = 0.0;
                    }

                    if (!MathUtil.isNearlyEqual(completion.doubleValue(), current.doubleValue())) {
                        changed.add(eid);
                    }
                    continue;
                }
                if (throwIfMissing) {
                    throw new NoSuchAttributeException("completion");
                }
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                Iterator iterator = changed.iterator();
                while (iterator.hasNext()) {
                    this.graph.setCompletion(this.graph.getVertex((ElementId) iterator.next()), completion, edit);
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postUndoableEdit(edit);
                this.refreshProjectManagement(true);
            }
        }
    }

    public final ProjectObjectList getResources() {
        return this.graph.getResources();
    }

    /**
     * Replaces the resource list: resources missing from the new list are removed, new or
     * differing ones are put, and resourceIdMap rewrites each vertex's resource ids.
     * Fixed-duration tasks then scale their effort by the ratio of new to old utilization. The old
     * list is cloned first, so old utilization is computed against the resources as they were.
     */
    public final void setResources(ProjectObjectList resources, Map resourceIdMap) {
        String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.resources"));
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
        boolean changed = false;
        ProjectObjectList current;
        if ((current = this.getResources()) != null) {
            current = (ProjectObjectList) current.clone();
        }

        // Resources missing from the new list are removed.
        if (current != null) {
            for (Resource resource : (Vector<Resource>) current.getNonNullItems()) {
                boolean found = false;
                if (resources != null) {
                    for (Resource candidate : (Vector<Resource>) resources.getNonNullItems()) {
                        if (resource.getResourceID() == candidate.getResourceID()) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    this.graph.removeResource(resource, edit);
                }
            }
        }

        if (resources != null) {
            for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                Resource existing = null;
                if (current != null) {
                    existing = (Resource) current.get(resource.getResourceID());
                }

                if (MiscUtils.safeNotEquals(existing, resource)) {
                    this.graph.putResource(resource, edit);
                    if (!changed) {
                        this.commitEditing();
                    }

                    changed = true;
                }
            }
        }

        for (Vertex vertex : (Iterable<Vertex>) this.graph.getVertices()) {
            int[] rids;
            // Old utilization uses the ids before remapping against the old list; new utilization
            // uses the remapped ids against the new list.
            double oldUtilization = computeUtilization(rids = this.getResourceIds(vertex.getElementId()), current);
            if (resourceIdMap != null && rids != null) {
                boolean remapped = false;
                for (int index = 0; index < rids.length; index++) {
                    int rid = rids[index];
                    for (Integer oldId : (Set<Integer>) resourceIdMap.keySet()) {
                        if (rid == oldId.intValue()) {
                            rids[index] = (Integer) resourceIdMap.get(oldId);
                            remapped = true;
                        }
                    }
                }

                if (remapped) {
                    String ridString = Resource.ridsToString(rids);
                    this.graph.setResource(vertex, ridString.length() > 0 ? ridString : null, edit);
                    if (!changed) {
                        this.commitEditing();
                    }

                    changed = true;
                }
            }

            double newUtilization = computeUtilization(rids, resources);
            if (oldUtilization != newUtilization) {
                ElementId eid = vertex.getElementId();
                Object assignment = this.getAssignment(eid);
                Object duration;
                // Fixed-duration tasks scale their duration with the change in utilization.
                if (oldUtilization > 0.0 && newUtilization > 0.0 && assignment != null && assignment.equals(ResourceAssignment.ASSIGN_FIXED_DURATION)
                        && (duration = this.getDuration(eid)) != null) {
                    FLTimeInterval interval = (FLTimeInterval) duration;
                    // E.g. utilization going from 1.0 to 2.0 on a 28800 s duration gives 57600 s.
                    int seconds = (int) Math.round(newUtilization / oldUtilization * interval.totalSeconds());
                    this.graph.setEffort(this.getGraphElement((Key) eid), new FLTimeInterval(seconds), edit);
                }
            }
        }

        if (changed) {
            this.graph.recalculate(edit);
        }

        edit.end();
        edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
        this.postUndoableEdit(edit);
        if (changed) {
            this.refreshProjectManagement(true);
        }

        edit.fireEvent();
    }

    /**
     * Ids come from the vertex's resource attribute string through Resource.stringToRids; null for
     * a non-vertex or when the attribute is not a string.
     */
    public final int[] getResourceIds(ElementId eid) {
        int[] rids = null;
        if (this.isVertex((Key) eid)) {
            Object value;
            if ((value = this.graph.getAttribute(this.getGraphElement((Key) eid), "resource")) instanceof String) {
                rids = Resource.stringToRids((String) value);
            }
        }

        return rids;
    }

    /**
     * The array has one slot per id. Ids without a matching resource leave trailing nulls, since
     * count only advances on a match.
     */
    public final Resource[] getAssignedResources(ElementId eid) {
        Resource[] assigned = null;
        if (this.isVertex((Key) eid)) {
            Object value;
            int[] rids;
            if ((value = this.graph.getAttribute(this.getGraphElement((Key) eid), "resource")) instanceof String && (rids = Resource.stringToRids((String) value)) != null) {
                ProjectObjectList resources;
                if ((resources = this.graph.getResources()) != null) {
                    assigned = new Resource[rids.length];
                    int count = 0;
                    for (int rid : rids) {
                        for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                            if (rid == resource.getResourceID()) {
                                assigned[count++] = resource;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return assigned;
    }

    /**
     * Old utilization sums the currently assigned resources, and counts as 1.0 when that sum is
     * zero. E.g. two resources at 0.5 each (1.0) replaced by a total of 2.0 doubles the effort.
     */
    private void adjustFixedDuration(ElementId eid, double newUtilization, DocumentUndoableEdit editList) {
        Object assignment = this.getAssignment(eid);
        if (newUtilization > 0.0 && assignment != null && assignment.equals(ResourceAssignment.ASSIGN_FIXED_DURATION)) {
            Object duration;
            if ((duration = this.getDuration(eid)) == null) {
                return;
            }

            FLTimeInterval interval = (FLTimeInterval) duration;
            double oldUtilization = 0.0;
            Resource[] assigned;
            if ((assigned = this.getAssignedResources(eid)) != null) {
                for (int index = 0; index < assigned.length; index++) {
                    oldUtilization += assigned[index].getUtilization();
                }
            }

            if (oldUtilization == 0.0) {
                oldUtilization = 1.0;
            }

            int seconds = (int) Math.round(newUtilization / oldUtilization * interval.totalSeconds());
            this.graph.setEffort(this.getGraphElement((Key) eid), new FLTimeInterval(seconds), editList);
        }
    }

    private double sumUtilization(int[] rids) {
        return computeUtilization(rids, this.getResources());
    }

    /**
     * Sums the utilization of the ids found. A total of 0, including no ids or no list, returns
     * 1.0, so the result is never 0 and the ratios above cannot divide by zero.
     */
    private static double computeUtilization(int[] rids, ProjectObjectList resources) {
        double total = 0.0;
        if (rids != null && resources != null) {
            for (int index = 0; index < rids.length; index++) {
                Resource resource;
                if ((resource = (Resource) resources.get(rids[index])) != null) {
                    total += resource.getUtilization();
                }
            }
        }

        if (total != 0.0) {
            return total;
        }
        return 1.0;
    }

    public final void setResourcesOfSelection(int[] rids) {
        try {
            this.setResourceIds(this.getSelection(), false, rids);
        } catch (NoSuchAttributeException e) {
        }
    }

    /**
     * Arrays are compared element by element; null and non-null compare as different, two nulls as
     * equal. Each changed entity has its fixed duration adjusted before the new ids are set.
     */
    public final void setResourceIds(Set eids, boolean throwIfMissing, int[] rids) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            double newUtilization = this.sumUtilization(rids);
            for (ElementId eid : (Set<ElementId>) eids) {
                if (this.isVertex((Key) eid)) {
                    int[] current = this.getResourceIds(eid);
                    if (current != null && rids != null ? !Arrays.equals(current, rids) : current != null || rids != null) {
                        changed.add(eid);
                    }
                    continue;
                }
                if (throwIfMissing) {
                    throw new NoSuchAttributeException("resource");
                }
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.resource"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                String ridString = rids != null ? Resource.ridsToString(rids) : null;
                for (ElementId eid : (Set<ElementId>) changed) {
                    this.adjustFixedDuration(eid, newUtilization, edit);
                    this.graph.setResource(this.graph.getVertex(eid), ridString, edit);
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postUndoableEdit(edit);
                this.refreshProjectManagement(true);
                edit.fireEvent();
            }
        }
    }

    public final Object getStartDate(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "startdate");
    }

    public final Object getPreferStartDate(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "preferstartdate");
    }

    /**
     * The ElementDateEdits record both values, so the graph setters get null instead of an edit.
     * Editing is committed first only while project management is shown.
     */
    public final void setStartDates(ElementId eid, FLDate newStartDate, FLDate newPreferStartDate) {
        if (!this.isVertex((Key) eid)) {
            return;
        }

        FLDate oldStartDate = (FLDate) this.getStartDate(eid);
        FLDate oldPreferStartDate = (FLDate) this.getPreferStartDate(eid);
        if (!MiscUtils.safeEquals(newStartDate, oldStartDate) || !MiscUtils.safeEquals(newPreferStartDate, oldPreferStartDate)) {
            GraphNode node = this.graph.getNode(eid);
            boolean projectManagementVisible;
            if (projectManagementVisible = this.projectManagementVisible) {
                this.commitEditing();
            }

            HashSet selection;
            (selection = new HashSet<>()).add(eid);
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.start.date"), selection, selection, true);
            if (!MiscUtils.safeEquals(newStartDate, oldStartDate)) {
                edit.addEdit(new ElementDateEdit(this, eid, oldStartDate, newStartDate, false, false));
                this.graph.setStartDate(node, newStartDate, null);
            }

            if (!MiscUtils.safeEquals(newPreferStartDate, oldPreferStartDate)) {
                edit.addEdit(new ElementDateEdit(this, eid, oldPreferStartDate, newPreferStartDate, true, false));
                this.graph.setPreferStartDate(node, newPreferStartDate, null);
            }

            this.graph.recalculate(edit);
            edit.end();
            this.postUndoableEdit(edit);
            this.notifyProjectManagementChanged(eid);
            if (projectManagementVisible) {
                this.refreshProjectManagement(true);
            }
        }
    }

    private Object getDuration(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "duration");
    }

    // The chart view of the first window, or null when the document has no window.
    private ChartCanvas getScheduleView() {
        DocumentEditor editor = ((FLDocumentController) getController()).getEditor();
        return editor != null ? editor.getChartCanvasView() : null;
    }

    // While the project view is shown, a schedule change is laid out again.
    private void refreshProjectManagement(boolean animate) {
        if (projectManagementVisible) {
            requestLayoutKeepSelection(animate);
        }
    }

    public final Object getStartTime(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "starttime");
    }

    public final Object getEndDate(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "enddate");
    }

    public final Object getPreferEndDate(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "preferenddate");
    }

    public final Object getEndTime(ElementId eid) {
        return this.graph.getAttribute(this.getGraphElement((Key) eid), "endtime");
    }

    public final boolean setDatesOfSelection(FLDate date, FLDate preferDate, boolean setEndDate) {
        boolean result = false;

        try {
            result = this.setDates(this.getSelection(), false, date, preferDate, setEndDate);
        } catch (NoSuchAttributeException e) {
        }

        return result;
    }

    /**
     * Refuses the whole call, with a message and false, when an element's opposite preferred date
     * conflicts with the new date: a preferred start later than a new end, or a preferred end
     * earlier than a new start. This check runs only when preferDate is given. Returns true
     * otherwise, even when nothing was set.
     */
    public final boolean setDates(Set eids, boolean throwIfMissing, FLDate date, FLDate preferDate, boolean setEndDate) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            for (ElementId eid : (Set<ElementId>) eids) {
                if (!this.isVertex((Key) eid)) {
                    if (throwIfMissing) {
                        throw new NoSuchAttributeException(setEndDate ? "endDate" : "startDate");
                    }
                    continue;
                }

                if (preferDate != null) {
                    FLDate preferStart;
                    if (setEndDate && (preferStart = (FLDate) this.getPreferStartDate(eid)) != null) {
                        if (preferStart.isLaterThanDate(date)) {
                            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    } else {
                        FLDate preferEnd;
                        if (!setEndDate && (preferEnd = (FLDate) this.getPreferEndDate(eid)) != null && preferEnd.isEarlierThanDate(date)) {
                            ((FLDocumentController) this.getController()).showViewMessage("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    }
                }

                changed.add(eid);
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString(setEndDate ? "fl.edit.end.date" : "fl.edit.start.date"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId eid : (Set<ElementId>) changed) {
                    Vertex vertex = this.graph.getVertex(eid);
                    if (setEndDate) {
                        this.graph.setEndDate(vertex, date, edit);
                        this.graph.setPreferEndDate(vertex, preferDate, edit);
                    } else {
                        this.graph.setStartDate(vertex, date, edit);
                        this.graph.setPreferStartDate(vertex, preferDate, edit);
                    }
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postUndoableEdit(edit);
                this.refreshProjectManagement(true);
                edit.fireEvent();
            }
        }

        return true;
    }

	public final boolean hasPreferDateError(ElementId entity) {
		assert hasNodeFor((Key) entity);

		Vertex vertex = (Vertex) getGraphElement((Key) entity);
		// Returns true only when the transient flag is a Boolean true; a missing flag gives false.
		Object flag = graph.getAttribute(vertex, "transient:preferdateerror");

		return flag instanceof Boolean && ((Boolean) flag).booleanValue();
	}

	/**
	 * No stored effort means zero for an ordinary entity and null for a milestone.
	 */
	public final Object getEffort(ElementId entity) {
		assert hasNodeFor((Key) entity);

		Vertex vertex = (Vertex) getGraphElement((Key) entity);
		Object effort = graph.getEffortTime((GraphNode) vertex);

		if (effort == null) {
			EntityClass entityClass = graph.getEntityClass(vertex);
			if (!entityClass.isMilestone()) {
				effort = new FLTimeInterval(0);
			}
		}

		return effort;
	}

	/**
	 * The ElementValueEdit holds both values, so graph.setEffort gets no edit of its own. A layout
	 * is requested only when project management was visible before the edit.
	 */
	public final void setEffort(ElementId entity, Object effort) {
		if (!hasNodeFor((Key) entity)) return;

		Object oldEffort = getEffort(entity);
		if (!MiscUtils.safeEquals(effort, oldEffort)) {
			GraphNode node = graph.getNode(entity);

			boolean pmViewActiveBeforeEdit = projectManagementVisible;
			if (pmViewActiveBeforeEdit) cacheSelectionBeforeLayout();

			HashSet set = new HashSet();
			set.add(entity);

			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.effort"), set, set, true);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			undoable.addEdit(new ElementValueEdit(this, entity, oldEffort, effort));

			graph.setEffort(node, effort, null);

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			notifyProjectManagementChanged(entity);

			if (pmViewActiveBeforeEdit) requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	public final void setSelectionEffort(Object effortValue) {
		try {
			setEffortForEntities(getSelection(), false, effortValue);
		} catch (NoSuchAttributeException e) {}
	}

	/**
	 * All given entities get the same effort in one edit; an element that is not an entity throws
	 * only with throwIfMissing.
	 */
	public final void setEffortForEntities(Set entities, boolean throwIfMissing, Object effort) throws NoSuchAttributeException {
		if (entities == null) return;

		Set entitiesToUse = new HashSet();
		Iterator entities_it = entities.iterator();
		while (entities_it.hasNext()) {
			ElementId entity = (ElementId) entities_it.next();

			if (hasNodeFor((Key) entity)) {
				entitiesToUse.add(entity);
			} else if (throwIfMissing) {
				throw new NoSuchAttributeException("effort");
			}
		}

		if (entitiesToUse.size() > 0) {
			boolean pmViewActiveBeforeEdit = projectManagementVisible;
			if (pmViewActiveBeforeEdit) cacheSelectionBeforeLayout();

			String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), "Effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			Iterator entities_it2 = entitiesToUse.iterator();
			while (entities_it2.hasNext()) {
				GraphNode node = graph.getNode((ElementId) entities_it2.next());
				graph.setEffort(node, effort, undoable);
			}

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			if (pmViewActiveBeforeEdit) requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	public final Object getUtilization(ElementId entity) {
		return graph.getAttribute(getGraphElement((Key) entity), "utilization");
	}

	/**
	 * Falls back to the class's assignment, and then to ASSIGN_FIXED_EFFORT.
	 */
	public final Object getAssignment(ElementId entity) {
		assert hasNodeFor((Key) entity);

		final Vertex vertex = (Vertex) getGraphElement((Key) entity);
		Object itemValue = graph.getAssignment((GraphNode) vertex);
		if (itemValue == null) {
			EntityClass entityClass = graph.getEntityClass(vertex);
			itemValue = entityClass.getAssignment();
			if (itemValue == null) {
				itemValue = ResourceAssignment.ASSIGN_FIXED_EFFORT;
			}
		}

		return itemValue;
	}

	public final void setSelectionAssignment(Object value) {
		try {
			setAssignmentForEntities(getSelection(), false, value);
		} catch (NoSuchAttributeException e) {
		}
	}

	/** Elements that the graph lacks are skipped unless throwIfMissing is set. */
	public final void setAssignmentForEntities(Set entities, boolean throwIfMissing, Object string) throws NoSuchAttributeException {
		if (selection == null) return;

		Set entitiesToUse = new HashSet();
		Iterator entities_it = entities.iterator();
		while (entities_it.hasNext()) {
			ElementId entity = (ElementId) entities_it.next();

			if (hasNodeFor((Key) entity)) {
				entitiesToUse.add(entity);
			} else if (throwIfMissing) {
				throw new NoSuchAttributeException("assignment");
			}
		}

		if (entitiesToUse.size() > 0) {
			cacheSelectionBeforeLayout();

			String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), "Effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			Iterator entities_it2 = entitiesToUse.iterator();
			while (entities_it2.hasNext()) {
				GraphNode node = graph.getNode((ElementId) entities_it2.next());
				Object oldAssignment = graph.getAssignment(node);
				if (MiscUtils.safeNotEquals(string, oldAssignment)) {
					// The assignment is stored by its key, and a null value removes it.
					graph.setAttribute(node, "assignment", string != null ? ((ResourceAssignment) string).getKey() : null, undoable);
				}
			}

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	/**
	 * The notification is dispatched before the entity is refreshed.
	 */
	public final void notifyProjectManagementChanged(ElementId entity) {
		NotificationCenter.getDefault().dispatch(new Notification("PROJECT_MANAGEMENT_CHANGED", this, entity));

		refreshElement(entity);
	}

	public final boolean isChartClassVisible() {
		return chartClassVisible;
	}

	/**
	 * Each chart column setter records its flag in one edit, marks it for refresh, fires
	 * CHART_COLUMNS_CHANGED and requests a layout that keeps the selection.
	 */
	public final void setChartClassVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartClassVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.class") : bndl.getString("fl.command.hide.class");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartClassVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartStartDateVisible() {
		return chartStartDateVisible;
	}

	public final void setChartStartDateVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartStartDateVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.start.date") : bndl.getString("fl.command.hide.start.date");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartStartDateVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartEndDateVisible() {
		return chartEndDateVisible;
	}

	public final void setChartEndDateVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartEndDateVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.end.date") : bndl.getString("fl.command.hide.end.date");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartEndDateVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartEffortVisible() {
		return chartEffortVisible;
	}

	public final void setChartEffortVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartEffortVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.effort") : bndl.getString("fl.command.hide.effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartEffortVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartResourceVisible() {
		return chartResourceVisible;
	}

	public final void setChartResourceVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartResourceVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.resource") : bndl.getString("fl.command.hide.resource");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartResourceVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartCompletionVisible() {
		return chartCompletionVisible;
	}

	public final void setChartCompletionVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartCompletionVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.completion") : bndl.getString("fl.command.hide.completion");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartCompletionVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final Object getEntityAttribute(ElementId entity, String attribute) {
		Object value = null;

		// Returns null when the element has no graph node.
		GraphNode node = getGraphElement((Key) entity);

		if (node != null) {
			value = graph.getAttribute(node, attribute);
		}

		return value;
	}

	/**
	 * One edit for all entities; only those whose value differs are changed. Nothing is posted
	 * when every entity already has the value.
	 */
	public final void setEntityAttribute(Set entities, String attribute, Object value) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			if (!MiscUtils.safeEquals(value, graph.getAttribute(node, attribute))) {
				graph.setAttribute(node, attribute, value, undoable);
				changed = true;
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final void setEntityAttributes(Set entities, Map attributes) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			for (Iterator it2 = attributes.keySet().iterator(); it2.hasNext();) {
				String attribute = (String) it2.next();
				Object value = attributes.get(attribute);
				if (!MiscUtils.safeEquals(value, graph.getAttribute(node, attribute))) {
					graph.setAttribute(node, attribute, value, undoable);
					changed = true;
				}
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	/**
	 * Entities without the old attribute are skipped; the others lose it and gain the new name
	 * with the same value.
	 */
	public final void renameEntityAttribute(Set entities, String oldName, String newName) {
		if (oldName.equals(newName)) return;

		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			Object value = graph.getAttribute(node, oldName);

			if (value != null) {
				graph.setAttribute(node, oldName, null, undoable);
				graph.setAttribute(node, newName, value, undoable);
				changed = true;
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final Object getDocumentAttribute(String name) {
		return graph.getDocumentAttribute(name);
	}

	/**
	 * One attribute of the document itself, with the same undo pattern as the entity attributes.
	 */
	public final void setDocumentAttribute(String name, Object value) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;

		if (!MiscUtils.safeEquals(value, graph.getDocumentAttribute(name))) {
			graph.setDocumentAttribute(name, value, undoable);
			changed = true;
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final void renameDocumentAttribute(String oldName, String newName) {
		if (oldName.equals(newName)) return;

		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;

		Object value = graph.getDocumentAttribute(oldName);

		if (value != null) {
			graph.setDocumentAttribute(oldName, null, undoable);
			graph.setDocumentAttribute(newName, value, undoable);
			changed = true;
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	/**
	 * Builds the save tree: version, UUID, domains, symbols, display settings, document info,
	 * canvas, chart, inspector and print settings, optional extended info, then the graph. Codec
	 * options are cleared whether or not building succeeds.
	 */
	private org.w3c.dom.Document buildXmlDocument() throws ParserConfigurationException {
		try {
			DocumentEditor view = (DocumentEditor) ((FLDocumentController) getController()).getView();

			org.w3c.dom.Document document = XmlUtils.createDocument("lanneTia");

			Element documentNode = document.getDocumentElement();

			XmlUtils.setAttributeValue(documentNode, "majorVersion", new Integer(4));
			XmlUtils.setAttributeValue(documentNode, "minorVersion", new Integer(0));

			Boolean regenUUID = Boolean.FALSE;
			UUID myUUID = getDocumentUUID();
			List docList = FLApplication.getInstance().getDocuments();
			// Another open document with the same UUID, e.g. the same file opened twice, makes
			// this save write and adopt a fresh UUID.
			for (Iterator itr = docList.iterator(); itr.hasNext();) {
				FLDocument doc = (FLDocument) itr.next();
				if (doc != this) {
					if (doc.getDocumentUUID().equals(myUUID)) {
						regenUUID = Boolean.TRUE;
						break;
					}
				}
			}

			if (getCodecOption("regenDocumentUUID") != null) {
				// | on two Booleans unboxes both and ORs them.
				regenUUID = regenUUID | (Boolean) getCodecOption("regenDocumentUUID");
			}

			if (regenUUID != null && regenUUID.booleanValue()) {
				myUUID = UUID.randomUUID();
			}

			if (!getDocumentUUID().equals(myUUID)) {
				documentUUID = myUUID;
			}

			XmlUtils.setAttributeValue(documentNode, "uuid", myUUID.toString());

			// Asks for the window position to be saved before the settings are captured.
			NotificationCenter.getDefault().dispatch(new Notification("needSaveWindowPosition", view));

			documentNode.appendChild(domainManager.toElement(document, false));

			documentNode.appendChild(symbolManager.toElement(document, (Set) null));

			Element displaySettings = XmlUtils.createElement(document, "displaySettings");

			XmlUtils.setAttributeValue(displaySettings, "confidenceVisible", Boolean.valueOf(confidenceVisible));
			XmlUtils.setAttributeValue(displaySettings, "edgeWeightsVisible", Boolean.valueOf(edgeWeightsVisible));
			XmlUtils.setAttributeValue(displaySettings, "edgeNotesVisible", Boolean.valueOf(edgeAnnotationsVisible));
			XmlUtils.setAttributeValue(displaySettings, "noteNumbersVisible", Boolean.valueOf(noteNumbersVisible));
			XmlUtils.setAttributeValue(displaySettings, "projectManagementVisible", Boolean.valueOf(projectManagementVisible));
			XmlUtils.setAttributeValue(displaySettings, "entityIdVisible", Boolean.valueOf(entityIDVisible));

			XmlUtils.setAttributeValue(displaySettings, "addEntityAsSuccessor", Boolean.valueOf(addEntityAsSuccessor));
			XmlUtils.setAttributeValue(displaySettings, "annotationToBrowse", Boolean.valueOf(annotationToBrowse));
			XmlUtils.setAttributeValue(displaySettings, "orientation", orientation.getKey());
			XmlUtils.setAttributeValue(displaySettings, "bias", bias.getKey());

			entityTitleFont.writeTo(displaySettings, "entityTitleFont", TaskShape.getDefaultStartStyle());
			entityClassFont.writeTo(displaySettings, "entityClassFont", TaskShape.getDefaultFinishStyle());
			// A width of exactly 1 is the default and is left out of the file.
			if (entityTitleWidth != 1.0) {
				XmlUtils.setAttributeValue(displaySettings, "entityTitleWidth", new Double(entityTitleWidth));
			}

			groupTitleFont.writeTo(displaySettings, "groupTitleFont", GraphNodeShape2.getDefaultLabelStyle());

			defaultNoteFont.writeTo(displaySettings, "annotationFont", GraphNodeShape.getDefaultFontSpec());

			documentNode.appendChild(displaySettings);

			Element documentInfo = XmlUtils.createElement(document, "documentInfo");

			XmlUtils.setAttributeValue(documentInfo, "author", author);
			XmlUtils.setAttributeValue(documentInfo, "title", title);
			XmlUtils.setAttributeValue(documentInfo, "keywords", keywords);
			XmlUtils.setAttributeValue(documentInfo, "comments", comments);

			documentNode.appendChild(documentInfo);

			Element canvasSettings = XmlUtils.createElement(document, "canvasSettings");

			XmlUtils.setAttributeValue(canvasSettings, "zoom", new Double(getZoom()));

			Point2 scroll = new Point2(view.getCurrentScroll().getHorizontalScrollBar().getValue(),
					view.getCurrentScroll().getVerticalScrollBar().getValue());
			XmlUtils.setAttributeValue(canvasSettings, "horizScroll", new Double(scroll.x));
			XmlUtils.setAttributeValue(canvasSettings, "vertScroll", new Double(scroll.y));
			XmlUtils.setAttributeValue(canvasSettings, "canvasMode", canvasMode);

			documentNode.appendChild(canvasSettings);

			Element chartSettings = XmlUtils.createElement(document, "chartSettings");

			XmlUtils.setAttributeValue(chartSettings, "titleWidth", new Integer(chartTitleColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "classWidth", new Integer(chartClassColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "resourceWidth", new Integer(chartResourceColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "classVisible", Boolean.valueOf(chartClassVisible));
			XmlUtils.setAttributeValue(chartSettings, "startDateVisible", Boolean.valueOf(chartStartDateVisible));
			XmlUtils.setAttributeValue(chartSettings, "finishDateVisible", Boolean.valueOf(chartEndDateVisible));
			XmlUtils.setAttributeValue(chartSettings, "effortVisible", Boolean.valueOf(chartEffortVisible));
			XmlUtils.setAttributeValue(chartSettings, "completionVisible", Boolean.valueOf(chartCompletionVisible));
			XmlUtils.setAttributeValue(chartSettings, "resourceVisible", Boolean.valueOf(chartResourceVisible));

			documentNode.appendChild(chartSettings);

			Element inspectorSettings = XmlUtils.createElement(document, "inspectorSettings");

			XmlUtils.setAttributeValue(inspectorSettings, "visibility", Boolean.valueOf(view.isSidebarVisible()));
			XmlUtils.setAttributeValue(inspectorSettings, "width", new Integer(view.getSidebarDivider()));

			Set closedInspectors = view.getSidebar().getInspectors().keySet();
			for (Iterator itr = closedInspectors.iterator(); itr.hasNext();) {
				InspectorBase insp = (InspectorBase) itr.next();

				Element inspector = XmlUtils.createElement(document, "inspector");

				XmlUtils.setAttributeValue(inspector, "title", insp.getTitle());

				String openState = "hidden";

				int theState = insp.getState();

				// state 1 is minimized, state 0 is open
				if (theState == 1) {
					openState = "minimized";
				} else if (theState == 0) {
					openState = "open";
				}

				XmlUtils.setAttributeValue(inspector, "visibility", openState);
				if (insp.isOpenHeightSet()) {
					XmlUtils.setAttributeValue(inspector, "height", new Integer(insp.getHeight()));
				}

				inspectorSettings.appendChild(inspector);
			}

			documentNode.appendChild(inspectorSettings);

			Element printSettings = XmlUtils.createElement(document, "printSettings");

			XmlUtils.setAttributeValue(printSettings, "headerLeft", headers[0]);
			XmlUtils.setAttributeValue(printSettings, "headerMiddle", headers[1]);
			XmlUtils.setAttributeValue(printSettings, "headerRight", headers[2]);
			XmlUtils.setAttributeValue(printSettings, "footerLeft", footers[0]);
			XmlUtils.setAttributeValue(printSettings, "footerMiddle", footers[1]);
			XmlUtils.setAttributeValue(printSettings, "footerRight", footers[2]);

			// Paper settings, the halo flag and save-ink are written only for a non-default paper
			// format; readDocument then falls back to true and false for the two flags.
			if (mPrintPrefs != null && !mPrintPrefs.isDefault()) {
				XmlUtils.setAttributeValue(printSettings, "paperName", mPrintPrefs.getPaperName());
				XmlUtils.setAttributeValue(printSettings, "paperSize", mPrintPrefs.getSizeString());
				XmlUtils.setAttributeValue(printSettings, "paperOrientation", mPrintPrefs.getOrientationName());
				XmlUtils.setAttributeValue(printSettings, "paperMargins", mPrintPrefs.getMarginsString());
				XmlUtils.setAttributeValue(printSettings, "showselhalo", Boolean.valueOf(printShowSelectionHalo));
				XmlUtils.setAttributeValue(printSettings, "saveInk", Boolean.valueOf(printSaveInk));
			}

			documentNode.appendChild(printSettings);

			if (extendedXMLExportSettings != null && extendedXMLExportSettings.isDirty()) {
				Element extendedDocumentInfo = XmlUtils.createElement(document, "extendedDocumentInfo");

				String titleString = title;

				if (titleString == null || titleString.length() == 0) titleString = ((FLDocumentController) getController()).getDocumentName();

				XmlUtils.setAttributeValue(extendedDocumentInfo, "title", titleString);

				Rect2i size2 = new Rect2i(getViewLayout().getVisibleRect());

				XmlUtils.setAttributeValue(extendedDocumentInfo, "screenWidth", Double.valueOf(size2.size.x + 36.0));
				XmlUtils.setAttributeValue(extendedDocumentInfo, "screenHeight", Double.valueOf(size2.size.y + 36.0));

				if (hoistKey != null) {
					XmlUtils.setAttributeValue(extendedDocumentInfo, "hoistKey", Integer.valueOf(hoistKey.getValue()));
				}
				documentNode.appendChild(extendedDocumentInfo);

				// The exporter is installed only for the graph's toElement below; it is removed
				// right after, together with the flags.
				graph.getUndoSupport().setExporter(new ExtendedXmlExporter(this));
			}

			documentNode.appendChild(graph.toElement(document, false));

			if (extendedXMLExportSettings != null && extendedXMLExportSettings.isDirty()) {
				graph.getUndoSupport().setExporter((Exporter) null);
				extendedXMLExportSettings = null;
			}

			mCodecOptions.clear();
			return document;
		} catch (ParserConfigurationException e) {
			mCodecOptions.clear();
			throw e;
		}
	}

    @Override
    public final void setCodecOption(String option, Object value) {
        mCodecOptions.put(option, value);
    }

    @Override
    public final Object getCodecOption(String option) {
        return mCodecOptions.get(option);
    }

    @Override
    @SneakyThrows
    public final void writeDocument(OutputStream stream) {
        // Serializes buildXmlDocument as UTF-8. @SneakyThrows lets the checked exceptions from
        // building or writing pass without a throws clause. Closing the writer closes the given
        // stream too.
        Document doc = buildXmlDocument();
        String xmlStr = XmlUtils.toXmlString(doc);

        OutputStreamWriter os = null;
        os = new OutputStreamWriter(stream, "UTF-8");
        try {
            os.write(xmlStr);
            os.flush();
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    public final void setExtendedXMLExportSettings(DirtyFlags flags)
    {
        extendedXMLExportSettings = flags;
    }
    
    public final void clearExtendedXMLExportSettings()
    {
        extendedXMLExportSettings = null;
    }

    /**
     * Parses the stream, migrates old formats with MigrationSequence, optionally transforms the
     * tree with the load script, and checks that the version lies between 2 and 4. It then reads
     * settings into fields, builds symbol and domain managers from the templates, loads the graph
     * and rebinds each entity's class to the same-named class in the loaded domains. initModels
     * installs it all; steps that need the view are queued for runDeferredOpens.
     */
    @Override
    public final boolean readDocument(InputStream stream) throws ReadException, GraphException, GraphVersionException,
            GraphLoadException,
            GraphLookupException, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        String canvasMode = "graph";
        try {
            double zoom = 1.0;
            double horizScroll = 0.0;
            double vertScroll = 0.0;
            Document sourceDocument = XmlUtils.parse(stream);
            MigrationSequence upgrader = new MigrationSequence(sourceDocument);
            upgrader.migrate();
            Document document = upgrader.getDocument();
            String script = FLApplication.getInstance().getDocumentLoadScript();
            if (script != null) {
                document = (Document) ScriptingManager.getManager().invoke(script, document);
            }
            Element documentElement = document.getDocumentElement();
            Integer majorVersion = (Integer) XmlUtils.readValue(documentElement, "majorVersion",
                    Integer.valueOf(Integer.MAX_VALUE));
            // A missing version reads as Integer.MAX_VALUE and so counts as too new.
            if (majorVersion.intValue() > 4) {
                throw new GraphVersionException(bndl.getString("fl.error.file.format.too.new"));
            }
            if (majorVersion.intValue() < 2) {
                throw new GraphVersionException(bndl.getString("fl.error.file.format.too.old"));
            }
            Element canvasSettings = XmlUtils.getChildElement(documentElement, "canvasSettings");
            if (canvasSettings != null) {
                zoom = (Double) XmlUtils.readValue(canvasSettings, "zoom", Double.valueOf(1.0));
                horizScroll = (Double) XmlUtils.readValue(canvasSettings, "horizScroll", Double.valueOf(0.0));
                vertScroll = (Double) XmlUtils.readValue(canvasSettings, "vertScroll", Double.valueOf(0.0));
                canvasMode = (String) XmlUtils.readValue(canvasSettings, "canvasMode", canvasMode);
            }
            Element chartSettings = XmlUtils.getChildElement(documentElement, "chartSettings");
            if (chartSettings != null) {
                chartTitleColumnWidth = (Integer) XmlUtils.readValue(chartSettings, "titleWidth",
                        Integer.valueOf(chartTitleColumnWidth));
                chartClassColumnWidth = (Integer) XmlUtils.readValue(chartSettings, "classWidth",
                        Integer.valueOf(chartClassColumnWidth));
                chartResourceColumnWidth = (Integer) XmlUtils.readValue(chartSettings, "resourceWidth",
                        Integer.valueOf(chartResourceColumnWidth));
                chartClassVisible = (Boolean) XmlUtils.readValue(chartSettings, "classVisible",
                        Boolean.valueOf(chartClassVisible));
                chartStartDateVisible = (Boolean) XmlUtils.readValue(chartSettings, "startDateVisible",
                        Boolean.valueOf(chartStartDateVisible));
                chartEndDateVisible = (Boolean) XmlUtils.readValue(chartSettings, "finishDateVisible",
                        Boolean.valueOf(chartEndDateVisible));
                chartEffortVisible = (Boolean) XmlUtils.readValue(chartSettings, "effortVisible",
                        Boolean.valueOf(chartEffortVisible));
                chartCompletionVisible = (Boolean) XmlUtils.readValue(chartSettings, "completionVisible",
                        Boolean.valueOf(chartCompletionVisible));
                chartResourceVisible = (Boolean) XmlUtils.readValue(chartSettings, "resourceVisible",
                        Boolean.valueOf(chartResourceVisible));
            }
            Boolean regenerateUUID = (Boolean) getCodecOption("regenDocumentUUID");
            String storedUUID = (String) XmlUtils.readValue(documentElement, "uuid", "");
            // The stored UUID is kept unless the regen option is set; an empty or missing one gets
            // a random UUID. loadedDocumentUUID keeps the stored value either way.
            String keptUUID = regenerateUUID != null && regenerateUUID.booleanValue() ? null : storedUUID;
            documentUUID = keptUUID != null && keptUUID.length() > 0 ? UUID.fromString(keptUUID) : UUID.randomUUID();
            loadedDocumentUUID = storedUUID != null && storedUUID.length() > 0 ? UUID.fromString(storedUUID) : null;
            Element displaySettings = XmlUtils.getChildElement(documentElement, "displaySettings");
            if (displaySettings != null) {
                confidenceVisible = (Boolean) XmlUtils.readValue(displaySettings, "confidenceVisible",
                        Boolean.valueOf(false));
                edgeWeightsVisible = (Boolean) XmlUtils.readValue(displaySettings, "edgeWeightsVisible",
                        Boolean.valueOf(false));
                edgeAnnotationsVisible = (Boolean) XmlUtils.readValue(displaySettings, "edgeNotesVisible",
                        Boolean.valueOf(false));
                noteNumbersVisible = (Boolean) XmlUtils.readValue(displaySettings, "noteNumbersVisible",
                        Boolean.valueOf(false));
                projectManagementVisible = (Boolean) XmlUtils.readValue(displaySettings, "projectManagementVisible",
                        Boolean.valueOf(false));
                entityIDVisible = (Boolean) XmlUtils.readValue(displaySettings, "entityIdVisible",
                        Boolean.valueOf(false));
                addEntityAsSuccessor = (Boolean) XmlUtils.readValue(displaySettings, "addEntityAsSuccessor",
                        Boolean.valueOf(false));
                annotationToBrowse = (Boolean) XmlUtils.readValue(displaySettings, "annotationToBrowse",
                        Boolean.valueOf(false));
                orientation = Orientation.fromKey(
                        (String) XmlUtils.readValue(displaySettings, "orientation", getOrientation().getKey()));
                bias = Bias.fromKey((String) XmlUtils.readValue(displaySettings, "bias", getBias().getKey()));
                entityTitleFont = new FontSpec2(displaySettings, "entityTitleFont", TaskShape.getDefaultStartStyle());
                entityClassFont = new FontSpec2(displaySettings, "entityClassFont", TaskShape.getDefaultFinishStyle());
                double titleWidth = ((Double) XmlUtils.readValue(displaySettings, "entityTitleWidth",
                        Double.valueOf(1.0))).doubleValue();
                // Clamps to the range 1 to 4, e.g. a stored 5.0 is read as 4.0 and 0.5 as 1.0.
                entityTitleWidth = com.lorrerel.MathUtil.clampDouble(titleWidth, 1.0, 4.0);
                groupTitleFont = new FontSpec2(displaySettings, "groupTitleFont", GraphNodeShape2.getDefaultLabelStyle());
                defaultNoteFont = new FontSpec2(displaySettings, "annotationFont", GraphNodeShape.getDefaultFontSpec());
            }
            Element documentInfo = XmlUtils.getChildElement(documentElement, "documentInfo");
            if (documentInfo != null) {
                author = (String) XmlUtils.readValue(documentInfo, "author", "");
                title = (String) XmlUtils.readValue(documentInfo, "title", "");
                keywords = (String) XmlUtils.readValue(documentInfo, "keywords", "");
                comments = (String) XmlUtils.readValue(documentInfo, "comments", "");
            }
            Element inspectorElement = XmlUtils.getChildElement(documentElement, "inspectorSettings");
            if (inspectorElement != null) {
                // Stored as string maps keyed by inspector title, with the key sidebar for the
                // sidebar itself. An inspector without a visibility reads as minimized, and one
                // without a title is skipped.
                HashMap sidebarSettings = new HashMap();
                sidebarSettings.put("visibility",
                        ((Boolean) XmlUtils.readValue(inspectorElement, "visibility", Boolean.TRUE)).toString());
                inspectorSettings.put("sidebar", sidebarSettings);
                NodeList inspectors = inspectorElement.getElementsByTagName("inspector");
                if (inspectors != null) {
                    int length = inspectors.getLength();
                    for (int i = 0; i < length; i++) {
                        Element inspector = (Element) inspectors.item(i);
                        String inspectorTitle = (String) XmlUtils.readValue(inspector, "title", "");
                        if (inspectorTitle.length() > 0) {
                            String visibility = (String) XmlUtils.readValue(inspector, "visibility", "minimized");
                            HashMap settings = new HashMap();
                            settings.put("visibility", visibility);
                            String height = (String) XmlUtils.readValue(inspector, "height", "");
                            if (height.length() > 0) {
                                settings.put("height", height);
                            }
                            inspectorSettings.put(inspectorTitle, settings);
                        }
                    }
                }
            }
            Element printSettings = XmlUtils.getChildElement(documentElement, "printSettings");
            if (printSettings != null) {
                headers = new String[]{(String) XmlUtils.readValue(printSettings, "headerLeft", ""),
                        (String) XmlUtils.readValue(printSettings, "headerMiddle", ""),
                        (String) XmlUtils.readValue(printSettings, "headerRight", "")};
                footers = new String[]{(String) XmlUtils.readValue(printSettings, "footerLeft", ""),
                        (String) XmlUtils.readValue(printSettings, "footerMiddle", ""),
                        (String) XmlUtils.readValue(printSettings, "footerRight", "")};
                printShowSelectionHalo = Boolean.parseBoolean(
                        (String) XmlUtils.readValue(printSettings, "showselhalo", "true"));
                printSaveInk = Boolean.parseBoolean((String) XmlUtils.readValue(printSettings, "saveInk", "false"));
                // A present printSettings element always yields a PaperFormat, with margins
                // defaulting to the bundle's fl.default.margins.
                mPrintPrefs = new PaperFormat(null,
                        (String) XmlUtils.readValue(printSettings, "paperName", ""),
                        (String) XmlUtils.readValue(printSettings, "paperSize", ""),
                        (String) XmlUtils.readValue(printSettings, "paperOrientation", ""),
                        (String) XmlUtils.readValue(printSettings, "paperMargins", bndl.getString("fl.default.margins")));
            }
            Element symbolsElement = XmlUtils.getChildElement(documentElement, "symbols");
            SymbolManager symbols;
            if (symbolsElement != null) {
                symbols = new SymbolManager(symbolsElement, SYMBOL_MANAGER_TEMPLATE);
            } else {
                symbols = new SymbolManager(SYMBOL_MANAGER_TEMPLATE);
            }
            Element domainsElement = XmlUtils.getChildElement(documentElement, "domains");
            DomainManager domains;
            if (domainsElement != null) {
                domains = new DomainManager(domainsElement, DOMAIN_MANAGER_TEMPLATE);
            } else {
                domains = new DomainManager(DOMAIN_MANAGER_TEMPLATE);
            }
            // Symbols read without an image get one from the loaded symbol manager, by symbol
            // name.
            for (EntityClass entityClass : (Set<EntityClass>) domains.getEntityClasses()) {
                Symbol symbol = entityClass.getSymbol();
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            Element graphElement = XmlUtils.getChildElement(documentElement, "decisionGraph");
            DecisionGraph loadedGraph = new DecisionGraph(graphElement);
            // Each entity's class is replaced by the loaded domains' class with the same name.
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) loadedGraph
                    .getEntityVertices()) {
                loadedGraph.setEntityClass(node,
                        domains.getEntityClass(loadedGraph.getEntityClass((Vertex) node).getEntityClassName()), null);
                Symbol symbol = loadedGraph.getSymbol(node);
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) loadedGraph
                    .getGroups()) {
                Symbol symbol = loadedGraph.getSymbol(node);
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            initModels(loadedGraph, domains, symbols);
            // The DeferredOpenRunnable waits for runDeferredOpens, since the view does not exist
            // yet during the read.
            deferredOpenRuunables.add(new DeferredOpenRunnable(this));
            afterLoad();
            // the file was converted from an older format
            if (upgrader.wasUpgraded()) {
                ((FLDocumentController) getController()).setConverted(true);
            }
            // Only a view that differs from the defaults, zoom 1, scroll 0 and graph mode, needs
            // restoring.
            if (zoom != 1.0 || horizScroll != 0.0 || vertScroll != 0.0 || !canvasMode.equals("graph")) {
                deferredOpenRuunables.add(new ViewportUpdateRunnable(this, horizScroll, vertScroll, zoom, canvasMode));
            }
            // codec options apply to a single read only
            mCodecOptions.clear();
            return true;
        } catch (Exception e) {
            mCodecOptions.clear();
            throw e;
        }
    }

    public final String getExportPath() {
        return exportPath;
    }

    public final void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public final String getDomainPath() {
        return domainPath;
    }

    public final void setDomainPath(String domainPath) {
        this.domainPath = domainPath;
    }

    /**
     * Writes the current domains, and the symbols used by entities, groups or classes, to the user
     * defaults file, then rebuilds the templates. The built-in templates come from
     * initDomainTemplates; the saved file is read by loadDomainsFile for each new document.
     * Failures are printed.
     */
    public final void saveDomainDefaults() {
        try {
            Document document = XmlUtils.newDocument("domainsDefaults");
            Element documentElement = document.getDocumentElement();
            XmlUtils.writeValue(documentElement, "majorVersion", Integer.valueOf(4));
            XmlUtils.writeValue(documentElement, "minorVersion", Integer.valueOf(0));
            documentElement.appendChild(domainManager.toElement(document, false));
            // names of the symbols in use
            HashSet symbolNames = new HashSet();
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) graph.getEntityVertices()) {
                Symbol symbol = graph.getSymbol(node);
                if (symbol != null) {
                    symbolNames.add(symbol.getName());
                }
            }
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) graph.getGroups()) {
                Symbol symbol = graph.getSymbol(node);
                if (symbol != null) {
                    symbolNames.add(symbol.getName());
                }
            }
            for (EntityClass entityClass : (Set<EntityClass>) domainManager.getEntityClasses()) {
                Symbol symbol = entityClass.getSymbol();
                if (symbol != null) {
                    symbolNames.add(symbol.getName());
                }
            }
            documentElement.appendChild(symbolManager.toXml(document, symbolNames));
            String path = com.lorrerel.ui.AppContext.getInstance().getDataDirectory() + File.separator
                    + FLRes.INSTANCE.getString("fl.default.domains.file");
            FileWriter writer = new FileWriter(path);
            writer.write(XmlUtils.toXmlString(document));
            writer.close();
            initDomainTemplates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the defaults file, so new documents start from the built-in classes again.
     */
    public static void resetDomainDefaults() {
        String path = com.lorrerel.ui.AppContext.getInstance().getDataDirectory() + File.separator
                + FLRes.INSTANCE.getString("fl.default.domains.file");
        File file = new File(path);
        file.delete();
        initDomainTemplates();
    }

    /**
     * Cut and copy need only a non-empty selection.
     */
    public final boolean canCut() {
        if (hasSelection()) {
            return true;
        }
        return false;
    }

    public final boolean canCopy() {
        if (hasSelection()) {
            return true;
        }
        return false;
    }

    /**
     * With nothing selected, paste needs a non-empty clipboard. With a selection, the single
     * selected element must be a graph node that is neither an entity nor a junctor. A cut cannot
     * be pasted into one of its own items within the same document.
     */
    public final boolean canPaste() {
        boolean canPaste = false;
        FLApplication application = FLApplication.getInstance();
        Set clipboardKeys = application.getClipboardKeys();
        if (!hasSelection()) {
            canPaste = clipboardKeys != null && !clipboardKeys.isEmpty();
        } else {
            ElementId key = getSingleSelected();
            com.lorrerel.graph.GraphNode node = graph.getNode(key);
            if (node != null && !isEntity(key) && !isJunctor(key)) {
                boolean result;
                if (application.isClipboardCut()) {
                    if (clipboardKeys == null || clipboardKeys.isEmpty()) {
                        return canPaste;
                    }
                    if (!clipboardKeys.contains(key)) {
                        result = true;
                    } else {
                        // cut items cannot be pasted into themselves
                        if (this == application.getClipboardDocument()) {
                            return canPaste;
                        }
                        result = true;
                    }
                } else {
                    result = clipboardKeys != null && !clipboardKeys.isEmpty();
                }
                canPaste = result;
            }
        }
        return canPaste;
    }

    // The selection plus what has to travel with it: edge ends, junctor edges, group members
    // and the edges between the included entities.
    private Set expandSelection() {
        Set keys = new HashSet();
        LinkedList queue = new LinkedList();
        queue.addAll(selection);
        while (!queue.isEmpty()) {
            ElementId key = (ElementId) queue.remove();
            keys.add(key);
            // An edge pulls in both of its end nodes.
            if (isEdge(key)) {
                Edge2 edge = graph.getEdge(key);
                com.lorrerel.graph.GraphNode source = graph.getSourceNode(edge);
                com.lorrerel.graph.GraphNode target = graph.getTargetNode(edge);
                queueIfAbsent(queue, keys, source);
                queueIfAbsent(queue, keys, target);
                continue;
            }
            // A junctor pulls in all of its incoming edges unless one of them is already included,
            // and likewise for outgoing edges.
            if (isJunctor(key)) {
                com.lorrerel.graph.GraphNode junctor = graph.getJunctorNode(key);
                boolean incomingSelected = false;
                for (Edge2 edge : (Iterable<Edge2>) graph
                        .getInEdges((Vertex) junctor)) {
                    if (keys.contains(edge.getKey())) {
                        incomingSelected = true;
                        break;
                    }
                }
                if (!incomingSelected) {
                    for (Edge2 edge : (Iterable<Edge2>) graph
                            .getInEdges((Vertex) junctor)) {
                        queueIfAbsent(queue, keys, edge);
                    }
                }
                boolean outgoingSelected = false;
                for (Edge2 edge : (Iterable<Edge2>) graph
                        .getOutEdges((Vertex) junctor)) {
                    if (keys.contains(edge.getKey())) {
                        outgoingSelected = true;
                        break;
                    }
                }
                if (!outgoingSelected) {
                    for (Edge2 edge : (Iterable<Edge2>) graph
                            .getOutEdges((Vertex) junctor)) {
                        queueIfAbsent(queue, keys, edge);
                    }
                }
                continue;
            }
            // A group pulls in its children, which are then expanded in turn.
            if (isGroup(key)) {
                com.lorrerel.graph.GraphNode group = graph.getNode(key);
                try {
                    for (com.lorrerel.graph.GraphNode child : (Iterable<com.lorrerel.graph.GraphNode>) graph
                            .getChildren(group)) {
                        queueIfAbsent(queue, keys, child);
                    }
                } catch (GraphLookupException e) {
                    e.printStackTrace();
                }
            }
        }
        // Then, for each included entity, an edge to another included entity is added when the
        // junctor between them is included as well.
        for (ElementId key : (Set<ElementId>) keys) {
            if (isEntity(key)) {
                com.lorrerel.graph.GraphNode entity = graph.getVertex(key);
                for (Edge2 edge : (Iterable<Edge2>) graph
                        .getInEdges((Vertex) entity)) {
                    if (!queue.contains(edge.getKey())) {
                        com.lorrerel.graph.GraphNode other = graph.getSourceNode(edge);
                        com.lorrerel.graph.GraphNode junctor;
                        if (keys.contains(other.getKey()) && (junctor = graph.findJunctor(entity, other)) != null
                                && keys.contains(junctor.getKey())) {
                            queueIfAbsent(queue, keys, edge);
                        }
                    }
                }
                for (Edge2 edge : (Iterable<Edge2>) graph
                        .getOutEdges((Vertex) entity)) {
                    if (!queue.contains(edge.getKey())) {
                        com.lorrerel.graph.GraphNode other = graph.getTargetNode(edge);
                        com.lorrerel.graph.GraphNode junctor;
                        if (keys.contains(other.getKey()) && (junctor = graph.findJunctor(entity, other)) != null
                                && keys.contains(junctor.getKey())) {
                            queueIfAbsent(queue, keys, edge);
                        }
                    }
                }
            }
        }
        keys.addAll(queue);
        return keys;
    }

    /**
     * The expanded set goes to the application clipboard together with this document and the cut
     * flag.
     */
    public final void copyToClipboard(boolean cut) {
        Set keys = expandSelection();
        FLApplication.getInstance().setClipboard(this, keys, cut);
    }

    /**
     * Checks only keys, not the queue, so an element can be queued twice; keys is a set, so it is
     * still recorded once.
     */
    private static void queueIfAbsent(LinkedList queue, Set keys, GraphNode element) {
        ElementId key = element.getKey();
        if (!keys.contains(key)) {
            queue.add(key);
        }
    }

    /**
     * The target is the single selected node, else the hoisted group, else the top level. The
     * graph copies the clipboard elements from the source document, mapping classes between the
     * two domain managers. A cut within one document removes the originals in the same edit. A cut
     * from another document removes them there, with a separate cut edit in that document's undo
     * history. Each message the paste returns gets its own dialog.
     */
    public final void paste() {
        commitEditing();
        FLApplication application = FLApplication.getInstance();
        FLDocument sourceDocument = application.getClipboardDocument();
        if (canPaste() && sourceDocument != null) {
            com.lorrerel.graph.GraphNode target;
            if (!hasSelection()) {
                target = null;
            } else {
                target = graph.getNode(getSingleSelected());
            }
            if (target == null && hoistKey != null) {
                target = getGraphNode(hoistKey);
            }
            HashSet pasted = new HashSet();
            HashSet removed = new HashSet();
            boolean cut = application.isClipboardCut();
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.paste"), removed,
                    pasted, true);
            Collection messages = graph.pasteFrom(sourceDocument.graph, sourceDocument.domainManager, domainManager,
                    defaultEntityClass, target, application.getClipboardKeys(), pasted, edit);
            // moving within one document removes the originals
            if (cut && this == sourceDocument) {
                removeClipboardItems(edit, removed);
            }
            graph.recordEdit(edit);
            edit.end();
            postUndoableEdit(edit);
            edit.addAction(new SetSwapRunnable(this, pasted, removed));
            edit.runActions();
            requestLayout(true, pasted);
            if (!cut && this == sourceDocument) {
                keepCopysetOnLayout = true;
            }
            // the cut items leave the document they came from
            if (cut && this != sourceDocument) {
                sourceDocument.commitEditing();
                FLApplication currentApplication = FLApplication.getInstance();
                if (currentApplication.getClipboardDocument() == sourceDocument
                        && !currentApplication.getClipboardKeys().isEmpty()) {
                    HashSet cutKeys = new HashSet();
                    DocumentUndoableEdit cutEdit = new DocumentUndoableEdit(sourceDocument,
                            sourceDocument.bndl.getString("fl.command.cut"), cutKeys, null);
                    sourceDocument.removeClipboardItems(cutEdit, cutKeys);
                    sourceDocument.graph.recordEdit(cutEdit);
                    cutEdit.end();
                    sourceDocument.postUndoableEdit(cutEdit);
                    cutEdit.addAction(new SetSwapRunnable(sourceDocument, null, cutKeys));
                    cutEdit.runActions();
                    sourceDocument.requestLayout(true, null);
                }
            }
            for (String message : (Collection<String>) messages) {
                JOptionPane.showMessageDialog(((FLDocumentController)getController()).getEditor().getFrame(), bndl.getString(message));
            }
        }
    }

    /**
     * Removes each clipboard element found in this graph, with its edges, into the edit.
     */
    private void removeClipboardItems(UndoableEdit edit, Set removed) {
        FLApplication application = FLApplication.getInstance();
        Set clipboardKeys = application.getClipboardKeys();
        if (!clipboardKeys.isEmpty()) {
            Iterator iterator = clipboardKeys.iterator();
            while (iterator.hasNext()) {
                ElementId key = (ElementId) iterator.next();
                GraphNode element = graph.getElement(key);
                if (element != null) {
                    graph.remove(element, true, removed, edit);
                }
                // Each key is removed from the set returned by getClipboardKeys as it is handled.
                iterator.remove();
            }
        }
    }

  /**
   * Highlights the application's selected elements in this document's view.
   */
  public final void showSelectionHighlights()
  {
    // hiGroups decides how groups among the selected elements are highlighted.
    FLApplication app = FLApplication.getInstance();
    Set selected = app.getSelectedElements();
    boolean hiGroups = app.isSelectionHighlighted();
    FLDocumentController docCont = (FLDocumentController)getController();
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
    FLDocumentController docCont = (FLDocumentController)getController();
    DecisionGraph dg = graph;
    
    // Nothing happens without a controller or a graph.
    if (docCont == null || dg == null)  return;
    Iterator itElt = (dg.getNodes()).iterator();
    
    while (itElt.hasNext()) {
      GraphNode e = (GraphNode)itElt.next();
      docCont.applyGraphSettingWithFlag(e.getElementId(), false /* off */, false);
    }
  }

  /**
   * Adds to the selection everything reachable along outgoing edges of the selected elements.
   */
  public final void selectSuccessors() {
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
          queueIfAbsent(q, newSel, e);
        }
      } else if (hasGraphEdge(elt)) {
        Edge2 e = graph.getEdge(elt);
        if (!graph.isDisabledEdge(e)) {
          Vertex v = graph.getTargetVertex(e);
          if (isWithinHoist(v)) {
            queueIfAbsent(q, newSel, v);
          }
        }
      } else if (hasGroupFor(elt)) {
        Vertex groupVertex = graph.getNodeVertex(elt);
        for (Iterator it = graph.outgoingEdges(groupVertex).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          queueIfAbsent(q, newSel, e);
        }
      }
    }
    setSelection(newSel);
  }

  /**
   * Adds to the selection everything reachable along incoming edges of the selected elements.
   */
  public final void selectPredecessors() {
    Set newSel = new HashSet();
    LinkedList q = new LinkedList();
    q.addAll(selection);
    while (!q.isEmpty()) {
      ElementId elt = (ElementId)q.remove();
      newSel.add(elt);
      if (hasNodeFor(elt)) {
        Vertex v = graph.getVertex(elt);
        for (Iterator it = graph.incomingEdges(v).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          queueIfAbsent(q, newSel, e);
        }
      } else if (hasGraphEdge(elt)) {
        Edge2 e = graph.getEdge(elt);
        if (!graph.isDisabledEdge(e)) {
          Vertex v = graph.getSourceVertex(e);
          if (isWithinHoist(v)) {
            queueIfAbsent(q, newSel, v);
          }
        }
      } else if (hasGroupFor(elt)) {
        Vertex groupVertex = graph.getNodeVertex(elt);
        for (Iterator it = graph.incomingEdges(groupVertex).iterator(); it.hasNext();) {
          Edge2 e = (Edge2)it.next();
          if (graph.isDisabledEdge(e))  continue;
          queueIfAbsent(q, newSel, e);
        }
      }
    }
    setSelection(newSel);
  }

  public final void extendSelection(boolean forward) {
    if (forward) {
      selectSuccessors();
    } else {
      selectPredecessors();
    }
  }

  public final void stepSelection(boolean forward) {
    if (forward) {
      selectHead();
    } else {
      selectTail();
    }
  }

  /**
   * With a single selected edge, selects its target vertex if that lies within the hoist.
   */
  public final void selectHead() {
    if (selection.size() != 1)  return;
    ElementId selElt = getSingleSelected();
    if (!hasGraphEdge(selElt))  return;
    Edge2 edge = graph.getEdge(selElt);
    Vertex v = graph.getTargetVertex(edge);
    if (!isWithinHoist(v))  return;
    selectOnly(v.getElementId());
    if (!displayLocked) {
      ((FLDocumentController)getController()).refreshView();
    }
  }

  public final void selectTail() {
    if (selection.size() != 1)  return;
    ElementId selElt = getSingleSelected();
    if (!hasGraphEdge(selElt))  return;
    Edge2 edge = graph.getEdge(selElt);
    Vertex v = graph.getSourceVertex(edge);
    if (!isWithinHoist(v))  return;
    selectOnly(v.getElementId());
    if (!displayLocked) {
      ((FLDocumentController)getController()).refreshView();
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
    graph.prepareReversal(eltsToReverse);
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      Edge2 edge = graph.getEdge(elt);
      edge.toggleReversed();
    }
    
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      if (hasDrawableEdge(elt)) {
        continue;
      }
      try {
        Edge2 e = graph.getEdge(elt);
        graph.validateEdge(e);
      } catch (CycleException c) {
        sawCycles = true;
        break;
      } catch (ParallelEdgeException o) {
        sawParallel = true;
        break;
      } catch (BadJunctorException ex) {
        sawBadJunctor = true;
        break;
      }
    }
    for (Iterator it = eltsToReverse.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      graph.getEdge(elt).toggleReversed();
    }
    
    if (sawCycles) {
      ((FLDocumentController)getController()).showViewMessage("fl.warning.cycles");
      return;
    }
    if (sawParallel) {
      ((FLDocumentController)getController()).showViewMessage("fl.warning.parallel.edges");
      return;
    }
    if (sawBadJunctor) {
      ((FLDocumentController)getController()).showViewMessage("fl.warning.bad.junctor");
      return;
    }

    // perform the actual reversal
    DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.reverse.edges"));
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
    Iterator it = selection.iterator();
    while (it.hasNext()) {
      ElementId e = (ElementId)it.next();
      if (one == null) {
        one = e;
      } else {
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
          // A drawable and a non-drawable edge cannot be swapped with each other.
          boolean aIsLogical = hasDrawableEdge(one);
          boolean bIsLogical = hasDrawableEdge(e);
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
        break;
      }
    }
    
    // two elements of the same kind must be selected
    if (!ok) {
      ((FLDocumentController)getController()).showViewMessage("fl.warning.select.two.elements");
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
    
    if (selection.size() != 2)  return;
      
    HashSet swappedEdges = new HashSet(selection);
    Iterator eltIt = swappedEdges.iterator();
    ElementId one = (ElementId)eltIt.next();
    ElementId two = (ElementId)eltIt.next();
    
    if (hasGraphEdge(one) && hasGraphEdge(two)) { 
      boolean oneIsLogical = hasDrawableEdge(one);
      boolean twoIsLogical = hasDrawableEdge(two);
      if (oneIsLogical == twoIsLogical) {
        ((FLDocumentController)getController()).showViewMessage("fl.warning.edges.same.kind");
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
        graph.validateEdge(oneIsLogical ? edge1 : edge2); 
      } catch (CycleException c) {
        sawCycles = true;
      } catch (ParallelEdgeException o) {
        sawParallel = true;
      } catch (BadJunctorException ex) {
        sawBadJunctor = true;
      }
      graph.setDirection(edge1, oneIsLogical, null);
      graph.setDirection(edge2, twoIsLogical, null);
      if (sawCycles) {
        ((FLDocumentController)getController()).showViewMessage("fl.warning.cycles");
        return;
      }
      if (sawParallel) {
        ((FLDocumentController)getController()).showViewMessage("fl.warning.parallel.edges");
        return;
      }
      if (sawBadJunctor) {
        ((FLDocumentController)getController()).showViewMessage("fl.warning.bad.junctor");
        return;
      }
      
      // perform the actual reversal
      DocumentUndoableEdit edit = beginCommand(bndl.getString("fl.swap.edges"));
      // Cleared so it collects the elements the tracked reversal touches, which become the
      // selection after layout.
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
    DocumentEditor ed = (DocumentEditor)((FLDocumentController)getController()).getEditor();
    assert ed != null;
    boolean b = ed.isSelectionLocked();
    return b;
  }

  /**
   * Annotations, entities and groups can be edited inline.
   */
  public final boolean canEditInline(PluginMarker elt)
  {
    if (hasAnnotation(elt))  return true;
    ElementId eltId = MiscUtils.unwrapGraphNode(elt);
    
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
    if (hasGraphEdge(z1) && Annotations.isAnnotation(z1)) {
      eltId = MiscUtils.unwrapGraphNode(z1);
      if (isEdgeAnnotated(eltId)) {
        return true;
      }
    }
    
    eltId = MiscUtils.unwrapGraphNode(elt);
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
    ElementId eltId = MiscUtils.unwrapGraphNode(elt);
    
    String text;
    if (hasAnnotation(elt))  {
      text = getNoteText(eltId, true);
      return text;
    }
    text = null;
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
    ElementId eltId = MiscUtils.unwrapGraphNode(elt);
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

  /**
   * Requires an editor, since the key is passed on to it at once.
   */
  final void setHoistKey(ElementId key) {
    hoistKey = key;
    
    // pass the hoist key on to the editor
    DocumentEditor docEd = (DocumentEditor)((FLDocumentController)getController()).getEditor();
    docEd.updateGroupPath(hoistKey);
  }

  /**
   * A collapsed group is expanded in the same edit, so its contents show when hoisted. The layout
   * starts with an empty selection.
   */
  private void hoistElement(ElementId elt) {
    if (!hasGroup(elt)) {
      // Only a group can be hoisted
      return;
    }
    DocumentUndoableEdit docEdit = new DocumentUndoableEdit(this, bndl.getString("fl.command.hoist.group"));
    docEdit.addEdit(new HoistUndoableEdit(this, hoistKey, elt));
    boolean uncollapse = isCollapsed(elt);
    if (uncollapse) {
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
    hoistingInProgress = true;
    requestLayout(true, new HashSet());
    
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
    while ((v != null) && (!graph.isGroup(v) || --ucount != 0)) {
      v = graph.parentOf(v);
    }
    if (v != null) {
      hoistElement(v.getElementId());
    } else {
      unhoist();
    }
  }

  /**
   * Records the old hoist so undo restores it, then clears it; the layout starts with an empty
   * selection.
   */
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
    if (!doc.hasSelection())  return;
    
    cacheSelectionBeforeLayout();
    FLApplication.getInstance();
    Set newSel = new HashSet();
    DocumentUndoableEdit localEdit = new DocumentUndoableEdit(this, bndl.getString("fl.command.new.document.from.selection"), 
          null, newSel, true);
    
    Iterator impErrStrs = graph.importGraph(doc.graph, doc.domainManager, domainManager, defaultEntityClass,
      null, doc.expandSelection(), newSel, localEdit).iterator();
    
    if (newSel.size() > 0) {
      graph.recordEdit(localEdit);
      localEdit.end();
      postUndoableEdit(localEdit);
      localEdit.setCallback(new SetSwapRunnable(this, newSel, null));
      localEdit.runCallback();
      
      requestLayout(true, newSel);
    } 
    
    while (impErrStrs.hasNext()) {
      String errorStr = (String)impErrStrs.next();
      JOptionPane.showMessageDialog(((FLDocumentController)getController()).getEditor().getFrame(),
        bndl.getString(errorStr));
    }
  }

  /**
   * Starts collecting undoable edits into one compound edit.
   */
  public final void beginCompoundEdit() {
    if (pendingUndoableEdits == null) {
      pendingUndoableEdits = (new Vector());
    }
  }

  /**
   * Posts the collected undoable edits as one compound edit with the given name.
   */
  public final void endCompoundEdit(final String nameId) {
    if (pendingUndoableEdits == null || (FLDocumentController)getController() == null ||
        ((DocumentEditor)((FLDocumentController)getController()).getEditor()) == null) {
      return;
    }
    Vector edits = pendingUndoableEdits;
    pendingUndoableEdits = null;
    if (edits.size() > 0) {
      // The collected edits are wrapped in order and posted as one compound edit; an empty
      // collection posts nothing.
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
    DocumentEditor edit = (DocumentEditor)((FLDocumentController)getController()).getEditor();
    edit.getBusyIndicator().setVisible(true);
  }

  /**
   * A pending layout is requested again, keeping the selection, without animation at a moment of
   * transition. Otherwise refreshes deferred while locked are done now.
   */
  public final void unlockDisplay(final boolean momentOfTransition) {
    displayLocked = false;
    if ((FLDocumentController)getController() == null ||
        ((DocumentEditor)((FLDocumentController)getController()).getEditor()) == null) {
      return;
    }
    DocumentEditor ded = (DocumentEditor)((FLDocumentController)getController()).getEditor();
    ded.getBusyIndicator().setVisible(false);
    ((FLDocumentController)getController()).refreshView();
    if (needsLayout) {
      cacheSelectionBeforeLayout();
      if (selectionAfterLayout == null) {
        selectionAfterLayout = new HashSet(selection);
      }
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
    FLDocumentController dc = (FLDocumentController)getController();
    FLDocumentController docCont = dc;
    DocumentEditor de = (DocumentEditor)dc.getEditor();
    de.prepareClose();
    boolean discarded = false;
    // Is this the final view of a document?
    if (de.getDocumentCount() == 1) {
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
      de.getEditorPanel().setVisible(false);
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
      incrementalAdded = added;
    }
    incrementalRemoved = removed;
  }

  /**
   * Inserts a junctor with the given operator into each selected edge.
   */
  final void insertJunctorOnSelectedEdges(VertexOperator operator) {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.insert.junctor"));
    HashSet newSel = new HashSet();
    boolean inserted = false;
    for (Iterator it = selection.iterator(); it.hasNext();) {
      ElementId elt = (ElementId)it.next();
      Edge2 edge = getGraphEdge(elt);
      if (edge != null) {
        Vertex junctor = graph.insertJunctor(edge, newSel, edit);
        graph.setOperator(junctor, operator, edit);
        inserted = true;
      }
    }
    if (inserted) {
      graph.recordEdit(edit);
      edit.end();
      postUndoableEdit(edit);
      edit.setCallback(new SetSwapRunnable(this, newSel, null));
      edit.runCallback();
      requestLayout(true, newSel);
    }
  }

  // -------------------------------------------------------------------
  // Flags and values given in the editor, for the selection or for every entity of a class
  // -------------------------------------------------------------------

  public final void setFlag(boolean on) {
    applyFlag(new HashSet(getSelection()), on);
  }

  public final void setFlagForClass(EntityClass ec, boolean on) {
    applyFlag(entitiesOfClass(ec), on);
  }

  /**
   * Classes are compared by identity, not equals.
   */
  private Set entitiesOfClass(EntityClass ec) {
    Set ids = new HashSet();
    for (Vertex v : (Iterable<Vertex>) graph.getEntityVertices()) {
      if (graph.getEntityClass(v) == ec) {
        ids.add(v.getId());
      }
    }
    return ids;
  }

  /**
   * The edit is ended even when nothing changed but posted only if something did. true is stored
   * as Boolean.TRUE and false by removing the property.
   */
  private void applyFlag(Set ids, boolean on) {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.flag"));
    edit.markNeedsRefresh();
    boolean changed = false;
    for (ElementId id : (Set<ElementId>) ids) {
      GraphNode node = graph.findNode(id);
      if (node != null && graph.isFlagged(node) != on) {
        graph.setElementProperty(node, "flagged", on ? Boolean.TRUE : null, edit);
        changed = true;
      }
    }
    edit.end();
    if (changed) {
      postUndoableEdit(edit);
      refreshDisplay();
    }
  }

  /**
   * The value is an edge weight: the number in the text, negative unless plus is set. With
   * override it replaces the weights of the selected edges; without, it is added to them.
   */
  public final void setValue(String text, boolean override, boolean plus) {
    // E.g. text 2 with plus false gives -2: with override each weight becomes -2, otherwise a
    // weight of 0.5 becomes -1.5. Text that is not a number throws NumberFormatException before
    // anything changes.
    double value = Math.abs(Double.parseDouble(text.trim())) * (plus ? 1.0 : -1.0);
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.edge.weight"));
    boolean changed = false;
    for (ElementId id : (Set<ElementId>) getSelection()) {
      Edge2 edge = getGraphEdge(id);
      Double old = edge != null ? graph.getWeight(edge) : null;
      if (old != null) {
        graph.setWeight(edge, Double.valueOf(override ? value : old.doubleValue() + value), edit);
        changed = true;
      }
    }
    postWeightEdit(edit, changed);
  }

  /**
   * Sets the class's default edge weight from the text, the same way setValue sets edge weights.
   * A built-in class keeps its weight; the last flag has no bearing on a class's weight.
   */
  public final void setValueForClass(EntityClass ec, String text, boolean override, boolean plus, boolean flag) {
    if (ec.isBuiltIn()) {
      return;
    }
    // The same arithmetic as setValue applied to the class's default weight.
    double value = Math.abs(Double.parseDouble(text.trim())) * (plus ? 1.0 : -1.0);
    setEntityClassDefaultWeight(ec, override ? value : ec.getEdgeWeight() + value);
  }

  /**
   * Each selected edge takes the default edge weight of its tail's class again.
   */
  public final void clearValue() {
    cacheSelectionBeforeLayout();
    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.edge.weight"));
    boolean changed = false;
    for (ElementId id : (Set<ElementId>) getSelection()) {
      Edge2 edge = getGraphEdge(id);
      // Edges without a weight are skipped; the others take their tail's class weight.
      EntityClass ec = edge != null && graph.getWeight(edge) != null ? graph.getEntityClass(graph.getTail(edge)) : null;
      if (ec != null) {
        graph.setWeight(edge, Double.valueOf(ec.getEdgeWeight()), edit);
        changed = true;
      }
    }
    postWeightEdit(edit, changed);
  }

  public final void clearValueForClass(EntityClass ec) {
    if (!ec.isBuiltIn()) {
      // A non-built-in class takes the default class's edge weight.
      setEntityClassDefaultWeight(ec, defaultEntityClass.getEdgeWeight());
    }
  }

  /**
   * The edit is ended in every case but posted, with a refresh callback and a layout, only when a
   * weight changed.
   */
  private void postWeightEdit(DocumentUndoableEdit edit, boolean changed) {
    edit.end();
    if (changed) {
      edit.setCallback(new RefreshDocumentRunnable(this));
      postUndoableEdit(edit);
      requestLayoutKeepSelection(true);
    }
  }

  // -------------------------------------------------------------------
  // State the views and inspectors read
  // -------------------------------------------------------------------

  /**
   * The note option of the text inspector: notes open in the browser.
   */
  public final boolean isNoteOptionEnabled() {
    return isAnnotationToBrowse();
  }

  /**
   * The layout inspector shows the orientation as the edge style, and the bias, whose choices
   * depend on the orientation, as the edge routing.
   */
  public final Object getEdgeStyle() {
    return getOrientation();
  }

  public final Object getEdgeRouting() {
    return getBias();
  }

  /**
   * The element whose value is being edited in an overlay, or null.
   */
  public final ElementId getEditedElement() {
    return overlayEID;
  }

  /**
   * The chart shades its rows unless the document saves ink.
   */
  public final boolean isRowShadingEnabled() {
    return !printSaveInk;
  }

  /**
   * Zooming in is allowed below the zoom of slider step 0, and zooming out above that of step
   * 1000.
   */
  public final boolean canZoomIn() {
    return getZoom() < getViewLayout().sliderToZoom(0);
  }

  public final boolean canZoomOut() {
    return getZoom() > getViewLayout().sliderToZoom(1000);
  }

  /**
   * Zooms to the step of the zoom slider (0 to 1000) at the index.
   */
  public final void setZoomIndex(int zoomIndex) {
    setZoom(getViewLayout().sliderToZoom(zoomIndex));
  }

  /**
   * After a layout the view shows the result.
   */
  private void finishLayout() {
    ((FLDocumentController) getController()).refreshView();
  }

  /**
   * True when the element has no shape in the view: it is gone, outside the hoisted group or
   * inside a collapsed group.
   */
  public final boolean isDetached(ElementId element) {
    // An element missing from the graph counts as detached too.
    GraphNode node = graph.findNode(element);
    return node == null || !isWithinHoist(node) || isInCollapsedGroup(element);
  }

  /**
   * True for a collapsed group, which the navigator treats as a plain node, not as an area with
   * members inside.
   */
  public final boolean isBareEdge(ElementId element) {
    return isCollapsed((PluginMarker) element);
  }

  /**
   * Records whether the sidebar shows, so the document keeps it; hiding it also hides it in the
   * editor.
   */
  public final void setInspectorVisible(boolean visible) {
    // The sidebar entry is created when absent and stored as a string, matching what readDocument
    // puts there.
    HashMap sidebarSettings = (HashMap) inspectorSettings.get("sidebar");
    if (sidebarSettings == null) {
      sidebarSettings = new HashMap();
      inspectorSettings.put("sidebar", sidebarSettings);
    }
    sidebarSettings.put("visibility", String.valueOf(visible));
    DocumentEditor editor = ((FLDocumentController) getController()).getEditor();
    if (!visible && editor != null) {
      new HideSidebarRunnable(editor).run();
    }
  }

  /**
   * Only elements with a duration have a completion to adjust.
   */
  public final boolean isCompletionAdjustable(ElementId element) {
    return hasDuration(element);
  }

  /**
   * A click on a row's disclosure triangle in the chart collapses or expands the group, like a
   * click on its handle in the diagram; with the click flag (Alt held) the groups inside it follow.
   */
  public final void setEntitySelected(ElementId element, boolean scheduleMode) {
    toggleCollapse(element, scheduleMode);
  }

  public final boolean isHoisted(ElementId element) {
    return element != null && element.equals(hoistKey);
  }

  /**
   * Below full size, handles are hit in a larger square.
   */
  public final boolean useLargeHandles() {
    // Handles get the larger hit area only below 1.0 zoom.
    return getZoom() < 1.0;
  }

  /**
   * While found elements are shaded, the others are dimmed.
   */
  public final boolean isDimmed(ElementId element) {
    // Dims only while find shading is on, and only elements outside the raw selection.
    return renderWithFindShading && !selection.contains(element);
  }

  /**
   * The target that a drag from an element onto empty space drops on: the hoisted group, or null
   * at the top level.
   */
  public final ElementId getDefaultTarget() {
    return hoistKey;
  }

  /**
   * Whether connect would join the two vertices with an edge.
   */
  public final boolean canAddEdge(ElementId from, ElementId to) {
    // False when either id is null, is not a vertex, or the graph refuses the link.
    Vertex v1 = from != null ? graph.getVertex(from) : null;
    Vertex v2 = to != null ? graph.getVertex(to) : null;
    try {
      return v1 != null && v2 != null && graph.canLink(v1, v2);
    } catch (GraphException e) {
      return false;
    }
  }
}
