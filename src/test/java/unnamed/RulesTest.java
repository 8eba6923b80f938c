/*
 * Checks PacketCodec, Worm.reset and DeviceManager on hand-built input without a radio. Each codec
 * test puts a bad record among good ones and expects it dropped while later records still reach
 * the right players.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.Worm;

import java.util.Vector;

import org.junit.Test;

public class RulesTest {

    @Test
    public void setupRecordsWithABadColourAreSkipped() {
        byte[] setup = {4, 2, 0, 0, 0, 0, 10, 3, 9, 1, 'X', 0, 3, 'B', 'o', 'b', 2, 1, 'A'};
        // Of the records in the setup packet, the one with a bad colour is dropped, which leaves
        // two players with Bob first.
        Worm[] players = PacketCodec.readPlayers(setup);
        assertEquals(2, players.length);
        assertEquals("Bob", players[0].getName());
    }

    @Test
    public void movesOfUnknownPlayersOrDirectionsAreSkippedAndTheNextStayAligned() {
        Worm[] players = {new Worm((byte) 0, "a", true), new Worm((byte) 1, "b", true)};
        byte[] moves = new byte[32];
        moves[0] = 5;
        moves[1] = 3;
        moves[2] = (byte) (5 << 5);
        moves[13] = 7;
        moves[22] = 1 << 5;
        moves[23] = -2;
        BinaryUtil.writeFloat(0.5f, moves, 24);
        BinaryUtil.writeFloat(0.25f, moves, 28);
        PacketCodec.applyMoves(moves, 100, 200, players, false);
        // Player 0 still reads NaN, and player 1 lands at 50 on both axes: the floats at offsets
        // 24 and 28 are scaled by the 100 by 200 arena.
        assertTrue(Float.isNaN(players[0].getPosition().posX));
        assertEquals(50f, players[1].getPosition().posX, 0f);
        assertEquals(50f, players[1].getPosition().posY, 0f);
        assertEquals(-2, players[1].getDirection());
    }

    @Test
    public void scoresOfUnknownPlayersAreIgnored() {
        Worm[] players = {new Worm((byte) 0, "a", true), new Worm((byte) 1, "b", true)};
        // Player 1 ends at 4 while player 0 keeps 0, so the record for an unknown id neither
        // scores anyone nor shifts how the next record is read.
        PacketCodec.applyScores(new byte[] {8, 2, 0, 7, 9, 1, 4}, players);
        assertEquals(0, players[0].getScore());
        assertEquals(4, players[1].getScore());
    }

    @Test
    public void aLandscapeArenaMirrorsTheStartAndSwapsTheTurnKeys() {
        new TrailRenderer(null, 3f);
        Worm worm = new Worm((byte) 0, "a", true);
        worm.reset(100, 200, 0.25f, 0.5f, (byte) 0, (byte) 0, (byte) 2, true);
        assertEquals(50f, worm.getPosition().posX, 0f);
        assertEquals(50f, worm.getPosition().posY, 0f);
        assertEquals(-2, worm.getDirection());
        assertEquals(1, worm.getFlipped());
        assertEquals(1, worm.getMirrored());
        worm.setTurnRight((byte) 1);
        worm.move(true);
        // On the mirrored arena a right turn moves the direction from -2 to -1.
        assertEquals(-1, worm.getDirection());
    }

    @Test
    public void aFoundDeviceIsListedOnceAndDisconnectedOnesLeaveTheirRows() {
        // The manager is shared through getInstance, so the counts below hold only when no earlier
        // test left devices in it.
        DeviceManager devices = DeviceManager.getInstance();
        final Vector events = new Vector();
        devices.addListener(new DeviceListener() {
            public void onDeviceAdded(BluetoothConnection device) {
                events.addElement("added " + device.getName());
            }

            public void onDeviceRemoved(int row) {
                events.addElement("removed " + row);
            }

            public void onPlayerUpdate(BluetoothConnection device) {
            }
        });
        devices.addDevice("Bob", "btl2cap://0B1000000001:1001", "0B1000000001");
        devices.addDevice("Eve", "btl2cap://0B1000000002:1001", "0B1000000002");
        // This has the same address as Bob, so the entry is renamed in place, no second added
        // event fires and the count stays 2.
        devices.addDevice("Bobby", "btl2cap://0B1000000001:1001", "0B1000000001");
        assertEquals(2, devices.getDeviceCount());
        assertEquals("Bobby", devices.getDevice(0).getName());
        devices.removeDisconnected();
        assertEquals(0, devices.getDeviceCount());
        // Each removal reports row 0 because the remaining rows shift up after the first one goes.
        assertEquals("[added Bob, added Eve, removed 0, removed 0]", events.toString());
    }
}
