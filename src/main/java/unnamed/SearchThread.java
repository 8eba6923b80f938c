/*
 * Runs a Bluetooth device search on its own thread while the list title is animated. The finally
 * block restores the title and commands, whatever the search's outcome.
 */
package unnamed;

import game.Achtung;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class SearchThread extends Thread {
	private final DeviceListScreen form;

	SearchThread(DeviceListScreen form)
	{
		this.form = form;
	}

	public final void run()
	{
		form.setTitle("Searching");
		TitleAnimator.getInstance().start(form);

		try {
			BluetoothDiscovery.getInstance().startSearch();
		} catch (BluetoothStateException ex) {
			Alert alrt = new Alert(
					"Bluetooth error",
					"Make sure the Bluetooth is turned on.",
					null,
					AlertType.ERROR
			);
			// The alert closes to the main menu, yet the finally block still resets the list.
			Achtung.display.setCurrent(alrt, MainMenuScreen.getInstance());

		} finally {
			TitleAnimator.getInstance().stop();
			form.setTitle("Players");
			form.removeCommand(DeviceListScreen.getStopSearchCommand(form));
			DeviceListScreen.invokeAddCommands(form);
		}
	}
}
