/*
 * Plays both sides of an invitation: a peer thread acts as the inviting phone while the test
 * steers the invited phone's screens. It checks the decline and accept replies and that Stop
 * returns to the menu from both waiting forms.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phones.await;
import static unnamed.Phones.press;
import static unnamed.Phones.select;

import game.Achtung;

import java.util.Vector;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class WaitForInvitationTest {

    /**
     * Filled from peer threads and polled by the test thread; inviter is volatile so the test sees
     * the connection that a peer opened.
     */
    private final Vector replies = new Vector();
    private volatile L2CAPConnection inviter;

    /** As the inviting phone: finds the service, sends the name and keeps the reply. */
    private void invite() throws Exception {
        Phones.peer(() -> {
            inviter = (L2CAPConnection) Connector.open(Phones.findGame());
            inviter.send(new byte[] {3, 'A', 'n', 'n'});
            replies.addElement(Phones.receive(inviter));
        });
    }

    private byte[] reply(int count) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds; if fewer than count replies have
        // arrived by then, elementAt throws.
        for (int i = 0; i < 200 && replies.size() < count; i++) {
            Thread.sleep(50);
        }
        return (byte[]) replies.elementAt(count - 1);
    }

    @Test
    public void theInvitationIsDeclinedThenAcceptedAndStopEndsTheWait() throws Exception {
        Phones.start();
        select(MainMenuScreen.getInstance(), 1);
        await(WaitForInvitationForm.class);
        invite();
        InvitationDialog dialog = (InvitationDialog) await(InvitationDialog.class);
        assertEquals("Ann invites you to the game.", ((StringItem) dialog.get(0)).getText());
        Phones.answer("declineCommand");
        assertArrayEquals(new byte[] {2}, reply(1));

        // declined, the phone waits again; the inviter stops connecting and it waits again
        invite();
        // Awaiting the dialog first ensures the second peer has connected, so inviter holds that
        // peer's connection and not the first one's.
        await(InvitationDialog.class);
        inviter.send(new byte[] {3});
        await(WaitForInvitationForm.class);
        invite();
        Phones.answer("acceptCommand");
        short width = Achtung.displaySize.x, height = Achtung.displaySize.y;
        // The accept reply is 1 followed by width and height as big-endian 16-bit values; a width
        // of 240 gives 0 and (byte) 240, that is -16.
        assertArrayEquals(new byte[] {1, (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height}, reply(2));
        press(await(WaitingForm.class), "stopCommand");

        select((MainMenuScreen) await(MainMenuScreen.class), 1);
        WaitForInvitationForm waiting = (WaitForInvitationForm) await(WaitForInvitationForm.class);
        // Join waits until the peer's search has finished, so Stop is pressed only after that.
        Phones.peer(() -> replies.addElement(Phones.findGame())).join();
        press(waiting, "stopCommand");
        await(MainMenuScreen.class);
    }
}
