package game;

import unnamed.GameCanvas;

/**
 * Base for game modes. It holds the player array, the score to win, the state and the repaint
 * bounds.
 */
public abstract class GameState {

    protected GameCanvas arena;
    protected Worm[] players;
    protected int scoreToWin;
    protected int state;
    protected int minX;
    protected int minY;
    protected int maxX;
    protected int maxY;
    protected boolean firstFrame;

    protected GameState(Worm[] players, int scoreToWin) {

        this.scoreToWin = scoreToWin;
        this.players = players;
        // State starts at 5. The bounds stay 0 until setBounds is called.
        this.state = 5;
    }

    public abstract void startRound();    

    public abstract void quit();

    public final GameCanvas getArena() {

        return arena;
    }

    public final Worm[] getPlayers() {

        return players;
    }

    public final int getState() {

        return state;
    }
    
    protected final void setBounds(int minX, int maxX, int minY, int maxY) {
        
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
