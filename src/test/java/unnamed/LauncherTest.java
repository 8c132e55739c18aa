/*
 * Starts the shared program through Program.start and checks that it runs without a license and
 * that, read on the event thread, the frame of its first document's editor is showing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

/** The start: past the license agreement, in trial, with the first document in its window. */
class LauncherTest {
	@Test
	void theStartOpensADocumentWindowUnlicensed() {
		FLApplication app = Program.start();
		assertFalse(app.isLicensed());
		assertTrue(Program.onEdt(() -> ((FLDocumentController) ((FLDocument) app.getDocuments().get(0)).getController()).getEditor().getFrame().isShowing()));
	}
}
