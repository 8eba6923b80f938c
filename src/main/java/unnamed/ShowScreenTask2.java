package unnamed;

import game.Achtung;

/**
 * Runnable that makes the given GameMenu the current screen.
 */
final class ShowScreenTask2 implements Runnable {

    private final GameMenu screen;


    ShowScreenTask2(GameMenu screen) {
        this.screen = screen;
    }


    public final void run() {
        Achtung.display.setCurrent(this.screen);
    }

}
