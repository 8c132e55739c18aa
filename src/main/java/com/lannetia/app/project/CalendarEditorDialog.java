/*
 * Modal dialog that lets the user edit a project's workweek calendars on a working list built from
 * DecisionGraph.getCalendars(). A combo box picks the current workweek. The day check boxes, the
 * hours spinner and the exceptions dialog each replace that workweek in workingList with an edited
 * copy. Add and Remove change the list itself, and removed ids are collected in removedCalendars.
 * Every change sets modified, and every close goes through windowClosing, which passes workingList
 * and removedCalendars to the CalendarChangeListener only if modified is still set. The shared
 * updating flag stops the control listeners from reacting while code fills the controls itself.
 */
package com.lannetia.app.project;

import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.DocumentInspector;

public class CalendarEditorDialog extends JDialog {
  private static Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
  static ResourceHelper textBundle = FLRes.INSTANCE;
  
  DecisionGraph project;
  CalendarChangeListener listener;
  /**
   * Set by every edit and cleared only by Cancel; windowClosing reads it to decide whether the
   * listener hears of the changes.
   */
  boolean modified = false;
  /**
   * True while buildCalendarPanel or refreshControls sets controls; each listener returns at once
   * while it is set, so programmatic updates are not taken as user edits.
   */
  boolean updating = false;
  

  private ProjectObjectList sourceList;
  
  /**
   * Item i of its getNonNullItems() must match item i of workweekCombo, because the combo listener
   * looks workweeks up by index.
   */
  ProjectObjectList workingList;
  
  /**
   * Workweek the controls show; edits replace it with a new Workweek instead of changing it in
   * place.
   */
  Workweek currentWorkweek;
  /**
   * Created on the first removal; it maps each removed calendar id to the marker 1 and stays null
   * when nothing was removed.
   */
  HashMap removedCalendars;

  
  JComboBox workweekCombo;
  JCheckBox[] dayBoxes;
  JSpinner hoursSpinner;
  JButton removeButton;
  private Edition userPreferences = Edition.getInstance();
  
