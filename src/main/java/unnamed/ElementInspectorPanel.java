/*
 * Builds three tabs of controls for the document's selection and keeps them in step with it. The
 * constructor wires each control to a small listener object and registers observers for document
 * events. update and the observer callbacks read the selection, split it by kind with selected,
 * reduce each property with common to one shared value or MIXED, and write the controls. Every
 * write raises updating so the listeners skip the events it fires, and editSource and updateMode
 * let a control that is writing keep its own text through one refresh.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.PluginMarker;
import com.lorrerel.ResourceHelper;
import com.lorrerel.graph.ElementId;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.SymbolPopupMenu;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.FLTimeIntervalFormat;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassMenuItem;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Inspector for the selected elements: an entity tab (symbols, class, confidence, operator,
 * color), an edge tab (weight and what the edge shows) and a project-management tab (dates,
 * effort, completion, resources, assignment) that is present only while the document has project
 * management visible. Where the selected elements differ, a field shows gray "Mixed" text.
 */
public final class ElementInspectorPanel extends InspectorBase {

  /**
   * Static, so the static label and menu helpers can reach it.
   */
  static ResourceHelper resources = FLRes.INSTANCE;
  /**
   * Only index 0 is read, to build the title key of the entity tab.
   */
  static final String[] tabNames = {"entity", "edge", "pm"};
  /** Shared by the date fields; used from the event thread only. */
  static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  static final FLTimeIntervalFormat intervalFormat = new FLTimeIntervalFormat(20);
  private static final Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
  /**
   * A private marker compared by identity, so no document value can ever equal it.
   */
  private static final Object MIXED = new Object();

  /** Raised while the panel or a listener writes, so the listeners ignore the events that causes. */
  boolean updating;
  /** Raised while a date or effort field commits. */
  boolean suppressEdits;
  /** The control that wrote last (4 resources, 5 assignment); the next refresh leaves it alone. */
  int updateMode;
  /** The field that is committing (1 start, 2 end, 3 effort); the refresh leaves it alone. */
  int editSource;

  SymbolPopupMenu symbolChooser;
  SymbolPopupMenu endSymbolChooser;
  JComboBox domainList;
  private EntityClass shownClass;
  JTextField fuzzyField;
  WeightSlider fuzzyValue;
  /**
   * True while the confidences of the selected entities differ, when fuzzyField shows the mixed
   * text.
   */
  boolean fuzzyPending;
  private JComboBox operatorCombo;
  private JComboBox colorCombo;
  JMenuItem noneItem;

  JTextField amountField;
  WeightSlider amountValue;
  /**
   * Like fuzzyPending, for weights: true while the weights of the selected edges differ.
   */
  boolean placeholderShown;
  JCheckBox boxA;
  JCheckBox boxB;

  private JTextField startField;
  private JTextField endField;
  private JTextField intervalField;
  boolean startEmpty;
  boolean endEmpty;
  boolean intervalEmpty;
  JTextField percentField;
  WeightSlider percentInput;
  /**
   * Likewise true while the completions differ.
   */
  boolean clearOnFocus;
  private JButton resourceButton;
  JPopupMenu popupMenu;
  /**
   * One ResourceEntry for each document resource, in menu order after the none item and the
   * separator; setResourceEntries rebuilds the list.
   */
  ArrayList resourceEntries = new ArrayList();
  boolean multiSelect;
  boolean separatorAdded;
  JComboBox assignmentCombo;
  /**
   * True while the two placeholder items sit at the end of assignmentCombo; refreshFromDocument
   * removes them before it decides again.
   */
  boolean extendedAssignments;

  Vector observers = new Vector();
  FLDocument document;
  final Runnable deferredRefresh = new DeferredRefreshRunnable(this);
  private JTabbedPane tabs;
  private JComponent pmPanel;

