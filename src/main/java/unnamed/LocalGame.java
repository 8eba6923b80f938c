package unnamed;

import game.Achtung;
import game.GameState;
import game.Worm;

public final class LocalGame extends GameState {

    private static LocalGame instance;

    private LocalGame(Worm[] worms, float trailRadius, int showStatus) {
        super(worms, showStatus);
        arena = new SecondaryGameScreen(trailRadius, this);
    }

    public static LocalGame create(Worm[] worms, float radius, int i) {
        return instance = new LocalGame(worms, radius, i);
    }

    public final void update() {
        arena.clearBuffer();

        // Show the game canvas
        if (speed == 5) {
            Achtung.display.setCurrent(arena);
        }

        speed = 2;
        arena.repaint();
        Achtung.attention();
    }

    public final void requestRestart() {
        running = true;
        speed = 0;
    }

    /**
     * Per frame, for each live player that has not crashed: erase while
     * the trail gap counter runs, redraw when a round starts, move, then widen the repaint bounds.
     */
    public final void tick2() {
        Worm w;

        for (int i = 0; i < players.length; i++) {
            if ((w = players[i]).isAlive() && w.getCrashed() == 0) {
                if (w.getGap() != 0) {
                    arena.erasePlayer(w);
                    setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                }

                // Render player if the arena is updated
                if (running) {
                    // running is a one-shot flag, cleared after the first frame that uses it.
                    arena.updatePlayer(w);
                    setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                }

                w.move(arena.isLandscape());
                arena.drawPlayer(w);

                // Expand repaint bounds if the trail is being erased
                if (w.getGap() != 0) {
                    w.expandBounds(left, top, right, bottom);
                }

                // Expand the drawing area
                if (running) {
                    w.expandBounds(left, top, right, bottom);
                }
            }
        }

        if (running) {
            running = false;
        }

        arena.requestRepaint();
    }

    public final void showStatus(boolean status) {
        if (status) {
            arena.setTopText("Wait for new game...");
            arena.setBottomText("Game over");
            // State 4 ends the game; state 3 waits for the next round.
            speed = 4;
        } else {
            arena.setTopText("Wait...");
            arena.setBottomText("Score to win: " + maxPlayers);
            speed = 3;
        }

        arena.repaint();
    }

    /**
     * Goes to state 4 and asks the peer to quit.
     */
    public final void tick() {
        speed = 4;
        BluetoothManager.getInstance().sendQuit();
    }
}
