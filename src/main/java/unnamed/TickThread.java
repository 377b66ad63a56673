/*
 * Game loop thread that sleeps for the current delay and then calls the game's tick. While paused,
 * it waits on the app context's lock until notified instead. Stop, pause and delay each have their
 * own lock, so other threads can change them while it runs. Stop is checked once per cycle, so it
 * takes effect after the current sleep and tick.
 */
package unnamed;

public final class TickThread extends Thread {
    private AppContext app;
    private SnakeGame game;
    private final Object stopLock;
    private boolean stopped = false;
    private final Object pauseLock;
    private boolean paused = false;
    private final Object delayLock;
    private long delay = 0;

    public TickThread(AppContext app, SnakeGame game) {
        this.app = app;
        this.game = game;
        this.stopLock = new Object();
        this.pauseLock = new Object();
        this.delayLock = new Object();
    }

    public final void setDelay(long delay) {
        synchronized(this.delayLock) {
            this.delay = delay;
        }
    }

    private long getDelay() {
        synchronized(this.delayLock) {
            return this.delay;
        }
    }

    public final void run() {
        while(!this.isStopped()) {
            try {
                // An interrupt only cuts the sleep short; the loop carries on.
                Thread.sleep(this.getDelay());
            } catch (InterruptedException e) {
            }

            if (this.isPaused()) {
                try {
                    // After a wake-up the loop sleeps again and rechecks pause before ticking.
                    // Clearing paused alone does not resume the thread until app.lock is notified.
                    synchronized(this.app.lock) {
                        this.app.lock.wait();
                    }
                } catch (InterruptedException e) {
                }
            } else {
                this.game.tick();
            }
        }

    }

    private boolean isStopped() {
        synchronized(this.stopLock) {
            return this.stopped;
        }
    }

    public final void requestStop(boolean flag) {
        synchronized (this.stopLock) {
            this.stopped = true;
        }
    }

    public final boolean isPaused() {
        synchronized(this.pauseLock) {
            return this.paused;
        }
    }

    public final void setPaused(boolean paused) {
        synchronized(this.pauseLock) {
            this.paused = paused;
        }
    }
}