  public ElementInspectorPanel(InspectorContainer container, int minimized) {
    super(FLRes.INSTANCE, "fl.inspector.element");
    this.container = container;
    this.minimized = minimized;
    setLayout(new BorderLayout());
    tabs = new JTabbedPane();
    tabs.setFont(labelFont);
    // The container must also be an InspectorContainer2; the same cast is made wherever the
    // project is needed.
    this.document = ((InspectorContainer2) container).getProject().getFLDocument();

    Box entity = new Box(BoxLayout.Y_AXIS);
    // The first menu edits the symbols of the selected entities and the second those of the
    // selected groups, matching how updateControls enables them.
    symbolChooser = new SymbolPopupMenu(Symbol.NONE, false, true, new SymbolAction(this));
    endSymbolChooser = new SymbolPopupMenu(Symbol.NONE, false, true, new SymbolButtonAction(this));
    Box row = new Box(BoxLayout.X_AXIS);
    row.add(label("fl.inspector.element.symbol"));
    row.add(symbolChooser);
    row.add(label("fl.inspector.element.group.symbol"));
    row.add(endSymbolChooser);
    row.add(Box.createHorizontalGlue());
    entity.add(row);
    domainList = new JComboBox();
    domainList.addActionListener(new ComboSelectionListener(this));
    entity.add(labeled(domainList, "fl.inspector.element.class"));
    fuzzyField = new JTextField(5);
    fuzzyField.addActionListener(new FuzzyActionListener(this));
    fuzzyField.addFocusListener(new FuzzyFocusListener(this));
    fuzzyField.getDocument().addDocumentListener(new FractionFieldListener(this));
    // Confidence runs from 0 to 1 in steps of 0.05; the weight slider below spans -1 to 1 and the
    // completion slider 0 to 1.
    fuzzyValue = new WeightSlider(new StateGlyph(), EdgeWeightShape.DEFAULT_SIZE, 0.0, 1.0, 0.05);
    fuzzyValue.addActionListener(new FinalFuzzyActionListener(this));
    entity.add(valueRow(fuzzyValue, fuzzyField, "fl.edit.confidence"));
    operatorCombo = new JComboBox();
    // Each operator of the family becomes one item, in the family's order.
    for (Iterator it = DecisionGraphOperatorFamily.operators.iterator(); it.hasNext();)
      operatorCombo.addItem(new OperatorMenuItem((VertexOperator) it.next()));
    operatorCombo.addActionListener(new OperatorMenuActionListener(this));
    entity.add(labeled(operatorCombo, "fl.inspector.element.operator"));
    colorCombo = new JComboBox();
    // Entries follow PALETTE order, so the combo index is the palette index; none comes last.
    for (int i = 0; i < GraphNodeShape2.PALETTE_NAMES.length; i++)
      colorCombo.addItem(new TextMenuItem(this, resources.getString(GraphNodeShape2.PALETTE_NAMES[i])));
    // Kept in a field; as the last item, its index getItemCount() - 1 is what updateControls
    // selects for a colour outside the palette.
    noneItem = new TextMenuItem(this, resources.getString("fl.inspector.element.none"));
    colorCombo.addItem(noneItem);
    colorCombo.addActionListener(new SymbolComboActionListener(this));
    entity.add(labeled(colorCombo, "fl.inspector.element.color"));
    tabs.addTab(resources.getString("fl.inspector.entity.tip"), resources.loadIcon("NewEntity-16.png"), UiUtils.wrapInBorderPanel(entity, BorderLayout.NORTH),
        resources.getString("fl.inspector.entity.tip"));

    Box edge = new Box(BoxLayout.Y_AXIS);
    amountField = new JTextField(5);
    amountField.addActionListener(new AmountFieldActionListener(this));
    amountField.addFocusListener(new AmountFieldFocusListener(this));
    amountField.getDocument().addDocumentListener(new AmountDocumentListener(this));
    amountValue = new WeightSlider(new PlusMinusSymbol(), EdgeWeightShape.DEFAULT_SIZE, -1.0, 1.0, 0.05);
    amountValue.addActionListener(new DecimalActionListener(this));
    edge.add(valueRow(amountValue, amountField, "fl.edit.edge.weight"));
    boxA = new JCheckBox(resources.getString("fl.inspector.element.show.weight"));
    boxA.addActionListener(new SelectionToggleListenerA(this));
    edge.add(boxA);
    boxB = new JCheckBox(resources.getString("fl.inspector.element.show.annotation"));
    boxB.addActionListener(new SelectionToggleListenerB(this));
    edge.add(boxB);
    tabs.addTab(resources.getString("fl.inspector.edge.tip"), resources.loadIcon("EdgeWeights-16.png"), UiUtils.wrapInBorderPanel(edge, BorderLayout.NORTH),
        resources.getString("fl.inspector.edge.tip"));

    // The pm tab is always built here; a later refresh removes it if the document hides project
    // management.
    Box pm = new Box(BoxLayout.Y_AXIS);
    row = new Box(BoxLayout.X_AXIS);
    startField = new JTextField(8);
    // The handlers are not kept; the flag is true only for the end-date field.
    new DateFieldHandler(this, startField, false);
    row.add(labeled(startField, "fl.inspector.pm.startDate"));
    endField = new JTextField(8);
    new DateFieldHandler(this, endField, true);
    row.add(labeled(endField, "fl.inspector.pm.endDate"));
    pm.add(row);
    intervalField = new JTextField(8);
    new TimeIntervalFieldHandler(this, intervalField);
    pm.add(labeled(intervalField, "fl.inspector.element.effort"));
    percentField = new JTextField(5);
    percentField.addActionListener(new PercentUpdateListener(this));
    percentField.addFocusListener(new PercentFocusListener(this));
    percentField.getDocument().addDocumentListener(new PercentFieldListener(this));
    percentInput = new WeightSlider(new RingGlyph(), EdgeWeightShape.DEFAULT_SIZE, 0.0, 1.0, 0.05);
    percentInput.addActionListener(new PercentActionListener(this));
    pm.add(valueRow(percentInput, percentField, "fl.edit.completion"));
    popupMenu = new AntialiasedPopupMenu();
    popupMenu.addPopupMenuListener(new EmptyPopupListener(this));
    resourceButton = new JButton();
    resourceButton.setFont(labelFont);
    resourceButton.addActionListener(new PopupMenuOpenListener(this));
    pm.add(labeled(resourceButton, "fl.edit.resources"));
    // The combo starts with the ResourceAssignment values alone; refreshFromDocument adds the
    // placeholders later.
    assignmentCombo = new JComboBox(ResourceAssignment.values());
    assignmentCombo.addActionListener(new AssignmentTypeListener(this));
    pm.add(labeled(assignmentCombo, "fl.inspector.element.assignment"));
    pmPanel = UiUtils.wrapInBorderPanel(pm, BorderLayout.NORTH);
    tabs.addTab(resources.getString("fl.inspector.pm.tab"), resources.loadIcon("ProjectManagement-16.png"), pmPanel, resources.getString("fl.inspector.pm.tip"));

    tabs.addChangeListener(new TabChangeListener(this));
    add(tabs, BorderLayout.CENTER);

    // Each listener goes into observers under the name of the event it answers; the list is then
    // handed to the registry together with the document.
    ObserverRegistry.registerObserver(observers, "SELECTION_CHANGED", new RefreshListenerC(this));
    ObserverRegistry.registerObserver(observers, "SYMBOL_CHANGED", new UpdateListener(this));
    ObserverRegistry.registerObserver(observers, "CUSTOM_SYMBOLS_CHANGED", new ReloadListener(this));
    ObserverRegistry.registerObserver(observers, "CLASS_CHANGED", new AssignmentRefreshListener(this));
    ObserverRegistry.registerObserver(observers, "ENTITY_CLASS_CHANGED", new ValidateListener(this));
    ObserverRegistry.registerObserver(observers, "CONFIDENCE_CHANGED", new ExpressionUpdateListener(this));
    ObserverRegistry.registerObserver(observers, "EDGE_WEIGHT_CHANGED", new FindSessionEndListener(this));
    ObserverRegistry.registerObserver(observers, "EDGE_ANNOTATION_CHANGED", new FindSessionEndListener(this));
    ObserverRegistry.registerObserver(observers, "OPERATOR_CHANGED", new RefreshListenerA(this));
    ObserverRegistry.registerObserver(observers, "GROUPS_CHANGED", new RefreshListenerB(this));
    ObserverRegistry.registerObserver(observers, "COLOR_CHANGED", new ResetListener(this));
    ObserverRegistry.registerObserver(observers, "PROJECT_MANAGEMENT_CHANGED", new ResourceRefreshListener(this));
    ObserverRegistry.notifyObservers(observers, document);
    // Replaces the inspected document when the project's selected document changes.
    NotificationCenter.getDefault().addObserver(new RefreshListener(this), "selectedDocumentChanged",
        ((InspectorContainer2) container).getProject(), true);
    // Fills both symbol menus from the document before the first refresh; onReload repeats this
    // after clearing them.
    document.applyActionToSymbols(symbolChooser, symbolChooser.getSymbolAction());
    document.applyActionToSymbols(endSymbolChooser, endSymbolChooser.getSymbolAction());
    setDomainItems(domainList, document.getDomainManager());
    // The title format takes the entity tab's tip text as its argument.
    setTitleText(String.format(resources.getString("fl.inspector.element.title"),
        resources.getString("fl.inspector." + tabNames[0] + ".tip")));
    // Registering comes last, once every control and observer exists.
    container.addInspector(this);
  }

