package unnamed;

/** Marks a shape that stands for a selectable element. */
public interface Selectable
{
}
