package unnamed;

/**
 * A vertical scroll bar over content longer than its view.
 */
public interface ScrollPane {

    int getScrollPosition();

    int getViewHeight();

    int getContentHeight();

    /**
     * Moves the view to the given position, clamped to the content.
     */
    void scrollBy(int position);

    int getBarWidth();

    void setContentSize(int contentHeight, int viewHeight);
}
