/*
 * An untitled error alert that stays up until handled and offers only Exit. Exit calls the
 * application's exitApp.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 *
 * Shows a message that the device is not supported.
 */
public final class UnsupportedDeviceAlert extends Alert implements CommandListener {

    private Command exitCommand = new Command ("Exit", Command.EXIT, 1);


    public UnsupportedDeviceAlert() {
        super(null, "Application is not function on this device.", null, AlertType.ERROR);

        this.setTimeout(Alert.FOREVER);

        // Adding a command to an Alert removes its default dismiss command, so Exit is the only
        // way to leave.
        this.addCommand(this.exitCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.exitCommand) {
            Achtung.getInstance().exitApp();
        }
    }

}
