package com.lannetia.app.scripting;

import com.lorrerel.app.DocumentModel;
import com.lorrerel.app.OpenMode;
import com.lorrerel.app.IntRect;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.DocumentInfo;
import com.lannetia.app.AnimationStyle;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.app.FindOption;
import com.lannetia.app.Preferences2;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.graph.VertexOperator;
import com.lannetia.app.scripting.shim.DriverShim;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.GraphElemFilter;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.ziclix.python.sql.PyConnection;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.Bias;
import unnamed.ColorScheme;
import unnamed.FileChooser;
import unnamed.Orientation;
import unnamed.SearchOption;
import unnamed.SpinnerMode;
import unnamed.XsltTransform;

/**
 * The Application object represents the program's top-level object.
 * It gives scripts access to documents, preferences and user dialogs.
 */
public class Application {
    private GraphElemFilter m_entityFilter;
    private GraphElemFilter m_junctorFilter;
    private GraphElemFilter m_groupFilter;
    private GraphElemFilter m_edgeFilter;
    private GraphElemFilter m_startFilter;
    private GraphElemFilter m_endFilter;
    
    public static final Orientation ORIENTATION_LEFT_TO_RIGHT = Orientation.LEFT_TO_RIGHT;
    public static final Orientation ORIENTATION_RIGHT_TO_LEFT = Orientation.RIGHT_TO_LEFT;
    public static final Orientation ORIENTATION_TOP_TO_BOTTOM = Orientation.TOP_TO_BOTTOM;
    public static final Orientation ORIENTATION_BOTTOM_TO_TOP = Orientation.BOTTOM_TO_TOP;
    public static final Orientation ORIENTATION_INNER_TO_OUTER = Orientation.INNER_TO_OUTER;
    public static final Orientation ORIENTATION_OUTER_TO_INNER = Orientation.OUTER_TO_INNER;

    public static final Bias BIAS_START = Bias.START;
    public static final Bias BIAS_END = Bias.END;
    /**
     * Title width limits; MAX_TITLE_WIDTH must stay at or above MIN_TITLE_WIDTH.
     */
    public static final double MIN_TITLE_WIDTH = 1;
    public static final double MAX_TITLE_WIDTH = 4;
    
    public static final AnimationStyle ANIMATION_FIXED_FRAME_RATE = AnimationStyle.FixedFrameRate;
    public static final AnimationStyle ANIMATION_FIXED_TIME = AnimationStyle.FixedTime;

    public static final ColorScheme EDGE_RED_GRAY_BLACK = ColorScheme.RED_GRAY_BLACK;
    public static final ColorScheme EDGE_RED_YELLOW_BLACK = ColorScheme.RED_YELLOW_BLACK;
    public static final ColorScheme EDGE_RED_YELLOW_GREEN = ColorScheme.RED_YELLOW_GREEN;
    public static final SpinnerMode SPINNER_DISPLAY_NONE = SpinnerMode.NONE;
    public static final SpinnerMode SPINNER_DISPLAY_NUMERIC = SpinnerMode.NUMERIC;
    public static final SpinnerMode SPINNER_DISPLAY_SYMBOL = SpinnerMode.SYMBOL;
    public static final OpenMode OPEN_DOCUMENT_IN_WINDOW = OpenMode.WINDOW;
    public static final OpenMode OPEN_DOCUMENT_IN_TAB = OpenMode.TAB;
    public static final OpenMode OPEN_DOCUMENT_ASK = OpenMode.ASK;

    public static final String EXPORT_DIAGRAM_PDF = "export.disgram.pdf";
    public static final String EXPORT_DIAGRAM_JPEG = "export.disgram.jpeg";
    public static final String EXPORT_DIAGRAM_PNG = "export.disgram.png";
    public static final String EXPORT_DIAGRAM_DOT = "export.disgram.dot";
    public static final String EXPORT_DIAGRAM_SVG = "export.disgram.svg";
    public static final String EXPORT_ANNOTATIONS_PDF = "export.annotations.pdf";
    public static final String EXPORT_ANNOTATIONS_TEXT = "export.annotations.text";
    public static final String EXPORT_OUTLINE_OPML = "export.outline.opml";
    public static final String EXPORT_DIAGRAM_PROJECT_XML = "export.diagram.project.xml";
    public static final String EXPORT_DIAGRAM_PROJECT_MPX = "export.diagram.project.mpx";
    public static final String EXPORT_DIAGRAM_XSLT = "export.diagram.xslt";

    public static final String IMPORT_DIAGRAM_CSV = "import.disgram.csv";
    public static final String IMPORT_DIAGRAM_PROJECT = "import.disgram.project";
    public static final String IMPORT_DIAGRAM_XSLT = "import.disgram.xslt";

    public static final String DOM_MODIFY_FUNCTION = "dom.modify.function";
    public static final String XSLT_ASK = "xslt.ask";
    public static final String XSLT_FILE = "xslt.file";
    public static final String XSLT_STRING = "xslt.string";
    public static final String XSLT_INCLUDE_FRAMES = "xslt.include.frames";
    public static final String XSLT_INCLUDE_EDGE_SPLINES = "xslt.include.edge.splines";

    public static final ConnectionTarget EDGE_HEAD = ConnectionTarget.HEAD;
    public static final ConnectionTarget EDGE_TAIL = ConnectionTarget.TAIL;

