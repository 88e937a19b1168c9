/*
 * Shared pool for NamedRunnable tasks, defaulting to 15 core threads, 45 at most and a one-slot
 * queue. It tracks running tasks so that a rejection message can list them. On rejection, execute
 * builds a fresh executor, shuts the old one down, resubmits the task and queues a waiter for the
 * old pool. From the third rejection on, it rethrows instead.
 */
package app.threads;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static String tag = "VThreadPool";
    public static int corePoolSize = 15;
    public static int maxPoolSize = 45;
    /**
     * With a bounded queue, threads beyond the core start only once the queue is full: 15 tasks
     * run, the 16th waits, the 17th through 46th get extra threads, and the 47th is rejected.
     */
    public static int queueCapacity = 1;
    public static ThreadPoolManager instance;
    /**
     * Counts rejections and is reset only when the singleton is first built.
     */
    public static int errorCount;

    public ThreadPoolExecutor executor;
    public HashSet<Runnable> runningTasks = new HashSet<>();

    public ThreadPoolManager() {
        initExecutor();
    }

    /**
     * initExecutor reads these values, so they shape the first executor only if this runs before
     * any getInstance, and they also shape any replacement built after a rejection.
     */
    public static void configure(int corePoolSize, int maxPoolSize, int queueCapacity) {
        ThreadPoolManager.corePoolSize = corePoolSize;
        ThreadPoolManager.maxPoolSize = maxPoolSize;
        ThreadPoolManager.queueCapacity = queueCapacity;

        getInstance();
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                    errorCount = 0;
                }
            }
        }
        return instance;
    }


    public final void initExecutor() {
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                1L, TimeUnit.SECONDS,
                new ArrayBlockingQueue(queueCapacity)
        ) {

            @Override
            public void beforeExecute(Thread t, Runnable r) {
                synchronized (runningTasks) {
                    // r is the FutureTask made by submit, not the NamedRunnable, which is why
                    // getTaskName unwraps it. The set belongs to the manager, so old and
                    // replacement executors share it.
                    runningTasks.add(r);
                }
                super.beforeExecute(t, r);
            }

            @Override
            public void afterExecute(Runnable r, Throwable t) {
                synchronized (runningTasks) {
                    runningTasks.remove(r);
                }
                super.afterExecute(r, t);
            }
        };
        executor
                .setRejectedExecutionHandler(
                        new RejectionHandler()
                );
    }

    synchronized static public void execute(NamedRunnable runnable) {
        try {
            getInstance()
                    .executor
                    .submit(runnable);
        } catch (RejectedExecutionException e) {
            errorCount++;
            Logger.logWarn(tag, "errorTime:" + errorCount);
            if (errorCount > 2) {
                // The first two rejections replace the pool; the third and any later one propagate
                // to the caller.
                throw e;
            }
            // replace the pool and let the old one drain in the background
            final ThreadPoolExecutor oldExecutor = getInstance().executor;
            getInstance().initExecutor();
            // shutdown refuses new work but lets the old pool's running and queued tasks finish.
            oldExecutor.shutdown();
            getInstance().executor.submit(runnable);

            // The waiter only blocks a thread of the new pool for up to ten minutes; it does not
            // force the old pool to stop.
            getInstance().executor.submit(new NamedRunnable("Stop oldthreadPool") {
                @Override
                public void vrun() {
                    try {
                        oldExecutor.awaitTermination(10, TimeUnit.MINUTES);
                    } catch (Exception e) {
                        Logger.logException(tag, e);
                    }
                }
            });
        }
    }

    static public int getErrorCount() {
        return errorCount;
    }

    static public HashSet getRunningTasks(ThreadPoolManager _this) {
        return _this.runningTasks;
    }

    // Reads the NamedRunnable wrapped inside a FutureTask by reflection
    public static String getTaskName(Runnable runnable) {
        try {
            if (runnable == null)
                return "*unknown*_futureTask_null";

            // Depends on the private field names inside FutureTask and its callable adapter. Any
            // failed lookup returns a placeholder string instead of throwing.
            Field callableField = runnable.getClass().getDeclaredField("callable");
            callableField.setAccessible(true);
            Object runnableAdapter = callableField.get(runnable);
            if (runnableAdapter == null)
                return "*unknown*_runnableAdapter_null";

            Field taskField = runnableAdapter.getClass().getDeclaredField("task");
            taskField.setAccessible(true);
            Object vRunnable = taskField.get(runnableAdapter);
            if (vRunnable == null)
                return "*unknown*_vRunnable_null";
            if (vRunnable instanceof NamedRunnable) {
                return ((NamedRunnable) vRunnable).getName();
            } else {
                return "*unknown*_vRunnable_notFound";
            }


        } catch (Exception e) {
            return "*unknown*_getname_exception";
        }
    }

    public class RejectionHandler implements RejectedExecutionHandler {

        public void rejectedExecution(Runnable r, ThreadPoolExecutor exe) {
            StringBuilder names = new StringBuilder("\n");
            try {
                // Locks the same set that beforeExecute and afterExecute lock, so the listing
                // cannot race a worker's add or remove.
                synchronized (getRunningTasks(ThreadPoolManager.this)) {

                    for (Runnable task : (HashSet<Runnable>) getRunningTasks(ThreadPoolManager.this)) {
                        names.append(getTaskName(task));
                        names.append("\n");
                    }
                }
            } catch (Exception e2) {
            }
            // The handler runs inside submit before execute increments the counter, so the first
            // rejection reports errorTime:0.
            throw new RejectedExecutionException(names + "Task " + r.toString() + " rejected from " + exe.toString() + ",errorTime:" + getErrorCount());
        }
    }
}
