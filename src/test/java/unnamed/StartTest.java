/*
 * Drives the running MIDlet in the emulator from the splash through the beta note to the main
 * menu, opens Help and About from it, and exits. After exit it checks that the display and the
 * MIDlet context are gone.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.Phones.await;
import static unnamed.Phones.press;
import static unnamed.Phones.select;

import game.Achtung;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void splashLeadsThroughTheBetaNoteToTheMenuItsScreensAndExit() throws Exception {
        Phones.start();
        SplashCanvas splash = (SplashCanvas) await(SplashCanvas.class);
        splash.keyPressed(Canvas.KEY_NUM1);
        // The pause gives a wrongly triggered screen change time to happen before the test checks
        // that the splash is still shown.
        Thread.sleep(200);
        assertSame(splash, Achtung.display.getCurrent());
        splash.keyPressed(Canvas.KEY_NUM5);
        press(await(BetaInfoForm.class), "okCommand");
        MainMenuScreen menu = (MainMenuScreen) await(MainMenuScreen.class);

        select(menu, 3);
        press(await(HelpForm.class), "backCommand");
        select((MainMenuScreen) await(MainMenuScreen.class), 4);
        press(await(AboutForm.class), "backCommand");

        // Fetched before exit so that the context check looks at the instance that was running.
        Achtung midlet = Achtung.getInstance();
        press(await(MainMenuScreen.class), "exitCommand");
        assertNull(Achtung.display);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
