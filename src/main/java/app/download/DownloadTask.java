package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads config.url to config.dir/config.name and reports to the handler: 103 start,
 * 104 progress, 105 speed, then one of 100 success, 101 cancel, 102 fail. The file is written
 * under a ".part" name and moved into place only when complete.
 */
public class DownloadTask implements Runnable {
    public static final int EVENT_SUCCESS = 100;
    public static final int EVENT_CANCEL = 101;
    public static final int EVENT_FAIL = 102;
    public static final int EVENT_START = 103;
    public static final int EVENT_PROGRESS = 104;
    public static final int EVENT_SPEED = 105;

    public final DownloadConfig config;
    public final DownloadEventHandler handler;
    public volatile boolean cancelled;

    public DownloadTask(DownloadConfig config, DownloadEventHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File target = new File(config.dir, config.name);
        File part = new File(config.dir, config.name + ".part");
        HttpURLConnection conn = null;
        int result = EVENT_FAIL;
        try {
            handler.onDownloadEvent(EVENT_START, this);
            conn = (HttpURLConnection) new URL(config.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                long total = conn.getContentLengthLong();
                long done = 0;
                long markTime = System.currentTimeMillis();
                long markBytes = 0;
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[32 * 1024];
                    int n;
                    while (!cancelled && !Thread.currentThread().isInterrupted() && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            config.progress = (float) done / total;
                            handler.onDownloadEvent(EVENT_PROGRESS, this);
                        }
                        long now = System.currentTimeMillis();
                        if (now - markTime >= 1000) {
                            config.speed = (done - markBytes) * 1000 / (now - markTime);
                            markTime = now;
                            markBytes = done;
                            handler.onDownloadEvent(EVENT_SPEED, this);
                        }
                    }
                }
                if (cancelled || Thread.currentThread().isInterrupted()) {
                    result = EVENT_CANCEL;
                } else if (total < 0 || done == total) {
                    if (target.exists()) {
                        target.delete();
                    }
                    if (part.renameTo(target)) {
                        config.progress = 1f;
                        result = EVENT_SUCCESS;
                    }
                }
            }
        } catch (Exception e) {
            result = cancelled ? EVENT_CANCEL : EVENT_FAIL;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (part.exists()) {
                part.delete();
            }
        }
        handler.onDownloadEvent(result, this);
    }
}
