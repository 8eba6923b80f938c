/*
 * Joins a game from a second emulated phone and checks that the arrow keys on its waiting screen
 * set the turn flags the host holds for that worm, first on a portrait arena and then on a
 * landscape one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.await;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SteeringTest {

    private static void assertTurns(BluetoothConnection host, int left, int right) {
        // Waits up to five seconds for the acknowledgement, so the flags are read only after the
        // packet has been handled.
        assertTrue(host.waitForAck(5000));
        assertEquals(left, host.getTurnLeft());
        assertEquals(right, host.getTurnRight());
    }

    @Test
    public void theWaitingPhonesKeysTurnItsWormOnTheHost() throws Exception {
        Phones.start();
        BluetoothConnection remote = Phones.joinGame();
        SecondaryGameScreen arena = (SecondaryGameScreen) await(SecondaryGameScreen.class);
        remote.send(new byte[] {7}, true);
        assertTrue(remote.waitForAck(5000));

        byte[] turns = {6, 2, 0, 1 << 5};
        arena.keyPressed(arena.getKeyCode(Canvas.LEFT));
        remote.send(turns, true);
        assertTurns(remote, 1, 0);
        remote.reset(100, 100, 0.5f, 0.5f, (byte) 0, (byte) 0, (byte) 3, false);
        // With Left held, the worm reset with direction byte 3 moves to direction -3 with flipped
        // 1; with Right held it later gives 3 and 0.
        remote.move(false);
        assertEquals(-3, remote.getDirection());
        assertEquals(1, remote.getFlipped());

        arena.keyReleased(arena.getKeyCode(Canvas.LEFT));
        arena.keyPressed(arena.getKeyCode(Canvas.RIGHT));
        remote.send(turns, true);
        assertTurns(remote, 0, 1);
        remote.move(false);
        assertEquals(3, remote.getDirection());
        assertEquals(0, remote.getFlipped());

        // a landscape arena shows the host's mirrored, so Left turns the worm right on the host
        arena = Phones.startGame(remote, 4 / 3f);
        arena.keyPressed(arena.getKeyCode(Canvas.LEFT));
        remote.send(turns, true);
        assertTurns(remote, 0, 1);
    }
}
