package unnamed;

/**
 * Holds the resource paths and the one string table of the application.
 */
public final class ImageResources
{
    public static final String backgroundPath = "/images/background.png";
    public static final String typeZeroIcon = "/images/icon0.png";
    public static final String typeOneIcon = "/images/icon1.png";
    public static final String defaultIcon = "/images/icon.png";
    public static final String splashPath = "/images/splash.png";

    /**
     * Picks the start-up form for a pending result in Snake.showNextScreen: 102 highscore upload.
     */
    public static int nextScreen = 102;

    private StringTable strings;

    public ImageResources(AppContext app)
    {
        strings = new StringTable();
    }

    public final StringTable getStrings(){return strings;}

    /**
     * Wrap flag for IconTextItem and TextButton labels.
     */
    public final boolean getTextTheme(){return true;}
}
