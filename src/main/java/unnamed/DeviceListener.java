package unnamed;

/**
 * Adds list add and remove events. The removal gives the device's index, which is its row.
 */
public interface DeviceListener extends PlayerListener {

    public void onDeviceAdded(BluetoothConnection device);

    public void onDeviceRemoved(int index);
}
