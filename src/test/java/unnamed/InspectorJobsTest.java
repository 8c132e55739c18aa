package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

/** The sidebar inspectors of a new document window, used as a user does. */
class InspectorJobsTest {
	private final FLDocument document = Program.newDocument();
	private final DocumentEditor editor = Program.onEdt(() -> ((FLDocumentController) document.getController()).getEditor());

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** Types into a field and leaves it, as a click elsewhere does. */
	static void type(JTextField field, String text) {
		field.setText(text);
		for (FocusListener l : field.getFocusListeners())
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test
	void theDocumentInspectorKeepsTheInfoAndTheHeaderUnderTitledTabs() {
		Program.onEdt(() -> {
			DocumentInspector inspector = editor.getSidebar().getDocumentInspector();
			JTabbedPane tabs = all(inspector, JTabbedPane.class).get(0);
			assertEquals("Header", tabs.getTitleAt(1));
			List<JTextField> fields = all(inspector, JTextField.class);
			type(fields.get(0), "Ann");
			type(fields.get(4), "Left");
			assertEquals("Ann", document.getAuthor());
			assertEquals("Left", document.getHeaders()[0]);
			return null;
		});
	}
}
