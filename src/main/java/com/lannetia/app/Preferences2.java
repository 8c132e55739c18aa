/*
 * Builds the application's preference pages (general, display and project) from bindings that each
 * tie an FLPreferenceData entry to a Swing control, and exposes typed getters and setters over
 * them. The constructor creates the bindings and lays out the panels only while pages is still
 * null. It wires SpeedToggleListener to swap the speed cards, OrientationComboListener to relabel
 * the bias choices, and ScheduleLabelAncestorListener to keep the update schedule shown, then
 * registers itself. Each setter sets a binding's value and then saves it; each getter casts and
 * unboxes the binding's current value. The orientation and bias bindings are static, so every
 * instance shares them.
 */
package com.lannetia.app;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.ControlBinder;
import com.lorrerel.app.Titled;
import com.lorrerel.graph.GraphRes;
import com.lorrerel.ui.ComboBox;
import com.lorrerel.ui.FormPanel;
import com.lorrerel.ui.PagePanel;
import com.lorrerel.ui.Platform;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

import unnamed.Bias;
import unnamed.CheckBoxBinding;
import unnamed.ChoiceBinding;
import unnamed.ColorScheme;
import unnamed.ComboBinding;
import unnamed.IntegerFieldBinding;
import unnamed.Orientation;
import unnamed.PreferencePage;
import unnamed.PreferenceTab;
import unnamed.PreferencesBase;
import unnamed.ScheduleLabel;
import unnamed.SliderEditor;
import unnamed.SpinnerMode;
import unnamed.TextFieldEditor;
import unnamed.TimeSpinnerBinding;

