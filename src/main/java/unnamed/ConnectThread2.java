package unnamed;

import game.Achtung;
import game.LocalPlayer;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Runs the host setup on its own thread so the Bluetooth calls do not block the screen that
 * started it.
 */
final class ConnectThread2 extends Thread {
	private final WaitingForm2 screen;

	/**
	 * The byte parameter is ignored; the package constructor passes 0.
	 */
	private ConnectThread2(WaitingForm2 screen, byte unused) {
		this.screen = screen;
	}

	public final void run() {
		screen.setTitle("Waiting");
		TitleAnimator.getInstance().start(screen);

		try {
			boolean started;
			// Success shows a new WaitingForm; a false result or a ConnectFailure puts the same
			// screen into waiting instead.
			if (started = BluetoothManager.getInstance().startHosting(LocalPlayer.getInstance().getName())) {
				Achtung.display.setCurrent(new WaitingForm());
			} else {
				WaitingForm2.invokeStartWaiting(screen);
				Achtung.display.setCurrent(screen);
			}
		} catch (ConnectFailure e) {
			WaitingForm2.invokeStartWaiting(screen);
			Achtung.display.setCurrent(screen);
		} catch (BluetoothFailure e) {
			// Every failure path stops the title animation started above before returning to the
			// main menu.
			TitleAnimator.getInstance().stop();
			Achtung.display.setCurrent(MainMenuScreen.getInstance());
		} catch (BluetoothStateException e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert("Bluetooth error", "Make sure the Bluetooth is turned on.", null, AlertType.ERROR);
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		} catch (SecurityException e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert((String)null, "Access to the Bluetooth connection has been disabled.", null, AlertType.WARNING);
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		} catch (Exception e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert((String)null, "Creating connection error!", null, AlertType.ERROR);
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		}
	}

	ConnectThread2(WaitingForm2 screen) {
		this(screen, (byte) 0);
	}
}
