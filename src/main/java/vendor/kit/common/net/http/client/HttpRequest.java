package vendor.kit.common.net.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.kit.common.net.http.client.HttpRequestManager;

/**
 * One HTTP request to the cloud. It is sent on the first read of its status code or body; the
 * listeners of HttpRequestManager hear its creation, its response code and its body.
 */
public class HttpRequest {

    private final String url;
    private final String method;
    private final int requestId;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private int code = -1;
    private String responseBody;
    private int connectTimeout = 10000;
    private int readTimeout = 20000;

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        this.requestId = HttpRequestManager.onRequestCreate(url, method);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(url, "DELETE");
    }

    /** A POST request. */
    public static HttpRequest create(String url) {
        return post(url);
    }

    /** The url with the params as its url-encoded query. */
    public static String appendParams(String url, Map<?, ?> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
        sb.append(encode(params));
        return sb.toString();
    }

    private static String encode(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public HttpRequest setContentType(String contentType) {
        return setHeader("Content-Type", contentType);
    }

    public HttpRequest setHeader(String name, String value) {
        if (value != null) headers.put(name, value);
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /** The params as a url-encoded form body. */
    public HttpRequest setForm(Map<?, ?> params) {
        setContentType("application/x-www-form-urlencoded");
        return setBody(encode(params));
    }

    public HttpRequest setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public int getStatusCode() throws IOException {
        send();
        return code;
    }

    public int getResponseCode() throws IOException {
        return getStatusCode();
    }

    public String getBody() throws IOException {
        send();
        return responseBody;
    }

    public String getResponseBody() throws IOException {
        return getBody();
    }

    private synchronized void send() throws IOException {
        if (code != -1) return;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int rc = conn.getResponseCode();
            HttpRequestManager.onResponseCode(requestId, url, method, rc, new Sent(conn, headers, rc));
            InputStream in = rc >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) > 0) bytes.write(buf, 0, n);
                }
            }
            responseBody = bytes.toString(StandardCharsets.UTF_8.name());
            code = rc;
            HttpRequestManager.onResponseBody(requestId, url, method, responseBody);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The connection as the listeners see it once the response came: its request headers can
     * still be read (a connected HttpURLConnection refuses that).
     */
    private static class Sent extends HttpURLConnection {
        private final HttpURLConnection conn;

        Sent(HttpURLConnection conn, Map<String, String> headers, int code) {
            super(conn.getURL());
            this.conn = conn;
            this.method = conn.getRequestMethod();
            this.responseCode = code;
            for (Map.Entry<String, String> h : headers.entrySet()) {
                setRequestProperty(h.getKey(), h.getValue());
            }
        }

        @Override
        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public String getHeaderField(String name) {
            return conn.getHeaderField(name);
        }

        @Override
        public void disconnect() {
            conn.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return conn.usingProxy();
        }

        @Override
        public void connect() {
        }
    }
}
