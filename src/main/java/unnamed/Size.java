/*
 * Abstract base holding a public, mutable width and height pair.
 */
package unnamed;

public abstract class Size
{
    public int width;
    public int height;

    public Size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
