package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * a list item showing an optional icon next to a text label
 */
public final class IconTextItem extends BaseItem implements Item {
    /* whether this item is selected */
    private boolean selected = false;

    private boolean backEnabled = false;
    private AppContext navigator = null;
    private String label;
    private int iconType;
    private int scrollOffset = 0;
    private int textHeight = 0;
    private Image icon;
    private KeyMap keys = null;
    private EventListener listener = null;
    private boolean wrapText = false;
    /** text font */
    private final Font font;

    /**
     * creates an item with an icon chosen by type and a text label.
     * @param w unused
     * @param h unused
     * @param singleLine unused
     * @param listener listener providing the available scroll height
     * @param title text of the item
     * @param type the icon type; 3 shows no icon
     * @param font font of the text
     * @param wrap whether the text is wrapped
     */
    public IconTextItem(int w, int h, boolean singleLine, EventListener listener, String title, int type, Font font, boolean wrap) {
        super(true);

        /* initialize state */
        this.font = font;
        this.listener = listener;
        this.wrapText = wrap;

        /* accept label */
        this.label = title;
        this.iconType = type;

        /* default size until replaced */
        setSize(20, 20);

        keys = KeyMap.getInstance();

        /* initialize icon */
        try {
            // Type 3 means no icon, and any unlisted type falls back to the default icon. If
            // loading the image fails, icon stays null and the item lays out as if it had no icon.
            switch(iconType) {
            case 0:
                this.icon = Image.createImage(ImageResources.typeZeroIcon);

                break;

            case 1:
                this.icon = Image.createImage(ImageResources.typeOneIcon);

                break;

            case 3:
                this.icon = null;
                break;

            default:
                this.icon = Image.createImage(ImageResources.defaultIcon);
            }
        } catch(Exception e) {
        }
    }

    /** sets the backflag */
    public final void setNavigation(boolean back,
                                    AppContext navigator) {
        backEnabled = back;
        this.navigator = navigator;
    }

    /**
     * Gets whether this item can expand.
     * @return always false
     */
    public final boolean isExpandable() {
        return false;
    }

    public final boolean isMovable() {
        /* items cannot be moved */
        return false;
    }

    /**
     * sets whether this item is selected
     * @param value true if this item is selected, false otherwise
     */
    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * sets whether this item is selected.
     * @param value true if this item is selected, false otherwise
     */
    public final void setHighlighted(boolean value)
    {
        // Same flag as setSelected, so highlighting this item selects it.
        selected = value;
    }

    /**
     * Gets whether the object implementing this interface is
     * focusable.
     * @return true if the object implementing this interface is focusable, false otherwise.
     */
    public final boolean isFocusable() {
        return true;
    }

