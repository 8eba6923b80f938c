package unnamed;

import game.Achtung;
import game.GameState;
import game.Worm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An instance of this class creates a drawing panel on which the Arena is
 * drawn.
 */
public abstract class GameCanvas extends Canvas {
	/**
	 * Font used for all game menus.
	 */
	public static final Font menuFont =
		Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN,
				Font.SIZE_SMALL
		);

	// Loads the medium proportional font once.
	static {
		Font.getFont(
				Font.FACE_PROPORTIONAL,
				Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM
		);
	}

	/**
	 * The internal game buffer on which drawing is performed.
	 */
	private Image buffer;
	/**
	 * The graphics interface to the buffer for convenience.
	 */
	private Graphics bufferGraphics;
	/**
	 * Scale factor of the buffer relative to a 160 pixel reference size.
	 */
	private float scale;
	/**
	 * Whether the drawing area is rotated relative to the screen.
	 */
	private boolean landscape;
	/**
	 * Current buffer offset with respect to the top left corner of the screen.
	 */
	private Point16 offset;
	/**
	 * Target worm renderer.
	 */
	private TrailRenderer renderer;

	/**
	 * Set by showNotify so that the next paint clears the whole screen and blits the buffer once.
	 */
	private boolean needsRedraw;
	/**
	 * Starts true so that the first requestRepaint goes through.
	 */
	private boolean repaintScheduled = true;
	private Runnable repaintTask;

	protected GameState gameState;

	private String topText, bottomText;

	private byte leftPressed;
	private byte rightPressed;

	//##########################
	// Initialisation
	//##########################

	/**
	 * Create a drawing panel that will have the given aspect ratio - width by
	 * height.
	 * 
	 * @param aspect The aspect ratio (width / height) that is to be kept.
	 */
	public GameCanvas(final float aspect, final GameState gameState)
	{
		this.gameState = gameState;
		this.setFullScreenMode(true);

		repaintTask = new LayoutRefresher(this);

		Point16 drawingAreaSize;
		// screen dimensions
		short screenWidth = Achtung.displaySize.x, screenHeight = Achtung.displaySize.y;
		// next, dimensions at which to draw the arena
		short drawingAreaWidth, drawingAreaHeight;
		// maximum possible buffer area
		short maxDrawingAreaWidth, maxDrawingAreaHeight;

		// True when the wanted aspect and the screen orientation disagree. For example, aspect 1.5
		// on a 240x320 screen is landscape.
		landscape = aspect < 1 && screenWidth > screenHeight || aspect > 1 && screenWidth < screenHeight;

		maxDrawingAreaWidth = clampWidth(screenWidth);
		maxDrawingAreaHeight = clampHeight(screenHeight);

		// Fit in the rotated frame, then swap back below. With aspect 1.5 on 240x320: 320x240 max,
		// then 320 x floor(320/1.5)=213, stored as 213x320.
		if(landscape) {
			short tt;
			tt = maxDrawingAreaWidth;
			maxDrawingAreaWidth = maxDrawingAreaHeight;
			maxDrawingAreaHeight = tt;
		}

		// Is the maximum width-to-height ratio greater than the forced one?
		if((double)maxDrawingAreaWidth / maxDrawingAreaHeight > aspect) {
			// Width appears larger, so adjust it.
			drawingAreaWidth = (short)Math.floor(maxDrawingAreaHeight * (double)aspect);
			drawingAreaHeight = maxDrawingAreaHeight;

		} else {
			drawingAreaWidth = maxDrawingAreaWidth;
			// Height appears larger, so adjust it.
			drawingAreaHeight = (short)Math.floor(maxDrawingAreaWidth / (double)aspect);
		}

		// Are we in landscape mode, modify the drawing rectangle to swap width
		// and height if so.
		if(landscape) {
			short tt;
			tt = drawingAreaWidth;
			drawingAreaWidth = drawingAreaHeight;
			drawingAreaHeight = tt;
		}
		drawingAreaSize = new Point16(drawingAreaWidth, drawingAreaHeight);

		// Set dimensions to new buffer
		if(buffer == null
				|| buffer.getWidth()  != drawingAreaSize.x
				|| buffer.getHeight() != drawingAreaSize.y) {
			// In the constructor buffer is still null, so this block always runs.
			drawingAreaWidth = drawingAreaSize.x;
			drawingAreaHeight = drawingAreaSize.y;

			// Centres the buffer on screen. A 213x320 area on 240x320 gives offset (13, 0).
			offset = new Point16(
					(short) Math.floor((screenWidth - drawingAreaWidth) * 0.5),
					(short) Math.floor((screenHeight - drawingAreaHeight) * 0.5)
			);

			// Ratio of the longer side to 160. A 320-pixel side gives 2.0.
			scale = (float)Math.max(drawingAreaSize.x, drawingAreaSize.y) / 160f;

			buffer = Image.createImage(drawingAreaSize.x, drawingAreaSize.y);
			bufferGraphics = buffer.getGraphics();

			renderer = new TrailRenderer(bufferGraphics, scale);
		}
	}

	//##########################
	// Drawing
	//##########################

	protected void paint(Graphics g)
	{
		// The full frame is drawn only after showNotify. The per-state work below runs on every
		// paint.
		if (needsRedraw) {
			drawFrame(g);
			needsRedraw = false;
		}

		switch(gameState.getState()) {
		case 0:
			// Copies only each live worm's bounding box from the buffer through a clip. Worm
			// bounds are in buffer coordinates, so the offset is added.
			for(int i = 0; i < gameState.getPlayers().length; i++) {
				Worm player = gameState.getPlayers()[i];
				if(player.isAlive()) {
					g.setClip(player.getMinX() + offset.x, player.getMinY() + offset.y, player.getMaxX() - player.getMinX() + 1, player.getMaxY() - player.getMinY() + 1);
					g.drawImage(buffer, offset.x, offset.y, 0);
				}
			}
			break;

		case 2:
			drawFrame(g);
			break;

		// Cases 3 and 4 draw the scoreboard and overlay texts on black boxes. State 1 and other
		// values draw nothing more.
		case 3:
			case 4:
				int y = Scoreboard.getInstance().drawScoreboard(g , gameState.getPlayers(), bottomText, GameCanvas.menuFont);
				// The top text sits one line plus 5 pixels above the y returned by the scoreboard.
				y -= GameCanvas.menuFont.getHeight() + 5;

				Font font = GameCanvas.menuFont;
				if(topText != null) {
					int w = font.stringWidth(topText);
					int x = (Achtung.displaySize.x - w) >> 1;
					int h = font.getHeight();
					g.setClip(x, y, w, h);
					g.setFont(font);
					g.setColor(0x000000);
					g.fillRect(x, y, w, h);
					g.setColor(0xffffff);
					g.drawString(topText, x, y, 0);
				}

				font = GameCanvas.menuFont;

				String text = "Press * to show menu";
				int width = font.stringWidth(text);
				int height = font.getHeight();
				// Pinned to the bottom right corner, 2 pixels from the right edge and 1 pixel from
				// the bottom.
				int x = Achtung.displaySize.x - width - 2;
				y = Achtung.displaySize.y - height - 1;
				g.setClip(x, y, width, height);
				g.setFont(font);
				g.setColor(0x000000);
				g.fillRect(x, y, width, height);
				g.setColor(0xffffff);
				g.drawString(text, x, y, 0);
		}
	}

	private void drawFrame(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Achtung.displaySize.x, Achtung.displaySize.y);
		g.drawImage(buffer, offset.x, offset.y, 0);
	}

	//##########################
	// Event handlers
	//##########################

	protected void showNotify()
	{
		setFullScreenMode(true);
		needsRedraw = true;
	}

	protected void hideNotify()
	{
		// Clears turn state so that a key released while hidden cannot leave the worm turning.
		leftPressed = 0;
		rightPressed = 0;
	}

	/**
	 * Returns RGB without alpha, or -1 when getRGB throws for a point outside the buffer.
	 */
	private int getPixel(int x, int y) {
		int[] buf = new int[1];
		try {
			buffer.getRGB(buf, 0, 1, x, y, 1, 1);
		} catch (Exception ex) {
			return -1;
		}
		return buf[0] & 0xFFFFFF;
	}

	protected void keyReleased(int keyCode)
	{
		int action = getGameAction(keyCode);
		if(action == Achtung.leftKey)
			leftPressed = 0;
		if(action == Achtung.rightKey)
			rightPressed = 0;
	}

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);

		if(action == Achtung.leftKey)
			leftPressed = 1;
		if(action == Achtung.rightKey)
			rightPressed = 1;

		// Checked by raw key code, not by game action.
		if(keyCode == '*') {
			Achtung.display.setCurrent(new GameMenu(gameState, "Game menu"));
		}
	}

	//##########################
	// Coordinate computations
	//##########################

	/**
	 * Return the buffer image.
	 * 
	 * @return The buffer on which the arena is drawn.
	 */
	public final Image getBuffer()
	{
		return buffer;
	}

	public final boolean isLandscape()
	{
		return landscape;
	}

	//##########################
	// Actualy drawing
	//##########################

	public final void drawPlayer(Worm singleSpan) {
		renderer.drawSpan(singleSpan);
	}

	public final void erasePlayer(Worm singleSpan) {
		renderer.clearSpan(singleSpan);
	}

	public final void clearBuffer()
	{
		this.bufferGraphics.setColor(0x000000);
		// The fill stops one pixel short. The white border drawn next covers the last row and
		// column, so the edge reads as non-black in collidesWithWall.
		this.bufferGraphics.fillRect(0, 0, buffer.getWidth() - 1 , buffer.getHeight() - 1);
		this.bufferGraphics.setColor(0xffffff);
		this.bufferGraphics.drawRect(0, 0, buffer.getWidth() - 1 , buffer.getHeight() - 1);

		for(int i = 0; i < gameState.getPlayers().length; i++) {
			Worm player = gameState.getPlayers()[i];
			if(player.isAlive()) {
				renderer.drawMarker(player);
			}
		}
	}

	public final void eraseMarker(Worm player)
	{
		renderer.eraseMarker(player);
	}

	/**
	 * A hit is any endpoint on a non-black pixel: a trail, the border, or off the buffer (-1).
	 */
	public final boolean collidesWithWall(Worm player)
	{
		Vector2 p[] = renderer.computeEndpoints(player);
		for(int i = 0; i < p.length; i++) {
			int pixel = getPixel((int)p[i].posX, (int)p[i].posY);
			if(pixel != 0)
				return true;
		}

		return false;
	}

	/**
	 * Request the UI to repaint itself.
	 */
	public final void requestRepaint()
	{
		// Coalesces requests. Further calls are dropped until repaintTask, queued with
		// callSerially after the repaint, re-arms the flag.
		if(!repaintScheduled) {
			return;
		}
		repaintScheduled = false;
		repaint();
		Achtung.display.callSerially(repaintTask);
	}

	public final void setTopText(String text)
	{
		topText = text;
	}

	public final void setBottomText(String text)
	{
		bottomText = text;
	}

	/**
	 * A landscape arena shows the host's transposed, a mirror image, so its keys are swapped.
	 */
	public final byte getLeftTurn() {
		return landscape ? rightPressed : leftPressed;
	}

	public final byte getRightTurn() {
		return landscape ? leftPressed : rightPressed;
	}

	/**
	 * Upper bound only. Sizes below 800 pass unchanged.
	 */
	private static short clampWidth(short w) {
		if(w > 800)
			w = 800;

		return w;
	}

	private static short clampHeight(short h) {
		if(h > 800)
			h = 800;

		return h;
	}

	/**
	 * Averages the landscape-normalised sizes of every peer and this device, with integer
	 * division. Returns the aspect in this device's own orientation. For example, 240x320 here and
	 * a 176x208 peer give 264x208, then 208/264 ≈ 0.79.
	 */
	public static float computeAspect(Vector bluetoothConnections, short width, short height) {
		short lw, lh;
		int gw = 0, gh = 0;
		int count = bluetoothConnections.size();
		for (int i = 0; i < count; i++) {
			BluetoothConnection dev = (BluetoothConnection) bluetoothConnections.elementAt(i);
			short w = clampWidth(dev.getScreenSize().x);
			short h = clampHeight(dev.getScreenSize().y);

			if (w > h) {
				lw = w;
				lh = h;
			} else {
				lw = h;
				lh = w;
			}

			gw += lw;
			gh += lh;
		}

		width = clampWidth(width);
		height = clampHeight(height);

		if (width > height) {
			lw = width;
			lh = height;
		} else {
			lw = height;
			lh = width;
		}

		gw += lw;
		gh += lh;

		gw = gw / (count + 1);
		gh = gh / (count + 1);

		float retVal;
		if (width > height) {
			retVal = (float)((double)gw / gh);
		} else {
			retVal = (float)((double)gh / gw);
		}

		return retVal;
	}

	/**
	 * Allow the next repaint request to be scheduled.
	 */
	static boolean setRepaintScheduled(GameCanvas canvas, boolean scheduled) {
		// Always re-arms, whatever flag is passed, and returns true.
		canvas.repaintScheduled = true;
		return true;
	}
}
