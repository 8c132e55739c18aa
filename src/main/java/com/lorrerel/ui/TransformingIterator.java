/*
 * Wraps an Iterator, converting each element through the subclass's convertElement when next is
 * called.
 */
package com.lorrerel.ui;

import java.util.Iterator;

abstract class TransformingIterator implements Iterator {
  private Iterator iterator;

  TransformingIterator(ChildListTreeNode node, Iterator iterator) {
    this.iterator = iterator;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public Object next() {
    return convertElement(iterator.next());
  }

  protected abstract Object convertElement(Object next);

  @Override
  public void remove() {
    // Removes from the wrapped iterator's underlying collection.
    iterator.remove();
  }
}
