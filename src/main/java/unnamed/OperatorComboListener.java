/*
 * Reacts to a pick in an operator combo. Fuzzy AND and fuzzy OR operators, or any operator when
 * the listener is set to fuzzy-only, become the document's default junctor operator. Other picks
 * are not applied; instead the combo is set back to the inspector's pending index after the
 * current event finishes.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FixedWidthPanel;
import com.lannetia.logicgraph.operator.FuzzyAndVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Listen for changes to the selected operator.
 * 
 */
final class OperatorComboListener implements ActionListener {

	/**
	 * Read by ComboIndexRunnable to reach the pending index.
	 */
	final OperatorInspector owner;
	private boolean fuzzyOnly;
	final FixedWidthPanel comboBox;

	OperatorComboListener(OperatorInspector owner, boolean fuzzyOnly,
			FixedWidthPanel comboBox) {
		this.owner = owner;
		this.fuzzyOnly = fuzzyOnly;
		this.comboBox = comboBox;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final DocumentEditor fc = ((InspectorContainer2)owner.container).getProject();
		final JComboBox comboBox = (JComboBox) e.getSource();
		final OperatorMenuItem o = (OperatorMenuItem) comboBox.getSelectedItem();
		VertexOperator op = o.getOperator();

		if ((fuzzyOnly)
				|| ((op instanceof FuzzyAndVertexOperator) || (op instanceof FuzzyOrVertexOperator))) {
			FLDocument doc = fc.getFLDocument();

			// The set is skipped when the operator already equals the default, so picking the same
			// entry again sends no change to the document.
			if (!doc.getDefaultJunctorOperator().equals(op)) {
				doc.setDefaultJunctorOperator(op);
			}
		} else {
			// Deferred with invokeLater so the reset happens after the combo has finished handling
			// this selection.
			SwingUtilities.invokeLater(new ComboIndexRunnable(this));
		}
	}
}
