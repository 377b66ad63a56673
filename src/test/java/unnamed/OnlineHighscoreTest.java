/*
 * Tests the online highscore download, upload and reply parsing. It also supplies helpers used by
 * other test classes: output capture, server start, scripted play and form reading. standIn starts
 * ScoreServer on a temporary list file and wraps the default ProxySelector, so each proxy lookup
 * first waits on the hold latch. download and upload set a one-count latch, check the waiting text
 * the form shows meanwhile, and then count it down to release the request. LOG, list and server
 * are static and shared by all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online highscores, upload and download, against the stand-in web service
 * (stubs/ScoreServer), which the game reaches through http.proxyHost/http.proxyPort.
 */
public class OnlineHighscoreTest {
    static final StringTable S = new StringTable();
    /**
     * Keeps every byte written to System.out once captureOutput has run; callers note its size and
     * read later output with output(from).
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /** While not counted down, every HTTP request of the game waits before it connects. */
    static volatile CountDownLatch hold = new CountDownLatch(0);
    static File list;
    static HttpServer server;

    @BeforeClass
    public static void standIn() throws Exception {
        captureOutput();
        list = File.createTempFile("highscores", ".txt");
        server = start(list.getPath(), null);
        // The previous selector is kept so that the wrapper hands each lookup and each connection
        // failure on to it.
        final ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                try {
                    // The wait is bounded at ten seconds and an interrupt is ignored, so a latch
                    // never counted down delays a request but does not block it forever.
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return proxies.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
    }

    static void captureOutput() {
        final PrintStream console = System.out;
        // Each byte goes to LOG and to the original console; the true argument turns on autoflush
        // for the new PrintStream.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                LOG.write(b);
                console.write(b);
            }
        }, true));
    }

    /** What was printed since the output had the given size. */
    static String output(int from) {
        byte[] all = LOG.toByteArray();
        // from is a byte count taken from LOG.size() earlier; a from larger than the current size
        // makes the String constructor throw.
        return new String(all, from, all.length - from);
    }

    /** Starts stubs/ScoreServer on a free port and points the game's proxy setting at it. */
    static HttpServer start(String listFile, String adDir) throws Exception {
        // ScoreServer is loaded by name, and its static start(port, listFile, adDir) is called by
        // reflection with port 0, so the server picks a free port.
        HttpServer s = (HttpServer) Class.forName("ScoreServer").getMethod("start", int.class, String.class,
                String.class).invoke(null, 0, listFile, adDir);
        proxyTo(s);
        return s;
    }

    static void proxyTo(HttpServer s) {
        Phone.local(s.getAddress().getPort());
    }

    /** Points the proxy setting at a stand-in that has been stopped. */
    static void stopped() throws Exception {
        // Starting a server and stopping it at once leaves the proxy setting on a port where
        // nothing listens, so requests fail.
        start(list.getPath(), null).stop(0);
    }

    static int number(Object target, String name) throws Exception {
        // Unboxing throws NullPointerException if the field is null, and ClassCastException if it
        // is not an Integer.
        return (Integer) Phone.field(target, name);
    }

    static boolean flag(Object target, String name) throws Exception {
        return (Boolean) Phone.field(target, name);
    }

    static String text(Form form) {
        // An empty form reads as empty text; otherwise its first item must be a StringItem.
        return form.size() == 0 ? "" : ((StringItem) form.get(0)).getText();
    }

    static void waitText(Form form, String expected) {
        // Polls every 50 ms, for up to 200 tries or about ten seconds; the final assert reports
        // the last text on a mismatch.
        for (int i = 0; i < 200 && !expected.equals(text(form)); i++) {
            Phone.pause(50);
        }
        assertEquals(expected, text(form));
    }

    static Controller newGame() {
        Phone.waitFor(GameScreen.class);
        Phone.choose(S.playSnake);
        Phone.choose(S.level + " 1");
        Phone.choose(S.speed + " 10");
        return (Controller) Phone.waitFor(Controller.class);
    }

    /** From the game screen, after a game over, back to the main menu. */
    static void toMainMenu(Controller c) {
        c.keyPressed(-7);
        Phone.waitFor(LevelListScreen.class);
        Phone.command(S.back);
        Phone.waitFor(GameScreen.class);
    }

    /**
     * Plays with the keys, reading the board: eats until the score reaches minScore, then runs into
     * the bars of level 1 until the game is over (closing each crash window and turning to a free
     * cell). Returns with the game-over window open.
     */
    static SnakeGame play(Controller c, int minScore) throws Exception {
        // The game is reached through the object set as the controller's overlay.
        SnakeGame g = (SnakeGame) Phone.field(Phone.field(c, "overlay"), "game");
        int[][] grid = (int[][]) Phone.field(g, "grid");
        int rows = grid.length, cols = grid[0].length;
        // Key codes indexed by direction: 0 up, 1 east, 2 down and 3 west, matching the x and y
        // steps computed below.
        int[] keys = {-1, -4, -2, -3};
        boolean closed = false;
        // Loops every 10 ms until gameOver and fails after 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; !flag(g, "gameOver"); Phone.pause(10)) {
            assertTrue("game not over in time", System.currentTimeMillis() < end);
            boolean paused = flag(g, "paused");
            // While a window is open, nothing is steered. If the game is paused, the window is
            // closed by -6 after 200 ms, and closed records that.
            if (!((Vector) Phone.field(c, "windows")).isEmpty()) {
                if (paused) {
                    Phone.pause(200);
                    c.keyPressed(-6);
                    closed = true;
                }
                continue;
            }
            // closed stays true only while the game is paused. Steering resumes right after a
            // window is closed, since a direction key is needed to unpause after a crash.
            closed &= paused;
            if (paused && !closed) {
                continue;
            }
            // Below minScore it heads for food and avoids blocked cells. After that it steers for
            // (4, 3) and avoids only when a turn is pending, so it runs into bars.
            boolean eat = number(g, "score") < minScore;
            boolean avoid = eat || flag(g, "turnPending");
            Segment head = (Segment) ((Vector) Phone.field(g, "snake")).elementAt(0);
            // (4, 3) is the target when not eating or when no food is found; with several foods,
            // the last one in row order wins.
            int tx = 4, ty = 3;
            for (int y = 0; y < rows && eat; y++) {
                for (int x = 0; x < cols; x++) {
                    if (grid[y][x] == 10 || grid[y][x] == 11) {
                        tx = x;
                        ty = y;
                    }
                }
            }
            // Shortest signed distance with wrap: for cols 20, tx 1 and head.x 18, floorMod(1 - 18
            // + 10, 20) - 10 = 13 - 10 = 3, three steps east across the edge.
            int dx = Math.floorMod(tx - head.x + cols / 2, cols) - cols / 2;
            int dy = Math.floorMod(ty - head.y + rows / 2, rows) - rows / 2;
            // h is east (1) or west (3) and v is down (2) or up (0); a zero dx gives west and a
            // zero dy gives up.
            int h = dx > 0 ? 1 : 3, v = dy > 0 ? 2 : 0;
            // The main axis comes first, then the other, then their opposites: 4 - h swaps east
            // and west, and 2 - v swaps down and up.
            int[] order = dx != 0 ? new int[] {h, v, 4 - h, 2 - v} : new int[] {v, h, 2 - v, 4 - h};
            for (int d : order) {
                int x = Math.floorMod(head.x + (d == 1 ? 1 : d == 3 ? -1 : 0), cols);
                int y = Math.floorMod(head.y + (d == 2 ? 1 : d == 0 ? -1 : 0), rows);
                boolean blocked = grid[y][x] != 0 && grid[y][x] != 10 && grid[y][x] != 11;
                // The direction opposite the pending one, (pending + 2) % 4, is skipped, since the
                // game refuses to reverse onto its neck. Blocked cells are skipped only when
                // avoiding.
                if (d != (number(g, "pendingDirection") + 2) % 4 && !(avoid && blocked)) {
                    // When not avoiding, the current direction needs no key press, but the loop
                    // still breaks so that no other direction is chosen.
                    if (avoid || d != number(g, "direction")) {
                        c.keyPressed(keys[d]);
                    }
                    break;
                }
            }
        }
        // After game over, waits up to two seconds for the window to appear, then 200 ms more.
        for (int i = 0; i < 100 && ((Vector) Phone.field(c, "windows")).isEmpty(); i++) {
            Phone.pause(20);
        }
        Phone.pause(200);
        return g;
    }

    /** Plays to a new record, opens the upload form by the window's second key and uploads. */
    static HighscoreForm upload(Controller c, int minScore) throws Exception {
        play(c, minScore);
        // -7 on the new-record window opens the upload form, awaited as a BackTransition and cast
        // to HighscoreForm.
        c.keyPressed(-7);
        HighscoreForm form = (HighscoreForm) Phone.waitFor(BackTransition.class);
        ((TextField) form.get(1)).setString("Tester");
        // The one-count latch holds the request at its proxy lookup, so the wait text can be
        // checked before the request goes out.
        hold = new CountDownLatch(1);
        Phone.command(S.upload);
        assertEquals(S.uploadWait, text(form));
        hold.countDown();
        return form;
    }

    static GameState state() throws Exception {
        return ((AppContext) Phone.field(run.Snake.refSnakeMIDlet, "app")).getGameState();
    }

    /** Main menu, Online-Highscore: the wait text while the request waits, then the form. */
    static Form download() {
        Phone.waitFor(GameScreen.class);
        hold = new CountDownLatch(1);
        Phone.choose(S.onlineHighscore);
        Form form = (Form) Phone.waitFor(Form.class);
        assertEquals(S.downloadingHighscores, text(form));
        hold.countDown();
        return form;
    }

    @Test
    public void downloadShowsTheListOfTheServiceOrNoEntries() throws Exception {
        // Points the proxy back at the running server, since another test may have left it on a
        // stopped one.
        proxyTo(server);
        Files.write(list.toPath(), "1. Ann 120\n2. Bob 90\n".getBytes());
        waitText(download(), "1. Ann 120\n2. Bob 90\n");
        Phone.command(S.back);
        // An empty list file yields the no-entries text.
        Files.write(list.toPath(), new byte[0]);
        waitText(download(), S.noEntries);
        Phone.command(S.back);
    }

    @Test
    public void downloadWithTheServiceStoppedShowsServiceUnavailable() throws Exception {
        stopped();
        waitText(download(), S.serviceUnavailable);
        Phone.command(S.back);
    }

    @Test
    public void uploadFromTheNewRecordWindowFailsWhileStoppedThenSucceeds() throws Exception {
        Controller c = newGame();
        stopped();
        HighscoreForm form = upload(c, 1);
        waitText(form, S.serviceUnavailable);
        assertTrue(state().hasPendingResult());
        Phone.command(S.back);
        Phone.waitFor(Controller.class);

        // The stored record is the first game's score, so the second game must beat it by one to
        // reach the new-record window again.
        int record = number(Phone.field(Phone.field(c, "overlay"), "game"), "score");
        c.keyPressed(-6);
        proxyTo(server);
        // Output is read from this size on, so the request line checked below comes from this
        // upload only.
        int before = LOG.size();
        form = upload(c, record + 1);
        waitText(form, S.uploadSuccess);
        assertFalse(state().hasPendingResult());
        assertTrue(output(before).contains(" requestkind=upload"));
        Phone.command(S.back);
        toMainMenu((Controller) Phone.waitFor(Controller.class));
    }

    /**
     * Set by the test before each submit and read by the server's handler thread, hence volatile.
     */
    private static volatile String reply;
    /**
     * Written by the handler thread and read by the test after join.
     */
    private static volatile String posted;

    /**
     * The reply is a code line, above 0 for success, then the result; any other code or a
     * malformed reply is a failure. A local server answers at once, which the wait for the
     * request thread must not miss (each submit must return). The posted fields are
     * percent-encoded, "%" and "=" too.
     */
    @Test(timeout = 30000)
    public void replyIsACodeLineThenTheResultAndFieldsArePostedEncoded() throws Exception {
        Phone.waitFor(GameScreen.class);
        HttpServer fixture = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler reads the whole request body into posted, then answers 200 with reply as the
        // body and its exact length.
        fixture.createContext("/", exchange -> {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            for (int b; (b = exchange.getRequestBody().read()) != -1;) {
                request.write(b);
            }
            posted = request.toString();
            byte[] body = reply.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixture.start();
        proxyTo(fixture);
        try {
            HighscoreSync sync = new HighscoreSync();
            reply = "2\nAnn 10\nBob 5";
            // A code of 2 is above 0, so this is a success; the result is everything after the
            // code line.
            assertTrue(sync.submit(2));
            assertEquals("Ann 10\nBob 5", sync.getResult());
            // A code of 0 is a failure.
            reply = "0\nAnn 10";
            assertFalse(new HighscoreSync().submit(2));
            // A code line that is not a number is a failure too.
            reply = "OK\n";
            assertFalse(new HighscoreSync().submit(1));
            // join waits for the post thread to finish, so posted is set before the assert; the
            // request reaches the fixture through the proxy setting.
            new HttpPostThread("http://www.score-host1.example/", new MessageBox("note", "50% = half"), null).join();
            // The "%", spaces and "=" in the value become %25, %20 and %3D, while the field name
            // and its "=" separator stay plain.
            assertEquals("note=50%25%20%3D%20half", posted);
        } finally {
            // Stopping the fixture in finally frees its port even when an assert fails.
            fixture.stop(0);
        }
    }
}
