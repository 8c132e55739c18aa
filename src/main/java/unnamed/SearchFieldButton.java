/*
 * Button labeled with the given name and set in the inspector's label font. It keeps the text
 * field it was created for in field.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JTextField;

final class SearchFieldButton extends JButton {
	
	JTextField field;
	
	SearchFieldButton(DocumentInspector i, String name, JTextField field) {
		super(name);
		this.field = field;
		this.setFont(DocumentInspector.labelFont);
		com.lannetia.app.Edition edition = DocumentInspector.edition;
		this.setEnabled(true);
	}
	
}
