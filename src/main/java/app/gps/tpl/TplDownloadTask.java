/*
 * Downloads one template archive, when started, into the temp cache folder, delivering events
 * through a TplDownloadListener that reaches the task's callback.
 */
package app.gps.tpl;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import widget.datastyle.DataStyleTemplate;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.transport.error.TransportException;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

public class TplDownloadTask extends NamedRunnable {
    public final DataStyleTplMgr tplMgr;
    public final DataStyleTemplate tpl;
    public final DataStyleTplMgr.TplLoadCallback callback;

    public TplDownloadTask(DataStyleTplMgr tplMgr, String name, DataStyleTemplate tpl,
            DataStyleTplMgr.TplLoadCallback callback) {
        super(name);
        this.tplMgr = tplMgr;
        this.tpl = tpl;
        this.callback = callback;
    }

    @Override
    public void vrun() {
        HttpDownloader httpDownloader = new HttpDownloader();
        // The local file name is taken from the template's description, so two templates whose
        // descriptions end in the same file name share one cache path.
        File file = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getFileName(tpl.description));

        TplDownloadListener listener = new TplDownloadListener(this);
        try {
            // Listener events reach the callback. An IOException thrown by the call itself is
            // logged and passed to the listener as a download error.
            httpDownloader.download(tpl.description, file, listener, true);
        } catch (IOException e) {
            Logger.error("DataStyleTplMgr", e);
            // The absolute path is passed as the reason, while error.errorCode is what reaches the
            // callback; the same listener also resets layoutIndex.
            listener.onDownError(new TransportException(e), file.getAbsolutePath());
        }
    }
}
