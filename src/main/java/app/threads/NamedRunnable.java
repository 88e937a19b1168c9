/*
 * Base class for pool tasks. run logs around the subclass's vrun, routes an Exception to
 * onException, then calls onEnd whether or not vrun threw one. start submits the task to
 * ThreadPoolManager.
 */
package app.threads;

abstract public class NamedRunnable implements Runnable {
    public String TAG = "VRunnable";

    public NamedRunnable(String name) {
        TAG = name;
    }

    public String getName() {
        // Appending "" turns a null TAG into "null".
        return TAG + "";
    }

    @Override
    public void run() {
        Logger.logInfo(TAG, "runnable  is start.");
        try {
            vrun();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            onException(e);
        }
        onEnd();

        Logger.logInfo(TAG, "runnable  is end.");
    }

    public void start() {
        ThreadPoolManager.execute(this);
    }

    abstract public void vrun();

    public void onException(Exception e) {

    }

    public void onEnd() {

    }
}
