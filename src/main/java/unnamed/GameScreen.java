package unnamed;

import game.Achtung;
import game.GameState;

public final class GameScreen extends GameCanvas {

    public GameScreen(float aspect, GameState gameState) {
        super(aspect, gameState);
    }


    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        // Runs after the base key handling. State 3 starts the game at once, 4 leaves to the
        // device list, and other values ignore the key.
        if (keyCode == KEY_NUM5 || this.getGameAction(keyCode) == FIRE) {
            // start or leave game
            switch (this.gameState.getState()) {
            case 3:
                // immediately start
                this.gameState.startRound();
                break;
            case 4:
                // leave game
                Achtung.display.setCurrent(new DeviceListScreen(false));
                break;
            }
        }

    }

}
