/*
 * Caches a remote URL through FileBlockLoader into a file named by the URL's MD5 under the player
 * cache directory. The cached file is streamed to local HTTP clients on a port the system assigns.
 * The constructor starts the loader, binds the socket and starts a listener thread that hands each
 * accepted socket to a ClientConnection on a cached thread pool. Each connection parses the
 * request line, waits for the loader to know the file size, rewrites the loader's response headers
 * for the requested offset, then copies cached bytes as the loader reports them present. stop()
 * ends all loops through the shared running flag.
 */
package download.block;

import android.text.TextUtils;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.Md5Utils;
import app.player2.PlayerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpRequest;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpRequest;

// Local HTTP server on 127.0.0.1 that serves the file FileBlockLoader is caching.
public class ProxyHttpServer {
    private static final String TAG = "b";
    private ServerSocket serverSocket;
    /**
     * Synchronized list shared by the listener thread, which adds each accepted connection, and
     * stop(), which closes and clears them.
     */
    private List<ClientConnection> connections;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private int port;
    /**
     * Polled by the accept loop and by each connection's wait and copy loops; stop() clears it.
     */
    private boolean running = false;
    private Thread listenerThread = null;
    private String cachePath;
    private FileBlockLoader loader;
    private ReadyCallback callback = null;
    private boolean paused;
    private boolean preloadEnabled;
    /**
     * Passed to loader.stop(); starts at -1.
     */
    private long lastOffset = -1;
    /**
     * When true, the accept loop skips new clients while any connection is tracked.
     */
    private boolean oneSocketResponse = false;

    /**
     * Gives onLoadFailed an empty default, so an implementation needs to supply onReady.
     */
    public interface ReadyCallback extends VideoLoader.DownloadListener {

        void onReady();

        @Override
        default void onLoadFailed() {
        }
    }

    public ProxyHttpServer(final String url, ReadyCallback listener) {
        Logger.info(TAG, "create HttpServier from url : " + url);
        connections = Collections.synchronizedList(new ArrayList<ClientConnection>());
        // Set before the listener thread starts, so its loop runs from the first accept.
        running = true;
        callback = listener;
        FileUtils.createDir(PlayerConfig.getCacheDir() + "tmp/");
        // The same URL always maps to the same cache file path.
        cachePath = PlayerConfig.getCacheDir() + "tmp/" + Md5Utils.md5OfString(url);
        loader = FileBlockLoader.create(url, cachePath, callback);
        try {
            // port is still 0 here, so the system picks a free port; a backlog of 0 selects the
            // default queue length.
            serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
            // accept() times out every 2 s with an IOException that the loop swallows, so it
            // rechecks running and can exit after stop().
            serverSocket.setSoTimeout(2000);
            //系统分配一个可用端口
            port = serverSocket.getLocalPort();
            listenerThread =
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (running) {
                                try {
                                    Socket clientSocket = serverSocket.accept();
                                    if (null != clientSocket) {
                                        Logger.debug(TAG, "isOneSocketRespones:" + oneSocketResponse + " mSocketRespones:" + connections.size());
                                        //只获取一个socket链接和一个socketRespone链接
                                        if (oneSocketResponse && !connections.isEmpty()) {
                                            continue;
                                        }
                                        ClientConnection requestSocket = new ClientConnection(clientSocket);
                                        connections.add(requestSocket);
                                        threadPool.execute(requestSocket);
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    }, "thread-httpserver-listener");
            listenerThread.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Serves one request per socket: it parses the request, then streams from rangeStart until the
     * file ends, the socket closes or running clears.
     */
    class ClientConnection implements Runnable {
        private Socket socket;
        HttpRequest request;
        long rangeStart = 0;
        /**
         * Bytes already sent, so the file position always equals rangeStart + bytesWritten.
         */
        long bytesWritten = 0;

        ClientConnection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            request = readRequest(socket);
            // A null request means there was no request line or the read failed, and nothing is
            // written.
            if (null != request) {
                writeResponse(socket);
            }
        }

        private HttpRequest readRequest(Socket socket) {
            HttpRequest request = null;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()), 1024);
                String requestLine = reader.readLine();
                String headerLine;
                String range = null;
                String agent = null;
                boolean requestInfo = false;
                boolean requestAgent = false;
                Logger.debug(TAG, "=============readRequest start==============");
                // Header reading stops at a blank line, at the end of the stream, when no more
                // input is buffered, or once both wanted headers are seen.
                do {
                    headerLine = reader.readLine();
                    Logger.debug(TAG, headerLine);
                    if (headerLine != null && headerLine.toLowerCase().startsWith("range: ")) {
                        // 7 and 12 are the lengths of "range: " and "user-agent: "; the prefix
                        // match ignores case, while the value keeps its case.
                        range = headerLine.substring(7);
                        requestInfo = true;
                    }
                    if (headerLine != null && headerLine.toLowerCase().startsWith("user-agent: ")) {
                        agent = headerLine.substring(12);
                        requestAgent = true;
                    }
                    if (requestInfo && requestAgent) {
                        break;
                    }
                } while (!TextUtils.isEmpty(headerLine) && reader.ready());
                Logger.debug(TAG, "=============readRequest  end==============");
                if (requestLine == null) {
                    return null;
                }
                StringTokenizer st = new StringTokenizer(requestLine);
                String method = st.nextToken();
                String uri = st.nextToken();
                // Drops the leading slash, e.g. "/video" becomes "video".
                String realUri = uri.substring(1);
                request = new BasicHttpRequest(method, realUri, new ProtocolVersion("HTTP", 1, 1));
                // Example: "bytes=1000-2000" and "bytes=1000-" both give rangeStart 1000, read
                // between "bytes=" and the dash; without a dash the rest of the value is parsed.
                if (range != null) {
                    request.addHeader("Range", range);
                    // skip the "bytes=" prefix and read the start offset
                    rangeStart = Long.parseLong(range.substring(6, range.contains("-") ? range.indexOf('-') : range.length()));
                }
                if (agent != null) {
                    request.addHeader("User-Agent", agent);
                }
            } catch (IOException e) {
                return null;
            }
            return request;
        }

