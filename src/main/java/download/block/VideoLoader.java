package download.block;

/**
 * Callbacks of a cached video download (FileBlockLoader).
 */
public class VideoLoader {

    /** Told when the download cannot go on. */
    public interface DownloadListener {
        void onLoadFailed();
    }

    /** Progress and outcome of the cache file, keyed by the source url. */
    public interface DownloadCallback {
        /** complete: the whole file was saved at path; false: a partial file was kept. */
        void onSaved(String url, String path, boolean complete);

        void onFailed(String url);

        /** Stopped before the end and nothing was kept. */
        void onStopped(String url);

        void onFileSize(String url, long size);

        /** downloaded: bytes kept so far. */
        void onProgress(String url, long downloaded);
    }
}
