/*
 * Resolves the app's storage directories into static path strings, creates them on disk and
 * empties the temporary area. initGlobalPath(Context) picks the storage type from the
 * WRITE_EXTERNAL_STORAGE grant and runs once per process through isInited, while reInitGlobalPath
 * redoes the work unconditionally. Both delegate to initGlobalPath(Context, int), which builds a
 * StoragePaths into DalterexSDK.baseStorage and, if it is available, derives every path from its
 * root, media, tmp, app, primary and shares directories. The instance init and destroy do nothing,
 * because all the state is static.
 */
package com.dalterex.app.core.modules.base.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalterex.app.core.modules.base.DalterexSDK;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

public class StorageMgr extends AbsMgr {
    public static final String TAG = "StorageMgr";


    /**
     * A .nomedia file is the Android convention that keeps media scanners from indexing a folder.
     */
    public static String NOMEDIA_FOLDER_FILENAME = ".nomedia";

    /**
     * Set even when storage turned out unavailable, so only reInitGlobalPath retries after a
     * failed first run.
     */
    public static boolean isInited;

    /**
     * Every path ends with a separator so subpaths can be appended directly; all stay null until a
     * successful init.
     */
    public static String SDCARD_ROOT_PATH;
    public static String USER_IMG_PATH;
    public static String USER_VIDEO_PATH;
    public static String USER_TRACK_PATH;
    public static String APP_SHARE_PATH;
    public static String USER_AR_PATH;

    public static String USER_PATH_ROOT;

    /**
     * These are assigned only on Android R or later.
     */
    public static String USER_IMG_PATH_OLD;
    public static String USER_VIDEO_PATH_OLD;
    public static String USER_TRACk_PATH_OLD;
    public static String USER_PATH_ROOT_OLD;

    public static String INNER_PATH_TMP_ROOT;
    public static String INNER_PATH_APP_LOGS;
    public static String INNER_PATH_APP_ROOT;
    public static String APP_LOG_PATH;
    public static String APP_SKIN_RES_PATH;
    public static String APP_IMG_THUMB_PATH;
    public static String APP_MUSIC_THUMB_PATH;
    public static String DEV_IMG_THUMB_PATH;
    public static String APP_AUDIO_PATH;

    public static String APP_ECOLOGY_VIDEO_PATH;
    public static String APP_ECOLOGY_OBJECTS_PATH;
    public static String APP_ECOLOGY_THUMBS_PATH;

    public static String TEMP_CACHE_FILE_PATH;
    public static String TEMP_CACHE_FILE_VIDEO_PATH;
    public static String TEMP_COMPRESS_FILE_PATH;
    public static String TEMP_OTHER_FILE_PATH;

    public PhoneService phoneService;
    public Context context;

    public StorageMgr(PhoneService service, Context context) {
        this.phoneService = service;
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }

