/*
 * With the MIDlet joined as Ann and the host played as Bob, the host's packets alone drive the
 * phone's game. The setup places Bob by the fractions that Phones.startGame sends. Then a packet
 * of type 7, a turn, scores, dropping Bob and the score to win of 10 move the game from countdown
 * (2) through states 0 and 3 to game over (4). A quit from the host and a broken link each show
 * their own alert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Phones.alert;
import static unnamed.Phones.awaitState;

import game.GameState;
import game.LocalPlayer;
import game.Worm;

import org.junit.Test;

public class LocalGameTest {

    @Test
    public void theHostsPacketsDriveTheGame() throws Exception {
        Phones.start();
        BluetoothConnection host = Phones.joinGame();
        SecondaryGameScreen arena = (SecondaryGameScreen) Phones.await(SecondaryGameScreen.class);
        GameState game = arena.gameState;
        Worm[] players = game.getPlayers();
        assertSame(LocalPlayer.getInstance(), players[0]);
        assertEquals("Bob", players[1].getName());
        assertEquals(1, players[1].getColorIndex());
        // Bob's start is 0.5 of the buffer's width and 0.25 of its height, the fractions in the
        // moves packet that startGame sends.
        assertEquals(arena.getBuffer().getWidth() * 0.5f, players[1].getPosition().posX, 0f);
        assertEquals(arena.getBuffer().getHeight() * 0.25f, players[1].getPosition().posY, 0f);
        awaitState(game, 2);

        // Sent with an acknowledgement, this type 7 packet takes the game from the countdown (2)
        // to running (0).
        host.send(new byte[] {7}, true);
        awaitState(game, 0);
        float x = players[1].getPosition().posX, y = LocalPlayer.getInstance().getPosition().posY;
        // Bob turns left and this phone's worm has crashed; the phone handles packets in order, so
        // the turn is done once the scores that follow it are shown
        host.send(new byte[] {6, 2, 1 << 5 | 1 << 1, 1 << 2}, false);
        // After these packets the test expects state 3 with scores 5 for this phone and 3 for Bob.
        // In the turn packet, Bob's byte 0x22 is colour 1 with the left bit set. The last byte has
        // colour 0 and only bit 2 set, and after it this phone's worm must be crashed.
        host.send(new byte[] {8, 2, 0, 0, 5, 1, 3}, false);
        awaitState(game, 3);
        assertEquals(1, players[1].getTurnLeft());
        assertEquals(0, players[1].getTurnRight());
        assertEquals(1, players[1].getDirection());
        assertNotEquals(x, players[1].getPosition().posX, 0f);
        assertEquals(1, LocalPlayer.getInstance().getCrashed());
        // The crashed worm does not move, so its y is unchanged.
        assertEquals(y, LocalPlayer.getInstance().getPosition().posY, 0f);
        assertEquals(5, players[0].getScore());
        assertEquals(3, players[1].getScore());

        // A packet of type 10 with 1 drops Bob, and a score of 10, the score to win set in the
        // setup, brings game over.
        host.send(new byte[] {10, 1}, false);
        host.send(new byte[] {8, 1, 1, 0, 10}, false);
        awaitState(game, 4);
        assertFalse(players[1].isAlive());
        assertEquals(10, players[0].getScore());

        host.send(new byte[] {3}, false);
        assertEquals("You have been disconnected.", alert());
    }

    @Test
    public void aBrokenLinkToTheHostShowsAConnectionError() throws Exception {
        Phones.start();
        // Breaking the link by error, rather than by a quit packet, must give the connection error
        // alert and not the disconnected alert.
        BluetoothConnection.closeOnError(Phones.joinGame());
        assertEquals("Connection error!", alert());
    }
}
