package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Collects phones found during an inquiry. BluetoothDiscovery clears the vector before each
 * inquiry and then enumerates it.
 */
final class InquiryCollector implements DiscoveryListener {

    /**
     * Public so that BluetoothDiscovery can read it directly. Vector methods are synchronized.
     */
    public Vector devices;


    public InquiryCollector(BluetoothDiscovery parent) {
        this.devices = new Vector();
    }


    /** called when a device is found during inquiry
     */
    public final void deviceDiscovered(RemoteDevice remote, DeviceClass dc) {
        /* Only devices of the major device class 0x200 (phones) are collected,
         * each of them once
         */
        int deviceClass = dc.getMajorDeviceClass();
        if(deviceClass == 0x200 && !this.devices.contains(remote))
            this.devices.addElement(remote);
    }

    /** called when device inquiry completes
     */
    public final void inquiryCompleted(int inquiry) {
        // Also called when the inquiry is cancelled, so the waiting startSearch always resumes.
        synchronized(this){
            this.notify();
        }
    }

    /** called when a bluetooth device was found and the requested services
     *  has been retrieved
     */
    public final void servicesDiscovered(final int transaction, final ServiceRecord[] record) {
    }

    /** called when service finder completed
     */
    public final void serviceSearchCompleted(final int transaction, final int status) {
    }

}
