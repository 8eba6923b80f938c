/*
 * While the manager reports a connection, loops receiving each message into the manager's shared
 * buffer and handing that buffer to handleMessage before the next receive overwrites it.
 */
package unnamed;

import game.Achtung;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class ReceiveThread extends Thread {
    private final BluetoothManager manager;
    ReceiveThread(BluetoothManager manager) {
        this.manager = manager;
    }
    public final void run() {
        while (BluetoothManager.isConnected(manager)) {
            try {
                BluetoothManager.getConnection(manager).receive(BluetoothManager.getReceiveBuffer(manager));
                BluetoothManager.handleMessage(manager, BluetoothManager.getReceiveBuffer(manager));
            } catch (IOException err) {
                // An I/O error while still connected closes the connections and shows an error
                // over the main menu; after disconnection it is dropped and the loop ends.
                if (BluetoothManager.isConnected(manager)) {
                    BluetoothManager.invokeCloseConnections(manager);
                    Alert msg = new Alert(null, "Connection error!", null, AlertType.ERROR);
                    Achtung.display.setCurrent(msg, MainMenuScreen.getInstance());
                }
            } catch (Exception err) {
                // Other exceptions send quit and show their message.
                manager.sendQuit();
                Alert msg = new Alert(null, err.getMessage(), null, AlertType.ERROR);
                Achtung.display.setCurrent(msg, MainMenuScreen.getInstance());
            }
        }
    }
}
