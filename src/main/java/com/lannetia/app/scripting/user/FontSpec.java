/*
 * Holds a script font description: family, style bits and point size, plus cap height, ascent and
 * descent, which setters fill in later. The metric getters treat 0.0 as unset and throw a
 * ScriptingException telling the script to call the document's calcfont first.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.scripting.ScriptingException;

public class FontSpec 
{
    private String family;
    private int style;
    private int size;
    private double capHeight;
    private double ascent;
    private double descent;

    public static final int PLAIN =           0;
    public static final int BOLD  =           1;
    public static final int ITALIC=           2;

    public static final int AUTOSIZE = 0;

    public FontSpec(String family, int style, int size)
    {
        // A null family becomes SansSerif, and the style is masked to the bold and italic bits, so
        // a style of 7 is stored as 3.
        this.family = family == null ? "SansSerif" : family;
        this.style = style & (PLAIN | BOLD | ITALIC);
        this.size = size;
        // As a result, a size of 0 (AUTOSIZE) leaves the cap height at 0, and its getter throws
        // until the cap height is set.
        capHeight = size; // default is to assume cap height equals point size
    }
    
    public FontSpec(String family, int style, int size, double capHeight)
    {
        this.family = family == null ? "SansSerif" : family;
        this.style = style & (PLAIN | BOLD | ITALIC);
        this.size = size;
        this.capHeight = capHeight;
    }
    
    public String getFamily()
    {
        return family;
    }

    public int getStyle()
    {
        return style;
    }
    
    public int getSize()
    {
        return size;
    }
    
    // python: get cap height of font
    public double getUppercaseHeight() throws ScriptingException
    {
      if (capHeight == 0.0)
      {
        throw new ScriptingException("Must call calcfont of Document class first");
      }
      return capHeight;
    }
    
    public void setUppercaseHeight(double d) 
    {
      capHeight = d;
    }
    
    // python: get the ascent
    public double getAscent() throws ScriptingException
    {
      if (ascent == 0.0)
      {
        throw new ScriptingException("Must call calcfont of Document class first");
      }
      return ascent;
    }
    
    public void setAscent(double d) 
    {
      ascent = d;
    }

    // python: get the descent
    public double getDescent() throws ScriptingException
    {
      if (descent == 0.0)
      {
        throw new ScriptingException("Must call calcfont of Document class first");
      }
      return descent;
    }
    
    public void setDescent(double d) 
    {
      descent = d;
    }
    
    @Override
    public String toString()
    {
        // Size 0 prints as AUTO, and plain style adds no suffix; for example, family Serif, size
        // 12 and style 3 give Serif/12/BI.
        return family + "/" + (size != 0 ? "" + size : "AUTO") +
                (style != PLAIN ? "/" + ((style & BOLD) != 0 ? "B" : "") + ((style & ITALIC) != 0 ? "I" : "") : "");
    }
}
