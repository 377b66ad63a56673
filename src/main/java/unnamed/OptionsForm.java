package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * The start-up form for a pending result when ImageResources.nextScreen is 101.
 */
public final class OptionsForm extends HighscoreForm
{
    public OptionsForm(AppContext app, Displayable next)
    {
        super(app, next);
    }
}
