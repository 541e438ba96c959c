package unnamed;

/**
 * A piece of a file that was read from a known position.
 */
public abstract class Chunk
{
}
