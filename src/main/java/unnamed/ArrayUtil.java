package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fonts, palette colours and text drawing shared by the widgets. Text breaks at "<br />" and at
 * new lines, and when wrapping also between words that do not fit the width.
 */
public final class ArrayUtil {
    /** palette: 0 black, 1 background, 2 and 3 text, 4 highlight */
    private static final int[] PALETTE = {0x000000, 0xFFFFFF, 0x000000, 0x202020, 0x3366CC};

    private ArrayUtil() {
    }

    /**
     * @param code 1 small, 4 medium, 5 medium bold
     */
    public static Font getFont(int code) {
        return Font.getFont(Font.FACE_SYSTEM, code == 5 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                code == 1 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);
    }

    /**
     * @return size values, the red, green and blue of the background colour repeated
     */
    public static int[] getColors(int size) {
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            colors[i] = (PALETTE[1] >> (16 - 8 * (i % 3))) & 0xFF;
        }
        return colors;
    }

    public static void applyColor(int code, Graphics g) {
        g.setColor(PALETTE[code]);
    }

    /**
     * @return the line count and, as value, the height of the text
     */
    public static IntHolder measureText(String text, Font font, int width, boolean wrap) {
        int count = split(text, font, width, wrap).size();
        return new IntHolder(count, count * font.getHeight());
    }

    public static void drawText(String text, Font font, int width, Graphics g, int x, int y, boolean wrap) {
        Vector lines = split(text, font, width, wrap);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the image with the given opacity in percent.
     */
    public static void drawImage(Image image, Graphics g, int opacity, int x, int y) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int alpha = (255 * opacity / 100) << 24;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFFFFFF) | alpha;
        }
        g.drawRGB(pixels, 0, image.getWidth(), x, y, image.getWidth(), image.getHeight(), true);
    }

    private static Vector split(String text, Font font, int width, boolean wrap) {
        Vector lines = new Vector();
        int index;
        while ((index = text.indexOf("<br />")) >= 0) {
            text = text.substring(0, index) + "\n" + text.substring(index + 6);
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            while (wrap && font.stringWidth(line) > width && line.indexOf(' ') > 0) {
                // Breaks at the last space that leaves a fitting first part, or at the first one.
                int cut = line.indexOf(' ');
                int next;
                while ((next = line.indexOf(' ', cut + 1)) > 0 && font.stringWidth(line.substring(0, next)) <= width) {
                    cut = next;
                }
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut + 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }
}
