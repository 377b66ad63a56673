package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.OnlineHighscoreTest.LOG;
import static unnamed.OnlineHighscoreTest.S;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.microedition.lcdui.Phone;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ad code on the ad SDK stand-in. The SDK's content download reaches
 * stubs/ScoreServer, serving its lists and images, through the proxy setting. Exit through
 * ExitTask (closeAd, then the MIDlet ends) is run/ExitTest's.
 */
public class AdSdkTest {
    static final String LIST = "category|5\nrecord|1|First|a.png|c.png\nrecord|2|Second|b.png|-1\n";
    static final byte[] A = {(byte) 0x89, 'P', 'N', 'G', 1};
    static final byte[] B = {(byte) 0x89, 'P', 'N', 'G', 2};

    @BeforeClass
    public static void standIn() throws Exception {
        OnlineHighscoreTest.captureOutput();
        File dir = Files.createTempDirectory("adsdk").toFile();
        Files.write(new File(dir, "list-1.txt").toPath(), LIST.getBytes());
        Files.write(new File(dir, "a.png").toPath(), A);
        Files.write(new File(dir, "b.png").toPath(), B);
        Files.write(new File(dir, "c.png").toPath(), B);
        OnlineHighscoreTest.start(new File(dir, "highscores.txt").getPath(), dir.getPath());
    }

    @Test
    public void startRunsTheSdkDownloadWhichStoresTwoRecordsWithTheirImages() {
        Phone.start();
        for (int i = 0; i < 200 && !SyncManager.finished; i++) {
            Phone.pause(50);
        }
        WebService stored = SyncManager.webService;
        assertEquals(LIST, stored.texts[8]);
        Vector records = stored.items[2];
        assertEquals(2, records.size());
        assertArrayEquals(A, (byte[]) ((Vector) records.elementAt(0)).elementAt(0));
        assertEquals(2, ((Vector) records.elementAt(0)).size());
        assertArrayEquals(B, (byte[]) ((Vector) records.elementAt(1)).elementAt(0));
        // the second record has no attachment, so it must not get the first one's
        assertEquals(1, ((Vector) records.elementAt(1)).size());
    }

    /** Game over, the window's Close, then OK in the ConfirmForm: the ad with score and level. */
    @Test
    public void adAfterAGameGetsItsScoreAndLevel() throws Exception {
        Controller c = OnlineHighscoreTest.newGame();
        int score = OnlineHighscoreTest.number(OnlineHighscoreTest.play(c, 1), "score");
        int before = LOG.size();
        c.keyPressed(-6);
        Phone.waitFor(ConfirmForm.class);
        Phone.command(S.ok);
        String ad = "AdSdk.showAd(99, " + score + ", 1)";
        for (int i = 0; i < 100 && !OnlineHighscoreTest.output(before).contains(ad); i++) {
            Phone.pause(50);
        }
        assertTrue(OnlineHighscoreTest.output(before).contains(ad));
    }
}
