/*
 * Declares one boolean query that callers use to test an object's modified state.
 */
package unnamed;

public abstract interface Modifiable {
  public abstract boolean isModified();
}
