package com.lannetia.app;

import com.lorrerel.PluginMarker;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.Document2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.print.PaperFormat;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;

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

import unnamed.Bias;
import unnamed.DelayedNotifier;
import unnamed.DirtyFlags;
import unnamed.EntityFonts;
import unnamed.FontSpec2;
import unnamed.GroupFonts;
import unnamed.NoteFonts;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.Orientation;
import unnamed.SymbolManager;

/**
 * The document for a decision graph. Holds the DecisionGraph model, the current
 * selection, and the document's display, chart and print settings.
 */
public class FLDocument extends AppDocument {
    // Document notifications
    public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
    /**
     * This is posted by selectionChangedObserver after SELECTION_CHANGED settles, not by direct
     * callers.
     */
    public static final String SELECTION_STABILIZED = "SELECTION_STABILIZED";
    public static final String WILL_LAYOUT = "WILL_LAYOUT";
    public static final String DID_LAYOUT = "DID_LAYOUT";
    public static final String NOTE_CHANGED = "NOTE_CHANGED";
    public static final String TITLE_CHANGED = "TITLE_CHANGED";
    public static final String SYMBOL_CHANGED = "SYMBOL_CHANGED";
    public static final String CUSTOM_SYMBOLS_CHANGED = "CUSTOM_SYMBOLS_CHANGED";
    public static final String NEED_LAYOUT = "NEED_LAYOUT";
    /**
     * This is posted by needLayoutObserver after NEED_LAYOUT settles, and is handled by
     * doLayoutObserver.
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
     * canvasMode holds one of these two values and starts as GRAPH_MODE.
     */
    public static final String GRAPH_MODE = "graph";
    public static final String CHART_MODE = "chart";

    // Document display constants
    private static final Color BACKGROUND_COLOR = ColorRGB.WHITE.darken(0.1).toAwtColor();
    /**
     * This is the settle delay given to the selection DelayedNotifier, in that notifier's time
     * unit.
     */
    private static final double SELECTION_STABILZATION_TIME = 0.1;
    /**
     * This multiselect delay is five times the single-selection delay, 0.5 against 0.1.
     */
    private static final double SELECTION_STABLIZATION_TIME_MULTISELECT = 0.5;
    /**
     * This is the quiet period before NEED_LAYOUT is reposted as DO_LAYOUT.
     */
    static final double NEED_LAYOUT_SETTLE_TIME = 0.2;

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
    private Orientation orientation; // Layout orientation
    private Bias bias; // bias direction
    private DomainManager domainManager;
    /**
     * Turn on or off display of annotations in browser.
     */
    private boolean annotationToBrowse;

    private PaperFormat mPrintPrefs;
    /**
     * Index 0, 1 and 2 are left, middle and right, matching HEADER_FOOTER_LEFT,
     * HEADER_FOOTER_MIDDLE and HEADER_FOOTER_RIGHT.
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
     * This starts at MIN_ENTITY_TITLE_WIDTH, and the allowed range is 1.0 to 4.0.
     */
    private double entityTitleWidth = 1;
    private FontSpec2 entityTitleFont = EntityFonts.titleFont();
    private FontSpec2 entityClassFont = EntityFonts.classFont();
    private FontSpec2 groupTitleFont = GroupFonts.titleFont();
    private FontSpec2 defaultNoteFont = NoteFonts.defaultFont();
    // Hoisting
    private ElementId hoistKey; // Key to the hoisted entity.

    // Uniquely identifies this document
    private UUID documentUUID;

    // Chart View settings
    private int chartTitleColumnWidth = 104;
    private int chartClassColumnWidth = 90;
    private int chartResourceColumnWidth = 60;
    private String canvasMode = FLDocument.GRAPH_MODE;

    // Chart column visibility flags
    private boolean chartClassVisible = true;
    private boolean chartStartDateVisible = true;
    private boolean chartEndDateVisible = true;
    private boolean chartEffortVisible = true;
    private boolean chartCompletionVisible = true;
    private boolean chartResourceVisible = true;

