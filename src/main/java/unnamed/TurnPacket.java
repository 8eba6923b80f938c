/*
 * Encodes the local player's turn keys into a two-byte packet of type 9.
 */
package unnamed;

public final class TurnPacket extends BinaryCodec {
	//##########################
	// Initialisation
	//##########################

	private TurnPacket()
	{
	}

	//------------------------------------
	// External interface
	//------------------------------------

	public static byte[] buildPacket(byte colorId, byte left, byte right) {
		byte[] packet = new byte[2];
		packet[0] = 9;
		// Colour goes in bits 5 to 7, left in bit 1, right in bit 0; mask 0xe3 clears bits 2 to 4.
		// Example: colour 2, left 1, right 0 gives 0x42.
		packet[1] = (byte) (((colorId << 5) | (left << 1) | right) & 0xe3);

		return packet;
	}
}
