package unnamed;

/**
 * Animates a widget opening or closing on its own thread: the widget is shifted by its delay and,
 * where its flags ask for it, its pixels are XORed with its progress, until it reaches its place
 * or has left. A closed widget is then taken out of the canvas's animation lists.
 */
public final class Transition implements Runnable {
    private static final int STEPS = 8;
    private static final long STEP_TIME = 40L;
    private final SceneCanvas canvas;
    private final boolean opening;
    private final Widget item;

    /**
     * flagA and flagB are the widget's XOR and move flags for its slot; the canvas reads them
     * from the widget while drawing.
     */
    public Transition(SceneCanvas canvas, boolean opening, Widget item, EventListener listener,
            boolean flagA, boolean flagB) {
        this.canvas = canvas;
        this.opening = opening;
        this.item = item;
        item.setDelay(opening ? getDistance() : 0);
        item.setStopped(true);
        new Thread(this).start();
    }

    private int getDistance() {
        return item.targetHeight > 0 ? item.targetHeight : item.outerHeight;
    }

    public final void run() {
        for (int step = 1; step <= STEPS; step++) {
            try {
                Thread.sleep(STEP_TIME);
            } catch (InterruptedException e) {
            }
            int moved = getDistance() * step / STEPS;
            item.setDelay(opening ? getDistance() - moved : moved);
            item.setProgress(0x101010 * step);
            canvas.repaintIfNeeded(true);
        }
        item.setStopped(false);
        if (!opening) {
            canvas.removeItem(item);
        }
        canvas.repaintIfNeeded(true);
    }
}
