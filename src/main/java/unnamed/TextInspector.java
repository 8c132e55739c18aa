/*
 * Builds an inspector from two NoteEditors on the same document. One edits through a JTextField
 * using the TITLES store, and the other edits through a JTextPane using the NOTES store. Each
 * store routes loads and saves to the document and decides which element ids can be edited, so the
 * editors never call the document's title or note methods themselves. Three buttons built with
 * this inspector act on it, and the panel hands itself to the container only once every part
 * exists.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lorrerel.graph.ElementId;
import com.lorrerel.ui.ActionResource;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * The selected entity's title in a one-line field above its note, with buttons for a bigger or
 * smaller font and for the link attribute.
 */
public final class TextInspector extends InspectorBase
{
  public TextInspector(InspectorContainer container, int minimized)
  {
    super(FLRes.INSTANCE, "fl.inspector.text");
    this.container = container;
    this.minimized = minimized;
    setLayout(new BorderLayout());
    // The container must also be an InspectorContainer2, or this cast throws ClassCastException.
    FLDocument doc = ((InspectorContainer2)container).getProject().getFLDocument();

    this.textField = new JTextField();
    // TITLES is declared further down, but as a static field it is set when the class loads,
    // before any constructor runs.
    this.fieldEditor = new NoteEditor(doc, this.textField, TITLES);
    // The editor's card panel is what goes into the layout, not the bare text field.
    add(this.fieldEditor.getCardPanel(), BorderLayout.NORTH);

    this.textPane = new JTextPane();
    this.noteEditor = new NoteEditor(doc, this.textPane, NOTES);
    add(this.noteEditor.getCardPanel(), BorderLayout.CENTER);
    // Both follow the selection and the document's changes of titles and notes.
    this.fieldEditor.attach(doc.getUndoSupport(), FLDocument.TITLE_CHANGED, null);
    this.noteEditor.attach(doc.getUndoSupport(), FLDocument.NOTE_CHANGED, null);

    Box buttons = new Box(BoxLayout.X_AXIS);
    // Each action gets this inspector, so its button can act on this instance's editors and state.
    buttons.add(new InsetButton(new SmallerAction(this, new ActionResource("fl.inspector.text.smaller", FLRes.INSTANCE))));
    buttons.add(new InsetButton(new BiggerAction(this, new ActionResource("fl.inspector.text.bigger", FLRes.INSTANCE))));
    buttons.add(new InsetButton(new LinkToggleAction(this, new ActionResource("fl.inspector.text.link", FLRes.INSTANCE))));
    buttons.add(Box.createHorizontalGlue());
    add(buttons, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(100, 160));
    // Registering last means the container never receives a half-built inspector.
    container.addInspector(this);
  }

  public final JTextPane getTextPane()
  {
    return this.textPane;
  }

  public final NoteEditor getNoteEditor()
  {
    return this.noteEditor;
  }

  public final JTextField getTextField()
  {
    return this.textField;
  }

  public final NoteEditor getFieldEditor()
  {
    return this.fieldEditor;
  }

  /** Holds the document's note option, which DocumentEditor sets from the document. */
  public final JCheckBox getOptionCheckBox()
  {
    return this.optionCheckBox;
  }

  /** The note of an element, kept by the document. */
  static final NoteStore NOTES = new NoteStore()
  {
    public String loadText(FLDocument doc, ElementId id)
    {
      return doc.getNoteText(id, true);
    }

    public void saveText(FLDocument doc, String text, ElementId id)
    {
      doc.setNoteText(text, id);
    }

    /** Any entity, junctor or edge can take a note, also one that has none yet. */
    public boolean hasNote(FLDocument doc, ElementId id)
    {
      // Only checks that the document knows the element. Whether a note already exists does not
      // matter.
      return doc.getGraphElement(id) != null;
    }
  };

  /** The title of an entity; other elements have none. */
  static final NoteStore TITLES = new NoteStore()
  {
    // Reads a title for any id. hasNote below decides which ids count as having one.
    public String loadText(FLDocument doc, ElementId id)
    {
      return doc.getEntityTitle(id);
    }

    public void saveText(FLDocument doc, String text, ElementId id)
    {
      doc.setEntityTitle(text, id);
    }

    public boolean hasNote(FLDocument doc, ElementId id)
    {
      // The document decides which elements take titles, through isTitleTarget.
      return doc.isTitleTarget(id);
    }
  };

  /**
   * Starts false. It is package-visible, and no code in this class changes it.
   */
  boolean linked;

  private JTextField textField;

  private NoteEditor fieldEditor;

  private JTextPane textPane;

  private NoteEditor noteEditor;

  /**
   * Created together with the inspector, so getOptionCheckBox never returns null. It is not placed
   * in this panel's layout.
   */
  private JCheckBox optionCheckBox = new JCheckBox();
}
