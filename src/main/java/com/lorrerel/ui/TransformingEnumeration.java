/*
 * Wraps an Enumeration and passes each element through the subclass's convertElement as it is
 * taken.
 */
package com.lorrerel.ui;

import java.util.Enumeration;

abstract class TransformingEnumeration implements Enumeration {
  private Enumeration enumeration;

  TransformingEnumeration(ChildListTreeNode node, Enumeration enumeration) {
    this.enumeration = enumeration;
  }

  @Override
  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    // Conversion runs lazily, once per call.
    return convertElement(enumeration.nextElement());
  }

  protected abstract Object convertElement(Object next);

}