  private static JLabel label(String key) {
    // Pads the text with a space on each side and uses the small label font.
    JLabel label = new JLabel(" " + resources.getString(key) + " ");
    label.setFont(labelFont);
    return label;
  }

  private static JPanel labeled(JComponent field, String key) {
    // The caption sits above the field, and the field takes the small font too.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(label(key), BorderLayout.NORTH);
    field.setFont(labelFont);
    panel.add(field, BorderLayout.CENTER);
    return panel;
  }

  private static Box valueRow(WeightSlider slider, JTextField field, String key) {
    Box row = new Box(BoxLayout.X_AXIS);
    row.add(label(key));
    // Glue pushes the slider and the field to the right end of the row.
    row.add(Box.createHorizontalGlue());
    row.add(slider);
    field.setFont(labelFont);
    row.add(field);
    return row;
  }

  final void setTitleText(String title) {
    setInspectorTitle(title);
  }

  /** Refills the class combo with every class of every domain. */
  final void setDomainItems(JComboBox combo, DomainManager dm) {
    // Saves and restores the flag instead of clearing it, so a call made during another write
    // leaves it raised.
    boolean was = updating;
    updating = true;
    combo.removeAllItems();
    for (Iterator it = dm.getEntityClasses().iterator(); it.hasNext();)
      combo.addItem(new EntityClassMenuItem((EntityClass) it.next()));
    // With no item selected, the next updateControls searches for the shown class through its
    // getSelectedIndex() < 0 test, even when shownClass has not changed.
    combo.setSelectedIndex(-1);
    updating = was;
  }

