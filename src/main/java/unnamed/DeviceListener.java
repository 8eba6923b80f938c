package unnamed;

/**
 * Adds list add and remove events. DeviceListScreen treats the removal id as a row index.
 */
public interface DeviceListener extends PlayerListener {

    public void onDeviceAdded(BluetoothConnection device);

    public void onDeviceRemoved(int sessionId);
}
