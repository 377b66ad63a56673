/*
 * Starts the phone, checks that the first screen is either the splash canvas or already the main
 * menu, then waits for the menu.
 */
package run;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameScreen;

public class StartTest {

    @Test
    public void startShowsTheSplashThenTheMainMenu() {
        Phone.start();
        assertTrue(Phone.current() instanceof GameCanvas || Phone.current() instanceof GameScreen);
        Phone.waitFor(GameScreen.class);
    }
}
