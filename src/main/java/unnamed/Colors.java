package unnamed;

/**
 * Color constants for easy access.
 *
 */
public final class Colors {

    // the game palette
    public static final int[] PALETTE = { 0xFF0000, 0x00FF00, 0xFFFF00,
        0xFF00FF, 0x00FFFF, 0xFFFFFF, 0x0000FF, 0xFFA500 };


    /**
     * PALETTE entries are 0xRRGGBB values with no alpha, indexed 0 to 7.
     */
    private Colors() {
        // prevent from instantiation
    }

}
