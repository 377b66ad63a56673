package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One cell of the snake: its grid position and the direction of the move that brought it there
 * (0 north, 1 east, 2 south, 3 west).
 */
public final class Segment {
    public int x;
    public int y;
    public int direction;

    public Segment(final int x, final int y, final int direction) {
        this.x = x;
        this.y = y;
        this.direction = direction;
    }

    /**
     * Draws the segment in the current colour. Shape 0 is straight along its own direction, 1 to 4
     * are the corners top-right, bottom-right, bottom-left and top-left, and 5 is the head. Styles
     * 0 and 1 draw separate square or round blocks; styles 2 and 3 draw a joined square or round
     * band.
     */
    public final void draw(final Graphics g, final int px, final int py, final int w, final int h,
            final int style, final int shape) {
        if (shape == 5) {
            if (style == 1 || style == 3) {
                g.fillRoundRect(px, py, w - 1, h - 1, w / 2, h / 2);
            } else {
                g.fillRect(px, py, w - 1, h - 1);
            }
            // One light dot as the eye, toward the side the head faces.
            final int color = g.getColor();
            g.setColor(Cell.LIGHT[style]);
            int ex = px + w / 2 - 1;
            int ey = py + h / 2 - 1;
            switch (direction) {
                case 0:
                    ey -= h / 4;
                    break;
                case 1:
                    ex += w / 4;
                    break;
                case 2:
                    ey += h / 4;
                    break;
                default:
                    ex -= w / 4;
                    break;
            }
            g.fillRect(ex, ey, 2, 2);
            g.setColor(color);
            return;
        }

        if (style == 0) {
            g.fillRect(px, py, w - 1, h - 1);
            return;
        }
        if (style == 1) {
            g.fillRoundRect(px, py, w - 1, h - 1, w / 2, h / 2);
            return;
        }

        // The band is an inner block plus a link to each of the two sides the segment joins.
        final int ix = w / 5;
        final int iy = h / 5;
        if (style == 3) {
            g.fillRoundRect(px + ix, py + iy, w - 2 * ix, h - 2 * iy, w / 3, h / 3);
        } else {
            g.fillRect(px + ix, py + iy, w - 2 * ix, h - 2 * iy);
        }
        int sideA;
        int sideB;
        switch (shape) {
            case 1:
                sideA = 0;
                sideB = 1;
                break;
            case 2:
                sideA = 2;
                sideB = 1;
                break;
            case 3:
                sideA = 2;
                sideB = 3;
                break;
            case 4:
                sideA = 0;
                sideB = 3;
                break;
            default:
                sideA = direction;
                sideB = (direction + 2) % 4;
                break;
        }
        link(g, px, py, w, h, ix, iy, sideA);
        link(g, px, py, w, h, ix, iy, sideB);
    }

    /**
     * Fills the strip between the inner block and one edge: 0 top, 1 right, 2 bottom, 3 left.
     */
    private void link(final Graphics g, final int px, final int py, final int w, final int h,
            final int ix, final int iy, final int side) {
        switch (side) {
            case 0:
                g.fillRect(px + ix, py, w - 2 * ix, iy + 1);
                break;
            case 1:
                g.fillRect(px + w - ix - 1, py + iy, ix + 1, h - 2 * iy);
                break;
            case 2:
                g.fillRect(px + ix, py + h - iy - 1, w - 2 * ix, iy + 1);
                break;
            default:
                g.fillRect(px, py + iy, ix + 1, h - 2 * iy);
                break;
        }
    }
}
