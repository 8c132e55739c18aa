/*
 * The constructor builds two labelled rows with one combo each, wires each combo to write its
 * choice into the project's document, and registers the panel with its container last. The editor
 * keeps the combos in step with the document through selectEdgeStyle and selectEdgeRouting, which
 * add any value the combo lacks before selecting it.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The document's layout orientation (its edge style) and bias (its edge routing), each chosen in a
 * combo box that the editor sets from the document.
 */
public final class LayoutInspector extends InspectorBase
{
  public LayoutInspector(InspectorContainer container, int minimized)
  {
    super(FLRes.INSTANCE, "fl.inspector.layout");
    this.container = container;
    this.minimized = minimized;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.edgeStyleCombo = createCombo("fl.inspector.edge.style", Orientation.values());
    this.edgeRoutingCombo = createCombo("fl.inspector.edge.routing", Bias.values());
    // A choice that differs from the front document's lays that document out anew.
    this.edgeStyleCombo.addActionListener(e -> {
      // The project and document are looked up on each event, so the combo acts on the document
      // current at that moment.
      FLDocument doc = ((InspectorContainer2)container).getProject().getFLDocument();
      // Values are compared by identity. setSelectedItem also fires this listener, so this check
      // keeps the editor's own selection from setting the document again.
      if (this.edgeStyleCombo.getSelectedItem() != doc.getOrientation())
        doc.setOrientation((Orientation)this.edgeStyleCombo.getSelectedItem());
    });
    this.edgeRoutingCombo.addActionListener(e -> {
      FLDocument doc = ((InspectorContainer2)container).getProject().getFLDocument();
      if (this.edgeRoutingCombo.getSelectedItem() != doc.getBias())
        doc.setBias((Bias)this.edgeRoutingCombo.getSelectedItem());
    });
    container.addInspector(this);
  }

  private JComboBox createCombo(String key, Object[] choices)
  {
    // A JComboBox built from an array has a DefaultComboBoxModel, which select relies on.
    JComboBox combo = new JComboBox(choices);
    Box row = new Box(BoxLayout.X_AXIS);
    row.add(new JLabel(FLRes.INSTANCE.getString(key)));
    row.add(combo);
    add(row);
    return combo;
  }

  public final JComboBox getEdgeStyleCombo()
  {
    return this.edgeStyleCombo;
  }

  public final JComboBox getEdgeRoutingCombo()
  {
    return this.edgeRoutingCombo;
  }

  /** Selects the style, adding it to the combo the first time it is shown. */
  public final void selectEdgeStyle(JComboBox combo, Object style)
  {
    select(combo, style);
  }

  /** Selects the routing; the style is passed along with it and not shown here. */
  public final void selectEdgeRouting(JComboBox combo, Object routing, Object style)
  {
    select(combo, routing);
  }

  private static void select(JComboBox combo, Object value)
  {
    // A null value is not added, and setSelectedItem(null) leaves no item selected.
    if (value != null && ((DefaultComboBoxModel)combo.getModel()).getIndexOf(value) < 0)
      combo.addItem(value);
    combo.setSelectedItem(value);
  }

  private JComboBox edgeStyleCombo;

  private JComboBox edgeRoutingCombo;
}
