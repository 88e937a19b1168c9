package lib.kit.common.net.http.client;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.transfer.listener.HostFilter;

/**
 * Listeners that see every request made through HttpRequest to their hosts: its creation, its
 * response code and its body.
 */
public class HttpRequestManager {

    private static final List<HostFilter> listeners = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static void addListener(HostFilter listener) {
        listeners.add(listener);
    }

    public static void removeListener(HostFilter listener) {
        listeners.remove(listener);
    }

    public static int onRequestCreate(String url, String method) {
        int id = ids.incrementAndGet();
        for (HostFilter l : listeners) {
            if (l.accepts(url)) l.onRequestCreate(id, url, method);
        }
        return id;
    }

    public static void onResponseCode(int id, String url, String method, int code, HttpURLConnection conn) {
        for (HostFilter l : listeners) {
            if (l.accepts(url)) l.onResponseCode(id, url, method, code, conn);
        }
    }

    public static void onResponseBody(int id, String url, String method, String body) {
        for (HostFilter l : listeners) {
            if (l.accepts(url)) l.onResponseBody(id, url, method, body);
        }
    }
}
