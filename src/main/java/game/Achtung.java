/*
 * Runs the MIDlet lifecycle and holds the shared state that screens across the program read. On
 * first start it takes the display and measures the screen through a splash canvas. It then
 * rejects devices without the Bluetooth API or a color display, records the labels of the left and
 * right keys, loads the player name and vibration flag from the record store, and shows the
 * splash. A later startApp with the display still set only restores the screen that pauseApp
 * saved. exitApp ends the game or closes all connections, calls sendQuit, writes the name and
 * vibration flag back to records 1 and 2, and clears display so that a new start would set
 * everything up again.
 */
package game;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.BluetoothManager;
import unnamed.DeviceManager;
import unnamed.Point16;
import unnamed.SplashCanvas;
import unnamed.UnsupportedDeviceAlert;

public class Achtung extends MIDlet {

    /**
     * Set by the constructor, so getInstance returns null until the platform has created the
     * MIDlet.
     */
    private static Achtung instance;
    /**
     * Record ids depend on insertion order: in a fresh store loadSettings adds the name first and
     * the vibration flag second, and record store ids start at 1, so they land on ids 1 and 2.
     */
    public static final int NAME_RECORD_ID = 1;
    public static final int VIBRATION_RECORD_ID = 2;
    /**
     * loadSettings cuts longer names to this many characters before handing them to LocalPlayer.
     */
    public static final int MAX_NAME_LENGTH = 8;
    public static final int ATTENTION_VIBRATION_TIME_IN_MILLIS = 300;
    public static final String RECORD_STORE_NAME = "data";
    public static Display display;
    public static Point16 displaySize;
    public static boolean vibrationOn;
    /**
     * Screen that was current when pauseApp ran; startApp shows it again on resume.
     */
    private static Displayable pausedDisplayable;
    public static Image imageConn;
    public static Image imageDisconn;
    public static Image imageConnecting;
    public static Image imageError;
    /**
     * Holds a Canvas game action, not a raw key code; the matching key label is looked up once at
     * start.
     */
    public static int leftKey;
    public static int rightKey;
    public static String leftKeyName;
    public static String rightKeyName;

    public Achtung() {
        instance = this;
    }

    public static Achtung getInstance() {
        return instance;
    }

    /**
     * Vibrates for 300 ms, but only while the loaded or toggled vibration flag is on.
     */
    public static void attention() {
        if (Achtung.vibrationOn) {
            Achtung.display.vibrate(ATTENTION_VIBRATION_TIME_IN_MILLIS);
        }
    }

    @Override
    protected void startApp() {
        // display is null on the first start and after exitApp, so only those cases run the full
        // setup.
        if (Achtung.display == null) {

            Achtung.display = Display.getDisplay(this);
            SplashCanvas canvas = new SplashCanvas();
            // The splash canvas doubles as a probe for the usable screen size, stored as shorts.
            displaySize = new Point16((short) canvas.getWidth(), (short) canvas.getHeight());
            // Both the Bluetooth API and a color display are needed; otherwise an alert is shown
            // and setup stops before keys and settings are loaded.
            if (!(isBluetoothAvailable() && display.isColor())) {
                Achtung.display.setCurrent(new UnsupportedDeviceAlert());
                return;
            }
            Achtung.leftKey = Canvas.LEFT;
            // getKeyCode maps the game action to this device's key code, and getKeyName turns that
            // code into a label for display.
            Achtung.leftKeyName = canvas.getKeyName(canvas.getKeyCode(Achtung.leftKey));
            Achtung.rightKey = Canvas.RIGHT;
            Achtung.rightKeyName = canvas.getKeyName(canvas.getKeyCode(Achtung.rightKey));
            loadSettings();
            Achtung.display.setCurrent(canvas);

        } else {
            Achtung.display.setCurrent(pausedDisplayable);
        }
    }

    protected void pauseApp() {
        // Remembers the current screen so that a resume can put it back.
        pausedDisplayable = display.getCurrent();
    }

    protected void destroyApp(boolean unconditional) {
        exitApp();
    }

