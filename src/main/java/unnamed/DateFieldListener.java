/*
 * Receives an FLDate through applyDate and stores it as the project start date. The document is
 * reached through the inspector's container, cast to InspectorContainer2.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.project.FLDate;

import javax.swing.JTextField;

final class DateFieldListener extends AbstractDateFieldListener {
	
	private DocumentInspector inspector;
	
	public DateFieldListener(DocumentInspector i, JTextField f) {
		super(i, f);
		this.inspector = i;
	}
	
	@Override
	protected final void applyDate(FLDate date) {
		InspectorContainer2 parent = (InspectorContainer2) inspector.container;
		DocumentEditor proj = parent.getProject();
		proj.getFLDocument().setProjectStartDate(date);
	}
	
}