    /**
     * These are the keys of the search and find options, so they follow any change to those keys.
     */
    public static final String FIND_CASE_SENSITIVE = SearchOption.CASE_SENSITIVE.getKey();
    public static final String FIND_WHOLE_WORDS_ONLY = SearchOption.WHOLE_WORDS_ONLY.getKey();
    public static final String FIND_SEARCH_LABELS = FindOption.SEARCH_LABELS.getKey();
    public static final String FIND_SEARCH_ANNOTATIONS = FindOption.SEARCH_ANNOTATIONS.getKey();
    public static final String FIND_SELECT_COLLAPSED_GROUPS = FindOption.SELECT_COLLAPSED_GROUPS.getKey();
    public static final String FIND_SEARCH_ENTITY_ID = FindOption.SEARCH_ENTITYID.getKey();
    public static final String FIND_SEARCH_ATTRIBUTE_NAMES = FindOption.SEARCH_UDA_NAMES.getKey();
    public static final String FIND_SEARCH_ATTRIBUTE_VALUES = FindOption.SEARCH_UDA_VALUES.getKey();
    public static final String FIND_SEARCH_RESOURCES = FindOption.SEARCH_RESOURCES.getKey();

    public static final String IMAGE_EXPORT_WIDTH = "Width";
    public static final String IMAGE_EXPORT_HEIGHT = "Height";
    public static final String IMAGE_EXPORT_RESOLUTION = "Resolution";
    public static final String IMAGE_EXPORT_SHOW_SELECTION = "ExportDrawSelection";
    public static final String IMAGE_EXPORT_INCLUDE_HEADER_FOOTER = "ExportIncludeHeaderFooter";
    public static final String IMAGE_EXPORT_SAVE_INK = "ExportSaveInk";

    public static final String OPML_EXPORT_FORWARD = "OPMLExportForward";
    public static final String OPML_EXPORT_UNICODE = "OPMLExportUnicode";
    public static final String OPML_EXPORT_INCLUDE_EQUATION = "OPMLExportIncludeEquation";

    public static final String DIAGRAM_IMPORT_NEW_DOCUMENT = "NewDocument";
    public static final String DIAGRAM_IMPORT_PM_DOMAIN = "ImportPMDomain";
    public static final String DIAGRAM_INCLUDE_TOP_GROUP = "IncludeImplicitTopGroup";
    
    public static final String BOLD                 = "b";
    public static final String ITALIC               = "i";
    public static final String UNDERLINE            = "u";
    public static final String STRIKETHROUGH        = "strike";
    public static final String LINK                 = "a";
    public static final String FONT_SIZE            = "font.size";
    public static final String FONT_FAMILY          = "font.family";
    public static final String FONT_COLOR           = "font.color";

    /**
     * These are bit flags. OPERATE_NON_EDGE is ENTITY | JUNCTOR (2 | 4 = 6), and OPERATE_ALL is
     * ENTITY | JUNCTOR | EDGE (2 | 4 | 8 = 14). OPERATE_REVERSE (1) uses a separate bit, so it can
     * be OR-ed with any of them, e.g. 14 | 1 = 15.
     */
    public static final int OPERATE_ENTITY          = 2;
    public static final int OPERATE_JUNCTOR         = 4;
    public static final int OPERATE_EDGE            = 8;
    public static final int OPERATE_NON_EDGE        = 6;
    public static final int OPERATE_ALL             = 14;
    public static final int OPERATE_REVERSE			= 1;

    public static final String PART_WEIGHT              = "weight";
    public static final String PART_ANNOTATION          = "annotation";
    public static final String PART_HOIST_CAP           = "hoistcap";
    public static final String PART_CONFIDENCE          = "confidence";
    public static final String PART_COMPLETION          = "completion";
    public static final String PART_ENTITYID            = "entityid";
    public static final String PART_ANNOTATION_NUMBER   = "annotationnumber";
    public static final String PART_ANNOTATION_TEXT     = "annotationtext";
    public static final String PART_TITLE               = "title";
    public static final String PART_CLASS               = "class";
    public static final String PART_CLASS_BKGD          = "classbkgd";
    public static final String PART_START_DATE          = "startdate";
    public static final String PART_FINISH_DATE         = "finishdate";
    public static final String PART_RESOURCES           = "resources";
    public static final String PART_DISCLOSURE          = "disclosure";
    public static final String PART_SYMBOL              = "symbol";
    public static final String PART_COMPLETION_BAR      = "bar";
    public static final String PART_EDGE_INFO           = "edgeinfo";
    public static final String PART_HEAD                = "head";
    public static final String PART_MIDDLE              = "middle";
    public static final String PART_TAIL                = "tail";
    
    public static final String PART_CHART_ROW           = "chart-row";
    public static final String PART_CHART_INDEX         = "chart-index";
    public static final String PART_CHART_ANNOTATION    = "chart-annotation";
    public static final String PART_CHART_DISCLOSURE    = "chart-disclosure";
    public static final String PART_CHART_SYMBOL        = "chart-symbol";
    public static final String PART_CHART_TITLE         = "chart-title";
    public static final String PART_CHART_CLASS         = "chart-class";
    public static final String PART_CHART_CLASS_COLOR   = "chart-classcolor";
    public static final String PART_CHART_CONFIDENCE    = "chart-confidence";
    public static final String PART_CHART_ENTITYID      = "chart-entityid";
    public static final String PART_CHART_START_DATE    = "chart-startdate";
    public static final String PART_CHART_FINISH_DATE   = "chart-finishdate";
    public static final String PART_CHART_COMPLETION    = "chart-completion";
    public static final String PART_CHART_RESOURCES     = "chart-resources";
    public static final String PART_CHART_EFFORT        = "chart-effort";

    public static final String GRAPH_VIEW               = "graph";
    public static final String CHART_VIEW               = "chart";

    public static final int AUTOSIZE = 0;   
    
    /**
     * Same values as java.awt.Font's PLAIN, BOLD and ITALIC style constants.
     */
    public static final int FONTSPEC_PLAIN          = 0;
    public static final int FONTSPEC_BOLD           = 1;
    public static final int FONTSPEC_ITALIC         = 2;
    
