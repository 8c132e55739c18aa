/*
 * A panel that paints a sample task shape for the class selected in the owning
 * NodePropertiesDialog. It reads dialog.selectedNode on every paint, so it follows the selection
 * without keeping state of its own.
 */
package unnamed;

import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Shows a sample entity of the entity class selected in the NodePropertiesDialog.
 */
final class EntityPreviewPanel extends JPanel
{
	private final NodePropertiesDialog dialog;

	EntityPreviewPanel(NodePropertiesDialog dialog, byte marker)
	{
		this.dialog = dialog;
	}

	@Override
	public final void paint(Graphics g)
	{
		super.paint(g);
		// When a domain or nothing is selected, only the plain panel background is painted.
		if (!(dialog.selectedNode instanceof ClassNode))
			return;
		GraphicsUtils.enableQualityHints((Graphics2D) g);
		EntityClass ec = ((ClassNode) dialog.selectedNode).getEntityClass();
		// getBounds is in the parent's coordinates; moving the origin to zero gives the panel's
		// own drawing area.
		Rect2d myBounds = new Rect2d(getBounds()).withOrigin(Point2.ORIGIN);
		TaskShape sample = new TaskShape(this, FLRes.INSTANCE.getString("fl.entity"), 0, ec);
		// The sample keeps its own size and is placed inside the panel area inset by 5 pixels on
		// each side.
		sample.setFrame(sample.getBounds().alignTo(myBounds.insetXY(5.0, 5.0), 18));
		sample.paint((Graphics2D) g, false);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(300, 100);
	}
}
