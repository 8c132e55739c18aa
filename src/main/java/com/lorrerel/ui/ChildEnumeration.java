/*
 * Enumerates a ChildListTreeNode's child objects as tree nodes, taking each from the owner's node
 * cache or creating it there.
 */
package com.lorrerel.ui;

import java.util.Enumeration;

final class ChildEnumeration extends TransformingEnumeration {
  private ChildListTreeNode owner;

  ChildEnumeration(ChildListTreeNode node, Enumeration enumeration) {
    super(node, enumeration);
    owner = node;
  }

  @Override
  protected final Object convertElement(Object next) {
    return owner.getOrCreateNode(next);
  }
}
