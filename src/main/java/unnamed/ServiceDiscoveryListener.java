package unnamed;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Handles service search callbacks only. Its inquiry callbacks do nothing.
 */
final class ServiceDiscoveryListener implements DiscoveryListener {

    ServiceDiscoveryListener(BluetoothDiscovery parent) {
    }


    /** called when a bluetooth device was found and the requested services
     *  has been retrieved
     */
    public final void servicesDiscovered(final int transaction, final ServiceRecord[] record) {
        // Only the first record is used. The name attribute is present because BluetoothDiscovery
        // requests it.
        String name = (String)record[0].getAttributeValue(0x0100).getValue();
        // Builds the URL with no authentication or encryption, and without requiring the master
        // role.
        String url = record[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        String address = record[0].getHostDevice().getBluetoothAddress();

        DeviceManager.getInstance().addDevice(name, url, address);
    }

    /** called when service finder completed
     */
    public final void serviceSearchCompleted(final int transaction, final int status) {
        // Wakes startSearch, which waits on this object for each device.
        synchronized (this) {
            this.notify();
        }
    }

    /** called when a device is found during inquiry
     */
    public final void deviceDiscovered(RemoteDevice remote, DeviceClass dc) {
    }

    /** called when device inquiry completes
     */
    public final void inquiryCompleted(int inquiry) {
    }

}
