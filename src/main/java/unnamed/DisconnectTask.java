package unnamed;

import game.Achtung;

final class DisconnectTask implements Runnable {

    private final GameMenu owner;


    DisconnectTask(GameMenu owner) {
        this.owner = owner;
    }


    /**
     * Ticks the menu's game state once, then returns to the main menu.
     */
    public final void run() {
        GameMenu.getGameState(this.owner).tick();

        Achtung.display.setCurrent(MainMenuScreen.getInstance());
    }

}
