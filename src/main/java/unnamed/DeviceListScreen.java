/*
 * Multiple-choice list of known devices, where each row shows the DeviceManager device at the same
 * index along with a status icon. The screen registers as a DeviceListener, so rows are appended,
 * deleted and given new icons as the manager reports changes. Long work runs in a SearchThread or
 * ConnectThread while the command set is cut down to a single Stop. Static accessors let those
 * threads fetch the stop commands and the selected devices and restore the normal commands. Start
 * game builds the piconet and unregisters; Back unregisters and returns to the main menu.
 */
package unnamed;

import game.Achtung;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class DeviceListScreen extends List implements DeviceListener,
        CommandListener {

    /**
     * Filled by the connect command with devices that are selected but not yet alive, and read
     * through getSelectedDevices.
     */
    private Vector selectedDevices = new Vector();
    /**
     * The two Stop commands share a label but are separate objects, so commandAction tells a
     * search stop from a connect stop by identity.
     */
    private Command stopSearchCommand = new Command("Stop", Command.STOP, 1);
    private Command stopGameCommand = new Command("Stop", Command.STOP, 1);
    private Command connectCommand = new Command("Connect selected", Command.SCREEN, 1);
    private Command disconnectCommand = new Command("Disconnect selected", Command.SCREEN, 2);
    private Command searchAgainCommand = new Command("Search again", Command.SCREEN, 3);
    private Command startGameCommand = new Command("Start game", Command.SCREEN, 4);
    private Command backCommand = new Command("Back", Command.BACK, 5);

    public DeviceListScreen(boolean search) {

        super(null, List.MULTIPLE);

        setCommandListener(this);
        // Existing devices fill the rows before the listener is added, keeping row i aligned with
        // device i.
        refreshDevices();

        DeviceManager.getInstance().addListener(this);

        if (search) {
            startSearch();
        } else {

            setTitle("Players");
            addCommands();
        }
    }

    private void refreshDevices() {

        int count = DeviceManager.getInstance().getDeviceCount();
        for (int i = 0; i < count; ++i) {

            BluetoothConnection device = DeviceManager.getInstance().getDevice(i);
            if (device.isAlive()) {
                append(device.getName(), Achtung.imageConn);
            } else {
                append(device.getName(), Achtung.imageDisconn);
            }
            // Every known device starts selected.
            setSelectedIndex(i, true);
        }
    }

    public final void onDeviceAdded(BluetoothConnection device) {

        // append returns the new row's index, so the added device is shown as disconnected and
        // selected in one step.
        setSelectedIndex(append(device.getName(), Achtung.imageDisconn), true);
    }

    public final void onDeviceRemoved(int index) {

        try {
            // An index with no row is ignored.
            delete(index);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Ignores its argument and refreshes every row's icon from the manager's state: 0 shows
     * connecting, 1 connected, 2 disconnected and 3 the error icon, and any other value leaves the
     * row as it was.
     */
    public final void onPlayerUpdate(BluetoothConnection device) {

        // update list
        for (int i = 0; i < size(); ++i) {

            BluetoothConnection currDevice = DeviceManager.getInstance().getDevice(i);
            String text = currDevice.getName();
            switch (currDevice.getConnectionState()) {
                case 0:
                    set(i, text, Achtung.imageConnecting);
                    break;
                case 1:
                    set(i, text, Achtung.imageConn);
                    break;
                case 2:
                    set(i, text, Achtung.imageDisconn);
                    break;
                case 3:
                    set(i, text, Achtung.imageError);
                    break;
            }
        }
    }

    private void removeCommands() {

        removeCommand(stopSearchCommand);
        removeCommand(stopGameCommand);
        removeCommand(connectCommand);
        removeCommand(disconnectCommand);
        removeCommand(searchAgainCommand);
        removeCommand(startGameCommand);
        removeCommand(backCommand);
    }

    private void addCommands() {

        // Start, connect and disconnect appear only when at least one device is known.
        if (DeviceManager.getInstance().getDeviceCount() != 0) {

            addCommand(startGameCommand);
            addCommand(connectCommand);
            addCommand(disconnectCommand);
        }

        addCommand(searchAgainCommand);
        addCommand(backCommand);
    }

    private void startSearch() {

        // While the search runs, Stop is the only command offered.
        removeCommands();
        addCommand(stopSearchCommand);
        (new SearchThread(this)).start();
    }

    private void disconnectSelected() {

        for (int i = 0; i < size(); ++i) {

            if (isSelected(i)) {

                BluetoothConnection device = DeviceManager.getInstance().getDevice(i);
                device.disconnect();
            }
        }
    }

    /**
     * Counts the rows that would be connected after a connect: alive rows plus selected ones, with
     * a row that is both counted once. For example, 2 alive plus 2 selected idle rows gives 4.
     */
    private int countConnectedOrSelected() {

        int connected = 0;
        for (int i = 0; i < size(); ++i) {

            if (DeviceManager.getInstance().getDevice(i).isAlive() || isSelected(i)) {
                ++connected;
            }
        }

        return connected;
    }

    public final void commandAction(Command command, Displayable screen) {

        if (command == stopSearchCommand) {

            BluetoothDiscovery.getInstance().cancel();
        } else if (command == stopGameCommand) {

            DeviceConnector.getInstance().stopAll();
        } else if (command == connectCommand) {

            int selected = 0;
            for (int i = 0; i < size(); ++i) {

                if (isSelected(i)) {
                    ++selected;
                }
            }

            if (selected == 0) {

                Achtung.display.setCurrent(new Alert(null, "No player is selected.", null, AlertType.INFO));
                return;
            }

            int connectedOrSelected = countConnectedOrSelected();
            int maxPlayers = DeviceManager.getMaxConnectedDevices();
            // The connect is refused when that total exceeds what the device manager allows.
            if (connectedOrSelected > maxPlayers) {

                Alert alert;
                String message = "Maximum number of players your device allows you to connect is: " + maxPlayers;

                (alert = new Alert(null, message, null, AlertType.INFO)).setTimeout(Alert.FOREVER);

                Achtung.display.setCurrent(alert);
                return;
            }

            selectedDevices.removeAllElements();
            // Reuses selected as the device count for the loop below.
            selected = DeviceManager.getInstance().getDeviceCount();

            for (int i = 0; i < selected; ++i) {

                BluetoothConnection device = DeviceManager.getInstance().getDevice(i);
                // Rows that are already alive are skipped, so only new connections go to the
                // connect thread.
                if (!device.isAlive() && isSelected(i)) {
                    selectedDevices.addElement(device);
                }
            }

            // If every selected row is already connected, no thread starts and the commands stay
            // as they are.
            if (!selectedDevices.isEmpty()) {

                removeCommands();
                addCommand(stopGameCommand);
                (new ConnectThread(this)).start();
            }
        } else if (command == disconnectCommand) {

            disconnectSelected();
        } else if (command == searchAgainCommand) {

            startSearch();
        } else if (command == startGameCommand) {

            if (DeviceManager.getInstance().countConnected() == 0) {
                Achtung.display.setCurrent(new Alert(null, "No player is connected.", null, AlertType.INFO));
                return;
            }

            try {
                // The listener is removed only when the piconet is created; a running game shows
                // an alert and keeps the screen registered.
                DeviceManager.getInstance().createPiconet();
                DeviceManager.getInstance().removeListener(this);
            } catch (GameRunningException gre) {
                Achtung.display.setCurrent(new Alert(null, "Game is running", null, AlertType.INFO));
            }

        } else if (command == backCommand) {

            DeviceManager.getInstance().removeListener(this);
            Achtung.display.setCurrent(MainMenuScreen.getInstance());
        }
    }

    static Command getStopSearchCommand(DeviceListScreen screen) {

        return screen.stopSearchCommand;
    }

    static Command getStopGameCommand(DeviceListScreen screen) {

        return screen.stopGameCommand;
    }

    static Vector getSelectedDevices(DeviceListScreen screen) {

        return screen.selectedDevices;
    }

    static void invokeAddCommands(DeviceListScreen screen) {

        screen.addCommands();
    }
}
