package run;

import java.util.TimerTask;

import unnamed.AdSdk;

/**
 * Initialization Task definition
 */
final  class StartTask extends TimerTask
{
    StartTask(Snake midlet)
    {

    }

    /**
    * Start Ad initialization; exits on a non-zero result, otherwise shows the next screen
    */
    public final void run()
    {
        // Failures are logged and the next screen is shown all the same, so the start screen
        // does not stay current.
        try{
            byte initResult = AdSdk.initAd(Snake.refSnakeMIDlet);
            // Any non-zero init result ends the application; only zero continues to the next
            // screen.
            if(initResult!=0)
                Snake.getApp(Snake.refSnakeMIDlet).exitApp();
            else
                Snake.showNextScreen(Snake.refSnakeMIDlet);
        }
        catch(Throwable t)
        {
            System.out.println("Error in IASDK.start "+t);
            Snake.showNextScreen(Snake.refSnakeMIDlet);
        }
    }
}
