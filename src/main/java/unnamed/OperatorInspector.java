/*
 * Builds two labelled combo boxes listing every operator of the decision-graph family. A choice in
 * the entity combo sets the document's entity operator directly, while the junctor combo passes
 * its choices to an OperatorComboListener. selectOperator sets the shown choice and stores its
 * index in pendingIndex.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.FixedWidthPanel;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The document's entity operator and default junctor operator, each chosen from the operator
 * family in a combo box.
 */
public final class OperatorInspector extends InspectorBase
{
  public OperatorInspector(InspectorContainer container, int minimized)
  {
    super(FLRes.INSTANCE, "fl.inspector.operators");
    this.container = container;
    this.minimized = minimized;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // The container must be an InspectorContainer2, or this cast fails.
    FLDocument doc = ((InspectorContainer2)container).getProject().getFLDocument();
    // Rows are added in call order, so the entity row sits above the junctor row.
    this.entityCombo = createCombo(doc, false, "fl.inspector.entity.operator");
    this.junctorCombo = createCombo(doc, true, "fl.inspector.junctor.operator");
    container.addInspector(this);
  }

  private FixedWidthPanel createCombo(FLDocument doc, boolean junctor, String key)
  {
    FixedWidthPanel combo = new FixedWidthPanel(20, doc);
    // Items are added before any listener is attached, so a selection made while filling reaches
    // no listener.
    for (Iterator it = DecisionGraphOperatorFamily.operators.iterator(); it.hasNext();)
      combo.addItem(new OperatorMenuItem((VertexOperator)it.next()));
    if (junctor)
      combo.addActionListener(new OperatorComboListener(this, true, combo));
    else
      combo.addActionListener(e -> ((InspectorContainer2)this.container).getProject().getFLDocument()
          .setEntityOperator(((OperatorMenuItem)combo.getSelectedItem()).getOperator()));
    Box row = new Box(BoxLayout.X_AXIS);
    row.add(new JLabel(FLRes.INSTANCE.getString(key)));
    row.add(combo);
    add(row);
    return combo;
  }

  /** Selects the item of the operator, which later rejected choices return to. */
  public final void selectOperator(JComboBox combo, VertexOperator operator)
  {
    for (int i = 0; i < combo.getItemCount(); i++)
    {
      // There is no break, so if several items hold an equal operator, the last one stays
      // selected.
      if (((OperatorMenuItem)combo.getItemAt(i)).getOperator().equals(operator))
      {
        // Stored before setSelectedIndex, so the action event fired by the selection already sees
        // the new index.
        this.pendingIndex = i;
        combo.setSelectedIndex(i);
      }
    }
  }

  public final JComboBox getEntityOperatorCombo()
  {
    return this.entityCombo;
  }

  public final JComboBox getJunctorOperatorCombo()
  {
    return this.junctorCombo;
  }

  int pendingIndex;

  private FixedWidthPanel entityCombo;

  private FixedWidthPanel junctorCombo;
}
