/*
 * Static yes/no rules that decide device and app behaviour from the global DalterexSDK.appMode
 * combined with a Device's sp, brand, model, devType, params, capacity and status. The class holds
 * no state; beyond its arguments it reads NeoMeCapabilities.isNeoMe, the camera service's
 * connected device, the app manager's device handler, SocUtils and the platform API level. Only
 * supportsDeviceApi, isCzsOrSpecialMode, canCopySdCard, canDeleteFile, isBigThumbnailDevice and
 * supportsTrack test the device for null; the others need a non-null device on the paths that read
 * it. Matches on sp, brand and model mix case-sensitive and case-insensitive compares, so check
 * each rule before adding a value.
 */
package app.capability.profile;

import android.os.Build;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCap;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.video.VideoLib;

import app.camera.detect.SocUtils;
import app.main.AppManager;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.util.List;

public class OemUtils {

    /**
     * Log tag used by supportsGyro.
     */
    public static final String TAG = "OemUtils";

    /**
     * Case-insensitive compare on device.sp; a null sp does not match, so the method returns true.
     */
    public static boolean isNotDsj(Device device) {
        return !"DSJ".equalsIgnoreCase(device.sp);
    }

    /**
     * Picks a list by the global app mode; each call builds a new array, so callers may change it
     * without affecting later calls.
     */
    public static String[] getSupportedSsidPrefixes(Device device) {
        switch (DalterexSDK.appMode) {
            case papago:
                return new String[]{"F666_", "PAPAGO_", "P100pro_I6-", "S100pro_I6-", "P500pro_", "PPG_S60_", "P600_", "F888_", "GS970_", "S36-4K-", "PAPAGO-N291-", "PAPAGO-N291S-", "S200pro_", "RayP_", "PPG_S60-", "Ray9_", "P200pro-", "MotoOne-", "GS110-", "P5_", "F300_", "PAPAGO-Moto3-", "GS560WiFi-", "PPG_S60P_", "PAPAGO-Moto5-", "P6_", "P300P_", "G360_", "N200_", "P200_", "N200pro_", "P100plus_", "P200_", "S100plus_", "N200pro_", "P100plus_"};
            case kycam2:
                // Prefix is taken from the connected SSID's first "_" segment when it is short enough
                String ssid = device.ssid;
                // Fallback when the SSID is blank, has no "_" split, or its first segment is over
                // 10 characters.
                String[] strArr = new String[]{"MT53_"};
                if (TextCheckUtils.isNotBlank(ssid)) {
                    String[] split = ssid.split("_");
                    // For "CAM1_A8F2" the split is ["CAM1","A8F2"] and "CAM1_" is returned;
                    // "CAM1_" alone yields one segment because String.split drops trailing empty
                    // strings, so the fallback is used; "ABCDEFGHIJK_1" has an 11-character first
                    // segment and also falls back.
                    if (split.length <= 1 || split[0].length() > 10) {
                        return strArr;
                    }
                    return (new String[]{split[0] + "_"});
                } else {
                    return strArr;
                }
            default:
                return new String[]{"DB-1_", "WJC_", "WJC-", "hp_", "NVT_", "SAMEUO_", "FISANG-", "SUNLINK", "CARDV-", "CarDV_", "XB", "D1Plus-", "GS560WiFi-", "MT", "CAR-", "car-", "car_", "Lhd_", "youpuda_", "YPD_", "CAR_", "H6_", "BDDVR_", "HiDvr_", "himc_", "Playing_", "car boy dvr", "P5_", "hp_", "HALO ", "CVR_", "M-", "D100_", "BSJ_", "X9_", "H2930_", "H2980_", "R815_", "SUNLINK", "HimDvr_", "LLHT301_", "DY831_", "D101_", "Peztio_", "NPD_", "hp_", "wifi_camera_ac54_", "MATEGO-", "Numbus-", "Midland ", "GPCVR_", "GPLUSPRO", "PILOT ", "BD_", "fvDvr_", "GS970_", "S36-4K-", "RayP_", "Ray9_", "BSJ_S8PRO_", "Onlook_"};
        }
    }

