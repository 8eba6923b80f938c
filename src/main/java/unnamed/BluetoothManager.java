package unnamed;

import game.Achtung;
import game.LocalPlayer;
import game.Worm;

import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Handles receiving and sending of Bluetooth messages and coordinates the
 * creation of connections from the slave's side.
 */
public final class BluetoothManager {
	/**
	 * Eagerly created singleton. All state below is shared by the UI and receive threads.
	 */
	private static BluetoothManager instance = new BluetoothManager();

	private LocalDevice localDevice;

	/**
	 * Listens to connection attempts from the master.
	 */
	private L2CAPConnectionNotifier notifier;
	/**
	 * Connection to the master. Also used during the connect sequence.
	 */
	private L2CAPConnection connection;
	/**
	 * Buffer for packets received from the master.
	 */
	private byte[] receiveBuffer = new byte[128];

	/**
	 * Whether the invitation was accepted and the connection to the master is
	 * established.
	 */
	private boolean connected;
	/**
	 * If <code>true</code> waiting for a connection was cancelled.
	 */
	private boolean cancelled;

	/**
	 * 2 means the answer is pending. Only 0 counts as accepted. The value is set from outside
	 * through setInviteState.
	 */
	private volatile int inviteState;

	private LocalGame session;

	//##########################
	// Initialisation
	//##########################

	private BluetoothManager()
	{
	}

	public static BluetoothManager getInstance()
	{
		return instance;
	}

	//##########################
	// Connection control
	//##########################

	public final void cancel() {
		cancelled = true;
		closeConnections();
	}

	/**
	 * Blocks the calling thread, polling every 100 ms until the dialog sets inviteState. A type 3
	 * packet from the master aborts with ConnectFailure. Other packets are read and dropped.
	 */
	private boolean askInvitation(String from) throws Exception
	{
		Displayable screen = Achtung.display.getCurrent();
		Runnable accept = new AcceptInvitationTask(this, screen);
		Runnable decline = new DeclineInvitationTask(this, screen);

		InvitationDialog window = new InvitationDialog(
				"Game invitation",
				from + " " + "invites you to the game.",
				"Accept",
				"Decline",
				accept, decline
		);
		Achtung.display.setCurrent(window);

		Achtung.attention();
		for (inviteState = 2; inviteState == 2;) {
			if (connection.ready()) {
				connection.receive(receiveBuffer);
				if (receiveBuffer[0] == 3) throw new ConnectFailure();
			}

			try {
				Thread.sleep(100L);
			} catch(java.lang.InterruptedException ex) {
				// Interrupted
			}
		}

		return inviteState == 0;
	}

	public final boolean waitForInvitation(String ownName) throws Exception
	{
		cancelled = false;
		// The master must search for this same UUID. ownName is advertised as the service name.
		String url = ("btl2cap://localhost:dd9074b07a4811df93f20800200c9a66;name=" + ownName);

		boolean accepted = true;

		localDevice = LocalDevice.getLocalDevice();
		// Makes the device visible to the master's general inquiry.
		localDevice.setDiscoverable(DiscoveryAgent.GIAC);

		try {
			notifier = (L2CAPConnectionNotifier)Connector.open(url);

			// Accepts a single master, then stops listening.
			connection = notifier.acceptAndOpen();
			notifier.close();

			// Receive the inviting player's name.
			connection.receive(receiveBuffer);
			String name = PacketCodec.readString(receiveBuffer);
			accepted = askInvitation(name);

			if(accepted) {
				connected = true;
				Point16 displaySize = Achtung.displaySize;
				short screenWidth = displaySize.x;
				short screenHeight = displaySize.y;
				// Accept reply: type 1, then width and height as big-endian 16-bit values. A width
				// of 240 is sent as 0x00, 0xF0.
				connection.send(new byte[] { 1,
						(byte) (screenWidth >> 8),
						(byte) (screenWidth),
						(byte) (screenHeight >> 8),
						(byte) (screenHeight) });

				ReceiveThread thread = new ReceiveThread(this);
				thread.start();

			} else {
				// Tell the master that user wants to decline the invitation.
				connection.send(new byte[] { 2 });

				closeConnections();
			}

		} catch(SecurityException ex) {
			// No permission to use bluetooth
			throw ex;

		} catch(ConnectFailure ex) {
			// Rethrow the exception
			closeConnections();
			throw ex;

		} catch(Exception ex) {
			// cancel() closes the notifier, which makes the blocking call throw. That case is
			// reported as BluetoothFailure.
			if(cancelled)
				throw new BluetoothFailure();
			// Other failure
			closeConnections();
			throw ex;
		}

		return accepted;
	}

	private void sendRaw(byte[] data) throws IOException {
		if (connection != null) {
			connection.send(data);
		}
	}
	private void sendAck() {
		if (connection != null) {
			try {
				connection.send(new byte[] { 11 });
			} catch (IOException ex) {
			}
		}
	}

