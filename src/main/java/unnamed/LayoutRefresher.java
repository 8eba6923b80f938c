/*
 * When run, sets the repaint-scheduled flag on the given canvas.
 */
package unnamed;

final class LayoutRefresher implements Runnable {
	private final GameCanvas canvas;

	LayoutRefresher(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		GameCanvas.setRepaintScheduled(this.canvas, true);
	}
}
