/*
 * Shared resource helper created with the name "shape".
 */
package com.lorrerel.shape;

import com.lorrerel.ResourceHelper;

public class ShapeRes extends ResourceHelper
{
   public ShapeRes()
   {
      super("shape");
   }

   public static final ShapeRes INSTANCE = new ShapeRes();
}
