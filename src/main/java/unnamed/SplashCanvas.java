/*
 * A full-screen splash canvas. It paints a black background, a prompt at the bottom, and the
 * centred game title with a small tag. Pressing 5 or the fire key moves on to the beta notice
 * form.
 */
package unnamed;

import game.Achtung;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This is the Achtung, die Kurve! mobile splash screen displayed after the
 * game is started. The user presses 5 or fire to close it.
 *
 */
public final class SplashCanvas extends Canvas {

    public SplashCanvas() {
        // Full-screen mode hides the title and commands, so getWidth and getHeight cover the whole
        // display.
        this.setFullScreenMode(true);
    }


    protected final void paint(Graphics gr) {
        // fill screen with background color
        gr.setColor(0x000000);
        gr.fillRect(0, 0, this.getWidth(), this.getHeight());

        gr.setFont(GameCanvas.menuFont);
        gr.setColor(0xFFFFFF);
        // Anchored at BOTTOM with y equal to the height, the prompt ends on the bottom edge.
        gr.drawString("Press 5 to continue!", this.getWidth() >> 1, this.getHeight(),
                Graphics.HCENTER | Graphics.BOTTOM);

        // The title's bottom edge sits at one third of the height. For a 320 px screen, 320 * 0.33
        // = 105.6, which gives y = 105.
        int y = (int)(this.getHeight() * 0.33);
        Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
        int titleWidth = titleFont.stringWidth("Achtung, die Kurve!");
        int x = ((this.getWidth() - titleWidth) >> 1);
        gr.setFont(titleFont);
        gr.setColor(0xFFFFFF);
        gr.drawString("Achtung, die Kurve!", x, y, Graphics.BOTTOM | Graphics.LEFT);

        Font mobileFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        // x now lies 5 px past the title's right end. The yellow bar runs from the left edge to 10
        // px past the title. "mobile" is right-anchored at x and drawn in black on that bar.
        x += titleWidth + 5;
        gr.setFont(mobileFont);
        gr.setColor(0xFFCC11);
        gr.fillRect(0, y + 1, x + 5, mobileFont.getBaselinePosition() + 1);
        gr.setColor(0x000000);
        gr.drawString("mobile", x, y, Graphics.TOP | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == KEY_NUM5 || this.getGameAction(keyCode) == FIRE) {
            Achtung.display.setCurrent(new BetaInfoForm());
        }
    }

}
