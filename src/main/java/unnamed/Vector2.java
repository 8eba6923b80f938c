package unnamed;

/**
 * Regular old 2D vector stored using 32-bit floats, no surprises.
 */
public final class Vector2
{
    public float posX;
    public float posY;

    /**
     * Create a new vector with the given components.
     */
    public Vector2(float x, float y)
    {
	this.posX = x;
	this.posY = y;
    }

    /**
     * Set components to the given values.
     */
    public final void set(float x, float y)
    {
	this.posX = x;
	this.posY = y;
    }

    /**
     * Changes this vector in place. Any holder of the same instance sees the new values.
     */
    public final void translate(float x, float y)
    {
	this.posX += x;
	this.posY += y;
    }

    public final String toString()
    {
	return "[" + this.posX + ", " + this.posY + "]";
    }
}
