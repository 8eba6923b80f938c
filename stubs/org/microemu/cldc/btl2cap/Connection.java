/*
 * Glue for the emulated radio, not part of the game: MicroEmulator opens btl2cap: URLs through
 * this class before BlueCove. BlueCove 2.1.0's emulator leaves a server connection's transmit MTU
 * at -1 when the URL names none, so a server URL gets L2CAP's default MTU of 672.
 */
package org.microemu.cldc.btl2cap;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (name.startsWith("btl2cap://localhost:") && name.indexOf(";TransmitMTU=") == -1) {
            name += ";TransmitMTU=672";
        }
        return MicroeditionConnector.open(name, mode, timeouts);
    }
}
