/*
 * Drives the snake game's canvas through the Phone helper and checks the pop-up, windows,
 * scrolling and transitions it shows. One Controller is reached once through the menus and shared
 * by every test. Tests press keys, tap or call handleEvent on it, then read its buttons and
 * windows vectors, other fields through Phone.field, or pixels from an off-screen paint. Because
 * the screen is shared, closeAll runs after each test and presses keys until nothing is open, so
 * the next test starts from the same state. Some tests build an ItemContainer, a DefaultScrollPane
 * or a second Controller on their own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Phone;

import org.junit.After;
import org.junit.Test;

/**
 * The canvas widgets as the game screen joins them: soft-key bar, pop-up, windows, scrolling and
 * transitions.
 */
public class WidgetsTest {
    /**
     * Set on the first call to game() and kept for every later test; all helpers below go through
     * it.
     */
    private static Controller game;

    /** The game screen, paused, with nothing open on it. */
    private static Controller game() throws Exception {
        // The menu choices and the -6 press run only once, so later calls get the same screen in
        // whatever state closeAll left it.
        if (game == null) {
            Phone.waitFor(GameScreen.class);
            Phone.choose("Play Snake");
            Phone.choose("Level 1");
            Phone.choose("Speed 1");
            game = (Controller) Phone.waitFor(Controller.class);
            game.keyPressed(-6);
        }
        return game;
    }

    /**
     * Reaches the board by way of the controller's overlay, whose game field holds it.
     */
    private static SnakeGame board() throws Exception {
        return (SnakeGame) Phone.field(Phone.field(game(), "overlay"), "game");
    }

    private static Vector windows() throws Exception {
        return (Vector) Phone.field(game(), "windows");
    }

    private static Vector buttons() throws Exception {
        return (Vector) Phone.field(game(), "buttons");
    }

