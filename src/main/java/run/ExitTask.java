package run;

import java.util.TimerTask;

import unnamed.AdSdk;

/**
 * Exit Task definition. Performed asynchronously
 */
final  class ExitTask extends TimerTask
{
    ExitTask(Snake midlet)
    {

    }

    /**
    * Closes the ad and exits the application
    */
    public final void run()
    {
        // If closeAd throws, the error is logged and the application exits all the same.
        try{
            AdSdk.closeAd();
            // Uses the static MIDlet reference because the constructor argument is not stored.
            Snake.getApp(Snake.refSnakeMIDlet).exitApp();
        }catch(Throwable t)
        {
            System.out.println("Error in IASDK.exitAPP "+t);
            Snake.getApp(Snake.refSnakeMIDlet).exitApp();
        }
    }
}
