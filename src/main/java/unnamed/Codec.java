package unnamed;

/**
 * A part of the speech codec.
 */
public abstract class Codec
{
}