    /**
     * Requires the lowercased name to end in ts, or in mov when the connected camera's sp matches
     * the listed value; "CLIP.TS" qualifies. The video library is asked only after that check
     * passes, because && stops on false.
     */
    public static boolean canConvertCodec(String file) {
        boolean v = false;
        if (file.toLowerCase().endsWith("ts")) {
            v = true;
        } else if (file.toLowerCase().endsWith("mov")) {
            // curConnectedDevice may be null when no camera is connected; then mov files are not
            // converted.
            Device currentConnectedDev = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
            if (null != currentConnectedDev &&
                    "HUAXIN".equalsIgnoreCase(currentConnectedDev.sp)) {
                v = true;
            }
        }
        return v && VideoLib.getInstance().isSupportConvertCodeCWhenDown(file);
    }

    /**
     * Whether the editor leaves the audio out when it re-muxes a video to mp4 (no speed change).
     * No app mode is known to need it, so audio is kept.
     */
    public static boolean isAudioIncompatible() {
        return false;
    }

    /**
     * Whether the data-overlay export keeps the source's size, bit rate and frame rate instead of
     * scaling down to at most 1920 wide at 25 fps. Scaling down is the default.
     */
    public static boolean isOverlayCompatMode() {
        return false;
    }

    public static boolean isPapagoOrXbhk() {
        return DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.xbhk;
    }

    /**
     * Both the live OSD and the video OSD parameters must equal 1; any other value, such as 0,
     * gives false.
     */
    public static boolean hasOsdEnabled(Device device) {
        DeviceParamInfo deviceParamInfo = device.params;
        return deviceParamInfo.displayLiveOSD == 1 && deviceParamInfo.videoOsd == 1;
    }

    /**
     * devApiType 7 or 8 returns false in every app mode; a null device skips that test, and the
     * answer then depends only on the app mode being neither redtiger nor wolfbox.
     */
    public static boolean supportsDeviceApi(Device device) {
        if (device != null) {
            if (device.devApiType == 8 || device.devApiType == 7) {
                return false;
            }
        }
        return DalterexSDK.appMode != AppMode.redtiger && DalterexSDK.appMode != AppMode.wolfbox;
    }

    /**
     * Two brand and model pairs qualify, with sp and brand matched case-sensitively and model
     * case-insensitively; the capability string must also be exactly "0110". capacity is read only
     * after a model matches, because || stops at the first true.
     */
    public static boolean hasCapability0110(Device device) {
        boolean matchesModel = "JGHT".equals(device.sp) && "Motocam".equals(device.brand) && "S2".equalsIgnoreCase(device.getModel());
        if (!matchesModel) {
            matchesModel = ("JGHT".equals(device.sp) || "JINGUANG".equals(device.sp)) && "SARGO".equals(device.brand) && "A11".equalsIgnoreCase(device.getModel());
        }
        if (!matchesModel || !"0110".equals(device.capacity.devCapabilityStr)) {
            return false;
        }
        return true;
    }

    public static boolean isPapagoMode() {
        return DalterexSDK.appMode == AppMode.papago;
    }

    /**
     * True in the four app modes tested below; false in any other.
     */
    public static boolean isPapagoLikeMode() {
        if (AppMode.papago == DalterexSDK.appMode || AppMode.gocam == DalterexSDK.appMode) {
            return true;
        }
        if (AppMode.peztio == DalterexSDK.appMode || AppMode.navycrest == DalterexSDK.appMode) {
            return true;
        }
        return false;
    }

    /**
     * For the brand tested here (case-insensitive), devTypes 1, 2, 3, 6, 8, 9, 10 and 11 qualify;
     * for any other brand only devType 8 does, so devType 8 is true for every brand.
     */
    public static boolean isPapagoDeviceType(Device device) {
        if ("PAPAGO".equalsIgnoreCase(device.brand)) {
            return device.devType == 2 || device.devType == 1 || device.devType == 6 || device.devType == 9 || device.devType == 10 || device.devType == 3 || device.devType == 8 || device.devType == 11;
        }
        return device.devType == 8;
    }

