/*
 * Manages editing of one selected graph element's note in a Swing text component, switching
 * between a text card and a message card. The constructor wraps the component, builds the cards
 * and helper listeners, and binds Tab and Shift-Tab to a save action. attach must then register
 * the selection, save, refresh and layout observers before notes load, and setDocument later moves
 * every registration to a new document. loadNote pulls the selected element's text from the
 * NoteStore, while the listener classes share the dirty flag, setting it on edits and clearing it
 * after each saveText.
 */
package unnamed;

import com.lorrerel.app.TextPaneSupport;
import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.HtmlEditorKit;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLDocument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuListener;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;

/**
 * This is an editor for a single graph
 * "Node" note using a JTextPane and possible parent scroll pane.
 *
 * Encapsulates the loading, saving, and state tracking for
 * a single note.
**/
public final class NoteEditor {
  
  /**
   * A JTextField is shown as is; any other component goes inside a scroll pane with a vertical bar
   * only. When the app context reports the pane as compressed, a JTextArea gets one more row, so 5
   * rows become 6.
   */
  public NoteEditor(FLDocument doc, JTextComponent tp, NoteStore ns) {
    document = doc;
    textComponent = tp;
    UiUtils.installEnabledBackgroundListener(textComponent);
    // Stays disabled until loadNote finds a selected element with a stored note.
    textComponent.setEnabled(false);
    boolean compressed;
    if (textComponent instanceof JTextField) {
      textView = textComponent;
    } else {
      JScrollPane scroller = new JScrollPane(textComponent, 
                                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      textView = scroller;
      compressed = AppContext.getInstance().configureScrollPane(scroller);
      if (compressed) {
        if (textComponent instanceof JTextArea) {
          JTextArea textArea = (JTextArea)textComponent;
          textArea.setRows(textArea.getRows()+1);
        }
      }
    }
    noteStore = ns;
    selectionListener = new SelectionRefreshListener(this);
    saveListener = new DocumentSaveListener(this);
    refreshListener = new SelectionSaveRefreshListener(this);
    layoutListener = new NoteCommitListener(this);
    if (textComponent instanceof JTextPane) {
      menuListener = TextPaneSupport.createMenuListener((JTextPane)textComponent, false);
    }
    // One action serves Enter in a text field and the Tab and Shift-Tab bindings below, all of
    // which only save pending text.
    TabKeyAction tabAction = new TabKeyAction(this);
    if (textComponent instanceof JTextField) {
      ((JTextField)textComponent).addActionListener(tabAction);
    }
    NoteFocusListener focusListener = new NoteFocusListener(this);
    textComponent.addFocusListener(focusListener);
    dataListener = new DataUpdateListener(this);
    // dataListener is the only observer registered before attach; setDocument later moves it
    // together with the others.
    NotificationCenter.getDefault().addObserver(dataListener, "DOCUMENT_NEEDS_DATA", document, false);
    String key = "tabKeyStroke";
    KeyStroke tabKeys = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    KeyStroke shiftTabKeys = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
    InputMap map = textComponent.getInputMap();
    map.put(tabKeys, key);
    map.put(shiftTabKeys, key);
    ActionMap actionMap = textComponent.getActionMap();
    actionMap.put(key, tabAction);
    // The text view and the message panel share one card layout, so exactly one of them is visible
    // at a time.
    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(textView, "Note Text Card");
    JPanel messagePanel = new JPanel(new BorderLayout());
    messageLabel = new JLabel();
    messageLabel.setFont(messageLabel.getFont().deriveFont(Font.PLAIN, 14));
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setVerticalAlignment(SwingConstants.CENTER);
    messageLabel.setForeground(Color.gray);
    messagePanel.add(messageLabel, BorderLayout.CENTER);
    int emptyBorderWidth = 5;
    boolean hasCompressibleScrollbar = AppContext.getInstance().hasCompressibleScrollbar();
    // The bottom inset is 5 and the right inset is 5, or 17 when the scrollbar can compress.
    messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, hasCompressibleScrollbar?emptyBorderWidth+12:emptyBorderWidth));
    cardPanel.add(messagePanel, "Message Card");
    }
  
  /**
   * showMessage clears dirty without saving, so any unsaved edits are dropped unless the caller
   * runs saveIfDirty first.
   */
  public final void setDocument(FLDocument doc) {
    showMessage();
    currentNote = null;
    NotificationCenter center = NotificationCenter.getDefault();
    // Slated for document replacement, remove refs to the old one.
    center.removeObserver(selectionListener, "SELECTION_STABILIZED", document);
    center.removeObserver(saveListener, "DOCUMENT_NEEDS_DATA", document);
    // The change and layout keys are those stored by attach, so removal matches the earlier
    // registration.
    center.removeObserver(selectionListener, changeEventKey, document);
    if (layoutEventKey!=null) {
      center.removeObserver(refreshListener, layoutEventKey, document);
    }
    center.removeObserver(layoutListener, "WILL_LAYOUT", document);
    center.removeObserver(dataListener, "DOCUMENT_NEEDS_DATA", document);
    document = doc;
    // The undo support now comes from the new document, replacing the one given to attach.
    undoManager = document.getUndoSupport();
    center.addObserver(dataListener, "DOCUMENT_NEEDS_DATA", document, false);
    // Add refs for the new one.
    center.addObserver(selectionListener, "SELECTION_STABILIZED", document, false);
    center.addObserver(saveListener, "DOCUMENT_NEEDS_DATA", document, false);
    center.addObserver(selectionListener, changeEventKey, document, false);
    if (layoutEventKey!=null) {
      center.addObserver(refreshListener, layoutEventKey, document, false);
    }
    center.addObserver(layoutListener, "WILL_LAYOUT", document, false);
  } 
  
  /**
   * Kept in a set, so adding the same listener twice has no extra effect; NoteFocusListener adds
   * these to the text document only while a JTextPane has focus.
   */
  public final void addDocumentListener2(DocumentListener dl) {
    documentListeners.add(dl);
  }
  
  /**
   * The listener is attached to the component by loadNote when a note shows, and detached with a
   * reset event by showMessage.
   */
  public final void setCaretListener(CaretListener caretListener) {
    // Only the most recent for now.
    this.caretListener = caretListener;
  }
  
  /**
   * Runs on selection and refresh notifications and from setMessageProvider. If the store has no
   * note for the selected element, the text card shows an empty, disabled component.
   */
  final void loadNote() {
    currentNote = document.getSingleSelected();
    if (currentNote==null) {
      showMessage(); // Nothing selected, show the message.
    } else {
      ElementId id = currentNote;
      NoteEditor noteEditor = this;
      NoteStore store = noteEditor.noteStore;
      FLDocument doc = noteEditor.document;
      boolean hasNote = store.hasNote(doc, id);
      // A missing note and a null load both become empty text.
      String noteText = hasNote?noteEditor.noteStore.loadText(noteEditor.document, id):"";
      if (noteText==null) {noteText = "";}
      JTextComponent tc = noteEditor.textComponent;
      // The undo listener is detached while the text is replaced, so setText is not recorded as an
      // undoable edit; it is re-added only when the note exists.
      tc.getDocument().removeUndoableEditListener(undoManager);
      if (tc instanceof JTextField) {
        tc.setText(noteText);
      } else {
        Font docFont = noteEditor.document.getDefaultNoteFont().createFont();
        // Only a JTextPane has an editor kit here; other components have none.
        EditorKit editorKit = (tc instanceof JTextPane)?((JTextPane)tc).getEditorKit():null;
        // caretAttached stops the same caret listener from being added again on each load.
        if ((caretListener!=null)&&(!caretAttached)) {
          tc.addCaretListener(caretListener);
          caretAttached = true;
        }
        tc.setFont(docFont);
        // An HTML kit also takes the base font, so its rendered text matches the document's
        // default note font.
        if (editorKit instanceof HtmlEditorKit) {
          ((HtmlEditorKit)editorKit).setBaseFont(docFont);
        }
        tc.setText(TextPaneSupport.toDisplayText(noteText));
      }
      tc.setEnabled(hasNote);
      noteEditor.cardLayout.show(noteEditor.cardPanel, "Note Text Card");
      if (tc instanceof JTextField) {tc.selectAll();}
      if (hasNote) {tc.getDocument().addUndoableEditListener(undoManager);}
      // setText fired the dirty listener, so the undo edit and the dirty flag are reset here to
      // keep loading from counting as a user change.
      noteEditor.undoManager.discardDocumentEdit();
      noteEditor.dirty = false;
    }
  }
  
  public final FLDocument getDocument() {
    return document;
  }
  
  /**
   * Must run after construction and before notes load: it stores the undo support and both event
   * keys, registers the observers on the current document and installs the dirty tracker. With l
   * null, no refresh observer is registered, and setDocument skips it the same way.
   */
  public final void attach(UndoSupport u, String c, String l) {
    undoManager = u;
    changeEventKey = c;
    layoutEventKey = l;
    NotificationCenter center = NotificationCenter.getDefault();
    center.addObserver(selectionListener, "SELECTION_STABILIZED", document, false);
    center.addObserver(saveListener, "DOCUMENT_NEEDS_DATA", document, false);
    center.addObserver(selectionListener, c, document, false);
    if (l!=null) {
      center.addObserver(refreshListener, l, document, false);
    }
    center.addObserver(layoutListener, "WILL_LAYOUT", document, false);
    // The dirty tracker goes on the component's current text document and is installed only here.
    DocumentListener documentListener = new DirtyDocumentListener(this);
    textComponent.getDocument().addDocumentListener(documentListener);
  }
  
  /**
   * Writes the text under currentNote only when edits are pending, then clears dirty so a second
   * call does nothing.
   */
  public final void saveIfDirty() {
    if (dirty) {
      noteStore.saveText(document, textComponent.getText(), currentNote);
      dirty = false;
    }
  }
  
  /**
   * Fills the disabled component with the provider's message, or empty text when there is none,
   * and switches to the message card only when a provider is set; otherwise the text card stays,
   * empty and disabled.
   */
  private void showMessage() {
    JTextComponent tc = textComponent;
    tc.setEnabled(false);
    tc.getDocument().removeUndoableEditListener(undoManager);
    if (tc instanceof JTextField) {
      tc.setText(getMessageText());
    } else {
      tc.setText(TextPaneSupport.toDisplayText(getMessageText()));
    }
    if (messageProvider!=null) {
      messageLabel.setText(messageProvider.getMessage(this));
      cardLayout.show(cardPanel, "Message Card");
    }
    // The reset event reports dot and mark as -1, telling the caret listener there is no position.
    if ((caretListener!=null)&&(caretAttached)) {
      tc.removeCaretListener(caretListener);
      // Report a caret with no position.
      caretListener.caretUpdate(new ResetCaretEvent(this, tc));
      caretAttached = false;
    }
    // Cleared last because setText above marked the editor dirty.
    undoManager.discardDocumentEdit();
    dirty = false;
  }
  
  private String getMessageText() {
    if (messageProvider==null) {
      return "";
    } else {
      return messageProvider.getMessage(this);
    }
  }
  
  public final JComponent getCardPanel() {
    return cardPanel;
  }
  
  /**
   * Casts to JTextPane, so this works only when the editor wraps one; the same holds for
   * extractStyles.
   */
  public final void applyStyles(HashMap m) {
    TextPaneSupport.applyStyles((JTextPane)textComponent, m);
  }
  
  public final void extractStyles(HashMap m) {
    TextPaneSupport.extractStyles((JTextPane)textComponent, m);
  }
  
  /**
   * Reloads at once, so the new message shows if nothing is selected.
   */
  public final void setMessageProvider(MessageProvider mp) {
    messageProvider = mp;
    loadNote();
  }
  
  /**
   * Black at 33% alpha; ERROR_COLOR is red at 50% alpha.
   */
  public static final Color SHADOW_COLOR = new Color(0.0F, 0.0F, 0.0F, 0.33F);
  public static final Color ERROR_COLOR = new Color(1.0F, 0.0F, 0.0F, 0.5F);
  
  /**
   * Extra document listeners added and removed by NoteFocusListener as the text pane gains and
   * loses focus.
   */
  HashSet documentListeners = new HashSet();
  
  final NoteStore noteStore;
  private Observer selectionListener;
  private Observer saveListener;
  private Observer refreshListener;
  private Observer layoutListener;
  MenuListener menuListener;
  /**
   * Set by DirtyDocumentListener on any text change and cleared after each save, load or message
   * display; all the listener classes read it.
   */
  boolean dirty;
  final JTextComponent textComponent;
  private JComponent textView;    // Text view of component.
  /**
   * Null when nothing is selected; every save path writes under this id.
   */
  ElementId currentNote;
  private JComponent cardPanel;
  private CardLayout cardLayout;
  /**
   * Event names given to attach; layoutEventKey may be null.
   */
  private String changeEventKey;
  private String layoutEventKey;
  private JLabel messageLabel;
  private Observer dataListener;
  private CaretListener caretListener;
  /**
   * True while caretListener is installed on the component.
   */
  private boolean caretAttached;
  private UndoSupport undoManager;
  FLDocument document;
  private MessageProvider messageProvider;
}
