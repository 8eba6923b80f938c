/*
 * Main menu list, created once on first request. Choosing an entry fires selectCommand, and
 * commandAction dispatches on the selected index, which follows the order of
 * MenuItems.mainMenuItems: create game, wait for invitation, settings, help and about. Exit runs
 * Achtung.exitApp.
 */
package unnamed;

import game.Achtung;
import game.MenuItems;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenuScreen extends List
         implements CommandListener {

    /**
     * Built on first getInstance, so the menu is created only once it is needed.
     */
    private static MainMenuScreen instance = null;
    private Command selectCommand = new Command("Select", Command.SCREEN, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);

    private MainMenuScreen() {

        super("Main menu", List.IMPLICIT, MenuItems.mainMenuItems, null);

        setSelectCommand(selectCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public static MainMenuScreen getInstance() {

        if (instance == null) {
            instance = new MainMenuScreen();
        }

        return instance;
    }

    public final void commandAction(Command command, Displayable screen) {

        if (command == selectCommand) {

            Alert alert;            
            switch (getSelectedIndex()) {
                case 0:
                    
                    // Hosting needs the smaller screen side to be at least 160; for example a
                    // 176x144 screen gives 144 and is refused.
                    int minResolution = Math.min(Achtung.displaySize.x, Achtung.displaySize.y);
                    
                    if (minResolution >= 160) {
                        // Disconnected entries are dropped before the device list copies the
                        // manager's devices into rows.
                        DeviceManager.getInstance().removeDisconnected();
                        Achtung.display.setCurrent(new DeviceListScreen(true));
                    } else {
                        
                        String message = "You have too low screen resolution to creating a game. Let someone else do it and wait for an invitation.";
                        alert = new Alert(null, message, null, AlertType.INFO);
                        alert.setTimeout(Alert.FOREVER);
                        Achtung.display.setCurrent(alert);
                    }                    
                    break;
                    
                case 1:
                    // All connections are closed before waiting, so the device starts as a clean
                    // guest.
                    DeviceManager.getInstance().closeAll();
                    DeviceManager.getInstance().removeDisconnected();
                    Achtung.display.setCurrent(new WaitForInvitationForm());
                    break;
                    
                case 2:
                    Achtung.display.setCurrent(new SettingsForm(true, this));
                    break;
                    
                case 3:
                    Achtung.display.setCurrent(new HelpForm());
                    break;
                    
                case 4:
                    Achtung.display.setCurrent(new AboutForm());
                    break;
            }
            
        } else if (command == exitCommand) {
            Achtung.getInstance().exitApp();
        }
    }
}
