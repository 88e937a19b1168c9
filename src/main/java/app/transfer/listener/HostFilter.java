package app.transfer.listener;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * A listener of HttpRequestManager that only hears requests whose URL starts with one of the given
 * hosts.
 */
public abstract class HostFilter {

    private final List<String> hosts;

    public HostFilter(List<String> hosts) {
        this.hosts = hosts;
    }

    public boolean accepts(String url) {
        if (url == null) return false;
        for (String host : hosts) {
            if (url.startsWith(host)) return true;
        }
        return false;
    }

    public abstract void onRequestCreate(int requestid, String url, String method);

    public abstract void onResponseCode(int requestid, String url, String method, int resCode, HttpURLConnection conn);

    public abstract void onResponseBody(int requestid, String url, String method, String resBody);
}
