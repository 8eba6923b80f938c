package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phones.press;

import java.nio.file.Files;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.MainMenuScreen;
import unnamed.Phones;
import unnamed.SettingsForm;

public class SettingsTest {

    private static SettingsForm edit(String name, boolean vibration) {
        SettingsForm form = new SettingsForm(true, MainMenuScreen.getInstance());
        ((TextField) form.get(0)).setString(name);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, vibration);
        return form;
    }

    @Test
    public void settingsStartFromTheRadioNameAndAreKeptOnlyWhenSaved() throws Exception {
        // a new home holds an empty record store
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phones.start("--rms", "file");
        String friendlyName = LocalDevice.getLocalDevice().getFriendlyName();
        assertTrue(friendlyName.length() > 8);
        assertEquals(friendlyName.substring(0, 8), LocalPlayer.getInstance().getName());
        assertFalse(Achtung.vibreationOn);

        press(edit("Cancel", true), "cancelCommand");
        assertEquals(friendlyName.substring(0, 8), LocalPlayer.getInstance().getName());
        assertFalse(Achtung.vibreationOn);

        press(edit("Zed", true), "saveCommand");
        assertEquals("Zed", LocalPlayer.getInstance().getName());
        assertTrue(Achtung.vibreationOn);

        Achtung.getInstance().exitApp();
        LocalPlayer.getInstance().setName("other");
        Achtung.vibreationOn = false;
        Phones.launch("--rms", "file");
        assertEquals("Zed", LocalPlayer.getInstance().getName());
        assertTrue(Achtung.vibreationOn);
    }
}
