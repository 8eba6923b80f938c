/*
 * Waits for a Bluetooth invitation, animating the waiting screen's title in the meantime. An
 * accepted invitation leads to a WaitingForm. An ended wait or a failed connection starts waiting
 * again on the same screen. Other failures stop the animation and return to the main menu, with an
 * alert for state, permission and unexpected errors.
 */
package unnamed;

import game.Achtung;
import game.LocalPlayer;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Waits for an invitation on its own thread so the Bluetooth calls do not block the screen that
 * started it.
 */
final class WaitForInvitationThread extends Thread {
	private final WaitForInvitationForm screen;

	WaitForInvitationThread(WaitForInvitationForm screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.setTitle("Waiting");
		TitleAnimator.getInstance().start(screen);

		try {
			if (BluetoothManager.getInstance().waitForInvitation(LocalPlayer.getInstance().getName())) {
				Achtung.display.setCurrent(new WaitingForm());
			} else {
				WaitForInvitationForm.invokeStartWaiting(screen);
				Achtung.display.setCurrent(screen);
			}
		} catch (ConnectFailure e) {
			WaitForInvitationForm.invokeStartWaiting(screen);
			Achtung.display.setCurrent(screen);
		} catch (BluetoothFailure e) {
			TitleAnimator.getInstance().stop();
			Achtung.display.setCurrent(MainMenuScreen.getInstance());
		} catch (BluetoothStateException e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert("Bluetooth error", "Make sure the Bluetooth is turned on.", null, AlertType.ERROR);
			// The alert is shown first, then the display moves on to the main menu.
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		} catch (SecurityException e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert(null, "Access to the Bluetooth connection has been disabled.", null, AlertType.WARNING);
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		} catch (Exception e) {
			TitleAnimator.getInstance().stop();
			Alert alert = new Alert(null, "Creating connection error!", null, AlertType.ERROR);
			Achtung.display.setCurrent(alert, MainMenuScreen.getInstance());
		}
	}

}
