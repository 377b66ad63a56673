/*
 * Draws a vertical scroll bar for content that is total units long, of which visibleSize units are
 * shown, and lets a pointer drag or page it. The position is kept in content units. updateLayout
 * derives the thumb's pixel size and offset along a track of visibleSize minus two margins, and
 * render and moveThumb both call it before using those values. The pane ignores keys and
 * reports false from its expandable, movable, focusable and selected queries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DefaultScrollPane extends BaseItem implements ScrollPane, Item
{
    private boolean flag;
    private int total;
    private int visibleSize;
    private int position;
    private int trackLength;
    private int thumbSize;
    private int thumbPos;
    private int lastPointer[];
    private int barWidth;
    private int barThickness;
    private int margin;
    private boolean large;

    public DefaultScrollPane(boolean large)
    {
        super(false);
        flag = false;
        total = 0;
        visibleSize = 0;
        position = 0;
        trackLength = 0;
        thumbSize = 0;
        thumbPos = 0;
        lastPointer = new int[2];
        lastPointer[0] = 0;
        lastPointer[1] = 0;
        barWidth = 12;
        barThickness = 8;
        margin = 1;
        this.large = false;
        this.large = large;
        // The large variant widens the bar to 25 pixels with a 15-pixel track; the default is 12
        // and 8.
        if(this.large)
        {
            barWidth = 25;
            barThickness = 15;
        } else
        {
            barWidth = 12;
            barThickness = 8;
        }
    }

    public final void setContentSize(int total, int visibleSize)
    {
        if(total >= 0)
            this.total = total;
        if(visibleSize >= 0)
            this.visibleSize = visibleSize;
        // The upper clamp keeps the last page flush: with total 300 and visibleSize 100, position
        // cannot exceed 200. The lower clamp runs last, so content shorter than the view stays at 0.
        if(this.position > this.total - this.visibleSize)
            this.position = this.total - this.visibleSize;
        if(this.position < 0)
            this.position = 0;
    }

    public final int getScrollPosition()
    {
        return position;
    }

    public final int getContentHeight()
    {
        return total;
    }

    public final int getViewHeight()
    {
        return visibleSize;
    }

    public final void scrollBy(int position)
    {
        this.position = position;
        if(this.position > total - visibleSize)
            this.position = total - visibleSize;
        if(this.position < 0)
            this.position = 0;
    }

    public final int getBarWidth()
    {
        return barWidth;
    }

    /**
     * Key events are never consumed.
     */
    public final boolean handleKey(int key)
    {
        return false;
    }

    public final boolean handlePointer(int pointerX, int pointerY, int eventType)
    {
        // Event 2 drags by the vertical movement since the last pointer event. Event 1 pages only
        // when pressed outside the thumb, moving so the nearer thumb edge lands on the pointer.
        // Example with margin 1, thumbPos 10 and thumbSize 20: a press at y 50 lies past 31, so
        // the delta is 49 - 20 - 10 = 19.
        if(eventType == 2)
            moveThumb(pointerY - lastPointer[1]);
        else
        if(eventType == 1)
            if(pointerY < thumbPos + margin)
                moveThumb((pointerY - margin) - thumbPos);
            else
            if(pointerY > thumbPos + thumbSize + margin)
                moveThumb((pointerY - margin) - thumbSize - thumbPos);
        // Stored for every event type, so the next drag measures from here.
        lastPointer[0] = pointerX;
        lastPointer[1] = pointerY;
        return true;
    }

    // Moves the content until the thumb has travelled by the given pixel delta or hit an end.
    private void moveThumb(int delta)
    {
        // Without a view there is nothing to scale the delta by.
        if(delta != 0 && visibleSize > 0)
        {
            boolean atLimit = false;
            boolean reached;
            reached = false;
            int target = thumbPos + delta;
            // The first step comes from SceneCanvas.scaleValue. After that the loop moves one content
            // unit at a time until the recomputed thumbPos reaches the target pixel or the
            // position hits an end.
            int step = SceneCanvas.scaleValue(total, visibleSize, delta);
            while(!atLimit && !reached) 
            {
                position += step;
                if(position > total - visibleSize)
                {
                    position = total - visibleSize;
                    atLimit = true;
                }
                if(position < 0)
                {
                    position = 0;
                    atLimit = true;
                }
                updateLayout();
                if(delta > 0)
                {
                    if(thumbPos >= target)
                        reached = true;
                    step = 1;
                } else
                {
                    if(thumbPos <= target)
                        reached = true;
                    step = -1;
                }
            }
        }
    }

    private void updateLayout()
    {
        trackLength = visibleSize - 2 * margin;
        // Content no longer than the view, or no view at all, leaves nothing to scale (and would
        // divide by zero below): the thumb fills the track.
        if(total < visibleSize || visibleSize <= 0)
        {
            thumbSize = trackLength;
            thumbPos = 0;
            return;
        }
        // Thumb size is trackLength divided by total/visibleSize, computed in hundredths and
        // rounded half up. Example: total 300, visibleSize 100 and margin 1 give trackLength 98, j
        // = 300 and k = 9800. That makes l = 32 with remainder hundredths 66, so thumbSize becomes
        // 33.
        int i = total / visibleSize * 100;
        int j = i + total * 100 / visibleSize % 100;
        int k = trackLength * 100;
        int l = k / j;
        if(k * 100 / j % 100 >= 50)
            l++;
        thumbSize = l;
        thumbPos = SceneCanvas.scaleValue(trackLength, total, position);
        // At the last position the thumb is pinned to the end of the track, so rounding cannot
        // leave a gap below it.
        if(position == total - visibleSize)
            thumbPos = trackLength - thumbSize;
    }

    public final Image render()
    {
        updateLayout();
        Image image;
        Graphics graphics = (image = Image.createImage(barWidth, visibleSize)).getGraphics();
        ArrayUtil.applyColor(1, graphics);
        graphics.fillRect(0, 0, barWidth, visibleSize);
        graphics.setColor(0, 0, 0);
        int j;
        // Centres the track horizontally, for example (25 - 15) / 2 = 5 pixels in the large
        // variant.
        if((j = (barWidth - barThickness) / 2) < 0)
            j = 0;
        graphics.drawRoundRect(j, margin, barThickness - 1, (visibleSize - 1) - 2 * margin, barThickness / 2, barThickness / 2);
        graphics.setColor(195, 195, 195);
        // The thumb is filled grey and then outlined in black over the fill.
        graphics.fillRoundRect(j, margin + thumbPos, barThickness, thumbSize, barThickness / 2, barThickness / 2);
        graphics.setColor(0, 0, 0);
        graphics.drawRoundRect(j, margin + thumbPos, barThickness - 1, thumbSize - 1, barThickness / 2, barThickness / 2);
        return image;
    }

    public final boolean isExpandable()
    {
        return false;
    }

    public final boolean isMovable()
    {
        return false;
    }

    public final void setSelected(boolean focused)
    {
    }

    public final void setHighlighted(boolean selected)
    {
    }

    public final boolean isFocusable()
    {
        return false;
    }

    public final boolean isSelected()
    {
        return false;
    }

    public final void deselect()
    {
    }

    public final Object getAttribute(int index)
    {
        return null;
    }

    public final int getScrollOffset()
    {
        return 0;
    }

    public final int getContentEnd()
    {
        return getHeight();
    }
}