  public CalendarEditorDialog (Frame parent, DecisionGraph project, CalendarChangeListener listener) {
    super(parent, textBundle.getString("fl.calendar.editor.title"), true);
    this.project = project;
    this.listener = listener;
    this.sourceList = this.project.getCalendars();
    this.workingList = new ProjectObjectList(sourceList);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // if the user closes the window, we oblige him by calling our listener
    addWindowListener (new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        if (modified && CalendarEditorDialog.this.listener != null)
          listener.calendarChanged (workingList, removedCalendars);
      }
    });
                                            
    getContentPane().setLayout(new BorderLayout(8, 8));
    MiscUtils.setUniformPadding ((JComponent) getContentPane(), 16);
    Box vbox = new Box(BoxLayout.Y_AXIS);
    vbox.add(buildCalendarPanel());
    vbox.add(Box.createVerticalStrut(8));
    Box hbox = new Box(BoxLayout.X_AXIS);
    
    JButton button = new JButton(AppRes.INSTANCE.getString("app.add"));
    // Add asks for a name and a source; index 0 of the source combo means a fresh workweek with
    // the application's default work hours, and any other index copies the named workweek under a
    // new id.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Box hbox;
        Box vbox = new Box(BoxLayout.Y_AXIS);
        hbox = new Box(BoxLayout.X_AXIS);
        hbox.add(Box.createHorizontalGlue());
        hbox.add(new JLabel(textBundle.getString("fl.inspector.pm.name") + " "));
        JTextField field = new JTextField();
        hbox.add(field);
        hbox.add(Box.createHorizontalGlue());
        vbox.add(hbox);
        vbox.add(Box.createVerticalStrut(4));
        hbox = new Box(BoxLayout.X_AXIS);
        hbox.add(Box.createHorizontalGlue());
        hbox.add(new JLabel(textBundle.getString("fl.inspector.pm.calendar.is.copy.of") + " "));
        JComboBox wcombo = new JComboBox();
        wcombo.addItem(textBundle.getString("fl.inspector.pm.document.default"));
        Iterator it = workingList.getNonNullItems().iterator();
        Workweek w;
        while (it.hasNext()) {
          w = (Workweek) it.next();
          wcombo.addItem(w.getName());
        }
        hbox.add(wcombo);
        hbox.add(Box.createHorizontalGlue());
        vbox.add(hbox);
        // Nothing is added when the dialog is cancelled or the name is empty; a duplicate name
        // beeps, warns and returns before nextCalendarId is called.
        if (JOptionPane.showConfirmDialog(CalendarEditorDialog.this, vbox, textBundle.getString("fl.inspector.pm.add.calendar.title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
          String name = field.getText();

          // make sure name does not already be used by another work week
          if (name != null && name.length() > 0) {
            it = workingList.getNonNullItems().iterator();
            while (it.hasNext()) {
              w = (Workweek) it.next();
              if (w.getName() != null && w.getName().equals(name)) {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(CalendarEditorDialog.this, textBundle.getString("fl.inspector.pm.add.calendar.unique.name"), textBundle.getString("fl.scripting.alert.title"), JOptionPane.INFORMATION_MESSAGE);
                return;
              }
            }
            
            
          Workweek newWorkweek = null;
          if (wcombo.getSelectedIndex() != 0) {
            String srcName = (String) wcombo.getSelectedItem();
            boolean found = false;
            Iterator it2 = workingList.getNonNullItems().iterator();
            while (it2.hasNext()) {
              w = (Workweek) it2.next();
              if (w.getName() != null && w.getName().equals(srcName)) {
                // Copies the source workweek under a fresh id taken from the project.
                newWorkweek = new Workweek(CalendarEditorDialog.this.project.nextCalendarId(), w);
                found = true;
                break;
              }
            }
    
            if (!found) { // shouldn't happen...
              newWorkweek = new Workweek(CalendarEditorDialog.this.project.nextCalendarId());
              newWorkweek.setHoursPerDay(FLApplication.getInstance().getHelpActions().getDefaultWorkHours());
            }
          } else {
            newWorkweek = new Workweek(CalendarEditorDialog.this.project.nextCalendarId());
            newWorkweek.setHoursPerDay(FLApplication.getInstance().getHelpActions().getDefaultWorkHours());
          }
          newWorkweek.setName(name);
          // Stores the workweek under its own id, then appends and selects its name; that
          // selection fires the combo listener, which sets currentWorkweek by index, so the new
          // entry must also come last in getNonNullItems.
          workingList.setElement(newWorkweek.getCalendarID(), newWorkweek, null);
          workweekCombo.addItem(name);
          workweekCombo.setSelectedIndex(workweekCombo.getItemCount() - 1);
          modified = true;
        }     
      }
    }
    });
    hbox.add(button);
    hbox.add(Box.createHorizontalGlue());
    removeButton = new JButton(AppRes.INSTANCE.getString("app.remove"));
    // Remove finds the selected workweek by name, drops it from workingList and the combo, records
    // its id in removedCalendars and moves the selection to index 0.
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        String wname = (String) workweekCombo.getSelectedItem();
        Workweek w = null;
        Iterator it = workingList.getNonNullItems().iterator();
        while (it.hasNext()) {
          w = (Workweek) it.next();
          if (w.getName() != null && w.getName().equals(wname)) {
            workingList.remove(w);
            workweekCombo.removeItem(wname);
            workweekCombo.setSelectedIndex(0);
            if (removedCalendars == null)
              removedCalendars = new HashMap();
            removedCalendars.put(w.getCalendarID(), 1);
            modified = true;
            return;
          }
        }
      }
    });
    // Disabled at first; the combo listener enables it only for a workweek whose calendar id is
    // not 1, so that calendar can never be removed.
    removeButton.setEnabled(false);
    hbox.add(removeButton);
    hbox.add(Box.createHorizontalGlue());
    hbox.add(Box.createHorizontalStrut(40));
    hbox.add(Box.createHorizontalGlue());
    JButton ok = new JButton(AppRes.INSTANCE.getString("app.ok"));
    // OK and Cancel both post WINDOW_CLOSING, so closing takes the same path as the title-bar
    // close and the windowClosing handler decides whether to report the edits.
    ok.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        JButton pane = (JButton)evt.getSource();
        Window window = (Window)pane.getRootPane().getParent();
        
        EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
        q.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
      }
    });
    hbox.add(ok);
    hbox.add(Box.createHorizontalGlue());
    JButton cancel = new JButton(AppRes.INSTANCE.getString("app.cancel"));
    cancel.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Clearing modified first makes windowClosing skip the listener, so the edits in
        // workingList are dropped.
        modified = false;
        JButton pane = (JButton)evt.getSource();
        Window window = (Window)pane.getRootPane().getParent();
        EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
        q.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
      }
    });
    hbox.add(cancel);
    vbox.add(hbox);
    add(vbox, BorderLayout.CENTER);
    
    // Runs after buildCalendarPanel has cleared updating, otherwise it would return at once; it
    // loads currentWorkweek into the check boxes and spinner.
    refreshControls();
    
    AppRes.applyTo(this);
    pack();
    UiUtils.centerOnScreen(this);
  }

  private JComponent buildCalendarPanel() {
    Box panel = new Box(BoxLayout.Y_AXIS);
    // Held true for the whole build, so filling and selecting the combo does no listener work.
    updating = true;
    
    Box hbox = new Box(BoxLayout.X_AXIS);
    hbox.add(Box.createHorizontalStrut(60));
    workweekCombo = new JComboBox();
    Iterator it = workingList.getNonNullItems().iterator();
    Workweek w;
    while (it.hasNext()) {
      w = (Workweek) it.next();
      workweekCombo.addItem(w.getName());
    }
    workweekCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (updating) {
          return;
        }
        currentWorkweek = (Workweek) workingList.getNonNullItems().elementAt(workweekCombo.getSelectedIndex());
        // The null check is needed because this panel is built before the constructor creates
        // removeButton.
        if (removeButton != null)
          removeButton.setEnabled(currentWorkweek.getCalendarID() != 1);
        refreshControls();
      }
    });
    // Starts on the entry workingList holds under 1; the setSelectedIndex(0) below is ignored by
    // the listener because updating is set.
    currentWorkweek = (Workweek) workingList.get(1);
    workweekCombo.setSelectedIndex(0);
    hbox.add(workweekCombo);
    hbox.add(Box.createHorizontalStrut(60));
    panel.add(hbox);
    panel.add(Box.createVerticalStrut(4));
    
    // Work days
    Box row = new Box(BoxLayout.X_AXIS);
    JLabel label = new JLabel(textBundle.getString("fl.inspector.pm.workdays"));
    label.setFont(labelFont);
    row.add(label);
    row.add(Box.createHorizontalStrut(2));
    row.add(createDayCheckBoxes());
    panel.add(row);
    panel.add(Box.createVerticalStrut(4));

    // Hours per day
    row = new Box(BoxLayout.X_AXIS);
    row.add(Box.createHorizontalGlue());
    // Spinner values come from hourOptions; the entry at index i stands for 1 + i * 0.25 hours.
    SpinnerListModel durationModel = new SpinnerListModel(DocumentInspector.hourOptions);
    hoursSpinner = new JSpinner(durationModel);
    hoursSpinner.setFont(labelFont);
    hoursSpinner.setEnabled(true);
    hoursSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        if (updating) {
          return;
        }
        
        Workweek newWorkweek = new Workweek(currentWorkweek);
        Object val = hoursSpinner.getValue();
        // Finds the index of the chosen value and converts it, e.g. index 26 gives 1 + 26 * 0.25 =
        // 7.5 hours; a value with no match changes nothing.
        for (int i = 0; i < DocumentInspector.hourOptions.length; i++) {
          if (DocumentInspector.hourOptions[i].equals(val)) {
            double x = 1 + i * 0.25;
            newWorkweek.setHoursPerDay(x);
            workingList.setElement(newWorkweek.getCalendarID(), newWorkweek, null);
            currentWorkweek = newWorkweek;
            modified = true;
            break;
          }
        }
      }
    });
    label = new JLabel(textBundle.getString("fl.inspector.pm.hours.per.day"));
    label.setFont(labelFont);
    row.add(label);
    row.add(hoursSpinner);
    row.add(Box.createHorizontalGlue());

    JButton button = new JButton(textBundle.getString("fl.inspector.pm.exceptions"));
    button.setFont(labelFont);
    button.addActionListener (new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The exceptions dialog starts from currentWorkweek and reports back a workweek that
        // replaces the entry under its own id.
        ResourceCalendarDialog dialog = new ResourceCalendarDialog(CalendarEditorDialog.this,
            currentWorkweek, 
            new WorkweekChangeListener() { 
              public final void workweekChanged(Workweek workweek) {
                workingList.setElement(workweek.getCalendarID(), workweek, null);
                currentWorkweek = workweek;
                modified = true;
              }
            });
        dialog.setVisible(true);
      }
    });
    row.add(button);
    row.add(Box.createHorizontalGlue());
    panel.add(row);
    
    updating = false; 
	return panel;
  }
  
  /**
   * Builds seven check boxes, box i labelled by key dayofweek2.i, all sharing one listener that
   * rebuilds the work-day mask from every box.
   */
  private JComponent createDayCheckBoxes() {
    Box row = new Box(BoxLayout.X_AXIS);
    
    // even though you can check different days for different workweeks,
    // we only need one listener
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (updating) {
          return;
        }
        int mask = 0;  // build a new bitmask based on current state of check boxes
        int i;
        for (i = 0; i < 7; i++) {
          if (dayBoxes[i].isSelected()) {
            // Box i sets bit i, so boxes 1 to 5 checked give 2 + 4 + 8 + 16 + 32 = 62.
            mask |= (1 << i);
          }
        }
        if (mask == 0) {  // sanity check -- reverse the last selection!
          ((JCheckBox) evt.getSource()).setSelected(true);
          // Restoring the box through setSelected fires no ActionEvent, so the listener is not
          // re-entered and a workweek always keeps at least one work day.
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        
        Workweek newWorkweek = new Workweek(currentWorkweek);
        newWorkweek.setWorkdays(mask);
        workingList.setElement(newWorkweek.getCalendarID(), newWorkweek, null);
        currentWorkweek = newWorkweek;
        modified = true;
      }
    };

    dayBoxes = new JCheckBox[7];
    for (int i = 0; i < 7; i++) {
      JCheckBox checkBox = new JCheckBox(textBundle.getString("fl.inspector.pm.dayofweek2." + i));
      checkBox.setVerticalTextPosition(JCheckBox.TOP);
      checkBox.setHorizontalTextPosition(JCheckBox.CENTER);
      checkBox.setFont(labelFont);
      checkBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      checkBox.addActionListener(listener);
      checkBox.setEnabled(true);
      dayBoxes[i] = checkBox;
      row.add(checkBox);
    }
    return row;
  }

  
  /**
   * Returns at once while updating is set; otherwise it sets the flag during the copy, because
   * setValue fires a ChangeEvent that would write a new workweek back.
   */
  final void refreshControls() {
    if (updating) {
      return;
    }
    updating = true;
    
    // mark current days
    int i;
    for (i = 0; i < 7; i++)
      dayBoxes[i].setSelected(currentWorkweek.isWorkDay(i));
      
    // mark hours, prevent REALLY small increments
    double hours = currentWorkweek.getHoursPerDay();
    // Converts hours to a spinner index: 7.6 gives q = 7 and q2 = floor(0.6 * 4) = 2, so the index
    // is (7 - 1) * 4 + 2 = 26, which means 7.5; parts below a quarter hour are dropped, and hours
    // must be at least 1 and fall within the option list.
    int q = (int) Math.floor(hours);
    hours -= q;
    int q2 = (int) Math.floor(hours * 4.);
    hoursSpinner.setValue(DocumentInspector.hourOptions[(q - 1) * 4 + q2]);
      
    updating = false;
  }
  
}
