/*
 * Shows the in-game menu list and acts on its two entries: settings opens a SettingsForm, quit
 * opens a yes/no dialog whose answers run a DisconnectTask or a ShowGameMenuTask. Back returns to
 * the arena held by the game state.
 */
package unnamed;

import game.Achtung;
import game.GameState;
import game.MenuItems;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * In-game menu opened with '*'. The switch indices follow the order of MenuItems.gameMenuItems: 0
 * settings, 1 quit confirmation.
 */
public final class GameMenu extends List implements CommandListener {
	private Command selectCommand;
	private Command backCommand;

	private GameState gameState;

	public GameMenu(GameState gameState, String title)
	{
		super(title, List.IMPLICIT, MenuItems.gameMenuItems, null);

		this.gameState = gameState;

		selectCommand = new Command("Select", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.BACK, 2);

		// The list is IMPLICIT, so picking an entry fires selectCommand and reaches commandAction
		// through the same branch as the Select key.
		setSelectCommand(selectCommand);
		addCommand(backCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == selectCommand) {
			switch(this.getSelectedIndex()) {
			case 0:
				Achtung.display.setCurrent(new SettingsForm(false, this));
				break;
			case 1:
				// Both tasks get this menu, so either answer can reach the game state through
				// getGameState.
				Runnable dis = new DisconnectTask(this);
				Runnable cancel = new ShowGameMenuTask(this);
				InvitationDialog dialog = new InvitationDialog(
						"Quit the game?",
						"Do you really want to quit the game?",
						"Yes",
						"No",
						dis, cancel
				);
				Achtung.display.setCurrent(dialog);
				break;
			}
			return;
		} else if(command == backCommand) {
			// The arena is read from the game state on each use, not stored in the menu.
			Achtung.display.setCurrent(gameState.getArena());
			return;
		}
	}

	/**
	 * Static accessor for the menu's private game state, for package code that holds only the
	 * menu.
	 */
	static GameState getGameState(GameMenu menu)
	{
		return menu.gameState;
	}
}
