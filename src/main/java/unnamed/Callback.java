package unnamed;

/**
 * Receives the input routed to the focused object of a SceneCanvas, and the request to
 * re-apply the geometry of a widget it owns.
 */
public interface Callback {

    /**
     * @param type 1 press, 2 drag, 3 release
     * @return true if the screen must be repainted
     */
    boolean handlePointer(int x, int y, int type);

    /**
     * @return true if the screen must be repainted
     */
    boolean handleKey(int key);

    /**
     * Called before an owned widget is resized.
     */
    void onMessage(Widget widget);
}
