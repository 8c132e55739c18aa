package unnamed;

/**
 * The base of the icon painters, such as BlankIcon, that paint with static methods only.
 */
public abstract class Icon2
{
}
