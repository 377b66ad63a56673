package unnamed;

/**
 * The item a SceneCanvas keeps at the bottom, or on the right side: the soft-key bar.
 */
public interface FixedItem extends Item {

    /**
     * @param mode 0 bottom, 1 right side
     */
    void setMode(int mode);

    void setDelay(int delay);

    /**
     * @return the width of the side strip
     */
    int getIndex();

    int getLayer();

    /**
     * Shows the two soft-key texts of an open window or button; its keys go to target.
     */
    void show(String left, String right, Callback target);

    /**
     * Restores the texts shown before show.
     */
    void dismiss();
}
