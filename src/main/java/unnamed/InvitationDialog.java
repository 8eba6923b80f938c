/*
 * Generic two-command form that runs a caller-supplied action for each answer. It is used for game
 * invitations and for the quit question, and it never changes the screen itself.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InvitationDialog extends Form implements CommandListener {
	private Command acceptCommand;
	private Command declineCommand;

	private Runnable acceptAction;
	private Runnable declineAction;

	public InvitationDialog(String title, String content, String accept, String decline, Runnable acceptAction, Runnable declineAction)
	{
		super(title);

		this.acceptAction = acceptAction;
		this.declineAction = declineAction;

		acceptCommand = new Command(accept, Command.OK, 1);
		declineCommand = new Command(decline, Command.CANCEL, 2);

		addCommand(acceptCommand);
		addCommand(declineCommand);

		append(content);

		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == acceptCommand) {
			// Only the action runs, and the dialog stays shown unless the action sets another
			// screen.
			acceptAction.run();
			return;
		} else if(command == declineCommand) {
			declineAction.run();
			return;
		}
	}
}
