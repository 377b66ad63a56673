/*
 * A mutable rectangle with an enabled flag that the constructor sets to true. loadClass lets
 * callers match event sources by exact class.
 */
package unnamed;

public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean enabled = false;

    public Bounds() {
        this.enabled = true;
    }

    public static Class loadClass() {
        try {
            return Class.forName("unnamed.Bounds");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
