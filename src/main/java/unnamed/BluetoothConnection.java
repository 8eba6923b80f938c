package unnamed;

import game.Achtung;
import game.Worm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;

/**
 * A remote player as a Worm over one L2CAP connection. connect sends the name and reads the reply,
 * and after that ReceiveLoopThread handles incoming messages while alive is set.
 */
public final class BluetoothConnection extends Worm {

    private L2CAPConnection l2capConnection;

    private String url;
    private String address;

    private Point16 screenSize;

    private byte[] receiveBuffer = null;

    private Vector listeners;

    // state of the connection: 0 name sent, 1 connected, 2 not connected,
    // 3 opening the connection failed
    private int connectionState;

    // set when an acknowledgement arrives, cleared when sending a message expecting one
    private volatile boolean waitingForAck;


    public BluetoothConnection(String name, String url, String address) {
        super(name, false);
        this.url = url;
        this.address = address;

        // L2CAP receive discards whatever does not fit, so only the first 8 bytes of a packet are
        // seen.
        this.receiveBuffer = new byte[8];

        this.listeners = new Vector();

        // Starts in state 2, not connected.
        this.connectionState = 2;
    }


    /** Returns the remote screen size received while connecting.
     */
    public final Point16 getScreenSize() {
        return this.screenSize;
    }


    public final String getAddress() {
        return this.address;
    }


    public final int getConnectionState() {
        return this.connectionState;
    }


    public final void disconnect() {
        try {
            // Message 3 asks the peer to close. The local connection is closed even if this send
            // fails.
            this.send(new byte[] {3}, false);
        } catch (final IOException ex) {
            // ignore, continue
        } finally {
            this.closeConnection();
        }
    }


    public final void connect(String ownName) throws IOException {
        // Does nothing while a connection is open.
        if (this.l2capConnection != null)
            return;

        // try open connection
        try {
            this.l2capConnection = (L2CAPConnection)Connector.open(this.url);
        } catch (final SecurityException ex) {
            // Passed through without setting state 3, so LoginThread can mark the search as
            // failed.
            throw ex;
        } catch (final Exception ex) {
            this.closeConnection();
            // The field is still null here, so closeConnection closes nothing. State 3 then
            // reports the failed open.
            this.setConnectionState(3);
            throw ex;
        }

        try {
            // send the length-prefixed name
            byte[] nameBytes = ownName.getBytes();
            byte[] message = new byte[1 + nameBytes.length];
            // One-byte length prefix, using the default encoding. For example, "Ann" is sent as 03
            // 41 6E 6E.
            message[0] = (byte)nameBytes.length;
            for (int i = 0; i < nameBytes.length; ++i) {
                message[1 + i] = nameBytes[i];
            }
            this.l2capConnection.send(message);

            this.setConnectionState(0);

            // receive the reply
            this.l2capConnection.receive(this.receiveBuffer);

            // Only a reply starting with 1 is accepted. Anything else closes the connection
            // without an exception.
            if (this.receiveBuffer[0] == 1) {
                // get remote screen size
                short x = (short)(this.receiveBuffer[1] << 8 | this.receiveBuffer[2] & 0xFF);
                short y = (short)(this.receiveBuffer[3] << 8 | this.receiveBuffer[4] & 0xFF);
                this.screenSize = new Point16(x, y);

                // alive must be set before the thread starts, or the receive loop would end at
                // once.
                this.alive = true;
                this.setConnectionState(1);

                ReceiveLoopThread thread = new ReceiveLoopThread(this);
                thread.start();
            } else {
                this.closeConnection();
                return;
            }
        } catch (final Exception ex) {
            this.closeConnection();

            throw ex;
        }
    }


    public final void send(byte[] data, boolean waitForAck) throws IOException {
        if (this.l2capConnection != null) {
            // Clears the flag before sending, so an acknowledgement for an earlier message is not
            // taken for this one. Without a connection, nothing is sent.
            if (waitForAck) this.waitingForAck = false;
            this.l2capConnection.send(data);
        }
    }


    /**
     * Polls every 25 ms until an acknowledgement arrives or alive is cleared. Once timeout ms have
     * passed it shows LostConnectionForm and keeps waiting. Returns false if the timeout passed, and in
     * that case restores the previous screen.
     */
    public final boolean waitForAck(long timeout) {
        boolean success = true;
        long startMillis = System.currentTimeMillis();

        Displayable display = null;

        while (this.alive == true && this.waitingForAck == false) {
            // success becomes false on the first timeout, so the form is shown only once.
            if (success && System.currentTimeMillis() - startMillis > timeout) {
                success = false;

                display = Achtung.display.getCurrent();

                LostConnectionForm waitingForm = new LostConnectionForm(this);
                Achtung.display.setCurrent(waitingForm);
                TitleAnimator.getInstance().start(waitingForm);
            }

            try {
                Thread.sleep(25);
            } catch (final InterruptedException ex) {
                // continue
            }
        }

        if (!success) {
            Achtung.display.setCurrent(display);
            TitleAnimator.getInstance().stop();
        }

        return success;
    }


    private void closeConnection() {
        if (this.l2capConnection != null) {
            try {
                this.l2capConnection.close();
            } catch (final IOException ex) {
                // doesn't matter
            } finally {
                // Reset in finally so that a failed close still leaves the connection marked
                // closed and notifies listeners with state 2.
                this.l2capConnection = null;
                this.alive = false;

                this.setConnectionState(2);
            }
        }
    }


    public final synchronized void addListener(PlayerListener listener) {
        this.listeners.addElement(listener);
    }


    private void setConnectionState(int state) {
        // Listeners are notified only on a real change. Repeating the current state does nothing.
        // They are called outside the lock: DeviceManager locks itself before closing connections.
        synchronized (this) {
            if (this.connectionState == state) return;

            this.connectionState = state;
        }

        for (Enumeration enumeration = this.listeners.elements(); enumeration.hasMoreElements();) {
            ((PlayerListener)enumeration.nextElement()).onPlayerUpdate(this);
        }
    }


    /**
     * Accessors used by ReceiveLoopThread in the same package.
     */
    static boolean isConnected(BluetoothConnection connection) {
        return connection.alive;
    }


    static byte[] getReceiveBuffer(BluetoothConnection connection) {
        return connection.receiveBuffer;
    }


    static L2CAPConnection getConnection(BluetoothConnection connection) {
        return connection.l2capConnection;
    }


    // handles a message read by the receive loop
    static void handleMessage(BluetoothConnection connection, byte[] message) {
        // Message 3 closes the connection, 9 carries two input bits and acts as an
        // acknowledgement, and 11 is a plain acknowledgement. Other types are ignored.
        switch (message[0]) {
        case 3:
            connection.closeConnection();
            break;
        case 9: {
            byte flags = message[1];
            // Bit 1 goes to turnLeft and bit 0 to turnRight. flags 2 gives 1 and 0.
            connection.turnLeft = (byte)(flags >> 1 & 1);
            connection.turnRight = (byte)(flags & 1);
            connection.waitingForAck = true;
            break;
        }
        case 11:
            connection.waitingForAck = true;
            break;
        }
    }


    static void closeOnError(BluetoothConnection connection) {
        connection.closeConnection();
    }

}