    /**
     * Row-major pixels of a full repaint, so index y * width + x is the pixel at (x, y).
     */
    private static int[] paint() throws Exception {
        Image image = Image.createImage(game().getWidth(), game().getHeight());
        game().paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /** Opens entry 0 Change Game Design, 1 Help or 2 Exit of the pop-up with the keys. */
    private static void popUp(int entry) throws Exception {
        game().keyPressed(-7);
        // Each -2 moves the selection one entry down from entry 0, so entry 2 takes two presses
        // before -5 picks it.
        for (int i = 0; i < entry; i++) {
            game().keyPressed(-2);
        }
        game().keyPressed(-5);
    }

    private static void waitUntilStill(Widget widget) {
        // Polls at most 40 times 50 ms, about two seconds, and passes only once isStopped has
        // turned false.
        for (int i = 0; i < 40 && widget.isStopped(); i++) {
            Phone.pause(50);
        }
        assertFalse(widget.isStopped());
    }

    @After
    public void closeAll() throws Exception {
        while (windows().size() > 0 || buttons().size() > 0) {
            // An open pop-up is closed first with -7, the key that closes it in the pop-up test;
            // windows then go one by one with -6.
            game().keyPressed(buttons().size() > 0 ? -7 : -6);
        }
    }

    @Test
    public void boardIsDrawnWithTheSoftKeyBarBelow() throws Exception {
        int[] pixels = paint();
        int width = game().getWidth();
        // Middle pixel of the last row; with width 240 and 320 rows that is 76800 - 120 = 76680.
        int bottom = pixels.length - width / 2;
        // The mask drops the alpha byte that getRGB returns.
        assertEquals(0x3366CC, pixels[bottom] & 0xFFFFFF);
        assertTrue((pixels[40 * width + width / 2] & 0xFFFFFF) != 0x3366CC);
    }

    @Test
    public void rightSoftKeyOpensAndClosesThePopUp() throws Exception {
        game().keyPressed(-7);
        assertEquals(1, buttons().size());
        assertEquals("Cancel", Phone.field(Phone.field(game(), "overlay"), "shownValue"));
        game().keyPressed(-7);
        assertEquals(0, buttons().size());
    }

    @Test
    public void popUpEntryIsChosenByKeysOrByTouch() throws Exception {
        popUp(1);
        assertEquals(0, buttons().size());
        assertEquals(1, windows().size());
        game().keyPressed(-6);
        assertEquals(0, windows().size());

        game().keyPressed(-7);
        Button popUp = (Button) buttons().elementAt(0);
        // Skips the top padding, one text line and 4 more pixels, then goes 2 pixels further; the
        // test expects this y to fall on entry 1, Help.
        int row = popUp.posY + popUp.paddingY + popUp.font.getHeight() + 4 + 2;
        game().pointerPressed(popUp.posX + 10, row);
        game().pointerReleased(popUp.posX + 10, row);
        assertEquals(1, windows().size());
        assertEquals("Help", Phone.field(windows().elementAt(0), "caption"));
    }

    @Test
    public void designWindowClosedByItsRightSoftKeyKeepsTheStyle() throws Exception {
        int style = ((Cell) Phone.field(board(), "theme")).getStyle();
        popUp(0);
        // The window's index reads "Back" before any key moves its selection.
        assertEquals("Back", ((Window) windows().elementAt(0)).getIndex());
        game().keyPressed(-2);
        game().keyPressed(-7);
        assertEquals(0, windows().size());
        assertEquals(style, ((Cell) Phone.field(board(), "theme")).getStyle());
    }

    @Test
    public void longTextScrollsInItsWindow() throws Exception {
        popUp(1);
        Window window = (Window) windows().elementAt(0);
        ScrollPane pane = (ScrollPane) Phone.field(Phone.field(window, "content"), "scrollPane");
        assertTrue(pane.getContentHeight() > pane.getViewHeight());
        for (int i = 0; i < 5; i++) {
            game().keyPressed(-2);
            paint();
        }
        int position = pane.getScrollPosition();
        assertTrue(position > 0);
        // One press more than the five downward ones, so the loop below ends at the top even if
        // the first press does not move the pane.
        game().keyPressed(-1);
        for (int i = 0; i < 5; i++) {
            game().keyPressed(-1);
            paint();
        }
        assertEquals(0, pane.getScrollPosition());
    }

    @Test
    public void scrolledItemsStackAtTheirWrappedHeightAndTheTappedOneIsHit() throws Exception {
        ItemContainer box = new ItemContainer(100, 60, game());
        // one line in the full 84 pixels a button leaves for text, two beside the scroll bar
        String label = "x";
        // Grows the label by " x" while the longer text still fits 84 pixels, giving the widest
        // such label that fits; with 84 pixels a step the loop would stop at the first " x" too
        // wide.
        while (ArrayUtil.getFont(4).stringWidth(label + " x") <= 84) {
            label += " x";
        }
        TextButton[] rows = new TextButton[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextButton(label, board(), i, ArrayUtil.getFont(4), true);
            box.addItem(rows[i]);
        }
        // Each row must start exactly where the one above ends, at its wrapped height and with no
        // gap.
        for (int i = 1; i < rows.length; i++) {
            assertEquals(rows[i - 1].getY() + rows[i - 1].getHeight(), rows[i].getY());
        }
        ScrollPane pane = (ScrollPane) Phone.field(box, "scrollPane");
        // Scrolls row 2's top to the top of the view, so the tap 2 pixels below the top must
        // select row 2 and not row 0.
        pane.scrollBy(rows[2].getY());
        box.handlePointer(10, 2, 1);
        assertTrue(rows[2].isSelected());
        assertFalse(rows[0].isSelected());
    }

    @Test
    public void scrollBarKeepsShortContentAtTheTopAndCopesWithNoContent() throws Exception {
        // Called only so the game is running before the pane is built.
        game();
        DefaultScrollPane pane = new DefaultScrollPane(false);
        pane.setContentSize(0, 100);
        assertEquals(100, pane.render().getHeight());
        // A press on a pane with no content must not throw.
        pane.handlePointer(0, 50, 1);
        // With a first size smaller than the second, the position stays 0 and scrollBy cannot move
        // it.
        pane.setContentSize(50, 100);
        assertEquals(0, pane.getScrollPosition());
        pane.scrollBy(30);
        assertEquals(0, pane.getScrollPosition());
    }

    @Test
    public void aCanvasWithoutSoftKeyBarOpensAndClosesWindows() throws Exception {
        Controller bare = new Controller("", "", 0);
        Window window = new Window(0, 0, 60, 60, 5, ArrayUtil.getFont(4), "", "", "", 2);
        // Event 1 opens the window on a controller with no soft-key bar, and event 2 from that
        // window closes it again.
        bare.handleEvent(window, board(), 1);
        bare.handleEvent(new Message(), window, 2);
        assertEquals(0, ((Vector) Phone.field(bare, "windows")).size());
    }

    @Test
    public void tappingTheLowerOfTwoPopUpsClosesTheUpperOne() throws Exception {
        game().keyPressed(-7);
        Button lower = (Button) buttons().elementAt(0);
        // A second pop-up at the top-left corner, registered through handleEvent with the overlay
        // as its callback.
        Button upper = new Button(0, 0, 1, lower.font, new String[] {"x"}, 4, 0, false, 1);
        game().handleEvent(upper, (Callback) Phone.field(game(), "overlay"), 1);
        int x = lower.posX + lower.outerWidth / 2;
        int y = lower.posY + lower.outerHeight - 2;
        // Proves the tap point, 2 pixels above the lower pop-up's bottom edge, lies outside the
        // upper pop-up.
        assertFalse(x <= upper.posX + upper.outerWidth && y <= upper.posY + upper.outerHeight);
        game().pointerPressed(x, y);
        assertEquals(1, buttons().size());
        assertEquals(lower, buttons().elementAt(0));
    }

    @Test
    public void windowsOpenAndCloseWithATransition() throws Exception {
        popUp(1);
        Window window = (Window) windows().elementAt(0);
        // Right after opening, the window reports isStopped as true until its transition has run.
        assertTrue(window.isStopped());
        waitUntilStill(window);
        game().keyPressed(-6);
        assertTrue(window.isStopped());
        // After -6 the window is kept in topWindows, and it stays there until a repaint and the
        // wait have passed.
        assertTrue(((Vector) Phone.field(game(), "topWindows")).contains(window));
        paint();
        waitUntilStill(window);
        assertFalse(((Vector) Phone.field(game(), "topWindows")).contains(window));
    }
}
