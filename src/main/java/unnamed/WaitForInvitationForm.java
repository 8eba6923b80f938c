/*
 * Slave-side waiting screen: a background thread waits for the master's invitation while the Stop
 * command can end that wait.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Slave-side waiting screen. Building it starts WaitForInvitationThread at once.
 */
public final class WaitForInvitationForm extends Form implements CommandListener {
	private Command stopCommand;

	public WaitForInvitationForm()
	{
		super("Waiting");

		stopCommand = new Command("Stop", Command.STOP, 1);

		append("Wait until a game invitation appears.");

		addCommand(stopCommand);
		setCommandListener(this);

		// Start a thread to wait for connection.
		startWaiting();
	}

	private void startWaiting()
	{
		new WaitForInvitationThread(this).start();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == stopCommand) {

			BluetoothManager manager = BluetoothManager.getInstance();
			// cancel sets the cancelled flag and closes the open notifier and connection, so a
			// waitForInvitation still blocked fails and throws BluetoothFailure.
			manager.cancel();
		}
	}

	/**
	 * Starts a fresh waiting thread on an existing form without building a new one.
	 */
	static void invokeStartWaiting(WaitForInvitationForm form)
	{
		form.startWaiting();
	}
}