  /**
   * These setters let the listener objects write the panel's state, the private shownClass
   * included.
   */
  static void resetSelection(ElementInspectorPanel panel, EntityClass shown) {
    panel.shownClass = shown;
  }

  static void updateDurationItems(ElementInspectorPanel panel, boolean extended) {
    panel.extendedAssignments = extended;
  }

  static void syncResourceItems(ElementInspectorPanel panel, boolean multiSelect) {
    panel.multiSelect = multiSelect;
  }

  static void clearStartDate(ElementInspectorPanel panel, boolean empty) {
    panel.startEmpty = empty;
  }

  static void clearEndDate(ElementInspectorPanel panel, boolean empty) {
    panel.endEmpty = empty;
  }

  static void clearInterval(ElementInspectorPanel panel, boolean empty) {
    panel.intervalEmpty = empty;
  }

  static void setPercentFieldEditing(ElementInspectorPanel panel, boolean clearOnFocus) {
    panel.clearOnFocus = clearOnFocus;
  }

  /** The checked item that stands for a selection whose resources differ. */
  static JMenuItem createClearItem(ElementInspectorPanel panel) {
    JMenuItem item = new JCheckBoxMenuItem(resources.getString("fl.inspector.type.mixed"));
    // Disabled, so the user cannot toggle it.
    item.setEnabled(false);
    return item;
  }

  /** Called by the editor whenever the selection or the document may have changed. */
  public final void update() {
    // Runs both halves: first the entity and edge tabs, then the pm tab.
    refreshAll();
  }

  final void refreshAll() {
    updateControls();
    refreshFromDocument();
  }

  /**
   * These observer callbacks all redo only the entity and edge tabs; the pm tab waits for
   * refreshAll.
   */
  final void onUpdate() {
    updateControls();
  }

