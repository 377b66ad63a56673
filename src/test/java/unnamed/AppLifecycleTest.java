/*
 * Starts level 1 at speed 10 and waits for the head to leave its starting column 7. It pauses
 * through the MIDlet and checks that the head no longer moves. It then steps the game by hand onto
 * food placed one cell ahead so the score is positive. Finally it destroys the MIDlet and checks
 * that the score was stored at BEST + 1 and left pending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

/**
 * pauseApp and destroyApp on a running game; alone in its class, as the phone is gone after.
 */
public class AppLifecycleTest {
    @Test
    public void pauseAppPausesTheGameAndDestroyAppKeepsItsResult() throws Exception {
        Phone.waitFor(GameScreen.class);
        AppContext app = (AppContext) Phone.field(run.Snake.refSnakeMIDlet, "app");
        Phone.choose("Play Snake");
        Phone.choose("Level 1");
        Phone.choose("Speed 10");
        Phone.waitFor(Controller.class);
        SnakeGame g = (SnakeGame) Phone.field(app, "gameCore");
        Segment h = (Segment) ((Vector) Phone.field(g, "snake")).elementAt(0);
        for (int i = 0; i < 1000 && h.x == 7; i++) {
            Phone.pause(10);
        }
        run.Snake.refSnakeMIDlet.pauseApp();
        assertTrue(g.isPaused());
        // The first pause lets a step already under way finish before x is read.
        Phone.pause(150);
        int x = h.x;
        Phone.pause(600);
        assertEquals(x, h.x);
        // one step by hand onto food put ahead
        ((Vector) Phone.field(g, "items")).addElement(new Pickup((x + 1) % 20, h.y));
        ((int[][]) Phone.field(g, "grid"))[h.y][(x + 1) % 20] = 10;
        g.tick();
        int score = ((Integer) Phone.field(g, "score")).intValue();
        assertTrue(score > 0);
        run.Snake.refSnakeMIDlet.destroyApp(true);
        assertEquals(score, app.getInput().read(RecordStoreManager.BEST + 1));
        assertTrue(app.getGameState().hasPendingResult());
    }
}