    private UUID loadedDocumentUUID;
    /**
     * The mutable set, shared with immutableSelection as its backing set.
     */
    Set selection; // The current selection
    private Set immutableSelection; // Immutable version of the (mutable) selection

    private Set selectionBeforeLayout;
    private Set selectionAfterLayout;

    Set incrementalAdded;
    Set incrementalRemoved;

    private GraphNavigator selectionModifier;
    boolean needsLayout;
    boolean layoutShouldAnimate; // Used to remember whether animation of layout is desired
    private boolean layoutIncremental;
    Vector pendingUndoableEdits; // Deferred undoable edits
    boolean hoistingInProgress; // true while hoisting
    private boolean multiSelectInProgress; // true while multiselecting.
    private boolean renderWithFindShading; // true when we're highlighting found nodes
    private boolean keepCopysetOnLayout;
    private boolean ownCopysetOnLayout;
    private PluginMarker connectTargetKey;
    private EditMonitor monkey;
    private ElementId overlayEID;
    private String overlayAttributeName;
    /**
     * This is recreated by every initModels call, so other code should not hold on to it.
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
    DirtyFlags extendedXMLExportSettings;
    private boolean selectionNeedsValidation;

    private boolean displayLocked;
    private boolean deferredUpdate; // true if updates were deferred while the display was locked.
    private boolean inScriptedOperate; // true if performing a scripted edit.
    private Vector deferredOpenRuunables = new Vector();

//  Scripting
    private HashMap mCachedDisplayObjects = new HashMap();

//  Document class color
    public static final ColorRGB GENERIC_ENTITY_CLASS_COLOR = ColorRGB.WHITE;

    private int lastLayoutMode = 0;
    private static Edition mEdition = Edition.getInstance();

    static {
        // Static initializers run in textual order, so mEdition is already set when
        // initDomainTemplates runs. The templates must also be filled before any constructor
        // copies them.
        initDomainTemplates();
    }

    boolean _ignoreStopRenderWithFindShading;
    /**
     * Instance field initializers run after super(document) returns but before the constructor
     * body, so graph, selection and the observers are still null when this action is built.
     */
    StopFindShadingAction _stopRenderWithFindShading = new StopFindShadingAction(this);

    // METHODS

    /**
     * Initialize a new document.
     */
    public FLDocument(Document2 document) {
        super(document);

        // Each document gets its own copy of the static templates, so edits to one document's
        // domains or symbols never reach the templates or other documents. The array is handed to
        // loadDomainsFile before the casts below read it back, so any element that call replaces
        // is the one initModels receives.
        Object[] templates = {new DomainManager(DOMAIN_MANAGER_TEMPLATE), new SymbolManager(SYMBOL_MANAGER_TEMPLATE)};
        loadDomainsFile(templates);
        initModels(new DecisionGraph(), (DomainManager) templates[0], (SymbolManager) templates[1]);

        orientation = FLDocument.getLayoutOrientationState();
        bias = FLDocument.getLayoutSettingsState();

        // read in the header/footer prefs.
        FLApplication flapp = FLApplication.getInstance();
        Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        // Missing preferences fall back to empty strings, so each header and footer always has
        // exactly three non-null parts.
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
        String orientation_str = prefs.get(FLDocument.PAPER_ORIENTATION_ATTR, null);
        // Print preferences stay null unless a paper orientation was stored. The other paper
        // fields may still be null when it is.
        mPrintPrefs = null;
        if (orientation_str != null) {
            mPrintPrefs = new PaperFormat(null, prefs.get(FLDocument.PAPER_NAME_ATTR, null),
                    prefs.get(FLDocument.PAPER_SIZE_ATTR, null), orientation_str,
                    prefs.get(FLDocument.PAPER_MARGINS_ATTR, null));
        }

        // This is built last, after initModels has set graph and selection.
        selectionModifier = new GraphNavigator(this);
    }

