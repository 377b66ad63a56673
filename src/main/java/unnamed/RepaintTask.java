/*
 * Timer task that repaints AdSdk's current view as a Canvas, ignoring any exception.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask {

    public final void run() {
        try {
            ((Canvas)AdSdk.getCurrentView()).repaint();
        } catch (Exception e) {
        }
    }
}
