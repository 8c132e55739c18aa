/*
 * Holds one mutable static easing code shared by all its users, starting at 4.
 */
package unnamed;

/**
 * The easing of the graph canvas's animated changes, counted from 1 as in EasingTable: 1 linear,
 * 2 sine in, 3 sine out, 4 sine in and out.
 */
final class ResizeMode
{
  static int easing = 4;

  private ResizeMode()
  {
  }
}
