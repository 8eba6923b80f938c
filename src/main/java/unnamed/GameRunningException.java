package unnamed;

/**
 * A host game loop is still running.
 */
public final class GameRunningException extends RuntimeException {
}
