/*
 * Builds small boards directly, without the menus, and drives the game only by explicit tick()
 * calls and key presses on the Controller. board wires a Controller, SnakeGame and MenuScreen as
 * the game screen does, stops the tick thread and passes the countdown. put, eat and runIntoPocket
 * shape the food and steer the snake. State is read through Phone.field, and the AppContext is
 * cached in a static field across tests. Tests cover scoring, special food and its expiry,
 * wrapping, the reversal rule, blocked heads and lives, body collisions, the game-over text and
 * restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

/**
 * The rules on boards built the way Controller.startLevel builds one: 20 x 5 cells, the snake's
 * head at (3, 2) heading east, the ticker stopped, so each tick() is one step.
 */
public class GameRulesTest {
    private static AppContext app;
    private Controller c;
    private SnakeGame g;

    /** A board with barriers at the given {x, y} cells, food cleared and the countdown passed. */
    private void board(int level, int speed, int[][] barriers) throws Exception {
        if (app == null) {
            Phone.waitFor(GameScreen.class);
            app = (AppContext) Phone.field(run.Snake.refSnakeMIDlet, "app");
        }
        LevelLayout l = new LevelLayout();
        l.columns = 20;
        l.rows = 5;
        l.startX = 3;
        l.startY = 2;
        l.cells = new int[100];
        for (int i = 0; i < barriers.length; i++) {
            // Cells are stored row by row, so the index is y * 20 + x; the value 2 is written for
            // each barrier.
            l.cells[barriers[i][1] * 20 + barriers[i][0]] = 2;
        }
        c = new Controller("Choose", "Cancel", 0);
        g = new SnakeGame(0, 0, false);
        MenuScreen m = new MenuScreen(0, 0, false, ArrayUtil.getFont(4), app, g);
        g.initGame(app, m, l.columns, l.rows, level, speed, l.cells, l);
        c.addLayer(g);
        c.setOverlay(m);
        // The game is paused while its tick thread is stopped and unpaused afterwards, so every
        // later step comes from this test's own tick() calls.
        g.setPaused(true);
        TickThread t = (TickThread) Phone.field(g, "ticker");
        t.requestStop(true);
        // The thread may be waiting on app.lock, so it is woken repeatedly until it sees the stop
        // request and ends; join(50) bounds each wait.
        while (t.isAlive()) {
            synchronized (app.lock) {
                app.lock.notifyAll();
            }
            t.join(50);
        }
        g.setPaused(false);
        // Food placed by initGame is cleared before the countdown ticks, so none can be eaten by
        // accident.
        put(-1, 0, 0);
        // Three ticks use up the countdown, which starts at 3 as playAgainRestarts checks, so each
        // later tick moves the head one cell east from (3, 2).
        g.tick();
        g.tick();
        g.tick();
    }

    /** Replaces all food by one at (x, y), special when life > 0; none when x < 0. */
    private void put(int x, int y, int life) throws Exception {
        Vector items = (Vector) Phone.field(g, "items");
        int[][] grid = (int[][]) Phone.field(g, "grid");
        for (int i = 0; i < items.size(); i++) {
            Pickup p = (Pickup) items.elementAt(i);
            // A cleared food cell becomes 0, unless its value is 20 or more, in which case it
            // becomes 20.
            grid[p.y][p.x] = grid[p.y][p.x] < 20 ? 0 : 20;
        }
        items.removeAllElements();
        if (x >= 0) {
            items.addElement(life > 0 ? new Pickup(x, y, life) : new Pickup(x, y));
            // The grid value matches the Pickup kind: 11 for special food with a life, 10 for
            // plain food.
            grid[y][x] = life > 0 ? 11 : 10;
        }
    }

    private Vector snake() throws Exception {
        return (Vector) Phone.field(g, "snake");
    }

    private Segment head() throws Exception {
        return (Segment) snake().elementAt(0);
    }

    private int score() throws Exception {
        return ((Integer) Phone.field(g, "score")).intValue();
    }

    /** Caption and text of the topmost window on the canvas. */
    private String window() throws Exception {
        // The last window in the list is the topmost; the first item of its content holds the
        // text.
        Window w = (Window) ((Vector) Phone.field(c, "windows")).lastElement();
        Object text = ((Vector) Phone.field(Phone.field(w, "content"), "items")).elementAt(0);
        return Phone.field(w, "caption") + "|" + Phone.field(text, "label");
    }

