/*
 * Tests how a game is created from the main menu. The search lists the phones that offer the game
 * service. Connect with nothing selected gives an alert. The searching title animates only between
 * start and stop, even when stopped or restarted at awkward moments, and a screen below the
 * minimum resolution is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.alert;
import static unnamed.Phones.await;
import static unnamed.Phones.press;
import static unnamed.Phones.select;

import game.Achtung;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class CreateGameTest {

    @Test
    public void theSearchListsWaitingPhonesAndConnectNeedsASelection() throws Exception {
        Phones.start();
        new Phones.Waiting("Bob", new byte[] {2});
        select(MainMenuScreen.getInstance(), 0);
        DeviceListScreen list = (DeviceListScreen) await(DeviceListScreen.class);
        Phones.awaitPlayers(list);
        assertEquals(1, list.size());
        assertEquals("Bob", list.getString(0));

        // Deselecting the only row leaves no selection, so connect must show the alert instead of
        // connecting.
        list.setSelectedIndex(0, false);
        press(list, "connectCommand");
        assertEquals("No player is selected.", alert());
    }

    @Test
    public void theSearchingTitleAnimatesUntilStoppedAndAgainWhenRestartedAtOnce() throws Exception {
        Phones.start();
        Form form = new Form("Searching");
        TitleAnimator animator = TitleAnimator.getInstance();
        // stopped before its thread runs
        animator.start(form);
        animator.stop();
        // The animator thread gets time to run. No dot must appear after the stop.
        Thread.sleep(500);
        assertEquals("Searching", form.getTitle());

        animator.start(form);
        // One tick adds one dot, and stop puts back the plain title.
        Phones.awaitTitle(form, "Searching.");
        animator.stop();
        assertEquals("Searching", form.getTitle());
        // started again while the thread sleeps after the stop
        animator.start(form);
        Phones.awaitTitle(form, "Searching..");
        animator.stop();
    }

    @Test
    public void aLowResolutionCannotCreateAGame() throws Exception {
        Phones.start();
        Achtung.display.setCurrent(MainMenuScreen.getInstance());
        Point16 size = Achtung.displaySize;
        // 128x160 is below the minimum. The real size is put back because the MIDlet, and so this
        // static field, is shared by every test in the run.
        Achtung.displaySize = new Point16((short) 128, (short) 160);
        select((MainMenuScreen) await(MainMenuScreen.class), 0);
        assertTrue(alert().startsWith("You have too low screen resolution"));
        Achtung.displaySize = size;
    }
}
