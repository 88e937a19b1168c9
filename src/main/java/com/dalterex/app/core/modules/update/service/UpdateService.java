/*
 * Keeps a local table of update entries in step with the server and answers which app or device
 * updates apply. checkVersion fetches the server list through updateNao on a background thread,
 * discards stale downloads and merges each entry into versionDao. getNewAppVersion and
 * getNewDevVersion then read only versionDao, matching records by keys of the form brand@@model
 * built with makeUpdateModel. updateDev hands one device upload to one of three updaters, and the
 * instance flag isUploading makes it reject a second call while one is running. init creates both
 * DAOs and must run before the sync and lookup methods; initDelay starts the first sync.
 */
package com.dalterex.app.core.modules.update.service;

import android.content.Context;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.db.UpdateNao;
import com.dalterex.app.core.modules.update.db.VersionDaoPlus;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.custom.HisiJingShiUpdater;
import com.dalterex.app.core.modules.update.service.custom.Mstar833XUpdater;
import com.dalterex.app.core.modules.update.service.custom.NormalUpdater;

import app.util.StringUtils;
import app.threads.FileUtils;
import app.util.TextCheckUtils;
import app.util.ThreadUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.transfer.listener.UploadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 固件更新管理类
 */
public class UpdateService extends AbsService {
    public static final String TAG = "UpdateService";
    /**
     * Version.isSameBrand splits keys on this same string, so a brand containing @@ would not read
     * back as one part.
     */
    public static final String DEV_UMODEL_SPLIT = "@@";// 品牌+@@+机型 = 固件更新表的标识
    public VersionDaoPlus versionDao;//固件版本
    public UpdateNao updateNao;
    /**
     * Set for the duration of updateDev and checked when that method starts.
     */
    public boolean isUploading = false;

    /**
     * 更新类型：正式版,体验版,sprint版
     */
    public static final int FORMAL_VER = 1;
    public static final int EXP_VER = 2;
    public static final int EXP_NIGHTLY = 3;
    public static int updateType = FORMAL_VER;

    /**
     * 获取更新服务使用的区域 ：中国大陆或其他
     */
    public static String getUpdateRegion() {
        // Uses the full locale string, so zh_CN and variants such as zh_CN_#Hans give china, while
        // zh_TW or plain zh give other; curLocale must not be null here, as it is dereferenced
        // without a check.
        String regionLocal = ConfigMgr.appInfo.curLocale.toString();
        Logger.w(TAG, "getUpdateRegion local:" + regionLocal);
        if (regionLocal.startsWith("zh_CN")) {
            return "china";
        } else {
            return "other";
        }
    }

    public static String makeUpdateDeviceUmodel(Device dev) {
        return makeUpdateModel(dev.getBrand(), dev.getModel());
    }

    public static String makeUpdateDeviceInnerUmodel(Device dev) {
        return makeUpdateModel(dev.getBrand(), dev.getInnerModel());
    }

    public static String makeUpdateEdogUmodel(Device dev) {
        return makeUpdateModel(dev.getBrand(), dev.getEdogModel());
    }

    public static String makeUpdateRadarUmodel(Device dev) {
        return makeUpdateModel(dev.getBrand(), dev.getRadarModel());
    }

    public static String makeUpdateModel(String brand, String model) {
        if (TextCheckUtils.isBlank(brand) || TextCheckUtils.isBlank(model)) {
            return null;
        }
        return brand + DEV_UMODEL_SPLIT + model;
    }


    public UpdateService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        versionDao = new VersionDaoPlus();
        updateNao = new UpdateNao();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initDelay() {
        // Passing true makes the sync run on a background thread even when initDelay is called off
        // the main thread.
        checkVersion(true);
    }


