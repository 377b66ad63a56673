package unnamed;

/**
 * One level as read from the level file: the grid size, the cells row by row (0 free, 2 barrier)
 * and the snake's start cell and direction (0 north, 1 east, 2 south, 3 west). The defaults are an
 * empty 20 x 20 board.
 */
public final class LevelLayout {
    /** Number of levels, numbered 1 to COUNT. */
    public static final int COUNT = 20;

    public int columns = 20;
    public int rows = 20;
    public int[] cells = null;
    public int startX = 5;
    public int startY = 10;
    public int startDirection = 1;
}
