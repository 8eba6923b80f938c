/*
 * Builds a fixed About screen of three labelled text items and one Back command. The form is its
 * own command listener, and Back puts the main menu singleton on the shared display.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {

    private StringItem versionItem;
    private StringItem authorItem;
    private StringItem emailItem;

    private Command backCommand;


    public AboutForm() {
        super("About");

        this.versionItem = new StringItem("Version",
                "Achtung, die Kurve! (mobile) Beta");
        this.append(this.versionItem);

        this.authorItem = new StringItem("Author", "John Doe");
        this.append(this.authorItem);

        this.emailItem = new StringItem("E-mail", "bugs@feedback.example");
        this.append(this.emailItem);

        // The BACK type lets the device put this command on its usual back key. Priority 1 only
        // orders it among commands of the same type.
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }


    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            Achtung.display.setCurrent(MainMenuScreen.getInstance());
        }
    }

}
