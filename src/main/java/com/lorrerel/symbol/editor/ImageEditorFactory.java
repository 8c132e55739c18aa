/*
 * Creates an image editor from a source object and a drawable.
 */
package com.lorrerel.symbol.editor;

import com.lorrerel.graphics.Drawable;

public interface ImageEditorFactory {
    public abstract AbstractImageEditor createImageEditor(Object source, Drawable drawable);
}
