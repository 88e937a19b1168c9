/*
 * Checks whether a URL answers HTTP 200 by running ResponseCodeTask, either on the caller's thread
 * or on a new thread that the caller waits on for a bounded time. The task stores its response
 * code under the object's lock, so the waiting thread reads the value the worker wrote.
 */
package app.util;

import androidx.annotation.WorkerThread;

import app.threads.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    @WorkerThread
    public static boolean checkUrlAvailable(final String videoUri, long wait){
        try {
            ResponseCodeTask task = new ResponseCodeTask(videoUri);
            // A wait of zero or less runs the request on this thread, so the call blocks for up to
            // the 1 s connect timeout plus the 1 s read timeout.
            if(wait <= 0) { // 同步执行
                task.run();
                return task.getResponseCode() == HttpURLConnection.HTTP_OK;
            } else { // 异步执行，并设置超时
                Thread t = new Thread(task);
                t.start();
                // If the worker is still running after wait ms, the stored code is still 0, so
                // this returns false while that thread keeps going.
                t.join(wait); // wait ms and continue ...
                return task.getResponseCode() == HttpURLConnection.HTTP_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static class ResponseCodeTask implements Runnable {
        public final String url;
        public int responseCode;

        public ResponseCodeTask(String url) {
            this.url = url;
        }

        public synchronized int getResponseCode() {
            return responseCode;
        }

        public synchronized void setResponseCode(int responseCode) {
            Logger.warn("NetworkUtils", url + " responseCode = " + responseCode);
            this.responseCode = responseCode;
        }

        @Override
        public void run() {
            int code = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Logger.error("NetworkUtils", e);
            }
            setResponseCode(code);
        }
    }
}
