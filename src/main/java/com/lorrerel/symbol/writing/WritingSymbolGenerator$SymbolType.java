/*
 * Enumerates the four writing balloon symbols, each tying its id name to a shape and to a fill and
 * an outline color. The shapes are built while the enum initializes, by WritingSymbolGenerator's
 * static factory methods. Each constructor adds its constant to that generator's name map, which
 * the generator later searches by a symbol's id code.
 */
package com.lorrerel.symbol.writing;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.SymbolSpec;

import java.awt.Shape;

public enum WritingSymbolGenerator$SymbolType implements SymbolSpec {
	BALLOON_TALK("balloon.talk",
				 WritingSymbolGenerator.createTalkBalloonShape(),
		 		 ColorRGB.BLUE.brighten(0.9d),
				 ColorRGB.BLUE),

	BALLOON_THINK("balloon.think",
				  WritingSymbolGenerator.createThinkBalloonShape(),
		  		  ColorRGB.BLACK.brighten(0.9d),
				  ColorRGB.BLACK.brighten(0.3d)),

	BALLOON_SHOUT("balloon.shout",
				  WritingSymbolGenerator.createShoutBalloonShape(),
		  		  ColorRGB.RED.brighten(0.9d),
				  ColorRGB.RED),

	BALLOON_DIALOG("balloon.dialog",
			WritingSymbolGenerator.createDialogBalloonShape(),
   		  	ColorRGB.BLUE.brighten(0.9d),
   		  	ColorRGB.BLUE);

	private String name;
	private Shape shape;
	private ColorRGB fillColor;
	private ColorRGB outlineColor;

	WritingSymbolGenerator$SymbolType(String name, Shape shape, ColorRGB fillColor, ColorRGB outlineColor) {
		this.name = name;
		this.shape = shape;
		this.fillColor = fillColor;
		this.outlineColor = outlineColor;
		// Registering here makes the constant findable by its name before any generator instance
		// exists.
		WritingSymbolGenerator.typesByName.put(name, this);
	}

	@Override
	public final String getName() {
		return this.name;
	}

	public final Shape getShape() {
		return this.shape;
	}

	public final ColorRGB getFillColor() {
		return this.fillColor;
	}

	public final ColorRGB getOutlineColor() {
		return this.outlineColor;
	}
}
