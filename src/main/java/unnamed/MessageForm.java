/*
 * Shows a more-apps form: body text from the menu strings, then a hyperlink item holding one of
 * two addresses, with back and open commands. Back returns to the screen passed as previous. Open
 * asks the app context to open that address through the platform, and exits the app when that
 * request returns true.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class MessageForm extends Form implements CommandListener {
    private AppContext app;
    private Displayable previous;
    private Command backCommand;
    private Command openCommand;
    private String message = "";

    public MessageForm(AppContext app, Displayable previous) {
        super(app.getMenu().getStrings().moreAppsTitle);
        this.app = app;
        this.previous = previous;
        // A published store of 1 selects moreAppsAltUrl; any other value selects moreAppsUrl.
        if (this.app.getPublishedStore() == 1) {
            this.message = this.app.getMenu().getStrings().moreAppsAltUrl;
        } else {
            this.message = this.app.getMenu().getStrings().moreAppsUrl;
        }

        this.backCommand = new Command(this.app.getMenu().getStrings().back, Command.EXIT, 0);
        // Priority 1 lists it after the back command.
        this.openCommand = new Command(this.app.getMenu().getStrings().openUrl, Command.OK, 1);
        this.addCommand(this.backCommand);
        this.addCommand(this.openCommand);
        this.setCommandListener(this);
        this.append(this.app.getMenu().getStrings().moreAppsText);
        // This same message string is what commandAction later opens, so the shown link and the
        // opened address always match.
        this.append(new StringItem("", this.message, StringItem.HYPERLINK));

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.app.showScreen(this.previous);
        } else {
            if (command == this.openCommand) {
                // If the request returns false the app keeps running and the form stays shown.
                try {
                    if (this.app.openPlatformUrl(this.message)) {
                        this.app.exitApp();
                    }
                } catch (Exception e) {
                    // A failing platform request is swallowed and the form stays on screen.
                    return;
                }
            }

        }
    }
}