    /**
     * devType 4 always qualifies; devType 1 qualifies unless sp is the excluded value, compared
     * case-insensitively.
     */
    public static boolean isRecordingDevice(Device device) {
        return (device.devType == 1 && !"Goke".equalsIgnoreCase(device.sp)) || device.devType == 4;
    }

    /**
     * Rules are tried in order and the first that applies decides. The capacity flag must be set;
     * devices of the tested brand then depend only on their model; a matching sp or a devType 1
     * outside the excluded sp gives true; devType 2 or the NeoMe flag gives true unless sp is one
     * of three excluded values. Example: another brand, devType 2, sp outside those three returns
     * true.
     */
    public static boolean needsStopRecOnMicSwitch(Device device) {
        if (!device.capacity.isNeedStopRecWhenMicSwitch) {
            return false;
        }
        if ("PAPAGO".equalsIgnoreCase(device.brand)) {
            return "F666".equalsIgnoreCase(device.getModel()) || "p200pro".equalsIgnoreCase(device.getModel());
        }
        if ("ZHENXIANG".equalsIgnoreCase(device.sp) || (device.devType == 1 && !"Goke".equalsIgnoreCase(device.sp))) {
            return true;
        }
        if (device.devType == 2 || NeoMeCapabilities.isNeoMe) {
            return ("LELIAN".equals(device.sp) || "LUKE".equals(device.sp) || "JIMU".equals(device.sp)) ? false : true;
        }
        return false;
    }

    /**
     * sp and brand must match exactly (case-sensitive); the three models compare
     * case-insensitively, so "g10+" also qualifies.
     */
    public static boolean isSargoG10OrA11(Device device) {
        if (!"JGHT".equals(device.sp) || !"SARGO".equals(device.brand)) {
            return false;
        }
        if ("G10".equalsIgnoreCase(device.getModel())
                || "G10+".equalsIgnoreCase(device.getModel())
                || "A11".equalsIgnoreCase(device.getModel())) {
            return true;
        }
        return false;
    }

    /**
     * Always false in looking mode; otherwise a capacity of 0 or below gives false.
     */
    public static boolean hasBattery(Device device) {
        if (DalterexSDK.appMode == AppMode.looking) {
            return false;
        }
        return device.status.batteryCapactiy > 0;
    }

    /**
     * False in kycam2 and lenovo modes for any device, and in Viidure mode only for the brand
     * named; true in all other modes. device is read only in the Viidure case, because && stops on
     * false.
     */
    public static boolean isNotLenovoLike(Device device) {
        return !((DalterexSDK.appMode == AppMode.Viidure && "pasens".equalsIgnoreCase(device.brand))
                || (DalterexSDK.appMode == AppMode.kycam2)
                || DalterexSDK.appMode == AppMode.lenovo);
    }

    /**
     * voiceMicrophone of -1 gives false; even with another value, four app modes and the NeoMe
     * flag turn the answer off.
     */
    public static boolean hasVoiceMic(Device device) {
        return (device.params.voiceMicrophone != -1
                && (DalterexSDK.appMode != AppMode.honourrobot)
                && (DalterexSDK.appMode != AppMode.hpmizhi)
                && (DalterexSDK.appMode != AppMode.mufuvideo)
                && (DalterexSDK.appMode != AppMode.aiguozhe))
                && !NeoMeCapabilities.isNeoMe;
    }

    /**
     * The three listed app modes give true even for a null device; otherwise only a non-null
     * device whose sp matches the listed value case-insensitively does.
     */
    public static boolean isCzsOrSpecialMode(Device device) {
        if (DalterexSDK.appMode == AppMode.fitcamx
                || DalterexSDK.appMode == AppMode.skycamm
                || DalterexSDK.appMode == AppMode.motocam) {
            return true;
        }
        boolean isCzs = false;
        if (device != null) {
            if ("CZS".equalsIgnoreCase(device.sp)) {
                isCzs = true;
            }
        }
        return isCzs;
    }

    /**
     * Calls isSargoG10OrA11 first; device must be non-null because both checks read it.
     */
    public static boolean isSpecialDevice(Device device) {
        return isSargoG10OrA11(device) || hasCapability0110(device);
    }

    public static boolean isOnrealMode() {
        return DalterexSDK.appMode == AppMode.onreal;
    }

