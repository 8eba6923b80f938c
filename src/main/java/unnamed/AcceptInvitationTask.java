/*
 * Runnable that records an invite state of 0 on the given BluetoothManager, then makes the stored
 * screen current on the shared display.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Displayable;

final class AcceptInvitationTask implements Runnable {
    private final BluetoothManager manager;
    private final Displayable displayable;

    AcceptInvitationTask(BluetoothManager manager, Displayable displayable) {
        this.manager = manager;
        this.displayable = displayable;
    }

    public final void run() {
        BluetoothManager.setInviteState(manager, 0);
        Achtung.display.setCurrent(displayable);
    }
}
