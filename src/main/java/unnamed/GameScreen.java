/*
 * Builds an implicit list whose entry indexes map to actions in commandAction: open the level
 * list, fetch online highscores, show help, open the two link screens, or shut down through the
 * ad. The highscore entry shows a waiting form, keeps it in highscoreForm and starts a thread on
 * this object, whose run fills that form with the download result, so run relies on commandAction
 * having set the field first. Back is added only to that highscore form and shows this list again.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

/**
 * The main menu: play, online highscores, help, the two link screens and exit.
 */
public final class GameScreen extends List implements CommandListener, Runnable
{
    private AppContext app;
    private Command selectCommand;
    private Command backCommand;
    private Form highscoreForm;

    public GameScreen(AppContext app)
    {
        super(app.getMenu().getStrings().snake, List.IMPLICIT);
        this.app = app;
        StringTable strings = app.getMenu().getStrings();
        selectCommand = new Command(strings.choose, Command.OK, 1);
        backCommand = new Command(strings.back, Command.BACK, 0);
        // In an implicit list, picking an entry fires this command, so commandAction receives it
        // as selectCommand.
        setSelectCommand(selectCommand);
        setCommandListener(this);
        // The entry order is the index order commandAction switches on.
        append(strings.playSnake, null);
        append(strings.onlineHighscore, null);
        append(strings.help, null);
        append(strings.moreApps, null);
        append(strings.freeDownloads, null);
        append(strings.exit, null);
        setSelectedIndex(0, true);
    }

    /**
     * ConfirmForm compares this class exactly to tell the main menu from the game.
     */
    public static Class getScreenClass(){return GameScreen.class;}

    /**
     * Shows the post-game ad after a finished game, as SnakeGame.scheduleTransition does.
     */
    public final void resume()
    {
        // Each call makes a new Timer and schedules, 200 milliseconds later, a DelayedCall built
        // from the first three entries of app.values.
        new Timer().schedule(new DelayedCall(app.values[0], app.values[1], app.values[2], true), 200);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            app.showScreen(this);
            return;
        }
        if(command != selectCommand)
            return;
        switch(getSelectedIndex())
        {
        case 0:
            app.showScreen(new LevelListScreen(app, this));
            break;
        case 1:
            highscoreForm = new Form(app.getMenu().getStrings().onlineHighscore);
            highscoreForm.append(app.getMenu().getStrings().downloadingHighscores);
            highscoreForm.addCommand(backCommand);
            highscoreForm.setCommandListener(this);
            app.showScreen(highscoreForm);
            new Thread(this).start();
            break;
        case 2:
            app.showScreen(new BackForm(app, this));
            break;
        case 3:
            app.showScreen(new MessageForm(app, this));
            break;
        case 4:
            app.showScreen(new OptionsMenu(app, this));
            break;
        case 5:
            app.shutDownAd();
            break;
        default:
        }
    }

    /**
     * Downloads the online highscores off the UI thread and shows them in the form.
     */
    public final void run()
    {
        // The field is copied once at the start, so the rest of this run writes into that one form
        // even if a later highscore request replaces the field.
        Form form = highscoreForm;
        HighscoreSync sync = new HighscoreSync();
        String text;
        if(!sync.submit(2))
            text = app.getMenu().getStrings().serviceUnavailable;
        else if(sync.getResult().length() == 0)
            text = app.getMenu().getStrings().noEntries;
        else
            text = sync.getResult();
        form.deleteAll();
        form.append(text);
    }
}
