package unnamed;

/**
 * Extension of BinaryCodec used by this project.
 *
 */
public final class BinaryUtil extends BinaryCodec {

    /**
     * The BinaryCodec static methods are called through this class.
     */
    private BinaryUtil() {
        // only static methods
    }

}
