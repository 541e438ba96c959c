package unnamed;

/**
 * A part of a shape tree.
 */
public abstract class Token
{
}
