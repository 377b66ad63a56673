package unnamed;

/**
 * Bounds, size and event sink shared by the items of an ItemContainer. The size set by setSize is
 * the one the container asks for; setBounds places the item.
 */
public abstract class BaseItem implements Item {
    protected int x = 0;
    protected int y = 0;
    protected int width = 0;
    protected int height = 0;
    /** receives the item's events; set when the item joins a container */
    protected EventListener canvas;
    private final boolean stretchable;

    /**
     * @param stretchable whether the item takes a share of the container's free height
     */
    public BaseItem(boolean stretchable) {
        this.stretchable = stretchable;
    }

    public void setCallback(EventListener listener) {
        canvas = listener;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        setSize(width, height);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRequiredHeight() {
        return height;
    }

    public boolean isStretchable() {
        return stretchable;
    }

    public boolean isVisible() {
        return true;
    }

    public void setFocused(boolean focused) {
    }

    public void layout() {
    }

    public void onMessage(Widget widget) {
    }
}
