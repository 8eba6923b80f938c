/*
 * Rasterises worm trails into a MIDP Graphics. Each span covers the segment from a worm's previous
 * to its current position and is drawn one pixel at a time, walking out from the centre line with
 * a white core that shades through COLORS to black, ANDed with the tone colour. The direction
 * magnitude selects precomputed unit vectors and slopes, while the direction sign and the mirrored
 * and flipped flags choose the orientation; fillSpanFlipped swaps the roles of x and y. Every draw
 * writes the affected box back into the worm's bound fields for repainting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.LocalPlayer;
import game.Worm;

public final class TrailRenderer {

    /**
     * Edge shading ramp of 24 entries, indexed by how far a pixel lies past the core; index 0 is
     * used nearest the core.
     */
    private static final int[] COLORS = new int[]{
            16513786,
            16119541,
            15790320,
            15329769,
            14935010,
            14408667,
            13948115,
            13355980,
            12763842,
            12171961,
            11579569,
            10987175,
            10329758,
            9671572,
            9079433,
            8355968,
            7697782,
            7039852,
            6447714,
            5789784,
            5197647,
            4605509,
            4013117,
            3355700
    };
    /**
     * Four unit vectors at multiples of a fixed angle step, with their dy/dx slopes and
     * reciprocals, indexed by the absolute worm direction.
     */
    private static final Vector2[] DIRECTIONS = new Vector2[4];
    private static final float[] SLOPES = new float[4];
    private static final float[] INVERSE_SLOPES = new float[4];
    private Graphics graphics;
    /**
     * Width of the solid core band, at most 1.
     */
    private float coreWidth;
    private float coreDiameter;
    /**
     * Maps a falloff in the range from 0 to coreDiameter onto a COLORS index.
     */
    private float colorScale;
    private float radius;
    private float outerRadius;
    /**
     * Reused by every computeEndpoints call, so callers get the same two objects, overwritten each
     * time.
     */
    private Vector2[] endpoints = new Vector2[2];
    /**
     * Per-direction offsets scaled by outerRadius, or by half of it for normalOffsets, filled in
     * by the constructor.
     */
    private float[] headOffsets = new float[4];
    private Vector2[] leftOffsets = new Vector2[4];
    private Vector2[] normalOffsets = new Vector2[4];

    static {
        DIRECTIONS[0] = new Vector2(1.0f, 0.0f);

        SLOPES[0] = 0.0f;
        // Index 0 is horizontal, so its slope is 0 and its inverse slope is infinite.
        INVERSE_SLOPES[0] = Float.POSITIVE_INFINITY;

        for (int i = 1; i < 4; i++) {
            double angle = 0.2243994752564138 * i;
            float dx = (float) Math.cos(angle);
            float dy = (float) Math.sin(angle);
            float slope = dy / dx;

            DIRECTIONS[i] = new Vector2(dx, dy);

            SLOPES[i] = slope;
            INVERSE_SLOPES[i] = 1 / slope;
        }
    }

    public TrailRenderer(Graphics grpx, float trailRadius) {
        graphics = grpx;

        float markerRadius = trailRadius * 1.5f;

        // Half the trail radius. Below 1, the whole half-width is core; otherwise the core is 1
        // wide and radius grows to 2 * radius - 1. Example: trailRadius 4 gives radius about 3,
        // coreWidth 1, coreDiameter 2, colorScale 24 / 2 = 12 and outerRadius about 4.
        radius = trailRadius * 0.5000001f;

        if (radius < 1.0f) {
            coreWidth = radius;
        } else {
            coreWidth = 1.0f;
            radius += radius - coreWidth;
        }

        coreDiameter = coreWidth + coreWidth;
        colorScale = COLORS.length / coreDiameter;

        outerRadius = radius + coreWidth;

        float semiOuterRadius = outerRadius * 0.5f;

        for (int i = 0; i < 4; ++i) {
            float nx = DIRECTIONS[i].posY;
            float ny = DIRECTIONS[i].posX;

            // tipPoints is static, so each constructor call overwrites it with this renderer's
            // offsets at 1.5 times the trail radius.
            tipPoints[i] = new Vector2(markerRadius * DIRECTIONS[i].posX, markerRadius * DIRECTIONS[i].posY);

            headOffsets[i] = outerRadius * DIRECTIONS[i].posX;

            float px = outerRadius * nx;
            float py = px * SLOPES[i];

            leftOffsets[i] = new Vector2(px, py);

            normalOffsets[i] = new Vector2(semiOuterRadius * nx, semiOuterRadius * ny);
        }

        // Endpoints hold NaN until computeEndpoints first runs.
        endpoints[0] = new Vector2(Float.NaN, Float.NaN);
        endpoints[1] = new Vector2(Float.NaN, Float.NaN);
    }

    /*
     * Computes the endpoints of the line that represents the worm
     */
    public final Vector2[] computeEndpoints(Worm worm) {
        // Endpoints are the position plus and minus half the outer radius along this direction's
        // offset. The offset is turned a quarter when flipped, has y negated for a negative
        // direction, and has both axes negated when mirrored.
        byte direction = worm.getDirection();
        int mirrored = worm.getMirrored();
        byte flipped = worm.getFlipped();
        int index = Math.abs(direction);

        float px = normalOffsets[index].posX;
        float py = normalOffsets[index].posY;

        if (flipped != 0) {
            // Rotate by a quarter turn
            float tmp = px;
            px = -py;
            py = tmp;
        }
        // Reverse direction based on rotation
        if (direction < 0) {
            py = -py;
        }
        if (mirrored == 1) {
            px = -px;
            py = -py;
        }

        // Translate to an absolute position
        float x = worm.getPosition().posX;
        float y = worm.getPosition().posY;
        endpoints[0].set(x + px, y + py);
        endpoints[1].set(x - px, y - py);

        return endpoints;
    }

    public final void drawSpan(Worm worm) {
        if (worm.getFlipped() == 0) {
            fillSpan(worm, worm.getColor());
        } else {
            fillSpanFlipped(worm, worm.getColor());
        }
    }

    /**
     * Clearing passes black, and black ANDed with any shade stays black, so the same walk erases
     * the span.
     */
    public final void clearSpan(Worm worm) {
        if (worm.getFlipped() == 0) {
            fillSpan(worm, 0x000000);
        } else {
            fillSpanFlipped(worm, 0x000000);
        }
    }

    public final void drawMarker(Worm worm) {
        drawHead(worm, worm.getColor());
    }

    public final void eraseMarker(Worm worm) {
        drawHead(worm, 0x000000);
    }

    /**
     * Draws four 3-pixel sides around the local player's position, or a 3-pixel plus for others,
     * and replaces the worm's bounds with the drawn box; for example, cx 10 gives x from 8 to 12
     * for the local player.
     */
    private void drawHead(Worm worm, int color) {
        int cx = (int) worm.getPosition().posX;
        int cy = (int) worm.getPosition().posY;

        graphics.setColor(color);

        // The head of local player is bigger
        if (worm == LocalPlayer.getInstance()) {
            graphics.drawLine(cx - 1, cy - 2, cx + 1, cy - 2);
            graphics.drawLine(cx - 1, cy + 2, cx + 1, cy + 2);
            graphics.drawLine(cx - 2, cy - 1, cx - 2, cy + 1);
            graphics.drawLine(cx + 2, cy - 1, cx + 2, cy + 1);

            worm.setMinX(cx - 2);
            worm.setMaxX(cx + 2);
            worm.setMinY(cy - 2);
            worm.setMaxY(cy + 2);
        } else {
            graphics.drawLine(cx - 1, cy, cx + 1, cy);
            graphics.drawLine(cx, cy - 1, cx, cy + 1);

            worm.setMinX(cx - 1);
            worm.setMaxX(cx + 1);
            worm.setMinY(cy - 1);
            worm.setMaxY(cy + 1);
        }
    }

    /**
     * A zero-length line plots a single pixel.
     */
    private void drawPixel(int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawLine(x, y, x, y);
    }

    /**
     * Maps a signed distance from the centre line to a shade. Example with radius 3 and coreWidth
     * 1: distance 2.5 gives falloff 0.5 and COLORS[(int)(0.5 * 12)], which is COLORS[6]. A
     * distance of 4 or more gives black, which the fill loops treat as the edge.
     */
    private int colorAt(float distance) {
        float falloff = Math.abs(distance) - (radius - coreWidth);

        if (falloff <= 0.0f) {
            // Core
            return 0xffffff;
        } else if (falloff >= coreDiameter) {
            // Beyond the edge
            return 0x000000;
        } else {
            // Edge gradient
            return COLORS[(int) (falloff * colorScale)];
        }
    }

    /**
     * Walks columns from bx to bnx. The centre row ly moves by slope per column, and each column
     * is drawn upward and then downward from it until colorAt returns black or the row leaves the
     * band between the two end caps.
     */
    private void fillSpan(Worm worm, int toneColor) {
        int direction = worm.getDirection();
        int mirrored = worm.getMirrored();
        int directionIndex = Math.abs(direction);
        float nx = DIRECTIONS[directionIndex].posX;
        float slope = SLOPES[directionIndex];
        float inverseSlope = INVERSE_SLOPES[directionIndex];
        float transversePx = leftOffsets[directionIndex].posX;
        float transversePy = leftOffsets[directionIndex].posY;
        float transverseLimit = headOffsets[directionIndex];

        // The direction sign flips the slope and end offset for non-negative directions, or the y
        // offset and cap slope for negative ones, so one routine serves both.
        if (direction >= 0) {
            slope = -slope;
            transverseLimit = -transverseLimit;
        } else {
            transversePy = -transversePy;
            inverseSlope = -inverseSlope;
        }

        float ox, oy;
        float onx, ony;

        // Mirroring swaps which position is the start, so columns still run from bx up to bnx.
        if (mirrored == 0) {
            ox = worm.getPreviousPosition().posX;
            oy = worm.getPreviousPosition().posY;
            onx = worm.getPosition().posX;
            ony = worm.getPosition().posY;
        } else {
            ox = worm.getPosition().posX;
            oy = worm.getPosition().posY;
            onx = worm.getPreviousPosition().posX;
            ony = worm.getPreviousPosition().posY;
        }

        // bx and bnx bound the columns, by and bny are where the start and end caps cut the
        // current column, and lx and lnx mark where each cap moves.
        int bx = (int) (ox - transversePx);
        int bnx = (int) (onx + transversePx);
        int lx = (int) (ox + transversePx);
        int lnx = (int) (onx - transversePx);
        float by = oy + transverseLimit + inverseSlope * (1 - Math.abs(ox - transversePx - bx));
        float bny = ony + transverseLimit - inverseSlope * (Math.abs(onx - transversePx - lnx));
        float ly = oy + transversePy;

        worm.setMinX(bx);
        worm.setMaxX(bnx);

        // Starting at the opposite extremes lets the first column set them; they end as the
        // smallest and largest rows reached and become the worm's y bounds.
        int py = Integer.MAX_VALUE;
        int pny = Integer.MIN_VALUE;

        for (int px = bx; px <= bnx; ++px) {
            int yi = (int) ly;
            float dy = ly - yi;
            float d, d2;
            int maxY, minY;

            // d is the signed perpendicular distance of row yi from the centre line, taken from
            // the fraction of the centre within its pixel; each row step changes it by nx.
            d2 = ((dy - 0.5f) * nx);
            d = d2;

            if (direction >= 0) {
                minY = (int) bny;
                maxY = (int) by;
            } else {
                minY = (int) by;
                maxY = (int) bny;
            }

            // Walk back from the center line until the edge is reached
            int y = yi;
            while (true) {
                // Rows past maxY are skipped without drawing, but the walk goes on; reaching minY
                // or a black shade stops it.
                if (y <= maxY) {
                    if (y <= minY) {
                        break;
                    }
                    int color = colorAt(d);
                    if (color == 0) {
                        break;
                    }
                    drawPixel(px, y, toneColor & color);
                }
                d += nx;
                y--;
            }
            // y + 1 is the last row visited before the walk stopped.
            if (y + 1 < py) {
                py = y + 1;
            }

            // Walk forward from the center line until the other edge is reached
            y = yi + 1;
            d = d2 - nx;
            while (true) {
                if (y > minY) {
                    if (y > maxY) {
                        break;
                    }
                    int color = colorAt(d);
                    if (color == 0) {
                        break;
                    }
                    drawPixel(px, y, toneColor & color);
                }
                d -= nx;
                y++;
            }
            if (y - 1 > pny) {
                pny = y - 1;
            }

            // The start cap moves only while the column is at or before lx, and the end cap only
            // from lnx on.
            if (px <= lx) {
                by += inverseSlope;
            }

            if (px >= lnx) {
                bny += inverseSlope;
            }

            ly += slope;
        }

        worm.setMinY(py);
        worm.setMaxY(pny);
    }

    /**
     * Same walk with the axes swapped: rows run from ly down to lny, each walked left and right
     * from the centre column bx, with lx and lnx limiting x. The start position depends on both
     * mirrored and the direction sign. The x extents reached become the worm's x bounds, and ly
     * and lny give its y bounds.
     */
    private void fillSpanFlipped(Worm worm, int color) {
        int direction = worm.getDirection();
        int mirrored = worm.getMirrored();
        int directionIndex = Math.abs(direction);
        float nx = DIRECTIONS[directionIndex].posX;
        float slope = SLOPES[directionIndex];
        float inverseSlope = INVERSE_SLOPES[directionIndex];
        float transversePx = leftOffsets[directionIndex].posX;
        float transversePy = leftOffsets[directionIndex].posY;
        float transverseLimit = headOffsets[directionIndex];

        if (direction >= 0) {
            slope = -slope;
            transverseLimit = -transverseLimit;
        } else {
            inverseSlope = -inverseSlope;
            transversePy = -transversePy;
        }

        float ox, oy;
        float onx, ony;

        if ((mirrored == 0 && direction <= 0) || (mirrored == 1 && direction > 0)) {
            ox = worm.getPreviousPosition().posX;
            oy = worm.getPreviousPosition().posY;
            onx = worm.getPosition().posX;
            ony = worm.getPosition().posY;
        } else {
            ox = worm.getPosition().posX;
            oy = worm.getPosition().posY;
            onx = worm.getPreviousPosition().posX;
            ony = worm.getPreviousPosition().posY;
        }

        int ly = (int) (oy + transversePx);
        int lny = (int) (ony - transversePx);
        int by = (int) (oy - transversePx);
        int bny = (int) (ony + transversePx);
        float lx = ox + transverseLimit + inverseSlope * (Math.abs(oy + transversePx - ly));
        float lnx = onx + transverseLimit - inverseSlope * (1 - Math.abs(ony + transversePx - bny));
        float bx = ox + transversePy;

        worm.setMinY(lny);
        worm.setMaxY(ly);

        int px = Integer.MAX_VALUE;
        int pny = Integer.MIN_VALUE;

        for (int py = ly; py >= lny; --py) {
            int xi = (int) bx;
            float dx = bx - xi;
            float d, d2;
            int maxY, minY;

            d2 = ((dx - 0.5f) * nx);
            d = d2;

            if (direction >= 0) {
                minY = (int) lnx;
                maxY = (int) lx;
            } else {
                minY = (int) lx;
                maxY = (int) lnx;
            }

            // Walk back from the center line until the edge is reached
            int x = xi;
            while (true) {
                if (x <= maxY) {
                    if (x <= minY) {
                        break;
                    }
                    int shade = colorAt(d);
                    if (shade == 0) {
                        break;
                    }
                    drawPixel(x, py, color & shade);
                }
                d += nx;
                x--;
            }
            if (x + 1 < px) {
                px = x + 1;
            }

            // Walk forward from the center line until the other edge is reached
            x = xi + 1;
            d = d2 - nx;
            while (true) {
                if (x > minY) {
                    if (x > maxY) {
                        break;
                    }
                    int shade = colorAt(d);
                    if (shade == 0) {
                        break;
                    }
                    drawPixel(x, py, color & shade);
                }
                d -= nx;
                x++;
            }
            if (x - 1 > pny) {
                pny = x - 1;
            }

            if (py >= by) {
                lx += inverseSlope;
            }

            if (py <= bny) {
                lnx += inverseSlope;
            }

            bx += slope;
        }

        worm.setMinX(px);
        worm.setMaxX(pny);
    }
    /**
     * Shared per-direction offsets, rewritten by each constructor and holding nulls until the
     * first renderer is built.
     */
    public static Vector2[] tipPoints = new Vector2[4];
}
