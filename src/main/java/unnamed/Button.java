package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pop-up list of entries on a SceneCanvas. Up and down move the choice; fire, the left soft key
 * or a touch runs it through the owning MenuEntry, and the right soft key closes the list.
 */
public final class Button extends Widget implements Callback {
    private final String[] labels;
    private final int spacing;
    private final boolean wrap;
    private int choice;
    private int contentWidth;

    /**
     * @param spacing space around each entry
     * @param choice the entry chosen first
     * @param wrap whether entries wider than the screen wrap
     */
    public Button(int x, int y, int anchor, Font font, String[] labels, int spacing, int choice,
            boolean wrap, int layer) {
        super(layer);
        posX = x;
        posY = y;
        this.anchor = anchor;
        this.font = font;
        this.labels = labels;
        this.spacing = spacing;
        this.choice = choice;
        this.wrap = wrap;
    }

    public static Class loadClass() {
        return Button.class;
    }

    private int getRowHeight() {
        return font.getHeight() + spacing;
    }

    public final void resize(int maxHeight, int maxWidth, int slot) {
        contentWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            contentWidth = Math.max(contentWidth, font.stringWidth(labels[i]) + 2 * spacing);
        }
        contentWidth = Math.min(contentWidth, maxWidth - 2 * paddingX);
        layout(labels.length * getRowHeight(), contentWidth, maxHeight, maxWidth, slot);
    }

    public final Image render() {
        Image image = Image.createImage(contentWidth, labels.length * getRowHeight());
        Graphics g = image.getGraphics();
        ArrayUtil.applyColor(1, g);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < labels.length; i++) {
            if (i == choice) {
                ArrayUtil.applyColor(4, g);
                g.fillRect(0, i * getRowHeight(), contentWidth, getRowHeight());
                ArrayUtil.applyColor(1, g);
            } else {
                ArrayUtil.applyColor(3, g);
            }
            ArrayUtil.drawText(labels[i], font, contentWidth - 2 * spacing, g, spacing,
                    i * getRowHeight() + spacing / 2, wrap);
        }
        return image;
    }

    public final boolean handleKey(int key) {
        if (keys.isKey(key, new int[] { 221 })) {
            choice = (choice + labels.length - 1) % labels.length;
        } else if (keys.isKey(key, new int[] { 222 })) {
            choice = (choice + 1) % labels.length;
        } else if (keys.isKey(key, new int[] { 225 }) || keys.getAction(key) == 1) {
            choose();
        } else if (keys.getAction(key) == 2) {
            listener.handleEvent(new Message(), this, 2);
        }
        return true;
    }

    /**
     * A press or drag picks the entry under the pointer; the release runs it.
     */
    public final boolean handlePointer(int x, int y, int type) {
        int row = (y - posY - paddingY) / getRowHeight();
        if (row >= 0 && row < labels.length) {
            choice = row;
            if (type == 3) {
                choose();
            }
        }
        return true;
    }

    private void choose() {
        listener.handleEvent(((MenuEntry) callback).runAction(choice), this, 1);
    }

    /**
     * Passes an event on with this button as its owner.
     */
    public final void dispatchEvent(Object event, Callback owner, int code) {
        listener.handleEvent(event, this, code);
    }

    public final void onMessage(Widget widget) {
    }
}
