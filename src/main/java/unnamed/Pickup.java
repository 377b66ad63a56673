package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Food on the board. Built with a lifetime it is the special food, which expires after that many
 * moves; normal food has no lifetime and stays until eaten.
 */
public final class Pickup {
    public int x;
    public int y;
    private final boolean bonus;
    private int timeLeft;

    public Pickup(final int x, final int y) {
        this.x = x;
        this.y = y;
        this.bonus = false;
        this.timeLeft = 0;
    }

    public Pickup(final int x, final int y, final int lifetime) {
        this.x = x;
        this.y = y;
        this.bonus = true;
        this.timeLeft = lifetime;
    }

    public final boolean isBonus() {
        return bonus;
    }

    /**
     * Counts one move off the lifetime of special food; does nothing for normal food.
     */
    public final void tick() {
        if (bonus) {
            --timeLeft;
        }
    }

    public final int getTimeLeft() {
        return timeLeft;
    }

    /**
     * Draws in the current colour: a small centred square for food, a ring with a dot for the
     * special food.
     */
    public final void draw(final Graphics g, final int px, final int py, final int w, final int h) {
        if (bonus) {
            g.drawRoundRect(px + 1, py + 1, w - 3, h - 3, w / 2, h / 2);
            g.fillRect(px + w / 2 - 1, py + h / 2 - 1, 2, 2);
        } else {
            g.fillRect(px + w / 4, py + h / 4, w - 2 * (w / 4) - 1, h - 2 * (h / 4) - 1);
        }
    }
}
