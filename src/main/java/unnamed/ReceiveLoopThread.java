/*
 * Reads messages for one connection on its own thread, which connect starts after a good
 * handshake. Each message lands in the connection's shared receive buffer and goes to
 * handleMessage. The loop runs until alive turns false.
 */
package unnamed;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

final class ReceiveLoopThread extends Thread {

    private final BluetoothConnection owner;


    ReceiveLoopThread(BluetoothConnection owner) {
        this.owner = owner;
    }


    public final void run() {
        while (BluetoothConnection.isConnected(this.owner)) {
            try {
                L2CAPConnection connection = BluetoothConnection.getConnection(this.owner);
                connection.receive(BluetoothConnection.getReceiveBuffer(this.owner));

                BluetoothConnection.handleMessage(this.owner,
                        BluetoothConnection.getReceiveBuffer(this.owner));
            } catch (IOException ex) {
                // An IOException closes the link without sending. Any other exception first tries
                // to send the disconnect message.
                BluetoothConnection.closeOnError(this.owner);
            } catch (Exception ex) {
                this.owner.disconnect();
            }
        }
    }

}
