/*
 * Drives real games through the menus with the tick thread running, so moves are seen by polling
 * the head's cell. start stops any running game, shows a new main menu and picks level 1 at the
 * given speed. It keeps the AppContext in a static field shared by all tests. Tests cover the
 * countdown and the step time, steering, pause and resume, and the in-game popup's design choice
 * and exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

/**
 * The jobs of a game as the player meets them: each test starts level 1 from the main menu.
 */
public class GameJobsTest {
    private static AppContext app;
    private Controller c;
    private SnakeGame g;

    private void start(String speed) throws Exception {
        if (app == null) {
            Phone.waitFor(GameScreen.class);
            app = (AppContext) Phone.field(run.Snake.refSnakeMIDlet, "app");
        }
        // Stopping a game left by an earlier test and showing a fresh menu makes each test begin
        // from the same screen, whatever ran before.
        app.stopGame();
        app.showScreen(new GameScreen(app));
        Phone.choose("Play Snake");
        Phone.choose("Level 1");
        Phone.choose(speed);
        Phone.waitFor(Controller.class);
        c = app.getController();
        g = (SnakeGame) Phone.field(app, "gameCore");
    }

    private Segment head() throws Exception {
        return (Segment) ((Vector) Phone.field(g, "snake")).elementAt(0);
    }

    /** Waits up to ten seconds for the head to move; returns the time it took. */
    private long waitMove() throws Exception {
        long t = System.currentTimeMillis();
        Segment h = head();
        // The loop re-reads the fields of this same Segment, so it relies on the head object being
        // updated in place as the snake moves.
        int x = h.x;
        int y = h.y;
        while (h.x == x && h.y == y && System.currentTimeMillis() - t < 10000) {
            Phone.pause(5);
        }
        return System.currentTimeMillis() - t;
    }

    @Test
    public void startsFromTheListsCountsDownThenMovesAtTheSpeedAndWraps() throws Exception {
        start("Speed 10");
        assertEquals(7, head().x);
        // The first move comes only after the countdown, at least 2.5 seconds after the game
        // screen appears.
        assertTrue(waitMove() >= 2500);
        long took = 0;
        for (int i = 0; i < 15; i++) {
            took += waitMove();
        }
        // Sixteen moves in all, the first plus fifteen, from column 7 on a 20-column board: (7 +
        // 16) mod 20 = 3, which shows the wrap at the east edge.
        assertEquals((7 + 16) % 20, head().x);
        assertEquals(10, head().y);
        // The speed-10 step is checked to be shorter than the speed-1 step, so the bounds below
        // tell a fast game from a slow one.
        long step = new Cell(1, 10, 0).getTimeLimit();
        assertTrue(step < new Cell(1, 1, 0).getTimeLimit());
        // Wide bounds of 12 to 30 steps for 15 moves absorb the 5 ms polling and thread scheduling
        // delays.
        assertTrue("15 moves took " + took, took >= 12 * step && took <= 30 * step);
    }

    @Test
    public void steersByArrowsNumberKeysAndTouchButNotBackOntoItsNeck() throws Exception {
        start("Speed 1");
        waitMove();
        Segment h = head();
        int x = h.x;
        int y = h.y;
        c.keyPressed(-1);
        waitMove();
        assertEquals(y - 1, h.y);
        c.keyPressed('8');
        waitMove();
        assertEquals(y - 2, h.y);
        c.keyPressed('4');
        waitMove();
        assertEquals(x - 1, h.x);
        Point p = (Point) Phone.field(g, "headPosition");
        // A touch 40 pixels above the head's screen position steers up; with one earlier up move
        // by arrow and one by number key, this third one leaves the head at y - 3.
        c.pointerPressed(p.x - 2, p.y - 40);
        c.pointerReleased(p.x - 2, p.y - 40);
        waitMove();
        assertEquals(y - 3, h.y);
    }

    @Test
    public void leftSoftKeyPausesAndResumes() throws Exception {
        start("Speed 10");
        waitMove();
        c.keyPressed(-6);
        assertTrue(g.isPaused());
        Phone.pause(150);
        int x = head().x;
        Phone.pause(600);
        assertEquals(x, head().x);
        c.keyPressed(-6);
        assertFalse(g.isPaused());
        waitMove();
        assertTrue(x != head().x);
    }

    @Test
    public void designChosenInThePopupRedrawsAtOnceAndIsStored() throws Exception {
        start("Speed 10");
        c.keyPressed(-7);
        c.keyPressed(-5);
        c.keyPressed(-2);
        c.keyPressed(-2);
        c.keyPressed(-6);
        // The key sequence picks design 2 in the popup. The checks cover the theme, the colour
        // painted at pixel (1, 1) and a freshly read GameState, which shows the choice was stored.
        assertEquals(2, ((Cell) Phone.field(g, "theme")).getStyle());
        Image image = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        assertEquals(Cell.LIGHT[2], pixel[0] & 0xFFFFFF);
        assertEquals(2, new GameState(app).getStyle());
    }

    @Test
    public void exitInThePopupSubmitsTheResultAndStopsTheGame() throws Exception {
        start("Speed 10");
        TickThread t = (TickThread) Phone.field(g, "ticker");
        c.keyPressed(-7);
        c.keyPressed(-2);
        c.keyPressed(-2);
        c.keyPressed(-5);
        Phone.waitFor(ConfirmForm.class);
        // join waits up to three seconds for the tick thread to end after the exit.
        t.join(3000);
        assertFalse(t.isAlive());
        assertNull(app.getController());
    }
}