  final void validateInput() {
    updateControls();
  }

  final void onExpressionChanged() {
    updateControls();
  }

  final void onSessionEnd() {
    updateControls();
  }

  final void refreshOperators() {
    updateControls();
  }

  final void resetOperators() {
    updateControls();
  }

  /** The document's imported symbols changed: both symbol menus list them again. */
  final void onReload() {
    symbolChooser.removeSymbolItems();
    document.applyActionToSymbols(symbolChooser, symbolChooser.getSymbolAction());
    endSymbolChooser.removeSymbolItems();
    document.applyActionToSymbols(endSymbolChooser, endSymbolChooser.getSymbolAction());
  }

  /** Shows a weight that is being dragged, as its magnitude with the given sign. */
  final void showPositive(Object value) {
    // The sign is forced: -0.4 shows as 0.40 here and as -0.40 through showNegative.
    showValue(amountField, Math.abs(((Number) value).doubleValue()), "%.2f");
  }

  final void showNegative(Object value) {
    showValue(amountField, -Math.abs(((Number) value).doubleValue()), "%.2f");
  }

  /** Shows an assignment in the combo without storing it. */
  final void previewAssignment(Object value) {
    // With updating raised, the combo's listener ignores this change; afterwards the flag is set
    // to false rather than restored.
    updating = true;
    assignmentCombo.setSelectedItem(value);
    updating = false;
  }

  /**
   * Like previewAssignment, but also writes the choice to the whole selection through the
   * document.
   */
  final void applyAssignment(Object value) {
    updating = true;
    assignmentCombo.setSelectedItem(value);
    ((InspectorContainer2) container).getProject().getFLDocument().setSelectionAssignment(value);
    updating = false;
  }

  private List selected(int kind) {
    List ids = new ArrayList();
    for (Iterator it = document.getSelection().iterator(); it.hasNext();) {
      Object id = it.next();
      PluginMarker marker = (PluginMarker) id;
      // Kind 0 keeps entities, 1 edges, 2 junctors and any other value groups; the order follows
      // the selection's iterator.
      if (kind == 0 ? document.isEntity(marker) : kind == 1 ? document.isEdge(marker)
          : kind == 2 ? document.isJunctor(marker) : document.isGroup(marker))
        ids.add(id);
    }
    return ids;
  }

  /** The value all the elements share, MIXED if they differ, null if there are none. */
  private static Object common(List values) {
    // Stops at the first difference: [0.5, 0.5] gives 0.5, [0.5, 0.7] gives MIXED, [null, 0.5]
    // gives MIXED, and an empty list gives null.
    Object result = null;
    for (int i = 0; i < values.size(); i++) {
      Object value = values.get(i);
      if (i == 0)
        result = value;
      else if (result == null ? value != null : !result.equals(value))
        return MIXED;
    }
    return result;
  }

  private static void showValue(JTextField field, double value, String format) {
    field.setForeground(Color.BLACK);
    // String.format uses the default locale, so the decimal separator can be a comma.
    field.setText(String.format(format, Double.valueOf(value)));
  }

  /** Gray text for a value the selected elements don't share; true if that was the case. */
  private static boolean showMixed(JTextField field, Object value) {
    field.setForeground(Color.GRAY);
    // A null value, from no elements or no stored value, leaves the field empty but gray and
    // returns false.
    field.setText(value == MIXED ? resources.getString("fl.inspector.type.mixed") : "");
    return value == MIXED;
  }

