/*
 * Builds a list entry for each unlocked level, in level order and skipping the locked ones, and
 * keeps the levels array so each list index can be turned back into its level number. Choosing an
 * entry opens a LevelScreen for that level with this list as the screen to return to, and Back
 * shows the screen given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lists the unlocked levels. Choosing one opens the speed list for it, and Back returns to the
 * screen given at construction.
 */
public final class LevelListScreen extends List implements CommandListener
{
    private AppContext app;
    private Displayable previous;
    private Command backCommand;
    private Command selectCommand;
    /**
     * Sized for every level being unlocked; with fewer, the slots past the last entry stay 0 and
     * are never read.
     */
    private int[] levels = new int[LevelLayout.COUNT];

    public LevelListScreen(AppContext app, Displayable previous)
    {
        super(app.getMenu().getStrings().chooseLevel, List.IMPLICIT);
        this.app = app;
        this.previous = previous;
        backCommand = new Command(app.getMenu().getStrings().back, Command.BACK, 0);
        selectCommand = new Command(app.getMenu().getStrings().choose, Command.OK, 1);
        setSelectCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(this);
        // levels maps each list index to its level number.
        int count = 0;
        for(int n = 1; n <= LevelLayout.COUNT; n++)
        {
            if(app.getHighscores().isUnlocked(n))
            {
                levels[count++] = n;
                append((new StringBuffer()).append(app.getMenu().getStrings().level).append(" ").append(n).toString(), null);
            }
        }
        // Index 0 must exist, so at least one level has to be unlocked here.
        setSelectedIndex(0, true);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            app.showScreen(previous);
            return;
        }
        // The index check keeps an empty list, where the selection is -1, from reading the levels
        // array.
        if(command == selectCommand && getSelectedIndex() >= 0)
            app.showScreen(new LevelScreen(app, levels[getSelectedIndex()], this));
    }
}
