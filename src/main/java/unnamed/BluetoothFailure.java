package unnamed;

/**
 * Waiting for the master was cancelled.
 */
final class BluetoothFailure extends Exception {
}
