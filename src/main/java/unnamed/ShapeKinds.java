package unnamed;

/** The kinds of value an edge shape shows. */
public final class ShapeKinds
{
  public static final int NONE = 0;
  public static final int NUMBER = 1;
  public static final int FUZZY_BOOLEAN = 2;

  private ShapeKinds()
  {
  }
}
