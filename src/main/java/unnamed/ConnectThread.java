package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class ConnectThread extends Thread {

    private final DeviceListScreen form;

    ConnectThread(DeviceListScreen form) {
        this.form = form;
    }

    @Override
    public final void run() {
        form.setTitle("Connecting");

        TitleAnimator.getInstance().start(form);

        // Blocks until every connection attempt finishes. A refused Bluetooth permission shows a warning, and
        // then the title and commands are restored.
        try {
            DeviceConnector.getInstance().connect(DeviceListScreen.getSelectedDevices(form));
        } catch (SecurityException e) {
            Alert alert = new Alert(null, "Access to the Bluetooth connection has been disabled.", null, AlertType.WARNING);
            Achtung.display.setCurrent(alert);
        }

        TitleAnimator.getInstance().stop();

        form.setTitle("Players");
        form.removeCommand(DeviceListScreen.getStopGameCommand(form));
        DeviceListScreen.invokeAddCommands(form);
    }
}
