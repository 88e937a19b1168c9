/*
 * Routes download events for one TplDownloadTask: progress and errors go straight to its callback,
 * while a finished file goes back to the manager to be extracted and loaded.
 */
package app.gps.tpl;

import app.transport.error.TransportException;
import app.transfer.listener.DownloadListenerAdapter;

public class TplDownloadListener extends DownloadListenerAdapter {
    public final TplDownloadTask task;

    public TplDownloadListener(TplDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadPercent(float percent) {
        // The cast truncates, so a fraction of 0.456 becomes 45.
        task.callback.onTplDownloadProgress(task.tpl, (int) (percent * 100));
    }

    @Override
    public void onFinish(String file) {
        DataStyleTplMgr.notifyDownloadSuccess(task.tplMgr, task.tpl, file, task.callback);
    }

    @Override
    public void onDownError(TransportException error, String reason) {
        task.tpl.layoutIndex = -1;
        task.callback.onTplLoadFailed(task.tpl, error.errorCode);
    }
}
