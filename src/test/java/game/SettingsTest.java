/*
 * Checks the settings screen on the emulated phone, with the record store kept as files under a
 * temporary home. The player's name starts as the first eight characters of the radio's friendly
 * name, and the phone refuses Vibration because it cannot vibrate. Cancel leaves both values as
 * they were, while Save applies them. A second launch of the MIDlet reads the saved values back
 * from the store.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.alert;
import static unnamed.Phones.await;
import static unnamed.Phones.press;
import static unnamed.Phones.select;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.MainMenuScreen;
import unnamed.Phones;
import unnamed.SettingsForm;

public class SettingsTest {

    /** A new home, which holds an empty record store. */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Opens Settings from the main menu, as a user does, and types the name. */
    private static SettingsForm edit(String name) throws Exception {
        // Item 2 of the main menu opens Settings. The edits go into the form's fields and only
        // take effect when the test presses a command.
        select((MainMenuScreen) await(MainMenuScreen.class), 2);
        SettingsForm form = (SettingsForm) await(SettingsForm.class);
        ((TextField) form.get(0)).setString(name);
        return form;
    }

    @Test
    public void settingsStartFromTheRadioNameAndAreKeptOnlyWhenSaved() throws Exception {
        // This is set before the MIDlet starts, so the file record store it is launched with uses
        // the empty folder that the rule gives each test.
        System.setProperty("user.home", home.getRoot().getPath());
        Phones.start("--rms", "file");
        String friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
        // The name is longer than eight characters, so substring cannot throw and the check proves
        // that the name is really cut short.
        assertTrue(friendlyName.length() > 8);
        assertEquals(friendlyName.substring(0, 8), LocalPlayer.getInstance().getName());
        assertFalse(Achtung.vibrationOn);
        Achtung.display.setCurrent(MainMenuScreen.getInstance());

        // the emulated phone cannot vibrate: ticking Vibration says so and leaves it off
        SettingsForm form = edit("Cancel");
        // Item 1 is the vibration choice. Setting the index by code does not notify the form, so
        // notifyStateChanged plays the user's tick that runs the device check.
        ChoiceGroup vibration = (ChoiceGroup) form.get(1);
        vibration.setSelectedIndex(0, true);
        vibration.notifyStateChanged();
        assertEquals("This device cannot vibrate.", alert());
        assertFalse(vibration.isSelected(0));
        // This tick is not notified, so the box stays ticked. Cancel must still leave vibration
        // off, which shows that only saving copies the form into the settings.
        vibration.setSelectedIndex(0, true);
        press(form, "cancelCommand");
        assertEquals(friendlyName.substring(0, 8), LocalPlayer.getInstance().getName());
        assertFalse(Achtung.vibrationOn);

        form = edit("Zed");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        press(form, "saveCommand");
        assertEquals("Zed", LocalPlayer.getInstance().getName());
        assertTrue(Achtung.vibrationOn);

        // The values in memory are overwritten after exit, so the asserts after the relaunch pass
        // only if the new instance loads them from the store. Phones.launch is used because
        // Phones.start returns at once after the first start.
        Achtung.getInstance().exitApp();
        LocalPlayer.getInstance().setName("other");
        Achtung.vibrationOn = false;
        Phones.launch("--rms", "file");
        assertEquals("Zed", LocalPlayer.getInstance().getName());
        assertTrue(Achtung.vibrationOn);
    }
}
