/*
 * Resource helper over the FLStrings bundle, shared through INSTANCE, which describeCaller also
 * returns.
 */
package com.lannetia.app;

import com.lorrerel.ResourceHelper;

public class FLRes extends ResourceHelper
{
    public static final FLRes INSTANCE = new FLRes();
    
    FLRes()
    {
        super("FLStrings");
    }
    
    public static FLRes describeCaller()
    {
        return INSTANCE;
    }
}
