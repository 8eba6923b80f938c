/*
 * Decodes received byte packets into a string, a player list, spawn moves and scores. Each reader
 * checks lengths before indexing and stops at the end of the buffer, and entries with an
 * out-of-range color index, player id or direction are skipped instead of applied. Floats are read
 * with the inherited readFloat.
 */
package unnamed;

import game.LocalPlayer;
import game.Worm;

public final class PacketCodec extends BinaryCodec {

	private PacketCodec() {
	}

	public static String readString(byte[] buffer) {

		if (buffer.length == 0) {
			return "";
		}

		// read length
		byte temp = buffer[0];

		// read string
		StringBuffer string = new StringBuffer();
		int offset = 1;

		// The first byte is the length, capped by the buffer; for example {3, 'a', 'b'} gives
		// "ab", and a negative length gives "".
		for (int i = 0; i < temp && offset < buffer.length; ++i) {
			string.append((char) buffer[offset++]);
		}

		return string.toString();
	}

	public static Worm[] readPlayers(byte[] buffer) {

		// The eight header bytes are required: byte 1 holds the local player's color index and
		// byte 7 the player count.
		if (buffer.length < 8) {
			return new Worm[0];
		}

		// read local player from buffer
		byte localPlayer = buffer[1];

		// set local player in worm

		if (isColorIndex(localPlayer)) {
			LocalPlayer.getInstance().setColorIndex(localPlayer);
		}

		// create players
		Worm[] players = new Worm[Math.max(0, buffer[7])];

		int offset = 8;
		int count = 0;
		byte colorIndex;
		String name;
		byte nameLength;

		// Each entry is a color index, a name length and that many name bytes, starting at offset
		// 8.
		for (int i = 0; i < players.length && offset + 2 <= buffer.length; ++i) {

			// read color index
			colorIndex = buffer[offset++];

			// read name length
			nameLength = buffer[offset++];

			// read name
			StringBuffer nameString = new StringBuffer();

			for (int k = 0; k < nameLength && offset < buffer.length; ++k) {
				nameString.append((char) buffer[offset++]);
			}

			name = nameString.toString();

			// The skip comes after the entry's bytes are consumed, so the offset stays aligned
			// with the next entry.
			if (!isColorIndex(colorIndex)) {
				continue;
			}

			// The entry carrying the local color reuses the LocalPlayer singleton, so that
			// player's packet name is not applied.
			if (colorIndex == localPlayer) {
				players[count++] = LocalPlayer.getInstance();
			} else {
				players[count++] = new Worm(colorIndex, name, true);
			}
		}

		// When entries were skipped or the buffer ran short, the result is trimmed to the players
		// actually read.
		if (count < players.length) {
			Worm[] read = new Worm[count];
			System.arraycopy(players, 0, read, 0, count);
			players = read;
		}

		return players;
	}

	private static boolean isColorIndex(byte index) {
		return index >= 0 && index < Colors.PALETTE.length;
	}

	private static boolean isPlayer(int id, Worm[] players) {
		return id >= 0 && id < players.length && players[id] != null;
	}

	public static void applyMoves(byte[] buffer, int width, int height,
			Worm[] players, boolean mirroring) {

		// get amount of moves
		int nMoves = buffer.length > 1 ? buffer[1] : 0;

		// variables
		int offset = 2;
		byte playerId;
		byte flipped;
		byte direction;
		byte mirrored;
		float scaleX;
		float scaleY;

		// parse moves
		for (byte i = 0; i < nMoves && offset + 10 <= buffer.length; ++i) {

			// read player color, direction, mirror
			playerId = (byte) ((buffer[offset] >> 5) & 0x07);
			flipped = (byte) ((buffer[offset] >> 4) & 0x01);
			mirrored = (byte) ((buffer[offset++] >> 3) & 0x01);
			direction = buffer[offset++];

			// read scale x and y

			scaleX = readFloat(buffer, offset);
			offset += 4;

			scaleY = readFloat(buffer, offset);
			offset += 4;

			// The skip comes after the offset has advanced past the move, so a bad move never
			// shifts the ones after it.
			if (!isPlayer(playerId, players)
					|| Math.abs(direction) >= TrailRenderer.tipPoints.length) {
				continue;
			}

			// spawn animation
			players[playerId].reset(width, height, scaleX, scaleY, mirrored, flipped,
					direction, mirroring);
		}
	}

	public static boolean applyScores(byte[] buffer, Worm[] players) {

		if (buffer.length < 3) {
			return false;
		}

		// Byte 1 counts the scores, byte 2 is the game-over flag, and the pairs of id and score
		// follow from byte 3.
		int nScores = buffer[1];
		boolean gameOver = (buffer[2] != 0) ? true : false;
		int offset = 3;

		for (byte i = 0; i < nScores && offset + 2 <= buffer.length; ++i) {

			byte id = buffer[offset++];
			byte score = buffer[offset++];

			if (isPlayer(id, players)) {
				players[id].setScore(score);
			}
		}

		// The game-over flag is returned even when some score entries were skipped.
		return gameOver;
	}
}
