/*
 * Represents an immutable RGBA color whose four channels are doubles, nominally 0 to 1 but never
 * clamped at construction, and whose shared constants are reused instances. Colors come from
 * doubles, unsigned bytes, 0 to 255 ints, an AWT Color, the text forms accepted by parse, or an
 * XML element. Every adjusting operation (brighten, darken, desaturate, mix, compositing,
 * interpolation) returns a new instance. Several of them funnel through mix, and desaturate and
 * isLight both rely on luminance. toElement and fromElement form a round trip in which an alpha of
 * 1 is left implicit.
 */
package com.lorrerel.graphics;

import com.lorrerel.ColorParseException;
import com.lorrerel.MathUtil;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public final class ColorRGB implements XmlSerializable, ElementProvider {
  /**
   * Values outside 0 to 1 are kept as given, e.g. fromInts(300, 0, 0) stores red 1.176; only
   * toAwtColor and toHexComponent limit them.
   */
  public final double red;
  public final double green;
  public final double blue;
  public final double alpha;
  
  public static final ColorRGB TRANSPARENT = new ColorRGB(0.0,  0.0,  0.0,  0.0);
  public static final ColorRGB BLACK     = new ColorRGB(0.0, 0.0, 0.0);
  public static final ColorRGB WHITE     = new ColorRGB(1.0, 1.0, 1.0);
  public static final ColorRGB DARK_GRAY  = new ColorRGB(0.25, 0.25, 0.25);
  public static final ColorRGB GRAY      = new ColorRGB(0.5, 0.5, 0.5);
  public static final ColorRGB LIGHT_GRAY = new ColorRGB(0.75, 0.75, 0.75);

  public static final ColorRGB RED    = new ColorRGB(1.0, 0.0, 0.0);
  public static final ColorRGB GREEN  = new ColorRGB(0.0, 1.0, 0.0);
  public static final ColorRGB BLUE   = new ColorRGB(0.0, 0.0, 1.0);
  public static final ColorRGB CYAN   = new ColorRGB(0.0, 1.0, 1.0);
  public static final ColorRGB MAGENTA = new ColorRGB(1.0, 0.0, 1.0);  
  public static final ColorRGB ROSE   = new ColorRGB(1.0, 0.0, 0.5);
  public static final ColorRGB YELLOW = new ColorRGB(1.0, 1.0, 0.0);
  public static final ColorRGB ORANGE = new ColorRGB(1.0, 0.5, 0.0);
  
  public ColorRGB(double aRed, double aGreen, double aBlue) {
    red = aRed;
    green = aGreen;
    blue = aBlue;
    alpha = 1.0;
  }
  
  public ColorRGB(double aRed, double aGreen, double aBlue, double anAlpha) {
    red = aRed;
    green = aGreen;
    blue = aBlue;
    alpha = anAlpha;
  }

  private ColorRGB(byte aRed, byte aGreen, byte aBlue) {
    // The mask turns the signed byte into 0 to 255, so (byte)200, stored as -56, gives 200 / 255 =
    // 0.784 rather than a negative channel.
    red = (aRed & 0xff) / 255.0;
    green = (aGreen & 0xff) / 255.0;
    blue = (aBlue & 0xff) / 255.0;
    alpha = 1.0;
  }
  
  public ColorRGB(byte aRed, byte aGreen, byte aBlue, byte anAlpha) {
    red = (aRed & 0xff) / 255.0;
    green = (aGreen & 0xff) / 255.0;
    blue = (aBlue & 0xff) / 255.0;
    alpha = (anAlpha & 0xff) / 255.0;
  }
  
  public static ColorRGB fromInts(int aRed, int aGreen, int aBlue) {
    return new ColorRGB(aRed / 255.0, aGreen / 255.0, aBlue / 255.0);
  }
  
  public ColorRGB(Color aColor) {
    float[] components = new float[4];
    // Fills the array with red, green, blue and alpha as floats in 0 to 1.
    aColor.getRGBComponents(components);
    red = components[0];
    green = components[1]; 
    blue = components[2];
    alpha = components[3]; 
  }
  
  public final ColorRGB withAlpha(double anAlpha) {
    return new ColorRGB(red, green, blue, anAlpha);
  }
  
  public final Color toAwtColor() {
    // AWT's float Color constructor rejects components outside 0 to 1, so out-of-range channels
    // are clamped here.
    return new Color((float)MathUtil.clampDouble(red, 0.0, 1.0), (float)MathUtil.clampDouble(green, 0.0, 1.0),
        (float)MathUtil.clampDouble(blue, 0.0, 1.0), (float)MathUtil.clampDouble(alpha, 0.0, 1.0));
  }
  
  public final ColorRGB brighten(double percent) {
    return new ColorRGB(
        MathUtil.blend(red, 1.0, percent), 
        MathUtil.blend(green, 1.0, percent), 
        MathUtil.blend(blue, 1.0, percent),
        alpha);
  }

  public final ColorRGB darken(double percent) {
    // The percent is a fraction, not a 0 to 100 value: 0.25 scales a red of 0.8 to 0.6. Alpha is
    // left untouched.
    double factor = 1.0 - percent;
    return new ColorRGB(
        red * factor,
        green * factor,
        blue * factor,
        alpha);
  }
  
  private double luminance() {
    // The weights sum to 1.0, so a gray of 0.5 keeps luminance 0.5. Alpha plays no part.
    return (0.304688 * red) + (0.533854 * green) + (0.161458 * blue);
  }
    
  public final ColorRGB desaturate(double percent) {
    double colorIntensity = luminance();
    // Mixes toward a gray of equal luminance that carries this color's alpha, so only the hue and
    // saturation shift.
    return mix(new ColorRGB(colorIntensity, colorIntensity, colorIntensity, alpha), percent);
  }
  
  public final boolean isLight(double gamma) {
    final double brightnessThreshold = 0.4;
    // Each channel is raised to gamma before weighting. For example, a gray of 0.5 with gamma 2.2
    // gives about 0.218, which is below 0.4, so it counts as dark and contrastingColor returns
    // WHITE.
    double brightness = new ColorRGB(Math.pow(red, gamma), Math.pow(green, gamma), Math.pow(blue, gamma), alpha).luminance();
    return brightness > brightnessThreshold;
  }
  
  public final ColorRGB contrastingColor(double gamma) {
    return isLight(gamma) ? BLACK : WHITE;
  }

  private static String toHexComponent(double aComponent) {
    // Rounds by adding 0.5 and truncating, capping at 255. So 0.5 gives 128 ("80"), and 0.02 gives
    // 5, which the padding below turns into "05".
    int componentDec = (int)Math.min(255.0 *  aComponent + 0.5, 255);
    String result = Integer.toHexString(componentDec);
    if (componentDec < 16) {
      result = "0" + result;
    }
    return result;
  }

  /**
   * Only red, green and blue are written, so the alpha channel does not appear in the result.
   */
  public final String toHexString() {
    StringBuilder sb = new StringBuilder();
    sb.append("#");
    sb.append(toHexComponent(red));
    sb.append(toHexComponent(green));
    sb.append(toHexComponent(blue));
    return sb.toString();
  }
  
  public static ColorRGB parse(String aString) throws ColorParseException {
    { // handle hex representation
      // matches() must cover the whole string, so only "#" followed by exactly six hex digits is
      // accepted here. Anything else falls through to the name lookup.
      Pattern pattern = Pattern.compile("#(\\p{XDigit}\\p{XDigit})(\\p{XDigit}\\p{XDigit})(\\p{XDigit}\\p{XDigit})");
      Matcher matcher = pattern.matcher(aString);
      if (matcher.matches()) {
        int red = Integer.parseInt(matcher.group(1), 16);
        int green = Integer.parseInt(matcher.group(2), 16);
        int blue = Integer.parseInt(matcher.group(3), 16);
        // Values 128 to 255 become negative bytes, and the byte constructor's mask restores them.
        return new ColorRGB((byte)red, (byte)green, (byte)blue);
      }
    }
    
    { // or handle constant color name
      ColorRGB result = NamedColors.lookup(aString);
      if (result != null) return result;
    }
    
    // Reached when the text is neither a hex color nor a known name.
    throw new ColorParseException();
  }
  
  public final ColorRGB mix(ColorRGB aColor, double balance) {
    return new ColorRGB(
        MathUtil.lerp(balance, red, aColor.red), 
        MathUtil.lerp(balance, green, aColor.green), 
        MathUtil.lerp(balance, blue, aColor.blue), 
        MathUtil.lerp(balance, alpha, aColor.alpha));
  }
  
  private ColorRGB fadeIn(double aPercent) {
    // Starts from a fully transparent copy of this color and mixes toward this color, so the
    // result gains opacity as aPercent grows.
    ColorRGB colorTo = new ColorRGB(red, green, blue, 0.0);
    return colorTo.mix(this, aPercent);
  }

  private ColorRGB fadeOut(double aPercent) {
    ColorRGB colorFrom = this;
    ColorRGB colorTo = new ColorRGB(red, green, blue, 0.0);
    return colorFrom.mix(colorTo, aPercent);    
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ColorRGB))
      return false;
    ColorRGB rhs = (ColorRGB) o;
    // Channels are compared exactly, and hashCode sums the same four fields, so equal colors
    // always hash alike.
    return red == rhs.red && green == rhs.green && blue == rhs.blue && alpha == rhs.alpha;
  }
  
  @Override
  public final int hashCode() {
    return (int)((red + green + blue + alpha) * 100);
  }
  
  /**
   * A null end stands for this color made transparent. Null to a color fades in, a color to null
   * fades out, and two nulls yield BLACK.
   */
  public static ColorRGB interpolate(ColorRGB fromColor, ColorRGB toColor, double percent) {
    if (fromColor == null) {
      if (toColor != null) {
        return toColor.fadeIn(percent);
      } else {
        return BLACK;
      }
    } else {
      if (toColor != null) {
        return fromColor.mix(toColor, percent);
      } else {
        return fromColor.fadeOut(percent);
      }
    }
  }

  public static ColorRGB interpolateOrNull(ColorRGB fromColor, ColorRGB toColor, double percent, boolean fullPercentRange) {
    if (fromColor == null) {
      if (toColor != null) {
        // A null result here means the color would be fully transparent. That happens for percent
        // of 0 or less when fading in from null, and for percent of 1 or more when fading out to
        // null.
        if (percent > 0) {
          return toColor.fadeIn(percent);
        } else {
          return null;
        }
      } else {
        return null;
      }
    } else {
      if (toColor != null) {
        return fromColor.mix(toColor, percent);
      } else {
        if (percent < 1.0) {
          return fromColor.fadeOut(percent);
        } else {
          return null;
        }
      }
    }
  }

  /**
   * The argument is the foreground, weighted by its own alpha. For example, this WHITE under black
   * at alpha 0.25 gives channels of 0.75. The result keeps this color's alpha, and an opaque
   * argument is returned as is.
   */
  public final ColorRGB compositeOver(ColorRGB aColor) {
    if (aColor.alpha >= 1.0) {
      return aColor; // alpha doesn't matter, we're completely overwriting
    } else {
      ColorRGB fg = aColor;
      ColorRGB bg = this;
      
      double fgAmount = fg.alpha;
      double bgAmount = 1.0 - fgAmount;
      
      return new ColorRGB(
          fg.red * fgAmount + bg.red * bgAmount, 
          fg.green * fgAmount + bg.green * bgAmount, 
          fg.blue * fgAmount + bg.blue * bgAmount,
          bg.alpha
          );
    }
  }
  
  @Override
  public final String toString() {
    return "ColorRGB(" + red + ", " + green + ", " + blue + ", " + alpha + ")"; 
  }

  @Override
  public final Element toElement(Document doc, boolean ignoreDefaults) {
    Element el =  XmlUtils.createElement(doc, "colorRGB");
    XmlUtils.setAttributeValue(el, "red", Double.valueOf(red));
    XmlUtils.setAttributeValue(el, "green", Double.valueOf(green));
    XmlUtils.setAttributeValue(el, "blue", Double.valueOf(blue));
    // Alpha is written only when below 1, which keeps opaque colors to three attributes.
    // fromElement restores the 1.0.
    if (alpha < 1.0) XmlUtils.setAttributeValue(el, "alpha", Double.valueOf(alpha));
    return el;
  }

  public static ColorRGB fromElement(Element el) {
    double red = Double.parseDouble(XmlUtils.getAttributeValue(el, "red"));
    double green = Double.parseDouble(XmlUtils.getAttributeValue(el, "green"));
    double blue = Double.parseDouble(XmlUtils.getAttributeValue(el, "blue"));

    double alpha;
    String alphaStr = XmlUtils.getAttributeValue(el, "alpha");
    // An empty alpha value is read as fully opaque, matching what toElement omits.
    if (alphaStr.length() == 0) {
      alpha = 1.0;
    } else {
      alpha = Double.parseDouble(alphaStr);
    }
    return new ColorRGB(red, green, blue, alpha);
  }
}
