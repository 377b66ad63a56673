package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * a menu of three entries, each of which opens a platform URL.
 */
public final class OptionsMenu extends List
    implements CommandListener
{
    /** AppContext*/
    private AppContext navigator;
    private Displayable returnScreen;

    /** the back command */
    private Command backCommand;

    /** the select command */
    private Command selectCommand;

    /**
     * creates a new options menu
     * @param navigator AppContext
     * @param returnPoint the Displayable to return to on back/cancel
     */
    public OptionsMenu(final AppContext navigator,
                       final Displayable returnPoint) {
        super("", List.IMPLICIT);
        this.navigator = navigator;
        this.returnScreen = returnPoint;

        backCommand = new Command(this.navigator.getMenu().getStrings().back,
                          Command.EXIT, 0);

        selectCommand = new Command(this.navigator.getMenu().getStrings().choose,
                                    Command.OK, 1);

        // In an IMPLICIT list, choosing an entry fires this command.
        setSelectCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(this);
        append(this.navigator.getMenu().getStrings().firstOption, null);
        append(this.navigator.getMenu().getStrings().secondOption, null);
        append(this.navigator.getMenu().getStrings().thirdOption, null);

        setTitle(this.navigator.getMenu().getStrings().freeDownloads);

        /* place the cursor on the first item */
        setSelectedIndex(0, true);
    }

    /**
     * action handler for the back and select commands
     * @param command Command
     * @param screen Displayable
     */
    public final void commandAction(final Command command,
                                    final Displayable screen) {
        if(command == backCommand) {
            navigator.showScreen(returnScreen);

            return;
        }


        if(command ==
           selectCommand) {

            /* get the selected item */

            int item = this.getSelectedIndex();

            /* default to the first entry if nothing is selected */
            if(item < 0) {
               // Falls back to the first entry when no index is selected.
               item = 0;
            }

            String url = "";

            /* determine what item is desired */
            switch(item) {
            case 0:
                // Store value 1 selects the alternate URL strings.
                if(navigator.getPublishedStore() ==
                1) {
                    url = this.navigator.getMenu().getStrings().firstOptionAltUrl;
                } else {
                    url = this.navigator.getMenu().getStrings().firstOptionUrl;
                }

                break;

            case 1:
                if(navigator.getPublishedStore() ==
                   1) {
                    url = this.navigator.getMenu().getStrings().secondOptionAltUrl;
                } else {
                    url = this.navigator.getMenu().getStrings().secondOptionUrl;
                }

                break;

            case 2:
                if(navigator.getPublishedStore() ==
                   1) {
                    url = this.navigator.getMenu().getStrings().thirdOptionAltUrl;
                } else {
                    url = this.navigator.getMenu().getStrings().thirdOptionUrl;
                }
                break;

            default: /* just exit */
            }

            /* open the URL */
            if(url.length() > 0) {
                try {
                    // The app exits only when the platform accepts the URL. A thrown exception is
                    // ignored and the menu stays shown.
                    if(navigator.openPlatformUrl(url)) {
                        /* exit the app */
                        navigator.exitApp();
                    }
                } catch(Exception e) {

                }
            }
        }
    }
}