  /** Sets the entity and edge tabs from the selection. */
  final void updateControls() {
    // Nothing is written while the container suspends updates or before a document exists.
    if (container.isUpdateSuspended() || document == null)
      return;
    // The previous flag is saved so that a nested call restores it rather than clearing it.
    boolean was = updating;
    updating = true;
    List entities = selected(0);
    List edges = selected(1);
    List junctors = selected(2);
    List groups = selected(3);
    List symbols = new ArrayList(), classes = new ArrayList(), confidences = new ArrayList(), colors = new ArrayList();
    for (Iterator it = entities.iterator(); it.hasNext();) {
      // Each entity adds one value to each list, so positions line up across the lists.
      ElementId id = (ElementId) it.next();
      symbols.add(document.getSymbol(id));
      classes.add(document.getEntityClass(id));
      // Coerced to a Double so that common compares numbers with equals.
      confidences.add(Double.valueOf(FuzzyBoolean.coerceToDouble(document.getConfidence(id))));
      colors.add(document.getColor(id));
    }
    Object symbol = common(symbols);
    symbolChooser.setEnabled(!entities.isEmpty());
    // A mixed or empty result shows Symbol.NONE.
    symbolChooser.setSymbol(symbol instanceof Symbol ? (Symbol) symbol : Symbol.NONE);
    List groupSymbols = new ArrayList();
    // Group symbols go to the second menu, which is enabled only when groups are selected.
    for (Iterator it = groups.iterator(); it.hasNext();)
      groupSymbols.add(document.getSymbol((ElementId) it.next()));
    symbol = common(groupSymbols);
    endSymbolChooser.setEnabled(!groups.isEmpty());
    endSymbolChooser.setSymbol(symbol instanceof Symbol ? (Symbol) symbol : Symbol.NONE);

    Object entityClass = common(classes);
    domainList.setEnabled(!entities.isEmpty());
    // Only a shared class is selected; when the class is unchanged and already selected, the
    // search is skipped and the combo keeps its item.
    if (!(entityClass instanceof EntityClass))
      domainList.setSelectedIndex(-1);
    else if (entityClass != shownClass || domainList.getSelectedIndex() < 0)
      for (int i = 0; i < domainList.getItemCount(); i++)
        if (((EntityClassMenuItem) domainList.getItemAt(i)).getEntityClass().equals(entityClass))
          domainList.setSelectedIndex(i);
    // Remembered so the next refresh can tell whether the class changed.
    shownClass = entityClass instanceof EntityClass ? (EntityClass) entityClass : null;

    Object confidence = common(confidences);
    fuzzyField.setEnabled(!entities.isEmpty());
    fuzzyValue.setEnabled(!entities.isEmpty());
    fuzzyPending = confidence == MIXED;
    if (confidence instanceof Double) {
      showValue(fuzzyField, ((Double) confidence).doubleValue(), "%.2f");
      fuzzyValue.setValue(((Double) confidence).doubleValue());
    } else
      showMixed(fuzzyField, confidence);
    // The slider is active only when one confidence is shared; for a mixed or missing value it
    // keeps its last position.
    fuzzyValue.setActive(confidence instanceof Double);

    Object color = common(colors);
    colorCombo.setEnabled(!entities.isEmpty());
    // A colour maps to its PALETTE index, which is also its combo index; mixed, missing or
    // unlisted colours select the none item at the end.
    int colorIndex = Arrays.asList(GraphNodeShape2.PALETTE).indexOf(color);
    colorCombo.setSelectedIndex(colorIndex >= 0 ? colorIndex : colorCombo.getItemCount() - 1);

    List operators = new ArrayList();
    for (Iterator it = junctors.iterator(); it.hasNext();)
      operators.add(document.getVertexOperator((ElementId) it.next()));
    Object operator = common(operators);
    operatorCombo.setEnabled(!junctors.isEmpty());
    // Cleared first, so a mixed or missing operator, which equals no item, leaves nothing
    // selected.
    operatorCombo.setSelectedIndex(-1);
    for (int i = 0; i < operatorCombo.getItemCount(); i++)
      if (((OperatorMenuItem) operatorCombo.getItemAt(i)).getOperator().equals(operator))
        operatorCombo.setSelectedIndex(i);

    List weights = new ArrayList();
    // A box is checked only if there are edges and every one of them has the feature: of three
    // edges, one that fails hasEdgeWeight leaves boxA clear.
    boolean weightsShown = !edges.isEmpty(), annotationsShown = !edges.isEmpty();
    for (Iterator it = edges.iterator(); it.hasNext();) {
      ElementId id = (ElementId) it.next();
      weights.add(document.getEdgeWeight(id));
      weightsShown &= document.hasEdgeWeight(id);
      annotationsShown &= document.isEdgeAnnotationShown(id);
    }
    Object weight = common(weights);
    amountField.setEnabled(!edges.isEmpty());
    amountValue.setEnabled(!edges.isEmpty());
    placeholderShown = weight == MIXED;
    if (weight instanceof Double) {
      showValue(amountField, ((Double) weight).doubleValue(), "%.2f");
      amountValue.setValue(((Double) weight).doubleValue());
    } else
      showMixed(amountField, weight);
    // The slider is active only for one shared weight.
    amountValue.setActive(weight instanceof Double);
    boxA.setEnabled(!edges.isEmpty());
    boxA.setSelected(weightsShown);
    boxB.setEnabled(!edges.isEmpty());
    boxB.setSelected(annotationsShown);
    updating = was;
  }

