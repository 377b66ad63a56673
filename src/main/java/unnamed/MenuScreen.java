package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Menu entry that pauses and resumes play, opens a popup of further actions, and leaves the game.
 * The title and value texts swap with the expanded state.
 */
public final class MenuScreen extends MenuEntry {

    private String[] labels;

    private SnakeGame controller;

    private boolean expanded = true;

    public MenuScreen(int width, int height, boolean showBg, Font font, AppContext app, SnakeGame controller) {
        super(20, 28, false, font, app);
        this.controller = controller;
        // Label order must match the cases in runAction: 0 shows directions, 1 shows info, 2
        // leaves through navigateNext.
        labels = new String[3];
        labels[0] = menu.getTexts().directionsLabel;
        labels[1] = menu.getTexts().infoLabel;
        labels[2] = menu.getTexts().exitLabel;
        setTitle(menu.getTexts().startLabel);
        setValue(menu.getTexts().menuLabel);
        defaultValue = null;
        String[] opts = new String[7];
        opts[0] = menu.getTexts().menuLabel;
        opts[1] = menu.getTexts().startLabel;
        opts[2] = menu.getTexts().pauseLabel;
        opts[3] = menu.getTexts().resumeLabel;
        opts[4] = menu.getTexts().backLabel;
        opts[5] = menu.getTexts().restartLabel;
        opts[6] = menu.getTexts().okLabel;
        setOptions(opts);
    }

    /**
     * Returns a new empty Message for every kind. Kinds outside 0 to 2 do nothing.
     */
    public final Object runAction(int kind) {
        Message msg = new Message();
        switch(kind) {
        case 0: {
            controller.showDirectionMenu();
            break;
        }
        case 1: {
            controller.showInfo();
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
     * When expanded, a running timer with a pending turn shows the pause dialog. A running timer
     * without one unpauses, and a stopped timer pauses. When collapsed, selecting resets the game.
     */
    public final void onSelect() {
        if (expanded) {
            if (controller.isTimerRunning()) {
                if (controller.hasPendingTurn()) {
                    controller.showPauseDialog(true);
                    return;
                }
                controller.setPaused(false);
                return;
            }
            controller.setPaused(true);
            return;
        }
        controller.reset();
    }

    /**
     * Pauses before the popup is shown. Position and anchor are worked out exactly as in syncItem,
     * so keep the two in step.
     */
    public final void startLoading() {
        if (expanded) {
            controller.setPaused(true);
            int x = 0;
            int y = getContentY();
            int anchor = 2;
            if (background) {
                x = getContentX();
                y = getContentY() + getContentHeight();
                anchor = 4;
            }
            Widget widget = new Button(x, y, anchor, font, labels, 4, 0, menu.getInput(), 1);
            Button btn = (Button) widget;
            // Popup layout and appearance settings
            widget.maxWidthPercent = 100;
            widget.maxHeightPercent = 100;
            widget.scrollable = false;
            widget.looping = false;
            widget.closeOnSelect = true;
            widget.showBorder = true;
            widget.modal = true;
            widget.animated = false;
            widget.borderColor = 3;
            widget.selectedColor = 4;
            widget.backgroundColor = 0;
            widget.selectedIndex = -1;
            widget.scrollOffset = 0;
            // syncItem later casts any layer-1 widget to Button, so only Buttons should reach that
            // layer.
            listener.handleEvent(btn, this, 1);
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
                setTitle(menu.getTexts().startLabel);
                setValue(menu.getTexts().menuLabel);
            } else {
                setTitle(menu.getTexts().restartLabel);
                setValue(menu.getTexts().exitLabel);
            }
        }
        expanded = flag;
    }

    /**
     * Changes only the title. The value text is left as set by setExpanded.
     */
    public final void updateLabel(boolean gameRunning) {
        if (gameRunning) {
            setTitle(menu.getTexts().pauseLabel);
            return;
        }
        setTitle(menu.getTexts().startLabel);
    }

    public final void syncItem(Widget widget) {
        if (widget.getLayer() == 1) {
            Button btn = (Button) widget;
            int x = 0;
            int y = getContentY();
            int anchor = 2;
            if (background) {
                x = getContentX();
                y = getContentY() + getContentHeight();
                anchor = 4;
            }
            btn.x = x;
            btn.y = y;
            btn.anchor = anchor;
        }
    }

    /**
     * Order matters: tick first, then detach the game, then switch screens. The ConfirmForm shows
     * once per set of host.initialized, because the flag is cleared after use.
     */
    private void navigateNext() {
        controller.tick();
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
