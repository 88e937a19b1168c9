package app.transport.http;

import android.net.Network;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Routes every http-request connection through the network the app is bound to.
 */
public class HttpRequestNetwork {

    public static void setNetwork(final Network network) {
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) network.openConnection(url);
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return (HttpURLConnection) network.openConnection(url, proxy);
            }
        });
    }
}
