/*
 * A button that carries a fixed header or footer field index, set when it is built.
 */
package com.lannetia.app.print;

import javax.swing.JButton;

/** An Insert button that knows which header or footer field it fills. */
final class InsertButton extends JButton {
  final int index;

  InsertButton(PrintPreview preview, String text, int index) {
    super(text);
    this.index = index;
  }
}
