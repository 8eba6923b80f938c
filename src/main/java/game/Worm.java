/*
 * Models one worm: its position, a heading encoded as direction, flipped and mirrored bytes, turn
 * input flags, score, color and a screen rectangle used for repainting. spawn picks random start
 * values and passes them to reset, which places the worm and can mirror it for a mirrored game.
 * move applies the pending turn flags, saves the old point and steps by a tip offset taken from
 * TrailRenderer. The rectangle starts at the spawn point and only grows through expandBounds or
 * the setters. All worms share one static Random.
 */
package game;

import java.util.Random;

import unnamed.Colors;
import unnamed.TrailRenderer;
import unnamed.Vector2;

public class Worm {

    /**
     * Shared by every worm, so spawns draw from a single sequence.
     */
    public static Random random = new Random();
    private Vector2 position;
    private Vector2 previousPosition;
    private byte colorIndex;
    private int color;
    private byte score;
    private String name;
    /**
     * The starting value depends on the constructor: the name-only form starts dead, the other two
     * start alive.
     */
    protected boolean alive;
    private byte direction;
    private byte flipped;
    private byte mirrored;
    private byte crashed;
    private byte gap;
    protected byte turnLeft;
    protected byte turnRight;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private float scaleX;
    private float scaleY;

    private void initialize() {
        score = 0;
        // Positions stay NaN until reset places the worm.
        position = new Vector2(Float.NaN, Float.NaN);
        previousPosition = new Vector2(Float.NaN, Float.NaN);
    }

    /**
     * Leaves name, color and color index unset; the name is supplied later through setName.
     */
    public Worm(boolean local) {
        // not used player is alive
        alive = true;
        initialize();
    }

    public Worm(String name, boolean local) {
        this.name = name;
        
        alive = false;
        initialize();
    }

    public Worm(byte colorIndex, String name, boolean local) {
        this.colorIndex = colorIndex;
        this.name = name;
        alive = true;
        
        // colorIndex must lie inside the PALETTE range, or the array lookup throws.
        color = unnamed.Colors.PALETTE[colorIndex];
        initialize();
    }

    public final boolean isAlive() {
        return alive;
    }

    public final void die(boolean silent) {
        alive = false;
    }

    public final byte getFlipped() {
        return flipped;
    }

    public final byte getDirection() {
        return direction;
    }

    public final byte getMirrored() {
        return mirrored;
    }

    public final byte getTurnLeft() {
        return turnLeft;
    }
    
    public final void setTurnLeft(byte state) {
        turnLeft = state;
    }

    public final byte getTurnRight() {
        return turnRight;
    }
    
    public final void setTurnRight(byte state) {
        turnRight = state;
    }

    public final int getMinX() {
        return minX;
    }
    
    public final void setMinX(int value) {
        minX = value;
    }
    
    public final int getMaxX() {
        return maxX;
    }
    
    public final void setMaxX(int value) {
        maxX = value;
    }
    
    public final int getMinY() {
        return minY;
    }
    
    public final void setMinY(int value) {
        minY = value;
    }
    
    public final int getMaxY() {
        return maxY;
    }
    
    public final void setMaxY(int value) {
        maxY = value;
    }
    
    /**
     * Grows the rectangle to also cover the given one; for example x 10..20 merged with 5..15
     * gives 5..20.
     */
    public final void expandBounds(int minX, int maxX, int minY, int maxY) {
        
        this.minX = Math.min(minX, this.minX);
        this.maxX = Math.max(maxX, this.maxX);
        this.minY = Math.min(minY, this.minY);
        this.maxY = Math.max(maxY, this.maxY);
    }
    
    public final int getColor() {
        return color;
    }

    public final byte getColorIndex() {
        return colorIndex;
    }

    public final String getName() {
        return name;
    }

    public final Vector2 getPosition() {
        return position;
    }

    public final Vector2 getPreviousPosition() {
        return previousPosition;
    }
    
    public final byte getCrashed() {
        return crashed;
    }
    
    public final void setCrashed(byte crashed) {
        this.crashed = crashed;
    }
    
    public final byte getGap() {
        return gap;
    }
    
    public final void setGap(byte gap) {
        this.gap = gap;
    }
    
    public final float getScaleX() {
        return scaleX;
    }
    
    public final float getScaleY() {
        return scaleY;
    }

