package unnamed;

import game.Achtung;
import game.Worm;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 *
 * Displays scores of players.
 */
public final class Scoreboard {

    private static Scoreboard INSTANCE = new Scoreboard();


    private Scoreboard() {
    }


    public static Scoreboard getInstance() {
        return INSTANCE;
    }


    /**
     * Draws a centred box with a title row and one row per alive worm, ranked by score. Returns
     * the box's top y.
     */
    public final int drawScoreboard(Graphics gr, Worm[] worms,
            String title, Font menuFont) {
        // count alive worms
        int n = 0;
        for (int i = 0; i < worms.length; ++i) {
            if (worms[i].isAlive() == true) {
                ++n;
            }
        }

        // Room for ten 'W' characters, two digits and 20 px of padding, capped at the display
        // width.
        int width = menuFont.charWidth('W') * 10 + 20 + (menuFont.charWidth('0') << 1);
        if (width > Achtung.displaySize.x) {
            width = Achtung.displaySize.x;
        }

        int x = (Achtung.displaySize.x - width) / 2;

        // get height of the menu area; title area is also counted
        int height = (menuFont.getHeight() - 1) * (n + 1) + 1;

        // count y
        int y = ((Achtung.displaySize.y - height) >> 1);

        // set clip
        gr.setClip(x, y, width, height);

        // set font
        gr.setFont(menuFont);

        // paint menu background
        gr.setColor(0x000000);
        // Both rects are one pixel smaller so the border stays inside the clip.
        gr.fillRect(x, y, width - 1, height - 1);

        // border of the menu
        gr.setColor(0xFFFFFF);
        gr.drawRect(x, y, width - 1, height - 1);

        int currentY = y;

        // draw title of the menu, if present
        if (title != null) {
            gr.drawString(title, x + (width >> 1), currentY, Graphics.HCENTER |
                    Graphics.TOP);
        }

        // draw line between
        currentY += menuFont.getHeight() - 1;
        gr.drawLine(x, currentY, x + width, currentY);

        // selection sort by score, descending
        // The color indices are later used as positions in worms, so each worm's color index must
        // equal its array position.
        byte[] colorIndices = new byte[worms.length]; // worm color index
        byte[] scores = new byte[worms.length];

        for (int i = 0; i < worms.length; ++i) {
            colorIndices[i] = worms[i].getColorIndex();
            scores[i] = worms[i].getScore();
        }

        // Orders colorIndices by descending score. The worms array itself is not reordered.
        for (byte i = 0; i < colorIndices.length; ++i) {
            int max = i;

            for (int j = i + 1; j < colorIndices.length; ++j) {
                if (scores[j] > scores[max]) max = j;
            }

            byte tempColor = colorIndices[max];
            colorIndices[max] = colorIndices[i];
            colorIndices[i] = tempColor;
            scores[max] = scores[i];
        }

        // paint score rows
        int score = 0, scoreTemp, lastScore = -1;
        int offset = 0;
        // Tied scores share a rank and the next distinct score skips ahead. Scores 5, 5, 3 rank 1,
        // 1, 3.
        for (int i = 0; i < colorIndices.length; ++i) {
            Worm sortedWorm = worms[colorIndices[i]];
            // draw only alive worms
            if (!sortedWorm.isAlive()) continue;

            if ((scoreTemp = sortedWorm.getScore()) != lastScore) {
                score++;
                score += offset;
                offset = 0;
            } else {
                offset++;
            }

            lastScore = scoreTemp;

            gr.setColor(sortedWorm.getColor());

            gr.drawString(score + ". " + sortedWorm.getName(), x + 5, currentY,
                    Graphics.LEFT | Graphics.TOP);
            gr.drawString(sortedWorm.getScore() + "", x + width - 5, currentY,
                    Graphics.RIGHT | Graphics.TOP);

            // Rows overlap by one pixel, matching the height formula of font height minus one per
            // row.
            currentY += menuFont.getHeight() - 1;
        }
        return y;
    }

}
