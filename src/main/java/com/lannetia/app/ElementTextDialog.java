/*
 * Builds a modal dialog with three tabs for the document's element fonts. It keeps working fonts
 * and the entity title width in fields, and sends them back in a single call to
 * setElementTextAttributes. Each tab pairs a font panel from createFontPanel with a preview, and
 * every control of a panel forwards its events to that panel's handler object. The dialog fills
 * controls itself through showFont, which fires the same listeners as user input, so the
 * initializing flag must be raised around every such fill.
 */
package com.lannetia.app;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import unnamed.FontList;
import unnamed.FontSpec2;

/**
 * The Element Text Attributes dialog of one document: the fonts of entity titles and entity
 * classes, of group titles and of notes, each with a preview. The handlers of the font panels
 * edit the fields below; Apply hands the changed fonts to the document as one undoable edit.
 */
final class ElementTextDialog extends JDialog
{

// CLASS VARIABLES

static final FLRes resources = FLRes.INSTANCE;

/**
 * These are only the offered sizes; the combo is editable, so typed sizes reach the handler too.
 */
private static final String[] SIZES = {
    "6", "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24", "28", "32", "40", "48",
};

// INSTANCE VARIABLES

final FLDocument document;

/** Entity title font (size 0 is automatic), entity class font, group title font, note font. */
FontSpec2 elementFont;
FontSpec2 groupFont;
FontSpec2 annotationFont;
FontSpec2 defaultAnnotationFont;
/**
 * The entity title width is read once from the document and always passed back on Apply, whether
 * it changed or not.
 */
double elementSize;

/** Raised while the dialog fills its own controls, so the handlers ignore the events. */
boolean initializing;
/** Whether the entity size combo holds the "auto" entry (the title font is shown). */
boolean entityMode;

/**
 * There is one flag per font. Each is set through the update methods or notifyChanged, read by
 * apply to choose between the edited font and null, and cleared after each Apply.
 */
private boolean elementFontChanged;
private boolean groupFontChanged;
private boolean annotationFontChanged;
private boolean defaultAnnotationFontChanged;

ControlGroup elementFontPanel;
ControlGroup groupFontPanel;
ControlGroup annotationFontPanel;
JPanel entityPanel;
JPanel shortPanel;
JPanel annotationPanel;
JRadioButton entityTitleRadio;
JRadioButton entityClassRadio;
/**
 * Starts disabled and is disabled again after every Apply.
 */
JButton applyButton;

// METHODS

ElementTextDialog(Frame frame, FLDocument document) {
    super(frame, resources.getString("fl.elementtext.title"), true);
    this.document = document;
    this.elementFont = document.getEntityTitleFont();
    this.groupFont = document.getEntityClassFont();
    this.annotationFont = document.getGroupTitleFont();
    this.defaultAnnotationFont = document.getDefaultNoteFont();
    this.elementSize = document.getEntityTitleWidth();
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Raised before any control is built, so the handlers ignore the events fired while the panels
    // are filled.
    this.initializing = true;

    JTabbedPane tabs = new JTabbedPane();
    {
        this.elementFontPanel = createFontPanel(new ConfigChangeHandler(this));
        this.entityTitleRadio = new JRadioButton(resources.getString("fl.title"));
        this.entityTitleRadio.addActionListener(new AutoSelectListener(this));
        this.entityClassRadio = new JRadioButton(resources.getString("fl.elementtext.class"));
        this.entityClassRadio.addActionListener(new ManualSelectListener(this));
        Box radios = new Box(BoxLayout.X_AXIS);
        radios.add(this.entityTitleRadio);
        radios.add(this.entityClassRadio);
        this.entityPanel = new LongEntityPreviewPanel(this, (byte) 0);
        tabs.addTab(resources.getString("fl.entity"), createTab(radios, this.elementFontPanel, this.entityPanel));
    }
    {
        this.groupFontPanel = createFontPanel(new PreviewChangeHandler(this));
        this.shortPanel = new ShortTextPreviewPanel(this, (byte) 0);
        tabs.addTab(resources.getString("fl.group"), createTab(null, this.groupFontPanel, this.shortPanel));
    }
    {
        this.annotationFontPanel = createFontPanel(new SettingsChangeListener(this));
        this.annotationPanel = new LongTextPreviewPanel(this, (byte) 0);
        tabs.addTab(resources.getString("fl.elementtext.notes"), createTab(null, this.annotationFontPanel, this.annotationPanel));
    }

    Box buttons = new Box(BoxLayout.X_AXIS);
    {
        this.applyButton = new JButton(resources.getString("fl.apply"));
        this.applyButton.addActionListener(e -> apply());
        // Disabled at first; apply() disables it again after each use.
        this.applyButton.setEnabled(false);
        JButton closeButton = new JButton(AppRes.INSTANCE.getString("app.close"));
        closeButton.addActionListener(new CloseWindowListener(this));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(this.applyButton);
        buttons.add(Box.createHorizontalStrut(8));
        buttons.add(closeButton);
        MiscUtils.setPadding(buttons, 8, 0, 0, 0);
        // Enter presses Close rather than Apply.
        getRootPane().setDefaultButton(closeButton);
    }

    getContentPane().setLayout(new BorderLayout());
    MiscUtils.setUniformPadding((JComponent) getContentPane(), 12);
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    // The entity tab opens on the title font, with the "auto" size entry; this clears the flag.
    new AutoSelectListener(this).actionPerformed(null);
    // Set once more so the handlers ignore the two showFont calls below, which fire the panels'
    // listeners.
    this.initializing = true;
    showFont(this.groupFontPanel, this.annotationFont);
    showFont(this.annotationFontPanel, this.defaultAnnotationFont);
    // Lowered only now, so from here on every control event is treated as user input.
    this.initializing = false;

    // pack sizes the dialog first, so the centering uses its final size.
    pack();
    UiUtils.centerOnScreen(this);
} // ElementTextDialog()


/**
 * Builds the family list, size combo, style list and Reset button of one font, all feeding the
 * given handler.
 */
private ControlGroup createFontPanel(FontSource handler) {
    ControlGroup group = new ControlGroup(this, (byte) 0);
    group.handler = handler;
    group.listHolder = new FontList();
    // 1: family selection changed
    group.listHolder.getList().addListSelectionListener(e -> {
        if (group.handler != null) {
            group.handler.handle(group, 1);
        }
    });
    // The entries are strings, and a typed size also arrives as a string, so the size reaches the
    // handler as text.
    group.valueCombo = new JComboBox(SIZES);
    group.valueCombo.setEditable(true);
    group.valueCombo.addActionListener(new ComboActionListener(this, group));
    // The order is the font style code: plain 0, bold 1, italic 2, bold italic 3.
    group.indexList = new JList(new String[] {
        AppRes.INSTANCE.getString("app.plain"),
        AppRes.INSTANCE.getString("app.bold"),
        AppRes.INSTANCE.getString("app.italic"),
        AppRes.INSTANCE.getString("app.bold.italic"),
    });
    // Single selection, so at most one style is picked at a time.
    group.indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    group.indexList.addListSelectionListener(new ListSelectionHandler(this, group));
    JButton resetButton = new JButton(resources.getString("fl.reset"));
    resetButton.addActionListener(new ResetActionListener(this, group));

    Box column = new Box(BoxLayout.Y_AXIS);
    column.add(group.valueCombo);
    column.add(Box.createVerticalStrut(8));
    column.add(group.indexList);
    column.add(Box.createVerticalStrut(8));
    column.add(resetButton);
    group.panel = new JPanel();
    group.panel.add(group.listHolder);
    group.panel.add(column);
    MiscUtils.setTitle(group.panel, AppRes.INSTANCE.getString("app.font"));
    return group;
} // createFontPanel()


/**
 * Lays a tab out with the optional header on top, the font panel in the middle and the titled
 * preview at the bottom; only the entity tab passes a header, its two radio buttons.
 */
private JPanel createTab(JComponent header, ControlGroup group, JPanel preview) {
    JPanel tab = new JPanel(new BorderLayout());
    if (header != null) {
        tab.add(header, BorderLayout.NORTH);
    }
    tab.add(group.panel, BorderLayout.CENTER);
    JPanel previewHolder = new JPanel(new BorderLayout());
    previewHolder.add(preview, BorderLayout.CENTER);
    MiscUtils.setTitle(previewHolder, resources.getString("fl.preview"));
    tab.add(previewHolder, BorderLayout.SOUTH);
    return tab;
} // createTab()


/**
 * Selects the family, size and style of the font in the controls of the group. Size 0 shows as
 * the "auto" entry.
 */
void showFont(ControlGroup group, FontSpec2 font) {
    // Each setter fires that control's listeners, so callers raise initializing first.
    group.listHolder.getList().setSelectedValue(font.family, true);
    // For example, size 12 selects "12" and size 0 selects the fl.auto text; a size missing from
    // SIZES still shows, since the combo is editable.
    group.valueCombo.setSelectedItem(font.size == 0 ? resources.getString("fl.auto") : Integer.toString(font.size));
    // The style code is used as a list index, so it must stay within 0 to 3 and the order of the
    // style list must not change.
    group.indexList.setSelectedIndex(font.style);
} // showFont()


/**
 * Static form of showFont for code that holds only the dialog; it does not raise initializing.
 */
static void updateFontPanel(ElementTextDialog dialog, ControlGroup group, FontSpec2 font) {
    dialog.showFont(group, font);
}


/** Records whether the note font differs from the document's. */
static void notifyChanged(ElementTextDialog dialog, boolean changed) {
    dialog.defaultAnnotationFontChanged = changed;
}


void updateElementFont(boolean changed) {
    this.elementFontChanged = changed;
}


void updateGroupFont(boolean changed) {
    this.groupFontChanged = changed;
}


void updateAnnotationFont(boolean changed) {
    this.annotationFontChanged = changed;
}


/**
 * Hands the changed fonts to the document as one edit; a null font leaves that font as it is.
 */
private void apply() {
    // Fonts whose flag is clear go as null, but elementSize is always passed, even when nothing
    // changed.
    this.document.setElementTextAttributes(
        this.elementFontChanged ? this.elementFont : null,
        this.groupFontChanged ? this.groupFont : null,
        this.elementSize,
        this.annotationFontChanged ? this.annotationFont : null,
        this.defaultAnnotationFontChanged ? this.defaultAnnotationFont : null);
    // The flags are cleared so a second Apply without new edits passes null for every font.
    updateElementFont(false);
    updateGroupFont(false);
    updateAnnotationFont(false);
    notifyChanged(this, false);
    this.applyButton.setEnabled(false);
} // apply()


} // class ElementTextDialog
