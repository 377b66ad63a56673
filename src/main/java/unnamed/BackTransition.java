package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * The upload form opened from the new-record window; Back returns to the game.
 */
public final class BackTransition extends HighscoreForm
{
    public BackTransition(AppContext app, Displayable next)
    {
        super(app, next);
    }
}
