/*
 * Holds a font family, AWT style bits and point size, reads and writes them as prefixed XML
 * attributes measured against a default spec, and builds an AWT Font from them.
 */
package unnamed;

import java.awt.Font;

import org.w3c.dom.Element;

public final class FontSpec2 {
  public String family;
  public int style;
  public int size;
  
  public FontSpec2(String f, int s, int z) {
    family = f;
    style = s;
    size = z;
  }
  
  /**
   * Each attribute falls back to the matching value of d; with prefix "note" the attributes read
   * are noteSize, noteStyle and noteFamily.
   */
  public FontSpec2(Element node, String prefix, FontSpec2 d) {
    String sizeStr = (String)XmlUtils.readAttributeObject(node, prefix+"Size", WrappedText.sizeToString(d.size));
    // A null size or the text "auto" becomes 0; any other text must parse as an integer or this
    // throws.
    size = ((sizeStr!=null) && (!sizeStr.equals("auto")))?Integer.parseInt(sizeStr):0;
    style = WrappedText.parseStyle((String)XmlUtils.readAttributeObject(node, prefix+"Style", WrappedText.styleToString(d.style)));
    family = (String)XmlUtils.readAttributeObject(node, prefix+"Family", d.family);
  }
  
  @Override
  public final boolean equals(Object o) {
    if (o instanceof FontSpec2) {
      if (family.equals(((FontSpec2)o).family))
        if (style==((FontSpec2)o).style)
          if (size==((FontSpec2)o).size)
            return true;
    } 
    return false;
  }
  
  public final void writeTo(Element node, String prefix, FontSpec2 d) {
    // Nothing is written when this spec equals the default, so a reader given the same default
    // restores it from absent attributes.
    if (!equals(d)) {
      XmlUtils.setAttributeValue(node, prefix+"Size", WrappedText.sizeToString(size));
      XmlUtils.setAttributeValue(node, prefix+"Style", WrappedText.styleToString(style));
      XmlUtils.setAttributeValue(node, prefix+"Family", family);
    }
  }
  
  public final Font createFont() {
    return new Font(family, style, size);
  }
  
  @Override
  public final String toString() {
    String s = "";
    // In AWT Font style, bit 1 is bold and bit 2 is italic, so style 3 with family Serif and size
    // 12 prints "Serif/12/B/I".
    if ((style&1)!=0) {s = "/B";}
    if ((style&2)!=0) {s += "/I";}
    return family+"/"+size+s;
  }
}
