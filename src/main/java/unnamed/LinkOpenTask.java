/*
 * Runs on the event thread after a link click and opens the clicked URL through the editor of the
 * shape's document, reached via its FLDocumentController.
 */
package unnamed;

import com.lorrerel.app.HtmlUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

final class LinkOpenTask implements Runnable {
	private LinkAction action;

	LinkOpenTask(LinkAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		FLDocument document = this.action.owner.document;
		FLDocumentController controller = (FLDocumentController) (document.getController());
		DocumentEditor editor = (DocumentEditor) controller.getEditor();
		HtmlUtils.openLink(editor, this.action.url);
	}
}