    /** Feeds n foods (special when life > 0), one ahead of the head per tick; leaves none. */
    private void eat(int n, int life) throws Exception {
        for (int i = 0; i < n; i++) {
            // Food goes on row 2, the row the head runs along, one cell east of the head, so each
            // tick eats exactly one.
            put(head().x + 1, 2, life);
            g.tick();
        }
        put(-1, 0, 0);
    }

    /** Runs east, with no food, into the pocket at x = 15 where no direction is free. */
    private void runIntoPocket() throws Exception {
        // Thirty ticks bound the run; the assert below fails if game over has not come by then.
        for (int i = 0; i < 30 && !((Boolean) Phone.field(g, "gameOver")).booleanValue(); i++) {
            put(-1, 0, 0);
            g.tick();
        }
        assertTrue(((Boolean) Phone.field(g, "gameOver")).booleanValue());
    }

    /**
     * Barriers above, below and east of (15, 2), on the row the snake runs along.
     */
    private static final int[][] POCKET = { { 15, 1 }, { 15, 3 }, { 16, 2 } };

    @Test
    public void foodScoresBySpeedSpecialFoodTriplesAndBothGrow() throws Exception {
        board(1, 1, new int[0][]);
        eat(1, 0);
        int slow = score();
        // The snake starts with four segments and grows by one for the food.
        assertEquals(5, snake().size());
        board(1, 10, new int[0][]);
        eat(1, 0);
        int fast = score();
        eat(1, 21);
        assertTrue(slow > 0 && fast > slow);
        // The special food adds three times what plain food scores at the same speed, so the total
        // is fast + 3 * fast.
        assertEquals(fast + 3 * fast, score());
        // Four segments plus one for each of the two foods.
        assertEquals(6, snake().size());
    }

    @Test
    public void specialFoodExpires() throws Exception {
        board(1, 5, new int[0][]);
        // Special food with life 2 at (10, 0), away from the head's row: it is still there after
        // one tick and gone after the second, with its grid cell cleared.
        put(10, 0, 2);
        g.tick();
        assertEquals(1, ((Vector) Phone.field(g, "items")).size());
        g.tick();
        assertEquals(0, ((Vector) Phone.field(g, "items")).size());
        assertEquals(0, ((int[][]) Phone.field(g, "grid"))[0][10]);
    }

    @Test
    public void wrapsAtAllFourEdges() throws Exception {
        board(1, 5, new int[0][]);
        // Seventeen steps east from x 3 give (3 + 17) mod 20 = 0.
        for (int i = 0; i < 17; i++) {
            g.tick();
        }
        assertEquals(0, head().x);
        // Three vertical steps from row 2 on a 5-row board go 1, 0, then wrap to 4.
        c.keyPressed(-1);
        g.tick();
        g.tick();
        g.tick();
        assertEquals(4, head().y);
        c.keyPressed('4');
        g.tick();
        // One step west from x 0 wraps to 19.
        assertEquals(19, head().x);
        c.keyPressed('8');
        g.tick();
        assertEquals(0, head().y);
    }

    @Test
    public void doesNotReverseOntoItsNeck() throws Exception {
        board(1, 5, new int[0][]);
        g.tick();
        // two presses within one tick: the second is checked against the last move, east
        c.keyPressed('8');
        c.keyPressed('4');
        g.tick();
        assertEquals(4, head().x);
        assertEquals(3, head().y);
    }

    @Test
    public void doesNotReverseBeforeTheFirstMove() throws Exception {
        board(1, 5, new int[0][]);
        // Before the first move the snake already counts as heading east, so the west key is
        // ignored and the head steps to x 4.
        c.keyPressed(-3);
        g.tick();
        assertEquals(4, head().x);
    }

