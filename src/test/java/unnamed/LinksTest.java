package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Phone;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The link screens with AppPublishedStore 0 (snake.jad). The headless host answers
 * platformRequest with false and reports the URL as an info message, which this test listens to.
 */
public class LinksTest {
    private static final String PREFIX = "MIDlet requests that the device handle the following URL: ";
    private static final BlockingQueue<String> REQUESTS = new LinkedBlockingQueue<String>();

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                if (text.startsWith(PREFIX)) {
                    REQUESTS.add(text.substring(PREFIX.length()));
                }
            }
        });
    }

    @Test
    public void linkScreensRequestTheStoreZeroUrls() throws Exception {
        StringTable s = new StringTable();
        check(s.moreAppsUrl, s.firstOptionUrl, s.secondOptionUrl, s.thirdOptionUrl);
    }

    /** Opens the URL of more Apps, then each Free Downloads entry, and checks what was requested. */
    static void check(String... urls) throws Exception {
        StringTable s = new StringTable();
                Phone.start();
        Phone.waitFor(GameScreen.class);
        Phone.choose(s.moreApps);
        Phone.waitFor(MessageForm.class);
        Phone.command(s.openUrl);
        assertEquals(urls[0], REQUESTS.poll(10, TimeUnit.SECONDS));
        Phone.command(s.back);
        Phone.waitFor(GameScreen.class);
        Phone.choose(s.freeDownloads);
        Phone.waitFor(OptionsMenu.class);
        String[] entries = {s.firstOption, s.secondOption, s.thirdOption};
        for (int i = 0; i < entries.length; i++) {
            Phone.choose(entries[i]);
            assertEquals(urls[i + 1], REQUESTS.poll(10, TimeUnit.SECONDS));
        }
    }
}
