/*
 * Shows a help form whose title and body come from the menu's strings, with one back command.
 * Choosing back hands the app context the screen that was showing before.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class BackForm extends Form implements CommandListener {
    private AppContext app;
    private Displayable previous;
    private Command backCommand;

    public BackForm(AppContext app, Displayable previous) {
        super(app.getMenu().getStrings().helpTitle);
        this.app = app;
        this.previous = previous;
        // commandAction matches by identity only, so the type just affects placement.
        this.backCommand = new Command(this.app.getMenu().getStrings().back, Command.EXIT, 0);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        this.append(this.app.getMenu().getStrings().helpText);
    }

    /**
     * Commands other than backCommand are ignored. The screen returned to is whatever the caller
     * passed as previous.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.app.showScreen(this.previous);
        }

    }
}
