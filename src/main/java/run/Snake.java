package run;

import java.util.Timer;

import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.HighscoreForm;
import unnamed.ImageResources;
import unnamed.LevelForm;
import unnamed.OptionsForm;

/**
 * Main MIDlet class. Responsible for handling application lifecycle events, loading starting screen and shutting down the ad
 */
public class Snake extends MIDlet
{

    private AppContext app=null; // reference to AppContext, which holds most of parameters and other core objects   
        
    /**
     * Set in startApp and read by StartTask and ExitTask, which do not keep the MIDlet passed to
     * their constructors.
     */
    public static Snake refSnakeMIDlet=null; // static vars used in Timers
    


    /**
    * Creates the application context on first start, shows the start screen and schedules the ad initialization
    */
    public void startApp()
    {
        // Assigned before the timer is scheduled so the start task finds it; reassigned on every
        // startApp, including a resume after pauseApp.
        refSnakeMIDlet=this;
        // Only the first start builds the context and start screen; later startApp calls keep
        // whatever screen is current.
        if(app==null)
        {
            app=new AppContext(this);

            GameCanvas startScreen = new GameCanvas(app);
            app.showScreen(startScreen);
            try
            {
                // Blocks startApp for 1500 ms; an interruption is ignored.
                Thread.sleep(1500);
            }
            catch(Exception e){}

            // Ad initialization runs on a timer thread 100 ms later, after startApp has returned.
            Timer timer=new Timer();
            timer.schedule( new StartTask(this), 100);
        }
    }

    public void pauseApp()
    {
        // Relies on startApp having created app first.
        app.pauseGame();
    }

    public void destroyApp(boolean unconditional)
    {
        app.stopGame();
        notifyDestroyed();
    }

    /**
    * Shuts down the innerActive Ad and exits. A timer gives some time to hide the Ad before the exit.
    */
    public void shutDownInnerActiveAd()
    {
        Timer timer=new Timer();
        timer.schedule( new ExitTask(this), 100);
    }

    static AppContext getApp(Snake midlet)
    {
        return midlet.app;
    }

    /**
    * Shows the game screen, or a form leading to it when a result is pending
    */
    static void showNextScreen(Snake midlet)
    {
        GameScreen nextScreen= new GameScreen(midlet.app);
     
        // With a pending result, ImageResources.nextScreen picks the form: 102 highscores, 101
        // options, any other value the level form. Each form is given the game screen to continue
        // to.
        if(midlet.app.getGameState().hasPendingResult())
        {
            Form nextWindow;
            if(ImageResources.nextScreen==102)
                nextWindow = new HighscoreForm(midlet.app,nextScreen);
            else
            if(ImageResources.nextScreen==101)
                nextWindow = new OptionsForm(midlet.app, nextScreen);
            else 
                nextWindow = new LevelForm(midlet.app, nextScreen);
                
            midlet.app.showScreen(nextWindow);
        }
        else  
            midlet.app.showScreen(nextScreen);                            
            
    }
}
