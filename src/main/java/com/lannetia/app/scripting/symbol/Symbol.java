/*
 * Script wrapper for a symbol identified by a generator and an id code, built either from an
 * existing symbol or from the generator and id alone. When only the generator and id are given,
 * the underlying symbol is created on the first SVG request. SVG output is a group element whose
 * transform scales the generated strokes to a 32-point size and moves the shape's origin to zero.
 */
package com.lannetia.app.scripting.symbol;

import com.lorrerel.symbol.SymbolGenerator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Point2;
import unnamed.Rect2i;

public class Symbol
{
  private com.lorrerel.symbol.Symbol symbol;
  private SymbolGenerator symbolGenerator;
  private String symbolID;
  private String base64Image;
  private String svgText;

  public Symbol(com.lorrerel.symbol.Symbol symbol)
  {
    this.symbol = symbol;
    this.symbolGenerator = symbol.getGenerator();
    this.symbolID = symbol.getIdCode();
  }

  public Symbol(SymbolGenerator symbolGenerator, String symbolID)
  {
    this.symbol = null;
    this.symbolGenerator = symbolGenerator;
    this.symbolID = symbolID;
  }

  public SymbolGenerator getSymbolGenerator()
  {
    return symbolGenerator;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof Symbol)
    {
      Symbol p = (Symbol)obj;
      // Generators are compared by identity, not by equals, so symbols with equal ids from
      // different generator instances are unequal.
      if (p.getSymbolID().equals(symbolID) && p.getSymbolGenerator() == this.symbolGenerator)
      {
        return(true);
      }
    }
    return false;
  }

  public String getSymbolID()
  {
    return symbolID;
  }

  public String getIdentifier()
  {
    return(this.toString());
  }

  public Element generateSvg(Document doc) // supply DOM document we'll work with
  {
    if (symbol == null)
    {
      symbol = new com.lorrerel.symbol.Symbol(symbolGenerator, symbolID);
    }
    
    int sizeInPoints = 32;
    Rect2i destBounds = symbol.getShape(Point2.ORIGIN, sizeInPoints);

    ArrayList stickArrayList = new ArrayList();
    symbolGenerator.generate(symbol, stickArrayList);
    double calcMultiplier = symbolGenerator.getDefaultScale(stickArrayList);
    // The generator's default scale for these strokes is multiplied by the 32-point size; for
    // example, a multiplier of 0.5 gives a scale of 16 on both axes.
    double scale = ((double)sizeInPoints) * calcMultiplier;

    Element e = doc.createElement("g");
    
    StringBuilder transform = new StringBuilder();
    transform.append("matrix(");
    transform.append(scale);
    transform.append(",0,0,");
    transform.append(scale);
    transform.append(",");
    transform.append(-destBounds.origin.pointX);
    transform.append(",");
    transform.append(-destBounds.origin.pointY);
    transform.append(")");
    
    e.setAttribute("transform", transform.toString());
    symbolGenerator.appendToSvg(doc, e, symbol, stickArrayList);
    return(e);
  }

  @Override 
  public String toString()
  {
    String result = symbolID;
    if(symbolGenerator != null)
    {
      // With a generator the string is its canonical class name, a colon and the id; without one
      // it is the id alone.
      result = symbolGenerator.getClass().getCanonicalName() + ':' + symbolID;
    }
    return(result);
  }
}
