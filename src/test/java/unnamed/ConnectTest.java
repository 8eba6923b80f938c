/*
 * Drives the host's device list against emulated waiting phones, each answering the login packet
 * with its own reply or with none. Eve's reply of {2}, a URL that no phone offers, and Bob's
 * ACCEPT give connection states 2, 3 and 1 and the disconnected, error and connected icons. The
 * test then checks that Disconnect and Stop send a packet of type 3 and turn the row grey again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.await;
import static unnamed.Phones.press;

import game.Achtung;
import game.LocalPlayer;

import org.junit.Test;

public class ConnectTest {

    @Test
    public void connectSendsTheNameAndTheReplyDecidesTheState() throws Exception {
        Phones.start();
        Phones.Waiting eve = new Phones.Waiting("Eve", new byte[] {2});
        DeviceManager devices = DeviceManager.getInstance();
        devices.addDevice("Eve", eve.url, "e");
        devices.addDevice("Gone", "btl2cap://0B10000000FF:1001", "g");
        DeviceListScreen list = new DeviceListScreen(false);
        Achtung.display.setCurrent(list);
        press(await(DeviceListScreen.class), "connectCommand");
        Phones.awaitPlayers(list);

        // Bob alone: an emulated device's new outgoing connection closes the others
        Phones.Waiting bob = new Phones.Waiting("Bob", Phones.ACCEPT);
        devices.addDevice("Bob", bob.url, "b");
        // Eve and Gone are deselected, so this round connects only Bob.
        list.setSelectedIndex(0, false);
        list.setSelectedIndex(1, false);
        press(list, "connectCommand");
        Phones.awaitPlayers(list);

        // The login packet is the name's byte count followed by its default-charset bytes, so the
        // name "Ann" gives {3,'A','n','n'}. Its first byte is that count, so awaiting that type
        // from packet 0 finds the login itself.
        byte[] name = LocalPlayer.getInstance().getName().getBytes();
        byte[] login = new byte[name.length + 1];
        login[0] = (byte) name.length;
        System.arraycopy(name, 0, login, 1, name.length);
        assertArrayEquals(login, bob.await(login[0], 0));

        // Bob was added third, so his row is index 2. ACCEPT is {1, 0, 240, 1, 64}: state 1, then
        // width 0*256+240 = 240 and height 1*256+64 = 320.
        BluetoothConnection connected = devices.getDevice(2);
        assertTrue(connected.isAlive());
        assertEquals(1, connected.getConnectionState());
        assertEquals(240, connected.getScreenSize().x);
        assertEquals(320, connected.getScreenSize().y);
        assertFalse(devices.getDevice(0).isAlive());
        assertEquals(2, devices.getDevice(0).getConnectionState());
        assertEquals(3, devices.getDevice(1).getConnectionState());

        assertNotNull(Achtung.imageConn);
        assertSame(Achtung.imageDisconn, list.getImage(0));
        assertSame(Achtung.imageError, list.getImage(1));
        assertSame(Achtung.imageConn, list.getImage(2));

        // Disconnect selected: Bob is told and his row turns grey
        press(list, "disconnectCommand");
        bob.await(3, 1);
        assertSame(Achtung.imageDisconn, list.getImage(2));

        // Stop while Dan has not answered yet: he is told and his row turns grey again
        Phones.Waiting dan = new Phones.Waiting("Dan", null);
        devices.addDevice("Dan", dan.url, "d");
        list.setSelectedIndex(2, false);
        press(list, "connectCommand");
        // Waiting for Dan's login makes sure the connect is under way before Stop is pressed.
        dan.await(login[0], 0);
        // a person presses Stop a moment later
        Thread.sleep(200);
        assertSame(Achtung.imageConnecting, list.getImage(3));
        press(list, "stopGameCommand");
        dan.await(3, 1);
        // Stop ends Dan's session. The list's thread then finishes, which restores the title that
        // awaitPlayers waits for.
        Phones.awaitPlayers(list);
        assertSame(Achtung.imageDisconn, list.getImage(3));
    }
}
