package unnamed;

import game.LocalPlayer;

// login thread
final class LoginThread extends Thread {

    private final DeviceConnector owner;
    BluetoothConnection session;


    public LoginThread(DeviceConnector owner, BluetoothConnection session) {
        this.owner = owner;
        this.session = session;
    }


    /**
     * Connects off the UI thread. Only a SecurityException marks the connector as failed. Other
     * errors end the thread, and connect has already set the connection state.
     */
    public final void run() {
        try {
            session.connect(LocalPlayer.getInstance().getName());
        } catch (final SecurityException ex) {
            DeviceConnector.setFailed(owner, true);
        } catch (final Exception ex) {
            return;
        }
    }

}