    /****************************************
     **********     服务器版本相关
     ****************************************/
    //检测版本更新,从服务器获取；在主线程或参数为true时转到后台线程执行
    public void checkVersion(boolean syncByServer) {
        // Both paths end up querying the server; the flag or a main-thread caller only decides
        // whether the work is moved to a named background runnable, which calls back with false to
        // do it inline.
        if (syncByServer || ThreadUtils.isMainThread()) {
            new NamedRunnable("UpdateService_checkVersion") {
                @Override
                public void vrun() {
                    checkVersion(false);
                }
            }.start();
        } else {
            // Each server entry is matched to the stored row by its model key; a missing row is
            // replaced by a fresh Version, which is then passed to save.
            List<Version> verList = updateNao.queryVersion();
            for (Version v : verList) {
                Version localV = versionDao.findVersion(v.getModel());
                if (localV == null) {
                    localV = new Version();
                }
                // A recorded download is discarded when the server's download path, version or md5
                // is non-blank and differs from the stored one ignoring case. For example, stored
                // version 1.0 with a file and server version 1.1 deletes the file and clears
                // localPath, while a blank server md5 is not counted as a change.
                if(!TextCheckUtils.isBlank(localV.getLocalPath())){//如果本地的版本localPath不为空，则需要检查三者的值，只要有一者不等以上值时，需要删除
                    boolean b2ndClean = false;
                    if((!TextCheckUtils.isBlank(v.getDownloadPath())//只有在下载地址不为空，且不相等的情况下，才能判为下载
                            &&(!v.getDownloadPath().equalsIgnoreCase(localV.getDownloadPath())))
                            || (!TextCheckUtils.isBlank(v.getVersion())//只有版本不为空，且与之前不同
                            &&(!v.getVersion().equalsIgnoreCase(localV.getVersion())))
                            || (!TextCheckUtils.isBlank(v.getMd5())//只有md5不为空，且与之前不同
                            &&(!v.getMd5().equalsIgnoreCase(localV.getMd5())))){//符合清理条件
                        b2ndClean = true;
                    }
                    if(b2ndClean){//三者只要有一者符合以上原则，就需要清理下下当前.
                        FileUtils.deleteFile(localV.getLocalPath());
                        localV.setLocalPath(null);
                    }
                }
                // Server fields overwrite the stored row only after the cleanup, because the
                // comparison above needs the old values; copyServerData keeps id, localPath and
                // download status.
                v.copyServerData(localV);
                versionDao.save(localV);
            }
        }
    }

    //获取最新的app 版本信息
    public Version getNewAppVersion() {
        // Returns the stored entry for the app's own update key only if the installed appVersion
        // is lower; through isLower, a blank installed version always counts as lower and a blank
        // server version never does.
        Version serverV = versionDao.findVersion(DalterexSDK.appMode.getUpdateModel());
        if (serverV != null) {
            if (isLower(ConfigMgr.appInfo.appVersion, serverV.getVersion())) {
                return serverV;
            }
        }
        return null;
    }

