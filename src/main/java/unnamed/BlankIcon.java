package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class BlankIcon extends Icon2
//public final class BlankIcon extends Icon2
{
public static void paintBlank(Graphics2D g)
//public static void paintBlank(Graphics2D g)
{
	int size = 10;
	BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
	Graphics graphics = image.getGraphics();
	graphics.setColor(Color.WHITE);
	graphics.fillRect(0, 0, size, size);
	// The 10×10 white image fills the destination square from (-20,-20) to (-10,-10) in g's
	// current coordinates.
	g.drawImage(image, -2 * size, -2 * size, -size, -size, 0, 0, size, size, null);
};//paintBlank
};
