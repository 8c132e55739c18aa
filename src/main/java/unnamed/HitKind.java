/*
 * The two cases that a drop handler chooses between.
 */
package unnamed;

/** What a connect drag drops on: an edge to the target, or the dragged elements into a group. */
public enum HitKind
{
  EDGE, NODE
}
