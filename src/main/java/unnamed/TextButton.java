/*
 * Draws a wrappable text label as a focusable item. When activated by key or pointer, it calls the
 * host's setStyle with its action code and sends a Message to the canvas as event 1. Its height
 * follows the wrapped text: setWidth measures the text within the width less both margins and adds
 * padding above and below. render paints a fresh image on each call, with a rounded highlight
 * while pressed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One pressed flag backs isExpandable, isMovable and isSelected, so setting any of them sets all three.
 */
public final class TextButton extends BaseItem implements Item {

    private boolean pressed = false;

    private String text;

    private Font font;

    /**
     * Width used for wrapping; it stays 10 until setWidth or layout sets it.
     */
    private int maxWidth = 10;

    private int padding = 3;

    private int margin = 8;

    private boolean wrap = false;

    private SnakeGame host;

    private int actionCode;

    private KeyMap keyMap;

    public TextButton(String text, SnakeGame host, int actionCode, Font font, boolean wrap) {
        super(false);
        this.text = text;
        this.font = font;
        this.wrap = wrap;
        this.host = host;
        this.actionCode = actionCode;
        // The starting height fits one line: with a 12-pixel font, 12 + 2 × 3 = 18.
        setSize(maxWidth, this.font.getHeight() + 2 * padding);
        keyMap = KeyMap.getInstance();
    }

    public final boolean isExpandable() {
        return pressed;
    }

    public final boolean isMovable() {
        return pressed;
    }

    public final void setSelected(boolean isActive) {
        pressed = isActive;
    }

    public final void setHighlighted(boolean isHeld) {
        pressed = isHeld;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean isSelected() {
        return pressed;
    }

    public final void deselect() {
        pressed = false;
    }

    public final int getScrollOffset() {
        return 0;
    }

    public final int getContentEnd() {
        return getHeight();
    }

    public final Object getAttribute(int size) {
        return null;
    }

    /**
     * Always returns true, so every key is consumed. Action 1 and the second code pair set the
     * style before notifying. Action 2 only notifies.
     */
    public final boolean handleKey(int keyCode) {
        boolean expanded = false;
        boolean activated = false;
        // Codes -201 and -202 are resolved to an action through the key map; other codes leave
        // both flags false.
        if (keyMap.isKey(keyCode, new int[] {
                -201, -202
            })) {
            switch(keyMap.getAction(keyCode)) {
            case 1: {
                expanded = true;
                break;
            }
            case 2: {
                activated = true;
                break;
            }
            default: {
                break;
            }
            }
        }
        // Codes 224 and 225 take the same path as action 1.
        if (keyMap.isKey(keyCode, new int[] {
                224, 225
            }) ||
                expanded) {
            host.setStyle(actionCode);
            canvas.handleEvent(new Message(), this, 1);
        } else if (activated) {
            canvas.handleEvent(new Message(), this, 1);
        }
        return true;
    }

    /**
     * Any pointer event marks the button pressed, and nothing here clears it. Only event type 3
     * sets the style and notifies.
     */
    public final boolean handlePointer(int x, int y,
            int eventType) {
        pressed = true;
        if (eventType == 3) {
            host.setStyle(actionCode);
            canvas.handleEvent(new Message(), this, 1);
        }
        return true;
    }

    public final void setWidth(int width) {
        maxWidth = width;
        // The text gets the width less both margins, so width 100 leaves 84 pixels; the height is
        // the wrapped text height plus 6.
        IntHolder wrappedHeight = ArrayUtil.measureText(text, font, maxWidth - 2 * margin, wrap);
        setSize(width, wrappedHeight.value + 2 * padding);
    }

    public final void layout() {
        // Copies the current width without re-measuring the height.
        maxWidth = getWidth();
    }

    public final Image render() {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        ArrayUtil.applyColor(1, g);
        // Clears the whole image with colour 1, one pixel past each edge.
        g.fillRect(0, 0, width + 1, height + 1);
        if (pressed) {
            ArrayUtil.applyColor(4, g);
            g.fillRoundRect(0, 0, width, height, 8, 8);
            // Text on the highlight is drawn in colour 1, and otherwise in colour 3.
            ArrayUtil.applyColor(1, g);
        } else {
            ArrayUtil.applyColor(3, g);
        }
        // Text starts at the margin on the left and at the padding from the top.
        ArrayUtil.drawText(text, font, maxWidth - 2 * margin, g, margin, padding, wrap);
        return img;
    }
}
