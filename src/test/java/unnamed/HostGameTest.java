package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.alert;
import static unnamed.Phones.await;
import static unnamed.Phones.awaitState;
import static unnamed.Phones.press;

import game.Achtung;
import game.LocalPlayer;
import game.Worm;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HostGameTest {

    /** In the countdown, puts the remote worm just before the right wall and the local one far from it. */
    private static void crashTheRemoteWorm(HostGame game, Worm remote) throws InterruptedException {
        awaitState(game, 2);
        GameCanvas arena = game.getArena();
        int width = arena.getBuffer().getWidth(), height = arena.getBuffer().getHeight();
        remote.reset(width, height, 0.97f, 0.25f, (byte) 0, (byte) 0, (byte) 0, false);
        LocalPlayer.getInstance().reset(width, height, 0.1f, 0.75f, (byte) 0, (byte) 0, (byte) 0, false);
        arena.clearBuffer();
    }

    @Test
    public void aRoundScoresTheSurvivorAndTheGameEndsAtTheScoreToWin() throws Exception {
        Phones.start();
        press(new DeviceListScreen(false), "startGameCommand");
        assertEquals("No player is connected.", alert());

        // the host's name takes more bytes than characters
        LocalPlayer.getInstance().setName("Zo\u00eb");
        Phones.Waiting bob = new Phones.Waiting("Bob", Phones.ACCEPT);
        HostGame game = Phones.hostGame(new Phones.Waiting[] {bob});
        BluetoothConnection remote = DeviceManager.getInstance().getDevice(0);

        byte[] setup = bob.await(4, 1);
        assertEquals(0, setup[1]);
        assertEquals(10, setup[6]);
        assertEquals(2, setup[7]);
        assertArrayEquals(new byte[] {0, 3, 'B', 'o', 'b', 1}, new byte[] {setup[8], setup[9], setup[10], setup[11], setup[12], setup[13]});
        assertEquals(LocalPlayer.getInstance().getName().getBytes().length, setup[14]);
        assertEquals(15 + setup[14], setup.length);
        byte[] moves = bob.await(5, 1);
        assertEquals(2, moves[1]);
        assertEquals(remote.getDirection(), moves[3]);
        assertEquals(remote.getScaleX(), PacketCodec.readFloat(moves, 4), 0f);
        assertEquals(remote.getScaleY(), PacketCodec.readFloat(moves, 8), 0f);

        GameScreen arena = (GameScreen) await(GameScreen.class);
        crashTheRemoteWorm(game, remote);
        assertArrayEquals(new byte[] {8, 2, 0, 0, 0, 1, 1}, bob.await(8, 1));
        awaitState(game, 3);
        // a person presses 5 once the host has finished the round's last frame
        Thread.sleep(200);

        LocalPlayer.getInstance().setScore((byte) 9);
        int received = bob.packets.size();
        arena.keyPressed(Canvas.KEY_NUM5);
        crashTheRemoteWorm(game, remote);
        assertArrayEquals(new byte[] {8, 2, 1, 0, 0, 1, 10}, bob.await(8, received));
        awaitState(game, 4);
        // the host loop ends with the frame that ended the game
        HostGame.getThread().join(1000);

        // 5 at game over returns to the device list, with the players still connected
        arena.keyPressed(Canvas.KEY_NUM5);
        DeviceListScreen list = (DeviceListScreen) await(DeviceListScreen.class);
        assertTrue(remote.isAlive());
        assertSame(Achtung.imageConn, list.getImage(0));

        // Bob is dropped at the next game's setup: when Eve crashes, only the host scores
        Phones.Waiting eve = new Phones.Waiting("Eve", Phones.ACCEPT);
        bob.acks = false;
        game = Phones.hostGame(new Phones.Waiting[] {bob, eve});
        press(await(LostConnectionForm.class), "disconnectCommand");
        crashTheRemoteWorm(game, DeviceManager.getInstance().getDevice(1));
        assertArrayEquals(new byte[] {8, 2, 0, 1, 0, 2, 1, 0, 0}, eve.await(8, 1));
    }
}