  /**
   * Adds or removes the pm tab to follow isProjectManagementVisible, then fills it from the
   * selected entities.
   */
  final void refreshFromDocument() {
    if (container.isUpdateSuspended() || document == null)
      return;
    // With project management hidden, the tab is removed and none of its fields are refreshed.
    if (!document.isProjectManagementVisible()) {
      if (pmPanel.getParent() != null) {
        tabs.remove(pmPanel);
        refreshLayout();
      }
      return;
    }
    // The tab comes back at the end of the tab row.
    if (pmPanel.getParent() == null) {
      tabs.addTab(resources.getString("fl.inspector.pm.tab"), resources.loadIcon("ProjectManagement-16.png"), pmPanel, resources.getString("fl.inspector.pm.tip"));
      refreshLayout();
    }
    // The same save and restore of updating as in updateControls.
    boolean was = updating;
    updating = true;
    List entities = selected(0);
    List starts = new ArrayList(), ends = new ArrayList(), efforts = new ArrayList(), completions = new ArrayList(),
        resourceIds = new ArrayList(), assignments = new ArrayList();
    for (Iterator it = entities.iterator(); it.hasNext();) {
      ElementId id = (ElementId) it.next();
      starts.add(document.getStartDate(id));
      ends.add(document.getEndDate(id));
      efforts.add(document.getEffort(id));
      completions.add(document.getCompletion(id));
      // Arrays are equal only by identity, so the ids are compared as text: [1, 3] matches [1, 3]
      // but not [3, 1].
      resourceIds.add(Arrays.toString(document.getResourceIds(id)));
      assignments.add(document.getAssignment(id));
    }
    // Every pm control is enabled only when at least one entity is selected.
    boolean enabled = !entities.isEmpty();
    startField.setEnabled(enabled);
    endField.setEnabled(enabled);
    intervalField.setEnabled(enabled);
    percentField.setEnabled(enabled);
    percentInput.setEnabled(enabled);
    resourceButton.setEnabled(enabled);
    assignmentCombo.setEnabled(enabled);
    // The date and effort handlers take the text set here for the document's own.
    boolean suppressed = suppressEdits;
    suppressEdits = true;
    // A field that is committing keeps the text being typed.
    if (editSource != 1)
      startEmpty = showDate(startField, common(starts));
    if (editSource != 2)
      endEmpty = showDate(endField, common(ends));
    Object effort = common(efforts);
    if (editSource != 3) {
      if (effort instanceof FLTimeInterval) {
        Workweek workweek = (Workweek) document.getDefaultWorkweek();
        intervalField.setForeground(Color.BLACK);
        // Effort is formatted from its total seconds with the default workweek's hours per day, or
        // with 24 when there is no workweek.
        intervalField.setText(intervalFormat.format(((FLTimeInterval) effort).totalSeconds(),
            workweek != null ? workweek.getHoursPerDay() : 24));
        intervalEmpty = false;
      } else
        intervalEmpty = showMixed(intervalField, effort);
    }
    // Restored to its earlier value, not cleared.
    suppressEdits = suppressed;
    Object completion = common(completions);
    // Set when the completions differ, as fuzzyPending is for confidence.
    clearOnFocus = completion == MIXED;
    if (completion instanceof Number) {
      double p = ((Number) completion).doubleValue();
      percentField.setForeground(Color.BLACK);
      // A completion of 0.375 rounds to 38 and shows as 38%.
      percentField.setText(String.format("%d%%", Integer.valueOf((int) Math.round(p * 100.0))));
      percentInput.setValue(p);
    } else
      showMixed(percentField, completion);
    percentInput.setEditable(true);
    // Unless the resource menu wrote last, it is rebuilt; the first entity's ids stand for all of
    // them, which holds whenever the ids are not mixed.
    if (updateMode != 4)
      setResourceEntries(common(resourceIds) == MIXED, entities.isEmpty() ? null : document.getResourceIds((ElementId) entities.get(0)));
    if (updateMode != 5) {
      if (extendedAssignments) {
        // Index 4 goes first, so removing it does not shift item 3.
        assignmentCombo.removeItemAt(4);
        assignmentCombo.removeItemAt(3);
        extendedAssignments = false;
      }
      Object assignment = common(assignments);
      // A shared assignment is selected directly; a mixed or missing one falls to a placeholder.
      if (assignment instanceof ResourceAssignment)
        assignmentCombo.setSelectedItem(assignment);
      else {
        // Two placeholder entries: 3 for differing assignments, 4 for none.
        assignmentCombo.addItem(resources.getString("fl.inspector.type.mixed"));
        assignmentCombo.addItem(resources.getString("fl.inspector.element.none"));
        extendedAssignments = true;
        // These indices hold while the combo has exactly three ResourceAssignment values ahead of
        // the placeholders.
        assignmentCombo.setSelectedIndex(assignment == MIXED ? 3 : 4);
      }
    }
    // The exemption lasts for one refresh only.
    updateMode = 0;
    updating = was;
  }

