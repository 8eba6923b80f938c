package unnamed;

import java.util.Enumeration;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

/**
 * Singleton that runs a device inquiry and then a service search on each phone found. Found
 * services are passed to DeviceManager by ServiceDiscoveryListener.
 */
public class BluetoothDiscovery {

    private static BluetoothDiscovery instance;

    private LocalDevice localDevice;

    private DiscoveryAgent discoveryAgent;

/* UUID of the game service searched for on the found devices
 */
    private UUID[] serviceUuids;

    private ServiceDiscoveryListener servicesListener;

    /**
     * ServiceDiscoveryListener reads this attribute from the first service record.
     */
    private int[] attributeIds = {
        /* service name attribute */
        0x0100
    };

    private InquiryCollector inquiryListener;

    private boolean searching = false;

    private boolean cancelled = false;


    private BluetoothDiscovery() {
        this.serviceUuids = new UUID[1];
        this.serviceUuids[0] = new UUID("dd9074b07a4811df93f20800200c9a66", false);
        this.servicesListener = new ServiceDiscoveryListener(this);
        this.inquiryListener = new InquiryCollector(this);
    }


    public static BluetoothDiscovery getInstance() {
        if (instance == null) {
            instance = new BluetoothDiscovery();
        }

        return instance;
    }


    /**
     * Blocks the calling thread until the inquiry and all service searches finish, or until cancel
     * is called. It should be run off the UI thread.
     */
    public final void startSearch() throws BluetoothStateException {
        // check if not already searching
        if (this.searching) return;
        this.searching = true;
        this.cancelled = false;



        try {
            /* Retrieve the bluetooth radio device */
            this.localDevice = LocalDevice.getLocalDevice();

            /* Get the discovery agent */
            this.discoveryAgent = this.localDevice.getDiscoveryAgent();

            // Cleared first so that devices from an earlier search are not searched again.
            this.inquiryListener.devices.removeAllElements();


            // InquiryCollector calls notify from inquiryCompleted, which also runs after
            // cancelInquiry. The inquiry starts under the lock, so that notify waits for wait.
            synchronized (this.inquiryListener) {
                this.discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this.inquiryListener);
                try {
                    this.inquiryListener.wait();
                } catch (InterruptedException ex) {
                    // continue
                }
            }


            if (this.cancelled == false) {
                /* Search for services on all the devices found */
                for (Enumeration enumeration = this.inquiryListener.devices.elements(); enumeration.hasMoreElements();) {
                    // Service searches run one device at a time. Each one waits for
                    // serviceSearchCompleted before the next starts.
                    synchronized (this.servicesListener) {
                        this.discoveryAgent.searchServices(this.attributeIds,
                                this.serviceUuids, (RemoteDevice) enumeration.nextElement(), this.servicesListener);
                        try {
                            this.servicesListener.wait();
                        } catch (InterruptedException ex) {
                            // it's ok
                        }
                    }

                    // check if the inquiry has been cancelled before proceeding!
                    if (this.cancelled == true) break;
                }
            }

            this.searching = false;
        } catch (BluetoothStateException ex) {
            // The flag is reset on both paths so a later startSearch is not ignored.
            this.searching = false;
            throw ex;
        }
    }


    /**
     * Stops only the inquiry. A service search already running completes, and the loop then stops
     * on the flag.
     */
    public final void cancel() {
        this.cancelled = true;

        if (this.discoveryAgent != null) {
            this.discoveryAgent.cancelInquiry(this.inquiryListener);
        }
    }

}
