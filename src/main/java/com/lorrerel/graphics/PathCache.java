/*
 * A lazily created, shared pool of RenderBuffers held through soft references, so the garbage
 * collector may drop idle ones. obtain reuses a matching buffer after clearing it, or allocates a
 * new one at maxSize; recycle returns a buffer to the pool.
 */
package com.lorrerel.graphics;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.Vector2i;

public final class PathCache {
  private static PathCache instance;

  public static PathCache getInstance() {
    if (instance == null) {
      instance = new PathCache();
    }
    return instance;
  }

  private LinkedList pool = new LinkedList();

  public final RenderBuffer obtain(Vector2i minSize, Vector2i maxSize, int type) {
    return obtain(minSize, maxSize, type, null);
  }

  public final RenderBuffer obtain(Vector2i minSize, Vector2i maxSize, int type, RenderBuffer buffer) {
    RenderBuffer renderBuffer = null;
    // A caller's own buffer is kept only if its type matches and its bounds lie between minSize
    // and maxSize; a buffer of the same type that fails the size test goes back into the pool.
    if (buffer != null && buffer.getType() == type) {
      Vector2i size = buffer.getBounds();
      if (size.isGreaterOrEqual(minSize) && size.isLessOrEqual(maxSize)) {
        renderBuffer = buffer;
      } else {
        recycle(buffer);
      }
    }
    if (renderBuffer == null) {
      Iterator iterator = pool.iterator();
      while (iterator.hasNext()) {
        SoftReference ref = (SoftReference) iterator.next();
        RenderBuffer thisBuffer = (RenderBuffer) ref.get();
        // Cleared references are pruned during the scan.
        if (thisBuffer == null) {
          iterator.remove();
          continue;
        }
        Vector2i size = thisBuffer.getBounds();
        if (thisBuffer.getType() == type && size.isGreaterOrEqual(minSize) && size.isLessOrEqual(maxSize)) {
          iterator.remove();
          renderBuffer = thisBuffer;
          break;
        }
      }
    }
    if (renderBuffer != null) {
      renderBuffer.clear();
    } else {
      renderBuffer = new RenderBuffer(maxSize, type);
    }
    // The shape bounds are always set to minSize, whether the buffer is new or reused.
    renderBuffer.setShapeBounds(minSize);
    return renderBuffer;
  }

  public final void recycle(RenderBuffer renderBuffer) {
    pool.add(new SoftReference(renderBuffer));
  }
}
