/*
 * Stand-in for the facade of the third-party ad SDK that the game calls (it logs these calls as
 * IASDK.start and IASDK.exitAPP). It shows no ads: it prints the ad calls, starts the SDK's content
 * download (HighscoreSync2) as the SDK would, and repaints the current screen while an ad would
 * be shown. Only the members that the game calls are public.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class AdSdk
{
    /** Retry delay of the content download, in ms. */
    private static final long RETRY_DELAY = 30000;

    private static MIDlet midlet = null;
    /** Runs the download retries and the repaints; null before initAd and after closeAd. */
    private static Timer timer = null;
    private static RepaintTask repaint = null;
    /** The last download run started. */
    private static Thread sync = null;

    /**
     * Takes the screen size for the requests from the current screen and starts the content
     * download on its own thread. Returns 0, so the game goes on.
     */
    public static byte initAd(MIDlet m)
    {
        System.out.println("AdSdk.initAd");
        Displayable current = Display.getDisplay(m).getCurrent();
        if(current != null)
        {
            SyncManager.width = String.valueOf(current.getWidth());
            SyncManager.height = String.valueOf(current.getHeight());
        }
        synchronized(AdSdk.class)
        {
            midlet = m;
            timer = new Timer();
        }
        startSync();
        return 0;
    }

    /**
     * Stops the retries and the repaints, then waits for a download run in flight to end.
     */
    public static void closeAd()
    {
        System.out.println("AdSdk.closeAd");
        Thread running;
        synchronized(AdSdk.class)
        {
            if(timer != null)
                timer.cancel();
            timer = null;
            repaint = null;
            running = sync;
        }
        if(running != null)
        {
            try
            {
                running.join();
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    /**
     * Prints the call; while the ad would be shown, RepaintTask repaints the current screen each
     * second until closeAd.
     */
    public static void showAd(int a, int b, int c)
    {
        System.out.println("AdSdk.showAd(" + a + ", " + b + ", " + c + ")");
        synchronized(AdSdk.class)
        {
            if(timer != null && repaint == null)
            {
                repaint = new RepaintTask();
                timer.schedule(repaint, 0, 1000);
            }
        }
    }

    public static void requestAd(int a, int b, int c)
    {
        System.out.println("AdSdk.requestAd(" + a + ", " + b + ", " + c + ")");
    }

    public static Object getCurrentView()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Runs HighscoreSync2 on a new thread, unless closeAd came first. */
    static synchronized void startSync()
    {
        if(timer != null)
        {
            SyncManager.finished = false;
            WebService.syncing = true;
            sync = new Thread(new HighscoreSync2());
            sync.start();
        }
    }

    /** Starts the download again after RETRY_DELAY, unless closeAd came first. */
    static synchronized void retryLater()
    {
        if(timer != null)
            timer.schedule(new Retry(), RETRY_DELAY);
    }

    private static final class Retry extends TimerTask
    {
        public void run()
        {
            startSync();
        }
    }
}
