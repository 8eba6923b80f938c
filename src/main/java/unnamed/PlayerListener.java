/*
 * Callback interface whose single method receives an updated player's BluetoothConnection.
 */
package unnamed;

public interface PlayerListener {
    void onPlayerUpdate(BluetoothConnection conn);
}
