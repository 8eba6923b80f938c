package unnamed;

/**
 * Only flags the canvas for a repaint; it draws nothing itself.
 */
final class LayoutRefresher implements Runnable {
	private final GameCanvas task;

	LayoutRefresher(GameCanvas task) {
		this.task = task;
	}

	public final void run() {
		GameCanvas.setRepaintScheduled(this.task, true);
	}
}
