package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.FLTimeIntervalFormat;
import com.lannetia.app.project.Workweek;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the effort interval field in step with the selection. Parsing and formatting use the
 * document workweek's hours per day.
 */
final class TimeIntervalFieldHandler implements ActionListener, FocusListener,
        KeyListener, DocumentListener
{
  /**
   * Constructor that recieves both the owner inspector and the interval text
   * field.
   * 
   * @param inspector
   *          Inspector that owns the text field.
   * @param field
   *          Interval text field.
   */
  public TimeIntervalFieldHandler(ElementInspectorPanel inspector, JTextField field)
  {
    this.owner = inspector;
    this.textField = field;
    
    field.addActionListener(this);
    field.addFocusListener(this);
    field.getDocument().addDocumentListener(this);
    field.addKeyListener(this);
  }
  
  // -------------------------------------------------------------------------
  // Interface ActionListener
  // -------------------------------------------------------------------------
  
  /**
   * Store the new text into the selection.
   * 
   * @param event
   *          Ignored.
   */
  public final void actionPerformed(ActionEvent event)
  {
    commit();
  }

  // -------------------------------------------------------------------------
  // Interface FocusListener
  // -------------------------------------------------------------------------
  
  /**
   * Record the current content of the text field in case there's a problem
   * later.
   * 
   * @param event
   *          Ignored.
   */
  public final void focusGained(FocusEvent event)
  {
    // An interval the owner marks as empty is cleared, so the user types over blank text.
    if (this.owner.intervalEmpty)
    {
      ElementInspectorPanel.clearInterval(this.owner, false);
      this.textField.setForeground(Color.BLACK);
      this.textField.setText("");
    }
    
    // lastText is what a failed commit or a failed Alt+arrow step falls back to.
    this.lastText = this.textField.getText();
    this.edited = false;
  }
  
  /**
   * Update the selection interval from the contents of the text field.
   * 
   * @param event
   *          Ignored.
   */
  public final void focusLost(FocusEvent event)
  {
    commit();
  }
  
  // -------------------------------------------------------------------------
  // Interface DocumentListener
  // -------------------------------------------------------------------------
  
  /**
   * Mark the field as edited. <code>insertUpdate</code>,
   * <code>removeUpdate</code>, and <code>changedUpdate</code> all have the
   * same effect.
   * 
   * @param event
   *          Ignored.
   */
  public final void changedUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  /**
   * Mark the field as edited. <code>insertUpdate</code>,
   * <code>removeUpdate</code>, and <code>changedUpdate</code> all have the
   * same effect.
   * 
   * @param event
   *          Ignored.
   */
  public final void insertUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  /**
   * Mark the field as edited. <code>insertUpdate</code>,
   * <code>removeUpdate</code>, and <code>changedUpdate</code> all have the
   * same effect.
   * 
   * @param event
   *          Ignored.
   */
  public final void removeUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  // -------------------------------------------------------------------------
  // Interface KeyListener
  // -------------------------------------------------------------------------

  public final void keyTyped(KeyEvent event)
  {
  }
  
  public final void keyPressed(KeyEvent event)
  {
  }
  
  /**
   * Handle alt+up and alt+down by incrementing or decrementing the interval
   * shown in the text field.
   * 
   * @param event
   *          Event to examine.
   */
  public final void keyReleased(KeyEvent event)
  {
    /**
     * If the modifier is alt and the key code is up or down, then parse the
     * interval and increment or decrement it.
     */
    int mods = event.getModifiersEx();
    // Other modifiers held together with Alt do not prevent the adjustment.
    boolean arrow = (mods & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK
        && (event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_DOWN);
    
    if (arrow)
    {
      try
      {
        double interval;

        interval = parseValue();
        int keyCode = event.getKeyCode();
        int amount = 0;

        Workweek workWeek = (Workweek)((InspectorContainer2)this.owner.container).getProject().getFLDocument().getDefaultWorkweek();

        if (keyCode == KeyEvent.VK_UP)
        {
          // Steps one hour.
          interval = FLTimeInterval.addHours(interval, 1, workWeek.getHoursPerDay());
          amount = 1;
        }
        else if (keyCode == KeyEvent.VK_DOWN)
        {
          double decreased = FLTimeInterval.addHours(interval, -1, workWeek.getHoursPerDay());
          // The interval never goes below zero. A step that would make it negative beeps and
          // leaves the text alone.
          if (decreased >= 0)
          {
            interval = decreased;
            amount = 1;
          }
          else
          {
            amount = 0;
            Toolkit.getDefaultToolkit().beep();
          }
        }

        if (amount != 0)
        {
          // The double is cast to long for formatting, dropping any fraction.
          this.textField.setText(ElementInspectorPanel.intervalFormat.format((long)interval, workWeek.getHoursPerDay()));
        }
      }
      catch (Exception exc)
      {
        // Any failure, including unparsable text, restores lastText and beeps.
        this.textField.setText(this.lastText);
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }
  
  /**
   * Parse the interval in the text field and update the selection.
   */
  private void commit()
  {
    if (this.owner.suppressEdits)
    {
      return;
    }
    
    if (this.edited == false)
    {
      return;
    }
    
    // Raised before the document changes, so that notifications and the setText calls below do not
    // mark the field edited. Code 3 identifies the interval field to the owner.
    this.owner.suppressEdits = true;
    // edit source code for the interval field
    this.owner.editSource = 3;
    
    try
    {
      double e = parseValue();
      
      // Negative intervals are refused with a beep and the previous text.
      if (e >= 0)
      {
        Workweek workweek = (Workweek)((InspectorContainer2)this.owner.container).getProject().getFLDocument().getDefaultWorkweek();
        double value = (double)e;
        // Both casts truncate, so 7.9 is stored as 7, and that same 7 is formatted back into the
        // field.
        FLTimeInterval proposal = new FLTimeInterval((int)value);
        (((InspectorContainer2)this.owner.container).getProject().getFLDocument()).setSelectionEffort(proposal);
        this.lastText = ElementInspectorPanel.intervalFormat.format((long)value, workweek.getHoursPerDay());
        this.textField.setText(this.lastText);
      }
      else
      {
        this.textField.setText(this.lastText);
        Toolkit.getDefaultToolkit().beep();
      }
    }
    catch (Exception exc)
    {
      this.textField.setText(this.lastText);
      Toolkit.getDefaultToolkit().beep();
    }
    
    // These resets run after success and after any caught failure alike.
    this.edited = false;
    this.owner.suppressEdits = false;
    this.owner.editSource = 0;
  }
  
  /**
   * Set the edited flag to <code>true</code> if not suppressing edits.
   */
  private void markEdited()
  {
    if (this.owner.suppressEdits)
    {
      return;
    }
    
    this.edited = true;
  }
  
  // -------------------------------------------------------------------------
  // Private Parser Utilities
  // -------------------------------------------------------------------------
  
  private double parseValue() throws FLTimeIntervalFormat.FLTimeIntervalFormatException
  {
    double e;
    InspectorContainer2 container = ((InspectorContainer2)this.owner.container);
    DocumentEditor fle = container.getProject();
    FLDocument doc = fle.getFLDocument();
    Workweek workweek = (Workweek)doc.getDefaultWorkweek();
    FLTimeIntervalFormat format = ElementInspectorPanel.intervalFormat;
    String text = this.textField.getText();
    
    e = FLTimeIntervalFormat.parse(text, workweek.getHoursPerDay());

    return e;
  }
  
  /** Flag that records whether the field has been edited. */
  private boolean edited;

  /** The original text string passed to the field last. */
  private String lastText;

  /** Inspector that "owns" this field. */
  private ElementInspectorPanel owner;

  /** Value text field. */
  private JTextField textField;
}
