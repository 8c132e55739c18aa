/*
 * Reacts to CLASS_CHANGED notifications by finding the tree node whose backing domain or class is
 * the notification's extra object, then telling the tree model that node changed.
 */
package unnamed;

import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

final class ClassChangedListener implements Observer
{
	private NodePropertiesDialog	dialog;

	ClassChangedListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onNotification(Notification notification)
	{
		Object extra = notification.getExtra();

		DefaultTreeModel model = (DefaultTreeModel) dialog.tree.getModel();

		DocumentRootNode root = (DocumentRootNode) model.getRoot();

		// Mark the first node backed by the changed object, then repaint the tree either way.
		search:
		for (Iterator iterator = root.iterator(); iterator.hasNext();)
		{
			EntityClassNode entityNode = (EntityClassNode) iterator.next();

			// This is an identity comparison, so the extra must be the same instance the node
			// wraps. Each root child must be an EntityClassNode and each of its children a
			// ClassNode, or the casts throw.
			if (entityNode.getBackingEntityClass() == extra)
			{
				model.nodeChanged(entityNode);
				break search;
			}

			for (ClassNode classNode : (Iterable<ClassNode>) entityNode)
			{
				if (classNode.getBackingClass() == extra)
				{
					model.nodeChanged(classNode);
					break search;
				}
			}
		}

		dialog.tree.repaint();
	}
}