    /**
     * check if this item is selected.
     * @return true if this item is selected, false otherwise
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * clears the selected state of this item.
     */
    public final void deselect() {
        selected = false;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final int getContentEnd() {
        /* return the displayed content end position, taking into account
           the offset */
        return scrollOffset + getVisibleHeight();
    }

    /**
     * get the visible part of this item: the scroll height of the
     * listener, but no more than the height of this item.
     * @return the visible height
     */
    private int getVisibleHeight() {
        // Returns the smaller of the container's scroll height and this item's height.
        if(listener.getScrollHeight() > getHeight()) {
            return getHeight();
        } else {
            return listener.getScrollHeight();
        }
    }

    /**
     * Retrieves the attribute associated with the provided index.
     * @param index The index associated with the attribute requested.
     * @return always null
     */
    public final Object getAttribute(int index) {
        return null;
    }

    /**
     * handles a key event, scrolling the list
     * @param key key code
     * @return true if the event has been handled, false otherwise
     */
    public final boolean handleKey(int key) {
        if(keys.isKey(key,
                      new int[] {
                          -201,
                          -202 })) {

            switch(keys.getAction(key)) {
            case 1:
                // Dispatches event type 2 before anything else.
                canvas.handleEvent(new Message(),
                                         this,
                                         2);

                if(navigator != null &&
                   navigator.initialized) {

                    navigator.showScreen(new ConfirmForm(navigator,
                                                         navigator.getController(),
                                                         navigator.values[0],
                                                         navigator.values[1],
                                                         navigator.values[2],
                                                         true));
                    // Cleared so that a repeated press does not open a second confirm form.
                    navigator.initialized = false;
                }

                break;

            case 2:

                // navigator must have been set through setNavigation before back is enabled.
                if(backEnabled) {
                    /* raise the return event */
                    canvas.handleEvent(new Message(),
                                             this,
                                             2);

                    navigator.showScreen(new BackTransition(navigator,
                                                            navigator.getController()));
                }

                break;
            }
        } else if(keys.isKey(key,
                             new int[] {
                                 225 } )) {

            /* fire the item selection event */
            canvas.handleEvent(new Message(),
                                     this,
                                     2);
        }

        else if(keys.isKey(key,
                           new int[] { 221 })) {
            // Scrolls in 20-pixel steps, clamped by scrollBy.
            scrollBy(-20);
        }

        else if(keys.isKey(key,
                           new int[] { 222 })) {
            scrollBy(20);
        }

        // Every key counts as handled, including keys this item ignores.
        return true;
    }

    /**
     * scrolls the list items by the indicated displacement. this function
     * acceps a specified displacement to shift the list offset by. the
     * method will ensure that the offset is inside the bounds of the list
     * data model.
     * @param scrollDelta The displacement to shift the list offset by.
     */
    private void scrollBy(int scrollDelta) {
        /* update offset position in the included list of values */
        scrollOffset += scrollDelta;

        // Offsets of 4 or less snap back to the top.
        if(scrollOffset <= 4) {
            scrollOffset = 0;
        }

        // The upper clamp runs last, so it wins. With height 100 and visible height 60, the offset
        // cannot go past 40. An item no taller than its visible height stays at 0.
        if(scrollOffset >=
           ((getHeight()) -
            (getVisibleHeight()))) {
            scrollOffset = (getHeight() -
                            getVisibleHeight());
        }
    }

    /**
     * handles a pointer event
     * @param x x-coordinate of the pointer event
     * @param y y-coordinate of the pointer event
     * @param action event type
     * @return true if the event has been handled, false otherwise
     */
    public final boolean handlePointer(int x,
                                       int y,
                                       int action) {
        /* item does not handle input */
        return false;
    }

    public final void setWidth(int _width) {
        // The padding is 3, plus icon width and 3 on each side of the icon. A 16-wide icon gives
        // 25. render must use the same padding.
        int leftPad = 3;

        /* see if we need to adjust the left padding to accomodate the icon */
        if(icon != null) {
            leftPad +=
                (icon.getWidth() +
                 (3 * 2));
        }

        /* obtain the correct item dimensions */
        IntHolder size =
            ArrayUtil.measureText(label,
                                  font,
                                  (_width -
                                   leftPad),
                                  wrapText);

        /* update dimensions */
        setSize(_width,
                size.value);
    }

    public final void layout() {
        int leftPad = 3;

        /* see if we need to adjust the left padding to accomodate the icon */
        if(icon != null) {
            leftPad +=
                (icon.getWidth() +
                 (3 * 2));
        }

        /* calculate desired height (it is affected by width so this must
        be called after the width is set) */
        IntHolder size =
            ArrayUtil.measureText(label,
                                  (Font)font,
                                  (getWidth() -
                                   leftPad),
                                  wrapText);
        // render centres the text on this height. Before layout has run, textHeight is 0.
        textHeight = size.value;

        /* finalize summary height */
        setSize(getWidth(),
                size.value);
    }

    public final Image render() {
        /* draw the item at the latest height/width -- these may not
         have been updated to match the children */
        Image image = Image.createImage(width,
                                        height);

        Graphics g = image.getGraphics();

        ArrayUtil.applyColor(1, g);
        g.fillRect(0, 0, width, height);

        /* draw the icon */
        int leftPad = 3;

        if(icon != null) {
            /* center the icon vertically in the area */
            int iconStart;
            // The icon is centred vertically and pinned to the top when it is taller than the
            // item.
            iconStart = (height - icon.getHeight()) / 2;

            if(iconStart < 0)
                iconStart = 0;

            g.drawImage(icon,
                        3,
                        iconStart,
                        Graphics.LEFT |
                        Graphics.TOP);

            /* move text start if needed */
            leftPad +=
                (icon.getWidth() +
                 (3 * 2));
        }

        /* draw the text */
        int textStart;
        textStart = (height - textHeight) / 2;

        if(textStart < 0)
            textStart = 0;

        ArrayUtil.applyColor(2, g);
        ArrayUtil.drawText(label,
                           font,
                           (width - leftPad),
                           g,
                           leftPad,
                           textStart,
                           wrapText);

        return image;
    }
}
