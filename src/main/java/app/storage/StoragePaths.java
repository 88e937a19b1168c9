/*
 * Picks a storage root for one of four storage types and derives the app's working directories
 * under it. The constructor sets rootPath. When it stays null, for example with unmounted external
 * storage, init is skipped, every path stays null and available stays false. init derives the
 * primary, media, tmp, app and shares paths, asks FileUtils to create them and sets available. The
 * getters only return these fields.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.threads.FileUtils;
import app.threads.VideoUtils;

import java.io.File;

public class StoragePaths {
    /**
     * Type codes read by the constructor's switch; any other value falls to the default branch and
     * uses the data directory.
     */
    static final public int TYPE_EXTERNAL = 2;
    static final public int TYPE_EMMC = 1;
    static final public int TYPE_PRIORITY_SPACE = 3;
    static final public int TYPE_ANDROID_DATA = 4;

    public boolean available = false;
    public String rootPath;
    public String primaryDir;
    public String sharesDir;
    public String tmpDir;
    public String androidDataDir;
    public String appDir;
    public String mediaDir;
    public Context context;


    public StoragePaths(Context context, int storageType, String subDirName) {
        this.context = context;

        switch (storageType) {
            case TYPE_EMMC:
            default:
                rootPath = Environment.getDataDirectory().getAbsolutePath();
                break;

            case TYPE_EXTERNAL:
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                break;

            case TYPE_PRIORITY_SPACE:
                // Keeps the volume with the larger total capacity, not free space; on a tie, or
                // without mounted external storage, the data directory stays.
                rootPath = Environment.getDataDirectory().getAbsolutePath();
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    StatFs externalStat = new StatFs(externalPath);
                    StatFs rootStat = new StatFs(rootPath);
                    if (externalStat.getTotalBytes() > rootStat.getTotalBytes()) {
                        rootPath = externalPath;
                    }

                }
                break;

            case TYPE_ANDROID_DATA:
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    // The external cache dir ends in Android/data/<package>/cache, so its parent
                    // is the app's own folder, and init uses it unchanged as androidDataDir.
                    rootPath = externalCacheDir.getParentFile().getAbsolutePath();
                }
                break;
        }
        if (!TextUtils.isEmpty(rootPath)) {
            init(subDirName);
        }
    }

    /**
     * Needs a non-null rootPath; calling it again re-derives every path for another subDirName.
     */
    public final void init(String subDirName) {

        // primary and media dirs
        if (VideoUtils.isAndroidROrLater()) {
            primaryDir = new File(rootPath, subDirName).getAbsolutePath();
            mediaDir = new File(rootPath, Environment.DIRECTORY_DCIM + "/" + subDirName).getAbsolutePath();
            available = true;
        } else {
            primaryDir = mediaDir = new File(rootPath, subDirName).getAbsolutePath();
            FileUtils.makeDirs(mediaDir);

            available = FileUtils.isDirAvailable(mediaDir);
        }

        FileUtils.makeDirs(mediaDir);

        // tmp dir
        if (rootPath.contains("Android/data")) {
            androidDataDir = rootPath;
        } else {
            androidDataDir = new File(rootPath, "/Android/data/" + context.getPackageName()).getAbsolutePath();
        }

        tmpDir = new File(androidDataDir, "tmp").getAbsolutePath();
        appDir = new File(androidDataDir, "app").getAbsolutePath();

        // shares dir
        sharesDir = new File(context.getFilesDir(), "shares").getAbsolutePath();

        FileUtils.makeDirs(tmpDir);
        FileUtils.makeDirs(appDir);
        FileUtils.makeDirs(sharesDir);
    }

    public boolean isAvailable() {
        return available;
    }

    public String getPrimaryDir() {
        return primaryDir;
    }

    public String getAppDir() {
        return appDir;
    }

    public String getMediaDir() {
        return mediaDir;
    }

    public String getTmpDir() {
        return tmpDir;
    }

    public String getSharesDir() {
        return sharesDir;
    }

    public String getRootPath() {
        return rootPath;
    }
}
