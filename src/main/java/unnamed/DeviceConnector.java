/*
 * Connects a batch of devices in parallel. connect starts one LoginThread per device, polls every
 * 100 ms until all threads have ended, then throws SecurityException if any thread raised the
 * failed flag through setFailed. stopAll disconnects the sessions of threads that are still
 * running. Each connect refills the shared threads vector.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class DeviceConnector {

    private static DeviceConnector instance = new DeviceConnector();
    private Vector threads = new Vector();
    private boolean failed;

    public static DeviceConnector getInstance() {
        return instance;
    }

    public final void connect(Vector devices) {

        // The flag and the thread list are reset on each call, so a failure never carries over to
        // the next batch.
        failed = false;
        threads.removeAllElements();

        for (Enumeration list = devices.elements(); list.hasMoreElements();) {

            BluetoothConnection device = (BluetoothConnection) list.nextElement();
            LoginThread loginThread = new LoginThread(this, device);
            threads.addElement(loginThread);
            loginThread.start();
        }
        
        int count;
        // Blocks the caller until every login thread has ended, so it must run off the UI thread.
        while (true) {
            count = 0;
            for (Enumeration list = threads.elements(); list.hasMoreElements(); ) {                
                    
                if (((Thread) list.nextElement()).isAlive()) ++count;
            }
            
            if (count == 0) break;
            
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {}            
        }
        
        if (failed) throw new SecurityException();
    }

    public final void stopAll() {

        for (Enumeration list = threads.elements(); list.hasMoreElements();) {

            LoginThread worker = (LoginThread) list.nextElement();
            if (worker.isAlive()) {
                worker.session.disconnect();
            }
        }
    }

    /**
     * Static hook so that login threads can raise the shared flag; it returns the value it set.
     */
    static boolean setFailed(DeviceConnector connector, boolean failed) {

        return connector.failed = failed;
    }
}
