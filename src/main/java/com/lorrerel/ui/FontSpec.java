/*
 * Holds a font size and family in two final fields, set once by the constructor.
 */
package com.lorrerel.ui;

/**
 * The size and family of one span of a StyleWriter; HtmlWriter matches an open span by them.
 */
final class FontSpec {
  final int size;
  final String family;

  FontSpec(StyleWriter writer, int size, String family) {
    this.size = size;
    this.family = family;
  }
}
