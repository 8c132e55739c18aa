/*
 * Read-only record of one line of laid-out text that copies its position, bounds, start index and
 * character count from a TextLayoutInfo when it is built. Position and bounds are turned into
 * Python tuples so that scripts can use them directly.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.GraphElem;

import org.python.core.PyTuple;

import unnamed.TextLayoutInfo;

public class LayoutLine
{
  private PyTuple mPosition;
  private PyTuple mBounds;
  private int mStart;
  private int mCount;
  
  public LayoutLine(TextLayoutInfo info)
  {
    // The tuples are built once, here, so every getter call returns the same tuple objects, and
    // later changes to the layout info do not reach this line.
    mPosition = GraphElem.makePyTupleFromPoint2(info.getPosition());
    mBounds = GraphElem.makePyTupleFromRect2(info.getBounds());
    mStart = info.getIndex();
    mCount = info.getCharacterCount();
  }
  
  public int getStart()
  {
    return mStart;
  }
  
  public int getCount()
  {
    return mCount;
  }
  
  public PyTuple getPosition()
  {
    return mPosition;
  }
  
  public PyTuple getBounds()
  {
    return mBounds;
  }
}
