package unnamed;

/** Marks a shape that has part shapes (middle, tail, weight, annotation) drawn with it. */
public interface EntityShape
{
}
