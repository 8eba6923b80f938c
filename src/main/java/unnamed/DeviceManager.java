/*
 * Keeps the one shared list of remote Bluetooth connections and broadcasts byte messages to every
 * connection. It tells registered DeviceListeners when entries are added or removed and when a
 * player updates. Each added connection reports back through onPlayerUpdate, which can relay a
 * colour change to all devices once a hosted game exists. createPiconet prunes dead connections,
 * numbers the rest and builds the HostGame together with the local player.
 */
package unnamed;

import game.Achtung;
import game.LocalPlayer;
import game.Worm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.LocalDevice;

public final class DeviceManager implements PlayerListener {
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static DeviceManager instance = new DeviceManager();
	/**
	 * Holds BluetoothConnection objects, and its positions are the indices used by getDevice and
	 * onDeviceRemoved.
	 */
	private Vector devices;
	private Vector listeners;
	/**
	 * Null until createPiconet runs, so onPlayerUpdate broadcasts nothing before a game is built.
	 */
	private HostGame piconet;

	private DeviceManager() {
		this.listeners = new Vector();
		this.devices = new Vector();
	}

	public static DeviceManager getInstance() {
		return instance;
	}

	/**
	 * Devices are matched by address; a repeated address only renames the entry and notifies no
	 * listener.
	 */
	public final synchronized void addDevice(String name, String url, String address) {
		int count = this.devices.size();

		int i;
		BluetoothConnection connection;
		for(i = 0; i < count; ++i) {
			connection = (BluetoothConnection)this.devices.elementAt(i);
			if (address.equals(connection.getAddress())) {
				connection.setName(name);
				return;
			}
		}

		connection = new BluetoothConnection(name, url, address);
		// Registers this manager so the connection's player updates arrive in onPlayerUpdate.
		connection.addListener(this);
		this.devices.addElement(connection);
		Enumeration listenerEnum = this.listeners.elements();

		while(listenerEnum.hasMoreElements()) {
			((DeviceListener)listenerEnum.nextElement()).onDeviceAdded(connection);
		}

	}

	public final synchronized void removeDisconnected() {
		for(int i = 0; i < devices.size(); ++i) {
			BluetoothConnection con = (BluetoothConnection)this.devices.elementAt(i);
			if (!con.isAlive()) {
				// Listeners receive the index the removed device held, and later entries have
				// already shifted down by one.
				this.devices.removeElementAt(i);
				Enumeration listenerEnum = this.listeners.elements();

				while(listenerEnum.hasMoreElements()) {
					((DeviceListener)listenerEnum.nextElement()).onDeviceRemoved(i);
				}
				// the next device has moved into this index
				--i;
			}
		}

	}

	public final synchronized void closeAll() {
		Enumeration deviceEnum = this.devices.elements();

		while(deviceEnum.hasMoreElements()) {
			((BluetoothConnection)deviceEnum.nextElement()).disconnect();
		}

	}

	public static int getMaxConnectedDevices() {
		// Integer.parseInt throws NumberFormatException if the property is absent or not numeric.
		String property = LocalDevice.getProperty("bluetooth.connected.devices.max");
		return Integer.parseInt(property);
	}

	public final BluetoothConnection getDevice(int index) {
		try {
			return (BluetoothConnection)this.devices.elementAt(index);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public final int getDeviceCount() {
		return this.devices.size();
	}

	public final Enumeration getDevices() {
		return this.devices.elements();
	}

	public final synchronized int countConnected() {
		int count = 0;
		Enumeration deviceEnum = this.devices.elements();

		while(deviceEnum.hasMoreElements()) {
			if (((BluetoothConnection)deviceEnum.nextElement()).isAlive()) {
				++count;
			}
		}

		return count;
	}

	public final synchronized void sendToAll(byte[] data, boolean waitForAck) {
		Enumeration deviceEnum = this.devices.elements();

		while(deviceEnum.hasMoreElements()) {
			BluetoothConnection connection = (BluetoothConnection)deviceEnum.nextElement();

			try {
				connection.send(data, waitForAck);
			} catch (IOException e) {
				// A failed send disconnects only that device and the loop goes on. The entry stays
				// in the list until removeDisconnected drops it.
				connection.disconnect();
			}

		}

	}

	public final synchronized boolean sendWithTimeout(byte[] data, long timeout) {
		this.sendToAll(data, true);

		boolean failed = false;

		BluetoothConnection connection;
		Enumeration deviceEnum = this.devices.elements();
		// Every device is waited on, even after one has failed. With an empty list the method
		// returns true.
		while(deviceEnum.hasMoreElements()) {
			connection = (BluetoothConnection)deviceEnum.nextElement();
			if (!connection.waitForAck(timeout)) {
				failed = true;
			}
		}

		if (!failed) {
			return true;
		} else {
			return false;
		}
	}

	public final synchronized void addListener(DeviceListener listener) {
		this.listeners.addElement(listener);
	}

	public final synchronized void removeListener(DeviceListener listener) {
		this.listeners.removeElement(listener);
	}

	public final synchronized void onPlayerUpdate(BluetoothConnection connection) {
		Enumeration listenerEnum = this.listeners.elements();

		while(listenerEnum.hasMoreElements()) {
			((DeviceListener)listenerEnum.nextElement()).onPlayerUpdate(connection);
		}

		if (this.piconet != null) {
			// The broadcast is gated on these two state values. The two-byte message carries the
			// connection's colour index and waits for no acknowledgement.
			if (this.piconet.getState() != 4) {
				if (connection.getConnectionState() == 2) {
					byte[] message = new byte[]{10, connection.getColorIndex()};
					this.sendToAll(message, false);
				}
			}
		}

	}

	public final HostGame getPiconet() {
		return this.piconet;
	}

	public final void createPiconet() {
		// Dead connections are pruned first, so each slot goes to a device that was alive at that
		// moment.
		this.removeDisconnected();
		int count = this.devices.size();
		Worm[] worms = new Worm[count + 1];

		BluetoothConnection connection;
		for(int i = 0; i < count; ++i) {
			connection = (BluetoothConnection)this.devices.elementAt(i);
			// Remote devices get colour indices equal to their list position. With 2 devices they
			// take 0 and 1, and the local player gets 2 and sits last in the array.
			connection.setColorIndex((byte)i);
			connection.setScore((byte) 0);
			worms[i] = connection;
		}
		// Sukuria tinkleli4 pagal prijungtu zaidimo telefonu kieki
		LocalPlayer.getInstance().setColorIndex((byte)count);
		LocalPlayer.getInstance().setScore((byte) 0);
		worms[count] = LocalPlayer.getInstance();
		float aspect = GameCanvas.computeAspect(this.devices, Achtung.displaySize.x, Achtung.displaySize.y);

		// The score to win grows with the number of remote players: 3 devices give (4 - 1) *
		// 10 = 30.
		this.piconet = HostGame.create(worms, aspect, (worms.length - 1) * 10);
	}
}
