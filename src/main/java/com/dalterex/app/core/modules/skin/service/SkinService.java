/*
 * Keeps locally stored splash records in step with a remote list and selects one for display. init
 * must run first. It creates the DAO and the network client, sets the static download folder,
 * selects the latest valid local record, and starts the remote check. The remote check runs on a
 * background thread. It inserts new records or updates newer versions, downloads each media file,
 * and then selects again. splashResScreen is the shared result. hasSplashNeedShow reads it and
 * re-validates it on every call.
 */
package com.dalterex.app.core.modules.skin.service;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.skin.db.AppBootScreenDaoPlus;
import com.dalterex.app.core.modules.skin.db.AppBootScreenNao;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;

import app.main.core.base.framework.api.CodedValue;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.util.ThreadUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.util.List;

/**
 * 换肤服务, 检查并下载远程启屏资源, 提供可展示的启屏对象.
 */
public class SkinService {

    public static final String TAG = "SkinService";
    /**
     * Static and set only in init; downloadAdImage builds every local path from it, so init must
     * run before any download.
     */
    public static String folderPath;
    public static final String FOLDER_NAME = "splash/";
    public AppBootScreenDaoPlus appBootScreenDao;
    public AppBootScreenNao appBootScreenNao;
    public Context mContext;

    /** 当前选定的换肤资源对象 */
    public AppBootScreen splashResScreen;

    public SkinService(Context context) {
        this.mContext = context;
    }

    /**
     * Never clears the selection: if no stored record is valid, the previous splashResScreen stays
     * in place.
     */
    private void checkLocalSkinRes() {
        AppBootScreen adScreen = appBootScreenDao.findLastestValidOne();
        if (adScreen == null) return;
        if (adScreen.isValid()) splashResScreen = adScreen;
    }

    /**
     * 下载启屏图片
     *
     * @param adScreen
     */
    private void downloadAdImage(AppBootScreen adScreen) {
        String ext = FileUtils.getFileExtension(adScreen.getAdResUrl());
        // For remote id 42 and a URL ending ".png" this gives folderPath + "42.png"; the path is
        // set before downloading so that the record saved on success carries it.
        adScreen.setAdResLocalPath(folderPath + adScreen.getRemoreId() + "." + ext);
        File file = new File(adScreen.getAdResLocalPath());
        if (file.exists() && file.length() < 1024 * 5) file.delete(); // 太小的图片直接删除
        if (!file.exists()) { // 无本地文件, 则进行下载
            HttpDownloader httpDownloader = new HttpDownloader(true, 25);
            try {
                // Only a return of 0 counts as success, and the record is saved only if the file
                // is then present; on failure nothing is saved and the missing file causes a retry
                // on the next check.
                if (httpDownloader.download(adScreen.getAdResUrl(), file, null, false) == 0) { // 文件MD5无检测, 成功则保存
                    if (file.exists()) appBootScreenDao.save(adScreen);
                } else {
                    if (file.exists()) file.delete(); // 下载失败, 删除残留文件
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                if (file.exists()) file.delete();
            }
        }
    }

    /**
     * 检查远程启屏图片数据
     */
    public void checkBootScreenRes() {
        DisplayMetrics dm = ThreadUtils.getDisplayMetrics(mContext);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Shorter side times 100 divided by longer side, integer division, so orientation does not
        // matter: 1080x1920 gives 108000 / 1920 = 56.
        final int raio = w > h ? (h * 100 / w) : ((w * 100) / h);

        new NamedRunnable("check_remote_res") {
            @Override
            public void vrun() {
                // A code of 0 means value holds the remote list of AppBootScreen objects.
                CodedValue cv = appBootScreenNao.queryBootScreen(raio);
                int ret = cv.code;
                if (ret == 0) {
                    List<AppBootScreen> list = (List<AppBootScreen>) cv.value;
                    for (AppBootScreen skinCfgObj : list) {
                        AppBootScreen skInObj = appBootScreenDao
                                .findByRemoteId(skinCfgObj.getRemoreId());
                        // 检查更新
                        if (skInObj == null) {
                            // 没有启屏对象, 新增一个启屏存储
                            skinCfgObj.setId(appBootScreenDao.insert(skinCfgObj));
                            skInObj = skinCfgObj;
                        } else {
                            // An equal or lower remote version leaves the stored record as it is,
                            // but it still reaches downloadAdImage below, so a deleted or
                            // undersized file is fetched again.
                            if (skInObj.getVerCode() < skinCfgObj.getVerCode()) {
                                // 远程版本比较高, 更新SKIN配置
                                skinCfgObj.setId(skInObj.getId());

                                // When the media URL changed, the old file is removed and the new
                                // record keeps whatever local path came from the remote data.
                                if (!skInObj.getAdResUrl().equals(skinCfgObj.getAdResUrl())) {
                                    // 广告链接 url 变更了
                                    // 删除旧的图片
                                    FileUtils.deleteFile(skInObj.getAdResLocalPath());

                                } else {
                                    skinCfgObj.setAdResLocalPath(skInObj.getAdResLocalPath());
                                }
                                appBootScreenDao.save(skinCfgObj);
                                skInObj = skinCfgObj;
                            }
                        }
                        // Runs for every remote entry, new, updated or unchanged.
                        downloadAdImage(skInObj);
                    }
                    // Re-selects only after all entries are processed, so a newly downloaded
                    // record can become the selection.
                    checkLocalSkinRes();
                } else if (ret == 524290) {
                    // 删除所有的本地启屏图片数据
                    delAllLocalSplash();
                    // Clearing the selection makes hasSplashNeedShow return null until a later
                    // check selects a record again.
                    splashResScreen = null;
                } else {
                    Logger.warn(TAG, "check remote splash failed.");
                    // 其他错误不删除本地缓存的启屏数据
                }
            }
        }.start();
    }

    /**
     * 从数据库中删除所有启屏数据
     */
    public void delAllLocalSplash() {
        appBootScreenDao.deleteAll();
    }

    /**
     * 是否存在准备使用的换肤
     */
    public AppBootScreen hasSplashNeedShow() {
        // Re-checks isValid on each call, so a file deleted after selection yields null; the
        // isNeedShow time window is not consulted here.
        if (splashResScreen != null) {
            if (splashResScreen.isValid()) {
                return splashResScreen;
            }
        }
        return null;
    }

    public void init() {
        appBootScreenDao = new AppBootScreenDaoPlus();
        appBootScreenNao = new AppBootScreenNao();
        folderPath = StorageMgr.APP_SKIN_RES_PATH + FOLDER_NAME;
        checkLocalSkinRes();
        initAsynDelay();
    }

    /**
     * 延迟初始化
     */
    public void initAsynDelay() {
        // Makes no extra delay itself; the work is asynchronous only because checkBootScreenRes
        // starts a background runnable.
        checkBootScreenRes();
    }

    public void onDestroy() {
    }

}
