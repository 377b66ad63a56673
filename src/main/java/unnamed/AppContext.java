package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import run.Snake;

/**
 * Main Application Class
 *
 * this class is used for storing all global application data. Instances of this class are
 * sent as global parameter among various classes. Every potentially global resource
 * should be placed in here.<br>
 *
 */
public final class AppContext
{
    private Snake midlet = null; // reference to MIDlet for display manipulations
    private ImageResources menu = null; // reference to object that holds menu images
    private RecordStoreManager input = null; // reference to Records manager component
    private GameState gameState = null; // reference to static game objects and game specific variables
    private SnakeGame gameCore = null; // SnakeGame object
    private Controller controller = null; // reference to controller object
    private Highscores highscores = null; // reference to highscores technic/data
    public boolean initialized = false; // game initialized flag
    public int values[] = null;
    private int publishedStore = 0; // value of the AppPublishedStore property, 0 or 1

    public final Object lock;



    /**
    * Constructor
    * Constructs the Application Context.
    * Application Context is divided into several logical entities:
    *  - reference to main MIDlet object is stored
    *  - record store manager is instantiated
    *  - game state is initialized
    *
    */
    public AppContext(Snake _midlet)
    {
        midlet = _midlet;
        Display.getDisplay(midlet);
        input = new RecordStoreManager();
        // GameState and ImageResources receive this before the constructor finishes, so
        // publishedStore, values and lock are still unset while their constructors run.
        gameState = new GameState(this);
        menu = new ImageResources(this);
        // Highscores works through the same record store manager the context exposes.
        highscores = new Highscores(input);

        // Needs midlet to be assigned already, because the property is read through it.
        publishedStore = readPublishedStore();

        initialized = false;
        values = new int[3];
        lock = new Object();

    }

    /**
     * Returns reference to GameState object
     * @return GameState reference
     */
    public final GameState getGameState(){return gameState;}

    /**
     * Returns reference to ImageResources object
     * @return ImageResources reference
     */
    public final ImageResources getMenu(){return this.menu;}

    /**
     * Returns reference to RecordStoreManager object
     * @return RecordStoreManager reference
     */
    public final RecordStoreManager getInput(){return this.input;}

    /**
     * Returns reference to Local Highscores object
     * @return Highscores reference
     */
    public final Highscores getHighscores(){return this.highscores;}

    /**
     * Shows the given Displayable
     * @param d - reference to a Displayable
     */
    public final void showScreen(Displayable d){ Display.getDisplay(midlet).setCurrent(d); }

    /**
     * Shows the Alert, followed by the given Displayable
     * @param a - reference to an Alert
     * @param d - reference to a Displayable
     */
    public final void showAlert(Alert a , Displayable d){ Display.getDisplay(midlet).setCurrent(a,d); }

    /**
    * Exits the application
    */
    public final void exitApp(){midlet.notifyDestroyed();}

    /**
     * Delegates to the MIDlet, which closes the ad and exits 100 ms later on a timer thread.
     */
    public final void shutDownAd(){midlet.shutDownInnerActiveAd();}

    /**
     * Returns value of the published store parameter (0 or 1).
     */
    public final int getPublishedStore(){return this.publishedStore;}

    /**
     * Reads the AppPublishedStore application property
     * @return int 0 or 1; 0 if the property is missing or out of range
     */
    private int readPublishedStore()
    {
        int nResult = 0;

        try
        {
            // A missing property gives parseInt a null and throws, which yields 0; "2" is out of
            // range and also gives 0.
            nResult = Integer.parseInt(midlet.getAppProperty("AppPublishedStore"));
            if(nResult<0 || nResult>1)
                nResult = 0;
        }catch(Exception e){ nResult = 0;}

        return nResult;
    }

    public final int getRegionCode()
    {
        // Any integer is accepted with no range check; a missing or non-numeric property gives
        // 100.
        int nResult = 100;

        try
        {
            nResult = Integer.parseInt(midlet.getAppProperty("AppVnxRegionCode"));
        }catch(Exception e){ nResult = 100;}

        return nResult;

    }

    public final int getScreenProportion()
    {
        int nResult = 0;

        try
        {
            // Same 0 or 1 rule as readPublishedStore; "5" gives 0.
            nResult = Integer.parseInt(midlet.getAppProperty("AppVnxScrProportion"));
            if(nResult<0 || nResult>1)
                nResult = 0;
        }catch(Exception e){ nResult = 0;}

        return nResult;
    }
    
    /**
     * Attaches the references to SnakeGame and Controller objects
     * @param _gameCore - reference to SnakeGame object
     * @param _controller - reference to Controller object
     */
    public final void attachGame(SnakeGame _gameCore, Controller _controller){gameCore = _gameCore; controller = _controller;}

    /**
     * Stop the game
     */
    public final void stopGame()
    {
        // Does nothing until attachGame has supplied a game.
        if(gameCore!=null)
            gameCore.showResult();
    }

    /**
     * Pause the game
     */
    public final void pauseGame()
    {
        if(gameCore!=null)
            gameCore.setPaused(true);
    }

    /**
     * Return instance of Controller object
     */
    public final Controller getController(){return controller;}

    /**
     * Resume game
     */
    public final void resumeGame()
    {
        // Does nothing until attachGame has supplied a game.
        if(gameCore!=null)
            gameCore.scheduleTransition();
    }

    public final boolean openPlatformUrl(final String url) throws ConnectionNotFoundException
    {
        // MIDP platformRequest returns true when the MIDlet must exit before the request can be
        // handled.
        return midlet.platformRequest(url);
    }

    

   
}
