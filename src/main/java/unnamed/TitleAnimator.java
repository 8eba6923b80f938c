package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Appends 0–3 dots to a screen title every 333 ms, using one shared thread.
 */
public final class TitleAnimator implements Runnable {

    private static TitleAnimator instance = new TitleAnimator();
    private String dots = "";
    private Displayable displayable;
    private String baseTitle;
    private volatile boolean running;
    private Thread thread;

    private TitleAnimator() {
    }

    public static TitleAnimator getInstance() {

        return instance;
    }

    public final void start(Displayable displayable) {

        // Retargeting reuses a live thread, even one in its last sleep after stop; a new one starts
        // only when none is running.
        this.displayable = displayable;
        baseTitle = displayable.getTitle();
        running = true;

        // renew thread
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stop() {

        // Clears the flag, so the loop ends after its current sleep, and puts the title back
        // without dots.
        if (running) {
            running = false;
            displayable.setTitle(baseTitle);
        }
    }

    public final void run() {

        // animate
        while (running) {

            try {

                // Titles still carry the base plus dots. A title changed elsewhere becomes the new
                // base.
                if (!displayable.getTitle().startsWith(baseTitle)) {
                    baseTitle = displayable.getTitle();
                }

                displayable.setTitle(baseTitle + dots);
            } catch (Exception e) {
                // Any failure, such as a null title, ends the thread.
                break;
            }

            // update dots
            if (dots.length() == 3) {
                // The dots cycle "", ".", "..", "...", then back to "".
                dots = "";
            } else {
                dots = dots + ".";
            }

            // sleep
            try {
                Thread.sleep(333);
            } catch (InterruptedException ie) {
            }
        }
    }
}
