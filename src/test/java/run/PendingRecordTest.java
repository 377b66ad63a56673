/*
 * Setup boots the phone to the main menu and submits a LevelRecord through the highscores. Both
 * tests then call showNextScreen and expect the upload form. The second test presses upload with
 * an empty nickname and checks the alert text. It then checks that nothing connected to the
 * listening socket and that the result is still pending, then goes back to the menu.
 */
package run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppContext;
import unnamed.GameScreen;
import unnamed.HighscoreForm;
import unnamed.LevelRecord;
import unnamed.StringTable;

/**
 * A new record not yet uploaded, made by Highscores, and the start-up step that follows the
 * splash. The highscore hosts are reached through a proxy that this test listens on.
 */
public class PendingRecordTest {
    private static final StringTable S = new StringTable();
    private static ServerSocket proxy;

    @BeforeClass
    public static void newRecord() throws Exception {
        // Port 0 lets the system pick a free port. The two-second timeout bounds how long accept
        // waits in the second test before it counts as no request sent.
        proxy = new ServerSocket(0);
        proxy.setSoTimeout(2000);
        Phone.local(proxy.getLocalPort());
        System.setProperty("adsdk.baseUrl", "http://localhost:" + Phone.freePort());
        Phone.start();
        Phone.waitFor(GameScreen.class);
        AppContext app = Snake.getApp(Snake.refSnakeMIDlet);
        app.getHighscores().submitRecord(new LevelRecord(1, 50, false), false);
    }

    @Test
    public void aPendingRecordAtStartOpensTheUploadForm() {
        Snake.showNextScreen(Snake.refSnakeMIDlet);
        assertEquals(S.uploadHighscores, Phone.waitFor(HighscoreForm.class).getTitle());
    }

    @Test
    public void anEmptyNicknameSendsNothingAndBackGoesOn() throws Exception {
        Snake.showNextScreen(Snake.refSnakeMIDlet);
        Phone.waitFor(HighscoreForm.class);
        Phone.command(S.upload);
        assertEquals(S.nicknameRequired, ((Alert) Phone.waitFor(Alert.class)).getString());
        try {
            proxy.accept();
            throw new AssertionError("a request was sent");
        } catch (SocketTimeoutException expected) {
        }
        assertTrue(Snake.getApp(Snake.refSnakeMIDlet).getGameState().hasPendingResult());
        Phone.command("OK");
        Phone.waitFor(HighscoreForm.class);
        Phone.command(S.back);
        Phone.waitFor(GameScreen.class);
    }
}
