/*
 * Shows the game canvas on start and can switch to a form where the player types a name of up to
 * four characters. The form's start command copies the typed name into GameScreen.playerName and
 * returns to the canvas, so the name is stored only when that command fires. All screens and the
 * command are built once, when the MIDlet is constructed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CrazyShip_s60_cn extends MIDlet implements CommandListener {
    private Display display = Display.getDisplay(this);
    private GameCanvas gameCanvas = new GameCanvas(this);
    private Form infoForm = new Form("玩家信息");
    /**
     * The field allows at most 4 characters and starts with the 4-character default, so the player
     * has to edit it rather than append to it.
     */
    private TextField nameField =
            new TextField("输入名字", "XXXX", 4, TextField.ANY);
    private Command startCommand;

    public CrazyShip_s60_cn() {
        infoForm.append(nameField);
        startCommand = new Command("开始", Command.SCREEN, 1);
        infoForm.addCommand(startCommand);
        infoForm.setCommandListener(this);
    }

    /**
     * The canvas is set each time the platform starts or resumes the MIDlet, which also brings the
     * player back from the name form.
     */
    public void startApp() {
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * The MIDlet cleans up through destroyApp before notifyDestroyed tells the platform it is
     * finished.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void showGame() {
        display.setCurrent(gameCanvas);
    }

    public void showInfo() {
        display.setCurrent(infoForm);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == startCommand) {
            // The name field is read only when the start command fires, so edits made on the form
            // take effect only then.
            GameScreen.playerName = nameField.getString();
            showGame();
        }
    }
}
