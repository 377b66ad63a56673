/*
 * Extends Callback, so every item also takes pointer and key input and the owned-widget notice.
 * BaseItem keeps the bounds, size and listener, and there getRequiredHeight reports the height
 * last set by setSize or setBounds.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An element laid out and drawn by an ItemContainer.
 */
public interface Item extends Callback {

    void setCallback(EventListener listener);

    boolean isExpandable();

    boolean isMovable();

    void setSelected(boolean selected);

    void setHighlighted(boolean highlighted);

    boolean isFocusable();

    boolean isSelected();

    void deselect();

    void setFocused(boolean focused);

    boolean isVisible();

    boolean isStretchable();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    void setBounds(int x, int y, int width, int height);

    int getRequiredHeight();

    void setWidth(int width);

    void layout();

    Image render();

    int getScrollOffset();

    int getContentEnd();

    Object getAttribute(int index);
}
