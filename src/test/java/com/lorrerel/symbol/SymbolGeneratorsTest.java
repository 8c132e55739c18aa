/*
 * Renders every symbol spec of the three built-in generators into a 40×40 image to check that each
 * draws its own shape. It also writes a dingbat symbol to SVG under a German locale to check that
 * numbers keep decimal points. paintedPixels paints a symbol's icon onto a transparent image and
 * counts the pixels with non-zero alpha.
 */
package com.lorrerel.symbol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.dingbat.DingbatSymbolGenerator;
import com.lorrerel.symbol.writing.WritingSymbolGenerator;

import unnamed.Vector2i;
import unnamed.XmlUtils;

class SymbolGeneratorsTest {
	static int paintedPixels(Symbol symbol) {
		Icon icon = symbol.toIcon(new Vector2i(40, 40), 30.0);
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		int count = 0;
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 40; y++)
				if ((image.getRGB(x, y) >>> 24) != 0)
					count++;
		return count;
	}

	@Test
	void eachBuiltInSymbolIsDrawnByItsOwnShape() {
		int count = 0;
		for (SymbolGenerator generator : new SymbolGenerator[] { FlowchartSymbolGenerator.getInstance(),
				DingbatSymbolGenerator.getInstance(), WritingSymbolGenerator.getInstance() }) {
			for (Object spec : generator.getSymbolSpecs()) {
				Symbol symbol = new Symbol(generator, ((SymbolSpec) spec).getIdCode());
				// More than 20 painted pixels out of 1,600 rules out a blank or nearly blank
				// symbol.
				assertTrue(paintedPixels(symbol) > 20, symbol.toString());
				// an unknown id code falls back to the dashed square, which turns the stroke white
				assertNotEquals(ColorRGB.WHITE, symbol.getStrokeColor(), symbol.toString());
				count++;
			}
		}
		// The three generators together offer 29 + 10 + 4 = 43 specs, so adding or removing a spec
		// changes this total.
		assertEquals(29 + 10 + 4, count);
	}

	@Test
	void svgPathsUseDecimalPointsWhateverTheLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// German formatting uses a comma for decimals, so a path written with locale-sensitive
		// formatting would fail the pattern below. The default locale is restored in finally so
		// later tests keep their own.
		Locale.setDefault(Locale.GERMANY);
		try {
			SymbolGenerator generator = DingbatSymbolGenerator.getInstance();
			List layers = new ArrayList();
			Symbol symbol = new Symbol(generator, "star");
			generator.generate(symbol, layers);
			Document doc = XmlUtils.createDocument("svg");
			generator.appendToSvg(doc, doc.getDocumentElement(), symbol, layers);
			String path = ((Element) doc.getElementsByTagName("path").item(0)).getAttribute("d");
			// Accepts only the command letters M, L, Q, C and Z, spaces, and numbers with a point
			// and exactly two decimals, each optionally followed by a comma. Example: "12.50,3.00"
			// matches, but "12,50" has no point and fails.
			assertTrue(path.matches("([MLQCZ ]|-?\\d+\\.\\d\\d,?)+"), path);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
