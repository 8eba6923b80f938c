package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Phones.alert;
import static unnamed.Phones.await;

import game.GameState;
import game.LocalPlayer;
import game.Worm;

import org.junit.Test;

public class LocalGameTest {

    private static void receive(byte... packet) throws Exception {
        BluetoothManager.handleMessage(BluetoothManager.getInstance(), packet);
    }

    @Test
    public void theHostsPacketsDriveTheGame() throws Exception {
        Phones.start();
        byte[] setup = {4, 1, 0, 0, 0, 0, 10, 2, 0, 3, 'B', 'o', 'b', 1, 3, 'A', 'n', 'n'};
        BinaryUtil.writeFloat(0.75f, setup, 2);
        receive(setup);
        byte[] moves = new byte[22];
        moves[0] = 5;
        moves[1] = 2;
        moves[2] = 0;
        BinaryUtil.writeFloat(0.5f, moves, 4);
        BinaryUtil.writeFloat(0.25f, moves, 8);
        moves[12] = 1 << 5 | 1 << 4;
        moves[13] = 2;
        BinaryUtil.writeFloat(0.75f, moves, 14);
        BinaryUtil.writeFloat(0.5f, moves, 18);
        receive(moves);

        SecondaryGameScreen arena = (SecondaryGameScreen) await(SecondaryGameScreen.class);
        GameState game = arena.gameState;
        Worm[] players = game.getPlayers();
        assertEquals("Bob", players[0].getName());
        assertEquals(0, players[0].getColorIndex());
        assertSame(LocalPlayer.getInstance(), players[1]);
        assertEquals(1, players[1].getColorIndex());
        assertEquals(arena.getBuffer().getWidth() * 0.5f, players[0].getPosition().posX, 0f);
        assertEquals(arena.getBuffer().getHeight() * 0.25f, players[0].getPosition().posY, 0f);
        assertEquals(2, players[1].getDirection());
        assertEquals(1, players[1].getColor());
        assertEquals(2, game.getSpeed());

        receive(new byte[] {7});
        assertEquals(0, game.getSpeed());
        float x = players[0].getPosition().posX, y = LocalPlayer.getInstance().getPosition().posY;
        receive(new byte[] {6, 2, 0 << 5 | 1 << 1, 1 << 5 | 1 << 2});
        assertEquals(1, players[0].getTurnLeft());
        assertEquals(0, players[0].getTurnRight());
        assertEquals(1, players[0].getDirection());
        assertNotEquals(x, players[0].getPosition().posX, 0f);
        assertEquals(1, LocalPlayer.getInstance().getPendingTurn());
        assertEquals(y, LocalPlayer.getInstance().getPosition().posY, 0f);

        receive(new byte[] {8, 2, 0, 0, 3, 1, 5});
        assertEquals(3, players[0].getScore());
        assertEquals(5, players[1].getScore());
        assertEquals(3, game.getSpeed());
        receive(new byte[] {8, 1, 1, 1, 10});
        assertEquals(10, players[1].getScore());
        assertEquals(4, game.getSpeed());

        receive(new byte[] {10, 0});
        assertFalse(players[0].isAlive());

        receive(new byte[] {3});
        assertEquals("You have been disconnected.", alert());
    }
}
