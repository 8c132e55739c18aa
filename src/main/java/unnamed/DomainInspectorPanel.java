/*
 * Builds a resizable inspector that holds a scrolled entity tree above a row of buttons wired to
 * the editor's view actions for domains, classes and nodes. The tree is made lazily by getTree,
 * which also forwards its selection changes to the editor's command set and installs drop targets
 * on the canvas and the container. The constructor registers the panel with its container once the
 * tree and buttons are in place, and setHeight resizes only the scroll pane.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;
import com.lannetia.app.ViewActionMenus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;

public final class DomainInspectorPanel extends InspectorBase {
	
	/**
	 * Edition instance looked up once, when the class loads.
	 */
	private static Edition registry;
	
	private JScrollPane scrollPane;

	private EntityTree tree;

	static {
		FLRes res = FLRes.INSTANCE;
		registry = Edition.getInstance();
	}
	
	public DomainInspectorPanel(InspectorContainer container, int nBelow) {
		super(FLRes.INSTANCE, "fl.inspector.domain");
		
		// The container must be set before getTree runs, because building the tree reads the
		// editor from it.
		this.container = container;
		this.minimized = nBelow;
		
		setLayout(new BorderLayout());
		
		// The vertical bar always shows and the horizontal one never does; 100 by 150 is only the
		// starting preferred size.
		scrollPane = new JScrollPane(getTree(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(100, 150));
		
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel panelButtons = new JPanel(new GridLayout(1, 0, 4, 4));
		// The matte border uses the panel's own background colour, giving a plain 5-pixel margin
		// around the buttons.
		MiscUtils.addBorder(panelButtons, new MatteBorder(5, 5, 5, 5, panelButtons
				.getBackground()));

		final DocumentEditor fc = ((InspectorContainer2)container).getProject();
		
		ViewActionMenus vam = fc.getViewActionMenus();
		
		panelButtons.add(createButton(vam.getNewDomainAction()));
		panelButtons.add(createButton(vam.getNewClassAction()));
		panelButtons.add(createButton(vam.getDuplicateNodeAction()));
		panelButtons.add(createButton(vam.getInspectNodeAction()));
		panelButtons.add(createButton(vam.getDeleteNodeAction()));
		
		panel.add(panelButtons, BorderLayout.LINE_START);
		
		add(panel, BorderLayout.SOUTH);

		// Registration comes last, after the tree and buttons exist.
		this.container.addInspector(this);
	}
	
	@Override
	public final boolean isResizable() {
		return true;
	}

	@Override
	public final void setHeight(int height) {
		// Heights under 100 are ignored; for example, setHeight(80) leaves the scroll pane as it
		// was.
		if (height < 100) {
			return;
		}
		Rectangle bounds = scrollPane.getBounds();
		scrollPane.setBounds(bounds.x, bounds.y, bounds.width, height);
		// The preferred size is updated too, so the next layout pass keeps the new height instead
		// of returning to the old one.
		scrollPane.setPreferredSize(new Dimension(100, height));
		updateLayout();
	}
	
	@Override
	public final int getInspectorHeight() {
		// Reports the scroll pane's height, the same value that setHeight sets.
		return scrollPane.getHeight();
	}
	
	public final EntityTree getTree() {
		// The tree is built on the first call only; later calls return the same instance.
		if (tree == null) {
			final DocumentEditor fc = ((InspectorContainer2)container).getProject();
			tree = new EntityTree(fc, fc.getCommandSet());
			tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler3(this));
			installDropTargets();
			
			// The first row is selected straight away, and this goes through the selection handler
			// like any other selection.
			tree.setSelectionRow(0);
		}
		
		return tree;
	}
	
    private static JButton createButton(Action action) {
        return new InsetButton(action);
    }
    
	private void installDropTargets() {
		DocumentEditor fc = ((InspectorContainer2)container).getProject();
		DropTarget dt;
		DropTargetListener dtl;
		
		// The canvas and the container each get their own DropTarget with a fresh listener from
		// the editor, because a DropTarget is bound to one component at a time.
		dt = new DropTarget();
		dtl = fc.createDropListener(dt);
		try {
			// A DropTarget holds only one listener and throws TooManyListenersException on a
			// second one. Here it is the first, and any failure is only printed.
			dt.addDropTargetListener(dtl);
			
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		
		fc.getCanvas().setDropTarget(dt);	
		
		dt = new DropTarget();
		dtl = fc.createDropListener(dt);
		
		try {
			dt.addDropTargetListener(dtl);
			
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		
		// The container is the sidebar; it is still being built, so the editor's getter can't be used.
		container.setDropTarget(dt);
}

}
