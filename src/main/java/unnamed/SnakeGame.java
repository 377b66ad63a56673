/*
 * Runs a snake round: grid holds a code per cell, while snake and items list the same objects in
 * order, so each move updates both. initGame stores the inputs and calls reset, which rebuilds the
 * round and starts a new ticker. tick counts down, then moves the snake one cell per call at the
 * delays it sets on that ticker. Key and touch input only change the direction, under a lock, for
 * the next move. A crash costs a life and waits for a free turn, and the last life ends the round
 * through showGameOver. layout must run before render, which records the head position that touch
 * input reads.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnakeGame extends BaseItem implements Item {
    // Cell codes: 0 empty, 1 and 2 obstacles, 10 food, 11 bonus food, 20 snake
    private int[][] grid;
    /**
     * Set to 3 by reset and lowered by one for each crash the snake survives; the last life is
     * never subtracted, as that crash ends the round instead.
     */
    private int  lives;
    private int  level;
    private int  maxLevel;
    private int  columns;
    private int  rows;
    private int  score            = 0;
    // Directions: 0 north, 1 east, 2 south, 3 west
    private int  direction        = 2;
    /**
     * Guards direction, which handleKey, handlePointer and reset write and tick reads.
     */
    private final Object directionLock;
    /**
     * Direction of the last completed move. tick sets it after each move and after a crash, and
     * input compares new turns against it, so a reversal is refused even if direction was already
     * changed since that move.
     */
    private int  pendingDirection = 2;
    private final Object pendingLock;
    /**
     * Segments from head at index 0 to tail at the last index.
     */
    private Vector snake;
    /**
     * Pickups on the board; after spawnItems there is one food and at most one bonus.
     */
    private Vector items;
    private TickThread  ticker;
    /**
     * Ticks left before the snake starts moving; reset sets 3 at a 1000 ms delay, so the first
     * move comes on the fourth tick.
     */
    private int  countdown    = 3;
    private boolean paused       = false;
    /**
     * Set after a survived crash while paused. While it holds, input still works, and choosing a
     * free direction resumes play through setDirection.
     */
    private boolean turnPending  = false;
    private boolean gameOver     = false;
    private Font font;
    private int  boardX       = 0;
    private int  boardY       = 0;
    /**
     * cellSize, boardX, boardY and boardPixelHeight are worked out by layout; margin, padding and
     * hudGap are fixed spacing it uses.
     */
    private int  cellSize        = 10;
    private int  margin          = 2;
    private int  padding         = 3;
    private int  hudGap          = 6;
    private int  boardPixelHeight = 10;
    /**
     * Pixel position of the head cell's top-left corner. render refreshes it and touch input
     * reads it, so it lags the model until the next render.
     */
    private Point headPosition;
    private boolean showBackground = false;
    private Image background = null;
    /**
     * Start cell and start direction of the snake, read on every reset.
     */
    private LevelLayout startState;
    /**
     * Row-major copy of the starting cell codes, or null for an empty board.
     */
    private int[] initialGrid;
    private AppContext game = null;
    private KeyMap keys = null;
    private ImageResources texts;
    private Cell theme;
    private MenuScreen menu = null;
    /**
     * Set on the first tick on which the next cell is blocked. A second blocked tick with it still
     * set counts as a crash.
     */
    private boolean stopPending = false;

    /**
     * Starts at 20 by 20 pixels; the three arguments are not read.
     */
    public SnakeGame(final int w, final int h, final boolean flag) {
        super(true);
        setSize(20, 20);
        directionLock = new Object();
        pendingLock = new Object();
    }

    /**
     * initialGrid, when not null, is read row by row and must hold at least columnCount * rowCount
     * codes. columnCount and rowCount must be positive, as layout divides by them.
     */
    public final void initGame(final AppContext context, final MenuScreen screen, final int columnCount, final int rowCount, final int startLevel, final int levelCount, final int[] cells, final LevelLayout layout) {
        game = context;
        menu = screen;
        keys = KeyMap.getInstance();
        texts = game.getMenu();

        // A missing or unreadable background only disables it; layout never shows a null
        // image.
        try {
            background = Image.createImage(ImageResources.backgroundPath);
        } catch (final Exception ex) {
            background = null;
        }

        columns = columnCount;
        rows = rowCount;
        level = startLevel;
        maxLevel = levelCount;
        // theme supplies the move delay, points per pickup, colours and the draw style, starting
        // from the stored style.
        theme = new Cell(level, levelCount, game.getGameState().getStyle());
        headPosition = new Point(0, 0);
        grid = new int[rows][columns];
        initialGrid = cells;
        font = ArrayUtil.getFont(5);
        snake = new Vector();
        items = new Vector();
        startState = layout;
        // reset uses menu, game, grid, snake, items and startState, so it has to come after all of
        // them are set.
        reset();
    }

    /**
     * Rebuilds the board from initialGrid or as empty, lays out a four-segment snake, places
     * pickups, resets counters and starts a new ticker at a 1000 ms delay for the countdown.
     */
    public final void reset() {
        ticker = new TickThread(game, this);
        menu.setExpanded(true);
        final boolean hasInitial = initialGrid != null;

        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                if (hasInitial) {
                    // Row-major lookup: with 20 columns, row 2 and column 3 read index 2 * 20 + 3
                    // = 43.
                    grid[row][col] = initialGrid[row * columns + col];
                } else {
                    grid[row][col] = 0;
                }
            }
        }

        snake.removeAllElements();
        items.removeAllElements();

        // Lay out four segments behind the start cell, opposite to the start direction
        for (int i = 3; i >= 0; --i) {
            int x = startState.startX;
            int y = startState.startY;
            switch (startState.startDirection) {
                default:
                    break;
                case 0:
                    y += i;
                    break;
                case 1:
                    x -= i;
                    break;
                case 2:
                    y -= i;
                    break;
                case 3:
                    x += i;
                    break;
            }
            snake.insertElementAt(new Segment(x, y, startState.startDirection), 0);
            grid[y][x] = 20;
        }

        // Runs after the snake is marked on the grid, so pickups only land on free cells.
        spawnItems();
        stopPending = false;
        // Unpausing also clears turnPending and wakes threads waiting on game.lock.
        setPaused(false);
        gameOver = false;
        turnPending = false;
        lives = 3;
        // paused is false here, so setting the direction cannot trigger a resume.
        setDirection(startState.startDirection);
        setPendingDirection(startState.startDirection);
        score = 0;
        countdown = 3;
        ticker.setDelay(1000L);
        ticker.start();
    }

    public final void tick() {
        // Countdown phase: 3 becomes 2, then 1, then 0, and on reaching 0 the delay switches to
        // the theme's move delay.
        if (countdown > 0) {
            --countdown;
            if (countdown <= 0) {
                ticker.setDelay(theme.getTimeLimit());
            }
        } else {
            boolean advance = true;

            if (snake.size() > 0) {
                // Looks one cell ahead of the head in the current direction before anything moves.
                final int[] next = nextCell((Segment) snake.elementAt(0), getDirection());
                final int nextValue = grid[next[1]][next[0]];
                final Segment tail = (Segment) snake.lastElement();
                // True unless the next cell is the tail's. The tail leaves its cell on this move,
                // so running onto it is not a crash.
                boolean movingIntoTail = true;
                if ((tail.x == next[0]) && (tail.y == next[1])) {
                    movingIntoTail = false;
                }

                if (nextValue == 1 || nextValue == 2 || (nextValue == 20 && movingIntoTail)) {
                    if (stopPending) {
                        // With one life left nothing happens here: advance stays true, the head
                        // moves into the obstacle and the move below ends the round.
                        if (lives > 1) {
                            setPaused(true);

                            // No free neighbour means no turn can save the snake, so the round
                            // ends and all lives are dropped.
                            if (!isDirectionFree(0) && !isDirectionFree(2)
                                    && !isDirectionFree(1)
                                    && !isDirectionFree(3)) {
                                lives = 0;
                                showGameOver();
                                advance = false;
                            } else {
                                // Costs one life and waits, paused, for a turn. The pending
                                // direction is set back to the head's, so input cannot reverse
                                // onto the neck. The full delay comes back, and the dialog shows
                                // the lives left.
                                turnPending = true;
                                --lives;
                                stopPending = false;
                                advance = false;
                                setPendingDirection(((Segment) snake.elementAt(0)).direction);
                                ticker.setDelay(theme.getTimeLimit());
                                showPauseDialog(false);
                                setPaused(true);
                            }
                        }
                    } else {
                        // First hit only halves the delay and gives one more tick to turn away
                        stopPending = true;
                        advance = false;
                        ticker.setDelay(theme.getTimeLimit() / 2L);
                    }
                }
            }

            if (advance) {
                // Despite its name this is the tail. Its old cell and direction are kept, so that
                // eating food can append a new segment exactly there.
                final Segment first = (Segment) snake.lastElement();
                // Clearing the tail first frees its cell for a head moving onto it, which matches
                // the movingIntoTail rule above.
                grid[first.y][first.x] = 0;
                final int px = first.x;
                final int py = first.y;
                final int pd = first.direction;

                // Runs from tail to head so each segment copies the one ahead before that one has
                // moved.
                for (int i = snake.size() - 1; i >= 0; --i) {
                    final Segment ps = (Segment) snake.elementAt(i);
                    if (i > 0) {
                        final Segment previous = (Segment) snake.elementAt(i - 1);
                        ps.x = previous.x;
                        ps.y = previous.y;
                        ps.direction = previous.direction;
                    } else {
                        final int[] next = nextCell(ps, getDirection());
                        ps.x = next[0];
                        ps.y = next[1];
                        ps.direction = getDirection();
                        // Records the move just made; input checks reversals against this value.
                        setPendingDirection(ps.direction);
                        final int cell = grid[ps.y][ps.x];
                        grid[ps.y][ps.x] = 20;
                        // The head is already on the blocking cell. Its code is put back so render
                        // still shows the obstacle, and the round ends. This is where the last
                        // life runs out.
                        if (cell == 1 || cell == 2 || cell == 20) {
                            grid[ps.y][ps.x] = cell;
                            showGameOver();
                        } else if (cell == 10 || cell == 11) {
                            // Finds the pickup under the head, adds its points and grows the snake
                            // at the old tail cell. Setting j to the size ends the loop after the
                            // first match.
                            for (int j = 0; j < items.size(); ++j) {
                                final Pickup pi = (Pickup) items.elementAt(j);
                                if (pi.x == ps.x && pi.y == ps.y) {
                                    if (pi.isBonus()) {
                                        score += theme.getBonusPoints();
                                    } else {
                                        score += theme.getFoodPoints();
                                    }

                                    j = items.size();
                                    final Segment np = new Segment(px, py, pd);
                                    snake.insertElementAt(np, snake.size());
                                    grid[py][px] = 20;
                                }
                            }
                            // Replaces every pickup, so eating either kind also removes a bonus
                            // that has not expired.
                            spawnItems();
                        }

                        // Every pickup is ticked once per move. Bonus pickups whose time reaches
                        // zero are gathered first and removed afterwards, so items is not changed
                        // while it is being looped over.
                        final Vector expired = new Vector();

                        for (int j = 0; j < items.size(); ++j) {
                            final Pickup pi = (Pickup) items.elementAt(j);
                            pi.tick();

                            if (pi.isBonus() && pi.getTimeLeft() <= 0) {
                                expired.addElement(pi);
                            }
                        }

                        while (expired.size() > 0) {
                            final Pickup exp = (Pickup) expired.elementAt(0);
                            // Only food codes are cleared, so a cell the snake now covers keeps
                            // its 20.
                            if (grid[exp.y][exp.x] == 10 || grid[exp.y][exp.x] == 11) {
                                grid[exp.y][exp.x] = 0;
                            }
                            items.removeElement(exp);
                            expired.removeElement(exp);
                        }

                        // The snake turned away during the grace tick, so the halved delay goes
                        // back to the full one.
                        if (stopPending) {
                            ticker.setDelay(theme.getTimeLimit());
                        }
                        stopPending = false;
                    }
                }
            }
        }
        // Posts an event to canvas after every tick, countdown ticks included.
        canvas.handleEvent(new Bounds(), this, 1);
    }

    /**
     * Returns a new {x, y} one step from the segment. With 20 columns, moving east from x = 19
     * gives x = 0. An unknown direction returns the segment's own cell.
     */
    private int[] nextCell(final Segment segment, final int dir) {
        final int[] cell = new int[2];
        cell[0] = segment.x;
        cell[1] = segment.y;
        // The board wraps around at its edges
        switch (dir) {
            default:
                break;
            case 0: {
                --cell[1];
                if (cell[1] < 0) {
                    cell[1] = rows - 1;
                }
                break;
            }
            case 1: {
                ++cell[0];
                if (cell[0] >= columns) {
                    cell[0] = 0;
                }
                break;
            }
            case 2: {
                ++cell[1];
                if (cell[1] >= rows) {
                    cell[1] = 0;
                }
                break;
            }
            case 3: {
                --cell[0];
                if (cell[0] < 0) {
                    cell[0] = columns - 1;
                }
                break;
            }
        }
        return cell;
    }

    /**
     * Clears the cells of old pickups that still hold food codes, then places a bonus when the
     * draw is above 7, and always one normal food. The bonus is placed first, so the food search
     * sees its cell as taken.
     */
    private void spawnItems() {
        for (int i = 0; i < items.size(); ++i) {
            final Pickup pickup = (Pickup) items.elementAt(i);
            if (grid[pickup.y][pickup.x] == 10 || grid[pickup.y][pickup.x] == 11) {
                grid[pickup.y][pickup.x] = 0;
            }
        }
        items.removeAllElements();

        final int rare = RandomUtil.nextInt(0, 11);
        if (rare > 7) {
            final int[] cell = findEmptyCell();
            items.addElement(new Pickup(cell[0], cell[1], 21));
            grid[cell[1]][cell[0]] = 11;
        }

        final int[] pellet = findEmptyCell();
        items.addElement(new Pickup(pellet[0], pellet[1]));
        grid[pellet[1]][pellet[0]] = 10;
    }

    /**
     * Tries up to 40 random cells, then scans the whole grid. The scan keeps the last empty cell
     * in row-major order. If no cell is empty, {0, 0} comes back.
     */
    private int[] findEmptyCell() {
        int searchAttempts = 0;
        final int[] cell = new int[2];
        boolean undefined = true;

        while (undefined && searchAttempts < 40) {
            ++searchAttempts;
            final int x = RandomUtil.nextInt(0, columns);
            final int y = RandomUtil.nextInt(0, rows);

            if (grid[y][x] == 0) {
                cell[0] = x;
                cell[1] = y;
                undefined = false;
            }
        }

        if (undefined) {
            for (int row = 0; row < rows; ++row) {
                for (int col = 0; col < columns; ++col) {
                    if (grid[row][col] == 0) {
                        cell[0] = col;
                        cell[1] = row;
                    }
                }
            }
        }

        return cell;
    }

    /**
     * True when the cell one step from the head in dir holds no obstacle or snake code. Unlike
     * tick, this treats the tail's cell as blocked. An empty snake gives false.
     */
    private boolean isDirectionFree(final int dir) {
        if (snake.size() > 0) {
            final int[] next = nextCell((Segment) snake.elementAt(0), dir);
            final int value = grid[next[1]][next[0]];
            boolean open = true;

            if (value == 1 || value == 2 || value == 20) {
                open = false;
            }
            return open;
        }

        return false;
    }

    private void showGameOver() {
        // Must come before gameOver is set below: showResult returns null once gameOver is true,
        // and the result then shows only the plain score message.
        final ResponseParser status = showResult();
        String message = texts.getStrings().gameOver
                + "<br />" + texts.getStrings().pointsReached
                + ": " + score;
        String title = "";
        boolean verify = false;
        String verifyText = "";

        if (status != null && status.highscoreReached) {
            message = texts.getStrings().newRecord
                    + ": " + score + " " + texts.getStrings().points;
            title = texts.getStrings().newRecord;

            // The bonus note needs both a highscore and a next level. Only a highscore gives the
            // dialog a confirm label.
            if (status.bonusEnabled && theme.hasNextLevel()) {
                message = message + "<br />" + texts.getStrings().levelUnlocked;
            }
            message = message + "<br />" + texts.getStrings().uploadOffer;
            verify = true;
            verifyText = texts.getStrings().upload;
        }
        gameOver = true;
        menu.setExpanded(false);
        // Three quarters of the width and half the height, centred; onMessage repeats these
        // sizes for layer 1. Width 240 gives 180.
        final int width = this.width / 2 + this.width / 4;
        final int height = this.height / 2;
        final Window window = new Window((this.width - width) / 2,
                (this.height - height) / 2, width, height, 5,
                ArrayUtil.getFont(4), title,
                texts.getStrings().close, verifyText,
                1);
        window.configure(4, 4, 4, 4, ArrayUtil.getColors(6),
                0, new int[] { 0, 0, 0 });
        window.setCentered(true);
        window.setVisible(true);
        final IconTextItem label = new IconTextItem(20, 20, true, window,
                message, 2, ArrayUtil.getFont(4),
                texts.getTextTheme());
        // verify is true only for a highscore, and it is passed along with game for the upload
        // choice.
        label.setNavigation(verify, game);
        window.addItem(label);
        // Layer 1 makes onMessage re-place this window at the same sizes.
        canvas.handleEvent(window, this, 1);
    }

    /**
     * Stops the ticker and stores {99, score, level} in game.values for scheduleTransition. It
     * marks the round won at 100 points or more, so 120 wins and 99 does not, and returns the
     * outcome of submitting the record. Once gameOver is set, it only clears game.initialized and
     * returns null.
     */
    public final ResponseParser showResult() {
        if (gameOver) {
            game.initialized = false;
            return null;
        }
        ticker.requestStop(true);
        // Called while gameOver is still false, so the unpause goes through and waiting threads on
        // game.lock are woken.
        setPaused(false);
        game.values = new int[] { 99, score, level };
        game.initialized = true;
        boolean won = false;

        if (score >= 100) {
            won = true;
        }
        final Highscores hs = game.getHighscores();
        final LevelRecord result = new LevelRecord(level, score, won);
        return hs.submitRecord(result, false);
    }

    public final void showInfo() {
        // Width minus 12 and five sixths of the height, the sizes onMessage restores for
        // layer 2. Height 240 gives 120 + 80 = 200.
        final int width = this.width - 12;
        final int height = this.height / 2 + this.height / 3;
        final Window window = new Window((this.width - width) / 2,
                (this.height - height) / 2, width, height, 5,
                ArrayUtil.getFont(4),
                texts.getStrings().helpTitle, texts.getStrings().close,
                "", 2);
        window.configure(4, 4, 4, 4, ArrayUtil.getColors(6),
                0, new int[] { 0, 0, 0 });
        window.setCentered(true);
        window.setVisible(true);
        final IconTextItem message = new IconTextItem(20, 20, true, window,
                texts.getStrings().helpHtml, 3,
                ArrayUtil.getFont(1),
                texts.getTextTheme());
        window.addItem(message);
        canvas.handleEvent(window, this, 1);
    }

    /**
     * Layer 1 crash dialog. When over is false it shows the lives left, for example 2 after the
     * first crash. When over is true it shows only the guide hint, under a different title.
     */
    public final void showPauseDialog(final boolean over) {
        final int width = this.width / 2 + this.width / 4;
        final int height = this.height / 2;
        String title = texts.getStrings().crash;
        String message = texts.getStrings().stillLeftPrefix + lives
                + texts.getStrings().stillLeftSuffix
                + texts.getStrings().guideHint;

        if (over) {
            title = texts.getStrings().information;
            message = texts.getStrings().guideHint;
        }
        final Window window = new Window((this.width - width) / 2,
                (this.height - height) / 2, width, height, 5,
                ArrayUtil.getFont(4), title,
                texts.getStrings().close, "",
                1);
        window.configure(4, 4, 4, 4, ArrayUtil.getColors(6),
                0, new int[] { 0, 0, 0 });
        window.setCentered(true);
        window.setVisible(true);
        final IconTextItem label = new IconTextItem(20,
                20, true, window, message, 2,
                ArrayUtil.getFont(4),
                texts.getTextTheme());
        window.addItem(label);
        canvas.handleEvent(window, this, 1);
    }

    /**
     * Uses the three values showResult stored in game.values, so it needs showResult to have run
     * first. A new Timer fires the call once after 200 ms.
     */
    public final void scheduleTransition() {
        final Timer pause = new Timer();
        pause.schedule(new DelayedCall(game.values[0], game.values[1], game.values[2], true), 200L);
    }

    /**
     * Button ids 0 to 3 match the style numbers setStyle takes. Focus starts on the current
     * style's button, and any other style value focuses the first one.
     */
    public final void showDesignMenu() {
        final int width = this.width - 12;
        final int height = this.height / 2 + this.height / 3;
        final Window window = new Window((this.width - width) / 2,
                (this.height - height) / 2, width, height, 5,
                ArrayUtil.getFont(4),
                texts.getStrings().designTitle,
                texts.getStrings().choose,
                texts.getStrings().back,
                2);
        window.configure(4, 4, 4, 4, ArrayUtil.getColors(6),
                0, new int[] { 0, 0, 0 });
        window.setCentered(true);
        window.setVisible(true);
        final TextButton design1Button = new TextButton(
                texts.getStrings().design1, this, 0,
                ArrayUtil.getFont(4),
                texts.getTextTheme());
        final TextButton design1RoundedButton = new TextButton(
                texts.getStrings().design1Rounded, this, 1,
                ArrayUtil.getFont(4),
                texts.getTextTheme());
        final TextButton design2Button = new TextButton(
                texts.getStrings().design2, this, 2,
                ArrayUtil.getFont(4),
                texts.getTextTheme());
        final TextButton designModernButton = new TextButton(
                texts.getStrings().designModern, this, 3,
                ArrayUtil.getFont(4),
                texts.getTextTheme());
        window.addItem(design1Button);
        window.addItem(design1RoundedButton);
        window.addItem(design2Button);
        window.addItem(designModernButton);
        switch (theme.getStyle()) {
            default: {
                window.setFocus(design1Button);
                break;
            }
            case 1: {
                window.setFocus(design1RoundedButton);
                break;
            }
            case 2: {
                window.setFocus(design2Button);
                break;
            }
            case 3: {
                window.setFocus(designModernButton);
                break;
            }
        }
        canvas.handleEvent(window, this, 1);
    }

    /**
     * Updates the live theme and the stored game state, then persists it, so the choice also seeds
     * the next initGame.
     */
    public final void setStyle(final int style) {
        theme.setStyle(style);
        game.getGameState().setStyle(style);
        game.getGameState().store();
    }

    /**
     * Re-places a window by its layer with the same sizes the dialogs were built with. At width
     * 240 a layer 2 window is 228 wide and a layer 1 window is 180. Other layers are left as they
     * are.
     */
    public final void onMessage(final Widget widget) {
        final Window window;
        if (widget.getLayer() == 2) {
            window = (Window) widget;
            final int width = this.width - 12;
            final int height = this.height / 2 + this.height / 3;
            window.place((this.width - width) / 2, (this.height - height) / 2,
                    width, height, 5);
        } else if (widget.getLayer() == 1) {
            window = (Window) widget;
            final int width = this.width / 2 + this.width / 4;
            final int height = this.height / 2;
            window.place((this.width - width) / 2, (this.height - height) / 2,
                    width, height, 5);
        }
    }

    public final void setPaused(final boolean pause) {
        // A pause request is ignored once the round is over, but an unpause always passes.
        if (!pause || !gameOver) {
            ticker.setPaused(pause);

            if (!pause) {
                synchronized (game.lock) {
                    game.lock.notifyAll();
                }
                turnPending = false;
            }
            paused = pause;
            menu.updateLabel(pause);
        }
    }

    private int getDirection() {
        synchronized (directionLock) {
            return direction;
        }
    }

    /**
     * After a crash, picking a direction whose next cell is free resumes play. For example, a
     * snake blocked going north that is turned east onto an empty cell unpauses at once.
     */
    private void setDirection(final int value) {
        synchronized (directionLock) {
            direction = value;
        }
        if (paused && turnPending && isDirectionFree(value)) {
            setPaused(false);
        }
    }

    private int getPendingDirection() {
        synchronized (pendingLock) {
            return pendingDirection;
        }
    }

    private void setPendingDirection(final int value) {
        synchronized (pendingLock) {
            pendingDirection = value;
        }
    }

    public final boolean isPaused() {
        return ticker.isPaused();
    }

    public final boolean hasPendingTurn() {
        return turnPending;
    }

    public final boolean isExpandable() {
        return false;
    }

    public final boolean isMovable() {
        return false;
    }

    public final void setSelected(final boolean focused) {
    }

    public final void setHighlighted(final boolean visible) {
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean isSelected() {
        return true;
    }

    public final void deselect() {
    }

    public final int getScrollOffset() {
        return 0;
    }

    public final int getContentEnd() {
        return getHeight();
    }

    public final Object getAttribute(int index) {
        return null;
    }

    /**
     * Works during play and while awaiting a turn after a crash. Each pair of key codes selects
     * one direction. The check against the pending direction refuses a reversal: moving east (1),
     * the west key leaves direction unchanged. Always returns false.
     */
    public final boolean handleKey(final int key) {
        if (this.paused && !this.turnPending) {
            return false;
        }
        // A reversal onto the snake's own neck is ignored
        int direction = getPendingDirection();
        if (keys.isKey(key, new int[] { 222, 208 })) {
            if (direction != 0) {
                setDirection(2);
            }
        } else if (keys.isKey(key, new int[] { 221, 202 })) {
            if (direction != 2) {
                setDirection(0);
            }
        } else if (keys.isKey(key, new int[] { 223, 204 })) {
            if (direction != 1) {
                setDirection(3);
            }
        } else if (keys.isKey(key, new int[] { 224, 206 })) {
            if (direction != 3) {
                setDirection(1);
            }
        }
        return false;
    }

    /**
     * Only action 1 is handled. headPosition is the head cell's top-left corner from the last
     * render, and touches on its row or column fall into the first matching quadrant below.
     */
    public final boolean handlePointer(final int x, final int y, final int action) {
        if (action != 1) {
            return false;
        }

        if (!paused || paused && turnPending) {
            final int direction = getPendingDirection();

            // Pick a turn from the quadrant of the touch relative to the head
            if (x <= headPosition.x && y <= headPosition.y) {
                // While awaiting a turn and already heading along one side of this quadrant, the
                // axis with the larger distance wins. With the head at (100, 100), a touch at (90,
                // 40) gives 10 < 60, so north. Otherwise the snake turns perpendicular to its
                // current axis toward the touch, which never reverses it.
                if (paused && turnPending
                        && (direction == 0 || direction == 3)) {
                    if (headPosition.x - x < headPosition.y - y) {
                        setDirection(0);
                    } else {
                        setDirection(3);
                    }
                } else if (direction == 2 || direction == 0) {
                    setDirection(3);
                } else {
                    setDirection(0);
                }
            } else if (x >= headPosition.x && y <= headPosition.y) {
                if (paused && turnPending
                        && (direction == 0 || direction == 1)) {
                    if (x - headPosition.x < headPosition.y - y) {
                        setDirection(0);
                    } else {
                        setDirection(1);
                    }
                } else if (direction == 2 || direction == 0) {
                    setDirection(1);
                } else {
                    setDirection(0);
                }
            } else if (x >= headPosition.x && y >= headPosition.y) {
                if (paused && turnPending
                        && (direction == 2 || direction == 1)) {
                    if (x - headPosition.x < y - headPosition.y) {
                        setDirection(2);
                    } else {
                        setDirection(1);
                    }
                } else if (direction == 2 || direction == 0) {
                    setDirection(1);
                } else {
                    setDirection(2);
                }
            } else if (x <= headPosition.x && y >= headPosition.y) {
                if (paused && turnPending
                        && (direction == 2 || direction == 3)) {
                    if (headPosition.x - x < y - headPosition.y) {
                        setDirection(2);
                    } else {
                        setDirection(3);
                    }
                } else if (direction == 2 || direction == 0) {
                    setDirection(3);
                } else {
                    setDirection(2);
                }
            }
        }

        return false;
    }

    /**
     * cellSize is the smaller of the two per-cell quotients, so the board fits both ways and is
     * centred in the leftover space. The height also reserves hudGap and two font lines for the
     * text above and below the board. Example: 240 by 320, font 15, 20 by 24 cells gives areas 230
     * by 274, cellSize 11, boardX 10 and boardY 31.
     */
    public final void layout() {
        final int areaWidth = this.getWidth() - 2 * margin - 2 * padding;
        final int areaHeight = this.getHeight() - 2 * margin - 2 * padding
                - hudGap - 2 * font.getHeight();
        final int cellByWidth = areaWidth / columns;
        final int cellByHeight = areaHeight / rows;
        if (cellByWidth < cellByHeight) {
            cellSize = cellByWidth;
        } else {
            cellSize = cellByHeight;
        }
        boardX = margin + padding
                + (areaWidth - cellSize * columns) / 2;
        boardY = margin + font.getHeight() + hudGap + padding
                + (areaHeight - cellSize * rows) / 2;
        boardPixelHeight = cellSize * rows;
        showBackground = false;

        // The background is shown only when it fits in the space above the board with 5 pixels to
        // spare.
        if (background != null && boardY > background.getHeight() + 5) {
            showBackground = true;
        }
    }

    /**
     * Draws the whole frame onto a new image in this order: background, score and lives above the
     * board, level below it, a three-pixel frame, pickups, the snake from tail to head, then
     * obstacles and any banner on top.
     */
    public final Image render() {
        final Image image = Image.createImage(width, height);
        final Graphics g = image.getGraphics();
        theme.applyLightColor(g);
        g.fillRect(0, 0, width, height);

        if (showBackground) {
            g.drawImage(background, (width - background.getWidth()) / 2, 1,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        theme.applyBlackColor(g);
        g.drawString(texts.getStrings().points + ": " + score,
                boardX, boardY - padding - font.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        // Drawn right-aligned at width minus boardX, mirroring the left inset of the score.
        g.drawString(texts.getStrings().lives + ": " + lives, width
                - boardX, boardY - padding - font.getHeight(),
                Graphics.TOP | Graphics.RIGHT);
        g.setFont(ArrayUtil.getFont(1));
        g.drawString(texts.getStrings().levelSpeed + ": " + level + "/" + maxLevel,
                width - boardX, boardY + boardPixelHeight + padding,
                Graphics.TOP | Graphics.RIGHT);
        g.setFont(font);
        theme.applyMidColor(g);
        final int areaWidth = cellSize * columns;
        final int areaHeight = cellSize * rows;
        g.drawRect(boardX - 1, boardY - 1, areaWidth + 2, areaHeight + 2);
        g.drawRect(boardX - 2, boardY - 2, areaWidth + 4, areaHeight + 4);
        g.drawRect(boardX - 3, boardY - 3, areaWidth + 6, areaHeight + 6);

        int i;
        Pickup item;
        for (i = 0; i < items.size(); ++i) {
            item = (Pickup) items.elementAt(i);
            item.draw(g, boardX + item.x * cellSize, boardY + item.y * cellSize,
                    cellSize, cellSize);
        }

        for (i = snake.size() - 1; i >= 0; --i) {
            int shape = 0;
            final Segment part = (Segment) snake.elementAt(i);

            if (i == 0) {
                // Refreshes the touch reference point from the head's cell; it is kept for
                // handlePointer.
                headPosition.x = boardX + part.x * cellSize;
                headPosition.y = boardY + part.y * cellSize;
                shape = 5;
            } else {
                // Corner shape from this segment's and the next one's directions
                final int currentMove = part.direction;
                final int nextMove = ((Segment) snake.elementAt(i - 1)).direction;
                // Shape 0 when both directions match, 5 for the head, and 1 to 4 for the turn
                // pairs below. A reversal pair keeps 0.
                if (currentMove != nextMove) {
                    if ((currentMove == 0
                            && nextMove == 1)
                            || (currentMove == 3 && nextMove == 2)) {
                        shape = 2;
                    } else if ((currentMove == 0
                            && nextMove == 3)
                            || (currentMove == 1
                                    && nextMove == 2)) {
                        shape = 3;
                    } else if ((currentMove == 2
                            && nextMove == 1)
                            || (currentMove == 3
                                    && nextMove == 0)) {
                        shape = 1;
                    } else if ((currentMove == 2
                            && nextMove == 3)
                            || (currentMove == 1
                                    && nextMove == 0)) {
                        shape = 4;
                    }
                }
            }

            part.draw(g, boardX + part.x * cellSize, boardY + part.y * cellSize,
                    cellSize, cellSize, theme.getStyle(), shape);
        }

        theme.applyDarkColor(g);
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                // Only code 2 cells are filled here; code 1 cells block movement the same way, but
                // this loop leaves them undrawn.
                if (grid[row][col] == 2) {
                    final int offsetX = boardX + col * cellSize;
                    final int offsetY = boardY + row * cellSize;
                    g.fillRect(offsetX, offsetY, cellSize + 1, cellSize + 1);
                }
            }
        }
        // A banner appears during the countdown, during a pause not caused by a crash, and after
        // game over. The countdown text takes precedence, then the pause text. A crash pause gets
        // no banner, as its dialog is shown instead.
        if (countdown > 0 || paused && !turnPending || gameOver) {
            String message = "";

            if (countdown > 0) {
                message = texts.getStrings().startIn + " "
                        + countdown;
            } else if (paused) {
                message = texts.getStrings().pauseBanner;
            } else if (gameOver) {
                message = texts.getStrings().gameOverBanner;
            }
            final int msgWidth = font.stringWidth(message);
            // Text width plus 20 padding and a 3-pixel border on each side, so a 60-pixel message
            // gives a 106-pixel popup.
            final int popupWidth = msgWidth + 20 + 20 + 3 + 3;
            final int popupHeight = font.getHeight() + 20 + 20 + 3 + 3;
            final Image popup = Image.createImage(popupWidth, popupHeight);
            final Graphics p = popup.getGraphics();
            theme.applyLightColor(p);
            p.fillRect(0, 0, popup.getWidth(), popup.getHeight());
            p.setFont(font);
            theme.applyOutlineColor(p);
            p.fillRoundRect(0, 0, popupWidth, popupHeight, 8, 8);
            theme.applyLightColor(p);
            p.fillRoundRect(3, 3, popupWidth - 6, popupHeight - 6, 8,
                    8);
            theme.applyTextColor(p);
            p.drawString(message, 20 + 3, 20 + 3,
                    Graphics.TOP | Graphics.LEFT);
            ArrayUtil.drawImage(popup, g, 80,
                    (width - popupWidth) / 2, (height - popupHeight) / 2);
        }
        return image;
    }
}
