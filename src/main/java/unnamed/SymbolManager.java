/*
 * Keeps custom symbols in an insertion-ordered map keyed by id code. A later symbol with the same
 * id replaces the earlier one but keeps its place in the order. Symbols arrive from saved
 * elements, files, images or a window capture, and every route ends in addSymbol. toElement writes
 * back the source elements of the stored symbols. The lookups that take a generator also answer
 * for the built-in symbols and for generators that list their own specs, and neither of those
 * touches the map.
 */
package unnamed;

import com.lorrerel.symbol.BitmapSymbolGenerator;
import com.lorrerel.symbol.SVGSymbolGenerator;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The custom (bitmap and SVG) symbols of a document or of the domain defaults, by id code. Each
 * symbol's source element is what the "symbols" element of a saved file holds.
 */
public class SymbolManager {
	/**
	 * Keyed by getIdCode. LinkedHashMap keeps first-insertion order, and getSymbols and toElement
	 * follow that order.
	 */
	private final LinkedHashMap<String, Symbol> symbols = new LinkedHashMap<String, Symbol>();

	public SymbolManager() {
	}

	/**
	 * Copies the template's entries into this new map. The Symbol objects are shared by both
	 * managers, not copied.
	 */
	public SymbolManager(SymbolManager template) {
		if (template != null)
			symbols.putAll(template.symbols);
	}

	/**
	 * The template's symbols first, then those of the element, which replace any with the same id.
	 */
	public SymbolManager(Element symbolsElement, SymbolManager template) {
		this(template);
		// An element that fails to load is skipped, because readSymbol then returns null without
		// adding anything.
		for (Element element : XmlUtils.getChildElements(symbolsElement, "symbol"))
			readSymbol(element);
	}

	/**
	 * Reads one saved symbol element and adds it. Gives null for an element that names no
	 * generator, or one that can't be loaded.
	 */
	public final Symbol readSymbol(Element element) {
		Symbol symbol;
		try {
			symbol = Symbol.fromElement(element);
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (symbol == null || symbol.getGenerator() == null)
			return null;
		// Stores the element as the symbol's source so that toElement can write it out again.
		symbol.setSource(element);
		return addSymbol(symbol);
	}

	public final Symbol addSymbol(Symbol symbol) {
		// A null symbol, as from a failed load, is ignored and null is returned, so callers can
		// pass results straight through.
		if (symbol != null)
			symbols.put(symbol.getIdCode(), symbol);
		return symbol;
	}

	public final void removeSymbol(Symbol symbol) {
		// Removes whatever symbol holds that id code, even when it is a different object from the
		// argument.
		symbols.remove(symbol.getIdCode());
	}

	/**
	 * A live view of the map, so later adds and removes show through it.
	 */
	public final Collection getSymbols() {
		return symbols.values();
	}

	public final Set getCustomSymbols() {
		// A snapshot in map order, unaffected by later changes to the manager.
		return new LinkedHashSet<Symbol>(symbols.values());
	}

	public final boolean isCustomSymbol(String idCode) {
		return symbols.containsKey(idCode);
	}

	public final Symbol findSymbol(String idCode) {
		return symbols.get(idCode);
	}

	public final Object findSource(String idCode) {
		Symbol symbol = findSymbol(idCode);
		return symbol == null ? null : symbol.getSource();
	}

	/**
	 * The name is used as an id code, exactly as in findSource.
	 */
	public final Object getImage(String name) {
		return findSource(name);
	}

	/**
	 * A symbol this manager knows: a built-in one without generator, one of a generator's own
	 * specs, or a custom symbol of that generator. Anything else gives null.
	 */
	public final Symbol findSymbol(SymbolGenerator generator, String idCode) {
		if (generator == null) {
			// Without a generator, only these four built-ins are recognised. Any other id gives
			// null.
			for (Symbol builtIn : new Symbol[] { Symbol.NONE, Symbol.MULTIPLE, Symbol.INHERITED, Symbol.ADD })
				if (builtIn.getIdCode().equals(idCode))
					return builtIn;
			return null;
		}
		Iterable specs = generator.getSymbolSpecs();
		// A generator that lists specs is answered only from those specs, with a new Symbol made
		// on each match. The custom map is not consulted in that case, even if it holds the id.
		if (specs != null) {
			for (Object spec : specs)
				if (((SymbolSpec) spec).getIdCode().equals(idCode))
					return new Symbol(generator, idCode);
			return null;
		}
		Symbol symbol = findSymbol(idCode);
		// The id must match, and the stored symbol must belong to this very generator object; the
		// test is identity, not equals.
		return symbol != null && symbol.getGenerator() == generator ? symbol : null;
	}

	/**
	 * Another name for findSymbol(generator, idCode), as is lookupSymbol.
	 */
	public final Symbol lookup(SymbolGenerator generator, String idCode) {
		return findSymbol(generator, idCode);
	}

	public final Symbol lookupSymbol(SymbolGenerator generator, String idCode) {
		return findSymbol(generator, idCode);
	}

	/**
	 * A bitmap symbol of what the window shows now.
	 */
	public final Symbol captureFromWindow(Window window) {
		// The image is sized to the window's current width and height. A zero width or height
		// makes the BufferedImage constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// printAll paints the window together with all of its children into the image.
		window.printAll(g);
		g.dispose();
		// No size limit is passed, and the result goes into the map like any other loaded symbol.
		return loadFromObject(image, null);
	}

	/**
	 * An image file becomes a bitmap symbol, an SVG file an SVG symbol; null if it is neither.
	 */
	public final Symbol loadFromFile(File file, Rectangle maxRect) {
		// The bitmap generator is tried first, and SVG only if that gives null. If both give null,
		// nothing is added and null is returned.
		Symbol symbol = BitmapSymbolGenerator.getInstance().createNamedSymbol(file.getPath(), maxRect);
		if (symbol == null)
			symbol = SVGSymbolGenerator.getInstance().createNamedSymbol(file.getPath(), maxRect);
		return addSymbol(symbol);
	}

	/**
	 * An Image or ImageIcon becomes a bitmap symbol, SVG text an SVG symbol.
	 */
	public final Symbol loadFromObject(Object object, Rectangle maxRect) {
		Symbol symbol = BitmapSymbolGenerator.getInstance().createSymbol(object, maxRect);
		if (symbol == null)
			symbol = SVGSymbolGenerator.getInstance().createSymbol(object, maxRect);
		return addSymbol(symbol);
	}

	/**
	 * The "symbols" element with the source of each symbol whose id code is in the set; a null set
	 * takes them all.
	 */
	public final Element toElement(Document document, Set idCodes) {
		Element result = XmlUtils.createElement(document, "symbols");
		for (Symbol symbol : symbols.values())
			if ((idCodes == null || idCodes.contains(symbol.getIdCode())) && symbol.getSource() instanceof Element)
				result.appendChild(document.importNode((Element) symbol.getSource(), true));
		return result;
	}

	public final Element toXml(Document document, Set idCodes) {
		return toElement(document, idCodes);
	}

	public final Element createSymbolsElement(Document document, Set idCodes) {
		return toElement(document, idCodes);
	}
}
