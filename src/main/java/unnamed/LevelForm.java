package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * The start-up form for a pending result when ImageResources.nextScreen is neither 101 nor 102.
 */
public final class LevelForm extends HighscoreForm
{
    public LevelForm(AppContext app, Displayable next)
    {
        super(app, next);
    }
}
