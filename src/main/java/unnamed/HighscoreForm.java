package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Offers the upload of a new record. Upload needs a nickname and runs HighscoreSync off the UI
 * thread; Back goes on to the screen given at construction.
 */
public class HighscoreForm extends Form implements CommandListener, Runnable
{
    private AppContext app;
    private Displayable next;
    private TextField nickname;
    private Command uploadCommand;
    private Command backCommand;

    public HighscoreForm(AppContext app, Displayable next)
    {
        super(app.getMenu().getStrings().uploadHighscores);
        this.app = app;
        this.next = next;
        StringTable strings = app.getMenu().getStrings();
        append(strings.uploadPrompt);
        nickname = new TextField(strings.nicknameLabel, "", 20, TextField.ANY);
        append(nickname);
        backCommand = new Command(strings.back, Command.BACK, 0);
        uploadCommand = new Command(strings.upload, Command.OK, 1);
        addCommand(backCommand);
        addCommand(uploadCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            app.showScreen(next);
            return;
        }
        if(command != uploadCommand)
            return;
        StringTable strings = app.getMenu().getStrings();
        if(nickname.getString().length() == 0)
        {
            app.showAlert(new Alert(strings.noNickname, strings.nicknameRequired, null, AlertType.INFO), this);
            return;
        }
        // The wait text replaces the form, and Upload is removed until the form is left.
        removeCommand(uploadCommand);
        deleteAll();
        append(strings.uploadWait);
        new Thread(this).start();
    }

    /**
     * Uploads through HighscoreSync and shows the outcome; success clears the pending result.
     */
    public final void run()
    {
        StringTable strings = app.getMenu().getStrings();
        boolean uploaded = new HighscoreSync().submit(1);
        deleteAll();
        if(uploaded)
        {
            app.getGameState().clearPendingResult();
            setTitle(strings.successful);
            append(strings.uploadSuccess);
        }
        else
        {
            setTitle(strings.error);
            append(strings.serviceUnavailable);
        }
    }
}