    public void exitApp() {

        // A running game is told to quit; with no game, the device manager closes every connection
        // itself.
        GameState piconet = DeviceManager.getInstance().getPiconet();
        if (piconet != null) {
            piconet.quit();
        } else {
            DeviceManager.getInstance().closeAll();
        }
        BluetoothManager.getInstance().sendQuit();

        RecordStore store = null;

        try {

            // open record store
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, false);

            // write name
            byte bytes[] = LocalPlayer.getInstance().getName().getBytes();
            // setRecord needs record 1 to exist; if it fails, the vibration write below is skipped
            // too, because the exception leaves the try block.
            store.setRecord(NAME_RECORD_ID, bytes, 0, bytes.length);

            // write vibration
            bytes = new byte[1];
            // The flag is stored as a single byte, 1 for on and 0 for off, which loadSettings
            // reads back as nonzero meaning on.
            bytes[0] = (byte) (vibrationOn == true ? 1 : 0);
            store.setRecord(VIBRATION_RECORD_ID, bytes, 0, bytes.length);

        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                } catch (RecordStoreException e) {
                }
            }
        }

        // Clearing display means a later startApp runs the first-start path again.
        display = null;
        notifyDestroyed();
    }

    private static void loadSettings() {

        // Defaults used when the store cannot be opened or holds no data.
        String name = "player";
        byte vibrationFlag = 0;
        RecordStore store = null;

        try {

            // open record store
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);

            // read name
            try {

                byte bytes[];
                // getRecord gives null for a record with no data, which keeps the default name.
                if ((bytes = store.getRecord(NAME_RECORD_ID)) != null) {
                    name = new String(bytes);
                }
            } catch (RecordStoreException e) {

                // get bluetooth name
                try {
                    // With no stored name, the Bluetooth friendly name is used, and "player" stays
                    // if the Bluetooth stack reports a state error.
                    name = LocalDevice.getLocalDevice().getFriendlyName();
                } catch (BluetoothStateException e1) {
                }

                // save name
                byte bytes[] = name.getBytes();
                // In a fresh store this add receives id 1, the id that later reads and exitApp
                // writes expect for the name.
                store.addRecord(bytes, 0, bytes.length);
            }

            // read vibration flag
            try {

                byte bytes[];
                if ((bytes = store.getRecord(VIBRATION_RECORD_ID)) != null) {
                    // Only the first byte counts; any nonzero value turns vibration on.
                    vibrationFlag = bytes[0];
                }
            } catch (RecordStoreException e) {

                // A missing flag is saved as 0, so vibration starts off; after the name add, this
                // record gets id 2.
                byte bytes[] = {vibrationFlag};
                store.addRecord(bytes, 0, bytes.length);
            }
        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                } catch (RecordStoreException e) {
                }
            }
        }

        // truncate name
        if (name.length() > MAX_NAME_LENGTH) {
            // For example, a ten-character name "abcdefghij" becomes "abcdefgh".
            name = name.substring(0, MAX_NAME_LENGTH);
        }
        LocalPlayer.getInstance().setName(name);
        vibrationOn = (vibrationFlag != 0 ? true : false);
    }

    private static boolean isBluetoothAvailable() {
        try {
            // The class lookup only tests whether the Bluetooth API is present; Throwable is
            // caught because a missing class can raise an error rather than an exception.
            Class.forName("javax.bluetooth.LocalDevice");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    static {

        // load images from resources 
        try {
            // Status icons are loaded once at class load; an image that fails to load stays null,
            // and list rows then show no icon for that state.
            imageConn = Image.createImage("/images/connected.png");
        } catch (IOException e) {
            imageConn = null;
        }

        try {
            imageDisconn = Image.createImage("/images/disconn.png");
        } catch (IOException e) {
            imageDisconn = null;
        }

        try {
            imageConnecting = Image.createImage("/images/connecting.png");
        } catch (IOException e) {
            imageConnecting = null;
        }

        try {
            imageError = Image.createImage("/images/error.png");
        } catch (IOException e) {
            imageError = null;
        }
    }
}
