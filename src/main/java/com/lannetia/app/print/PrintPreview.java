/*
 * A modal print dialog that shows a scaled preview of one page, lets the user edit paper size,
 * orientation, margins, header and footer texts and two print options, and then prints. The
 * constructor builds the preview area, three tabs and a button bar, and hands itself to a set of
 * listener objects that change the package-private fields and call back into the helpers here.
 * backupSettings copies the document's format into originalSettings with the widget values
 * applied, and the page count and preview are always computed from that copy. print() blocks while
 * the dialog is open, and when confirmed is set it writes the settings to the document and runs
 * the PrinterJob.
 */
package com.lannetia.app.print;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.NumberDocumentFilter;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/** Print preview dialog with a page preview and Settings, Header/Footer and Advanced tabs. */

public class PrintPreview extends JDialog {
  /**
   * Six header/footer fields: indices 0 to 2 are header left, middle and right, and 3 to 5 are the
   * same positions in the footer.
   */
  final static int NUM_FIELDS = 6;
  private final static Dimension PREVIEW_SIZE = new Dimension(560, 250);

  /**
   * Length in pixels of the longer side of the preview image; the shorter side is scaled to keep
   * the page's aspect ratio.
   */
  private final static int PREVIEW_SIZE_PIXELS = 196;
  private final static int MARGIN_FIELD_WIDTH = 6;

  // Margin indices: 0 = left, 1 = right, 2 = top, 3 = bottom
  static final int LANDSCAPE_ORDER[] = { 2, 3, 1, 0 };
  /**
   * PORTRAIT_ORDER and LANDSCAPE_ORDER are inverse permutations: applying one and then the other
   * puts each margin text back in its own field.
   */
  static final int PORTRAIT_ORDER[] = { 3, 2, 0, 1 };
  static final int IDENTITY_ORDER[] = { 0, 1, 2, 3 };

  /**
   * Each control below is created once in the constructor; the listeners read and update the
   * package-private ones.
   */
  private JButton printButton, applyButton, cancelButton;
  private JLabel previewLabel;
  JSpinner pageSpinner;
  JLabel pageCountLabel;
  JTextField pagesWideField, pagesHighField;
  private PageLayoutFocusListener pageCountListener = new PageLayoutFocusListener(this);
  JTextField[] headerFooterFields = new JTextField[NUM_FIELDS];
  private JRadioButton portraitButton, landscapeButton;
  JTextField paperWidthField, paperHeightField;
  JComboBox paperUnitsCombo;
  /**
   * Whether the paper width and height fields show millimetres (true) or inches (false).
   */
  boolean paperMetric;
  JComboBox paperSizeCombo;
  CustomSizeWatcher sizeChangeListener = new CustomSizeWatcher(this);
  /**
   * Margin text fields in left, right, top, bottom order, always shown in the units given by
   * marginMetric.
   */
  JTextField[] marginFields = new JTextField[4];
  private JComboBox marginUnitsCombo;
  boolean marginMetric;
  private NumberDocumentFilter numberFilter = new NumberDocumentFilter(true, true),
              textFilter = new NumberDocumentFilter(false, true);
  private PaperSizeFocusListener fieldFocusListener = new PaperSizeFocusListener(this);
  JCheckBox selectionHaloCheckBox, saveInkCheckBox;
  // --- Variables
  boolean confirmed;
  /**
   * insertTarget is the headerFooterFields index that the next insert-menu choice writes into;
   * pagesAcross and pagesDown are set from the layout by refreshPageCount.
   */
  int insertTarget, pagesAcross = 1, pagesDown = 1;
  /**
   * Margins in points, indexed as in the comment above LANDSCAPE_ORDER; applyPaperSettings turns
   * them into the imageable area.
   */
  double[] marginValues = new double[4];
  /**
   * Paper width and height in points, read from the starting format.
   */
  double paperWidth, paperHeight;
  private Font previewFont = new Font("SansSerif", Font.PLAIN, 11);
  private FLDocumentController documentContext;
  PageLayout printer;
  PrinterJob printerJob;
  private PaperFormat format;
  /**
   * Holds a PageFormat orientation constant; it is applied to the format in applyPaperSettings.
   */
  int orientation = 1;
  /**
   * Working copy of the format with the dialog's values applied; the preview and the page count
   * read only this copy, never format directly.
   */
  PaperFormat originalSettings;
  private JPopupMenu insertMenu;
  static PaperSize[] paperSizes;

