/*
 * One read-only accessor for a shape's name; no setter is declared.
 */
package unnamed;

/** A shape that carries a name. */
public interface Captioned
{
  String getName();
}