        private void writeResponse(Socket socket) {
            // Waits in 400 ms steps until the loader reports a file size of zero or more, which
            // writing the response needs.
            while (running && loader.getFileSize() < 0) {
                try {
                    Logger.debug(TAG, "loader file is not create wait 100ms");
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    Logger.exception(TAG, e);
                }
            }
            StringBuffer response = new StringBuffer();
            String res = loader.responseHeaders.toString();
            // The loader's headers are rewritten line by line; with rangeStart 0, only the
            // Connection line can change.
            String[] headers = res.split("\n");
            for (String header : headers) {
                // For Content-Length, the first 15 characters are "Content-Length:", so a
                // 1000000-byte file requested from 1000 gets "Content-Length:999000".
                if (rangeStart != 0) {
                    // Example: with rangeStart 1000, "Content-Range: bytes 0-999999/1000000"
                    // becomes "Content-Range: bytes 1000-999999/1000000".
                    if (header.contains("Content-Range")) {
                        header = header.replace("0-", rangeStart + "-");
                    } else if (header.contains("Content-Length")) {
                        // keep the "Content-Length:" prefix and put in the remaining length
                        header = header.substring(0, 15).concat(String.valueOf(loader.getFileSize() - rangeStart));
                    }
                }
                if (header.contains("Connection")) {
                    // keep-alive replaces close in either capitalisation.
                    header = header.replace("close", "keep-alive").replace("Close", "keep-alive");
                }
                response.append(header).append("\n");
            }
            // The empty line ends the header block before the body.
            response.append("\n");
            Logger.debug(TAG, "=================respone header start========================");
            Logger.debug(TAG, response.toString());
            Logger.debug(TAG, "=================respone header end========================");
            OutputStream output = null;
            RandomAccessFile file = null;

            try {
                // Checked because stop() may have closed the socket while this thread was waiting.
                if (socket.isClosed()) {
                    return;
                }
                output = socket.getOutputStream();
                byte[] bytes = response.toString().getBytes();
                output.write(bytes, 0, bytes.length);
                output.flush();

                int len = -1;
                // Copies in 65536-byte chunks; the same size goes to ensureRange as the amount
                // wanted.
                int byteCatch = 0x10000;
                byte[] buffer = new byte[byteCatch];
                // The "rw" mode creates the file if it is missing instead of failing.
                file = new RandomAccessFile(cachePath, "rw");
                file.seek(rangeStart);

                while (running) {
                    // Waits in 100 ms steps until loader.ensureRange accepts this start, written
                    // count and chunk size, or until stop() clears running.
                    while (running && !loader.ensureRange(rangeStart, bytesWritten, byteCatch)) {
                        try {
                            Logger.debug(TAG, "no data to read wait 100ms,range=" + rangeStart + ",write=" + bytesWritten);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Logger.exception(TAG, e);
                        }
                    }
                    // May return fewer bytes than asked; -1 at the end of the file ends the copy.
                    len = file.read(buffer, 0, byteCatch);
                    if (len > -1 && !socket.isOutputShutdown() && !socket.isClosed()) {
                        output.write(buffer, 0, len);
                        output.flush();
                        bytesWritten += len;
                    } else {
                        Logger.debug(TAG, " range : " + rangeStart + ",write file end : " + bytesWritten);
                        break;
                    }
                }
            } catch (IOException e) {
                // A client closing its end, or stop() closing the socket, lands here and ends this
                // connection.
                Logger.error(TAG, "IOException in socket range : " + rangeStart + ",write=" + bytesWritten);
                Logger.exception(TAG, e);
            } finally {
                try {
                    if (output != null) {
                        // Closing the socket's output stream also closes the socket; the file is
                        // closed after both.
                        output.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    Logger.exception(TAG, e);
                }
            }
        }
    }