  /**
   * Builds the whole dialog from the starting format and ends by backing up the settings, counting
   * pages and scheduling the first preview, in that order, because the last two steps read
   * originalSettings.
   */
  private PrintPreview(FLDocumentController context, PageLayout printer, PrinterJob job, PaperFormat format) {
    // The dialog is modal, so setVisible(true) in print() does not return until the dialog is
    // closed.
    super(((DocumentEditor)context.getEditor()).getFrame(), true);
    documentContext = context;
    this.printer = printer;
    this.format = format;
    printerJob = job;
    orientation = this.format.pageFormat.getOrientation();
    PaperSize paperSize = PaperSize.findBySpec(this.format);
    // Units come from the matching predefined paper size if there is one, otherwise from the
    // format's own flag; margins start in the same units.
    paperMetric = (paperSize != null) ? paperSize.isMetric() : this.format.metric;
    marginMetric = paperMetric;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(8, 8));
    MiscUtils.setUniformPadding((JComponent)getContentPane(), 16);
    Box bb = new Box(BoxLayout.Y_AXIS);
    // --- Page Preview section
    Box previewBox = new Box(BoxLayout.X_AXIS);
    previewBox.add(Box.createHorizontalStrut(40));
    JPanel previewPanel = new JPanel(new BorderLayout());
    previewLabel = new PreviewPanel(this, PREVIEW_SIZE_PIXELS, PREVIEW_SIZE_PIXELS);
    MiscUtils.setBlackBorder(previewLabel);
    previewPanel.add(previewLabel, BorderLayout.NORTH);
    previewPanel.add(Box.createVerticalStrut(6), BorderLayout.CENTER);
    Box spinnerBox = new Box(BoxLayout.X_AXIS);
    spinnerBox.add(Box.createHorizontalStrut(50));
    spinnerBox.add(new JLabel("Page "));
    // Starts at value 1 with range 1 to 1; refreshPageCount raises the maximum once the page count
    // is known.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 1, 1);
    pageSpinner = new JSpinner(model);
    PageSpinnerListener pageSpinnerListener = new PageSpinnerListener(this);
    pageSpinner.addChangeListener(pageSpinnerListener);
    spinnerBox.add(pageSpinner);
    pageCountLabel = new JLabel(" " + String.format(strings.getString("fl.of.pages"), 1) + " ");
    spinnerBox.add(pageCountLabel);
    spinnerBox.add(Box.createHorizontalStrut(50));
    previewPanel.add(spinnerBox, BorderLayout.SOUTH);
    previewBox.add(previewPanel);
    previewBox.add(Box.createHorizontalStrut(30));
    JPanel fitPanel = new JPanel(new BorderLayout());
    pagesWideField = createNumberField(strings.getString("fl.number.pages.wide") + " ");
    // createNumberField returns the text field, but its labelled panel is the field's parent, so
    // the parent is what gets laid out.
    fitPanel.add(pagesWideField.getParent(), BorderLayout.NORTH);
    pagesHighField = createNumberField(strings.getString("fl.number.pages.high") + " ");
    fitPanel.add(pagesHighField.getParent(), BorderLayout.CENTER);
    JPanel scaleBox = new JPanel(new BorderLayout());
    JButton scaleButton = new JButton(strings.getString("fl.scale.to.fit"));
    scaleButton.addActionListener(new ScaleToFitListener(this));
    scaleBox.add(scaleButton, BorderLayout.WEST);
    JButton resetButton = new JButton(strings.getString("fl.reset"));
    resetButton.addActionListener(new ResetMarginsListener(this));
    scaleBox.add(resetButton, BorderLayout.EAST);
    fitPanel.add(scaleBox, BorderLayout.SOUTH);
    previewBox.add(UiUtils.wrapInBorderPanel(fitPanel, BorderLayout.NORTH));
    previewBox.add(Box.createHorizontalStrut(40));
    MiscUtils.setTitle(previewBox, strings.getString("fl.preview"));
    UiUtils.addCentered(bb, previewBox);
    // --- Printer Settings tab
    JTabbedPane tabs = new JTabbedPane();
    // - Printer configuration
    String titleRes = strings.getString("fl.settings");
    JPanel settingsPanel = new JPanel(new BorderLayout());
    Box settingsBox = new Box(BoxLayout.Y_AXIS);
    Box settingsRow = new Box(BoxLayout.X_AXIS);
    JLabel prompt = new JLabel(strings.getString("fl.size.colon"));
    settingsRow.add(prompt);
    // - Paper size selection and display
    paperSizeCombo = new JComboBox(PaperSize.getValues());
    PaperSizeSelectListener comboListener = new PaperSizeSelectListener(this);
    // The starting size is selected before the listener is added, so this selection does not fire
    // the listener.
    paperSizeCombo.setSelectedItem(PaperSize.findBySpec(format));
    paperSizeCombo.addActionListener(comboListener);
    settingsRow.add(paperSizeCombo);
    settingsBox.add(settingsRow);
    // - Paper width
    Box widthRow = new Box(BoxLayout.X_AXIS);
    Paper paper = format.pageFormat.getPaper();
    paperWidth = paper.getWidth();
    // The field shows the width in the chosen units, for example 612 points as 8.5 inches.
    double w = fromPoints(paperWidth, paperMetric);
    paperWidthField = new JTextField(Double.toString(w), 6);
    Document doc = paperWidthField.getDocument();
    doc.addDocumentListener(sizeChangeListener);
    AbstractDocument a = (AbstractDocument)doc;
    a.setDocumentFilter(numberFilter);
    paperWidthField.addFocusListener(fieldFocusListener);
    // - Paper height
    paperHeight = paper.getHeight();
    double h = fromPoints(paperHeight, paperMetric);
    paperHeightField = new JTextField(Double.toString(h), 6);
    doc = paperHeightField.getDocument();
    doc.addDocumentListener(sizeChangeListener);
    a = (AbstractDocument)doc;
    a.setDocumentFilter(numberFilter);
    paperHeightField.addFocusListener(fieldFocusListener);
    paperUnitsCombo = new JComboBox(new String[] {
                 strings.getString("fl.units.inches"), strings.getString("fl.units.mm") });
    OrientationListener olisten = new OrientationListener(this);
    // The unit index is set before the listener is attached, so setting it does not trigger the
    // listener.
    paperUnitsCombo.setSelectedIndex(paperMetric ? 1 : 0);
    paperUnitsCombo.addActionListener(olisten);
    widthRow.add(Box.createHorizontalStrut(60));
    prompt = new JLabel(strings.getString("fl.width.colon"));
    widthRow.add(prompt);
    widthRow.add(paperWidthField);
    widthRow.add(Box.createHorizontalStrut(4));
    prompt = new JLabel(strings.getString("fl.height.colon"));
    widthRow.add(prompt);
    widthRow.add(paperHeightField);
    widthRow.add(Box.createHorizontalStrut(4));
    widthRow.add(paperUnitsCombo);
    widthRow.add(Box.createHorizontalStrut(60));
    settingsBox.add(widthRow);
    MiscUtils.setTitle(settingsBox, strings.getString("fl.paper"));
    settingsPanel.add(settingsBox, BorderLayout.NORTH);
    // - Orientation
    Box orientBox = new Box(BoxLayout.Y_AXIS);
    ButtonGroup choices = new ButtonGroup();
    portraitButton = new JRadioButton(strings.getString("fl.portrait"));
    // Only the button matching the current orientation starts selected; the ButtonGroup keeps at
    // most one selected.
    if (orientation == PageFormat.PORTRAIT) {
      portraitButton.setSelected(true);
    }
    ActionListener listener = new PortraitListener(this);
    portraitButton.addActionListener(listener);
    choices.add(portraitButton);
    orientBox.add(portraitButton);
    landscapeButton = new JRadioButton(strings.getString("fl.landscape"));
    if (orientation == PageFormat.LANDSCAPE) {
      landscapeButton.setSelected(true);
    }
    listener = new LandscapeListener(this);
    landscapeButton.addActionListener(listener);
    choices.add(landscapeButton);
    orientBox.add(landscapeButton);
    MiscUtils.setTitle(orientBox, strings.getString("fl.orientation"));
    settingsPanel.add(orientBox, BorderLayout.CENTER);
    tabs.addTab(titleRes, null, UiUtils.wrapInBorderPanel(settingsPanel, BorderLayout.NORTH), strings.getString("fl.settings.tip"));
    // - Header/Footer panel
    String tabTitle = strings.getString("fl.header.footer");
    Box hfBox = new Box(BoxLayout.Y_AXIS);
    Box hfRow = new Box(BoxLayout.X_AXIS);
    // getHeaders and getFooters must each return at least three entries.
    String[] headers = ((FLDocument)documentContext.getDocument()).getHeaders();
    // Field ids 0, 1 and 2 go into headerFooterFields in that order, which is the order
    // applySettings and updateHeaderFooterStrings read them in.
    hfRow.add(createHeaderFooterRow(0, "left", headers[0]));
    hfRow.add(Box.createHorizontalStrut(4));
    hfRow.add(createHeaderFooterRow(1, "middle", headers[1]));
    hfRow.add(Box.createHorizontalStrut(4));
    hfRow.add(createHeaderFooterRow(2, "right", headers[2]));
    MiscUtils.setTitle(hfRow, strings.getString("fl.header"));
    hfBox.add(hfRow);
    // - Footer row
    hfRow = new Box(BoxLayout.X_AXIS);
    String[] footers = ((FLDocument)documentContext.getDocument()).getFooters();
    hfRow.add(createHeaderFooterRow(3, "left", footers[0]));
    hfRow.add(Box.createHorizontalStrut(4));
    hfRow.add(createHeaderFooterRow(4, "middle", footers[1]));
    hfRow.add(Box.createHorizontalStrut(4));
    hfRow.add(createHeaderFooterRow(5, "right", footers[2]));
    MiscUtils.setTitle(hfRow, strings.getString("fl.footer"));
    hfBox.add(hfRow);
    JButton clearButton = new JButton(strings.getString("fl.clear.all"));
    clearButton.addActionListener(new ClearAllListener(this));
    hfBox.add(UiUtils.wrapInBorderPanel(clearButton, BorderLayout.EAST));
    tabs.addTab(tabTitle, null, UiUtils.wrapInBorderPanel(hfBox, BorderLayout.NORTH), strings.getString("fl.header.footer.tip"));
    JPanel advancedPanel = new JPanel(new BorderLayout());
    titleRes = strings.getString("fl.advanced");
    Box marginsBox = new Box(BoxLayout.X_AXIS);
    paper = format.pageFormat.getPaper();
    double pWidth = paper.getWidth();
    double pHeight = paper.getHeight();
    double iWidth = paper.getImageableWidth();
    double iHeight = paper.getImageableHeight();
    // The right and bottom margins are whatever the imageable area leaves over. For example, a
    // 612-point-wide sheet with imageable x 72 and width 468 gives a right margin of 612 - 468 -
    // 72 = 72.
    marginValues[0] = roundTwoPlaces(paper.getImageableX());
    marginValues[2] = roundTwoPlaces(paper.getImageableY());
    marginValues[1] = roundTwoPlaces(pWidth - iWidth - marginValues[0]);
    marginValues[3] = roundTwoPlaces(pHeight - iHeight - marginValues[2]);
    // For landscape the fields take their values through PORTRAIT_ORDER, so the left field shows
    // marginValues[3], right shows [2], top shows [0] and bottom shows [1]. Otherwise each field
    // shows its own index.
    int order[] = (orientation == PageFormat.LANDSCAPE)
                 ? PORTRAIT_ORDER : IDENTITY_ORDER;
    marginsBox.add(createMarginRow(0, "left", marginValues[order[0]]));
    marginsBox.add(Box.createHorizontalStrut(3));
    marginsBox.add(createMarginRow(1, "right", marginValues[order[1]]));
    marginsBox.add(Box.createHorizontalStrut(3));
    marginsBox.add(createMarginRow(2, "top", marginValues[order[2]]));
    marginsBox.add(Box.createHorizontalStrut(3));
    marginsBox.add(createMarginRow(3, "bottom", marginValues[order[3]]));
    marginsBox.add(Box.createHorizontalStrut(3));
    // - Units selector
    marginUnitsCombo = new JComboBox(
                 new String[] { strings.getString("fl.units.inches"), strings.getString("fl.units.mm") });
    MarginUnitsListener mlisten = new MarginUnitsListener(this);
    // Set before the listener is attached, as with the paper units combo.
    marginUnitsCombo.setSelectedIndex(marginMetric ? 1 : 0);
    marginUnitsCombo.addActionListener(mlisten);
    marginsBox.add(marginUnitsCombo);
    MiscUtils.setTitle(marginsBox, strings.getString("fl.margins"));
    advancedPanel.add(marginsBox, BorderLayout.NORTH);
    // - Other options
    Box optionsBox = new Box(BoxLayout.Y_AXIS);
    selectionHaloCheckBox = new JCheckBox(strings.getString("fl.export.draw.selection.halo"),
                 ((FLDocument)documentContext.getDocument()).isPrintShowSelectionHalo());
    selectionHaloCheckBox.addActionListener(new SelectionHaloListener(this));
    optionsBox.add(selectionHaloCheckBox);
    saveInkCheckBox = new JCheckBox(strings.getString("fl.save.ink"),
                 ((FLDocument)documentContext.getDocument()).isPrintSaveInk());
    saveInkCheckBox.addActionListener(new SaveInkListener(this));
    optionsBox.add(saveInkCheckBox);
    MiscUtils.setTitle(optionsBox, strings.getString("fl.other.options"));
    advancedPanel.add(optionsBox, BorderLayout.CENTER);
    tabs.addTab(titleRes, null, UiUtils.wrapInBorderPanel(advancedPanel, BorderLayout.NORTH), strings.getString("fl.advanced.tip"));
    // The fixed preferred size gives every tab the same outer size.
    tabs.setPreferredSize(PREVIEW_SIZE);
    UiUtils.addCentered(bb, tabs);
    // --- Button Bar
    Box buttonBox = new Box(BoxLayout.X_AXIS);
    printButton = new JButton(strings.getString("fl.print"));
    ActionListener printListener = new PrintListener(this);
    printButton.addActionListener(printListener);
    applyButton = new JButton(strings.getString("fl.apply"));
    ActionListener applyListener = new ApplyListener(this);
    applyButton.addActionListener(applyListener);
    cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
    ActionListener cancelListener = new CancelListener(this);
    cancelButton.addActionListener(cancelListener);
    JButton saveButton = new JButton(strings.getString("fl.save.as.defaults"));
    saveButton.addActionListener(new SavePreferencesListener(this));
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(saveButton);
    buttonBox.add(Box.createHorizontalStrut(20));
    buttonBox.add(cancelButton);
    buttonBox.add(Box.createHorizontalStrut(10));
    buttonBox.add(applyButton);
    buttonBox.add(Box.createHorizontalStrut(10));
    buttonBox.add(printButton);
    MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
    UiUtils.addCentered(bb, buttonBox);
    setTitle(strings.getString("fl.print"));
    add(bb, BorderLayout.CENTER);
    JRootPane r = getRootPane();
    // Pressing Enter in the dialog activates Print.
    r.setDefaultButton(printButton);
    AppRes.applyTo(this);
    pack();
    UiUtils.centerOnScreen(this);
    // backupSettings must run before refreshPageCount and the preview, which both read
    // originalSettings.pageFormat.
    backupSettings();
    refreshPageCount(true);
    repaintLater();
  }

  /**
   * The only way to obtain the dialog; the constructor is private.
   */
  public static PrintPreview create(FLDocumentController c, PageLayout p, PrinterJob j, PaperFormat f) {
    return new PrintPreview(c, p, j, f);
  }

  // --- Applies the dialog settings to the document.
  final void applySettings() {
    // The header and footer texts go to the document first; the paper settings are then rebuilt
    // from the backed-up copy, not from the format passed in.
    FLDocument d = (FLDocument)documentContext.getDocument();
    d.setHeadersAndFooters(
      new String[] {
        getHeaderFooterText(0), getHeaderFooterText(1), getHeaderFooterText(2) },
      new String[] {
        getHeaderFooterText(3), getHeaderFooterText(4), getHeaderFooterText(5) },
      true);
    try {
      // If cloning fails, format stays as it is and the dialog's values are applied to it
      // directly.
      format = (PaperFormat)originalSettings.clone();
    } catch (CloneNotSupportedException e) {
      // keep the current format
    }
    // This overwrites the paper, orientation, paper name and metric flag on format with the
    // dialog's current values.
    applyPaperSettings(format);
    d.setPrintPrefs(format);
    d.setPrintShowSelectionHalo(selectionHaloCheckBox.isSelected());
    d.setPrintSaveInk(saveInkCheckBox.isSelected());
  }

  public final boolean print() {
    // Blocks until the modal dialog closes; a listener sets confirmed on the way out.
    setVisible(true);
    if (confirmed) {
      applySettings();
      try {
        // The preview-page setting is changed only while printing and is restored by reset in the
        // finally block.
        printer.setPreviewPage(-2);
        printerJob.setPrintable(printer, format.pageFormat);
        // printDialog returns false when the user cancels the system dialog, and then nothing is
        // printed.
        if (printerJob.printDialog()) {
          printerJob.print();
        }
      } catch (Exception e) {
      } finally {
        printer.reset();
      }
    }
    // Reports whether the user confirmed in this dialog, whether or not the system dialog later
    // printed anything.
    return confirmed;
  }

  public final String getHeaderFooterText(int id) {
    // id must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
    return headerFooterFields[id].getText();
  }

  /* ---------  Lower-Level Support Methods --------- */

  private JTextField createNumberField(String tag) {
    // The label and field share a panel; callers reach the panel through the returned field's
    // getParent().
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(tag), BorderLayout.WEST);
    // Starts at "1"; refreshPageCount replaces it with the computed page count.
    JTextField field = new JTextField("1");
    field.setColumns(3);
    field.addFocusListener(pageCountListener);
    AbstractDocument document = (AbstractDocument)field.getDocument();
    document.setDocumentFilter(textFilter);
    panel.add(field, BorderLayout.EAST);
    return field;
  }

  private JComponent createHeaderFooterRow(int id, String title, String value) {
    // The label key is built as "fl." plus the position name, such as "fl.left".
    JPanel p = new JPanel(new BorderLayout());
    JLabel l1 = new JLabel(strings.getString("fl." + title));
    l1.setFont(previewFont);
    p.add(l1, BorderLayout.WEST);
    // The button carries its field id, which showInsertMenu copies into insertTarget.
    JButton btn = new InsertButton(this, strings.getString("fl.insert"), id);
    btn.addActionListener(new InsertButtonListener(this));
    btn.setFont(previewFont);
    p.add(btn, BorderLayout.EAST);
    JTextField field = new JTextField(value, 12);
    field.addFocusListener(new HeaderFieldFocusListener(this));
    p.add(field, BorderLayout.SOUTH);
    // Registering the field under its id is what lets getHeaderFooterText and insertField find it
    // later.
    headerFooterFields[id] = field;
    return p;
  }

  public final void showInsertMenu(InsertButton b) {
    // --- Create the menu if it doesn't exist already
    if (insertMenu == null) {
      insertMenu = new AntialiasedPopupMenu();
      AntialiasedMenuItem item = new AntialiasedMenuItem(
                   strings.getString("fl.command.insert.document.name"), true);
      item.addActionListener(new InsertDocumentNameListener(this));
      insertMenu.add(item);
      item = new AntialiasedMenuItem(strings.getString("fl.command.insert.author"), true);
      item.addActionListener(new InsertAuthorListener(this));
      insertMenu.add(item);
      item = new AntialiasedMenuItem(strings.getString("fl.command.insert.title"), true);
      item.addActionListener(new InsertTitleListener(this));
      insertMenu.add(item);
      item = new AntialiasedMenuItem(strings.getString("fl.command.insert.page.number"), true);
      item.addActionListener(new InsertPageNumberListener(this));
      insertMenu.add(item);
      item = new AntialiasedMenuItem(strings.getString("fl.command.insert.page.of"), true);
      item.addActionListener(new InsertPageOfListener(this));
      insertMenu.add(item);
      item = new AntialiasedMenuItem(
                   strings.getString("fl.command.insert.date.printed"), true);
      item.addActionListener(new InsertDateListener(this));
      insertMenu.add(item);
    }
    // --- Provide info for menu actions
    insertTarget = b.index;
    // Setting the invoker and location to the pressed button places the popup at that button.
    insertMenu.setInvoker(b);
    insertMenu.setLocation(b.getLocationOnScreen());
    // --- Now show the menu, but only after the button
    //     click is fully processed.
    SwingUtilities.invokeLater(new ShowInsertMenuTask(this, insertMenu));
  }

  /**
   * value is in points and is shown in the margin units, for example 72 points as 1.0 inch or 25.4
   * mm.
   */
  private JComponent createMarginRow(int id, String title, double value) {
    Box b = new Box(BoxLayout.X_AXIS);
    JLabel prompt = new JLabel(strings.getString("fl." + title + ".colon"));
    b.add(prompt);
    double m = fromPoints(value, marginMetric);
    JTextField field = new JTextField(Double.toString(m), MARGIN_FIELD_WIDTH);
    AbstractDocument a = (AbstractDocument)field.getDocument();
    a.setDocumentFilter(numberFilter);
    field.addFocusListener(fieldFocusListener);
    b.add(field);
    // id picks the slot in marginFields, so the four calls must use ids 0 to 3 exactly once each.
    marginFields[id] = field;
    return b;
  }

  /**
   * Rounds half up to two decimals, for example 1.234 becomes 123.4, then 123, then 1.23.
   */
  static double roundTwoPlaces(double d) {
    double m = 100.;
    return Math.round(d*m)/m;
  }

  /**
   * Converts inches or millimetres to points at 72 per inch. For example, 210 mm gives 210 / 25.4
   * * 72 = 595.28 points.
   */
  static double toPoints(double value, boolean metric) {
    if (metric) {
      value = value / 25.4;
    }
    value = value * 72.;
    return roundTwoPlaces(value);
  }

  /**
   * The inverse of toPoints: 612 points is 8.5 inches, and 595.28 points in metric is 210.0 mm.
   */
  static double fromPoints(double value, boolean metric) {
    if (metric) {
      value = value * 25.4;
    }
    value = value / 72.;
    return roundTwoPlaces(value);
  }

  /**
   * Reads inches, rewrites the field in millimetres and returns points. For example, text "1"
   * becomes "25.4" and the method returns 72.0.
   */
  static double readInchesField(JTextField field) {
    double inches = Double.parseDouble(field.getText());
    field.setText(Double.toString(roundTwoPlaces(inches * 25.4)));
    return roundTwoPlaces(inches * 72.);
  }

  /**
   * Reads millimetres, rewrites the field in inches and returns points. For example, "25.4"
   * becomes "1.0" and the method returns 72.0.
   */
  static double readMillimetresField(JTextField field) {
    double mm = Double.parseDouble(field.getText());
    field.setText(Double.toString(roundTwoPlaces(mm / 25.4)));
    return roundTwoPlaces(mm / 25.4 * 72.);
  }

  /**
   * Writes the dialog's paper size, margins and orientation into the given format, replacing its
   * Paper with a new one.
   */
  final void applyPaperSettings(PaperFormat format) {
    Paper paper = new Paper();
    PaperSize size = (PaperSize)paperSizeCombo.getSelectedItem();
    // A custom size is read from the text fields; non-numeric text makes Double.parseDouble throw
    // NumberFormatException, which passes to the caller.
    if (size.isCustom()) {
      double width = Double.parseDouble(paperWidthField.getText());
      double height = Double.parseDouble(paperHeightField.getText());
      width = toPoints(width, paperMetric);
      height = toPoints(height, paperMetric);
      paper.setSize(width, height);
    } else {
      paper.setSize(size.getWidthPoints(), size.getHeightPoints());
    }
    double left = marginValues[0];
    double right = marginValues[1];
    double top = marginValues[2];
    double bottom = marginValues[3];
    // The imageable area is the sheet minus the margins. For example, 612 by 792 points with
    // 72-point margins all round gives a 468 by 648 area at (72, 72).
    paper.setImageableArea(
                 left,
                 top,
                 paper.getWidth() - (left + right),
                 paper.getHeight() - (top + bottom));
    format.pageFormat.setOrientation(orientation);
    format.pageFormat.setPaper(paper);
    format.paperName = size.getLabel();
    format.metric = size.isMetric();
    // --- Mark the settings as modified by the user.
    format.defaulted = false;
  }

  final void backupSettings() {
    try {
      // The clone, not format itself, receives the widget values, so format keeps its starting
      // state until applySettings runs.
      originalSettings = (PaperFormat)format.clone();
      applyPaperSettings(originalSettings);
    } catch (CloneNotSupportedException e) {
      // On failure originalSettings keeps its previous value, which is null the first time, and
      // the later page-count and preview calls then read from it.
      return;
    }
  }

  final void updateHeaderFooterStrings() {
    String t0 = getHeaderFooterText(0),
        t1 = getHeaderFooterText(1),
        t2 = getHeaderFooterText(2);
    // These snapshots are the texts that refreshPageCount and updatePreviewImage pass to the
    // layout.
    headerStrings = new String[] { t0, t1, t2 };
    t0 = getHeaderFooterText(3);
    t1 = getHeaderFooterText(4);
    t2 = getHeaderFooterText(5);
    footerStrings = new String[] { t0, t1, t2 };
  }

  String[] headerStrings, footerStrings;

  /**
   * The layout fills the Dimension with the number of pages across and down for the backed-up page
   * format and the current texts.
   */
  final void refreshPageCount(boolean rebalance) {
    Dimension pages = new Dimension();
    printer.setPreviewPage(-2);
    updateHeaderFooterStrings();
    printer.configure(pages, originalSettings.pageFormat, headerStrings, footerStrings);
    int w = (int)pages.getWidth();
    int h = (int)pages.getHeight();
    pagesAcross = w;
    pagesDown = h;
    printer.reset();
    int count = pagesAcross * pagesDown;
    // Putting the spinner back to 1 before changing the maximum keeps its value inside the new
    // range when the count goes down.
    pageSpinner.setValue(1);
    SpinnerNumberModel model = (SpinnerNumberModel)pageSpinner.getModel();
    model.setMaximum(count);
    // The page count is pagesAcross times pagesDown, for example 2 across and 3 down gives "of 6".
    pageCountLabel.setText(" " + String.format(strings.getString("fl.of.pages"), count));
    pagesWideField.setText(Integer.toString(pagesAcross));
    pagesHighField.setText(Integer.toString(pagesDown));
  }

  final void repaintLater() {
    // The preview is drawn on the event thread after any pending events, so several updates in a
    // row do not each block the caller.
    Runnable r = new RepaintTask(this);
    SwingUtilities.invokeLater(r);
  }

  final void resetMargins() {
    for (int i = 0; i < 4; ++i) {
      // Every margin becomes 72 points, one inch, shown as 1.0 or as 25.4 depending on the margin
      // units.
      marginValues[i] = 72.;
      marginFields[i].setText(Double.toString(fromPoints(72., marginMetric)));
    }
  }

  final void updatePreviewImage() {
    double realWidth, realHeight,
                 realAspect,
                 previewWidth, previewHeight,
                 scale;
    PageFormat pf = originalSettings.pageFormat;
    realWidth = pf.getWidth();
    realHeight = pf.getHeight();
    // realAspect holds the longer page side. For a 612 by 792 page, the image is 196 * 612 / 792 =
    // 151 pixels wide (after truncation) by 196 high, with scale 196 / 792 = 0.247.
    realAspect = Math.max(realWidth, realHeight);
    previewWidth = PREVIEW_SIZE_PIXELS * realWidth / realAspect;
    previewHeight = PREVIEW_SIZE_PIXELS * realHeight / realAspect;
    scale = PREVIEW_SIZE_PIXELS / realAspect;
    final int image_type = BufferedImage.TYPE_4BYTE_ABGR;
    BufferedImage buffer = new BufferedImage((int)previewWidth, (int)previewHeight,
                 image_type);
    Graphics2D g2d = (Graphics2D)buffer.getGraphics();
    g2d.setBackground(Color.white);
    // The white fill is done before scaling, so it covers the buffer in pixel units; later drawing
    // is in points.
    g2d.fill(new Rectangle(0, 0, (int)previewWidth, (int)previewHeight));
    g2d.scale(scale, scale);
    try {
      // The spinner is 1-based and the layout's page index is 0-based.
      int page = ((Integer)pageSpinner.getValue()).intValue() - 1;
      updateHeaderFooterStrings();
      printer.setPreviewPage(-2);
      printer.printPage(g2d, pf, page, headerStrings, footerStrings,
                   selectionHaloCheckBox.isSelected(), saveInkCheckBox.isSelected());
      // An existing icon gets the new image and is repainted; only the first render creates the
      // icon.
      ImageIcon icon = (ImageIcon)previewLabel.getIcon();
      if (icon != null) {
        icon.setImage(buffer);
        previewLabel.repaint();
      } else {
        previewLabel.setIcon(new ImageIcon(buffer));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      printer.reset();
    }
    // Disposed after the try block, so the graphics context is released whether or not rendering
    // failed.
    g2d.dispose();
  }

  void showMarginsReducedWarning() {
    JOptionPane.showMessageDialog(this,
                 FLRes.INSTANCE.getStringOr("fl.warning.margins.reduces",
                 "Warning: Margins were too large for new paper size and have been changed."));
  }

  void showMarginsTooLargeError() {
    JOptionPane.showMessageDialog(this,
                 FLRes.INSTANCE.getStringOr("fl.error.margins.too.large", "Error: Margins too large!"));
  }

  // --- Moves the margin field texts to match the changed orientation.
  void rotateMarginFields() {
    String[] texts = new String[4];
    // Each text at index i moves to field order[i]; in landscape, left goes to top, right to
    // bottom, top to right and bottom to left. Only the field texts move; marginValues are not
    // changed here.
    int[] order = (orientation == PageFormat.LANDSCAPE) ? LANDSCAPE_ORDER : PORTRAIT_ORDER;
    for (int i = 0; i < 4; ++i) {
      texts[i] = marginFields[i].getText();
    }
    for (int i = 0; i < 4; ++i) {
      marginFields[order[i]].setText(texts[i]);
    }
  }

  // --- Inserts the resource text for the key into the targeted header/footer field.
  void insertField(String key) {
    // replaceSelection puts the text at the caret or over the selected text. The page count and
    // preview are redone only when the field was empty before, not when text is added to a field
    // that already had some.
    boolean wasEmpty = headerFooterFields[insertTarget].getText().length() == 0;
    headerFooterFields[insertTarget].replaceSelection(strings.getString(key));
    if (wasEmpty) {
      refreshPageCount(true);
      repaintLater();
    }
  }

  void showPaperTooSmallError() {
    JOptionPane.showMessageDialog(this,
                 FLRes.INSTANCE.getStringOr("fl.error.paper.too.small", "Error: Paper size too small!"));
  }

  /**
   * A static field, so it is set when the class is loaded, before the constructor reads it, even
   * though it is declared last.
   */
  static ResourceBundle strings = FLRes.describeCaller().bundle;

}
