/*
 * Imports a PNG and an SVG file as custom symbols of a document's symbol manager and checks each
 * one by painting it and reading the center pixel. It then writes the manager to XML, rereads it
 * and removes a symbol. Opaque green 0xff00ff00 and red 0xffff0000 in ARGB confirm that the right
 * image survived each step.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import com.lorrerel.symbol.BitmapSymbolGenerator;
import com.lorrerel.symbol.SVGSymbolGenerator;
import com.lorrerel.symbol.Symbol;

class SymbolManagerTest {
	@TempDir
	Path dir;

	static int centerRGB(Symbol symbol) {
		// Paints the symbol as a 40 by 40 icon into an ARGB image and returns the pixel at 20,20,
		// so only the middle of the drawing is compared.
		Icon icon = symbol.toIcon(new Vector2i(40, 40), 30.0);
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image.getRGB(20, 20);
	}

	@Test
	void importsPngAndSvgFilesAndSavesAndReopensThem() throws Exception {
		BufferedImage png = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = png.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 16, 16);
		File pngFile = dir.resolve("green.png").toFile();
		ImageIO.write(png, "PNG", pngFile);
		File svgFile = dir.resolve("red.svg").toFile();
		Files.writeString(svgFile.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"20\">"
				+ "<rect x=\"0\" y=\"0\" width=\"20\" height=\"20\" fill=\"#ff0000\"/></svg>");
		File textFile = dir.resolve("note.txt").toFile();
		Files.writeString(textFile.toPath(), "no image");

		// a new document's manager, built on the (empty) template
		SymbolManager manager = new SymbolManager(new SymbolManager());
		Symbol bitmap = manager.loadFromFile(pngFile, null);
		Symbol svg = manager.loadFromFile(svgFile, null);
		// A file that is neither image gives null and adds nothing, which is why the count below
		// is 2.
		assertNull(manager.loadFromFile(textFile, null));
		assertSame(BitmapSymbolGenerator.getInstance(), bitmap.getGenerator());
		assertSame(SVGSymbolGenerator.getInstance(), svg.getGenerator());
		assertEquals(2, manager.getCustomSymbols().size());
		assertEquals(0xff00ff00, centerRGB(bitmap));
		assertEquals(0xffff0000, centerRGB(svg));

		// saved with the document, then read back as the document reads its "symbols" element
		Document document = XmlUtils.newDocument("document");
		document.getDocumentElement().appendChild(manager.toElement(document, null));
		Document reread = XmlUtils.parseString(XmlUtils.toXmlString(document));
		SymbolManager reopened = new SymbolManager(XmlUtils.getChildElement(reread.getDocumentElement(), "symbols"),
				new SymbolManager());
		// The bitmap symbol is rebuilt from its own element and then gets its image by name from
		// the reopened manager, whereas the SVG symbol is found there directly by its id code.
		Symbol bitmapAgain = Symbol.fromElement(bitmap.toElement(reread, false));
		bitmapAgain.setImage(reopened.getImage(bitmapAgain.getName()));
		assertEquals(0xff00ff00, centerRGB(bitmapAgain));
		assertEquals(0xffff0000, centerRGB(reopened.findSymbol(svg.getIdCode())));

		// only the symbols named are written to the domain defaults
		assertEquals(1, manager.toXml(document, Collections.singleton(svg.getIdCode())).getChildNodes().getLength());

		// After removal the SVG id no longer counts as custom while the bitmap id still does, so
		// removal touches only the named symbol.
		reopened.removeSymbol(reopened.findSymbol(svg.getIdCode()));
		assertFalse(reopened.isCustomSymbol(svg.getIdCode()));
		assertTrue(reopened.isCustomSymbol(bitmap.getIdCode()));
	}
}
