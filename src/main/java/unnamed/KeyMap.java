package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns device key codes into the codes the items test: 221 up, 222 down, 223 left, 224 right,
 * 225 fire, 200 to 209 the number keys and -201/-202 the left and right soft keys. Codes that are
 * already turned stay as they are.
 */
public final class KeyMap {
    private static final KeyMap instance = new KeyMap();
    private Canvas canvas;

    private KeyMap() {
    }

    /**
     * Binds the canvas whose game actions are used.
     */
    public static KeyMap create(SceneCanvas canvas) {
        instance.canvas = canvas;
        return instance;
    }

    public static KeyMap getInstance() {
        return instance;
    }

    /**
     * Soft keys reach the overlay through the ItemContainer, so nothing is kept here.
     */
    public void bindOverlay(FixedItem overlay) {
    }

    public int getScreenWidth() {
        return canvas == null ? 0 : canvas.getWidth();
    }

    public int translate(int key) {
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            return 200 + key - Canvas.KEY_NUM0;
        }
        // -6 and -7 are the soft keys of most devices and of the emulator.
        if (key == -6) {
            return -201;
        }
        if (key == -7) {
            return -202;
        }
        if (key == -201 || key == -202 || (key >= 200 && key <= 209) || (key >= 221 && key <= 225)) {
            return key;
        }
        int action = 0;
        try {
            action = canvas.getGameAction(key);
        } catch (Exception e) {
        }
        switch (action) {
            case Canvas.UP:
                return 221;
            case Canvas.DOWN:
                return 222;
            case Canvas.LEFT:
                return 223;
            case Canvas.RIGHT:
                return 224;
            case Canvas.FIRE:
                return 225;
            default:
                return key;
        }
    }

    /**
     * @return true if the key turns into one of the codes
     */
    public boolean isKey(int key, int[] codes) {
        int code = translate(key);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 1 for the left soft key, 2 for the right one, 0 otherwise
     */
    public int getAction(int key) {
        switch (translate(key)) {
            case -201:
                return 1;
            case -202:
                return 2;
            default:
                return 0;
        }
    }
}
