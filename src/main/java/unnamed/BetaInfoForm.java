/*
 * Shows a fixed notice about the beta release and one Ok command. SplashCanvas opens this form,
 * and Ok hands the shared display to the main menu singleton.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form with a message about beta version of the game.
 *
 */
public final class BetaInfoForm extends Form implements CommandListener {

    private String betaText = "It is possible that some faults or bugs occur" +
            " during gameplay. If you find any, please write a description (in" +
            " English or Czech) of the bug to the Facebook page wall or send an" +
            " e-mail to bugs@feedback.example. The best bug hunters will be" +
            " stated in the About section of the application as beta testers.";

    private Command okCommand;


    public BetaInfoForm() {
        super("Beta version");

        // A plain String appended to a Form becomes an unlabelled text item.
        this.append(this.betaText);

        this.okCommand = new Command("Ok", Command.OK, 1);

        this.addCommand(this.okCommand);
        this.setCommandListener(this);
    }


    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference against the instance created in the constructor, so
        // any other command does nothing.
        if (command == this.okCommand) {
            Achtung.display.setCurrent(MainMenuScreen.getInstance());
        }
    }

}
