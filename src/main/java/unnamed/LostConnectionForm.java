/*
 * BluetoothConnection.waitForAck shows this form when an acknowledgement is late, and it names the
 * silent peer. The form never closes itself. Disconnect clears the connection's alive flag, which
 * ends the wait loop, and waitForAck then restores the earlier screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LostConnectionForm extends Form implements CommandListener {

    private Command disconnectCommand;

    private BluetoothConnection connection;


    public LostConnectionForm(BluetoothConnection connection) {
        super("Waiting");

        this.connection = connection;

        this.disconnectCommand = new Command("Disconnect", Command.STOP, 1);
        this.addCommand(this.disconnectCommand);

        this.append(connection.getName() + " " +
                "temporarily lost connection" + ". " +
                "Wait until the connection restored or press Disconnect to close the connection.");

        this.setCommandListener(this);
    }


    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.disconnectCommand) {
            // The new title gives feedback while disconnect sends its message and closes the link,
            // which runs on the UI thread.
            this.setTitle("Disconnecting");
            this.connection.disconnect();
        }
    }

}
