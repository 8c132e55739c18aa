/*
 * Converts items for display by wrapping each Labeled element in an IconItem built with
 * FLRes.INSTANCE, keeping order and length.
 */
package com.lannetia.app;

import com.lorrerel.Labeled;

import unnamed.ItemConverter;

final class DisplayItemConverter
  implements ItemConverter
{
  public DisplayItemConverter()
  {
  }

  @Override
  public final Object[] convert(Object[] items)
  {
    Object[] iconItems = new Object[items.length];
    for (int i = 0; i < items.length; i++)
      iconItems[i] = new IconItem((Labeled)items[i], FLRes.INSTANCE);
    return iconItems;
  }
}
