package unnamed;

/**
 * Receives the events of the items and widgets it holds.
 */
public interface EventListener {

    /**
     * @param source the event: null to relayout, a Message to close the owner, a Bounds to repaint,
     * or a new Widget to show
     * @param owner the object raising the event
     * @param code the event code
     */
    void handleEvent(Object source, Callback owner, int code);

    /**
     * @return the height available to the items
     */
    int getScrollHeight();
}
