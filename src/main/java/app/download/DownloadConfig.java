package app.download;

/**
 * One queued download: the file name it is saved under in dir, its URL, and the progress and
 * speed its task last measured.
 */
public class DownloadConfig {
    public final String name;
    public final String url;
    public final String dir;
    public volatile float progress;
    public volatile long speed;

    public DownloadConfig(String name, String url, String dir) {
        this.name = name;
        this.url = url;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    /** Fraction done, 0..1. */
    public float getProgress() {
        return progress;
    }

    /** Bytes per second over the last measuring interval. */
    public long getSpeed() {
        return speed;
    }
}