public final class Preferences2 extends PreferencesBase
  implements Titled
{
  /**
   * Small plain font shared by the orientation and bias combos and by the labels that
   * labeledOption builds for them.
   */
  private static Font labelFont = new Font("Dialog", Font.PLAIN, 11);

  /**
   * Filled once in the constructor in the order general, display, project, and passed in that
   * order to showDialog.
   */
  PreferencePage[] pages;
  /**
   * Built on the first call to getMenuAction and reused after that.
   */
  private Action menuAction;
  private SliderEditor concreteSpeed;
  private SliderEditor adaptiveSpeed;
  private CheckBoxBinding adaptiveAnimation;
  private ChoiceBinding animationStyle;
  private ChoiceBinding edgeColors;
  private ChoiceBinding spinnerDisplay;
  private IntegerFieldBinding undoLevel;
  private CheckBoxBinding makeBackupOnSave;
  private ChoiceBinding openDocumentsInTab;
  private CheckBoxBinding autoUpdateEnabled;
  private CheckBoxBinding useProxyEnabled;
  private TextFieldEditor proxyServer;
  private IntegerFieldBinding proxyPort;
  private IntegerFieldBinding recentDocsMax;
  private CheckBoxBinding autoeditNewEntityTitles;
  private CheckBoxBinding disableControlAltShortcuts;
  private IntegerFieldBinding recentScriptsMax;
  private IntegerFieldBinding recentImportsMax;
  private IntegerFieldBinding recentExportsMax;
  private TimeSpinnerBinding defaultWorkHours;
  /**
   * Keyed by the card names ConcreteSpeedPage and AdaptiveSpeedPage; updateSpeedPage chooses the
   * name from the adaptive checkbox.
   */
  private CardLayout speedCards;
  private CardLayout labelCards;
  /**
   * Static, so the renderer from the latest constructor that built pages is the one that every
   * instance's showPreferences passes to showDialog.
   */
  static TreeIconRenderer pageListener = null;
  private JPanel speedPanel;
  private JPanel labelPanel;
  private static final ResourceBundle resources = FLRes.INSTANCE.bundle;

  /**
   * Static and shared by all instances and by the static getters and setters;
   * OrientationComboListener and updateComboItems cast its items to IconItem.
   */
  public static final ComboBinding orientationSetting = new ComboBinding(FLPreferenceData.Orientation, Orientation.values(), new DisplayItemConverter());

  /**
   * Static like orientationSetting; updateComboItems rewrites its item texts and icons when the
   * orientation changes and after the dialog is shown.
   */
  public static final ComboBinding biasSetting = new ComboBinding(FLPreferenceData.Bias, Bias.values(), new DisplayItemConverter());

  public final Action getMenuAction()
  {
    // Lazily created, so a single action object serves every menu that asks for it.
    if (this.menuAction == null) {
      this.menuAction = new PreferencesAction(this, "fl.menu.preferences", FLRes.INSTANCE);
    }
    return this.menuAction;
  }

  public Preferences2()
  {
    // Both speed editors are created before the layout so that both can go into the same card
    // panel, of which only one card shows at a time.
    this.concreteSpeed = new SliderEditor(FLPreferenceData.AnimationSpeed, 0.0D, 4.0D, 4, 4, 2);

    this.adaptiveSpeed = new SliderEditor(FLPreferenceData.AdaptiveSpeed, 500, resources.getString("fl.slow"), resources.getString("fl.fast"));

    CheckBoxBinding adaptiveAnimation2 = new CheckBoxBinding(FLPreferenceData.AdaptiveAnimation);

    // Toggling the checkbox reaches updateSpeedPage through this listener, which swaps the visible
    // speed card.
    ChangeListener speedToggle = new SpeedToggleListener(this);

    ((JCheckBox)adaptiveAnimation2.getComponent()).addChangeListener(speedToggle);

    // Stored before updateSpeedPage runs, since that method reads this field's checkbox.
    this.adaptiveAnimation = adaptiveAnimation2;

    // Created here because the card panels built below and updateSpeedPage both need them.
    this.speedCards = new CardLayout();
    this.labelCards = new CardLayout();

    initialize(true);

    // The panels and every binding from here on are built only while pages is still null after
    // initialize(true); otherwise those fields stay null.
    if (this.pages == null)
    {
      String title = FLRes.INSTANCE.getString("fl.prefs.display");
      Icon icon = FLRes.INSTANCE.loadIcon("PrefsDisplay-16.png");

      JPanel displayPanel = new PagePanel(new BorderLayout());
      Box box = new Box(1);
      displayPanel.add(box, "North");

      // The speed slider and its label switch together between the concrete and adaptive pages
      this.speedPanel = new JPanel(this.speedCards);

      this.speedPanel.add(this.concreteSpeed.getComponent(), "ConcreteSpeedPage");

      this.speedPanel.add(this.adaptiveSpeed.getComponent(), "AdaptiveSpeedPage");

      this.labelPanel = new JPanel(this.labelCards);

      // Each card label is the editor's preference label plus a colon, so the visible label always
      // names the visible slider.
      this.labelPanel.add(new JLabel(this.concreteSpeed.getData().getLabel() + ":"), "ConcreteSpeedPage");

      this.labelPanel.add(new JLabel(this.adaptiveSpeed.getData().getLabel() + ":"), "AdaptiveSpeedPage");

      FormPanel speedForm = new FormPanel();
      speedForm.addRow(this.labelPanel, this.speedPanel);
      speedForm.addLabeledRow("", this.adaptiveAnimation.getComponent());
      // Runs after both card panels are filled, so the first card shown matches the checkbox's
      // current state.
      updateSpeedPage();
      // data is reused for each binding's preference entry and is read back later for labels, so
      // its current value matters wherever a label is built.
      FLPreferenceData data = FLPreferenceData.Animation_Style;
      this.animationStyle = new ChoiceBinding(data, AnimationStyle.values());
      speedForm.addLabeledRow("", this.animationStyle.getComponent());
      // The choice is titled with its preference label, and the whole speed form gets the
      // animation title.
      MiscUtils.setTitle(this.animationStyle.getComponent(), data.getLabel());
      MiscUtils.setTitle(speedForm, resources.getString("fl.animation"));

      box.add(speedForm);

      // One row with as many equal-width columns as components, so the edge colour and spinner
      // choices sit side by side.
      JPanel panel = new JPanel(new GridLayout(1, 0));

      data = FLPreferenceData.EdgeColors;
      this.edgeColors = new ChoiceBinding(data, ColorScheme.values());
      panel.add(labeledChoice(this.edgeColors));

      data = FLPreferenceData.SpinnerDisplay;
      SpinnerMode[] values = SpinnerMode.values();
      this.spinnerDisplay = new ChoiceBinding(data, values);
      panel.add(labeledChoice(this.spinnerDisplay));

      box.add(panel);

      panel = new JPanel(new GridLayout(1, 0));
      Box layoutBox = new Box(1);
      // Only the orientation combo gets a listener; choosing an orientation rewrites the bias
      // combo's labels through OrientationComboListener.
      orientationSetting.setFont(labelFont);
      ((ComboBox)orientationSetting.getComponent()).addActionListener(new OrientationComboListener(this));
      layoutBox.add(labeledOption(orientationSetting));
      layoutBox.add(Box.createVerticalStrut(8));
      // The bias combo gets no listener of its own; its items are relabelled from the orientation
      // side.
      biasSetting.setFont(labelFont);
      layoutBox.add(labeledOption(biasSetting));
      MiscUtils.setTitle(layoutBox, FLRes.INSTANCE.getString("fl.layout"));
      panel.add(layoutBox);
      // The glue fills the second grid cell, so the layout box takes only the left half of the
      // row.
      panel.add(Box.createGlue());
      box.add(panel);

      MiscUtils.setUniformPadding(displayPanel, 8);

      PreferenceTab displayTab = new PreferenceTab(title, icon, displayPanel);

      title = resources.getString("fl.prefs.general");
      icon = FLRes.INSTANCE.loadIcon("AppIcon-16.png");

      JPanel generalPanel = new PagePanel(new BorderLayout());
      box = new Box(1);
      generalPanel.add(box, "North");

      // top and panel both point at this new row; the saving and update columns are added to top.
      JPanel top = panel = new JPanel(new GridLayout(1, 0));

      // One column with rows added top to bottom: first the backup checkbox, then the open-mode
      // choice.
      JPanel savingPanel = new JPanel(new GridLayout(0, 1));

      Box boxForFiles = new Box(1);
      data = FLPreferenceData.MakeBackupOnSave;
      this.makeBackupOnSave = new CheckBoxBinding(data);
      boxForFiles.add(this.makeBackupOnSave.getComponent());
      MiscUtils.setTitle(boxForFiles, resources.getString("fl.saving.files"));
      savingPanel.add(boxForFiles);

      boxForFiles = new Box(1);
      data = FLPreferenceData.OpenDocumentsInTab;
      com.lorrerel.app.OpenMode[] openVals = com.lorrerel.app.OpenMode.values();
      this.openDocumentsInTab = new ChoiceBinding(data, openVals);
      boxForFiles.add(labeledChoice(this.openDocumentsInTab));
      savingPanel.add(boxForFiles);

      top.add(savingPanel);

      // The auto-update and proxy bindings are created before the binder is given this object.
      data = FLPreferenceData.AutoUpdateEnabled;
      this.autoUpdateEnabled = new CheckBoxBinding(data);

      data = FLPreferenceData.UseProxyEnabled;
      this.useProxyEnabled = new CheckBoxBinding(data);

      data = FLPreferenceData.ProxyServer;
      this.proxyServer = new TextFieldEditor(data, 10);

      data = FLPreferenceData.ProxyPort;
      this.proxyPort = new IntegerFieldBinding(data, 3);

      // The application's ControlBinder is given this object and, below, the auto-update and
      // proxy-use checkbox models and both proxy text fields.
      ControlBinder binder = AbstractApplication.getApplication().getControlBinder();
      binder.setProxySettings(this);

      JPanel autoUpdatePanel = new JPanel(new BorderLayout());
      JPanel updatePanel = new JPanel(new BorderLayout());
      autoUpdatePanel.add(updatePanel, "North");

      JPanel p = new JPanel(new BorderLayout());

      p.add(this.autoUpdateEnabled.getComponent(), "North");

      // A JCheckBox's default model is a JToggleButton.ToggleButtonModel, which this cast relies
      // on.
      binder.setAutoUpdateModel((JToggleButton.ToggleButtonModel)((JCheckBox)this.autoUpdateEnabled.getComponent()).getModel());

      ScheduleLabel schedule = new ScheduleLabel(FLPreferenceData.AutoUpdateSchedule);
      // The same label later gets the ancestor listener that refreshes it whenever its window is
      // activated.
      JLabel l = (JLabel)schedule.getComponent();

      p.add(l, "Center");

      // A 6 by 6 pixel rigid area separates the schedule line from the proxy row below it.
      Component spacer = Box.createRigidArea(new Dimension(6, 6));
      p.add(spacer, "South");

      updatePanel.add(p, "North");

      p = new JPanel(new BorderLayout());
      p.add(this.useProxyEnabled.getComponent(), "North");

      // Same model cast as for the auto-update checkbox.
      binder.setUseProxyModel((JToggleButton.ToggleButtonModel)((JCheckBox)this.useProxyEnabled.getComponent()).getModel());

      JPanel hostPanel = new JPanel(new BorderLayout());

      hostPanel.add(this.proxyServer.getComponent(), "Center");
      // Both proxy text fields are registered with the binder, the host here and the port below.
      binder.addProxyField((JTextField)this.proxyServer.getComponent());
      JLabel label = new JLabel(FLPreferenceData.ProxyServer.getLabel() + ":");
      // Before is BorderLayout's line-start position, which is left of the field in left-to-right
      // text.
      hostPanel.add(label, "Before");

      p.add(hostPanel, "West");

      JPanel portPanel = new JPanel(new BorderLayout());
      portPanel.add(this.proxyPort.getComponent(), "Center");
      binder.addProxyField((JTextField)this.proxyPort.getComponent());
      // data still holds FLPreferenceData.ProxyPort from the binding above, so this is the port's
      // label.
      label = new JLabel(data.getLabel() + ":");
      portPanel.add(label, "Before");

      p.add(portPanel, "East");

      updatePanel.add(p, "Center");

      MiscUtils.setTitle(autoUpdatePanel, resources.getString("fl.auto.update.title"));

      // The label can find its window only once it has been placed in one, so this listener waits
      // until then to hook the window.
      l.addAncestorListener(new ScheduleLabelAncestorListener(this, l));

      top.add(autoUpdatePanel);

      box.add(top);

      top = panel = new JPanel(new GridLayout(1, 0));

      JPanel undoPanel = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.UndoLevel;
      this.undoLevel = new IntegerFieldBinding(data, 6);
      undoPanel.add(this.undoLevel.getComponent(), "Center");
      label = new JLabel(data.getLabel() + ":");
      undoPanel.add(label, "Before");

      // Putting the panel at the line start of another BorderLayout keeps the field at its
      // preferred width instead of stretching it across the grid cell.
      JPanel undoPanel2 = new JPanel(new BorderLayout());
      undoPanel2.add(undoPanel, "Before");

      MiscUtils.setTitle(undoPanel2, resources.getString("fl.undo"));
      top.add(undoPanel2);

      // undoPanel2 is reused here for the recent-documents field; the undo panel already added
      // keeps its own reference.
      undoPanel2 = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.RecentDocsMax;
      this.recentDocsMax = new IntegerFieldBinding(data, 4);
      undoPanel2.add(this.recentDocsMax.getComponent(), "Center");
      label = new JLabel(data.getLabel() + ":");
      undoPanel2.add(label, "Before");

      JPanel recentDocPanel = new JPanel(new BorderLayout());
      recentDocPanel.add(undoPanel2, "Before");

      MiscUtils.setTitle(recentDocPanel, resources.getString("fl.recent.documents"));
      top.add(recentDocPanel);

      box.add(top);

      top = panel = new JPanel(new GridLayout(1, 0));

      // savingPanel and boxForFiles are reused for the entity-title and shortcut boxes; the
      // earlier panels stay in the earlier row.
      savingPanel = new JPanel(new GridLayout(0, 1));

      boxForFiles = new Box(1);
      data = FLPreferenceData.AutoeditNewEntityTitles;
      this.autoeditNewEntityTitles = new CheckBoxBinding(data);
      boxForFiles.add(this.autoeditNewEntityTitles.getComponent());
      MiscUtils.setTitle(boxForFiles, resources.getString("fl.autoedit"));
      savingPanel.add(boxForFiles);

      // The shortcut checkbox exists only where the platform supports Ctrl+Alt shortcuts.
      // Elsewhere the field stays null, which is why its getter and setter check the platform
      // first.
      if (Platform.getInstance().supportsControlAltShortcuts())
      {
        boxForFiles = new Box(1);
        data = FLPreferenceData.DisableControlAltShortcuts;
        this.disableControlAltShortcuts = new CheckBoxBinding(data);
        boxForFiles.add(this.disableControlAltShortcuts.getComponent());
        // The leading spaces indent the restart note under the checkbox text.
        boxForFiles.add(new JLabel("       " + FLRes.INSTANCE.getString("fl.takes.effect.on.program.restart")));
        MiscUtils.setTitle(boxForFiles, resources.getString("fl.keyboard.shortcuts"));
        savingPanel.add(boxForFiles);
      }

      top.add(savingPanel);

      // One vertical box holds the three recent-list limits, in the order scripts, imports,
      // exports.
      boxForFiles = new Box(1);

      undoPanel2 = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.RecentScriptsMax;
      this.recentScriptsMax = new IntegerFieldBinding(data, 4);
      undoPanel2.add(this.recentScriptsMax.getComponent(), "Center");
      label = new JLabel(data.getLabel() + ":");
      undoPanel2.add(label, "Before");
      boxForFiles.add(undoPanel2);

      undoPanel2 = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.RecentImportsMax;
      this.recentImportsMax = new IntegerFieldBinding(data, 4);
      undoPanel2.add(this.recentImportsMax.getComponent(), "Center");
      label = new JLabel(data.getLabel() + ":");
      undoPanel2.add(label, "Before");
      boxForFiles.add(undoPanel2);

      undoPanel2 = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.RecentExportsMax;
      this.recentExportsMax = new IntegerFieldBinding(data, 4);
      undoPanel2.add(this.recentExportsMax.getComponent(), "Center");
      label = new JLabel(data.getLabel() + ":");
      undoPanel2.add(label, "Before");
      boxForFiles.add(undoPanel2);

      JPanel recentScriptsPanel = new JPanel(new BorderLayout());
      recentScriptsPanel.add(boxForFiles, "North");

      JPanel recentScriptsPanel2 = new JPanel(new BorderLayout());
      recentScriptsPanel2.add(recentScriptsPanel, "Before");

      MiscUtils.setTitle(recentScriptsPanel2, resources.getString("fl.recent.scripts"));
      top.add(recentScriptsPanel2);

      box.add(top);

      MiscUtils.setUniformPadding(generalPanel, 8);

      PreferenceTab generalTab = new PreferenceTab(title, icon, generalPanel);

      title = resources.getString("fl.prefs.project");
      icon = FLRes.INSTANCE.loadIcon("DocumentPM-16.png");

      JPanel projectPanel = new PagePanel(new BorderLayout());
      box = new Box(1);
      projectPanel.add(box, "North");

      // generalPanel is reused as the project page's single row; the general page already holds
      // its own panel through generalTab.
      generalPanel = new JPanel(new GridLayout(1, 0));
      JPanel workingTimePanel = new JPanel(new BorderLayout(8, 8));
      data = FLPreferenceData.DefaultWorkHours;
      // 1 and 23 match the range that setDefaultWorkHours accepts.
      this.defaultWorkHours = new TimeSpinnerBinding(data, 1, 23, 15);
      workingTimePanel.add(this.defaultWorkHours.getComponent(), "Center");
      workingTimePanel.add(new JLabel(resources.getString("fl.default.work.hours") + ":"), "Before");
      JPanel workingTimePanel2 = new JPanel(new BorderLayout());
      workingTimePanel2.add(workingTimePanel, "Before");
      MiscUtils.setTitle(workingTimePanel2, resources.getString("fl.default.standard.calender"));
      generalPanel.add(workingTimePanel2);

      // The 10 by 10 rigid area takes the second grid cell, so the work-hours panel stays in the
      // left half.
      generalPanel.add(Box.createRigidArea(new Dimension(10, 10)));

      box.add(generalPanel);

      MiscUtils.setUniformPadding(projectPanel, 8);

      PreferenceTab projectTab = new PreferenceTab(title, icon, projectPanel);

      // General comes first here even though the display page was built first.
      this.pages = new PreferencePage[] { generalTab, displayTab, projectTab };

      // Replaces the static renderer that showPreferences uses for all instances.
      pageListener = new TreeIconRenderer(this, (byte) 0);

      register(this);
    }
    this.pages = this.pages;
  }

  /**
   * Reads the checkbox's live selection rather than the saved value, and shows the same card name
   * in both layouts so the label always matches the slider; it runs at build time and from
   * SpeedToggleListener.
   */
  final void updateSpeedPage() {
    boolean flag = ((JCheckBox)this.adaptiveAnimation.getComponent()).isSelected();
    String card = flag ? "AdaptiveSpeedPage" : "ConcreteSpeedPage";
    this.speedCards.show(this.speedPanel, card);
    this.labelCards.show(this.labelPanel, card);
  }

  /**
   * Stacks the label above the combo, label at North and combo at South, with the label in
   * labelFont.
   */
  private static JPanel labeledOption(ComboBinding p)
  {
    JPanel aPanel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(p.getData().getLabel() + ":");
    label.setFont(labelFont);
    aPanel.add(label, "North");
    aPanel.add(p.getComponent(), "South");
    return aPanel;
  }

  /**
   * Puts the choice control at the line start and titles the panel with the preference's label
   * instead of adding a separate JLabel.
   */
  private static JPanel labeledChoice(ChoiceBinding p)
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(p.getComponent(), "Before");
    MiscUtils.setTitle(panel, p.getData().getLabel());
    return panel;
  }

  // Relabels each bias item with the start or end side of the given orientation
  static void updateComboItems(JComboBox combo, Bias selectedBias, Orientation orientation) {
    // Falls back to index 0 when no item matches selectedBias, for example when selectedBias is
    // null.
    int selectedIndex = 0;
    int itemCount = combo.getItemCount();

    for (int i = 0; i < itemCount; i++) {
      IconItem item2 = (IconItem)combo.getItemAt(i);
      Bias bias = (Bias)item2.getItem();
      if (bias == selectedBias)
        selectedIndex = i;
      // For any Bias other than START or END, side stays null for the lookups below.
      String side = null;
      switch (bias) {
      case START:
        side = orientation.getStartSide();
        break;
      case END:
        side = orientation.getEndSide();
        break;
      default:
        break;
      }

      // side is a resource key: the text is its GraphRes string, and the icon path is the GraphRes
      // string under side + ".iconPath", so for side k the key k.iconPath is looked up.
      item2.setText(GraphRes.INSTANCE.getString(side));
      item2.setIcon(FLRes.INSTANCE.loadIcon(GraphRes.INSTANCE.getString(side + ".iconPath")));
    }

    // Reselects the stored bias after relabelling, then repaints because the items were changed in
    // place.
    combo.setSelectedIndex(selectedIndex);
    combo.repaint();
  }

  // Shows the preference pages and refreshes the bias choices for the current orientation
  final void showPreferences()
  {
    // The bias labels are rebuilt from the binding values as they stand once showDialog returns.
    showDialog(this.pages, pageListener);
    JComboBox biasCombo = (JComboBox)biasSetting.getComponent();
    Bias bias = (Bias)biasSetting.getValue();
    Orientation orientation = (Orientation)orientationSetting.getValue();
    updateComboItems(biasCombo, bias, orientation);
  }

  public static Orientation getOrientation()
  {
    return (Orientation)orientationSetting.getValue();
  }

  /**
   * Like each setter here, this sets the binding's value and then calls save on that binding.
   */
  public static void setOrientation(Orientation orientation) {
    orientationSetting.setValue(orientation);
    orientationSetting.save();
  }

  public static Bias getBias()
  {
    return (Bias)biasSetting.getValue();
  }

  public static void setBias(Bias bias)
  {
    biasSetting.setValue(bias);
    biasSetting.save();
  }

  /**
   * The binding's value must be a Double: another type fails the cast and null fails the unboxing.
   * The other getters unbox the same way with their own types.
   */
  public final double getConcreteSpeed()
  {
    return ((Double)this.concreteSpeed.getValue()).doubleValue();
  }

  public final void setConcreteSpeed(double value)
  {
    this.concreteSpeed.setValue(Double.valueOf(value));
    this.concreteSpeed.save();
  }

  public final double getAdaptiveSpeed()
  {
    return ((Double)this.adaptiveSpeed.getValue()).doubleValue();
  }

  public final void setAdaptiveSpeed(double value)
  {
    this.adaptiveSpeed.setValue(Double.valueOf(value));
    this.adaptiveSpeed.save();
  }

  public final boolean getAdaptiveAnimation()
  {
    return ((Boolean)this.adaptiveAnimation.getValue()).booleanValue();
  }

  public final void setAdaptiveAnimation(boolean value)
  {
    this.adaptiveAnimation.setValue(Boolean.valueOf(value));
    this.adaptiveAnimation.save();
  }

  public final com.lorrerel.app.OpenMode getOpenDocumentsInTab()
  {
    return (com.lorrerel.app.OpenMode)this.openDocumentsInTab.getValue();
  }

  public final void setOpenDocumentsInTab(com.lorrerel.app.OpenMode value)
  {
    this.openDocumentsInTab.setValue(value);
    this.openDocumentsInTab.save();
  }

  public final ColorScheme getEdgeColors()
  {
    return (ColorScheme)this.edgeColors.getValue();
  }

  public final void setEdgeColors(ColorScheme value)
  {
    this.edgeColors.setValue(value);
    this.edgeColors.save();
  }

  public final SpinnerMode getSpinnerDisplay()
  {
    return (SpinnerMode)this.spinnerDisplay.getValue();
  }

  public final void setSpinnerDisplay(SpinnerMode value)
  {
    this.spinnerDisplay.setValue(value);
    this.spinnerDisplay.save();
  }

  public final int getUndoLevel()
  {
    return ((Integer)this.undoLevel.getValue()).intValue();
  }

  public final void setUndoLevel(int value)
  {
    this.undoLevel.setValue(Integer.valueOf(value));
    this.undoLevel.save();
  }

  /**
   * Reads the same binding as getOpenDocumentsInTab.
   */
  public final com.lorrerel.app.OpenMode getDocumentOpenMode()
  {
    return (com.lorrerel.app.OpenMode)this.openDocumentsInTab.getValue();
  }

  public final boolean isMakeBackupOnSave()
  {
    return ((Boolean)this.makeBackupOnSave.getValue()).booleanValue();
  }

  public final void setMakeBackupOnSave(boolean value)
  {
    this.makeBackupOnSave.setValue(Boolean.valueOf(value));
    this.makeBackupOnSave.save();
  }

  public final boolean isAutoUpdateEnabled()
  {
    return ((Boolean)this.autoUpdateEnabled.getValue()).booleanValue();
  }

  public final void setAutoUpdateEnabled(boolean value) {
    this.autoUpdateEnabled.setValue(Boolean.valueOf(value));
    this.autoUpdateEnabled.save();
  }

  public final boolean isUseProxyEnabled() {
    return ((Boolean)this.useProxyEnabled.getValue()).booleanValue();
  }

  public final void setUseProxyEnabled(boolean value) {
    this.useProxyEnabled.setValue(Boolean.valueOf(value));
    this.useProxyEnabled.save();
  }

  /**
   * The Titled title here is the proxy server, returned only while the proxy-use value is true;
   * otherwise it is null.
   */
  @Override
  public final String getTitle() {
    if (isUseProxyEnabled()) {
      return (String)this.proxyServer.getValue();
    }
    return null;
  }

  /**
   * Delegates to getTitle, so it returns null whenever proxy use is off.
   */
  public final String getProxyServer() {
    return getTitle();
  }

  /**
   * Delegates to getSize, so with proxy use off it returns 0 whatever is stored; for example, a
   * stored 8080 with the proxy off gives 0.
   */
  public final int getProxyPort() {
    return getSize();
  }

  public final void setProxyServer(String value) {
    this.proxyServer.setValue(value);
    this.proxyServer.save();
  }

  /**
   * Returns the stored proxy port only while proxy use is on, and 0 otherwise.
   */
  @Override
  public final int getSize() {
    if (isUseProxyEnabled()) {
      return ((Integer)this.proxyPort.getValue()).intValue();
    }
    return 0;
  }

  /**
   * Stores the port even while proxy use is off; getProxyPort reports 0 until proxy use is turned
   * on.
   */
  public final void setProxyPort(int value) {
    this.proxyPort.setValue(Integer.valueOf(value));
    this.proxyPort.save();
  }

  public final int getRecentDocsMax() {
    return ((Integer)this.recentDocsMax.getValue()).intValue();
  }

  public final void setRecentDocsMax(int maxNum) {
    this.recentDocsMax.setValue(Integer.valueOf(maxNum));
    this.recentDocsMax.save();
  }

  public final int getRecentScriptsMax() {
    return ((Integer)this.recentScriptsMax.getValue()).intValue();
  }

  public final void setRecentScriptsMax(int maxNum) {
    this.recentScriptsMax.setValue(Integer.valueOf(maxNum));
    this.recentScriptsMax.save();
  }

  public final int getRecentImportsMax() {
    return ((Integer)this.recentImportsMax.getValue()).intValue();
  }

  public final void setRecentImportsMax(int maxNum) {
    this.recentImportsMax.setValue(Integer.valueOf(maxNum));
    this.recentImportsMax.save();
  }

  public final int getRecentExportsMax() {
    return ((Integer)this.recentExportsMax.getValue()).intValue();
  }

  public final void setRecentExportsMax(int maxNum) {
    this.recentExportsMax.setValue(Integer.valueOf(maxNum));
    this.recentExportsMax.save();
  }

  public final boolean isAutoeditNewEntityTitles()
  {
    return ((Boolean)this.autoeditNewEntityTitles.getValue()).booleanValue();
  }

  public final void setAutoeditNewEntityTitles(boolean value) {
    this.autoeditNewEntityTitles.setValue(Boolean.valueOf(value));
    this.autoeditNewEntityTitles.save();
  }

  /**
   * The && short-circuits, so the binding, which is null where the platform lacks these shortcuts,
   * is never read there.
   */
  public final boolean isDisableControlAltShortcuts() {
    return (Platform.getInstance().supportsControlAltShortcuts()) && (((Boolean)this.disableControlAltShortcuts.getValue()).booleanValue());
  }

  public final void setDisableControlAltShortcuts(boolean value) {
    // Ignored on platforms without these shortcuts, where the binding was never created.
    if (!Platform.getInstance().supportsControlAltShortcuts())
      return;
    this.disableControlAltShortcuts.setValue(Boolean.valueOf(value));
    this.disableControlAltShortcuts.save();
  }

  public final AnimationStyle getAnimationStyle()
  {
    return (AnimationStyle)this.animationStyle.getValue();
  }

  public final void setAnimationStyle(AnimationStyle value) {
    this.animationStyle.setValue(value);
    this.animationStyle.save();
  }

  public final double getDefaultWorkHours()
  {
    return ((Double)this.defaultWorkHours.getValue()).doubleValue();
  }

  /**
   * The hours of a working day that durations in days are counted in: the default work hours.
   */
  public final double getHoursPerDay()
  {
    return getDefaultWorkHours();
  }

  /**
   * Values outside 1 to 23 are dropped without error: 0.5 or 24 leave the stored hours unchanged,
   * and NaN fails both comparisons and is dropped too.
   */
  public final void setDefaultWorkHours(double value) {
    if (!((value >= 1.0D) && (value <= 23.0D))) {
      return;
    }
    this.defaultWorkHours.setValue(Double.valueOf(value));
    this.defaultWorkHours.save();
  }
}
