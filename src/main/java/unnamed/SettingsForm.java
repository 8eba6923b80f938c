/*
 * Edits the player name (when requested) and the vibration flag, then returns to the screen it was
 * given. Nothing is stored until Save, which copies the name into LocalPlayer and the checkbox
 * into Achtung.vibrationOn. Cancel drops every edit. Ticking the checkbox vibrates at once as a
 * test, and on devices that cannot vibrate the box is cleared and an alert explains why.
 */
package unnamed;

import game.Achtung;
import game.LocalPlayer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener, ItemStateListener {

    private TextField nameField;
    private ChoiceGroup vibrationChoice;

    private Command saveCommand;
    private Command cancelCommand;

    private Displayable returnScreen;


    /**
     * Constructs settings form.
     * @param nameEditable true if the form should contain the name field
     * @param returnScreen screen to return after the user chooses an action
     */
    public SettingsForm(boolean nameEditable, Displayable returnScreen) {
        super("Settings");
        this.returnScreen = returnScreen;

        // The name field exists only outside a game, which is why commandAction checks nameField
        // for null.
        if (nameEditable) {
            // The field holds at most 8 characters, and MIDP's TextField constructor throws
            // IllegalArgumentException if the current name is longer.
            this.nameField = new TextField("Name",
                    LocalPlayer.getInstance().getName(), 8, TextField.ANY);
            this.append(this.nameField);
        }

        this.saveCommand = new Command("Save", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        // MULTIPLE makes the single element a checkbox, so index 0 is always the vibration option.
        this.vibrationChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);

        this.vibrationChoice.append("Vibration", null);
        // The box starts in the state of the global flag, so opening and saving without changes
        // keeps it as it was.
        this.vibrationChoice.setSelectedIndex(0, Achtung.vibrationOn);

        this.append(this.vibrationChoice);

        this.addCommand(this.saveCommand);
        this.addCommand(this.cancelCommand);

        this.setCommandListener(this);
        this.setItemStateListener(this);
    }


    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.saveCommand) {
            if (this.nameField != null) {
                LocalPlayer.getInstance().setName(this.nameField.getString());
            }
            // The checkbox is read only at save time. A box cleared by itemStateChanged therefore
            // saves as off.
            Achtung.vibrationOn = this.vibrationChoice.isSelected(0);
            Achtung.display.setCurrent(this.returnScreen);
        } else if (command == this.cancelCommand) {
            Achtung.display.setCurrent(this.returnScreen);
        }
    }


    /**
     * MIDP calls this only for changes made by the user, so the setSelectedIndex call below does
     * not call it again.
     */
    public final void itemStateChanged(Item item) {
        // if vibration is selected, try vibrate
        if (item == this.vibrationChoice && this.vibrationChoice.isSelected(0)) {
            // vibrate returns false when the device gives no control over vibration. The 150 ms
            // pulse doubles as the test.
            boolean vibrateEnabled = Achtung.display.vibrate(150);
            if (vibrateEnabled == false) {
                this.vibrationChoice.setSelectedIndex(0, false);

                Alert alert = new Alert(null, "This device cannot vibrate.", null,
                        AlertType.INFO);
                // An Alert shown this way goes back to the current form when dismissed.
                Achtung.display.setCurrent(alert);
            }
        }
    }

}
