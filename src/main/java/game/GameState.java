package game;

import unnamed.GameCanvas;

/**
 * Base for game modes. It holds the player array, the slot limit, the speed and the play-area
 * bounds.
 */
public abstract class GameState {

    protected GameCanvas arena;
    protected Worm[] players;
    protected int maxPlayers;
    protected int speed;
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    protected boolean running;

    protected GameState(Worm[] players, int maxPlayers) {

        this.maxPlayers = maxPlayers;
        this.players = players;
        // Speed starts at 5. The bounds stay 0 until setBounds is called.
        this.speed = 5;
    }

    public abstract void update();    

    public abstract void tick();

    public final GameCanvas getArena() {

        return arena;
    }

    public final Worm[] getPlayers() {

        return players;
    }

    public final int getSpeed() {

        return speed;
    }
    
    /**
     * The argument order is left, top, right, bottom, which differs from the field order.
     */
    protected final void setBounds(int left, int top, int right, int bottom) {
        
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
