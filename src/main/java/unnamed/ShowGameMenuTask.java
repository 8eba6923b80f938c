/*
 * A Runnable that, when run, makes the given GameMenu the current screen.
 */
package unnamed;

import game.Achtung;

final class ShowGameMenuTask implements Runnable {

    private final GameMenu screen;


    ShowGameMenuTask(GameMenu screen) {
        this.screen = screen;
    }


    public final void run() {
        Achtung.display.setCurrent(this.screen);
    }

}
