package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * The game screen: a SceneCanvas holding one SnakeGame with its MenuScreen as the soft-key bar.
 */
public final class Controller extends SceneCanvas {

    public Controller(final String title, final String subtitle, final int mode) {
        super(title, subtitle, mode);
    }

    /**
     * Loads the level (1 to LevelLayout.COUNT), starts a game at the speed (1 to 10) and attaches
     * it to the app. Showing this screen is left to the caller.
     */
    public final void startLevel(final AppContext app, final int level, final int speed) {
        final LevelLayout layout = readLevel(level);
        final SnakeGame game = new SnakeGame(getWidth(), getHeight(), false);
        final MenuScreen menu = new MenuScreen(getWidth(), getHeight(), false, ArrayUtil.getFont(4), app, game);
        game.initGame(app, menu, layout.columns, layout.rows, level, speed, layout.cells, layout);
        addLayer(game);
        setOverlay(menu);
        app.attachGame(game, this);
    }

    /**
     * Reads one level from /levels.txt. The file holds the levels in order, each as the numbers
     * "columns rows startX startY startDirection" followed by one word of digits per row (0 free,
     * 2 barrier); '#' starts a comment. An unreadable file gives the empty default board.
     */
    private LevelLayout readLevel(final int level) {
        final Vector words = new Vector();
        try {
            final InputStream in = getClass().getResourceAsStream("/levels.txt");
            final StringBuffer word = new StringBuffer();
            boolean comment = false;
            int c;
            while ((c = in.read()) != -1) {
                if (c == '#') {
                    comment = true;
                } else if (c == '\n') {
                    comment = false;
                }
                if (comment || c <= ' ') {
                    if (word.length() > 0) {
                        words.addElement(word.toString());
                        word.setLength(0);
                    }
                } else {
                    word.append((char) c);
                }
            }
            in.close();
            if (word.length() > 0) {
                words.addElement(word.toString());
            }

            final LevelLayout layout = new LevelLayout();
            int next = 0;
            for (int n = 1; n <= level; ++n) {
                layout.columns = Integer.parseInt((String) words.elementAt(next++));
                layout.rows = Integer.parseInt((String) words.elementAt(next++));
                layout.startX = Integer.parseInt((String) words.elementAt(next++));
                layout.startY = Integer.parseInt((String) words.elementAt(next++));
                layout.startDirection = Integer.parseInt((String) words.elementAt(next++));
                if (n < level) {
                    next += layout.rows;
                }
            }
            layout.cells = new int[layout.columns * layout.rows];
            for (int row = 0; row < layout.rows; ++row) {
                final String line = (String) words.elementAt(next++);
                for (int col = 0; col < layout.columns; ++col) {
                    layout.cells[row * layout.columns + col] = line.charAt(col) - '0';
                }
            }
            return layout;
        } catch (Exception e) {
            return new LevelLayout();
        }
    }
}
