package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A dialog on a SceneCanvas: a caption above an ItemContainer of items. It unrolls downwards
 * when opened and sinks downwards when closed. Its two soft-key texts are shown by the overlay.
 */
public final class Window extends Widget implements Callback, EventListener {
    private final ItemContainer content;
    private final String caption;
    private final String leftText;
    private final String rightText;
    private int contentWidth;
    private int contentHeight;
    private boolean visible = false;

    /**
     * @param caption drawn at the top of the window
     * @param leftText text of the left soft key
     * @param rightText text of the right soft key
     */
    public Window(int x, int y, int width, int height, int anchor, Font font, String caption,
            String leftText, String rightText, int layer) {
        super(layer);
        this.font = font;
        this.caption = caption;
        this.leftText = leftText;
        this.rightText = rightText;
        content = new ItemContainer(width, height, this);
        place(x, y, width, height, anchor);
        // Slot 1 (opening) unrolls downwards from the top edge, slots 2 and 3 (closing) sink into
        // the bottom edge: targetHeight 0 clips all that moves past the window's own place.
        focused = true;
        pressed = true;
        dirty = true;
        anchorOne = 1;
        anchorTwo = 3;
        anchorThree = 3;
    }

    public static Class loadClass() {
        return Window.class;
    }

    /**
     * Sets the position and outer size the window is laid out from on the next resize.
     */
    public final void place(int x, int y, int width, int height, int anchor) {
        posX = x;
        posY = y;
        contentWidth = width - 2 * paddingX;
        contentHeight = height - 2 * paddingY;
        this.anchor = anchor;
    }

    public final void setCentered(boolean centered) {
        if (centered) {
            anchor = 5;
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void addItem(Item item) {
        content.addItem(item);
    }

    public final void setFocus(Item item) {
        content.focusItem(item);
    }

    /**
     * Lays the window out inside maxWidth by maxHeight.
     */
    public final void resize(int maxHeight, int maxWidth, int slot) {
        layout(contentHeight, contentWidth, maxHeight, maxWidth, slot);
        content.setSize(contentWidth, contentHeight - getCaptionHeight());
    }

    public final boolean isDragEnabled() {
        return false;
    }

    public final void moveBy(int x, int y) {
        posX += x;
        posY += y;
    }

    public final void resizeBy(int width, int height) {
        contentWidth += width;
        contentHeight += height;
        outerWidth += width;
        outerHeight += height;
        content.setSize(contentWidth, contentHeight - getCaptionHeight());
    }

    /**
     * @return the left soft-key text
     */
    public final String getTitle() {
        return leftText;
    }

    /**
     * @return the right soft-key text
     */
    public final String getIndex() {
        return rightText;
    }

    private int getCaptionHeight() {
        return caption.length() > 0 ? font.getHeight() + 4 : 0;
    }

    public final Image render() {
        Image image = Image.createImage(contentWidth, contentHeight);
        Graphics g = image.getGraphics();
        ArrayUtil.applyColor(1, g);
        g.fillRect(0, 0, contentWidth, contentHeight);
        ArrayUtil.applyColor(2, g);
        g.setFont(font);
        g.drawString(caption, contentWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(content.render(), 0, getCaptionHeight(), Graphics.TOP | Graphics.LEFT);
        return image;
    }

    public final boolean handleKey(int key) {
        return content.handleKey(key);
    }

    public final boolean handlePointer(int x, int y, int type) {
        return content.handlePointer(x - posX - paddingX, y - posY - paddingY - getCaptionHeight(), type);
    }

    public final void onMessage(Widget widget) {
    }

    /**
     * Passes the items' events on with this window as their owner.
     */
    public final void handleEvent(Object source, Callback owner, int code) {
        listener.handleEvent(source, this, code);
    }

    public final int getScrollHeight() {
        return content.getScrollHeight();
    }
}
