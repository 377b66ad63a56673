package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Menu entry that pauses and resumes play, opens a popup of further actions, and leaves the game.
 * The title and value texts swap with the expanded state.
 */
public final class MenuScreen extends MenuEntry {

    private String[] labels;

    private SnakeGame game;

    private boolean expanded = true;

    public MenuScreen(int width, int height, boolean showBg, Font font, AppContext app, SnakeGame game) {
        super(20, 28, false, font, app);
        this.game = game;
        // Label order must match the cases in runAction: 0 shows designs, 1 shows info, 2
        // leaves through navigateNext.
        labels = new String[3];
        labels[0] = menu.getStrings().changeDesign;
        labels[1] = menu.getStrings().help;
        labels[2] = menu.getStrings().exit;
        setTitle(menu.getStrings().pause);
        setValue(menu.getStrings().menu);
        defaultValue = null;
        String[] opts = new String[7];
        opts[0] = menu.getStrings().menu;
        opts[1] = menu.getStrings().pause;
        opts[2] = menu.getStrings().continueGame;
        opts[3] = menu.getStrings().continueGame;
        opts[4] = menu.getStrings().back;
        opts[5] = menu.getStrings().playAgain;
        opts[6] = menu.getStrings().ok;
        setOptions(opts);
    }

    /**
     * Returns a new empty Message for every kind. Kinds outside 0 to 2 do nothing.
     */
    public final Object runAction(int kind) {
        Message msg = new Message();
        switch(kind) {
        case 0: {
            game.showDesignMenu();
            break;
        }
        case 1: {
            game.showInfo();
            break;
        }
        case 2: {
            navigateNext();
            break;
        }
        default: {
            break;
        }
        }
        return msg;
    }

    /**
     * When expanded, a paused game with a pending turn shows the pause dialog. A paused game
     * without one unpauses, and a running game pauses. When collapsed, selecting resets the game.
     */
    public final void onSelect() {
        if (expanded) {
            if (game.isPaused()) {
                if (game.hasPendingTurn()) {
                    game.showPauseDialog(true);
                    return;
                }
                game.setPaused(false);
                return;
            }
            game.setPaused(true);
            return;
        }
        game.reset();
    }

    /**
     * Pauses before the popup is shown. Position and anchor are worked out exactly as in onMessage,
     * so keep the two in step.
     */
    public final void onMenu() {
        if (expanded) {
            game.setPaused(true);
            int x = 0;
            int y = getContentY();
            int anchor = 2;
            if (side) {
                x = getContentX();
                y = getContentY() + getContentHeight();
                anchor = 4;
            }
            Widget widget = new Button(x, y, anchor, font, labels, 4, 0, menu.getTextTheme(), 1);
            // Pop-up transition settings: it opens at once and sinks downwards when closed
            widget.index = 100;
            widget.lastIndex = 100;
            widget.selected = false;
            widget.focused = false;
            widget.enabled = true;
            widget.pressed = true;
            widget.hovered = true;
            widget.dirty = false;
            widget.anchorTwo = 3;
            widget.anchorThree = 4;
            widget.anchorOne = 0;
            widget.targetWidth = -1;
            widget.borderWidth = 0;
            // onMessage later casts any layer-1 widget to Button, so only Buttons should reach that
            // layer.
            listener.handleEvent(widget, this, 1);
            return;
        }
        navigateNext();
    }

    /**
     * Texts are rewritten only on a real change. The flag is stored either way.
     */
    public final void setExpanded(boolean flag) {
        if (expanded != flag) {
            if (flag) {
                setTitle(menu.getStrings().pause);
                setValue(menu.getStrings().menu);
            } else {
                setTitle(menu.getStrings().playAgain);
                setValue(menu.getStrings().exit);
            }
        }
        expanded = flag;
    }

    /**
     * Changes only the title. The value text is left as set by setExpanded.
     */
    public final void updateLabel(boolean gameRunning) {
        if (gameRunning) {
            setTitle(menu.getStrings().continueGame);
            return;
        }
        setTitle(menu.getStrings().pause);
    }

    public final void onMessage(Widget widget) {
        if (widget.getLayer() == 1) {
            Button btn = (Button) widget;
            int x = 0;
            int y = getContentY();
            int anchor = 2;
            if (side) {
                x = getContentX();
                y = getContentY() + getContentHeight();
                anchor = 4;
            }
            btn.posX = x;
            btn.posY = y;
            btn.anchor = anchor;
        }
    }

    /**
     * Order matters: submit the result first, which stops the ticker and sets host.initialized,
     * then detach the game, then switch screens. The ConfirmForm shows
     * once per set of host.initialized, because the flag is cleared after use.
     */
    private void navigateNext() {
        game.showResult();
        host.attachGame(null, null);
        if (host.initialized) {
            host.showScreen(new ConfirmForm(host,
                    new GameScreen(host), host.values[0],
                    host.values[1], host.values[2], true));
            host.initialized = false;
            return;
        }
        host.showScreen(new LevelListScreen(host, new GameScreen(host)));
    }
}
