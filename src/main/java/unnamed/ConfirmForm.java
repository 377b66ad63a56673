/*
 * Shows an information form with the notice text and a single OK command, and listens to its own
 * commands. On OK it displays the stored next screen. It then resumes that screen directly when
 * its class matches GameScreen's screen class, and otherwise asks the app to resume the game.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ConfirmForm extends Form implements CommandListener {

    private AppContext app;

    private Displayable next;

    private Command okCommand;

    public ConfirmForm(AppContext app, Displayable next, int prefCategory, int prefCategoryType, int limit, boolean loadFlag) {
        super(app.getMenu().getStrings().information);

        this.app = app;
        this.next = next;

        okCommand = new Command(this.app.getMenu().getStrings().ok, Command.OK, 0);
        addCommand(okCommand);
        setCommandListener(this);

        append(this.app.getMenu().getStrings().noticeText);
    }

    public final void commandAction(final Command command, final Displayable ignored) {
        if (command == okCommand) {
            app.showScreen(next);
            // An exact class match, not instanceof, guards the cast below.
            if (next.getClass().equals(GameScreen.getScreenClass())) {
                ((GameScreen)next).resume();
            } else {
                app.resumeGame();
            }
        }
    }
}
