/*
 * Timer task that holds its target only weakly: each run passes the target to execute, or does
 * nothing once it has been collected.
 */
package app.core.timer;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public abstract class WeakTimerTask<T> extends TimerTask {
    public WeakReference<T> target;

    public WeakTimerTask(T t) {
        this.target = new WeakReference<>(t);
    }

    @Override
    public final void run() {
        T t = target.get();
        if (t != null)
            execute(t);
    }

    public abstract void execute(T t);
}
