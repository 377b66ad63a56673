package unnamed;

/**
 * Settings kept between runs: the design style, and whether a new record waits for upload.
 */
public final class GameState {
    private RecordStoreManager input;
    private int style;

    /**
     * Uses only app.getInput(), since the context is still being built.
     */
    public GameState(final AppContext app) {
        input = app.getInput();
        style = input.read(RecordStoreManager.STYLE);
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(final int style) {
        this.style = style;
    }

    /**
     * Saves the style.
     */
    public final void store() {
        input.write(RecordStoreManager.STYLE, style);
    }

    /**
     * True while a new record, set by Highscores, waits for upload.
     */
    public final boolean hasPendingResult() {
        return input.read(RecordStoreManager.PENDING) != 0;
    }

    /**
     * Called after a successful upload.
     */
    public final void clearPendingResult() {
        input.write(RecordStoreManager.PENDING, 0);
    }
}