    public static synchronized void initGlobalPath(Context context) {
        if (isInited)
            return;
        // Type 2 is used unless, on API 23 or later, the write permission is not granted, in which
        // case type 4 is used.
        int type = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            type = 4;
        }
        initGlobalPath(context, type);
        isInited = true;
    }

    /**
     * Skips the isInited check, so a change in the permission grant takes effect.
     */
    public static synchronized void reInitGlobalPath(Context context) {
        int type = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            type = 4;
        }
        initGlobalPath(context, type);
        isInited = true;
    }

    /**
     * Not synchronized itself; the two wrappers hold the class lock around it.
     */
    public static void initGlobalPath(Context context, int type) {
        DalterexSDK.baseStorage = new StoragePaths(context, type, DalterexSDK.appMode.storageConfig);

        Logger.info(TAG, "initGlobalPath type = " + type + ", isOk = " + DalterexSDK.baseStorage.isAvailable() + ", root = " + DalterexSDK.baseStorage.getRootPath());
        if (DalterexSDK.baseStorage.isAvailable()) {
            SDCARD_ROOT_PATH = DalterexSDK.baseStorage.getRootPath() + File.separator;
            USER_PATH_ROOT = DalterexSDK.baseStorage.getMediaDir() + File.separator;
            // Example: with a tmp dir T, this gives T/clean/, and TEMP_CACHE_FILE_VIDEO_PATH
            // becomes T/clean/cache/video_thumb/.
            INNER_PATH_TMP_ROOT = DalterexSDK.baseStorage.getTmpDir() + File.separator + "clean/";
            INNER_PATH_APP_LOGS = DalterexSDK.baseStorage.getTmpDir() + File.separator + "logs/";
            INNER_PATH_APP_ROOT = DalterexSDK.baseStorage.getAppDir() + File.separator;

            // Images and videos share the media root.
            USER_IMG_PATH = USER_VIDEO_PATH = USER_PATH_ROOT;

            // From Android R, track and AR data live under the app dir, and the _OLD paths point
            // at the primary dir; before R they sit under the media root.
            if (VideoUtils.isAndroidROrLater()) {
                USER_TRACK_PATH = INNER_PATH_APP_ROOT + "gps/";
                USER_AR_PATH = INNER_PATH_APP_ROOT + "ar/";
                USER_PATH_ROOT_OLD = USER_IMG_PATH_OLD = USER_VIDEO_PATH_OLD = DalterexSDK.baseStorage.getPrimaryDir() + File.separator;
                USER_TRACk_PATH_OLD = USER_PATH_ROOT_OLD + "gps/";
            } else {
                USER_TRACK_PATH = USER_PATH_ROOT + "gps/";
                USER_AR_PATH = USER_PATH_ROOT + "ar/";
            }

            APP_LOG_PATH = INNER_PATH_APP_ROOT + "log/";
            APP_SKIN_RES_PATH = INNER_PATH_APP_ROOT + "skin/";
            APP_SHARE_PATH = DalterexSDK.baseStorage.getSharesDir() + File.separator;

            APP_IMG_THUMB_PATH = INNER_PATH_APP_ROOT + "thumb/";
            APP_MUSIC_THUMB_PATH = INNER_PATH_APP_ROOT + "music/";

            APP_ECOLOGY_VIDEO_PATH = INNER_PATH_APP_ROOT + "ecology/vidoes/";
            APP_ECOLOGY_OBJECTS_PATH = INNER_PATH_APP_ROOT + "ecology/objects/";
            APP_ECOLOGY_THUMBS_PATH = INNER_PATH_APP_ROOT + "ecology/thumbs/";

            DEV_IMG_THUMB_PATH = INNER_PATH_APP_ROOT + "thumb/dev/";
            APP_AUDIO_PATH = INNER_PATH_APP_ROOT + "audio/";

            TEMP_CACHE_FILE_PATH = INNER_PATH_TMP_ROOT + "cache/";
            TEMP_CACHE_FILE_VIDEO_PATH = TEMP_CACHE_FILE_PATH + "video_thumb/";
            TEMP_COMPRESS_FILE_PATH = INNER_PATH_TMP_ROOT + "compress/";
            TEMP_OTHER_FILE_PATH = INNER_PATH_TMP_ROOT + "other/";


            // The whole temporary tree is removed on each init, before the mkdirs below rebuild
            // its subfolders empty.
            if (new File(INNER_PATH_TMP_ROOT).exists()) {
                FileUtils.deleteDir(INNER_PATH_TMP_ROOT, null);
            }

            // USER_IMG_PATH and USER_VIDEO_PATH are the same folder, so the second call finds it
            // already there.
            FileUtils.mkdirs(USER_IMG_PATH);
            FileUtils.mkdirs(USER_VIDEO_PATH);
            FileUtils.mkdirs(USER_TRACK_PATH);
            FileUtils.mkdirs(USER_AR_PATH);
            FileUtils.mkdirs(APP_LOG_PATH);
            FileUtils.mkdirs(APP_SKIN_RES_PATH);
            FileUtils.mkdirs(APP_IMG_THUMB_PATH);
            FileUtils.mkdirs(APP_MUSIC_THUMB_PATH);

            FileUtils.mkdirs(APP_ECOLOGY_VIDEO_PATH);
            FileUtils.mkdirs(APP_ECOLOGY_OBJECTS_PATH);
            FileUtils.mkdirs(APP_ECOLOGY_THUMBS_PATH);

            FileUtils.mkdirs(DEV_IMG_THUMB_PATH);
            FileUtils.mkdirs(APP_AUDIO_PATH);

            FileUtils.mkdirs(TEMP_CACHE_FILE_PATH);
            FileUtils.mkdirs(TEMP_CACHE_FILE_VIDEO_PATH);
            FileUtils.mkdirs(TEMP_COMPRESS_FILE_PATH);
            FileUtils.mkdirs(TEMP_OTHER_FILE_PATH);

            // Failure to create a .nomedia file is only logged and does not stop init.
            File noMediaFile = new File(INNER_PATH_APP_ROOT + NOMEDIA_FOLDER_FILENAME);
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    Logger.exception(TAG, e);
                }
            }

            // Its parent folder exists again because the temporary subfolders were recreated
            // above.
            File noMediaFileTmp = new File(INNER_PATH_TMP_ROOT + NOMEDIA_FOLDER_FILENAME);
            if (!noMediaFileTmp.exists()) {
                try {
                    noMediaFileTmp.createNewFile();
                } catch (IOException e) {
                    Logger.exception(TAG, e);
                }
            }

        } else {
            // Here the static paths keep their earlier values, which are null on a first run.
            Logger.error(TAG, "baseStorage init failed.");
        }
    }
}
