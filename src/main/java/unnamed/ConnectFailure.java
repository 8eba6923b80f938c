package unnamed;

/**
 * The master ended the connection while its invitation was open.
 */
final class ConnectFailure extends Exception {
}
