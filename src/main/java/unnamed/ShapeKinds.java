/*
 * Plain int codes 1 to 3; an int field left unset holds 0, which matches none of them.
 */
package unnamed;

/** The kinds of value an edge shape shows; a shape starts at 0, a kind of none of these. */
public final class ShapeKinds
{
  public static final int NUMBER = 1;
  public static final int FUZZY_BOOLEAN = 2;
  public static final int NONE = 3;

  private ShapeKinds()
  {
  }
}
