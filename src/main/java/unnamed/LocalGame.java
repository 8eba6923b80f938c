package unnamed;

import game.Achtung;
import game.GameState;
import game.Worm;

public final class LocalGame extends GameState {

    private static LocalGame instance;

    private LocalGame(Worm[] worms, float aspect, int scoreToWin) {
        super(worms, scoreToWin);
        arena = new SecondaryGameScreen(aspect, this);
    }

    public static LocalGame create(Worm[] worms, float aspect, int scoreToWin) {
        return instance = new LocalGame(worms, aspect, scoreToWin);
    }

    public final void startRound() {
        arena.clearBuffer();

        // Show the game canvas
        if (state == 5) {
            Achtung.display.setCurrent(arena);
        }

        state = 2;
        arena.repaint();
        Achtung.attention();
    }

    public final void requestRestart() {
        firstFrame = true;
        state = 0;
    }

    /**
     * Per frame, for each live player that has not crashed: erase while
     * the trail gap counter runs, redraw when a round starts, move, then widen the repaint bounds.
     */
    public final void nextFrame() {
        Worm w;

        for (int i = 0; i < players.length; i++) {
            if ((w = players[i]).isAlive() && w.getCrashed() == 0) {
                if (w.getGap() != 0) {
                    arena.erasePlayer(w);
                    setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                }

                // Render player if the arena is updated
                if (firstFrame) {
                    // firstFrame is a one-shot flag, cleared after the first frame that uses it.
                    arena.eraseMarker(w);
                    setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                }

                w.move(arena.isLandscape());
                arena.drawPlayer(w);

                // Expand repaint bounds if the trail is being erased
                if (w.getGap() != 0) {
                    w.expandBounds(minX, maxX, minY, maxY);
                }

                // Expand the drawing area
                if (firstFrame) {
                    w.expandBounds(minX, maxX, minY, maxY);
                }
            }
        }

        if (firstFrame) {
            firstFrame = false;
        }

        arena.requestRepaint();
    }

    public final void showScores(boolean gameOver) {
        if (gameOver) {
            arena.setTopText("Wait for new game...");
            arena.setBottomText("Game over");
            // State 4 ends the game; state 3 waits for the next round.
            state = 4;
        } else {
            arena.setTopText("Wait...");
            arena.setBottomText("Score to win: " + scoreToWin);
            state = 3;
        }

        arena.repaint();
    }

    /**
     * Goes to state 4 and asks the peer to quit.
     */
    public final void quit() {
        state = 4;
        BluetoothManager.getInstance().sendQuit();
    }
}
