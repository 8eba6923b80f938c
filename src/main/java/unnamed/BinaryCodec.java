package unnamed;

/**
 * Simple utility for encoding/decoding data to/from byte arrays.
 *
 */
public class BinaryCodec {

    protected BinaryCodec() {
        // contains only static utility methods
    }


    /**
     * Writes the IEEE bits big-endian into index to index+3. For example, 1.0f (0x3F800000)
     * becomes 3F 80 00 00.
     */
    public static void writeFloat(float value, byte[] target, int index) {
        int bits = Float.floatToIntBits(value);

        // each byte must be separated
        // "byte" type uses signed representation, so cast must be used
        target[index] = (byte)(bits >> 0x18);
        target[index+1] = (byte)(bits >> 0x10);
        target[index+2] = (byte)(bits >> 0x8);
        target[index+3] = (byte)bits;
    }


    public static float readFloat(byte[] src, int index) {
        // The first byte needs no mask because shifting by 24 pushes its sign bits out. The others
        // need & 0xFF to stop sign extension.
        int i1 = src[index++] << 0x18;
        int i2 = (src[index++] & 0xFF) << 0x10;
        int i3 = (src[index++] & 0xFF) << 0x8;
        int i4 = (src[index] & 0xFF);

        return Float.intBitsToFloat(i1 | i2 | i3 | i4);
    }

}
