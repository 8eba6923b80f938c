package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.Achtung;
import game.GameState;
import game.LocalPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Test helper: starts the MIDlet on a headless MicroEmulator with BlueCove's emulated radio in
 * process, presses its commands, and plays the other phones, each on a device of its own.
 */
public final class Phones {

    static final String SERVICE = "dd9074b07a4811df93f20800200c9a66";

    /** A waiting phone's reply that accepts the invitation, with its 240x320 screen. */
    public static final byte[] ACCEPT = {1, 0, (byte) 240, 1, 64};

    /** A step run as another phone. */
    public interface Steps {
        void run() throws Exception;
    }

    private static boolean started;

    /** Starts the MIDlet once for the test class. */
    public static void start(String... options) throws Exception {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Every thread the MIDlet starts shares this device; other phones get their own.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        launch(options);
    }

    /** Starts a new instance of the MIDlet, as the phone's menu would. */
    public static void launch(String... options) throws Exception {
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--appclassloader";
        args[options.length + 1] = "system";
        args[options.length + 2] = "game.Achtung";
        Headless.main(args);
        for (int i = 0; i < 100 && (Achtung.display == null || Achtung.display.getCurrent() == null); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits for a screen of the given type and returns it. */
    public static Displayable await(Class type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(Achtung.display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        Displayable current = Achtung.display.getCurrent();
        assertTrue(type + " expected, not " + current + (current instanceof Alert ? ((Alert) current).getString() : ""), type.isInstance(current));
        return current;
    }

    /** Waits until the thread that a device list started has set its title back to Players. */
    public static void awaitPlayers(DeviceListScreen list) throws InterruptedException {
        Thread.sleep(200);
        awaitTitle(list, "Players");
    }

    public static void awaitTitle(Displayable screen, String title) throws InterruptedException {
        for (int i = 0; i < 300 && !title.equals(screen.getTitle()); i++) {
            Thread.sleep(50);
        }
        assertEquals(title, screen.getTitle());
    }

    /**
     * Answers the invitation as a person would, not in the instant between the dialog showing and
     * the phone starting to wait for the answer.
     */
    public static void answer(String command) throws Exception {
        InvitationDialog dialog = (InvitationDialog) await(InvitationDialog.class);
        Thread.sleep(200);
        press(dialog, command);
    }

    public static String alert() throws InterruptedException {
        return ((Alert) await(Alert.class)).getString();
    }

    /** Chooses the command that the screen holds in the named field. */
    public static void press(Displayable screen, String field) throws Exception {
        for (Class type = screen.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field command = type.getDeclaredField(field);
                command.setAccessible(true);
                ((CommandListener) screen).commandAction((Command) command.get(screen), screen);
                return;
            } catch (NoSuchFieldException e) {
            }
        }
        fail("no command " + field);
    }

    public static void select(List list, int index) throws Exception {
        list.setSelectedIndex(index, true);
        press(list, "selectCommand");
    }

    /** Runs the steps on a new thread as another phone. */
    public static Thread peer(final Steps steps) throws Exception {
        return EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    steps.run();
                } catch (IOException e) {
                    // the other side closed the connection
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * From a peer: the URL of the game service that a waiting phone offers. An inquiry that meets
     * the device of a finished peer first finds nothing, so it is tried again.
     */
    public static String findGame() throws Exception {
        String url = null;
        for (int i = 0; i < 3 && url == null; i++) {
            url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(new UUID(SERVICE, false),
                    ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        }
        return url;
    }

    public static byte[] receive(L2CAPConnection connection) throws Exception {
        byte[] buffer = new byte[256];
        byte[] packet = new byte[connection.receive(buffer)];
        System.arraycopy(buffer, 0, packet, 0, packet.length);
        return packet;
    }

    /**
     * The MIDlet, waiting for an invitation, accepts one from a host phone, which then starts a
     * game of two. Returns the host's connection to the MIDlet.
     */
    public static BluetoothConnection joinGame() throws Exception {
        select(MainMenuScreen.getInstance(), 1);
        await(WaitForInvitationForm.class);
        final BluetoothConnection[] host = new BluetoothConnection[1];
        Thread inviter = peer(() -> {
            host[0] = new BluetoothConnection("Bob", findGame(), "b");
            host[0].connect("Ann");
        });
        answer("acceptCommand");
        inviter.join();
        startGame(host[0], 0.75f);
        return host[0];
    }

    /**
     * As the host: starts a game of Ann, this phone, and Bob, who starts in the middle of the
     * arena's width and at a quarter of its height, on an arena of the aspect. Returns the arena
     * that this phone shows for it.
     */
    public static SecondaryGameScreen startGame(BluetoothConnection host, float aspect) throws Exception {
        Displayable shown = Achtung.display.getCurrent();
        byte[] setup = {4, 0, 0, 0, 0, 0, 10, 2, 0, 3, 'A', 'n', 'n', 1, 3, 'B', 'o', 'b'};
        BinaryUtil.writeFloat(aspect, setup, 2);
        host.send(setup, true);
        assertTrue(host.waitForAck(5000));
        byte[] moves = new byte[22];
        moves[0] = 5;
        moves[1] = 2;
        moves[12] = 1 << 5;
        BinaryUtil.writeFloat(0.5f, moves, 14);
        BinaryUtil.writeFloat(0.25f, moves, 18);
        host.send(moves, true);
        for (int i = 0; i < 200 && Achtung.display.getCurrent() == shown; i++) {
            Thread.sleep(50);
        }
        return (SecondaryGameScreen) await(SecondaryGameScreen.class);
    }

    /** Waits for the game to reach the state. */
    public static void awaitState(GameState game, int state) throws InterruptedException {
        for (int i = 0; i < 200 && game.getState() != state; i++) {
            Thread.sleep(20);
        }
        assertEquals(state, game.getState());
    }

    /**
     * The MIDlet connects the waiting phones and starts a game with them. An emulated device keeps
     * one outgoing connection (a new one closes the others), so from the second phone on each
     * connection is opened on a device of its own.
     */
    public static HostGame hostGame(Waiting[] players) throws Exception {
        final DeviceManager devices = DeviceManager.getInstance();
        for (int i = 0; i < players.length; i++) {
            devices.addDevice(players[i].name, players[i].url, players[i].name);
            final BluetoothConnection connection = devices.getDevice(i);
            if (i == 0) {
                connection.connect(LocalPlayer.getInstance().getName());
            } else {
                peer(() -> connection.connect(LocalPlayer.getInstance().getName())).join();
            }
        }
        press(new DeviceListScreen(false), "startGameCommand");
        return devices.getPiconet();
    }

    /**
     * A phone waiting for an invitation: it offers the game service under its name, answers the
     * inviter's name with the given reply (none if null), then keeps every packet and
     * acknowledges game packets.
     */
    public static final class Waiting implements Steps {
        public final Vector packets = new Vector();
        public String url;
        public boolean acks = true;
        private final String name;
        private final byte[] reply;
        private L2CAPConnection connection;

        public Waiting(String name, byte[] reply) throws Exception {
            this.name = name;
            this.reply = reply;
            peer(this);
            synchronized (this) {
                while (url == null) {
                    wait();
                }
            }
        }

        public void run() throws Exception {
            LocalDevice device = LocalDevice.getLocalDevice();
            device.setDiscoverable(DiscoveryAgent.GIAC);
            L2CAPConnectionNotifier notifier = (L2CAPConnectionNotifier) Connector.open(
                    "btl2cap://localhost:" + SERVICE + ";name=" + name);
            synchronized (this) {
                url = device.getRecord(notifier).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                notifyAll();
            }
            connection = notifier.acceptAndOpen();
            while (true) {
                byte[] packet = receive(connection);
                synchronized (this) {
                    packets.addElement(packet);
                    notifyAll();
                }
                if (packets.size() == 1) {
                    if (reply != null) {
                        connection.send(reply);
                    }
                } else if (acks && packet[0] >= 4 && packet[0] <= 7) {
                    connection.send(new byte[] {11});
                }
            }
        }

        /** Waits for the first packet of the type, after the given count of packets. */
        public synchronized byte[] await(int type, int from) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            for (int i = from; System.currentTimeMillis() < end; ) {
                if (i < packets.size()) {
                    byte[] packet = (byte[]) packets.elementAt(i++);
                    if (packet[0] == type) {
                        return packet;
                    }
                } else {
                    wait(100);
                }
            }
            fail(name + " received no packet of type " + type);
            return null;
        }
    }
}
