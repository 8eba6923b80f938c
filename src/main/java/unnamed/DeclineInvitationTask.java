/*
 * Runnable that records an invite state of 1 on the given BluetoothManager, where the accept task
 * records 0, then shows the stored screen.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Displayable;

final class DeclineInvitationTask implements Runnable {
    private final BluetoothManager manager;
    private final Displayable displayable;

    DeclineInvitationTask(BluetoothManager manager, Displayable displayable) {
        this.manager = manager;
        this.displayable = displayable;
    }

    public final void run() {
        BluetoothManager.setInviteState(manager, 1);
        Achtung.display.setCurrent(displayable);
    }
}