    public static final ScheduleBasis SCHEDULE_FROM_START_DATE = ScheduleBasis.START_DATE;
    public static final ScheduleBasis SCHEDULE_FROM_END_DATE = ScheduleBasis.END_DATE;
    /**
     * Same value as SCHEDULE_FROM_END_DATE, so the two names are interchangeable.
     */
    public static final ScheduleBasis SCHEDULE_FROM_FINISH_DATE = ScheduleBasis.END_DATE;
    
    public static final ResourceAssignment RESOURCE_FIXED_EFFORT = ResourceAssignment.ASSIGN_FIXED_EFFORT;
    public static final ResourceAssignment RESOURCE_FIXED_DURATION = ResourceAssignment.ASSIGN_FIXED_DURATION;
    public static final ResourceAssignment RESOURCE_FIXED_EFFORT_DURATION = ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION;

    // work days bit mask
    public static final int SUNDAY_MASK             = 1;
    public static final int MONDAY_MASK             = 2;
    public static final int TUESDAY_MASK            = 4;
    public static final int WEDNESDAY_MASK          = 8;
    public static final int THURSDAY_MASK           = 16;
    public static final int FRIDAY_MASK             = 32;
    public static final int SATURDAY_MASK           = 64;
    /**
     * Monday through Friday: 2 + 4 + 8 + 16 + 32 = 62. Sunday (1) and Saturday (64) are left out.
     */
    public static final int DEFAULT_WORKDAYS        = 62;
    

    // document file extensions
    public static final String DOCUMENT_EXTENSION = "xlogic";
    public static final String TEMPLATE_EXTENSION = "xlogic-t";    
    public static final String DOMAIN_EXTENSION = "xlogic-d";
    
    public static String FILE_SEPARATOR = File.separator;

    // built-in symbols
    public static Symbol NO_SYMBOL = new Symbol(null, "none");
    public static Symbol INHERIT_SYMBOL = new Symbol(null, "inherited");

    // Flowcharts
    public static String FLOWCHART_RECTANGLE                = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle";
    public static String FLOWCHART_RECTANGLE_LINED          = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.lined";
    public static String FLOWCHART_RECTANGLE_ROUND          = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.round";
    public static String FLOWCHART_CIRCLE                   = "com.lorrerel.symbol.FlowchartSymbolGenerator:circle";
    public static String FLOWCHART_CIRCLE_DOUBLE            = "com.lorrerel.symbol.FlowchartSymbolGenerator:circle.double";
    public static String FLOWCHART_LOZENGE                  = "com.lorrerel.symbol.FlowchartSymbolGenerator:lozenge";
    public static String FLOWCHART_HEXAGON                  = "com.lorrerel.symbol.FlowchartSymbolGenerator:hexagon";
    public static String FLOWCHART_OVAL                     = "com.lorrerel.symbol.FlowchartSymbolGenerator:oval";
    public static String FLOWCHART_PARALLELOGRAM            = "com.lorrerel.symbol.FlowchartSymbolGenerator:parallelogram";
    public static String FLOWCHART_TRAPEZOID_DOWN           = "com.lorrerel.symbol.FlowchartSymbolGenerator:trapezoid.down";
    public static String FLOWCHART_SQUARE                   = "com.lorrerel.symbol.FlowchartSymbolGenerator:square";
    public static String FLOWCHART_SQUARE_LINED             = "com.lorrerel.symbol.FlowchartSymbolGenerator:square.lined";
    public static String FLOWCHART_CRYSTAL                  = "com.lorrerel.symbol.FlowchartSymbolGenerator:crystal";
    public static String FLOWCHART_PENTAGON                 = "com.lorrerel.symbol.FlowchartSymbolGenerator:pentagon";
    public static String FLOWCHART_OCTAGON                  = "com.lorrerel.symbol.FlowchartSymbolGenerator:octagon";
    public static String FLOWCHART_TRIANGLE_UP              = "com.lorrerel.symbol.FlowchartSymbolGenerator:triangle.up";
    public static String FLOWCHART_TRIANGLE_DOWN            = "com.lorrerel.symbol.FlowchartSymbolGenerator:triangle.down";
    public static String FLOWCHART_DISPLAY                  = "com.lorrerel.symbol.FlowchartSymbolGenerator:display";
    public static String FLOWCHART_DOCUMENT                 = "com.lorrerel.symbol.FlowchartSymbolGenerator:document";
    public static String FLOWCHART_RECTANGLE_BOW_LEFT       = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.bow.left";
    public static String FLOWCHART_RECTANGLE_BOW_OUT        = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.bow.out";
    public static String FLOWCHART_SLANT                    = "com.lorrerel.symbol.FlowchartSymbolGenerator:slant";
    public static String FLOWCHART_SQUARE_CIRCLE            = "com.lorrerel.symbol.FlowchartSymbolGenerator:square.circle";
    public static String FLOWCHART_CYLINDER                 = "com.lorrerel.symbol.FlowchartSymbolGenerator:cylinder";
    public static String FLOWCHART_CARD                     = "com.lorrerel.symbol.FlowchartSymbolGenerator:card";
    public static String FLOWCHART_TAPE                     = "com.lorrerel.symbol.FlowchartSymbolGenerator:tape";
    public static String FLOWCHART_STRIP                    = "com.lorrerel.symbol.FlowchartSymbolGenerator:strip";
    public static String FLOWCHART_CONNECTOR_OFF_PAGE       = "com.lorrerel.symbol.FlowchartSymbolGenerator:connector.off.page";
    public static String FLOWCHART_CONNECTOR_ON_PAGE        = "com.lorrerel.symbol.FlowchartSymbolGenerator:connector.on.page";
    
