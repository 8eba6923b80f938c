/*
 * Builds a read-only help screen in one pass: how a game is set up, a legend of the four
 * connection icons taken from Achtung's shared images, and the turn keys. Its only command returns
 * to the main menu.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form implements CommandListener {
	private StringItem connectionHelp;
	private StringItem symbolsHelp;
	private StringItem controlHelp;
	private Command backCommand;

	private ImageItem connectedIcon;
	private ImageItem disconnectedIcon;
	private ImageItem connectingIcon;
	private ImageItem errorIcon;

	public HelpForm()
	{
		super("Help");

		connectionHelp = new StringItem("Creating a connection", "One player (Master) of a group of players controls whole game. The Master starts searching for other players by clicking on Create game item. Only players who are waiting for an invitation will be found. When the search ends, the Master can create a connection with founded players by clicking on Connect selected command.");
		append(connectionHelp);

		symbolsHelp = new StringItem("Significance of symbols during the connecting", null);
		append(symbolsHelp);

		// Each legend entry pairs a caption with the image used for that connection state, laid
		// out on the left.
		connectedIcon = new ImageItem("player is connected", Achtung.imageConn, ImageItem.LAYOUT_LEFT, null);
		append(connectedIcon);

		disconnectedIcon = new ImageItem("player is disconnected", Achtung.imageDisconn, ImageItem.LAYOUT_LEFT, null);
		append(disconnectedIcon);

		connectingIcon = new ImageItem("waiting for an invitation responce", Achtung.imageConnecting, ImageItem.LAYOUT_LEFT, null);
		append(connectingIcon);

		errorIcon = new ImageItem("an error occured during connection", Achtung.imageError, ImageItem.LAYOUT_LEFT, null);
		append(errorIcon);

		// The key names are joined into the text when the form is built, so a later change to
		// Achtung's key names does not show in an existing form.
		controlHelp = new StringItem("Game control", "To change the direction of the move hold " + Achtung.rightKeyName + " " + "or" + " " + Achtung.leftKeyName + ".");
		append(controlHelp);

		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Any other command is ignored.
		if(command == backCommand)
			Achtung.display.setCurrent(MainMenuScreen.getInstance());
	}
}
