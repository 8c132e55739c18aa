/*
 * Generates the layers for balloon symbols by looking up the symbol's id code in a static name map
 * that the SymbolType enum fills. Each type's shape comes from an XML resource, or from a font
 * glyph outline when loading fails, and is built once while the enum initializes. A single lazily
 * created instance serves all callers.
 */
package com.lorrerel.symbol.writing;

import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;

import java.awt.Font;
import java.awt.Shape;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.Rect2d;

public class WritingSymbolGenerator extends SymbolGenerator {
    /**
     * Maps a type's name, which is also its symbol id code, to the type. It is assigned when the
     * class loads, so the map exists when the enum constants register themselves.
     */
    static final HashMap typesByName = new HashMap();
    private static WritingSymbolGenerator instance;

    @Override
    public final Iterable getSymbolSpecs() {
        // values() yields the four types in declaration order.
        return Arrays.asList(WritingSymbolGenerator$SymbolType.values());
    }

    public static WritingSymbolGenerator getInstance() {
        if(instance == null) {
            instance = new WritingSymbolGenerator();
        }

        return instance;
    }

    private WritingSymbolGenerator() {
        // Puts every type under its name again; the enum constructors already did this, so the map
        // ends with the same entries.
        registerTypes();
    }

    @Override
    public final void generate(Symbol symbol, List layers) {
        WritingSymbolGenerator$SymbolType symbolType;
        // An id code that matches no type name falls through to a plain square layer.
        if((symbolType = (WritingSymbolGenerator$SymbolType)typesByName.get(symbol.getIdCode())) != null) {
            this.addShapeLayers(symbol, layers, symbolType.getShape(), thinStroke);
            symbol.setStrokeColor(symbolType.getFillColor());
            symbol.setFillColor(symbolType.getOutlineColor());
        } else {
            this.addSquareLayer(symbol, layers);
        }

    }

    private static void registerTypes() {
        WritingSymbolGenerator$SymbolType[] types;
        int length = (types = WritingSymbolGenerator$SymbolType.values()).length;

        for(int i = 0; i < length; ++i) {
            WritingSymbolGenerator$SymbolType type = types[i];
            typesByName.put(type.getName(), type);
        }
    }

    /**
     * The resource name is shapeName plus "Shape.xml", so "BalloonTalk" loads
     * "BalloonTalkShape.xml". Any exception from loading switches to an outline of textToShape,
     * set in the named font at 24 points plain and passed the given bounds.
     */
    static Shape loadShape(String shapeName, String textToShape, String fontName, int fontStyle, Rect2d bounds) {
        Shape shape;
        try {
            shape = WritingSymbolRes.getInstance().loadShape(shapeName + "Shape.xml");
        } catch (Exception e) {
            System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");
            shape = GraphicsUtils.createTextOutline(textToShape, new Font(fontName, Font.PLAIN, 24), bounds);
        }

        return shape;
    }

    /**
     * The balloon factories differ only in resource name and fallback character, and all use the
     * 0.6 frame.
     */
    static Shape createTalkBalloonShape() {
        return loadShape("BalloonTalk", "\uf028", "Webdings", 0, getFrame(0.6d));
    }

    static Shape createThinkBalloonShape() {
        return loadShape("BalloonThink", "\uf05b", "Webdings", 0, getFrame(0.6d));
    }

    static Shape createShoutBalloonShape() {
        return loadShape("BalloonShout", "\uf07b", "Webdings", 0, getFrame(0.6d));
    }

    static Shape createDialogBalloonShape() {
        return loadShape("BalloonDialog", "\uf05e", "Webdings", 0, getFrame(0.6d));
    }
}
