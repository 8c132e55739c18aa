/*
 * A layout algorithm that can also take other layout algorithms as added shapes.
 */
package unnamed;

public interface ModifiableShape extends LayoutAlgorithm
{
    void addShape(LayoutAlgorithm shape);
}
