/*
 * Leaving a game through the in-game menu must tell the other side. On a phone that joined, the
 * host receives a quit packet of type 3 before the link ends. On the host, the game reaches state
 * 4, no device stays connected, and each waiting phone receives type 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phones.await;
import static unnamed.Phones.press;
import static unnamed.Phones.select;

import org.junit.Test;

public class GameMenuTest {

    /** Opens the game menu with '*' and confirms Back to main menu. */
    private static void quit(GameCanvas arena) throws Exception {
        // '*' opens the game menu. Item 1 leads back to the main menu through an InvitationDialog
        // whose Accept confirms it.
        arena.keyPressed('*');
        select((GameMenu) await(GameMenu.class), 1);
        press(await(InvitationDialog.class), "acceptCommand");
        await(MainMenuScreen.class);
    }

    @Test
    public void quittingOnTheWaitingPhoneSendsQuit() throws Exception {
        Phones.start();
        BluetoothConnection host = Phones.joinGame();
        quit((GameCanvas) await(SecondaryGameScreen.class));
        // The loop polls up to 100 times every 50 ms, about 5 s, for the host's link to end.
        for (int i = 0; i < 100 && host.isAlive(); i++) {
            Thread.sleep(50);
        }
        assertFalse(host.isAlive());
        // the host received the quit, not only the end of the link
        assertEquals(3, BluetoothConnection.getReceiveBuffer(host)[0]);
    }

    @Test
    public void quittingOnTheHostClosesEveryConnection() throws Exception {
        Phones.start();
        Phones.Waiting bob = new Phones.Waiting("Bob", Phones.ACCEPT);
        HostGame game = Phones.hostGame(new Phones.Waiting[] {bob});
        quit((GameCanvas) await(GameScreen.class));
        assertEquals(4, game.getState());
        assertEquals(0, DeviceManager.getInstance().countConnected());
        bob.await(3, 1);
    }
}
