/*
 * Full-screen canvas that layers a base renderer, an optional fixed overlay panel, stacks of
 * windows and buttons, and items in transition. It routes pointer and key input to the one item
 * holding focus. Widgets enter through handleEvent, which sizes them to the free area, pushes them
 * on their stack and focuses them. Message events close them, and Bounds events only repaint. In
 * the windows and buttons stacks the last element is topmost, drawn last and hit first. Items that
 * start a Transition in activateItem stay in topWindows or overlays, and paint draws them there
 * until removeItem takes them out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class SceneCanvas extends Canvas implements EventListener {
    /**
     * Base content drawn under everything else. It takes focus when a press hits nothing, and when
     * the last window closes.
     */
    private ItemContainer renderer;
    /**
     * Fixed panel on the right edge or taking height from the free area. It is null until
     * setOverlay is called.
     */
    private FixedItem overlay;
    /**
     * Constructor mode 1 gives 1 and any other mode gives 0. layout combines this with the screen
     * shape to pick the overlay's side.
     */
    private int orientation = 0;
    /**
     * Receives key input and pointer input that is not over the overlay. It holds the renderer, a
     * window or a button, and is set only through setFocus.
     */
    private Callback focused;
    /**
     * A value of 1 makes the next paint skip redrawing the renderer image. paint and sizeChanged
     * reset it to 0.
     */
    private int repaintPending = 0;
    /**
     * Open windows, topmost last.
     */
    private Vector windows;
    /**
     * Open buttons, topmost last. They are drawn after windows and the overlay, so they cover
     * both.
     */
    private Vector buttons;
    /**
     * Index 0 holds the border code from the last window press (0 means no drag). Indexes 1 and 2
     * hold the last pointer x and y used for drag deltas.
     */
    private int[] dragState;
    /**
     * Buttons in transition. They are guarded by overlayLock wherever they are changed or drawn.
     */
    private Vector overlays;
    private final Object overlayLock;
    /**
     * Windows in transition, guarded by topWindowLock in the same way.
     */
    private Vector topWindows;
    private final Object topWindowLock;
    private KeyMap keys;
    private String title = "";
    private String subtitle = "";
    /**
     * 1 when the overlay takes a strip at the right edge. 0 when the overlay's height is taken
     * from the free area instead, as sizeChanged and handleEvent do.
     */
    private int layoutMode = 0;
    /**
     * Paints since the last gc. paint increments it and collectGarbage resets it.
     */
    private long frameCount = 0;
    private long lastGcTime = 0;

    public SceneCanvas(String title, String subtitle, int mode) {
        this.keys = KeyMap.create(this);
        this.renderer = new ItemContainer(this.getWidth(), this.getHeight(), this);
        this.windows = new Vector();
        this.buttons = new Vector();
        this.overlays = new Vector();
        this.overlayLock = new Object();
        this.topWindows = new Vector();
        this.topWindowLock = new Object();
        this.overlay = null;
        // Focus starts on the renderer, so focused is set before any input arrives; the input
        // handlers use it without a null check.
        this.setFocus(this.renderer);
        this.dragState = new int[3];
        this.title = title;
        this.subtitle = subtitle;
        switch (mode){
            case 1:
                this.orientation = 1;
                break;
            default:
                this.orientation = 0;
        }
        this.dragState[0] = 0;
        this.setFullScreenMode(true);
        this.layout(this.getWidth(), this.getHeight());
    }

    /**
     * Picks the overlay's side from the screen shape and orientation, then gives the renderer what
     * is left. For example, with orientation 0 a 320x240 screen is wider than tall, so side is 1.
     * If the overlay's getIndex is 80, the overlay gets x 240, width 80 and full height, and the
     * renderer gets 240x240. A square screen always gives side 0.
     */
    private void layout(int width, int height) {
        if (this.overlay != null) {
            int side = 0;
            if (width > height && this.orientation == 0 || width < height && this.orientation == 1) {
                side = 1;
            }

            // The change is pushed to the overlay and the renderer only when the side differs from
            // the last one. selectItem gets false when entering mode 1 and true when leaving it.
            if (this.layoutMode != side) {
                this.overlay.setMode(side);
                if (this.layoutMode == 0) {
                    this.renderer.selectItem(this.overlay, false);
                } else {
                    this.renderer.selectItem(this.overlay, true);
                }

                this.layoutMode = side;
            }

            if (this.layoutMode == 1) {
                this.overlay.setDelay(this.overlay.getIndex());
                width -= this.overlay.getIndex();
                this.overlay.setBounds(width, 0, this.overlay.getIndex(), height);
                this.overlay.getLayer();
            }
        }

        this.renderer.setSize(width, height);
    }

    public final void addLayer(Item layer) {
        this.renderer.addItem(layer);
    }

    public final void setOverlay(FixedItem overlay) {
        this.overlay = overlay;
        this.keys.bindOverlay(overlay);
        this.renderer.setFixedItem(overlay);
        // Re-runs layout at once so the overlay's placement applies before the next event.
        this.layout(this.getWidth(), this.getHeight());
    }

    /**
     * Without force, a repaint happens only while a button, window or button in transition exists,
     * so a static base screen is not redrawn.
     */
    public final void repaintIfNeeded(boolean force) {
        if (this.buttons.size() > 0 || this.windows.size() > 0 || this.overlays.size() > 0 || force) {
            this.repaint();
        }

    }

    /**
     * Runs a gc when more than 12 seconds have passed since the last one, or when more than 20
     * paints have happened since then, and then resets both counters. For example, the first call
     * after the 21st paint triggers one.
     */
    private void collectGarbage() {
        if (System.currentTimeMillis() - this.lastGcTime > 12000L || this.frameCount > 20L) {
            Runtime.getRuntime().gc();
            this.lastGcTime = System.currentTimeMillis();
            this.frameCount = 0L;
        }

    }

    /**
     * Removes an item from the transition list of its exact class. An item of another class, or
     * one not in the list, is left alone.
     */
    public final void removeItem(Widget item) {
        if (item.getClass().equals(Button.loadClass())) {
            synchronized (this.overlayLock) {
                this.overlays.removeElement(item);
            }
        }

        if (item.getClass().equals(Window.loadClass())) {
            synchronized (this.topWindowLock) {
                this.topWindows.removeElement(item);
            }
        }

    }

    public void pointerPressed(int x, int y) {
        this.handlePointer(x, y, 1);
    }

    public void pointerDragged(int x, int y) {
        this.handlePointer(x, y, 2);
    }

    public void pointerReleased(int x, int y) {
        this.handlePointer(x, y, 3);
    }

    /**
     * Type 1 is press, 2 drag and 3 release. Only a press changes the target and focus. A press
     * hit-tests windows then buttons from the top down, raises the hit item, and may start a
     * border drag. Every event then goes to a dragged window, the overlay, or the focused item.
     */
    private void handlePointer(int x, int y, int type) {
        boolean redraw = true;
        int blocked = 0;
        if (type == 1) {
            Callback target = null;

            int k;
            // Windows are scanned from the top of the stack. Setting k to -1 ends the loop at the
            // first hit. Hit tests include both edges.
            for(k = this.windows.size() - 1; k >= 0; --k) {
                Window tmp;
                if (x >= (tmp = (Window)this.windows.elementAt(k)).posX && x <= tmp.posX + tmp.outerWidth && y >= tmp.posY && y <= tmp.posY + tmp.outerHeight) {
                    target = tmp;
                    this.dragState[0] = 0;
                    // Border codes: 1 bottom, 2 top, 3 left, 4 right, 5 bottom-right, 6 top-left,
                    // 7 top-right, 8 bottom-left, 0 body. The padding is the band of each edge.
                    if (y > tmp.posY + tmp.outerHeight - tmp.paddingY) {
                        this.dragState[0] = 1;
                    }

                    if (y < tmp.posY + tmp.paddingY) {
                        this.dragState[0] = 2;
                    }

                    if (x < tmp.posX + tmp.paddingX) {
                        switch (this.dragState[0]) {
                            case 0:
                                this.dragState[0] = 3;
                                break;
                            case 1:
                                this.dragState[0] = 8;
                                break;
                            case 2:
                                this.dragState[0] = 6;
                        }
                    }

                    if (x > tmp.posX + tmp.outerWidth - tmp.paddingX) {
                        switch (this.dragState[0]) {
                            case 0:
                                this.dragState[0] = 4;
                                break;
                            case 1:
                                this.dragState[0] = 5;
                                break;
                            case 2:
                                this.dragState[0] = 7;
                        }
                    }

                    // The start point is kept only for border presses, because a body press never
                    // drags.
                    if (this.dragState[0] != 0) {
                        this.dragState[1] = x;
                        this.dragState[2] = y;
                    }

                    k = -1;
                }
            }

            // Buttons are checked after windows, so a hit button replaces a hit window as the
            // target.
            for(k = this.buttons.size() - 1; k >= 0; --k) {
                Button button;
                if (x >= (button = (Button)this.buttons.elementAt(k)).posX && x <= button.posX + button.outerWidth && y >= button.posY && y <= button.posY + button.outerHeight) {
                    target = button;
                    k = -1;
                }
            }

            // When a drag-enabled window holds focus, a press on empty space or on another window
            // is blocked. A press on a button, or on the focused window itself, is not blocked.
            if (target != this.focused && this.focused != null && this.focused.getClass().equals(Window.loadClass())) {
                k = 0;
                if (target == null) {
                    k = 1;
                } else if (target.getClass().equals(Window.loadClass())) {
                    k = 1;
                }

                if (k != 0 && ((Window)this.focused).isDragEnabled()) {
                    blocked = 1;
                }
            }

            // A blocked press that lands on the fixed overlay still goes through.
            if (blocked == 0 || this.renderer.isOverFixedItem(x, y)) {
                k = 0;
                // A miss falls back to the renderer. If a button had focus, it is sent a Message
                // with code 2.
                if (target == null) {
                    target = this.renderer;
                    if (this.focused.getClass().equals(Button.loadClass())) {
                        k = 1;
                    }
                } else if (!target.equals(this.focused)) {
                    if (target.getClass().equals(Button.loadClass())) {
                        this.buttons.removeElement(target);
                        this.buttons.addElement(target);
                    } else {
                        this.windows.removeElement(target);
                        this.windows.addElement(target);
                    }

                    if (this.focused.getClass().equals(Button.loadClass())) {
                        k = 1;
                    }
                }

                // Presses on the overlay leave focus unchanged.
                if (!this.renderer.isOverFixedItem(x, y)) {
                    if (k != 0) {
                        ((Button)this.focused).dispatchEvent(new Message(), this.focused, 2);
                    }

                    this.setFocus(target);
                }
            }
        }

        // While a focused window has a border code set, press and drag events resize and move it,
        // and release clears the code. On the press itself the stored point equals the pointer, so
        // both deltas are zero.
        if (this.focused.getClass().equals(Window.loadClass()) && this.dragState[0] > 0) {
            if (type == 3) {
                this.dragState[0] = 0;
            } else {
                int offsetX = 0;
                int offsetY = 0;
                int moveX = 0;
                int moveY = 0;
                // Bottom and right edges pass the delta to resizeBy only. Top and left edges pass it
                // to moveBy and its negation to resizeBy. For example, the top edge dragged 10 px
                // down gives resizeBy(0,-10) and moveBy(0,10).
                switch (this.dragState[0]) {
                    case 1:
                    case 5:
                    case 8:
                        moveY = y - this.dragState[2];
                        break;
                    case 2:
                    case 6:
                    case 7:
                        offsetY = y - this.dragState[2];
                        moveY = -offsetY;
                }

                switch (this.dragState[0]) {
                    case 3:
                    case 6:
                    case 8:
                        offsetX = x - this.dragState[1];
                        moveX = -offsetX;
                        break;
                    case 4:
                    case 5:
                    case 7:
                        moveX = x - this.dragState[1];
                }

                ((Window)this.focused).resizeBy(moveX, moveY);
                ((Window)this.focused).moveBy(offsetX, offsetY);
                // The stored point advances on every event, so each delta covers only the movement
                // since the last event.
                this.dragState[1] = x;
                this.dragState[2] = y;
            }
        } else if (this.renderer.isOverFixedItem(x, y)) {
            // The overlay's handler decides whether a redraw is needed.
            redraw = this.renderer.handlePointer(x, y, type);
        } else if (blocked == 0) {
            // A blocked press reaches no item at all, though it still repaints.
            redraw = this.focused.handlePointer(x, y, type);
        }

        if (redraw) {
            this.repaint();
            this.collectGarbage();
        }

    }

    public void keyPressed(int key) {
        this.handleKey(key);
    }

    public void keyRepeated(int key) {
        this.handleKey(key);
    }

    /**
     * Keys go only to the focused item. While anything but the renderer has focus, repaintPending
     * makes the next paint skip redrawing the base image.
     */
    private void handleKey(int key) {

        if (!this.focused.equals(this.renderer)) {
            this.repaintPending = 1;
        }

        // Garbage collection and repaint run only when the focused handler reports a change.
        if (this.focused.handleKey(key)) {

            this.collectGarbage();
            this.repaint();
        }

    }

    /**
     * Re-runs layout, then tells each window and button through its callback before resizing it.
     * Windows get the area beside or below the overlay; buttons get the full screen. resize takes
     * height first, then width, and keeps the item's slot. For example, a 240x320 screen with a
     * 40-pixel-high overlay in mode 0 gives windows 280 by 240.
     */
    protected void sizeChanged(int width, int height) {

        this.layout(width, height);
        int availW = width;
        int availH = height;
        if (this.overlay != null) {
            if (this.layoutMode == 1) {
                availW = width - this.overlay.getWidth();
            } else {
                availH = height - this.overlay.getHeight();
            }
        }


        int index;
        for(index = 0; index < this.windows.size(); ++index) {
            Window window;
            (window = (Window)this.windows.elementAt(index)).callback.onMessage(window);
            window.resize(availH, availW, window.slot);
        }

        for(index = 0; index < this.buttons.size(); ++index) {
            Button button;
            (button = (Button)this.buttons.elementAt(index)).callback.onMessage(button);
            button.resize(height, width, button.slot);
        }

        this.repaintPending = 0;
        this.repaint();
        Runtime.getRuntime().gc();
    }

    public final int getScrollHeight() {
        return this.renderer.getScrollHeight();
    }

    /**
     * Entry point for widget events, chosen by the source's exact class. A Message closes its
     * owner, a Bounds only asks for a repaint, any other Widget is registered, and a null source
     * just re-runs layout. Afterwards the overlay is shown or dismissed, and the canvas repaints.
     */
    public final void handleEvent(Object source, Callback owner, int code) {
        // Active state is sampled before and after, so the event that removes the last item can be
        // detected.
        boolean hadActive = this.hasActiveItems();
        this.repaintPending = 0;
        int serviceNeeded = 0;
        if (source != null) {
            if (source.getClass().equals(Message.loadClass())) {
                if (owner.getClass().equals(Button.loadClass())) {
                    // Code 2 dismisses only the top button, so the owner is moved to the top first;
                    // any other code dismisses all buttons.
                    if (this.buttons.removeElement(owner)) {
                        this.buttons.addElement(owner);
                    }
                    this.dismissItems(code);
                } else if (owner.getClass().equals(Window.loadClass())) {
                    // The window goes through activateItem before it leaves the stack. If it
                    // enters topWindows, paint keeps drawing it until removeItem.
                    Window window = (Window)owner;
                    activateItem(window, code);
                    this.windows.removeElement(window);
                }

                // Focus returns to the topmost remaining window, or else to the renderer. A
                // remaining button does not regain focus here.
                if (this.windows.isEmpty()) {
                    this.setFocus(this.renderer);
                } else {
                    this.setFocus((Callback)this.windows.lastElement());
                }
            } else if (source.getClass().equals(Bounds.loadClass())) {
                // A disabled Bounds from an owner other than the renderer makes the next paint
                // skip the base image. Any Bounds also triggers serviceRepaints, so the paint
                // finishes before this method returns.
                if (!((Bounds)source).enabled && !owner.equals(this.renderer)) {
                    this.repaintPending = 1;
                }

                serviceNeeded = 1;
            } else {
                ((Widget)source).setListener(this);
                ((Widget)source).setCallback(owner);
                // A button is sized to the full screen with slot 1, pushed on its stack and
                // focused.
                if (source.getClass().equals(Button.loadClass())) {
                    ((Button)source).resize(this.getHeight(), this.getWidth(), 1);
                    this.buttons.addElement(source);
                    this.setFocus((Button)source);
                }


                // A window gets the area outside the overlay, as in sizeChanged. Opening it also
                // dismisses buttons according to the event code.
                if (source.getClass().equals(Window.loadClass())) {
                    int width = this.getWidth();
                    int height = this.getHeight();
                    if (this.overlay != null) {
                        if (this.layoutMode == 1) {
                            width -= this.overlay.getWidth();
                        } else {
                            height -= this.overlay.getHeight();
                        }
                    }

                    ((Window)source).resize(height, width, 1);
                    this.windows.addElement(source);
                    this.setFocus((Window)source);
                    this.dismissItems(code);
                }

                // A new item flagged selected or focused starts a Transition with true as its
                // second argument and those two flags. activateItem passes false there instead.
                if (((Widget)source).selected || ((Widget)source).focused) {
                    new Transition(this, true, (Widget)source, this, ((Widget)source).selected, ((Widget)source).focused);
                }
            }
        } else {
            this.layout(this.getWidth(), this.getHeight());
        }

        boolean hasActiveNow = this.hasActiveItems();
        // The overlay, when set, is dismissed only when the last button or window has gone. While
        // any remain, it shows the focused window's title and index, or the canvas title and
        // subtitle.
        if (hadActive != hasActiveNow && hadActive && this.overlay != null) {
            this.overlay.dismiss();
        }

        if (hasActiveNow && this.overlay != null) {
            if (this.focused.getClass().equals(Window.loadClass())) {
                Window focusedWindow = (Window)this.focused;
                this.overlay.show(focusedWindow.getTitle(), focusedWindow.getIndex(), this.focused);
            } else {
                this.overlay.show(this.title, this.subtitle, this.focused);
            }
        }

        this.repaint();
        if (serviceNeeded != 0) {
            this.serviceRepaints();
        }

        this.collectGarbage();
    }

    /**
     * Counts only the windows and buttons stacks; items in transition do not make the canvas
     * active.
     */
    private boolean hasActiveItems() {
        boolean active = false;
        if (this.buttons.size() > 0 || this.windows.size() > 0) {
            active = true;
        }

        return active;
    }

    /**
     * Code 2 closes only the top button; any other code closes every button from the top down.
     * Each closed button first goes through activateItem, which may keep it drawn in overlays.
     */
    private void dismissItems(int code) {
        if (this.buttons.size() > 0) {
            if (code == 2) {
                activateItem((Button)this.buttons.lastElement(), code);
                this.buttons.removeElement(this.buttons.lastElement());
            } else {
                while(this.buttons.size() > 0) {
                    activateItem((Button)this.buttons.lastElement(), code);
                    this.buttons.removeElement(this.buttons.lastElement());
                }
            }

        }
    }

    /**
     * Phase 1 starts a transition when the item is enabled or pressed, and gives it slot 2. Phase
     * 2 starts one when the item is hovered or dirty, and gives it slot 3. Any other phase, or an
     * item with neither flag, does nothing. The slot later tells drawItemImage which anchor and
     * flags apply.
     */
    private void activateItem(Widget item, int phase) {
        int active = 0;
        boolean flagA = false;
        boolean flagB = false;
        int state = 0;
        switch (phase){
            case 1:
                if (item.enabled || item.pressed) {
                    active = 1;
                    flagA = item.enabled;
                    flagB = item.pressed;
                    state = 2;
                }
                break;
            case 2:
                if (item.hovered || item.dirty) {
                    active = 1;
                    flagA = item.hovered;
                    flagB = item.dirty;
                    state = 3;
                }
        }

        if (active != 0) {
            // Only items of exactly class Button or Window enter the lists that paint walks.
            if (item.getClass().equals(Button.loadClass())) {
                synchronized (this.overlayLock) {
                    this.overlays.addElement(item);
                }
            }

            if (item.getClass().equals(Window.loadClass())) {
                synchronized (this.topWindowLock) {
                    this.topWindows.addElement(item);
                }
            }

            item.slot = state;
            new Transition(this, false, item, this, flagA, flagB);
        }
    }

    protected void paint(Graphics graphics) {

        Image image;
        // While repaintPending is 1 the base image is not redrawn. Otherwise it is drawn first, as
        // the background.
        if (this.repaintPending == 0) {
            image = renderer.render();
            graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        int index;
        synchronized(this.topWindowLock) {

            for(index = 0; index < this.topWindows.size(); ++index) {
                Window window;
                if ((window = (Window)this.topWindows.elementAt(index)).isVisible()) {
                    this.drawWindow(graphics, window);
                }
            }
            // The stacked-window loop below has no initializer, so this reset is what starts it at
            // 0.
            index = 0;
        }

        for(; index < this.windows.size(); ++index) {
            Window window;
            if ((window = (Window)this.windows.elementAt(index)).isVisible()) {
                this.drawWindow(graphics, window);
            }
        }

        synchronized(this.overlayLock) {

            for(index = 0; index < this.overlays.size(); ++index) {

                this.drawButton(graphics, (Button)this.overlays.elementAt(index));
            }
        }

        if (this.overlay != null) {
            image = this.overlay.render();
            int regionWidth = this.overlay.getWidth();
            int regionHeight = this.overlay.getHeight();
            int destX = this.overlay.getX();
            int destY = this.overlay.getY();

            // Only the overlay's own width and height are copied from its image, placed at the
            // overlay's position.
            graphics.drawRegion(image, 0, 0, regionWidth, regionHeight, Sprite.TRANS_NONE, destX, destY, Graphics.TOP | Graphics.LEFT);
        }

        for(index = 0; index < this.buttons.size(); ++index) {
            this.drawButton(graphics, (Button)this.buttons.elementAt(index));
        }

        // Clears the skip flag so the next paint redraws the base, and counts the frame for
        // collectGarbage.
        this.repaintPending = 0;
        ++this.frameCount;
    }

    /**
     * borderWidth 0 gives no frame, 1 an outline, more than 1 a filled frame. The inner fill is
     * inset by borderWidth on each side.
     */
    private static void drawItem(Graphics graphics, Widget item) {
        graphics.setFont(item.font);
        if (item.borderWidth > 0) {
            graphics.setColor(item.fillColors[0], item.fillColors[1], item.fillColors[2]);
            if (item.borderWidth > 1) {
                graphics.fillRoundRect(0, 0, item.outerWidth, item.outerHeight, item.cornerWidth, item.cornerHeight);
            } else {
                // drawRoundRect covers one extra pixel on the right and bottom, hence the minus
                // one.
                graphics.drawRoundRect(0, 0, item.outerWidth - 1, item.outerHeight - 1, item.cornerWidth, item.cornerHeight);
            }
        }

        graphics.setColor(item.borderColors[0], item.borderColors[1], item.borderColors[2]);
        graphics.fillRoundRect(item.borderWidth, item.borderWidth, item.outerWidth - 2 * item.borderWidth, item.outerHeight - 2 * item.borderWidth, item.cornerWidth, item.cornerHeight);
    }

    /**
     * Draws into an off-screen image of the item's outer size, so drawItemImage can read its
     * pixels back for trimming, inversion and corner masking.
     */
    private void drawButton(Graphics graphics, Button button) {

        Image image;
        Graphics g = (image = Image.createImage(button.outerWidth, button.outerHeight)).getGraphics();

        drawItem(g, button);
        // Content is offset by the padding.
        g.drawImage(button.render(), button.paddingX, button.paddingY, Graphics.TOP | Graphics.LEFT);
        drawItemImage(graphics, button, image);
    }

    /**
     * Same steps as drawButton, applied to a window.
     */
    private void drawWindow(Graphics graphics, Window window) {

        Image image;
        Graphics g = (image = Image.createImage(window.outerWidth, window.outerHeight)).getGraphics();

        drawItem(g, window);
        g.drawImage(window.render(), window.paddingX, window.paddingY, Graphics.TOP | Graphics.LEFT);
        drawItemImage(graphics, window, image);
    }

    /**
     * Copies the item's pixels to the screen at its position. While isStopped is true, the slot
     * picks an anchor and a flag. If that flag is set, the image is shifted by getDelay in the
     * anchor's direction: 1 and 2 up, 3 and 4 down, 5 and 6 left, 7 and 8 right. Any part beyond
     * targetHeight is trimmed. For example, with anchor 1, delay 30 and targetHeight 20, y moves
     * up 30, then overflow 10 moves it back down 10. That trims the top 10 rows, so srcY is 10 and
     * h shrinks by 10.
     */
    private static void drawItemImage(Graphics graphics, Widget item, Image image) {
        int x = item.posX;
        int y = item.posY;
        int srcX = 0;
        int srcY = 0;
        int w = item.outerWidth;
        int h = item.outerHeight;
        if (item.isStopped()) {
            boolean moving = false;
            int anchor = item.anchorOne;
            switch (item.slot){
                case 1:
                    moving = item.focused;
                    break;
                case 2:
                    anchor = item.anchorTwo;
                    moving = item.pressed;
                    break;
                case 3:
                    anchor = item.anchorThree;
                    moving = item.dirty;
            }

            if (moving) {
                int delay;
                int overflow = (delay = item.getDelay()) - item.targetHeight;
                switch (anchor) {
                    case 1:
                    case 2:
                        y -= delay;
                        if (overflow > 0) {
                            y += overflow;
                            srcY = 0 + overflow;
                            h -= overflow;
                        }
                        break;
                    case 3:
                    case 4:
                        y += delay;
                        if (overflow > 0) {
                            h -= overflow;
                        }
                        break;
                    case 5:
                    case 6:
                        x -= delay;
                        if (overflow > 0) {
                            x += overflow;
                            srcX = 0 + overflow;
                            w -= overflow;
                        }
                        break;
                    case 7:
                    case 8:
                        x += delay;
                        if (overflow > 0) {
                            w -= overflow;
                        }
                }
            }
        }

        // Nothing is drawn when trimming leaves no rows or columns.
        if (w * h > 0) {
            int[] pixels = new int[w * h];
            image.getRGB(pixels, 0, w, srcX, srcY, w, h);
            // When the slot's matching flag is set (selected for slot 1, enabled for 2, hovered
            // for 3), every pixel is XORed with getProgress.
            if (item.isStopped()) {
                boolean selectedFlag = false;
                switch (item.slot) {
                    case 1:
                        selectedFlag = item.selected;
                        break;
                    case 2:
                        selectedFlag = item.enabled;
                        break;
                    case 3:
                        selectedFlag = item.hovered;
                    default:
                        break;
                }

                if (selectedFlag) {
                    for(int i = 0; i < pixels.length; ++i) {
                        pixels[i] ^= item.getProgress();
                    }
                }
            }

            int col;
            // Masks are indexed from their own corner; for example, top-right uses column col
            // minus (w minus cornerWidth). Because of the else-if chain, the left masks win when
            // the item is narrower than two corners. A set mask entry flips the alpha byte, since
            // -16777216 is 0xFF000000. That turns an opaque pixel fully transparent, so the
            // rounded corner shows what lies beneath.
            if (item.cornerWidth > 0 || item.cornerHeight > 0) {
                for(int row = 0; row < h; ++row) {
                    for(col = 0; col < w; ++col) {
                        int mask = 0;
                        if (row < item.cornerHeight && col < item.cornerWidth) {
                            if (item.topLeftMask[row][col]) {
                                mask = 1;
                            }
                        } else if (row < item.cornerHeight && col >= w - item.cornerWidth) {
                            if (item.topRightMask[row][col - (w - item.cornerWidth)]) {
                                mask = 1;
                            }
                        } else if (row >= h - item.cornerHeight && col < item.cornerWidth) {
                            if (item.bottomLeftMask[row - (h - item.cornerHeight)][col]) {
                                mask = 1;
                            }
                        } else if (row >= h - item.cornerHeight && col >= w - item.cornerWidth && item.bottomRightMask[row - (h - item.cornerHeight)][col - (w - item.cornerWidth)]) {
                            mask = 1;
                        }

                        if (mask != 0) {
                            pixels[row * w + col] ^= -16777216;
                        }
                    }
                }
            }

            // processAlpha is true so the cleared corner alpha takes effect.
            graphics.drawRGB(pixels, 0, w, x, y, w, h, true);
        }
    }

    private void setFocusActive(boolean active) {
        if (this.focused != null) {
            this.focused.getClass().equals(Window.loadClass());
        }

    }

    private void setFocus(Callback target) {
        this.setFocusActive(false);
        this.focused = target;
        this.setFocusActive(true);
    }

    /**
     * Computes value times scale over denom from the integer quotient plus a two-digit fraction.
     * It rounds up when the hundredths times scale leave a remainder of 50 or more. For example,
     * value 7, denom 3 and scale 10 give 2 times 10 = 20, fraction 33 gives 33 times 10 over 100 =
     * 3, total 23. Since 330 mod 100 = 30, there is no round-up. A denom of 0 throws
     * ArithmeticException.
     */
    public static int scaleValue(int value, int denom, int scale) {
        int quotient;
        int scaled;
        int result = (scaled = (quotient = value / denom) * scale) + value * 100 / denom % 100 * scale / 100;
        if (value * 100 / denom % 100 * scale % 100 >= 50) {
            ++result;
        }

        return result;
    }
}
