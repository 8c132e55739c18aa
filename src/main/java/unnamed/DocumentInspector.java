/*
 * Builds a four-tab inspector panel for the current document and keeps it in step: info text
 * fields, three header and three footer fields, and a project-management tab with start and end
 * dates, schedule basis, workdays and hours per day. The constructor wires each control to a
 * helper listener holding this inspector, registers refresh handlers in the listeners vector under
 * event names, and hands that vector with the project's document to ObserverRegistry. refresh and
 * the three update methods copy values from the project's current document into the controls, each
 * doing nothing while the container suspends updates. In the other direction applyWorkweek turns
 * the workday boxes and hours spinner back into a Workweek, reusing the events that updatePmTab
 * last read.
 */
package unnamed;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public final class DocumentInspector extends InspectorBase {

  /**
   * Font for the tab titles only; labelFont is shared by the labels, fields, spinner and small
   * buttons built here.
   */
  private static Font smallFont = new Font("SansSerif", Font.PLAIN, 10);
  static Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
  static ResourceHelper res = FLRes.INSTANCE;
  static Edition edition = Edition.getInstance();
  /**
   * Raised while updatePmTab writes the pm controls and while validateEdit stores the workweek,
   * and lowered afterwards.
   */
  boolean updating;

  // tab
  private JTabbedPane tabs;
  /**
   * Only entry 0 is read here, to build the "fl.inspector.info.tip" key that fills the inspector
   * title.
   */
  final static String[] tabNames = {"info", "header", "footer", "pm"};
  // info panel
  JTextField authorField, titleField, keywordsField, commentsField;

  // header/footer components
  private JTextField headerFields[] = new JTextField[3],
      footerFields[] = new JTextField[3];
  // projectmanagement components
  private JComponent pmPanel;
  /**
   * Editable only when the schedule basis is START_DATE; endDateField is editable only for any
   * other basis, as set in updatePmTab.
   */
  JTextField startDateField;
  JTextField endDateField;
  InsetButton scheduleBasisButton;
  /**
   * Seven boxes; box i stands for bit i of the work-day mask built in applyWorkweek and for
   * workweek.isWorkDay(i).
   */
  JCheckBox[] workdayBoxes;
  /**
   * Lists the hourOptions strings; applyWorkweek maps its value back to hours by its position in
   * that table.
   */
  JSpinner hoursSpinner;
  /**
   * Each shows its side's icon when the document has a time for that side, else blankIcon, and is
   * clickable only when that time exists and the basis matches its side.
   */
  JButton startExceptionsButton;
  JButton endExceptionsButton;
  // pm icons
  private Icon blankIcon;
  Icon startIcon;
  Icon endIcon;
  private Observer infoListener;

  /**
   * Public and static, so every inspector shares one table; its text must match exactly what
   * applyWorkweek compares with equals.
   */
  public static Object[] hourOptions;
  static {
    if(hourOptions == null) {
      hourOptions = new Object[92]; // quarter-hour steps from 1:00 to 23:45
      for(int i = 0; i < hourOptions.length; i++) {
        // Index i maps to hour i / 4 + 1 and minute (i % 4) * 15: i = 5 gives 2 and 15, written "
        // 2:15" with a leading space for one-digit hours, and i = 91 gives "23:45".
        int h = i / 4 + 1;
        int m = (i % 4) * 15;
        hourOptions[i] = (h < 10 ? " " : "") + h + ":" + (m < 10 ? "0" : "") + m;
      }
    }
  }

  /**
   * Calendar events of the workweek last shown by updatePmTab, carried over unchanged when
   * applyWorkweek builds a replacement workweek.
   */
  CalendarEvent[] events;

  /**
   * Refresh handlers registered under event names in the constructor; the constructor,
   * DocumentChangeTask and finalize hand this vector with a document to ObserverRegistry.
   */
  Vector listeners = new Vector();

  /**
   * Document last passed to the handlers; DocumentChangeTask replaces it when the project's
   * selected document changes.
   */
  FLDocument document;
  /**
   * Locale short date style; a shared DateFormat is not thread-safe, so formatDate belongs on one
   * thread.
   */
  static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  /**
   * Built on first use by showInsertMenu and reused for every header and footer field; its invoker
   * tells the insert listeners which field to edit.
   */
  JPopupMenu insertMenu;

  /**
   * Builds the tabs in the order info, header, footer, pm, registers the refresh handlers, hands
   * the first document to them, subscribes to document changes and only then adds itself to the
   * container. container must be an InspectorContainer2, since every document lookup casts it.
   */
  public DocumentInspector(InspectorContainer container, int kind) {
    super(FLRes.INSTANCE, "fl.inspector.document");
    this.container = container;
    this.minimized = kind;
    setLayout(new BorderLayout());
    DocumentInspector me = this;
    ScrollableTabPane tabPane = new ScrollableTabPane(me);
    tabPane.setFont(smallFont);
    {
      Icon icon = res.loadIcon("DocumentInfo-16.png");
      Box box = new Box(BoxLayout.Y_AXIS);
      {
        authorField = new JTextField();
        authorField.addFocusListener(new ProjectNameFocusListener(me));
        authorField.setEnabled(true);
        box.add(createLabeledPanel(authorField,
            res.getString("fl.inspector.info.author")));
        box.add(Box.createVerticalStrut(4));
        titleField = new JTextField();
        titleField.addFocusListener(new ProjectCompanyFocusListener(me));
        titleField.setEnabled(true);
        box.add(createLabeledPanel(titleField,
            res.getString("fl.inspector.info.title")));
        box.add(Box.createVerticalStrut(4));
        keywordsField = new JTextField();
        keywordsField.addFocusListener(new ProjectManagerFocusListener(me));
        keywordsField.setEnabled(true);
        box.add(createLabeledPanel(keywordsField,
            res.getString("fl.inspector.info.keywords")));
        box.add(Box.createVerticalStrut(4));
        commentsField = new JTextField();
        commentsField.addFocusListener(new ProjectDescriptionFocusListener(me));
        commentsField.setEnabled(true);
        box.add(createLabeledPanel(commentsField,
            res.getString("fl.inspector.info.comments")));
        // Kept in infoListener and registered under "DOCUMENT_INFO_CHANGED" in the same listeners
        // vector the other tabs use.
        infoListener=new ProjectViewRefreshHandler(me);
        ObserverRegistry.registerObserver(listeners,
            "DOCUMENT_INFO_CHANGED",infoListener );
      }
      tabPane.addTab(res.getString("fl.inspector.info.tab"), icon, UiUtils.wrapInBorderPanel(box, BorderLayout.NORTH),
          res.getString("fl.inspector.info.tip"));
    }
    {
      Icon icon = res.loadIcon("DocumentHeader-16.png");
      Box box = new Box(BoxLayout.Y_AXIS);
      {
        // Header rows fill indices 0 to 2 of headerFields with forFooter false; the footer block
        // below passes the same indices with true.
        box.add(me.createFieldRow(me.headerFields, 0, "fl.left", false));
        box.add(Box.createVerticalStrut(4));
        box.add(me.createFieldRow(me.headerFields, 1, "fl.middle", false));
        box.add(Box.createVerticalStrut(4));
        box.add(me.createFieldRow(me.headerFields, 2, "fl.right", false));
      }
      // Only the header block registers a handler for "HEADERS_FOOTERS_CHANGED"; the footer block
      // registers none of its own.
      CalendarViewRefreshHandler refreshHandler=new CalendarViewRefreshHandler(me);
      ObserverRegistry.registerObserver(listeners, "HEADERS_FOOTERS_CHANGED", refreshHandler);
      tabPane.addTab(res.getString("fl.inspector.header.tip"), icon, UiUtils.wrapInBorderPanel(box, BorderLayout.NORTH),
          res.getString("fl.inspector.header.tip"));
    }
    {
      Icon icon = res.loadIcon("DocumentFooter-16.png");
      Box box = new Box(BoxLayout.Y_AXIS);
      {
        box.add(me.createFieldRow(me.footerFields, 0, "fl.left", true));
        box.add(Box.createVerticalStrut(4));
        box.add(me.createFieldRow(me.footerFields, 1, "fl.middle", true));
        box.add(Box.createVerticalStrut(4));
        box.add(me.createFieldRow(me.footerFields, 2, "fl.right", true));
      }
      tabPane.addTab(res.getString("fl.inspector.footer.tip"), icon, UiUtils.wrapInBorderPanel(box, BorderLayout.NORTH),
          res.getString("fl.inspector.footer.tip"));
    }
    {
      Box box = new Box(BoxLayout.Y_AXIS);
      Insets defaultInsets = new Insets(6, 6, 6, 6);
      // The pm icon file names come from resource strings, unlike the fixed file names of the
      // other tabs.
      blankIcon = res.loadIcon(res.getString("fl.inspector.pm.blank.icon"));
      startIcon = res.loadIcon(res.getString("fl.inspector.pm.not.at.start.icon"));
      endIcon = res.loadIcon(res.getString("fl.inspector.pm.not.at.end.icon"));
      {
        Box row = new Box(BoxLayout.X_AXIS);
        {
          // The placeholder text is replaced by formatDate once updatePmTab runs.
          startDateField = new JTextField("88/88/88");
          // One DateFieldListener serves as the action, focus, document and key listener of the
          // start field; the end field gets a DateFieldListener2 wired the same way.
          DateFieldListener dfl = new DateFieldListener(me, startDateField);
          startDateField.addActionListener(dfl);
          startDateField.addFocusListener(dfl);
          startDateField.getDocument().addDocumentListener(dfl);
          startDateField.addKeyListener(dfl);
          startDateField.setEnabled(true);
          JPanel panel = createLabeledPanel(startDateField,
              res.getString("fl.inspector.pm.startDate"));
          // Starts blank and disabled; updatePmTab sets its icon, tooltip and enabled state from
          // the project's start time.
          startExceptionsButton = new JButton(blankIcon);
          startExceptionsButton.setBorder(new EmptyBorder(0, 0, 0, 0));
          startExceptionsButton.setEnabled(false);
          startExceptionsButton.addActionListener(new ResetStartDateListener(me));
          panel.add(startExceptionsButton, BorderLayout.EAST);
          row.add(panel);
        }
        {
          // The button's action carries the "Large Icon" and "Large On Icon" values that
          // updatePmTab switches between.
          scheduleBasisButton = new InsetButton(new ScheduleBasisToggle(me,
              new ActionResource("fl.pm.schedulebasis", FLRes.INSTANCE)));
          scheduleBasisButton.setInsets(defaultInsets);
          scheduleBasisButton.setEnabled(true);
          row.add(scheduleBasisButton);
        }
        {
          endDateField = new JTextField("88/88/88");
          DateFieldListener2 dfl = new DateFieldListener2(me, endDateField);
          endDateField.addActionListener(dfl);
          endDateField.addFocusListener(dfl);
          endDateField.getDocument().addDocumentListener(dfl);
          endDateField.addKeyListener(dfl);
          // Starts disabled, matching a START_DATE basis until updatePmTab reads the document's
          // real one.
          endDateField.setEnabled(false);
          JPanel panel =
              createLabeledPanel(endDateField, res.getString("fl.inspector.pm.endDate"));
          endExceptionsButton = new JButton(blankIcon);
          endExceptionsButton.setBorder(new EmptyBorder(0, 0, 0, 0));
          endExceptionsButton.setEnabled(false);
          endExceptionsButton.addActionListener(new ResetEndDateListener(me));
          panel.add(endExceptionsButton, BorderLayout.EAST);
          row.add(panel);
        }
        box.add(row);
      }
      box.add(Box.createVerticalStrut(4));
      {
        Box row = new Box(BoxLayout.X_AXIS);
        row.add(Box.createHorizontalGlue());

        JLabel label = new JLabel(res.getString("fl.inspector.pm.standard.calendar"));
        label.setFont(labelFont);
        row.add(label);
        row.add(Box.createHorizontalGlue());
        box.add(row);
      }
      box.add(Box.createVerticalStrut(4));
      {
        Box row = new Box(BoxLayout.X_AXIS);
        {
          JLabel label = new JLabel(res.getString("fl.inspector.pm.workdays"));
          label.setFont(labelFont);
          row.add(label);
        }
        row.add(Box.createHorizontalStrut(2));
        {
          JComponent panel = me.createWorkdayPanel();
          row.add(panel);
        }
        box.add(row);

      }
      box.add(Box.createVerticalStrut(4));
      {
        Box row = new Box(BoxLayout.X_AXIS);
        row.add(Box.createHorizontalStrut(4));
        {
          // The spinner steps through the 92 hourOptions strings rather than numbers.
          SpinnerListModel model = new SpinnerListModel(hourOptions);
          hoursSpinner = new JSpinner(model);
          hoursSpinner.setFont(labelFont);
          hoursSpinner.setEnabled(true);
          // Every value change reaches InspectorRefreshListener, including those updatePmTab makes
          // while updating is raised.
          hoursSpinner.addChangeListener(new InspectorRefreshListener(me));
          JLabel label = new JLabel(res.getString("fl.inspector.pm.hours.per.day"));
          label.setFont(labelFont);
          row.add(label);
          row.add(hoursSpinner);
          row.add(Box.createHorizontalStrut(1));
          JButton button = new JButton(res.getString("fl.inspector.pm.exceptions"));
          button.setFont(labelFont);
          button.addActionListener(new OpenWorkweekDialogAction(me));
          row.add(button);
        }
        box.add(row);
      }
      box.add(Box.createVerticalStrut(4));
      {
        Box row = new Box(BoxLayout.X_AXIS);
        {
          JButton button = new JButton(res.getString("fl.inspector.pm.edit.resources"));
          button.setFont(labelFont);
          button.addActionListener(new OpenResourceListAction(me));
          row.add(button);
        }
        row.add(Box.createHorizontalGlue());
        {
          JButton button = new JButton(res.getString("fl.inspector.pm.edit.calendars"));
          button.setFont(labelFont);
          button.addActionListener(new OpenCalendarEditorAction(me));
          row.add(button);
        }
        box.add(row);
      }
      box.add(Box.createVerticalStrut(4));
      { // erase button
        Box row = new Box(BoxLayout.X_AXIS);
        row.add(Box.createHorizontalGlue());
        JButton button = new JButton(res.getString("fl.inspector.pm.erase.all"));
        button.setFont(labelFont);
        button.addActionListener(new EraseProjectConfirmAction(me));
        button.setEnabled(true);
        row.add(button);
        row.add(Box.createHorizontalGlue());
        box.add(row);
      }
      box.add(Box.createVerticalStrut(4));
      {
        // One handler serves both "PROJECT_MANAGEMENT_CHANGED" and "DID_LAYOUT".
        ProjectRefreshHandler refreshHandler = new ProjectRefreshHandler(me);
        ObserverRegistry.registerObserver(listeners, "PROJECT_MANAGEMENT_CHANGED", refreshHandler);
        ObserverRegistry.registerObserver(listeners, "DID_LAYOUT", refreshHandler);
      }
      // Kept in a field so updatePmTab can remove and re-add this tab when project management is
      // hidden or shown.
      pmPanel = UiUtils.wrapInBorderPanel(box, BorderLayout.NORTH);
      tabPane.addTab(res.getString("fl.inspector.pm.tab"), res.loadIcon("DocumentPM-16.png"),
          pmPanel, res.getString("fl.inspector.pm.tip"));
    }
    tabPane.addChangeListener(new InspectorTabChangeListener(me));
    tabs = tabPane;
    add(tabs, BorderLayout.CENTER);
    // Caches the project's document before the first notification, which runs only after every
    // handler above is in listeners.
    document = ((InspectorContainer2) container).getProject().getFLDocument();
    ObserverRegistry.notifyObservers(listeners, document);
    DocumentChangeListener documentChangeListener = new DocumentChangeListener(this);
    // Selected-document changes from the project reach DocumentChangeListener, which queues
    // DocumentChangeTask on the event thread to swap document.
    NotificationCenter.getDefault().addObserver(documentChangeListener, "selectedDocumentChanged", ((InspectorContainer2) container).getProject(), true);
    String name = res.getString("fl.inspector.document.title");
    // tabNames[0] is "info", giving the key "fl.inspector.info.tip", whose text fills the title's
    // format pattern.
    String tipName = res.getString("fl.inspector." + tabNames[0] + ".tip");
    setInspectorTitle(String.format(name, tipName));
    container.addInspector(this);
  }

  /**
   * Gives the listeners and the last document to notifyObserversQuietly, the same call
   * DocumentChangeTask makes for a replaced document.
   */
  @Override
  public final void finalize() {
    ObserverRegistry.notifyObserversQuietly(listeners, document);
  }

  /**
   * Pulls all three tabs from the project's current document; each step returns at once while the
   * container suspends updates.
   */
  public final void refresh() {
    updateInfoFields();
    updateHeaderFooterFields();
    updatePmTab();
  }

  final void updateInfoFields() {
    if(container.isUpdateSuspended()) return;
    // Reads the project's document afresh rather than the cached document field.
    FLDocument document = ((InspectorContainer2) container).getProject().getFLDocument();
    {
      String s = document.getAuthor();
      authorField.setText(s);
    }
    {
      String s = document.getTitle();
      titleField.setText(s);
    }
    {
      String s = document.getKeywords();
      keywordsField.setText(s);
    }
    {
      String s = document.getComments();
      commentsField.setText(s);
    }
  }

  final void updateHeaderFooterFields() {
    if(container.isUpdateSuspended()) return;
    FLDocument document = ((InspectorContainer2) container).getProject().getFLDocument();
    {
      // Needs at least three header and three footer strings; entry i goes to the field at index
      // i, left, middle and right.
      String[] s = document.getHeaders();
      headerFields[0].setText(s[0]);
      headerFields[1].setText(s[1]);
      headerFields[2].setText(s[2]);
    }
    {
      String[] s = document.getFooters();
      footerFields[0].setText(s[0]);
      footerFields[1].setText(s[1]);
      footerFields[2].setText(s[2]);
    }
  }

  /**
   * Builds a labeled text field with an insert button on its east edge, stores the field at
   * fields[index] and returns the panel.
   */
  private JPanel createFieldRow(JTextField[] fields, int index, String locKey,
      boolean forFooter) {
    DocumentInspector me = this;
    JTextField field;
    {
      field = new JTextField();
      field.addFocusListener(new FieldFocusListener(me, index, forFooter));
      JPanel panel = createLabeledPanel(field,
          res.getString(locKey));
      SearchFieldButton button;
      // The button keeps a reference to this field, which the insert listeners reach through the
      // menu's invoker.
      button = new SearchFieldButton(me, res.getString("fl.insert"), field);
      button.addActionListener(new ComponentSelectionListener(me));
      field.setEnabled(true);
      panel.add(button, BorderLayout.EAST);
      fields[index] = field;
      return panel;
    }
  }

  /**
   * Puts the token's text in place of the selection of the field whose button opened the insert
   * menu, and gives that field the focus.
   */
  final void insertToken(DocumentInspector inspector, Component invoker, String tokenKey) {
    JTextField field = ((SearchFieldButton) invoker).field;
    field.replaceSelection(res.getString(tokenKey));
    field.requestFocusInWindow();
  }

  /**
   * Builds the menu of six token items only once; later calls just point it at src and its screen
   * location, then show it later on the event queue through PopupShowRunnable.
   */
  public final void showInsertMenu(SearchFieldButton src) {
    DocumentInspector me = this;
    if(insertMenu == null) {
      me.insertMenu = new AntialiasedPopupMenu();
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.document.name"), true);
        item.addActionListener(new InsertDocumentNameListener(me));
        me.insertMenu.add(item);
      }
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.author"), true);
        item.addActionListener(new InsertAuthorListener(me));
        me.insertMenu.add(item);
      }
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.title"), true);
        item.addActionListener(new InsertTitleListener(me));
        me.insertMenu.add(item);
      }
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.page.number"), true);
        item.addActionListener(new InsertPageNumberListener(me));
        me.insertMenu.add(item);
      }
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.page.of"), true);
        item.addActionListener(new InsertPageOfListener(me));
        me.insertMenu.add(item);
      }
      {
        AntialiasedMenuItem item = new AntialiasedMenuItem(
            res.getString("fl.command.insert.date.printed"), true);
        item.addActionListener(new InsertPrintedDateAction(me));
        me.insertMenu.add(item);
      }
    }
    // Each item's listener reads this invoker to find the field to change, so it is reset on every
    // call.
    me.insertMenu.setInvoker(src);
    me.insertMenu.setLocation(src.getLocationOnScreen());
    SwingUtilities.invokeLater(new PopupShowRunnable(me, me.insertMenu));
  }

  /**
   * Builds seven day boxes labeled from keys ending .0 to .6, stores them in workdayBoxes and lets
   * one CheckBoxToggleGuard receive all their actions.
   */
  private JComponent createWorkdayPanel() {
    Box box = new Box(BoxLayout.X_AXIS);
    CheckBoxToggleGuard guard = new CheckBoxToggleGuard(this);
    workdayBoxes = new JCheckBox[7];
    for(int i = 0; i < 7; i++) {
      JCheckBox box2 = new JCheckBox(res.getString("fl.inspector.pm.dayofweek2." + i));
      box2.setVerticalTextPosition(SwingConstants.TOP);
      box2.setHorizontalTextPosition(SwingConstants.CENTER);
      box2.setFont(labelFont);
      box2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      box2.addActionListener(guard);
      box2.setEnabled(true);
      workdayBoxes[i] = box2;
      box.add(box2);
    }
    return box;
  }

  /**
   * Shows or hides the pm tab by the document's project management flag and, when shown, copies
   * its schedule basis, start and end dates and times, workdays and hours into the controls.
   */
  final void updatePmTab() {
    if(container.isUpdateSuspended())
      return;
    Workweek workweek;
    DocumentEditor editor;
    FLDocument document;
    if((document = (editor = ((InspectorContainer2) container).getProject()).getFLDocument()).isProjectManagementVisible()) {
      // A pmPanel with no parent means the tab was removed earlier, so it is appended again and
      // refreshLayout follows.
      if(pmPanel.getParent() == null) {
        tabs.addTab(res.getString("fl.inspector.pm.tab"), res.loadIcon("DocumentPM-16.png"),
            pmPanel, res.getString("fl.inspector.pm.tip"));
        refreshLayout();
      }
      updating = true;
      // With no workweek the limit is the application's default work hours in seconds; it is used
      // only for the end-time test further down.
      int hadsec = (workweek = (Workweek)document.getDefaultWorkweek()) != null ?
          workweek.getHoursPerDayInSeconds()
          : (int) (FLApplication.getInstance().getHelpActions().getDefaultWorkHours() * 3600);
      ScheduleBasis v = document.getScheduleBasis();
      Action action=scheduleBasisButton.getAction();
      // START_DATE shows the action's "Large Icon" with the plain tooltip; any other basis shows
      // "Large On Icon" with the selected tooltip.
      if(v == ScheduleBasis.START_DATE) {
        scheduleBasisButton.setIcon((Icon) action.getValue("Large Icon"));
        action.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.pm.schedulebasis"));
      } else {
        scheduleBasisButton.setIcon((Icon) action.getValue("Large On Icon"));
        action.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.pm.schedulebasis.selToolTip"));
      }
      if((v == ScheduleBasis.START_DATE)) {
        startDateField.setEnabled(true);
        endDateField.setEnabled(false);
      } else {
        startDateField.setEnabled(false);
        endDateField.setEnabled(true);
      }
      FLDate sd = (FLDate) document.getProjectStartDate();
      // A missing start date falls back to a new FLDate, so formatDate always gets a value; the
      // end date below does the same.
      if(sd == null) sd = new FLDate();
      FLTimeInterval st = (FLTimeInterval) document.getProjectStartTime();
      // A zero start time counts as none, so the start button shows blankIcon and gets no tooltip.
      if(st != null && st.totalSeconds() == 0) st = null;
      startDateField.setText(formatDate(sd));
      startExceptionsButton.setIcon((st != null) ? startIcon : blankIcon);
      // Reset is offered only on the side the schedule is based on, and only when that side has a
      // time.
      boolean enb = ((st != null) && (v == ScheduleBasis.START_DATE));
      startExceptionsButton.setEnabled(enb);
      startExceptionsButton.setToolTipText(formatIntervalTip(st, false, enb));
      FLDate fd = (FLDate) document.getProjectEndDate();
      if(fd == null) fd = new FLDate();
      FLTimeInterval ft = (FLTimeInterval) document.getProjectEndTime();
      // End times at or past the day's limit count as none: with 8 default hours the limit is 8 *
      // 3600 = 28800, so an end time of 28800 seconds shows blankIcon.
      if(ft != null && ft.totalSeconds() >= hadsec) ft = null;
      endDateField.setText(formatDate(fd));
      endExceptionsButton.setIcon((ft != null) ? endIcon : blankIcon);
      enb = ((ft != null) && (v == ScheduleBasis.END_DATE));
      endExceptionsButton.setEnabled(enb);
      endExceptionsButton.setToolTipText(formatIntervalTip(ft, true, enb));

      if((workweek = (Workweek) document.getDefaultWorkweek()) == null) {
        // calendar id 1, work days 1-5 as a bit mask
        workweek = new Workweek(1,
            62,
            FLApplication.getInstance().getHelpActions().getDefaultWorkHours(), null, FLRes.INSTANCE.getString("fl.standard"));
      }
      for(int i = 0; i < 7; i++) {
        workdayBoxes[i].setSelected(workweek.isWorkDay(i));
      }
      // Hours per day become a spinner index: 7.5 gives hh = 7, qq = 2 and index 4 * 7 - 4 + 2 =
      // 26, which is " 7:30". Only values from 1 up to below 24 land inside the 92 entries, and
      // parts smaller than a quarter hour are dropped.
      double hpd = workweek.getHoursPerDay();
      int hh = (int) Math.floor(hpd);
      int qq = (int) Math.floor((hpd - hh) * 4);
      hoursSpinner.setValue(hourOptions[4 * hh - 4 + qq]);
      // Saved for applyWorkweek, which writes these events into the workweek it builds.
      events = workweek.getEvents();
      updating = false;
    } else {
      // With project management hidden, the tab is removed only if still attached, and
      // refreshLayout follows.
      if(pmPanel.getParent() != null) {
        tabs.remove(pmPanel);
        refreshLayout();
      }
    }
  }

  /**
   * Stores the workweek that the workday boxes and the hours spinner show through applyWorkweek,
   * keeping the calendar's id, name and events. Refused, storing nothing, when no day is checked.
   */
  static boolean validateEdit(DocumentInspector me) {
    // Raised only for the span of applyWorkweek and set to false afterwards, whatever it held
    // before.
    me.updating = true;
    boolean applied = me.applyWorkweek();
    me.updating = false;
    return applied;
  }

  /**
   * fld must not be null, which updatePmTab ensures by falling back to a new FLDate.
   */
  private static String formatDate(FLDate fld) {
  	return dateFormat.format(fld.date());
  }

  /**
   * Returns null for a missing interval, so setToolTipText removes the tooltip. Exactly 3600
   * seconds uses the one-hour key; other values become hours truncated to two decimals, so 5400
   * gives 1.5 and 4000 gives 1.11. showReset appends the reset hint.
   */
  private static String formatIntervalTip(FLTimeInterval fti, boolean finish,
      boolean showReset) {
    if(fti == null) return null;
    double df = 3600;
    StringBuffer buf = new StringBuffer();
    if(fti.totalSeconds() == 3600) {
      buf.append(res.getString(finish ? "fl.inspector.pm.finish.hour.tip" :
          "fl.inspector.pm.start.hour.tip"));
    }
    else {
      double d = fti.totalSeconds();
      d /= df;
      d = Math.floor(d * 100) / 100;
      buf.append(MessageFormat.format(res.getString(finish ?
          "fl.inspector.pm.finish.hours.tip.0" :
          "fl.inspector.pm.start.hours.tip.0"), new Object[]{Double.valueOf
          (d)}));
    }
    if(showReset) buf.append(" ").append(res.getString("fl.inspector.pm.reset.tip"));
    return buf.toString();
  }

  /**
   * Puts the label text, led by two spaces, above the field and sets both to labelFont; the east
   * edge stays free for the buttons that callers add there.
   */
  private static JPanel createLabeledPanel(JComponent field, String text) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(field, BorderLayout.CENTER);
    JLabel label = new JLabel("  " + text);
    label.setFont(labelFont);
    field.setFont(labelFont);
    panel.add(label, BorderLayout.NORTH);
    return panel;
  }

  // Stores the work days and hours per day chosen in the pm tab; false if no day is selected.
  final boolean applyWorkweek() {
    // Box i sets bit i, so boxes 1 to 5 give 2 + 4 + 8 + 16 + 32 = 62; with no box checked, false
    // is returned before anything is stored.
    int days = 0;
    for(int i = 0; i < 7; i++) {
      if(workdayBoxes[i].isSelected()) {
        days |= 1 << i;
      }
    }
    if(days == 0) return false;
    FLDocument document = ((InspectorContainer2) container).getProject().getFLDocument();
    // Finds the spinner string by its position: " 7:30" is entry 26, giving 26 * 0.25 + 1.0 = 7.5
    // hours. A value matching no entry stores nothing, yet true is still returned.
    Object value = hoursSpinner.getValue();
    for(int i = 0; i < hourOptions.length; i++) {
      if(hourOptions[i].equals(value)) {
        double hours = i * 0.25 + 1.0;
        Workweek workweek = (Workweek) document.getDefaultWorkweek();
        // The calendar ID and name come from the existing workweek, or from the same fallback
        // updatePmTab displays when the document holds none.
        if(workweek == null) {
          workweek = new Workweek(1, days, hours, null, FLRes.INSTANCE.getString("fl.standard"));
        }
        // A new Workweek replaces the document's default on each call, carrying the events saved
        // by the last updatePmTab.
        document.setDefaultWorkweek(new Workweek(workweek.getCalendarID(), days, hours, events, workweek.getName()));
        break;
      }
    }
    return true;
  }
}
