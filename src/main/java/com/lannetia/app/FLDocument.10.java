package com.lannetia.app;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.print.FLPrintPrefs;
import com.lannetia.app.scripting.ScriptingManager;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Bias;
import unnamed.DirtyFlags;
import unnamed.GraphNodeShape;
import unnamed.DomainUpgrader;
import unnamed.FontSpec2;
import unnamed.GraphNodeShape2;
import unnamed.Orientation;
import unnamed.TaskShape;
import unnamed.SymbolManager;
import unnamed.XmlUtils;

/**
 * Document model that reads and writes its XML file format and handles clipboard cut, copy and
 * paste of graph elements. Options set with setCodecOption affect only the next readDocument call.
 */
public class FLDocument extends com.lorrerel.app.AppDocument {

    DecisionGraph graph;

    @Override
    public final void setCodecOption(String option, Object value) {
        mCodecOptions.put(option, value);
    }

    private HashMap mCodecOptions = new HashMap();

    @Override
    public final Object getCodecOption(String option) {
        return mCodecOptions.get(option);
    }

    /**
     * The XML is encoded as UTF-8. Closing the writer also closes the caller's stream, so the
     * stream cannot be written to after this returns.
     */
    @Override
    @SneakyThrows
    public final void writeDocument(OutputStream stream) {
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

    private UUID documentUUID;
    private UUID loadedDocumentUUID;
    private int chartTitleColumnWidth = 104;
    private int chartClassColumnWidth = 90;
    private int chartResourceColumnWidth = 60;

    //
    // visibility flags for task chart columns
    //

    private boolean chartClassVisible = true;
    private boolean chartStartDateVisible = true;
    private boolean chartEndDateVisible = true;
    private boolean chartEffortVisible = true;
    private boolean chartCompletionVisible = true;
    private boolean chartResourceVisible = true;

    DirtyFlags extendedXMLExportSettings;

    public final void setExtendedXMLExportSettings(DirtyFlags flags)
    {
        extendedXMLExportSettings = flags;
    }
    
    public final void clearExtendedXMLExportSettings()
    {
        extendedXMLExportSettings = null;
    }

    private boolean confidenceVisible;
    private boolean edgeWeightsVisible;
    private boolean noteNumbersVisible;
    private boolean edgeAnnotationsVisible;
    private boolean addEntityAsSuccessor;
    private boolean projectManagementVisible;
    private boolean entityIDVisible;
    
    private Orientation orientation;
    private Bias bias;
    
    // Font info
    private double entityTitleWidth = 1.0;
    private FontSpec2 entityTitleFont = TaskShape.getDefaultTitleFont();
    private FontSpec2 entityClassFont = TaskShape.getDefaultClassFont();
    private FontSpec2 groupTitleFont = GraphNodeShape2.getDefaultTitleFont();
    private FontSpec2 defaultNoteFont = GraphNodeShape.getDefaultFont();

    private boolean annotationToBrowse;

    // Print options
    String footers[] = {"", "", ""}; // left, center, right
    String headers[] = {"", "", ""}; // left, center, right
    private boolean printShowSelectionHalo = true;
    private boolean printSaveInk = false;
    private FLPrintPrefs mPrintPrefs;

    // Text used for document info
    private String author = "";
    private String title = "";
    private String keywords = "";
    private String comments = "";

    // key used to hoist selection
    private com.lorrerel.graph.GraphKey hoistKey;

    private SymbolManager symbolManager;
    private static SymbolManager SYMBOL_MANAGER_TEMPLATE;

    private static DomainManager DOMAIN_MANAGER_TEMPLATE;
    private DomainManager domainManager;

    Set selection;
    ResourceBundle bndl = FLRes.resources.bundle;
    private EntityClass defaultEntityClass;

    // inspector title to a map of its settings; the sidebar is stored under "sidebar"
    private HashMap inspectorSettings = new HashMap();

    private String exportPath;
    private String domainPath;
    private Vector deferredOpenRuunables = new Vector();
    private boolean keepCopysetOnLayout;

    @Override
    public final boolean readDocument(InputStream stream) throws com.lorrerel.AppException,
            com.lorrerel.graph.GraphFormatException, com.lorrerel.graph.GraphStructureException,
            com.lorrerel.graph.NodeLookupException, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        String canvasMode = "graph";
        try {
            double zoom = 1.0;
            double horizScroll = 0.0;
            double vertScroll = 0.0;
            // Steps run in a fixed order: parse, upgrade older formats, then run the optional load
            // script. The script therefore always sees the upgraded format, and may return a
            // different Document.
            Document sourceDocument = XmlUtils.parse(stream);
            DomainUpgrader upgrader = new DomainUpgrader(sourceDocument);
            upgrader.upgrade();
            Document document = upgrader.getDocument();
            String script = FLApplication.getInstance().getDocumentLoadScript();
            if (script != null) {
                document = (Document) ScriptingManager.getManager().invoke(script, document);
            }
            Element documentElement = document.getDocumentElement();
            // A missing majorVersion defaults to Integer.MAX_VALUE, so a file without it is
            // rejected as too new. Only major versions 2 to 4 are accepted.
            Integer majorVersion = (Integer) XmlUtils.readValue(documentElement, "majorVersion",
                    Integer.valueOf(Integer.MAX_VALUE));
            if (majorVersion.intValue() > 4) {
                throw new com.lorrerel.AppException(bndl.getString("fl.error.file.format.too.new"));
            }
            if (majorVersion.intValue() < 2) {
                throw new com.lorrerel.AppException(bndl.getString("fl.error.file.format.too.old"));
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
                // Missing chart entries fall back to the field's current value, not to a fixed
                // default. For example, a file with no titleWidth keeps 104.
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
            // With the "regenDocumentUUID" option true, the stored id is ignored and a random one
            // is made. The same happens when the stored id is empty. loadedDocumentUUID still
            // records the id from the file, or null if it had none.
            Boolean regenerateUUID = (Boolean) getCodecOption("regenDocumentUUID");
            String storedUUID = (String) XmlUtils.readValue(documentElement, "uuid", "");
            String keptUUID = regenerateUUID != null && regenerateUUID.booleanValue() ? null : storedUUID;
            documentUUID = keptUUID != null && keptUUID.length() > 0 ? UUID.fromString(keptUUID) : UUID.randomUUID();
            loadedDocumentUUID = storedUUID != null && storedUUID.length() > 0 ? UUID.fromString(storedUUID) : null;
            Element displaySettings = XmlUtils.getChildElement(documentElement, "displaySettings");
            if (displaySettings != null) {
                // Unlike the chart settings, every display flag defaults to false when absent,
                // whatever the field held before.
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
                orientation = Orientation.fromName(
                        (String) XmlUtils.readValue(displaySettings, "orientation", getOrientation().getName()));
                bias = Bias.fromName((String) XmlUtils.readValue(displaySettings, "bias", getBias().getName()));
                entityTitleFont = new FontSpec2(displaySettings, "entityTitleFont", TaskShape.getDefaultTitleFont());
                entityClassFont = new FontSpec2(displaySettings, "entityClassFont", TaskShape.getDefaultClassFont());
                // The title width is kept between 1.0 and 4.0. For example, 0.5 becomes 1.0 and
                // 6.5 becomes 4.0.
                double titleWidth = ((Double) XmlUtils.readValue(displaySettings, "entityTitleWidth",
                        Double.valueOf(1.0))).doubleValue();
                entityTitleWidth = com.lorrerel.MathUtils.clamp(titleWidth, 1.0, 4.0);
                groupTitleFont = new FontSpec2(displaySettings, "groupTitleFont", GraphNodeShape2.getDefaultTitleFont());
                defaultNoteFont = new FontSpec2(displaySettings, "annotationFont", GraphNodeShape.getDefaultFont());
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
                // The sidebar entry is stored under "sidebar" in the same map as the inspectors,
                // keyed by title. Its visibility is kept as the string form of a Boolean, "true"
                // or "false".
                HashMap sidebarSettings = new HashMap();
                sidebarSettings.put("visibility",
                        ((Boolean) XmlUtils.readValue(inspectorElement, "visibility", Boolean.TRUE)).toString());
                inspectorSettings.put("sidebar", sidebarSettings);
                // getElementsByTagName matches "inspector" elements at any depth, not only direct
                // children.
                NodeList inspectors = inspectorElement.getElementsByTagName("inspector");
                if (inspectors != null) {
                    int length = inspectors.getLength();
                    for (int i = 0; i < length; i++) {
                        Element inspector = (Element) inspectors.item(i);
                        String inspectorTitle = (String) XmlUtils.readValue(inspector, "title", "");
                        // Inspectors with an empty title are skipped. Height is recorded only when
                        // the file gives one.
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
                // These flags are read as strings. parseBoolean yields true only for "true" in any
                // letter case; anything else, including null, gives false.
                printShowSelectionHalo = Boolean.parseBoolean(
                        (String) XmlUtils.readValue(printSettings, "showselhalo", "true"));
                printSaveInk = Boolean.parseBoolean((String) XmlUtils.readValue(printSettings, "saveInk", "false"));
                mPrintPrefs = new FLPrintPrefs(resolvePrinterJob((PrinterJob) null),
                        (String) XmlUtils.readValue(printSettings, "paperName", ""),
                        (String) XmlUtils.readValue(printSettings, "paperSize", ""),
                        (String) XmlUtils.readValue(printSettings, "paperOrientation", ""),
                        (String) XmlUtils.readValue(printSettings, "paperMargins", bndl.getString("fl.default.margins")));
            }
            Element symbolsElement = XmlUtils.getChildElement(documentElement, "symbols");
            SymbolManager symbols;
            // Both managers are built against the static templates. A file without its own symbols
            // or domains section falls back to the template contents.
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
            // Symbols are only given an image when they lack one. The image is looked up by name
            // in this file's symbol manager, so this must run after that manager is built.
            for (EntityClass entityClass : (Set<EntityClass>) domains.getEntityClasses()) {
                Symbol symbol = entityClass.getSymbol();
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            Element graphElement = XmlUtils.getChildElement(documentElement, "decisionGraph");
            DecisionGraph loadedGraph = new DecisionGraph(graphElement);
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) loadedGraph
                    .getEntityNodes()) {
                // Each entity is bound to the class named by its own entity, looked up in the
                // domains just loaded.
                loadedGraph.setEntityClass(node,
                        domains.getEntityClass(loadedGraph.getEntity(node).getEntityClassName()), null);
                Symbol symbol = loadedGraph.getSymbol(node);
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) loadedGraph
                    .getGroupNodes()) {
                Symbol symbol = loadedGraph.getSymbol(node);
                if (symbol != null && symbol.getImage() == null) {
                    symbol.setImage(symbols.getImage(symbol.getName()));
                }
            }
            setContents(loadedGraph, domains, symbols);
            // The deferred runnable is always queued. The canvas-state runnable below is queued
            // only when zoom, scroll or mode differ from the defaults 1.0, 0.0, 0.0 and "graph".
            deferredOpenRuunables.add(new DeferredOpenRunnable(this));
            afterLoad();
            // the file was converted from an older format
            if (upgrader.wasUpgraded()) {
                ((DocumentView) getView()).setModified(true);
            }
            if (zoom != 1.0 || horizScroll != 0.0 || vertScroll != 0.0 || !canvasMode.equals("graph")) {
                deferredOpenRuunables.add(new CanvasStateRunnable(this, horizScroll, vertScroll, zoom, canvasMode));
            }
            // codec options apply to a single read only
            mCodecOptions.clear();
            return true;
        } catch (Exception e) {
            // The options are cleared on failure too, so a failed read does not carry them into
            // the next one.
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

    public final void saveDomainDefaults() {
        // Only symbols used by entity nodes, group nodes or entity classes are written, not the
        // whole symbol manager. The templates are reloaded afterwards so new documents pick up the
        // saved defaults. Failures are printed and not rethrown.
        try {
            Document document = XmlUtils.newDocument("domainsDefaults");
            Element documentElement = document.getDocumentElement();
            XmlUtils.writeValue(documentElement, "majorVersion", Integer.valueOf(4));
            XmlUtils.writeValue(documentElement, "minorVersion", Integer.valueOf(0));
            documentElement.appendChild(domainManager.toXml(document, false));
            // names of the symbols in use
            HashSet symbolNames = new HashSet();
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) graph.getEntityNodes()) {
                Symbol symbol = graph.getSymbol(node);
                if (symbol != null) {
                    symbolNames.add(symbol.getName());
                }
            }
            for (com.lorrerel.graph.GraphNode node : (Iterable<com.lorrerel.graph.GraphNode>) graph.getGroupNodes()) {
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
            String path = com.lorrerel.ui.AppFolders.getInstance().getDataFolder() + File.separator
                    + FLRes.resources.getText("fl.default.domains.file");
            FileWriter writer = new FileWriter(path);
            writer.write(XmlUtils.toXmlString(document));
            writer.close();
            loadDomainTemplates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting the defaults file and then reloading the templates means later documents no longer
     * use the saved defaults.
     */
    public static void resetDomainDefaults() {
        String path = com.lorrerel.ui.AppFolders.getInstance().getDataFolder() + File.separator
                + FLRes.resources.getText("fl.default.domains.file");
        File file = new File(path);
        file.delete();
        loadDomainTemplates();
    }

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
     * With no selection, any non-empty clipboard can be pasted. With a selection, the target must
     * be a node that is neither an entity nor a junctor.
     */
    public final boolean canPaste() {
        boolean canPaste = false;
        FLApplication application = FLApplication.getInstance();
        Set clipboardKeys = application.getClipboardKeys();
        if (!hasSelection()) {
            canPaste = clipboardKeys != null && !clipboardKeys.isEmpty();
        } else {
            com.lorrerel.graph.GraphKey key = getSelectedKey();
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
        // queueIfAbsent checks only the visited set, so a key can be queued twice. The second
        // visit just repeats the expansion, and the set absorbs duplicates.
        while (!queue.isEmpty()) {
            com.lorrerel.graph.GraphKey key = (com.lorrerel.graph.GraphKey) queue.remove();
            keys.add(key);
            if (isEdge((com.lorrerel.Identifiable) key)) {
                com.lorrerel.graph.GraphEdge edge = graph.getEdge(key);
                com.lorrerel.graph.GraphNode source = graph.getSourceNode(edge);
                com.lorrerel.graph.GraphNode target = graph.getTargetNode(edge);
                queueIfAbsent(queue, keys, source);
                queueIfAbsent(queue, keys, target);
                continue;
            }
            if (isJunctor((com.lorrerel.Identifiable) key)) {
                com.lorrerel.graph.GraphNode junctor = graph.getJunctorNode(key);
                boolean incomingSelected = false;
                for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                        .getIncomingEdges(junctor)) {
                    if (keys.contains(edge.getKey())) {
                        incomingSelected = true;
                        break;
                    }
                }
                if (!incomingSelected) {
                    for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                            .getIncomingEdges(junctor)) {
                        queueIfAbsent(queue, keys, edge);
                    }
                }
                boolean outgoingSelected = false;
                for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                        .getOutgoingEdges(junctor)) {
                    if (keys.contains(edge.getKey())) {
                        outgoingSelected = true;
                        break;
                    }
                }
                if (!outgoingSelected) {
                    for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                            .getOutgoingEdges(junctor)) {
                        queueIfAbsent(queue, keys, edge);
                    }
                }
                continue;
            }
            if (isGroup((com.lorrerel.Identifiable) key)) {
                com.lorrerel.graph.GraphNode group = graph.getNode(key);
                try {
                    for (com.lorrerel.graph.GraphNode child : (Iterable<com.lorrerel.graph.GraphNode>) graph
                            .getChildren(group)) {
                        queueIfAbsent(queue, keys, child);
                    }
                } catch (com.lorrerel.graph.NodeLookupException e) {
                    e.printStackTrace();
                }
            }
        }
        // The queue is empty here and is reused to collect extra edges. Adding to keys while
        // iterating over it would throw ConcurrentModificationException, so new edges go into the
        // queue and are merged at the end.
        for (com.lorrerel.graph.GraphKey key : (Set<com.lorrerel.graph.GraphKey>) keys) {
            if (isEntity((com.lorrerel.Identifiable) key)) {
                com.lorrerel.graph.GraphNode entity = graph.getEntityNode(key);
                for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                        .getIncomingEdges(entity)) {
                    // An edge between two included entities is added only when the junctor between
                    // them is included too.
                    if (!queue.contains(edge.getKey())) {
                        com.lorrerel.graph.GraphNode other = graph.getSourceNode(edge);
                        com.lorrerel.graph.GraphNode junctor;
                        if (keys.contains(other.getKey()) && (junctor = graph.findJunctor(entity, other)) != null
                                && keys.contains(junctor.getKey())) {
                            queueIfAbsent(queue, keys, edge);
                        }
                    }
                }
                for (com.lorrerel.graph.GraphEdge edge : (Iterable<com.lorrerel.graph.GraphEdge>) graph
                        .getOutgoingEdges(entity)) {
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

    public final void copyToClipboard(boolean cut) {
        Set keys = expandSelection();
        FLApplication.getInstance().setClipboard(this, keys, cut);
    }

    /**
     * Queues the element's key unless it was already visited. Keys still waiting in the queue are
     * not checked.
     */
    private static void queueIfAbsent(LinkedList queue, Set keys, com.lorrerel.graph.GraphElement element) {
        com.lorrerel.graph.GraphKey key = element.getKey();
        if (!keys.contains(key)) {
            queue.add(key);
        }
    }

    public final void paste() {
        stopEditing();
        FLApplication application = FLApplication.getInstance();
        FLDocument sourceDocument = application.getClipboardDocument();
        if (canPaste() && sourceDocument != null) {
            com.lorrerel.graph.GraphNode target;
            // Paste target precedence: the selected node, then the hoisted node, then null.
            if (!hasSelection()) {
                target = null;
            } else {
                target = graph.getNode(getSelectedKey());
            }
            if (target == null && hoistKey != null) {
                target = getGraphNode((com.lorrerel.Identifiable) hoistKey);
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
            // Recording, ending and posting come before the swap action is added and run, so the
            // swap runs after the edit is posted.
            graph.recordEdit(edit);
            edit.end();
            postEdit(edit);
            edit.addAction(new SetSwapRunnable(this, pasted, removed));
            edit.runActions();
            selectAndLayout(true, pasted);
            // Set only for a copy within the same document.
            if (!cut && this == sourceDocument) {
                keepCopysetOnLayout = true;
            }
            // the cut items leave the document they came from
            if (cut && this != sourceDocument) {
                sourceDocument.stopEditing();
                FLApplication currentApplication = FLApplication.getInstance();
                // Skipped when the clipboard no longer belongs to the source document or already
                // has no keys.
                if (currentApplication.getClipboardDocument() == sourceDocument
                        && !currentApplication.getClipboardKeys().isEmpty()) {
                    HashSet cutKeys = new HashSet();
                    DocumentUndoableEdit cutEdit = new DocumentUndoableEdit(sourceDocument,
                            sourceDocument.bndl.getString("fl.command.cut"), cutKeys, null);
                    sourceDocument.removeClipboardItems(cutEdit, cutKeys);
                    sourceDocument.graph.recordEdit(cutEdit);
                    cutEdit.end();
                    sourceDocument.postEdit(cutEdit);
                    cutEdit.addAction(new SetSwapRunnable(sourceDocument, null, cutKeys));
                    cutEdit.runActions();
                    sourceDocument.selectAndLayout(true, null);
                }
            }
            // Each message from pasteFrom is a resource key and is shown in its own dialog after
            // the paste finishes.
            for (String message : (Collection<String>) messages) {
                JOptionPane.showMessageDialog(getParentComponent(), bndl.getString(message));
            }
        }
    }

    /**
     * Removes each clipboard element from the graph and drops every key from the set returned by
     * getClipboardKeys. This happens even for keys whose element is gone, so the set is empty
     * afterwards.
     */
    private void removeClipboardItems(UndoableEdit edit, Set removed) {
        FLApplication application = FLApplication.getInstance();
        Set clipboardKeys = application.getClipboardKeys();
        if (!clipboardKeys.isEmpty()) {
            Iterator iterator = clipboardKeys.iterator();
            while (iterator.hasNext()) {
                com.lorrerel.graph.GraphKey key = (com.lorrerel.graph.GraphKey) iterator.next();
                com.lorrerel.graph.GraphElement element = graph.getElement(key);
                if (element != null) {
                    graph.remove(element, true, removed, edit);
                }
                iterator.remove();
            }
        }
    }

}
