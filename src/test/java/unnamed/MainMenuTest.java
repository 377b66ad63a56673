/*
 * Works the running game's main menu through Phone, whose emulated MIDlet is started once and
 * shared by both tests. Each test waits for the menu first and returns to it last, so the tests
 * can run in either order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
    private static final StringTable S = new StringTable();

    @BeforeClass
    public static void start() throws Exception {
                Phone.start();
    }

    @Test
    public void eachEntryOpensItsScreenAndBackReturns() {
        // The three arrays are parallel: index i pairs a menu entry with the screen class and
        // title it opens, so they must keep the same length and order.
        String[] entries = {S.playSnake, S.onlineHighscore, S.help, S.moreApps, S.freeDownloads};
        Class[] screens = {LevelListScreen.class, Form.class, BackForm.class, MessageForm.class, OptionsMenu.class};
        String[] titles = {S.chooseLevel, S.onlineHighscore, S.helpTitle, S.moreAppsTitle, S.freeDownloads};
        for (int i = 0; i < entries.length; i++) {
            GameScreen menu = (GameScreen) Phone.waitFor(GameScreen.class);
            Phone.choose(entries[i]);
            Displayable screen = Phone.waitFor(screens[i]);
            // This demands the exact class, since waitFor also accepts subclasses.
            assertEquals(screens[i], screen.getClass());
            assertEquals(titles[i], screen.getTitle());
            Phone.command(S.back);
            // Back must bring back the same menu object, not a new one.
            assertSame(menu, Phone.waitFor(GameScreen.class));
        }
    }

    @Test
    public void helpShowsTheHelpText() {
        Phone.waitFor(GameScreen.class);
        Phone.choose(S.help);
        BackForm help = (BackForm) Phone.waitFor(BackForm.class);
        assertEquals(S.helpText, ((StringItem) help.get(0)).getText());
        Phone.command(S.back);
        Phone.waitFor(GameScreen.class);
    }
}
