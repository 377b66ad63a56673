package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft-key bar kept by a SceneCanvas at the bottom, or as a strip on the right (side set).
 * It shows a title for the left soft key and a value for the right one; while a window or pop-up
 * is open it shows theirs, and a touch on it works as the matching soft key.
 */
public abstract class MenuEntry extends Widget implements FixedItem {
    protected AppContext host;
    protected ImageResources menu;
    protected String defaultValue;
    /** true while the bar is a strip on the right */
    protected boolean side;
    private String title = "";
    private String value = "";
    private String shownTitle;
    private String shownValue;
    private Callback target;
    private final int barHeight;
    private int sideWidth;

    /**
     * @param barHeight least height of the bar at the bottom
     * @param sideWidth least width of the strip on the right
     */
    public MenuEntry(int barHeight, int sideWidth, boolean side, Font font, AppContext host) {
        super(0);
        this.barHeight = Math.max(barHeight, font.getHeight() + 4);
        this.sideWidth = sideWidth;
        this.side = side;
        this.font = font;
        this.host = host;
        this.menu = host.getMenu();
    }

    /** runs pop-up entry kind and returns the event that closes the pop-up */
    public abstract Object runAction(int kind);

    /** the left soft key */
    public abstract void onSelect();

    /** the right soft key */
    public abstract void onMenu();

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Widens the strip to the widest of the texts the bar may show.
     */
    public final void setOptions(String[] options) {
        for (int i = 0; i < options.length; i++) {
            sideWidth = Math.max(sideWidth, font.stringWidth(options[i]) + 4);
        }
    }

    public final int getContentX() {
        return posX;
    }

    public final int getContentY() {
        return posY;
    }

    public final int getContentHeight() {
        return outerHeight;
    }

    public final void show(String left, String right, Callback target) {
        shownTitle = left;
        shownValue = right;
        this.target = target;
    }

    public final void dismiss() {
        target = null;
    }

    public final void setMode(int mode) {
        side = mode == 1;
    }

    public final int getIndex() {
        return sideWidth;
    }

    public final Image render() {
        Image image = Image.createImage(Math.max(outerWidth, 1), Math.max(outerHeight, 1));
        Graphics g = image.getGraphics();
        ArrayUtil.applyColor(4, g);
        g.fillRect(0, 0, outerWidth, outerHeight);
        ArrayUtil.applyColor(1, g);
        g.setFont(font);
        String left = target == null ? title : shownTitle;
        String right = target == null ? value : shownValue;
        if (side) {
            g.drawString(left, 2, 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(right, 2, outerHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            int y = (outerHeight - font.getHeight()) / 2;
            g.drawString(left, 2, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(right, outerWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
        }
        return image;
    }

    public final boolean handleKey(int key) {
        switch (keys.getAction(key)) {
            case 1:
                onSelect();
                return true;
            case 2:
                onMenu();
                return true;
            default:
                return false;
        }
    }

    /**
     * A release on the first half of the bar is the left soft key, on the other half the right
     * one; they go to the open window or pop-up when there is one.
     */
    public final boolean handlePointer(int x, int y, int type) {
        if (type == 3) {
            boolean left = side ? y < outerHeight / 2 : x < posX + outerWidth / 2;
            (target == null ? this : target).handleKey(left ? -201 : -202);
        }
        return true;
    }

    public final void setCallback(EventListener listener) {
        setListener(listener);
    }

    public final void setBounds(int x, int y, int width, int height) {
        posX = x;
        posY = y;
        outerWidth = width;
        outerHeight = height;
    }

    public final void setWidth(int width) {
        outerWidth = width;
    }

    public final boolean isVisible() {
        return !side;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getWidth() {
        return outerWidth;
    }

    public final int getHeight() {
        return outerHeight;
    }

    public final int getRequiredHeight() {
        return barHeight;
    }

    public final int getContentEnd() {
        return outerHeight;
    }

    public final int getScrollOffset() {
        return 0;
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean isSelected() {
        return false;
    }

    public final boolean isMovable() {
        return false;
    }

    public final boolean isExpandable() {
        return false;
    }

    public final boolean isStretchable() {
        return false;
    }

    public final void setSelected(boolean selected) {
    }

    public final void setHighlighted(boolean highlighted) {
    }

    public final void setFocused(boolean focused) {
    }

    public final void deselect() {
    }

    public final void layout() {
    }

    public final Object getAttribute(int index) {
        return null;
    }
}