    // Writing
    public static String WRITING_BALLOON_TALK              = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.talk";
    public static String WRITING_BALLOON_THINK             = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.think";
    public static String WRITING_BALLOON_SHOUT             = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.shout";
    public static String WRITING_BALLOON_DIALOG            = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.dialog";
         
    // Dingbats
    public static String DINGBAT_QUESTION_MARK              = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:question.mark";
    public static String DINGBAT_CHECK_MARK                 = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:check.mark";
    public static String DINGBAT_BALLOT_X                   = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:ballot.x";
    public static String DINGBAT_ASTERISK                   = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:asterisk";
    public static String DINGBAT_ARROW_RIGHT                = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:arrow.right";
    public static String DINGBAT_STAR                       = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:star";
    public static String DINGBAT_HAND_RIGHT                 = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:hand.right";
    public static String DINGBAT_HEART                      = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:heart";
    public static String DINGBAT_LIGHTNING                  = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:lightning";
    public static String DINGBAT_INTL_NO                    = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:intl.no";


    /**
     * Generator class names with no symbol name after them.
     */
    public static String BITMAP_PREFIX = "com.lorrerel.symbol.BitmapSymbolGenerator";
    public static String SVG_PREFIX = "com.lorrerel.symbol.SVGSymbolGenerator";
    
    public static String SYMBOL_SEPARATOR = ":";
    
    
    /**
     * Resolved once, when this class is first initialized. The application instance must already
     * exist by then.
     */
    private static final FLApplication app = FLApplication.getInstance();
    
    public Application() {
    }
    
    public String getVersion() {
    	return FLRes.INSTANCE.getString("fl.version");
    }
    
    public String getApiVersion() {
    	return FLRes.INSTANCE.getString("fl.api.version");
    }
    
    /**
     * @return
     * 	An integer less than zero if the application version is older than <code>apiVersion</code>,
     * 	an integer greater than zero if the application version is newer than <code>apiVersion</code>,
     * 	and zero if the application version is equal to <code>apiVersion</code>.
     */
    public int compareVersion(String apiVersion) {
    	// Compares getApiVersion() against the argument. Both strings go
    	// through the same IntRect.parse.
    	IntRect myApiVersion = IntRect.parse(getApiVersion()); 
    	IntRect otherApiVersion = IntRect.parse(apiVersion);
    	return myApiVersion.compareTo(otherApiVersion);
    }

    /**
     * @return
     * 	A string representing the edition of the application.
     */
    public String getEdition() {
    	String edition = Edition.getInstance().getEditionLabel();
    	return edition;
    }
    
    /**
     * @return The UI language code.
     */
    public String getLanguage() {
    	return FLRes.INSTANCE.getString("fl.ui.language");
    }
    
    public PyList filterGraphElemList(PyList list, GraphElemFilter filter) {
        // Collecting into a HashSet drops duplicate elements and does not keep the input order.
        // The returned list can come back in a different order from the input. Every item must be
        // a GraphElem or the cast throws ClassCastException.
        Set <GraphElem> filteredSet = new HashSet <GraphElem>();
        for (ListIterator i = list.listIterator(); i.hasNext();) {
            GraphElem ge = (GraphElem)i.next();
            if (filter.filter(ge))
                filteredSet.add(ge);
        }
        
        // The PyList is built from a read-only view of the set, so the filtered elements are
        // copied into a new list.
        Set <GraphElem> unmodifiableSet = Collections.unmodifiableSet(filteredSet);
        PyList finalList = new PyList(unmodifiableSet);
        return finalList;
    }
    
    public GraphElemFilter getEntityFilter() {
        // Filters are created lazily, once per Application instance, and the same object is
        // returned on later calls. The same holds for the getters below.
        if (m_entityFilter == null) {
            m_entityFilter = new EntityFilter();
        }
        return m_entityFilter;
    }
    public GraphElemFilter getJunctorFilter() {
        if (m_junctorFilter == null) {
            m_junctorFilter = new JunctorFilter();
        }
        return m_junctorFilter;
    }
    public GraphElemFilter getGroupFilter() {
        if (m_groupFilter == null) {
            m_groupFilter = new GroupFilter();
        }
        return m_groupFilter;
    }
    public GraphElemFilter getEdgeFilter() {
        if (m_edgeFilter == null) {
            m_edgeFilter = new EdgeFilter();
        }
        return m_edgeFilter;
    }
    public GraphElemFilter getStartFilter() {
        if (m_startFilter == null) {
            m_startFilter = new StartFilter();
        }
        return m_startFilter;
    }
    public GraphElemFilter getEndFilter() {
        if (m_endFilter == null) {
            m_endFilter = new EndFilter();
        }
        return m_endFilter;
    }
    
    /**
     * Creates a new document.
     * @return a document scriptRef.
     */
    public Document newDocument() {
    	// Returns None if the application creates no document.
    	FLDocument doc = (FLDocument)FLApplication.getApplication().newDocument();
    	if (doc != null)
    		return Document.getDocument(doc);
    	return null;
    }

    /**
     * Opens a document and returns its scriptRef. If no document name is specified the file dialog will open.
     * @param docName The name of the file to open.
     * @return a document scriptRef.
     */
    public Document openDocument(String docName) {
    	FLDocument doc = null;
		// Only this overload shows a file dialog for a None name.
		if (docName != null) {
			doc = (FLDocument)app.openFile(docName); 
		} else {
			// ask for document
	    	doc = (FLDocument)app.askOpenFile(new DocumentInfo("fl.filetype.native", FLRes.INSTANCE), null);
		}
    	if (doc != null)
    		return Document.getDocument(doc);
    	return null;
    }
    
    public Document openDocument(String docName, String functionName) {
    	FLDocument doc = null;
    	// A None name returns None here without asking the user.
    	if (docName != null)
    		doc = app.openDocument(docName, functionName); 
    	if (doc != null)
    		return Document.getDocument(doc);
    	return null;
    }

