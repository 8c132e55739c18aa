/*
 * Modal dialog that asks for a new attribute's name and type. The OK and Cancel listeners close it
 * by hiding it; OK first copies the typed name into enteredName and stores a starting value of the
 * chosen type in value. Because the dialog is modal, the caller's setVisible(true) returns only
 * after that, and the caller then reads hasName, getEnteredName and getValue. These fields are
 * package-visible so that OkActionListener can fill them in.
 */
package unnamed;

import com.lorrerel.app.AppRes;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class AddAttributeDialog extends JDialog
{
  /**
   * Read by OkActionListener when OK is pressed.
   */
  JTextField nameField;
  /**
   * Its selected index decides the type of the starting value that OkActionListener stores.
   */
  JComboBox typeBox;
  /**
   * Stays null until OK is pressed, so closing or cancelling leaves hasName false.
   */
  String enteredName;
  /**
   * A zero, false or empty value of the chosen type, set only by OK.
   */
  Object value;
  
  public AddAttributeDialog(InspectorWindow owner, JFrame parent)
  {
    // Modal, so showing the dialog blocks the caller until OK or Cancel hides it.
    super(parent, true);
    this.setTitle(InspectorWindow.bundle.getString("fl.inspector.title.add.attribute"));
    
    // Closing the window frame disposes the dialog without touching enteredName, so the caller
    // sees no name.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.getContentPane().setLayout(new BorderLayout(8, 8));
    com.lorrerel.MiscUtils.setUniformPadding((JComponent)(this.getContentPane()), 16);
    
    Box box = new Box(BoxLayout.Y_AXIS);
    
    Box pBar;
    
    (pBar = new Box(BoxLayout.X_AXIS)).add(new JLabel(InspectorWindow.bundle.getString("fl.inspector.attribute.name")));
    pBar.add(Box.createHorizontalStrut(4));
    this.nameField = new JTextField();
    pBar.add(this.nameField);
    com.lorrerel.ui.UiUtils.addCentered(box, pBar);
    
    (pBar = new Box(BoxLayout.X_AXIS)).add(new JLabel(InspectorWindow.bundle.getString("fl.inspector.attribute.type")));
    pBar.add(Box.createHorizontalStrut(4));
    // The order of these items must match the switch in OkActionListener: 0 string, 1 integer, 2
    // double, 3 boolean.
    this.typeBox = new JComboBox(new Object[]{InspectorWindow.stringTypeName, InspectorWindow.integerTypeName, InspectorWindow.doubleTypeName, InspectorWindow.booleanTypeName});
    pBar.add(this.typeBox);
    com.lorrerel.ui.UiUtils.addCentered(box, pBar);
      
    (pBar = new Box(BoxLayout.X_AXIS)).add(this.createOkButton());
    pBar.add(Box.createHorizontalGlue());
    pBar.add(this.createCancelButton());
    
    com.lorrerel.ui.UiUtils.addCentered(box, pBar);
    
    this.add(box, BorderLayout.CENTER);
    
    // Resources are applied before pack so the packed size fits the final fonts, and the dialog is
    // centred after pack because centring needs that size.
    AppRes.applyTo(this);
    this.pack();
    com.lorrerel.ui.UiUtils.centerOnScreen(this);
  }
  
  private JButton createOkButton()
  {
    JButton button;
    button = new JButton(AppRes.INSTANCE.bundle.getString("app.ok"));
    button.addActionListener(new OkActionListener(this));
    return button;
  }
  
  private JButton createCancelButton()
  {
    JButton button;
    button = new JButton(AppRes.INSTANCE.bundle.getString("app.cancel"));
    button.addActionListener(new CancelActionListener(this));
    return button;
  }
  
  /**
   * Both a null name (cancelled or closed) and an empty name count as no name.
   */
  public final boolean hasName()
  {
    if (this.enteredName != null && this.enteredName.length() > 0)
      return true;
    return false;
  }
  
  public final String getEnteredName()
  {
    return this.enteredName;
  }
  
  public final Object getValue()
  {
    return this.value;
  }
}
