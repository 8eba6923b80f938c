package unnamed;

import game.Achtung;

final class DisconnectTask implements Runnable {

    private final GameMenu owner;


    DisconnectTask(GameMenu owner) {
        this.owner = owner;
    }


    /**
     * Quits the menu's game, then returns to the main menu.
     */
    public final void run() {
        GameMenu.getGameState(this.owner).quit();

        Achtung.display.setCurrent(MainMenuScreen.getInstance());
    }

}