    @Test
    public void blockedHeadGetsGraceTickThenLosesLivesUntilGameOver() throws Exception {
        // A full barrier column at x 6 in every row, so a head at x 5 cannot go east.
        int[][] column = new int[5][];
        for (int y = 0; y < 5; y++) {
            column[y] = new int[] { 6, y };
        }
        board(2, 5, column);
        // Two steps take the head from 3 to 5. The third tick is the grace tick, where the head
        // stays and the lives are unchanged.
        g.tick();
        g.tick();
        g.tick();
        assertEquals(5, head().x);
        assertEquals(3, Phone.field(g, "lives"));
        Cell theme = (Cell) Phone.field(g, "theme");
        // During the grace tick the ticker's delay is half the theme's step time.
        assertEquals(theme.getTimeLimit() / 2, Phone.field(Phone.field(g, "ticker"), "delay"));
        // The tick after the grace costs a life and pauses the game with a window.
        g.tick();
        assertEquals(2, Phone.field(g, "lives"));
        assertTrue(g.isPaused());
        assertTrue(window(), window().indexOf("still 2 life") > 0);
        // Closing the window and pressing east, back into the barrier, leaves the game paused;
        // only the free direction up resumes it.
        c.keyPressed(-6);
        c.keyPressed(-4);
        assertTrue(g.isPaused());
        c.keyPressed(-1);
        assertFalse(g.isPaused());
        g.tick();
        assertEquals(1, head().y);
        // East into the barrier again: one grace tick, then the second life is lost.
        c.keyPressed(-4);
        g.tick();
        g.tick();
        assertEquals(1, Phone.field(g, "lives"));
        c.keyPressed(-6);
        c.keyPressed(-1);
        g.tick();
        c.keyPressed(-4);
        g.tick();
        assertFalse(((Boolean) Phone.field(g, "gameOver")).booleanValue());
        // With one life left the next blocked tick ends the game; the points are 0, since nothing
        // was eaten.
        g.tick();
        assertTrue(window(), window().indexOf("GAME OVER!<br />Points reached: 0") >= 0);
    }

    /** Up, left, then down: one move each, so the head heads back beside its body. */
    private void turnBack() throws Exception {
        c.keyPressed(-1);
        g.tick();
        c.keyPressed(-3);
        g.tick();
        c.keyPressed(-2);
        g.tick();
    }

    @Test
    public void ownBodyBlocksButTheTailCellIsFree() throws Exception {
        board(1, 5, new int[0][]);
        // This extra step puts the head at (4, 2) with the body at x 1 to 3. Turning back aims the
        // head at (3, 2), the tail cell, which it enters, since the tail leaves it in the same
        // step.
        g.tick();
        turnBack();
        assertEquals(2, head().y);
        board(1, 5, new int[0][]);
        // With one food eaten the snake is five long. The same turn now aims at (3, 2), which is
        // body and not tail, so the head is blocked at row 1 and the next tick costs a life.
        eat(1, 0);
        turnBack();
        assertEquals(1, head().y);
        g.tick();
        assertEquals(2, Phone.field(g, "lives"));
    }

    @Test
    public void gameOverWindowShowsNewRecordAndUnlockFrom100Points() throws Exception {
        board(3, 10, POCKET);
        // Seven plain foods at level 3 and speed 10 score 98, 14 each: a new record, but under
        // 100, so nothing is unlocked.
        eat(7, 0);
        runIntoPocket();
        assertTrue(window(), window().indexOf("New record: 98") > 0);
        assertTrue(window().indexOf("unlocked") < 0);
        assertFalse(app.getHighscores().isUnlocked(4));
        board(3, 10, POCKET);
        // Three special foods score 3 * 42 = 126, which is at least 100, so level 4 is unlocked.
        eat(3, 21);
        runIntoPocket();
        assertTrue(window(), window().indexOf("New record: 126 Points<br />Next level unlocked!") > 0);
        assertTrue(app.getHighscores().isUnlocked(4));
        // A third game with no food scores 0, below the stored record, so the window opens with
        // the points reached only.
        board(3, 10, POCKET);
        runIntoPocket();
        assertTrue(window(), window().startsWith("|GAME OVER!<br />Points reached: 0"));
    }

    @Test
    public void playAgainRestarts() throws Exception {
        board(1, 5, POCKET);
        eat(1, 0);
        runIntoPocket();
        // The two presses on the game-over window restart the game; the asserts check the reset
        // values.
        c.keyPressed(-6);
        c.keyPressed(-6);
        assertFalse(((Boolean) Phone.field(g, "gameOver")).booleanValue());
        assertEquals(0, score());
        assertEquals(3, Phone.field(g, "lives"));
        assertEquals(3, Phone.field(g, "countdown"));
        assertEquals(4, snake().size());
        assertEquals(3, head().x);
        ((TickThread) Phone.field(g, "ticker")).requestStop(true);
    }
}
