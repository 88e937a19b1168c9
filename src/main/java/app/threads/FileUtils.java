package app.threads;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.util.TextCheckUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Path based file helpers. Arguments are path strings; failures are logged and reported through
 * the return value rather than thrown.
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp", "heic");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "mov", "avi", "ts", "mkv", "3gp", "flv", "m4v", "wmv", "h264", "h265");
    private static final List<String> AUDIO_EXTS = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma");
    /**
     * Extension of the "secret" copy a camera keeps next to an mp4 (see DownloadManager).
     */
    private static final String SPECIAL_VIDEO_EXT = "sec";

    // ---- names ----

    /**
     * Text after the last '/', e.g. "/a/b.mp4" gives "b.mp4". Null gives null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Extension without the dot, case kept; "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /**
     * File name without directory and extension, e.g. "/a/b.mp4" gives "b".
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Full path without the extension of its last segment, e.g. "/a/b.mp4" gives "/a/b".
     */
    public static String getPathWithoutExt(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? path : path.substring(0, dot);
    }

    /**
     * Parent directory without a trailing separator.
     */
    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /**
     * Last path segment of url without its query, with characters unsafe in file names replaced
     * by '_'.
     */
    public static String toFileName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return getFileName(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * MD5 hex of the string.
     */
    public static String hash(String str) {
        return Md5Utils.md5OfString(str);
    }

    /**
     * MD5 hex of url, followed by the url's extension when it has one.
     */
    public static String hashName(String url) {
        String ext = getExtension(toFileName(url));
        return hash(url) + (ext.length() > 0 ? "." + ext : "");
    }

    // Player urls are passed through unchanged.
    public static String getUrl(String url) {
        return url;
    }

    public static String formatUrl(String url) {
        return url;
    }

    public static String getFileUrl(String url) {
        return url;
    }

    // ---- checks ----

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when path is blank, missing or a zero-length file.
     */
    public static boolean isEmptyFile(String path) {
        return TextCheckUtils.isBlank(path) || !new File(path).exists() || new File(path).length() == 0;
    }

    /**
     * An existing, non-empty regular file.
     */
    public static boolean isValidFile(String path) {
        if (TextCheckUtils.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * A non-blank path to something that exists.
     */
    public static boolean isValidPath(String path) {
        return !TextCheckUtils.isBlank(path) && new File(path).exists();
    }

    /**
     * An existing, writable directory.
     */
    public static boolean isDirAvailable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean isImage(String path) {
        return IMAGE_EXTS.contains(getExtension(path).toLowerCase());
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isVideo(String path) {
        return VIDEO_EXTS.contains(getExtension(path).toLowerCase());
    }

    public static boolean isVideoFile(String path) {
        return isVideo(path);
    }

    public static boolean isAudioFile(String path) {
        return AUDIO_EXTS.contains(getExtension(path).toLowerCase());
    }

    public static boolean isSpecialVideo(String path) {
        return SPECIAL_VIDEO_EXT.equalsIgnoreCase(getExtension(path));
    }

    /**
     * Two recordings of the same moment from different cameras: names of equal length that
     * differ in exactly one character (the camera mark, e.g. "..._001F.MP4" / "..._001R.MP4").
     */
    public static boolean isPipPair(String name1, String name2) {
        if (name1 == null || name2 == null || name1.length() != name2.length()) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < name1.length(); i++) {
            if (Character.toUpperCase(name1.charAt(i)) != Character.toUpperCase(name2.charAt(i))) {
                diff++;
            }
        }
        return diff == 1;
    }

    // ---- directories ----

    /**
     * Creates the directory and its parents; true when it exists afterwards.
     */
    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeDirs(String path) {
        return mkdirs(path);
    }

    public static boolean createDir(String path) {
        return mkdirs(path);
    }

    public static boolean ensureDir(String path) {
        return mkdirs(path);
    }

    /**
     * Makes sure the directory exists. When filter is given, the entries it accepts are deleted.
     */
    public static void initDir(String path, FileFilter filter) {
        mkdirs(path);
        if (filter != null) {
            clearDirectory(path, filter);
        }
    }

    /**
     * Deletes the entries of the directory that filter accepts (all of them for null); the
     * directory itself stays.
     */
    public static void clearDirectory(String path, FileFilter filter) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles(filter);
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    /**
     * Deletes the directory with its contents. With a filter only the accepted entries are
     * deleted and the directory stays.
     */
    public static void deleteDir(String path, FileFilter filter) {
        clearDirectory(path, filter);
        if (filter == null && path != null) {
            new File(path).delete();
        }
    }

    /**
     * Moves every entry of srcDir into dstDir. Entries that already exist in dstDir are left in
     * srcDir.
     */
    public static void moveDir(String srcDir, String dstDir) {
        File[] children = new File(srcDir).listFiles();
        if (children == null) {
            return;
        }
        mkdirs(dstDir);
        for (File child : children) {
            File target = new File(dstDir, child.getName());
            if (child.isDirectory()) {
                moveDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else if (!target.exists()) {
                if (!child.renameTo(target) && copyFile(child.getAbsolutePath(), target.getAbsolutePath())) {
                    child.delete();
                }
            }
        }
        new File(srcDir).delete();
    }

    // ---- files ----

    /**
     * Deletes a file; true when it no longer exists.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Deletes a file, or a directory with its contents (see deleteDir).
     */
    public static void deleteFile(String path, FileFilter filter) {
        if (path != null && new File(path).isDirectory()) {
            deleteDir(path, filter);
        } else {
            deleteFile(path);
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Copies src to dst, creating dst's parent directories.
     */
    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dstFile = new File(dst);
            if (dstFile.getParentFile() != null) {
                dstFile.getParentFile().mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dstFile);
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "copy " + src + " to " + dst + " failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readText(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "read " + path + " failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Writes text as UTF-8, replacing the file and creating its parent directories.
     */
    public static boolean writeText(String text, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "write " + path + " failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Extracts the zip file into destDir.
     */
    public static boolean unzip(String zipPath, String destDir) {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buf = new byte[64 * 1024];
            String destRoot = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (!(target.getCanonicalPath() + File.separator).startsWith(destRoot)) {
                    throw new IOException("zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = zin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "unzip " + zipPath + " failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(zin);
        }
    }

    // ---- media store ----

    /**
     * Asks the media scanner to pick up (or drop, when deleted) the file.
     */
    public static void scanMediaFile(Context context, String path) {
        scanMediaFiles(context, new String[]{path});
    }

    public static void scanMediaFiles(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }
}
