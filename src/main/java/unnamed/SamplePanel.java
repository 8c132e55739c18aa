/*
 * Paints the sample text from AppRes with the panel's own font, so a setFont call on the panel is
 * what changes the sample.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.lorrerel.app.AppRes;

/**
 * Shows the example text in the font the dialog has chosen so far.
 */
final class SamplePanel extends JPanel {
	private final FontChooserDialog dialog;

	SamplePanel(FontChooserDialog dialog) {
		this.dialog = dialog;
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(120, 60));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(getFont());
		// The text starts 6 pixels in, its baseline half the ascent below the middle: height 60
		// and ascent 12 give y 36.
		g.drawString(AppRes.INSTANCE.getString("app.font.sample"), 6, getHeight() / 2 + g.getFontMetrics().getAscent() / 2);
	}
}
