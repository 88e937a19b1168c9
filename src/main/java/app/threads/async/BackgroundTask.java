/*
 * Minimal async task. start runs onPreExecute on the calling thread and submits backgroundRunnable
 * to ThreadPoolManager. That same runnable runs twice: first on a pool thread for doInBackground,
 * then posted to the main looper for onPostExecute.
 */
package app.threads.async;

import android.os.Handler;
import android.os.Looper;

import app.threads.NamedRunnable;
import app.threads.ThreadPoolManager;

abstract public class BackgroundTask<Params, Result> {

    static public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Params params = null;
    public Result result = null;

    /**
     * Phase codes: 4 idle or done, 0 submitted, 1 in background, 2 background finished, 3
     * delivering. start is allowed only at 4, so a finished task can start again.
     */
    public int status = 4;


    public BackgroundTask() {
        this(false, null);
    }

    public BackgroundTask(Params params) {
        this(false, params);
    }


    public BackgroundTask(boolean isRunOnStart, Params params) {
        this.params = params;
        if (isRunOnStart) {
            start(params);
        }
    }

    public Params getParams() {
        return this.params;
    }

    public void execute() {
        start(null);
    }

    public void onPreExecute() {

    }

    public abstract Result doInBackground(Params params);

    public abstract void onPostExecute(Result result);

    public void start(Params params) {
        if (status != 4) {
            throw new RuntimeException("last task is running, can not restart");
        }
        //未开始
        status = 0;
        // A null argument keeps the constructor's params, so execute() reuses them.
        if (params != null) {
            this.params = params;
        }
        onPreExecute();
        ThreadPoolManager.execute(backgroundRunnable);

    }

    public NamedRunnable backgroundRunnable = new NamedRunnable("VTask-runnable") {
        @Override
        public void vrun() {
            switch (status) {
                case 0:
                    status = 1;
                    // NamedRunnable.run catches an exception here, leaving status at 1.
                    // onPostExecute is then skipped, and every later start throws.
                    result = doInBackground(params);
                    status = 2;
                    // The posted runnable goes through NamedRunnable.run again, now taking the
                    // status-2 branch on the main thread.
                    mainHandler.post(backgroundRunnable);
                    break;
                case 2:
                    status = 3;
                    onPostExecute(result);
                    status = 4;
                    break;
            }
        }
    };
}
