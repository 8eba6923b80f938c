/*
 * Form shown while waiting for a new game. Building it starts the title animation, and its Stop
 * command sends quit, stops the animation and returns to the main menu.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class WaitingForm extends Form implements CommandListener {
    private Command stopCommand = new Command("Stop", Command.STOP, 1);

    public WaitingForm() {
        super("Waiting");
        append("Wait until a new game starts.");
        addCommand(stopCommand);
        setCommandListener(this);

        TitleAnimator.getInstance().start(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == stopCommand) {
            BluetoothManager.getInstance().sendQuit();
            TitleAnimator.getInstance().stop();
            Achtung.display.setCurrent(MainMenuScreen.getInstance());
        }
    }
}
