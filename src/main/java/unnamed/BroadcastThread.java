/*
 * Builds the game-start packet once and sends it to every connected device in turn, then starts
 * the host's round. The layout matches what BluetoothManager reads for packet type 4: byte 0 type,
 * byte 1 the receiver's colour, bytes 2 to 5 the aspect, byte 6 the score to win, byte 7 the
 * player count.
 */
package unnamed;

import game.Worm;

import java.io.IOException;
import java.util.Enumeration;

final class BroadcastThread extends Thread {
	private final Worm[] players;
	private final float aspect;
	private final int scoreToWin;

	BroadcastThread(Worm[] players, float aspect, int scoreToWin)
	{
		this.players = players;
		this.aspect = aspect;
		this.scoreToWin = scoreToWin;
	}

	public final void run() {
		// 8-byte header, then per player a colour byte, a length byte and the name bytes in the
		// default encoding.
		int bufferSize = 8;
		int playerCount = players.length;
		for (int i = 0; i < playerCount; i++) {
			bufferSize += 2 + players[i].getName().getBytes().length;
		}

		byte[] packet = new byte[bufferSize];

		packet[0] = 4;
		BinaryUtil.writeFloat(aspect, packet, 2);
		packet[6] = (byte)scoreToWin;
		packet[7] = (byte)playerCount;

		int packetOffset = 8; // offset for writing into packet

		for (int i = 0; i < playerCount; i++) {
			byte[] nameArray = players[i].getName().getBytes();
			packet[packetOffset++] = players[i].getColorIndex();
			packet[packetOffset++] = (byte) nameArray.length;
			for (int c = 0; c < nameArray.length; c++) {
				packet[packetOffset++] = nameArray[c];
			}
		}

		DeviceManager dm = DeviceManager.getInstance();
		Enumeration devs = dm.getDevices();

		while(devs.hasMoreElements()) {
			BluetoothConnection dev = (BluetoothConnection) devs.nextElement();

			try {
				// One packet array is shared by all devices, so byte 1 is overwritten with each
				// device's own colour just before its send.
				packet[1] = dev.getColorIndex();
				dev.send(packet, true);

				dev.waitForAck(600L);
			} catch(IOException ex) {
				// A device that fails to send or to acknowledge is dropped, and the loop goes on
				// with the rest.
				dev.disconnect();
			}
		}

		HostGame.getInstance().startRound();
	}
}
