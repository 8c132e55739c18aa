/*
 * Maps one string to another; BuyLinkListener applies it to the home URL.
 */
package com.lorrerel.app.license;

public abstract interface KeyTransformer {
  public abstract String transform(String key);
}