    //获取设备最新的版本信息
    public List<Version> getNewDevVersion(List<Device> devList) {
        // A null or empty list returns null, not an empty list.
        if (devList != null && !devList.isEmpty()) {
            List<Version> versionList = new ArrayList<>();
            List<Version> retList = new ArrayList<>();
            //设备,电子狗,雷达
            List<Version> tmpList = versionDao.findVersionsByCategory(Version.CAT_FIRMWARE);
            if (tmpList != null) {
                versionList.addAll(tmpList);
            }
            tmpList = versionDao.findVersionsByCategory(Version.CAT_EDOG);
            if (tmpList != null) {
                versionList.addAll(tmpList);
            }
            tmpList = versionDao.findVersionsByCategory(Version.CAT_RADAR);
            if (tmpList != null) {
                versionList.addAll(tmpList);
            }
            // For each entry the devices are scanned in order, and every add is followed by break,
            // so an entry is added at most once.
            for (Version v : versionList) {
                for (Device dev : devList) {
                    String devModel = makeUpdateDeviceUmodel(dev);
                    String devInnerModel = makeUpdateDeviceInnerUmodel(dev);
                    String edogModel = makeUpdateEdogUmodel(dev);
                    String radarModel = makeUpdateRadarUmodel(dev);
                    // Firmware matches on either the model or the inner-model key and requires
                    // otaVersion to equal the entry's oldversion ignoring case, not a newer-than
                    // test; otaVersion 2.0 with oldversion 2.0 adds it, 1.9 does not. The break
                    // after any key match means later devices are not tried for this entry.
                    if (v.getModel().equals(devModel) || v.getModel().equals(devInnerModel)) {
                        if (TextCheckUtils.isNotBlank(dev.getOtaVersion()) && dev.getOtaVersion().equalsIgnoreCase(v.getOldversion())) {//判断固件升级
                            retList.add(v);
                        }
                        break;//已找到，跳出
                    } else {
                        // Edog and radar entries use isLower instead and break only when added, so
                        // a later device with the same key can still qualify.
                        if (v.getModel().equals(edogModel)) {//判断电子狗升级
                            if (isLower(dev.getEdogVersion(), v.getVersion())) {//服务端的电子狗版本，比设备的版本高
                                retList.add(v);
                                break;//已找到，跳出
                            }
                        }
                        if (v.getModel().equals(radarModel)) {//判断雷达升级
                            if (isLower(dev.getRadarVersion(), v.getVersion())) {//服务端的雷达版本，比设备的版本高
                                retList.add(v);
                                break;//已找到，跳出
                            }
                        }
                    }
                }
            }
            // In looking mode, only entries whose brand part, per isSameBrand, equals that mode's
            // brand are kept.
            if(DalterexSDK.appMode == AppMode.looking){//look模式下，需要进一步过滤
                Iterator<Version> itr = retList.iterator();
                while (itr.hasNext()){
                    Version version = itr.next();
                    if(!version.isSameBrand(AppMode.looking.brand)){//品牌都判断不等于品牌
                        itr.remove();
                    }
                }
            }
            return retList;
        }
        return null;
    }

    /**
     * A blank current version returns true, so an unknown local version is offered the update; a
     * blank server version returns false. Otherwise the sign of StringUtils.compareVersion
     * decides, and only a negative result means lower.
     */
    public static boolean isLower(String mVersion, String serverVersion) {
        if (TextCheckUtils.isBlank(mVersion)) {
            return true;
        }
        if (TextCheckUtils.isBlank(serverVersion)) {
            return false;
        }
        int rst = StringUtils.compareVersion(mVersion, serverVersion);
        Logger.w(TAG, "isLower curVer = " + mVersion + ",newVer = " + serverVersion + "," + "  CommonUtil.versionCompare rst = " + rst);
        return rst < 0;
    }


    public boolean updateDev(Device dev, Version version, UploadListener uploadListener) {
        // A call made while another is running reports UPDATE_ERR_ANOTHER_UPDATING to the listener
        // and returns false without touching the flag.
        if (isUploading) {
            Logger.w(TAG, "uploading " + version.getModel());
            uploadListener.onUpError(new UpdateException(UpdateException.UPDATE_ERR_ANOTHER_UPDATING, "annother upload is working."));
            return false;
        }
        isUploading = true;
        boolean rs;
        // The first special updater is chosen for devType 2 whose lower-cased mstarDeviceid
        // contains the tag tested here, and the second for devType 3 with the one sp value matched
        // ignoring case; every other device uses NormalUpdater.
        if (dev.devType == 2 && !TextCheckUtils.isBlank(dev.mstarDeviceid) && dev.mstarDeviceid.toLowerCase().contains("833x")) {//mstar833x芯片
            rs = new Mstar833XUpdater().updateDev(dev, version, uploadListener);
        } else if (dev.devType == 3 && "JUNTAIDA".equalsIgnoreCase(dev.sp)) {
            rs = new HisiJingShiUpdater().updateDev(dev, version, uploadListener);
        } else {//使用通用的更新方式
            rs = new NormalUpdater().updateDev(dev, version, uploadListener);
        }
        // Cleared once the chosen updater returns, and that updater's result is passed back
        // unchanged.
        isUploading = false;
        return rs;
    }
}
