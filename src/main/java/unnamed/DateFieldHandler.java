/*
 * Keeps a date text field in the element inspector in step with the selection's start or end date,
 * chosen by integerField, which is true for the end date. Typing marks the field edited and paints
 * it black. Enter or focus loss commits: the text is parsed and written to the selection through
 * FLDocument.setDatesOfSelection, and an empty field clears the date and turns grey. Focus gain
 * records lastText and defaultColor so that failed commits can restore them. The owner's
 * suppressEdits flag is shared with the inspector, and commit raises it while rewriting the field
 * so that its own setText calls do not count as edits.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DateFieldHandler implements ActionListener, FocusListener, KeyListener,
        DocumentListener
{
  
  public DateFieldHandler(ElementInspectorPanel inspector, JTextField field, boolean isEndDate)
  {
    this.owner = inspector;
    this.textField = field;
    this.integerField = isEndDate;
    
    field.addActionListener(this);
    field.addFocusListener(this);
    field.getDocument().addDocumentListener(this);
    field.addKeyListener(this);
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    commit();
  }

  public final void focusGained(FocusEvent event)
  {
    // When the owner shows this field as empty, the owner's date is cleared and the placeholder
    // text removed, so the user types into a blank black field.
    if (this.integerField? this.owner.endEmpty: this.owner.startEmpty)
    {
      if(this.integerField)
        
        ElementInspectorPanel.clearEndDate(this.owner, false);
      
      else
        
        ElementInspectorPanel.clearStartDate(this.owner, false);
      
      this.textField.setForeground(Color.BLACK);
      this.textField.setText("");
    }
    
    // Recorded after any clearing, so a failed commit falls back to what the field held when focus
    // arrived.
    this.lastText = this.textField.getText();
    this.defaultColor = this.textField.getForeground();
    this.edited = false;
  }

  public final void focusLost(FocusEvent event)
  {
    commit();
  }
  
  public final void changedUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  public final void insertUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  public final void removeUpdate(DocumentEvent event)
  {
    markEdited();
  }
  
  public final void keyTyped(KeyEvent event)
  {
  }

  public final void keyPressed(KeyEvent event)
  {
  }
  
  public final void keyReleased(KeyEvent event)
  {
    // Only the Alt bit is tested through the mask, so Alt combined with other modifiers also steps
    // the date.
    int mods = event.getModifiersEx();
    boolean arrow = (mods & KeyEvent.ALT_DOWN_MASK) == KeyEvent.ALT_DOWN_MASK;
    
    if (arrow)
    {
      String value = this.textField.getText();
      if (value.length() > 0)
      {
        Date date;
        try
        {
          // Unparseable text leaves the field untouched and the key is ignored.
          date = parseDate(value);
        }
        catch (ParseException exc)
        {
          return;
        }
        
        int keyCode = event.getKeyCode();
        int amount = 0;
        
        if (keyCode == KeyEvent.VK_UP)
        {
          amount = 1;
        }
        else if (keyCode == KeyEvent.VK_DOWN)
        {
          amount = -1;
        }
        
        if (amount != 0)
        {
          // Example: Alt+Down on a parseable date shows the previous day; setText fires the
          // document listener, so the new text counts as an edit and is written on the next
          // commit.
          FLDate flDate = new FLDate(date);
          flDate = flDate.addDays(amount);
          String result = ElementInspectorPanel.dateFormat.format(flDate.date());
          this.textField.setText(result);
        }
      }
    }
  }
  
  private void commit()
  {
    FLDate notSetDate;
    DocumentEditor kschedule;
    
    // Rewrites made by the inspector or by this handler run with suppressEdits raised and must not
    // commit back into the document.
    if ((this.owner.suppressEdits) == true)
    {
      return;
    }
    
    // An unedited field only gets back the colour it had when focus was gained.
    if (this.edited == false)
    {
      this.textField.setForeground(this.defaultColor);
      return;
    }
    
    String text = this.textField.getText();
    if (text.length() > 0)
    {
      // Raised before any setText below so that the rewrites are not marked as edits; editSource
      // tells the owner which field caused the change.
      this.owner.suppressEdits = true;
      // edit source codes: 2 for the end date, 1 for the start date
      this.owner.editSource = this.integerField? 2: 1;
      try
      {
        Date date = parseDate(text);
        FLDate flDate = new FLDate(date);
        
        boolean success;
        if (this.integerField)
        {
          kschedule = ((InspectorContainer2)this.owner.container).getProject();
          FLDocument doc = kschedule.getFLDocument();
          // The same date goes in both slots, and the final argument is true for the end-date
          // field and false for the start-date field.
          success = doc.setDatesOfSelection(flDate, flDate, true);
        }
        else
        {
          kschedule = ((InspectorContainer2)this.owner.container).getProject();
          FLDocument doc = kschedule.getFLDocument();
          success = doc.setDatesOfSelection(flDate, flDate, false);
        }
        
        // On success the field is reformatted with dateFormat, so input typed in a shorter form
        // shows in the standard form and becomes the new lastText.
        if (success)
        {
          this.lastText = ElementInspectorPanel.dateFormat.format(date);
          this.textField.setText(this.lastText);
        }
        else
        {
          // A rejected date restores the previous text and colour.
          this.textField.setForeground(this.defaultColor);
          this.textField.setText(this.lastText);
        }
      }
      catch (ParseException exc)
      {
        this.textField.setForeground(this.defaultColor);
        this.textField.setText(this.lastText);
      }
      
      this.owner.suppressEdits = false;
      this.owner.editSource = 0;
    }
    else 
    {
      // An empty field means not set: it turns grey, and the selection gets a fresh FLDate with a
      // null second date.
      this.textField.setForeground(Color.GRAY);
      
      if (this.integerField)
      {
        kschedule = ((InspectorContainer2)this.owner.container).getProject();
        FLDocument doc = kschedule.getFLDocument();
        notSetDate = new FLDate();
        FLDate nullDate = null;
        doc.setDatesOfSelection(notSetDate, nullDate, true);
      }
      else
      {
        kschedule = ((InspectorContainer2)this.owner.container).getProject();
        FLDocument doc = kschedule.getFLDocument();
        notSetDate = new FLDate();
        FLDate nullDate = null;
        doc.setDatesOfSelection(notSetDate, nullDate, false);
      }
    }
    
    // defaultColor takes the colour left by this commit, so a later unedited commit keeps the grey
    // of a cleared field.
    this.edited = false;
    this.defaultColor = this.textField.getForeground();
  }
  
  private void markEdited()
  {
    if (this.owner.suppressEdits)
    {
      return;
    }
    
    this.edited = true;
    this.textField.setForeground(Color.BLACK);
  }
  
  /**
   * Parse a date; when it fails and the text has exactly two parts separated
   * by '/', '.' or ',', retry with the current year appended.
   */
  private static Date parseDate(String value) throws ParseException
  {
    Date date;
    try
    {
      // The full format is tried first, and only its failure leads to the partial-date retry.
      date = ElementInspectorPanel.dateFormat.parse(value);
    }
    catch (ParseException e)
    {
      String std = null;
      
      // String.split drops trailing empty parts, so "3/" gives one part and is not retried; '/' is
      // tested before '.' and ','.
      if (value.split("/").length == 2) std = "/";
      else if (value.split("\\.").length == 2) std = ".";
      else if (value.split(",").length == 2) std = ",";
      
      if (std == null)
        throw e;
      else
      {
        FLDate d = new FLDate();
        // Example: "3/14" becomes "3/14/" followed by the current year from a new FLDate and is
        // parsed again; a second failure propagates to the caller.
        value = String.format("%s" + std + "%d", value, d.year());
        date = ElementInspectorPanel.dateFormat.parse(value);
      }
    }
    
    return date;
  }

  /**
   * Flag that records whether the field has been edited since focus was
   * gained.
   */
  private boolean edited;

  /**
   * Flag that records whether this field edits the end date rather than
   * the start date.
   */
  private boolean integerField;

  /**
   * Text restored when a commit fails; it is updated only on focus gain and after successful
   * commits.
   */
  private String lastText;

  /**
   * Colour restored after a failed or unedited commit; it is captured on focus gain and after each
   * commit.
   */
  private Color defaultColor;

  /** ElementInspector that "owns" this field. */
  private ElementInspectorPanel owner;

  private JTextField textField;
}