    public Document findDocument(String name) {
    	// Returns None when no open document matches the file. A None name throws
    	// NullPointerException from the File constructor.
    	DocumentModel doc = app.findOpenDocument(new File(name));
    	if (doc != null) 
    		return Document.getDocument((FLDocument)doc);
    	return null;
    }
    
	/**
	 * Imports a document via an optional XSL/T transform.
	 * 
	 * @param name 
	 * 		An XML file to import.
	 * @param options 
	 * 		An optional dictionary containing one or more transform options.
	 * 		These are key/value pairs, with the following optional keys and their associated data:
	 * 
	 * 		<ul>
	 * 			<li> xslt.string:	A string containing the XSL Transform to apply to the input XML data.
	 * 			<li> xslt.file:		The name of a file containing the XSL Transform to apply to the input XML data.
	 * 			<li> xslt.ask:		If True, ask the user for the name of the XSL Transform to apply to the input XML data.
	 * 			<li> dom.modify.function: The name of a function passed on when opening the document without a transform.
	 * 		</ul>
	 * 
	 * @return 
	 * 		A scriptRef if successful; otherwise None.
	 */
	public Document importDocument(String name, PyDictionary options) {
		InputStream xsltInputStream = null;
		if (name == null) {
			// A None name prompts for the XML file; cancelling returns None before the options are
			// read.
			name = askForFile(getAskDirectory("app.import"), false); // ask for a file to open
			if (name == null)
				return null;
			// Read right after askForFile, so it holds the folder of the file just chosen.
			setAskDirectory("app.import", getLastAskDirectory());
		}
		
		Object ask;
		// Option precedence is ask, then xslt.file, then xslt.string: each later option that is
		// present replaces the stream chosen before it. So xslt.string wins over xslt.file, which
		// wins over xslt.ask. A non-null options dictionary is required, because every branch
		// reads it.
		if ((ask = options.get(Application.XSLT_ASK)) != null) {
			boolean askVal = Document.convertToBoolean(ask);
			// When xslt.ask is present but false, no dialog is shown and the import falls through
			// to the file and string options.
			if (askVal) {
				// The data file prompt and the transform prompt share the "app.import" start
				// directory. Picking the transform moves it to the transform's folder for the next
				// import.
				String xsltFileName = askForFile(getAskDirectory("app.import"), false);
				if (xsltFileName != null) {
					try {
						xsltInputStream = new FileInputStream(xsltFileName);
						setAskDirectory("app.import", getLastAskDirectory());
					} catch (IOException e) {
						throw new ScriptingException(e.getMessage());
					}
				} else {
					// Cancelling the transform dialog aborts the whole import and returns None. It
					// does not fall back to a plain open.
					return null;
				}
			}
		}

		Object xsltFileOption;
		if ((xsltFileOption = options.get(Application.XSLT_FILE)) != null) {
			try {
				xsltInputStream = new FileInputStream(xsltFileOption.toString());
			} catch (IOException e) {
				throw new ScriptingException(e.getMessage());
			}
		}

		Object xsltStringOption;
		if ((xsltStringOption = options.get(Application.XSLT_STRING)) != null) {
			try {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				xsltInputStream = new ByteArrayInputStream(xsltStringOption.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new ScriptingException(e.getMessage());
			}
		}
		
		// With a transform, dom.modify.function is ignored. A document is taken from the
		// controller only when runDocumentAction reports success.
		if (xsltInputStream != null) { 
			XsltTransform xslt = new XsltTransform(xsltInputStream, new File(name));
			FLDocumentController docController = (FLDocumentController) app.createDocumentController();
			FLDocument doc = null;
			if (docController.runDocumentAction(xslt)) {
				doc = (FLDocument)docController.getDocument();
			}
			if (doc != null)
				return Document.getDocument(doc);
			return null;
		} else {
			Object modFunc = options.get(Application.DOM_MODIFY_FUNCTION);
			// Only a String value is used as the function name. Any other type falls back to the
			// plain openDocument(name).
			if (modFunc instanceof String) {
		    	return openDocument(name, (String)modFunc);
			} else {
		    	return openDocument(name);
			}
		}
	}
	
	public void showQuickCapture(){
		FLApplication.showQuickCapture();
	}
	
    public String exporterLabel(String exporterId) {
        // Builds the resource key around the id. For example, "export.disgram.pdf" becomes
        // "fl.scripting.export.disgram.pdf.label".
        String localId = "fl.scripting." + exporterId + ".label";
        return FLRes.INSTANCE.getString(localId);
    }
    


    public VertexOperator vertexOperatorByName(String name) {
        VertexOperator v = null;
        // Returns None when no operator matches the name.
        com.lannetia.logicgraph.operator.VertexOperator operator = DecisionGraphOperatorFamily.findByName(name, false);
        if (operator != null) {
            v = new VertexOperator(operator);
        }
        return v;
    }

    private static PyList vertexOperators;

    public PyList getVertexOperators() {
        // Built once on first use and stored statically. Every Application instance and every
        // caller gets this same list. Operators added to DecisionGraphOperatorFamily.operators
        // later are not picked up.
        if (vertexOperators == null) {
            vertexOperators = new PyList();
            for (com.lannetia.logicgraph.operator.VertexOperator operator : (List<com.lannetia.logicgraph.operator.VertexOperator>) DecisionGraphOperatorFamily.operators) {
                vertexOperators.add(new VertexOperator(operator));
            }
        }
        return vertexOperators;
    }
    
    public Orientation getDefaultOrientation() {
        // The return value is unused. Only the call's side effects matter, and they happen before
        // Preferences2 is read.
        app.getHelpActions();
    	Orientation o = Preferences2.getOrientation();
    	return o;
    }

    public void setDefaultOrientation(Orientation newOrientation) {
        // Called for its side effects before the preference is written, as in
        // getDefaultOrientation.
        app.getHelpActions();
    	Preferences2.setOrientation(newOrientation);
    }
    
    public Bias getDefaultBias() {
        app.getHelpActions();
        Bias newBias = Preferences2.getBias(); 
        return newBias;
    }

    public void setDefaultBias(Bias newBias) {
        app.getHelpActions();
    	Preferences2.setBias(newBias);
    }

    public double getAnimationSpeed() {
        return app.getHelpActions().getConcreteSpeed();
    }

    public void setAnimationSpeed(double newValue) {
    	app.getHelpActions().setConcreteSpeed(newValue);
    }
    
    public double getAdaptiveSpeed() {
        return app.getHelpActions().getAdaptiveSpeed();
    }

    public void setAdaptiveSpeed(double newValue) {
        app.getHelpActions().setAdaptiveSpeed(newValue);
    }

    public boolean getAdaptiveAnimation() {
    	return app.getHelpActions().getAdaptiveAnimation();
    }
    
    public void setAdaptiveAnimation(boolean adaptiveAnimation) {
		app.getHelpActions().setAdaptiveAnimation(adaptiveAnimation);
	}
    
    /**
     * @return Fixed Time or Fixed Rate
     */
    public AnimationStyle getAnimationStyle() {
    	return app.getHelpActions().getAnimationStyle();
    }

    /**
     * @param newValue Fixed Time or Fixed Rate
     */
    public void setAnimationStyle(AnimationStyle newValue) {
    	app.getHelpActions().setAnimationStyle(newValue);
    }

    /**
     * Returns the current edge coloring option.
     * 
     * @return A value of Red-Grey-Black, Red-Yellow-Black, or Red-Yellow-Green.
     */
    public ColorScheme getEdgeColors() {
        return app.getHelpActions().getEdgeColors();
    }

    /**
     * Changes the current edge coloring option.
     * 
     * @param colorBlending
     *      A value of Red-Grey-Black, Red-Yellow-Black, or Red-Yellow-Green.
     */
    public void setEdgeColors(ColorScheme colorBlending) {
    	app.getHelpActions().setEdgeColors(colorBlending);
    }
    
    public SpinnerMode getSpinnerDisplay() {
    	return app.getHelpActions().getSpinnerDisplay();
    }

    public void setSpinnerDisplay(SpinnerMode newValue) {
    	app.getHelpActions().setSpinnerDisplay(newValue);
    }

    public int getUndoLevels() {
    	return app.getHelpActions().getUndoLevel();
    }
    
    public void setUndoLevels(int numLevels) {
		app.getHelpActions().setUndoLevel(numLevels);
	}
    
    /**
     * @return true if we will make a backup copy of each document when saving changes
     */
    public boolean getAutoBackupOnSave() {
    	return app.getHelpActions().isMakeBackupOnSave();
    }
    
    public void setAutoBackupOnSave(boolean newValue) {
    	app.getHelpActions().setMakeBackupOnSave(newValue);
    }
    
    /**
     * @return true if we should auto-check for updates
     */
    public boolean getCheckForUpdates() {
    	return app.getHelpActions().isAutoUpdateEnabled();
    }
    
    public void setCheckForUpdates(boolean newValue) {
		app.getHelpActions().setAutoUpdateEnabled(newValue);
	}

    public boolean getUseProxyServer() {
    	return app.getHelpActions().isUseProxyEnabled();
    }
    
    public void setUseProxyServer(boolean newValue) {
    	app.getHelpActions().setUseProxyEnabled(newValue);
    }
    
    public String getProxyServer() {
    	return app.getHelpActions().getProxyServer();
    }
    
    public void setProxyServer(String newValue) {
    	app.getHelpActions().setProxyServer(newValue);
    }

    public int getProxyPort() {
    	return app.getHelpActions().getProxyPort();
    }
    
    public void setProxyPort(int newValue) {
		app.getHelpActions().setProxyPort(newValue);
	}

    
    /**
     * @return the number of "most recently used" documents to keep in the menu.
     */
    public int getMaxRecentDocuments() {
    	return app.getHelpActions().getRecentDocsMax();
    }
    
    public void setMaxRecentDocuments(int newValue) {
		app.getHelpActions().setRecentDocsMax(newValue);
	}

    /**
     * @return the number of "most recently used" scripts to keep in the menu.
     */
    public int getMaxRecentScripts() {
    	return app.getHelpActions().getRecentScriptsMax();
    }
    
    public void setMaxRecentScripts(int newValue) {
		app.getHelpActions().setRecentScriptsMax(newValue);
	}

    /**
     * @return the number of "most recently used" importers to keep in the menu.
     */
    public int getMaxRecentImporters() {
    	return app.getHelpActions().getRecentImportsMax();
    }
    
    public void setMaxRecentImporters(int newValue) {
		app.getHelpActions().setRecentImportsMax(newValue);
	}

    /**
     * @return the number of "most recently used" exporters to keep in the menu.
     */
    public int getMaxRecentExporters() {
    	return app.getHelpActions().getRecentExportsMax();
    }
    
    public void setMaxRecentExporters(int newValue) {
		app.getHelpActions().setRecentExportsMax(newValue);
	}

    /**
     * @return true if the auto-edit is enabled
     */
    public boolean getAutoEditNewEntityTitles() {
    	return app.getHelpActions().isAutoeditNewEntityTitles();
    }
    
    public void setAutoEditNewEntityTitles(boolean newValue) {
		app.getHelpActions().setAutoeditNewEntityTitles(newValue);
	}

    /**
     * @return true if we can disable control-alt shortcuts
     */
    public boolean getCanDisableControlAltShortcuts() {
    	return app.getHelpActions().isDisableControlAltShortcuts();
    }
    
    public void setCanDisableControlAltShortcuts(boolean newValue) {
		app.getHelpActions().setDisableControlAltShortcuts(newValue);
	}

    
    public double getDefaultWorkHours() {
    	return app.getHelpActions().getDefaultWorkHours();
    }
    
    public void setDefaultWorkHours(double newValue) {
		app.getHelpActions().setDefaultWorkHours(newValue);
	}

    
    public OpenMode getOpenDocumentOption() {
    	return app.getHelpActions().getOpenDocumentsInTab();
    }
    
    public void setOpenDocumentOption(OpenMode newValue) {
    	app.getHelpActions().setOpenDocumentsInTab(newValue);
	}

    
    public String getImportPath() {
    	return app.getFilePath();
    }
    
    public void setImportPath(String newValue) {
    	app.setFilePath(newValue);
	}
 
    public void alert(String message) {
        JOptionPane.showMessageDialog(app.getOwnerFrame(), message, FLRes.INSTANCE.getStringOr("fl.scripting.alert.title", "Message"), JOptionPane.INFORMATION_MESSAGE);
    }
    
	/**
	 * Presents the user with an option dialog and returns the user's response.
	 * 
	 * @param message The message to present to the user.
	 * @param choices A tuple of button titles.
	 * @return The index of the chosen button, or -1 if the dialog was closed.
	 * 
	 */
	public int request(Object message, PyTuple choices) {
		Object[] options = choices.toArray();
		int selectedValue = JOptionPane.showOptionDialog(
					app.getOwnerFrame(),
					message,
					FLRes.INSTANCE.getStringOr("fl.scripting.request.title", "Request"),
					JOptionPane.DEFAULT_OPTION,
					message instanceof Component ? JOptionPane.PLAIN_MESSAGE : JOptionPane.QUESTION_MESSAGE,
					null,     //don't use a custom Icon
					options,  //the titles of buttons
					options[0]);
		return selectedValue;
	}
	
	/**
	 * Presents the user with an option dialog and returns user's response.
	 * 
	 * @param title The title to give the dialog.
	 * @param message The message to present to the user.
	 * @param choices A tuple of button titles.
	 * @return The index of the chosen button, or -1 if the dialog was closed.
	 */
	public int request(String title, Object message, PyTuple choices) {
		Object[] options = choices.toArray();
		int selectedValue = JOptionPane.showOptionDialog(
					app.getOwnerFrame(),
					message,
					title != null ? title : FLRes.INSTANCE.getStringOr("fl.scripting.request.title", "Request"),
					JOptionPane.DEFAULT_OPTION,
					message instanceof Component ? JOptionPane.PLAIN_MESSAGE : JOptionPane.QUESTION_MESSAGE,
					null,     //don't use a custom Icon
					options,  //the titles of buttons
					options[0]);
		return selectedValue;
	}

	/**
	 * Presents the user with an input dialog and returns the user's integer response.
	 * Invalid input asks again.
	 * 
	 * @param message The message to present to the user when asking a question.
	 * @param defaultValue The integer value to return if the user cancels or enters nothing.
	 * @return The integer response.
	 */
	public int askForInteger(String message, int defaultValue) {
        String answer = null;
        boolean isError = false;

        do {
	        answer = JOptionPane.showInputDialog(app.getOwnerFrame(), message, FLRes.INSTANCE.getStringOr("fl.scripting.request.title", "Request"), JOptionPane.QUESTION_MESSAGE);
	        
	        // Cancel and an empty entry both return defaultValue. Only non-empty, unparsable text
	        // loops.
	        if (answer == null || answer.length() == 0) {
	        	return defaultValue;
	        }
	    
	    	try {
	    		// parseInt rejects surrounding spaces and values outside int range. For example,
	    		// "2147483648" fails and the user is asked again.
	    		return Integer.parseInt(answer);
	    	} catch (NumberFormatException e) {
	        	// The error text is prefixed only on the first bad entry, so repeated mistakes do
	        	// not stack the prefix.
	        	if (!isError) {
	        		isError = true;
	        		message = FLRes.INSTANCE.getStringOr("fl.scripting.error.must.be.integer", "Error!") + "\n\n" + message;
	        	}
	    	}
    	} while (true);
	}

	/**
	 * Presents the user with an input dialog and returns the user's double response.
	 * Invalid input asks again.
	 * 
	 * @param message The message to present to the user when asking a question.
	 * @param defaultValue The double value to return if the user cancels or enters nothing.
	 * @return The double response.
	 */
	public double askForDouble(String message, double defaultValue) {
	    String answer = null;
	    boolean isError = false;

	    do {
		    answer = JOptionPane.showInputDialog(app.getOwnerFrame(), message, FLRes.INSTANCE.getStringOr("fl.scripting.request.title", "Request"), JOptionPane.QUESTION_MESSAGE);
		    
		    if (answer == null || answer.length() == 0) {
		    	return defaultValue;
		    }
		
			try {
				// parseDouble ignores leading and trailing whitespace and accepts forms such as
				// "NaN", "Infinity" and "1e3".
				return Double.parseDouble(answer);
			} catch (NumberFormatException e) {
		    	if (!isError) {
		    		isError = true;
		    		message = FLRes.INSTANCE.getStringOr("fl.scripting.error.must.be.double", "Error!") + "\n\n" + message;
		    	}
			}
	    } while (true);
	}

	/**
	 * Presents the user with an input dialog and returns the user's string response.
	 * 
	 * @param message The message to present to the user when asking a question.
	 * @param defaultValue The String to return if the user cancels.
	 * @return The String response.
	 */
	public String askForString(String message, String defaultValue) {
	    String answer = null;
	    answer = JOptionPane.showInputDialog(app.getOwnerFrame(), message, FLRes.INSTANCE.getStringOr("fl.scripting.request.title", "Request"), JOptionPane.QUESTION_MESSAGE);
	    // Only cancel returns defaultValue. An empty entry is returned as "", unlike askForInteger
	    // and askForDouble.
	    if (answer == null) {
	    	return defaultValue;
	    }
	    return answer;
	}

	/**
	 * Ask the user for the name of a file or directory.
	 * 
	 * @param isSave True if the user will save a file.
	 * @return The user's response or None if cancelled.
	 */
	public String askForFile(boolean isSave) {
		return askForFile(null, isSave);
	}
	
	/**
	 * Per instance, unlike askDirectoryMap, which is static and shared by all Application
	 * instances.
	 */
	private String lastAskDirectory;

	/**
	 * Ask the user for the name of a file or directory.
	 * 
	 * @param newCurrentDir The directory to start in, or None for the user's home directory.
	 * @param isSave True if the user will save a file.
	 * @return The user's response or None if cancelled.
	 */
	public String askForFile(String newCurrentDir, boolean isSave) {
		JRootPane parent = null;

		// With no front document the dialog has no parent window.
		DocumentModel appDoc = app.getCurrentDocument();
		if (appDoc != null)
			parent = appDoc.getFrame().getFrame().getRootPane();

    	FileChooser chooser;
		if (isSave) {
			// Starts in the user's home directory unless newCurrentDir overrides it.
			chooser = AppContext.getInstance().createSaveChooser(parent, System.getProperty("user.home"));
			if (newCurrentDir != null)
				chooser.setDirectory(newCurrentDir);
			chooser.showSave(parent);
		} else {
			chooser = AppContext.getInstance().createOpenChooser(parent, System.getProperty("user.home"));
			if (newCurrentDir != null)
				chooser.setDirectory(newCurrentDir);
			chooser.showOpen(parent);
		}

		String fullPath = null;
		File file = chooser.getFile();
		// lastAskDirectory changes only when a file comes back. After a cancel it still holds the
		// previous pick.
		if (file != null) {
			lastAskDirectory = file.getParent();
			fullPath = file.getAbsolutePath();
		}

		return fullPath;
	}
	
	/**
	 * Returns the directory of the file last chosen by the user in {@link #askForFile(String, boolean)}.
	 */
	public String getLastAskDirectory() {
		return lastAskDirectory;
	}

	/**
	 * Static and therefore shared across all Application instances for the life of the program.
	 * Keys are free-form, e.g. "app.import".
	 */
	private static HashMap askDirectoryMap = new HashMap();

	public String getAskDirectory(String key) {
		String path = (String)askDirectoryMap.get(key);
		// An unset key starts in the user's home directory.
		if (path == null)
			path = System.getProperty("user.home");
		return path;
	}
	
	public void setAskDirectory(String key, String path) {
		askDirectoryMap.put(key, path);
	}
	
	/**
	 * Stores the given key/value pairs in the user preferences under the script's name.
	 * 
	 * @param scriptName The name used to prefix the preference keys.
	 * @param m The keys and values to store; values are stored as strings.
	 */
	public void setPreferences(String scriptName, PyDictionary m) {
		// Values live in the user preference node for the package of FLPreferenceData. The
		// "script." prefix keeps script keys apart from other entries in that node.
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		for (Object k : m.keySet()) {
			// Key example: scriptName "Export" and key "last" give "script.Export.last".
			// java.util.prefs rejects keys longer than Preferences.MAX_KEY_LENGTH (80) and values
			// longer than MAX_VALUE_LENGTH (8192) with IllegalArgumentException. Values are stored
			// as their toString() form.
			prefs.put("script." + scriptName + "." + k, m.get(k).toString());
		}
	}
	
	public PyDictionary getPreferences(String scriptName, PyList keys) {
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		PyDictionary m = new PyDictionary();
		for (Object k : keys) {
			// Keys with no stored value are left out of the result rather than mapped to None.
			// Values always come back as strings, whatever type was stored.
			String s = prefs.get("script." + scriptName + "." + k, null);
			if (s != null)
				m.put(k, s);
		}
		return m;
	}

	public String getDefaultDocumentPath() {
    	return System.getProperty("user.home");
    }
	
	/**
	 * Appends the given paths to the scripting class path.
	 */
	public void appendClassPath(String[] paths) {
		ScriptingManager.getManager().appendClassPath(paths);
	}
	
	public DriverShim createCompatibleDriver(Driver driver) {
		// Only wraps the driver; unlike createSQLConnection, it does not register anything with
		// DriverManager.
		return new DriverShim(driver);
	}
	
	/**
	 * Loads the JDBC driver through the interpreter's class loader and opens a connection.
	 */
    public PyObject createSQLConnection(String url, String username, String password, String driverClassName){
    	try {
			// The driver class is resolved through the interpreter's class loader rather than the
			// loader of this class.
			Class driverClass = ScriptingManager.getManager().getInterpreterClassLoader().loadClass(driverClassName);
	    	// newInstance needs a public no-argument constructor. Every failure in this block,
	    	// including a bad URL or bad credentials, surfaces as a ScriptingException that
	    	// carries only the message text.
	    	Driver driver = (Driver)driverClass.newInstance();
	    	// DriverManager only returns connections from drivers whose class is visible to the
	    	// caller's loader. Registering the DriverShim wrapper instead of the driver itself
	    	// lets a driver loaded by the interpreter be used. Each call registers one more shim,
	    	// and none is deregistered here.
	    	DriverManager.registerDriver(new DriverShim(driver));
	    	Connection dbConnection = DriverManager.getConnection(url, username, password);
	    	return new PyConnection(dbConnection);
		} catch (Exception e) {
			throw new ScriptingException(e.getMessage());
		}
    }

}
