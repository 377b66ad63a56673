/*
 * Shows a ten-entry speed menu. Choosing an entry starts a level through a new Controller and
 * switches the display to it, and Back returns to the screen the menu was opened from.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class LevelScreen extends List implements CommandListener
{
    private AppContext parent;
    private Command backCommand;
    private Command selectCommand;
    private Displayable previous;
    private int levelOffset;

    public LevelScreen(AppContext appContext, int levelOffset, Displayable displayable)
    {
        // Choosing an entry fires the select command directly.
        super("", List.IMPLICIT);
        parent = appContext;
        this.levelOffset = levelOffset;
        previous = displayable;
        buildMenu();
    }

    private void buildMenu()
    {
        // Priorities 0 and 1 order them.
        backCommand = new Command(parent.getMenu().getStrings().back, Command.BACK, 0);
        selectCommand = new Command(parent.getMenu().getStrings().choose, Command.OK, 1);
        setSelectCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(this);
        // Labels are the speed text plus 1 to 10, matching the speed passed on selection.
        for(int i = 0; i < 10; i++)
            append(parent.getMenu().getStrings().speed + " " + (i + 1), null);

        setTitle(parent.getMenu().getStrings().chooseSpeed);
        setSelectedIndex(0, true);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            parent.showScreen(previous);
            return;
        }
        if(command == selectCommand)
        {
            // The index is clamped to 0..9, so the speed passed to startLevel is always 1..10.
            int i = getSelectedIndex();
            if(i < 0)
                i = 0;
            if(i > 9)
                i = 9;
            Controller controller = new Controller(parent.getMenu().getStrings().choose, parent.getMenu().getStrings().cancel, parent.getScreenProportion());
            controller.startLevel(parent, levelOffset, i + 1);
            parent.showScreen(controller);
        }
    }
}
