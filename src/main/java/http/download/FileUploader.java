package http.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.transfer.listener.UploadListener;
import app.transport.error.TransportException;

/**
 * Sends a file to a device's HTTP server as a multipart/form-data POST, reporting the bytes sent.
 */
public class FileUploader {

    private static final String BOUNDARY = "----DalterexUploadBoundary7MA4YWxkTrZu0gW";

    /** Sends the file in the form field "file" under the given file name. */
    public boolean uploadFile(String url, String fileName, File file, UploadListener listener) throws TransportException {
        return uploadFileWithName(url, null, fileName, file, listener);
    }

    /**
     * Sends the file in the form field fieldName ("file" when null) under the given file name.
     * Returns true when the server answered 2xx; then onFinish gets the file path and the reply.
     */
    public boolean uploadFileWithName(String url, String fieldName, String fileName, File file,
                                      UploadListener listener) throws TransportException {
        String field = fieldName == null ? "file" : fieldName;
        byte[] head = ("--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = file.length();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setFixedLengthStreamingMode(head.length + total + tail.length);
            listener.onStart(total);
            long sent = 0;
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head);
                byte[] buf = new byte[32 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    listener.onUploadSize(sent);
                }
                out.write(tail);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream rsp = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = is.read(buf)) > 0) rsp.write(buf, 0, n);
                }
            }
            if (code / 100 != 2) {
                listener.onUpError(new TransportException("upload failed, http " + code, code));
                return false;
            }
            listener.onFinish(file.getAbsolutePath(), rsp.toString(StandardCharsets.UTF_8.name()));
            return true;
        } catch (IOException e) {
            throw new TransportException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
