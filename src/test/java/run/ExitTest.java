/*
 * Starts the game, waits for its GameScreen, then chooses the exit entry while standard output is
 * captured. It polls for up to ten seconds until the MIDlet's context is gone. It then checks that
 * the context was dropped and that the output mentions AdSdk.closeAd.
 */
package run;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Phone;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameScreen;
import unnamed.StringTable;

/**
 * In the headless host notifyDestroyed does not exit the JVM (no --quit): it drops the MIDlet's
 * context and starts the emulator's launcher.
 */
public class ExitTest {
    @Test
    public void exitClosesTheAdAndEndsTheMidlet() throws Exception {
                MIDlet midlet = Phone.start();
        Phone.waitFor(GameScreen.class);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each print into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.choose(new StringTable().exit);
            for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
                Phone.pause(50);
            }
        } finally {
            // Restored in finally, so output comes back even if choose throws.
            System.setOut(out);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertTrue("no AdSdk.closeAd in: " + printed, printed.toString().contains("AdSdk.closeAd"));
    }
}
