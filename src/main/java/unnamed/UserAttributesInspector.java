/*
 * Shows the user-defined attributes of the current selection, or of the whole document when
 * nothing is selected, in a single-selection table of name, value and type columns, with add and
 * remove buttons below it. The table sits in a CardLayout next to a "nothing selected" message
 * card, and updateContent refills the AttributeTableModel from the FLDocument and retitles the
 * panel. The constructor wires a renderer and an editor to each column, registers the panel with
 * its container, and subscribes through the default NotificationCenter to
 * USER_DEFINED_ATTRIBUTE_CHANGED from the project's document and to selectedDocumentChanged from
 * the project. Height is tracked separately, so a resize shifts the bounds by the difference.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.app.NumberDocumentFilter;
import com.lorrerel.ui.ActionResource;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UserAttributesInspector extends InspectorWindow
{
  public UserAttributesInspector(InspectorContainer container, int minimized)
  {
    super(res, "fl.inspector.userattrs");
    
    UserAttributesInspector self = this;
    this.container = container;
    // The container also serves as the editor context.
    this.editorContext = container;
    
    this.minimized = minimized;

    setLayout(new BorderLayout());

    this.titleLabel = new JLabel(res.getString("fl.inspector.selection.attributes"));
    MiscUtils.setUniformPadding(this.titleLabel, 2);

    Box box = new Box(BoxLayout.X_AXIS);
    box.add(Box.createHorizontalGlue());
    box.add(this.titleLabel);
    box.add(Box.createHorizontalGlue());
    
    add(box, BorderLayout.NORTH);

    this.cards = new JPanel(new CardLayout());
    
    // The column setup below calls getColumn(2), so the model must report at least three columns.
    this.table = new JTable(new AttributeTableModel(self));

    ListSelectionModel m = this.table.getSelectionModel();
    m.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m.addListSelectionListener(new RowSelectionListener(self));

    this.table.setShowHorizontalLines(true);
    this.table.setShowVerticalLines(true);
    this.table.setGridColor(Color.lightGray);
    
    TableColumnModel cm = this.table.getColumnModel();
    TableColumn c0 = cm.getColumn(0);

    TableCellRenderer tcr = new NameCellRenderer(self);
    c0.setCellRenderer(tcr);

    // The name and value columns each get their own NameCellRenderer instance, and only their
    // editors differ.
    TableCellEditor tce = new NameCellEditor(self, table);
    c0.setCellEditor(tce);

    c0 = cm.getColumn(1);

    tcr = new NameCellRenderer(self);
    c0.setCellRenderer(tcr);

    tce = new ValueCellEditor(self, table);
    c0.setCellEditor(tce);

    c0 = cm.getColumn(2);

    tcr = new TypeCellRenderer(self);
    c0.setCellRenderer(tcr);

    tce = new TypeCellEditor(self);
    c0.setCellEditor(tce);

    this.cards.add(new JScrollPane(this.table), "table");

    box = new Box(BoxLayout.X_AXIS);
    box.add(Box.createHorizontalGlue());

    this.emptyLabel = new JLabel(res.getString("fl.nothing.selected"));
    this.emptyLabel.setForeground(Color.gray);
    box.add(this.emptyLabel);
    box.add(Box.createHorizontalGlue());

    this.cards.add(box, "message");
    
    // Column widths are adjusted on ancestor events of the card panel, which fire when it is added
    // to, removed from or moved within its parents.
    this.cards.addAncestorListener(new ColumnWidthAdjuster(self));
    this.add(this.cards, BorderLayout.CENTER);

    Box bottomBox = new Box(BoxLayout.X_AXIS);
    addButton = new InsetButton(new AddAttributeAction(self, new ActionResource("fl.inspector.userattrs.plus", FLRes.INSTANCE)));
    Edition.getInstance();
    addButton.setEnabled(true);
    bottomBox.add(addButton);
    
    removeButton = new InsetButton(new DeleteRowAction(self, new ActionResource("fl.inspector.userattrs.minus", FLRes.INSTANCE)));
    Edition.getInstance();
    removeButton.setEnabled(true);
    bottomBox.add(removeButton);

    add(bottomBox, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(100, 150));
    // Matches the preferred height set just above and is the base that setHeight measures changes
    // against.
    this.height = 150;
    
    // Registration comes after the panel is fully built and before the observers below are added.
    container.addInspector(this);

    ((InspectorContainer2)this.container).getProject().getDocument();

    // Attribute-change notifications are observed only from the document that the project holds at
    // construction time.
    this.documentListener = new InvokeLaterListener(this);
    NotificationCenter.getDefault().addObserver(this.documentListener,
            "USER_DEFINED_ATTRIBUTE_CHANGED", ((InspectorContainer2)this.container).getProject().getDocument(), false);

    Observer o = new RefreshListener2(this);
    // Selection-change notifications come from the project itself.
    NotificationCenter.getDefault().addObserver(o,
            "selectedDocumentChanged", ((InspectorContainer2)this.container).getProject(), true);
  }
  
  public final boolean isResizable()
  {
    return true;
  }
  
  public final void setHeight(int height)
  {
    // Heights under 100 are ignored and change nothing.
    int minHeight = 100;
    
    if (height < minHeight)
      return;
    
    Rectangle r = getBounds();
    // Example: with height 150, setHeight(200) adds 50 to the current bounds height and sets the
    // preferred size to 100 by 200, the width reusing the minimum constant.
    setBounds(r.x, r.y, r.width, r.height + height - this.height);
    this.height = height;
    setPreferredSize(new Dimension(minHeight, this.height));
    layoutChanged();
  }
  
  public final int getInspectorHeight()
  {
    return this.height;
  }

  public final void refresh()
  {
    updateContent();
  }

  final void updateContent()
  {
    // Skips the work while the updating flag is set, so refreshes triggered during an update do
    // not re-enter it.
    if (this.updating)
    {
      return;
    }

    DocumentEditor proj = ((InspectorContainer2)this.container).getProject();
    FLDocument doc = proj.getFLDocument();
    // A non-empty selection picks the selection title; otherwise the document title is used.
    boolean usingSelection = !doc.getSelection().isEmpty();

    CardLayout cards = (CardLayout)this.cards.getLayout();
    // Only the table card is ever shown by this method; the message card is not selected here.
    String card = "table";
    cards.show(this.cards, card);
    this.titleLabel.setText(res.getString(usingSelection
            ? "fl.inspector.selection.attributes"
            : "fl.inspector.document.attributes"));
    // Remove is disabled on every refresh, before the model is refilled.
    this.removeButton.setEnabled(false);

    AttributeTableModel model = (AttributeTableModel)this.table.getModel();
    model.refresh(doc);
  }

  /**
   * Ask the user for a new attribute and add it to the table if confirmed.
   */
  void addAttribute()
  {
    // The dialog is parented to the editor's frame, and a row is added only when the dialog
    // reports a name once setVisible returns.
    DocumentEditor editor = ((InspectorContainer2)this.container).getProject();
    AddAttributeDialog dialog = new AddAttributeDialog(this, editor.getFrame());
    dialog.setVisible(true);

    if (dialog.hasName())
    {
      ((AttributeTableModel)this.table.getModel()).addAttribute(dialog.getEnteredName(), dialog.getValue());
    }
  }

  /**
   * Return the placeholder for differing values: typed when both values
   * share a known class, generic otherwise.
   */
  AttributeName multipleValuesFor(Object value, Object other)
  {
    // Both arguments must be non-null, because getClass is called on each. Example: "a" and "b"
    // give multipleString; 1 and 2.0 differ in class and give multipleValue; two Long values share
    // a class that is not listed here and also give multipleValue.
    if (value.getClass().equals(other.getClass()))
    {
      if (value instanceof String)
      {
        return multipleString;
      }
      if (value instanceof Integer)
      {
        return multipleInteger;
      }
      if (value instanceof Double)
      {
        return multipleReal;
      }
      if (value instanceof Boolean)
      {
        return multipleBoolean;
      }
    }

    return multipleValue;
  }

  /**
   * Current inspector height, starting at 150; setHeight uses it to compute the change in bounds.
   */
  private int height;
  private JButton addButton;
  private JLabel titleLabel;
}