  private static boolean showDate(JTextField field, Object date) {
    // Returns true when the field shows no date, whether the dates are mixed or missing.
    if (date instanceof FLDate) {
      field.setForeground(Color.BLACK);
      field.setText(dateFormat.format(((FLDate) date).date()));
      return false;
    }
    return showMixed(field, date);
  }

  /**
   * Rebuilds the resource menu: a none item, a separator, then one item per resource of the
   * document, checked when the selected entities share it.
   */
  private void setResourceEntries(boolean mixed, int[] sharedIds) {
    // The menu is rebuilt each time, so the entries and items never keep resources that are gone.
    popupMenu.removeAll();
    separatorAdded = false;
    resourceEntries.clear();
    JMenuItem none = new JCheckBoxMenuItem(resources.getString("fl.inspector.element.none"));
    none.addActionListener(new ClearSelectionListener(this));
    popupMenu.add(none);
    popupMenu.addSeparator();
    // A mixed selection leaves every resource unchecked, and the button shows the mixed text.
    multiSelect = mixed;
    // The document has no resource list until its first resource is added.
    Vector items = document.getResources() == null ? new Vector() : document.getResources().getNonNullItems();
    for (int i = 0; i < items.size(); i++) {
      Resource resource = (Resource) items.get(i);
      // Each entry records its position i among the resources, and the resource.
      ResourceEntry entry = new ResourceEntry(this, i, resource);
      // Checked when its id is among the shared ids: with [2, 5], resource 5 is checked and
      // resource 3 is not; a mixed selection ends the loop at once.
      for (int k = 0; !mixed && sharedIds != null && k < sharedIds.length; k++)
        entry.selected |= sharedIds[k] == resource.getResourceID();
      resourceEntries.add(entry);
      JMenuItem item = new JCheckBoxMenuItem(resource.getName());
      item.setSelected(entry.selected);
      // Each item gets its own toggle listener.
      item.addActionListener(new ItemToggleListener(this));
      popupMenu.add(item);
    }
    // Brings the button text in line with the new entries.
    updateResourceItems();
  }

  /** Shows the checked resources on the button. */
  final void updateResourceItems() {
    StringBuffer names = new StringBuffer();
    for (Iterator it = resourceEntries.iterator(); it.hasNext();) {
      ResourceEntry entry = (ResourceEntry) it.next();
      // Names are joined with commas in menu order, by each entry's text: entries A and C checked
      // give "A, C".
      if (entry.selected)
        names.append(names.length() > 0 ? ", " : "").append(entry);
    }
    // The mixed text wins over any names; with no checked entry the button shows the none text.
    resourceButton.setText(multiSelect ? resources.getString("fl.inspector.type.mixed")
        : names.length() > 0 ? names.toString() : resources.getString("fl.inspector.element.none"));
  }
}
