/*
 * Iterates a ChildListTreeNode's child objects, yielding each one as its cached or newly created
 * tree node.
 */
package com.lorrerel.ui;

import java.util.Iterator;

final class ChildIterator extends TransformingIterator {
  private ChildListTreeNode owner;

  ChildIterator(ChildListTreeNode owner, Iterator iterator) {
    super(owner, iterator);
    this.owner = owner;
  }

  @Override
  protected final Object convertElement(Object next) {
    return owner.getOrCreateNode(next);
  }
}
