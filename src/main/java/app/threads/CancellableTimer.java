package app.threads;

import java.util.Timer;

/**
 * Extension of {@link Timer} Adds the ability to check if the timer had been cancelled.
 *
 */
public class CancellableTimer extends Timer {
    public boolean cancelled = false;

    public CancellableTimer(String name) {
        super(name);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // The flag is set first. purge then drops the cancelled tasks from the timer's queue.
        cancelled = true;
        super.cancel();
        super.purge();
    }
}
