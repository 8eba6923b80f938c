/*
 * Mutable pair of short coordinates; the no-argument constructor gives (0, 0).
 */
package unnamed;

public final class Point16 {
	public short x;
	public short y;

	public Point16(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public Point16() {
		this.x = 0;
		this.y = 0;
	}
}
