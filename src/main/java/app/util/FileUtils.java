package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dalterex.app.core.modules.album.model.VBaseFile;

import app.threads.IoUtils;
import app.threads.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the app layer. The path forms shared with app.threads.FileUtils delegate to it.
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    public static String getFileName(String path) {
        return app.threads.FileUtils.getFileName(path);
    }

    public static String getBaseName(String path) {
        return app.threads.FileUtils.getBaseName(path);
    }

    public static boolean deleteFile(String path) {
        return app.threads.FileUtils.deleteFile(path);
    }

    public static boolean exists(String path) {
        return app.threads.FileUtils.exists(path);
    }

    public static boolean fileExists(String path) {
        return app.threads.FileUtils.exists(path);
    }

    public static boolean isVideoFile(String path) {
        return app.threads.FileUtils.isVideoFile(path);
    }

    /**
     * Path without the extension of its last segment, e.g. "/a/b.MP4" gives "/a/b".
     */
    public static String stripExtension(String path) {
        return app.threads.FileUtils.getPathWithoutExt(path);
    }

    /**
     * Path part of a url, e.g. "http://host:80/a/b.mp4?x=1" gives "/a/b.mp4". A plain path is
     * returned with a leading '/'.
     */
    public static String getUrlPath(String url) {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    /**
     * Renames src to dst, replacing dst. Falls back to copy and delete across file systems.
     */
    public static boolean moveFile(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.exists()) {
            return false;
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }
        if (srcFile.renameTo(dstFile)) {
            return true;
        }
        if (app.threads.FileUtils.copyFile(src, dst)) {
            srcFile.delete();
            return true;
        }
        return false;
    }

    public static boolean renameFile(String src, String dst) {
        return moveFile(src, dst);
    }

    /**
     * Writes each char of data as one byte (chars 0-255 carry raw bytes), replacing the file.
     */
    public static boolean saveToFile(String data, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.ISO_8859_1));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "save " + path + " failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Rounds a card's usable bytes up to the nominal size: the next power of two in GiB, e.g.
     * 29.7 GiB gives 32 GiB. Values of 0 or less are returned unchanged.
     */
    public static long roundCapacity(long bytes) {
        if (bytes <= 0) {
            return bytes;
        }
        long gib = 1024L * 1024L * 1024L;
        long size = gib;
        while (size < bytes) {
            size <<= 1;
        }
        return size;
    }

    public static String formatSize(long size) {
        return TextCheckUtils.formatFileSize(size);
    }

    /**
     * Android 11+: asks the system to delete one media file (mediaType 1 image, 2 video). The
     * answer arrives in activity.onActivityResult under requestCode. False when no request was
     * started (older system, file not in the media store, or an error).
     */
    public static boolean requestDelete(Activity activity, int requestCode, String path, int mediaType) {
        List<Uri> uris = new ArrayList<>();
        addMediaUri(activity.getContentResolver(), path, mediaType, uris);
        return startDeleteRequest(activity, requestCode, uris);
    }

    /**
     * Same as requestDelete for several album files.
     */
    public static boolean handleDeleteRequest(Activity activity, int requestCode, List<VBaseFile> files) {
        List<Uri> uris = new ArrayList<>();
        for (VBaseFile file : files) {
            addMediaUri(activity.getContentResolver(), file.getLocalUrl(), file.getMediaType(), uris);
        }
        return startDeleteRequest(activity, requestCode, uris);
    }

    private static void addMediaUri(ContentResolver resolver, String path, int mediaType, List<Uri> uris) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || path == null) {
            return;
        }
        Uri collection = mediaType == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (Exception e) {
            Logger.error(TAG, "query media uri of " + path + " failed", e);
        } finally {
            IoUtils.closeCursor(cursor);
        }
    }

    private static boolean startDeleteRequest(Activity activity, int requestCode, List<Uri> uris) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || uris.isEmpty()) {
            return false;
        }
        try {
            PendingIntent pi = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
            activity.startIntentSenderForResult(pi.getIntentSender(), requestCode, null, 0, 0, 0);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "delete request failed", e);
            return false;
        }
    }
}
