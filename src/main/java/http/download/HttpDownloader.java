package http.download;

import app.transfer.listener.DownloadListener;
import app.transport.error.TransportException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves one HTTP resource to a file. A request that fails (no connection, error status) throws
 * IOException; once the body is being read, failures, stops and completion go to the listener.
 */
public class HttpDownloader {
    public final boolean followRedirects;
    public final int connectTimeout;
    public final int readTimeout;

    public HttpDownloader() {
        this(true, 10);
    }

    /**
     * @param timeoutSec connect and per-read timeout in seconds
     */
    public HttpDownloader(boolean followRedirects, int timeoutSec) {
        this.followRedirects = followRedirects;
        this.connectTimeout = timeoutSec * 1000;
        this.readTimeout = timeoutSec * 1000;
    }

    /**
     * @param isBreakPoint resume: bytes already in saveFile are kept and only the rest is asked for
     * @return 0 when the whole file was saved, 1 when the listener stopped it, -1 when reading failed
     */
    public int download(String url, File saveFile, DownloadListener listener, boolean isBreakPoint) throws IOException {
        String savePath = saveFile.getAbsolutePath();
        long have = isBreakPoint && saveFile.exists() ? saveFile.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                // the file is already complete
                if (listener != null) {
                    listener.onStart(have);
                    listener.onFinish(savePath);
                }
                return 0;
            }
            if (code < 200 || code >= 300) {
                throw new IOException("http response code " + code + " for " + url);
            }
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : have + length;
            File parent = saveFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (listener != null) {
                listener.onStart(total);
            }
            long done = have;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(saveFile, append)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (listener != null && listener.isInterrupt()) {
                        out.flush();
                        listener.onStopped(url, savePath);
                        return 1;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onDownloadSize(done);
                        if (total > 0) {
                            listener.onDownloadPercent((float) done / total);
                        }
                    }
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onDownError(new TransportException(e), savePath);
                }
                return -1;
            }
            if (total > 0 && done < total) {
                if (listener != null) {
                    listener.onDownError(new TransportException("incomplete download: " + done + "/" + total), savePath);
                }
                return -1;
            }
            if (listener != null) {
                listener.onFinish(savePath);
            }
            return 0;
        } finally {
            conn.disconnect();
        }
    }
}
