/*
 * Lazy singleton over a one-thread executor with a 20-slot queue, so tasks run one after another
 * in submission order. Before each task the worker sleeps 300 ms. A submission made while one task
 * runs and 20 wait is rejected, only logged, and the task is lost.
 */
package app.threads;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPool {
    public static String tag = "VSingleThreadPool";

    public static int corePoolSize = 1;
    public static int maxPoolSize = 1;
    /**
     * These statics are read only in initExecutor, so changing them after the first getInstance
     * has no effect.
     */
    public static int queueCapacity = 20;
    public static SingleThreadPool instance;
    public static int delayMillis = 300;

    public ThreadPoolExecutor executor;
    public ArrayBlockingQueue queue;

    public SingleThreadPool() {
        initExecutor();
    }

    public static SingleThreadPool getInstance() {
        if (instance == null) {
            synchronized (SingleThreadPool.class) {
                if (instance == null) {
                    instance = new SingleThreadPool();
                }
            }
        }
        return instance;
    }

    public final void initExecutor() {
        queue = new ArrayBlockingQueue(queueCapacity);
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                1, TimeUnit.SECONDS,
                queue) {
            @Override
            public void beforeExecute(Thread t, Runnable r) {
                // The delay blocks the only worker, so it also holds back every queued task.
                ThreadUtils.sleep(delayMillis);
                super.beforeExecute(t, r);
            }
        };
    }

    synchronized static public void execute(NamedRunnable runnable) {
        try {
            getInstance().executor.submit(runnable);
        } catch (RejectedExecutionException e) {
            Logger.logError(tag, e.getMessage());
        }
    }
}
