/*
 * Fetches byte ranges and the declared length of a remote resource over HTTP. downloadRange opens
 * a connection and has setRangeHeader add a Range header. It then checks the status and reads up
 * to the requested number of bytes. Both public methods disconnect in a finally block and report
 * failure as null or -1.
 */
package http.download;

import android.net.Uri;

import app.threads.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class RangeDataDownloader {

	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 10*1000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 10*1000;

	public byte[] downloadRange(String mUrl, boolean isSliceDownload, long startPosition, int size) {
		byte[] data;
		HttpURLConnection conn = null;
		try {
			// The URL is percent-encoded except for the listed characters, so separators and
			// existing escapes in the address are kept.
			String enUrl = Uri.encode(mUrl, "@#&=*+-_.,:!?()/~'%");
			URL url = new URL(enUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
			conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
			conn.setRequestProperty("Accept-Encoding", "");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Charset", "UTF-8");

			setRangeHeader(conn, isSliceDownload, startPosition, size);

			int code = conn.getResponseCode();
			// A 206 partial response is accepted. A plain 200 is accepted only for a slice
			// starting at 0, because a server that ignores Range then sends the body from byte 0
			// and its first size bytes are still the right ones.
			if (code != HttpURLConnection.HTTP_PARTIAL
					&& !(code == HttpURLConnection.HTTP_OK && isSliceDownload && startPosition == 0)) {
				Logger.w("HttpRangeDataDownloader", mUrl + "::unexpected response code--:" + code);
				return null;
			}

			InputStream is = conn.getInputStream();

			data = new byte[size];
			int readSize = 0;
			// read may return fewer bytes than asked, so the loop keeps filling until size bytes
			// arrive or the stream ends. A short body is trimmed to what arrived.
			while (readSize < size) {
				int len = is.read(data, readSize, size - readSize);
				if (len == -1)
					break;
				readSize += len;
			}
			if (readSize < size)
				return Arrays.copyOf(data, readSize);
			return data;
		} catch (Exception e) {
			Logger.logException("HttpRangeDataDownloader", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return null;
	}

    /**
     * Sends a request without a Range header and reads the length from the response: -1 when it is
     * absent or on any failure.
     */
    public int getContentLength (String mUrl) {
        HttpURLConnection conn = null;
        try {
            String enUrl = Uri.encode(mUrl, "@#&=*+-_.,:!?()/~'%");
            URL url = new URL(enUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            conn.setRequestProperty("Accept-Encoding", "");

            int length = conn.getContentLength();
            Logger.w("HttpRangeDataDownloader", mUrl + "::content Length--:" + length);
            return length;
        } catch (Exception e) {
            Logger.logException("HttpRangeDataDownloader", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return -1;
    }

	public final void setRangeHeader(HttpURLConnection conn,
			boolean isSliceDownload, long startPosition, int size) {
		StringBuilder sb = new StringBuilder();
		sb.append("bytes=");
		// A slice with start 1000 and size 500 gives "bytes=1000-1499". Otherwise "bytes=-500"
		// asks for the last 500 bytes.
		if (isSliceDownload) {
			sb.append(startPosition);
			sb.append("-");
			sb.append(startPosition + size - 1);
		} else {
			sb.append(-size);
		}
		conn.setRequestProperty("Range", sb.toString());
	}
}