    private void initModels(DecisionGraph graph, DomainManager domainManager, SymbolManager symbolManager) {
        // Instantiate/init models here
        this.graph = graph;
        this.domainManager = domainManager;
        this.domainManager.setDocument(this);
        this.defaultEntityClass = domainManager.getEntityClass("default");
        this.defaultPreviewEntityClass = domainManager.getEntityClass("preview");
        this.symbolManager = symbolManager;
        selection = new HashSet();
        // This is a read-only view over selection, not a copy, so it follows later edits. It must
        // be rebuilt whenever selection is replaced, or it keeps showing the old set.
        immutableSelection = Collections.unmodifiableSet(selection);
        monkey = new EditMonitor(this);
        // This is false on first construction, so it only fires when initModels runs again on a
        // document that already shows entity IDs.
        if (entityIDVisible) {
            graph.fireChange("entity", null);
        }

        // Register model change receivers/notification debouncers...
        NotificationCenter nc = NotificationCenter.getDefault();

        // The old observer is removed before it is replaced, so calling initModels again leaves
        // one registration per notification instead of piling up duplicates.
        if (selectionChangedObserver != null) nc.removeObserver(selectionChangedObserver, null, null);
        // SELECTION_CHANGED is not acted on directly. A burst of changes is reposted as a single
        // SELECTION_STABILIZED once it has been quiet for the settle time.
        selectionChangedObserver =
                new DelayedNotifier(FLDocument.SELECTION_STABILIZED,
                        this,
                        null,
                        FLDocument.SELECTION_STABILZATION_TIME);
        nc.addObserver(selectionChangedObserver, FLDocument.SELECTION_CHANGED, this, false);

        if (selectionStabilizedObserver != null) nc.removeObserver(selectionStabilizedObserver, null, null);
        selectionStabilizedObserver = new DocumentLayoutListener(this);
        // This is the second half of the selection chain: the listener only hears the debounced
        // SELECTION_STABILIZED, and only from this document because the sender is this.
        nc.addObserver(selectionStabilizedObserver, FLDocument.SELECTION_STABILIZED, this, false);

        if (needLayoutObserver != null) nc.removeObserver(needLayoutObserver, null, null);
        // This works like the selection chain. Repeated NEED_LAYOUT posts collapse into one
        // DO_LAYOUT after NEED_LAYOUT_SETTLE_TIME, so a run of edits triggers one layout.
        needLayoutObserver = new DelayedNotifier(FLDocument.DO_LAYOUT, this, null, FLDocument.NEED_LAYOUT_SETTLE_TIME);
        nc.addObserver(needLayoutObserver, FLDocument.NEED_LAYOUT, this, false);

        if (doLayoutObserver != null) nc.removeObserver(doLayoutObserver, null, null);
        doLayoutObserver = new DocumentEventHandler(this);
        nc.addObserver(doLayoutObserver, FLDocument.DO_LAYOUT, this, false);
    }

    /**
     * Removes the document's observers from the notification center.
     */
    public final void removeObservers() {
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
     * These are indexes into headers and footers, so they must stay 0 to 2.
     */
    public static final int HEADER_FOOTER_LEFT = 0;
    public static final int HEADER_FOOTER_MIDDLE = 1;
    public static final int HEADER_FOOTER_RIGHT = 2;

    /**
     * This bounds entityTitleWidth, with the upper limit at four times the lower.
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

    private static final int MAJOR_VERSION = 4;
    private static final int MINOR_VERSION = 0;
    private static final int MIN_MAJOR_VERSION = 2;
    private static final int OLD_MAJOR_VERSION = 2;

    public static final String MAJOR_VERSION_ATTR = "majorVersion";

    public static final String MINOR_VERSION_ATTR = "minorVersion";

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
    /**
     * These print attribute names are also the user Preferences keys read in the constructor.
     * Renaming one silently drops the value a user already stored.
     */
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

    /**
     * These are also Preferences keys read in the constructor.
     */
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

    public static final String REGEN_DOCUMENT_UUID = "regenDocumentUUID";

    // scripting codec options
    private HashMap mCodecOptions = new HashMap();

    // Domain Attributes
    private static final String DOMAINS_DEFAULTS_TAG = "domainsDefaults";
}