    // spawn worm at entity creation
    public final void spawn(int width, int height) {

        // pick random values for worm
        byte direction = (byte) ((random.nextInt()) % 4);
        byte flipped = (byte) random.nextInt(2);
        byte mirrored = (byte) random.nextInt(2);
        float scaleX = (random.nextFloat() * 0.8f + 0.1f);
        float scaleY = (random.nextFloat() * 0.8f + 0.1f);

        // direction spans -3..3 because nextInt() % 4 keeps the sign. Scales fall in [0.1, 0.9),
        // so with width 200 the start x is 20 up to 180.
        reset(width, height, scaleX, scaleY, mirrored, flipped, direction, false);
    }

    // reset worms stats
    public final void reset(int width, int height, float scaleX, float scaleY, byte mirrored, byte flipped,
            byte direction, boolean mirroring) {

        // if reseted into mirror game state
        if (mirroring) {

            // mirror scale
            float temp = scaleX;
            scaleX = scaleY;
            scaleY = temp;

            // mirror direction token
            if ((flipped ^ (direction < 0 ? 1 : 0)) == 0 || direction == 0) {
                mirrored ^= 1;
            }
            flipped ^= 1;

            // mirror direction
            direction = (byte) -direction;
        }

        // Previous and current start equal, so the first segment has zero length. For example,
        // width 200 × scaleX 0.25 gives x 50.
        previousPosition.posX = position.posX = width * scaleX;
        previousPosition.posY = position.posY = height * scaleY;

        // The bounds shrink to the single truncated start point and then grow as the worm moves.
        this.maxX = this.minX = (int) (position.posX);
        this.maxY = this.minY = (int) (position.posY);

        // reset scale

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        // reset mirror
        this.mirrored = mirrored;

        // reset flip
        this.flipped = flipped;

        // reset direction
        this.direction = direction;

        // reset crash and gap state
        crashed = 0;
        // Crash and gap markers are cleared so that a new round starts clean.
        gap = 0;
    }

    // move worm
    public final void move(boolean mirrored) {

        byte direction = this.direction;
        byte flipped = this.flipped;
        byte turnMirrored = this.mirrored;

        byte turnLeft, turnRight;

        // In a mirrored game the left and right inputs swap.
        if (mirrored) {
            turnLeft = this.turnRight;
            turnRight = this.turnLeft;
        } else {
            turnLeft = this.turnLeft;
            turnRight = this.turnRight;
        }

        // control turns in the same update
        if (turnLeft != 0) {

            // A left turn raises direction; at 3 it wraps to -3 and toggles flipped. For example,
            // direction 3 with flipped 0 becomes -3 with flipped 1.
            if (direction == 3) {
                direction = (byte) -3;
                flipped = (byte) (flipped ^ 1);
            } else {

                // reverse mirror flag
                if (direction == 0 && flipped == 1) {
                    turnMirrored ^= 0x1;
                }

                // move left
                ++direction;
            }
        }

        // With both flags set, left runs first and right undoes it. For example, 1 goes to 2 and
        // back to 1, and 0 with flipped 1 toggles the mirror twice.
        if (turnRight != 0) {

            if (direction == -3) {
                direction = 3;
                flipped = (byte) (flipped ^ 1);
            } else {

                // reverse mirror flag
                if (direction == 1 && flipped == 1) {
                    turnMirrored ^= 0x1;
                }

                // move right
                --direction;
            }
        }

        // The old point is kept so that a segment from it to the new point can be drawn.
        previousPosition.posX = position.posX;
        previousPosition.posY = position.posY;

        // direction spans -3..3, so the absolute value indexes tipPoints 0..3.
        int arrayIndex = Math.abs(direction);
        float dx = TrailRenderer.tipPoints[arrayIndex].posX;
        float dy = TrailRenderer.tipPoints[arrayIndex].posY;

        // A set mirrored token sends the step the other way on both axes.
        if (turnMirrored == 1) {
            dx = -dx;
            dy = -dy;
        }

        // flipped swaps the x and y roles of the tip offset, and the sign of direction picks which
        // component is negated.
        if (flipped == 0) {
            if (direction > 0) {
                position.translate(dx, -dy);
            } else {
                position.translate(dx, dy);
            }
        } else {
            if (direction > 0) {
                position.translate(dy, dx);
            } else {
                position.translate(dy, -dx);
            }
        }

        // save function
        this.direction = direction;
        this.flipped = flipped;
        this.mirrored = turnMirrored;
    }

    public final byte getScore() {

        return score;
    }

    public final void setColorIndex(byte colorIndex) {

        this.colorIndex = colorIndex;
        this.color = Colors.PALETTE[colorIndex];
    }

    public final void setScore(byte score) {

        this.score = score;
    }

    public final void addScore(int value) {

        // score is a byte, so the sum is narrowed; for example 120 + 10 gives -126.
        score += value;
    }

    public final void setName(String name) {

        this.name = name;
    }
}
