package unnamed;

import game.LocalPlayer;

// login thread
final class LoginThread extends Thread {

    private final DeviceSearcher owner;
    BluetoothConnection session;


    public LoginThread(DeviceSearcher owner, BluetoothConnection session) {
        this.owner = owner;
        this.session = session;
    }


    /**
     * Connects off the UI thread. Only a SecurityException marks the searcher as failed. Other
     * errors end the thread, and connect has already set the connection state.
     */
    public final void run() {
        try {
            session.connect(LocalPlayer.getInstance().getName());
        } catch (final SecurityException ex) {
            DeviceSearcher.setFailed(owner, true);
        } catch (final Exception ex) {
            return;
        }
    }

}