    /**
     * API level 21 is Android 5.0; both the app mode and that level are required.
     */
    public static final boolean isPapagoAndroid5() {
        return DalterexSDK.appMode == AppMode.papago && Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Null device returns false, as does a null storageList. Otherwise isCanCopy must be set and
     * the storage entry at index params.sdcard must have type "0".
     */
    public static boolean canCopySdCard(Device device) {
        boolean canCopy = false;
        if (device == null) {
            return false;
        }
        if (device.params.isCanCopy) {
            List<DeviceSdCard> list = device.params.storageList;
            if (list != null && list.get(device.params.sdcard).type.equals("0")) {
                canCopy = true;
            }
        }
        return canCopy;
    }

    /**
     * Null device returns true. Otherwise the handler's isHighQuality answer decides; for devType
     * 7 the status must also allow deletion, so handler true with isCanDeleteFile false gives
     * false.
     */
    public static boolean canDeleteFile(Device device) {
        boolean canDelete = true;
        if (device == null) {
            return true;
        }
        // This lookup runs before the devType test, so every non-null device consults its handler.
        boolean isLocalFilesModule = AppManager.getInstance().moduleManager.getDeviceHandler(device).isHighQuality();
        if (device.devType == 7) {
            if (!isLocalFilesModule || !device.status.isCanDeleteFile) {
                canDelete = false;
            }
            return canDelete;
        }
        return isLocalFilesModule;
    }

    /**
     * Three sp and devType pairs qualify, the last only with the brand tested here; the answer is
     * logged at warning level on every call.
     */
    public static final boolean supportsGyro(Device device) {
        boolean isSupported = ("HYT".equalsIgnoreCase(device.sp) && device.devType == 6) ||
                ("ARK".equalsIgnoreCase(device.sp) && device.devType == 1) ||
                ("HUAXIN".equalsIgnoreCase(device.sp)
                        && device.devType == 10
                        && "PAPAGO".equalsIgnoreCase(device.brand));
        Logger.w(TAG, "isSupport gyro:" + isSupported);
        return isSupported;
    }

    /**
     * False in the three app modes listed, true in any other.
     */
    public static boolean isStandardMode() {
        return DalterexSDK.appMode != AppMode.zjty
                && DalterexSDK.appMode != AppMode.heaboli
                && DalterexSDK.appMode != AppMode.lincoln;
    }

    /** Whether app feedback may be sent only with a contact. The contact is optional by default. */
    public static boolean isContactRequired() {
        return false;
    }

    public static boolean isOnrealAppMode() {
        return DalterexSDK.appMode == AppMode.onreal;
    }

    /**
     * Case-sensitive: an sp in a different case does not match, and a null sp returns false.
     */
    public static boolean isRoadray(Device device) {
        return "ROADRAY".equals(device.sp);
    }

    /** A device that makes no thumbnails of its own: its images are shown from a downloaded big thumbnail. */
    public static boolean isBigThumbnailDevice(Device device) {
        // A null device returns false rather than being treated as a big-thumbnail device.
        return device != null && !device.capacity.isSupportThumb;
    }

    /** A device that serves the GPS track of its remote files. */
    public static boolean supportsTrack(Device device) {
        // Any gps capability at or above GPS_LOCAL_REMOTE counts; a null device returns false.
        return device != null && device.capacity.gps >= DeviceCap.GPS_LOCAL_REMOTE;
    }

    /** The track map is shown beside the player in landscape, except in the daping (head unit) modes. */
    public static boolean isLandscapeMapSupported() {
        return !SocUtils.isDapingMode();
    }

    /** The player and the map share the landscape screen half and half, except in the daping modes. */
    public static boolean isSplitScreenMode() {
        return !SocUtils.isDapingMode();
    }

    /**
     * Returns true regardless of app mode.
     */
    public static boolean isAlwaysSupported() {
        return true;
    }

    /** A device that reports an inner (customer) model is updated under that model. */
    public static boolean usesInnerUpdateModel(Device dev) {
        // dev must be non-null, since its inner model is read directly.
        return TextCheckUtils.isNotBlank(dev.getInnerModel());
    }
}