    public interface ServerEventListener {

        void onStart(String curUrl, long currentOffset);

        void onProgress(String curUrl, long offset);

        void onComplete(String curUrl);

        void onFailure(String curUrl);

        void onHeaders(String curUrl, String contentType, boolean available);
    }

    public void setEventListener(final ServerEventListener listener) {
        if (loader != null) {
            // A null listener clears the loader's callback.
            loader.setCallback(listener == null ? null : new VideoLoader.DownloadCallback() {
                @Override
                public void onSaved(String url, String path, boolean complete) {
                    // The saved path and completion flag go into onHeaders' contentType and
                    // available arguments, and onComplete follows when the flag is true.
                    listener.onHeaders(url, path, complete);
                    if (complete) {
                        listener.onComplete(url);
                    }
                }

                @Override
                public void onFailed(String url) {
                    listener.onFailure(url);
                }

                @Override
                public void onStopped(String url) {
                }

                @Override
                public void onFileSize(String url, long size) {
                    // The file size reported by the loader arrives as onStart's currentOffset.
                    listener.onStart(url, size);
                }

                @Override
                public void onProgress(String url, long downloaded) {
                    listener.onProgress(url, downloaded);
                }
            });
        }
    }

    public int getPort() {
        // Returns 0 if binding failed in the constructor.
        return port;
    }


    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public void setPaused(boolean paused) {
        // Stored for stop() and forwarded to the loader as its cancelled flag.
        this.paused = paused;
        if (null != loader) {
            loader.setCancelled(paused);
        }
    }

    public void stop() {
        Logger.debug(TAG, "stop start");
        long time = System.currentTimeMillis();
        // Cleared first, so the accept loop and every connection loop exit at their next check.
        running = false;
        // Iterating a synchronized list needs this manual lock. Closing each socket makes a
        // connection's blocked read or write fail.
        synchronized (connections) {
            for (ClientConnection cn : connections) {
                if(null != cn) {
                    try {
                        cn.socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            connections.clear();
        }
        if (null != serverSocket) {
            try {
                // Makes a pending accept() throw, so the listener thread sees that running is
                // false.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // shutdown() takes no new tasks but lets running connections finish.
        threadPool.shutdown();
        // The loader receives the preload setting, lastOffset and the paused state.
        loader.stop(preloadEnabled, lastOffset, paused);
        Logger.debug(TAG, "stop use time : " + (System.currentTimeMillis() - time));
    }
}
