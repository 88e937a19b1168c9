package app.video.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;

/**
 * Video metadata of a local media uri, read from its first video track. Every getter returns 0 or
 * less when the value is unknown.
 */
public class MediaInfo {

    private static MediaFormat videoFormat(Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(uri.getPath() != null ? uri.getPath() : uri.toString());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
        return null;
    }

    private static int intValue(Uri uri, String key) {
        MediaFormat format = videoFormat(uri);
        if (format == null || !format.containsKey(key)) {
            return -1;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return (int) format.getFloat(key);
        }
    }

    public static int getWidth(Uri uri) {
        return intValue(uri, MediaFormat.KEY_WIDTH);
    }

    public static int getHeight(Uri uri) {
        return intValue(uri, MediaFormat.KEY_HEIGHT);
    }

    public static int getFrameRate(Uri uri) {
        return intValue(uri, MediaFormat.KEY_FRAME_RATE);
    }

    /**
     * Duration in ms.
     */
    public static int getDuration(Uri uri) {
        MediaFormat format = videoFormat(uri);
        if (format == null || !format.containsKey(MediaFormat.KEY_DURATION)) {
            return -1;
        }
        return (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000L);
    }

    /**
     * Bits per second: the track's own bit rate, else the file size over its duration.
     */
    public static int getBitRate(Uri uri) {
        int rate = intValue(uri, MediaFormat.KEY_BIT_RATE);
        if (rate > 0) {
            return rate;
        }
        int duration = getDuration(uri);
        File file = new File(uri.getPath() != null ? uri.getPath() : uri.toString());
        if (duration <= 0 || !file.exists()) {
            return -1;
        }
        return (int) (file.length() * 8L * 1000L / duration);
    }
}
