/*
 * A GameCanvas with only the base behaviour, lacking GameScreen's fire-key handling.
 */
package unnamed;

import game.GameState;

public final class SecondaryGameScreen extends GameCanvas {

    public SecondaryGameScreen(float aspect, GameState gameState) {
        super(aspect, gameState);
    }

}
