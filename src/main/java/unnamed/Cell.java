package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Settings of one game: level, speed (1 to 10) and design style (0 to 3), with the timing, the
 * points and the colours that follow from them.
 */
public final class Cell {
    // Colours per style: 0 Snake 1 (1998), 1 Snake 1 rounded, 2 Snake 2 (2000), 3 modern
    static final int[] LIGHT = { 0x9CBC4C, 0x9CBC4C, 0xB4D4C4, 0xF4F4F0 };
    static final int[] BLACK = { 0x182008, 0x182008, 0x102018, 0x202020 };
    static final int[] MID = { 0x283410, 0x283410, 0x1C3828, 0x2C8C3C };
    static final int[] DARK = { 0x182008, 0x182008, 0x102018, 0x585858 };
    static final int[] OUTLINE = { 0x283410, 0x283410, 0x1C3828, 0x2C8C3C };
    static final int[] TEXT = { 0x182008, 0x182008, 0x102018, 0x202020 };

    private int level;
    private int speed;
    private int style;

    public Cell(final int level, final int speed, final int style) {
        this.level = level;
        this.speed = speed;
        this.style = style;
    }

    /**
     * Milliseconds between moves: 550 at speed 1 down to 100 at speed 10.
     */
    public final long getTimeLimit() {
        return 600 - 50 * speed;
    }

    /**
     * Points for one food: speed + 4, so 5 at speed 1 and 14 at speed 10.
     */
    public final int getFoodPoints() {
        return speed + 4;
    }

    /**
     * Points for the special food: three times the normal points.
     */
    public final int getBonusPoints() {
        return 3 * getFoodPoints();
    }

    /**
     * True when a next level exists that this level can unlock.
     */
    public final boolean hasNextLevel() {
        return level < LevelLayout.COUNT;
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(final int style) {
        this.style = style;
    }

    /** Background. */
    public final void applyLightColor(final Graphics g) {
        g.setColor(LIGHT[style]);
    }

    /** Score, lives and level text. */
    public final void applyBlackColor(final Graphics g) {
        g.setColor(BLACK[style]);
    }

    /** Board frame, snake and food. */
    public final void applyMidColor(final Graphics g) {
        g.setColor(MID[style]);
    }

    /** Barriers. */
    public final void applyDarkColor(final Graphics g) {
        g.setColor(DARK[style]);
    }

    /** Border of the message popup. */
    public final void applyOutlineColor(final Graphics g) {
        g.setColor(OUTLINE[style]);
    }

    /** Text of the message popup. */
    public final void applyTextColor(final Graphics g) {
        g.setColor(TEXT[style]);
    }
}