	public final void sendQuit()
	{
		// Cleared first: the quit and the close both end ReceiveThread's receive, with no error.
		connected = false;
		try {
			sendRaw(new byte[] { 3 });
		} catch(IOException ex) {
			// Fail silently
		} finally {
			closeConnections();
		}
	}

	private void closeConnections()
	{
		if(notifier != null) {
			try {
				notifier.close();
			} catch(IOException ex) {
				// ignore
			} finally {
				notifier = null;
			}
		}
		if(connection != null) {
			try {
				connection.close();
			} catch(IOException ex) {
				// ignore
			} finally {
				connection = null;
				connected = false;
			}
		}
	}

	//##########################
	// Event handlers
	//##########################

	/**
	 * Parse a packet received from the master.
	 */
	static void handleMessage(BluetoothManager manager, byte[] request) throws IOException
	{
		// The first byte is the packet type: 4 setup, 5 moves, 6 turn states, 7 restart, 8 scores,
		// 10 player death, 3 disconnect. Other types are ignored.
		switch(request[0]) {
		case 4: {
			manager.sendAck();

			Worm[] players = PacketCodec.readPlayers(request);
			// Same layout BroadcastThread writes: [1] id, [2..5] aspect, [6] score to win,
			// [7] count, then colour, length and name per player.
			float aspect = PacketCodec.readFloat(request, 2);
			byte scoreToWin = request[6];

			manager.session = LocalGame.create(
					players,
					aspect,
					scoreToWin
					);

			TitleAnimator.getInstance().stop();

		} break;

		case 5:
			manager.sendAck();
			PacketCodec.applyMoves(
					request,
					manager.session.getArena().getBuffer().getWidth(), manager.session.getArena().getBuffer().getHeight(),
					manager.session.getPlayers(),
					manager.session.getArena().isLandscape()
					);

			manager.session.startRound();
			break;

		case 6:
			boolean localCrashed = false;

			Worm[] players = manager.session.getPlayers();
			int i = 2;
			// [1] is the count, then one byte per player: bits 5-7 player id, bit 1 left, bit 0
			// right, bit 2 crashed, bit 4 trail gap. Stops at the packet end and skips ids
			// beyond the player array.
			for(int cnt = request[1]; cnt-- > 0 && i < request.length; ) {
			int playerId = (request[i++] >> 5) & 7;
			if(playerId >= players.length)
				continue;

			byte right = (byte)((request[(i - 1)] >> 0) & 1);
			byte left = (byte)((request[(i - 1)] >> 1) & 1);
			byte crashed = (byte)((request[(i - 1)] >> 2) & 1);
			byte gap = (byte)((request[(i - 1)] >> 4) & 1);

			Worm player = players[playerId];
			player.setGap(gap);
			player.setTurnLeft(left);
			player.setTurnRight(right);

			// Alerts only when the local crash flag goes from 0 to set, so a repeated flag does
			// not alert again.
			if(player == LocalPlayer.getInstance() && crashed != 0 && player.getCrashed() == 0)
				localCrashed = true;

			player.setCrashed(crashed);
			}

			// Reports own keys only while its worm has not crashed.
			if(LocalPlayer.getInstance().getCrashed() == 0) {
				manager.sendRaw(TurnPacket.buildPacket(
						LocalPlayer.getInstance().getColorIndex(),
						manager.session.getArena().getLeftTurn(),
						manager.session.getArena().getRightTurn()
						));
			}

			if(localCrashed)
				Achtung.attention();

			manager.session.nextFrame();
			break;

		case 7:
			manager.sendRaw(TurnPacket.buildPacket(
				LocalPlayer.getInstance().getColorIndex(),
				manager.session.getArena().getLeftTurn(),
				manager.session.getArena().getRightTurn()
				));

			manager.session.requestRestart();
			break;

		case 8:
			boolean won = PacketCodec.applyScores(request, manager.session.getPlayers());
			manager.session.showScores(won);
			break;

		case 10:
			// Ignored before a session exists, and for an index outside the player array.
			if(manager.session != null) {
				i = request[1];
				Worm[] sessionPlayers = manager.session.getPlayers();
				if(i >= 0 && i < sessionPlayers.length)
					sessionPlayers[i].die(false);
			}
			break;

		case 3:
			manager.closeConnections();
			Alert alrt = new Alert(null, "You have been disconnected.", null, AlertType.INFO);
			Achtung.display.setCurrent(alrt, MainMenuScreen.getInstance());
			break;
		}
	}

	static int setInviteState(BluetoothManager manager, int state)
	{
		manager.inviteState = state;
		return state;
	}

	static boolean isConnected(BluetoothManager manager)
	{
		return manager.connected;
	}

	static byte[] getReceiveBuffer(BluetoothManager manager)
	{
		return manager.receiveBuffer;
	}

	static L2CAPConnection getConnection(BluetoothManager manager)
	{
		return manager.connection;
	}

	static void invokeCloseConnections(BluetoothManager manager)
	{
		manager.closeConnections();
	}
}
