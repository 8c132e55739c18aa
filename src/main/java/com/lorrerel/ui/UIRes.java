/*
 * A single resource helper bound to "commonStrings", which CursorManager uses for strings, numbers
 * and images.
 */
package com.lorrerel.ui;

import com.lorrerel.ResourceHelper;

public class UIRes extends ResourceHelper {

  public static final UIRes INSTANCE = new UIRes();

  private UIRes() {
    super("commonStrings");
  }

}
