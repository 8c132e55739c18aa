/*
 * Maps fourteen lower-case names without spaces to ColorRGB constants, in a static table filled
 * once when the class loads.
 */
package com.lorrerel.graphics;

import java.util.HashMap;
import java.util.Map;

/**
 * The color names that ColorRGB.parse accepts besides hex values, matched without regard to case.
 */
final class NamedColors {
  private static final Map<String, ColorRGB> colors = new HashMap<>();

  static {
    colors.put("transparent", ColorRGB.TRANSPARENT);
    colors.put("black", ColorRGB.BLACK);
    colors.put("white", ColorRGB.WHITE);
    colors.put("darkgray", ColorRGB.DARK_GRAY);
    colors.put("gray", ColorRGB.GRAY);
    colors.put("lightgray", ColorRGB.LIGHT_GRAY);
    colors.put("red", ColorRGB.RED);
    colors.put("green", ColorRGB.GREEN);
    colors.put("blue", ColorRGB.BLUE);
    colors.put("cyan", ColorRGB.CYAN);
    colors.put("magenta", ColorRGB.MAGENTA);
    colors.put("rose", ColorRGB.ROSE);
    colors.put("yellow", ColorRGB.YELLOW);
    colors.put("orange", ColorRGB.ORANGE);
  }

  /**
   * Returns null for an unknown name. Spaces and underscores are ignored, so "Light Gray" and
   * "LIGHT_GRAY" both give LIGHT_GRAY.
   */
  static ColorRGB lookup(String name) {
    // Normalises the name before the lookup: "Dark_Gray" becomes "darkgray" and finds DARK_GRAY,
    // while a spelling that is not in the table, such as "grey", gives null.
    return colors.get(name.replaceAll("[ _]", "").toLowerCase());
  }
}
