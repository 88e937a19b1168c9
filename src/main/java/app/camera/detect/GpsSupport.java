/*
 * Formats camera GPS timestamps and decides whether GPS, online GPS and usable GPS apply, from the
 * device's capacity, type, model, brand and sp fields and the global app mode. supportsGps is the
 * base rule, and supportsGpsForApp, supportsOnlineGps and isGpsUsable each build on it, so one
 * supportsOnlineGps call can evaluate supportsGps twice. All methods are static and keep no state
 * of their own.
 */
package app.camera.detect;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.util.TextCheckUtils;

// 处理GPS定位信息的格式化及设备支持判断
public class GpsSupport {
    // 将日期（ddMMyy）和时间（HHmmss）字符串转为"20yy/MM/dd HH:mm:ss"格式
    public static String formatTimestamp(String date, String time) {
        // The date is read as ddMMyy by position: characters 4–5 become the year after a fixed
        // "20" prefix, 2–3 the month and 0–1 the day. Both strings need at least six characters or
        // substring throws StringIndexOutOfBoundsException; anything past six is ignored.
        String year = date.substring(4, 6);
        String month = date.substring(2, 4);
        String day = date.substring(0, 2);
        String yearMonthDay = "20" + year + "/" + month + "/" + day;
        String hour = time.substring(0, 2);
        String minutes = time.substring(2, 4);
        String seconds = time.substring(4, 6);
        String hourMinuteSec = hour + ":" + minutes + ":" + seconds;
        return yearMonthDay + " " + hourMinuteSec;
    }

    public static boolean isDayTrackDevice(Device device) {
        // The model prefix check is case-sensitive, but the brand check ignores case.
        return device.model.startsWith("MK") && device.brand.equalsIgnoreCase("nello");
    }

    // 判断设备是否支持GPS（兼容多品牌、型号、模式）
    public static boolean supportsGps(Device device) {
        if (SocUtils.isDapingMode()) {
            return false;
        } else {
            if (device != null) {
                // Device checks run only for a non-null device: a zero gps capacity or devType 7
                // rules GPS out, and devType 8 is decided here from its own model/sp list without
                // reaching the app-mode rules.
                if (device.capacity.gps == 0) {
                    return false;
                }

                if (device.devType == 7) {
                    return false;
                }

                if (device.devType == 8) {
                    return (device.isSameModelAndSp("T1Pro", "GKUVISION")
                            || device.isSameModelAndSp("i17", "GKUVISION")
                            || "FH".equalsIgnoreCase(device.sp));
                }
            }

            // 按AppMode条件判断
            if (DalterexSDK.appMode != AppMode.Viidure &&
                    DalterexSDK.appMode != AppMode.looking &&
                    DalterexSDK.appMode != AppMode.fitcamx &&
                    DalterexSDK.appMode != AppMode.pasens &&
                    DalterexSDK.appMode != AppMode.carpotato &&
                    DalterexSDK.appMode != AppMode.onreal &&
                    DalterexSDK.appMode != AppMode.mufuvideo) {
                // Reached for modes outside the first list. Modes in this second list always get
                // GPS, and any other mode gets it only when it appears in the next condition; this
                // branch adds no device check beyond those above.
                if (DalterexSDK.appMode != AppMode.fitcamx &&
                        DalterexSDK.appMode != AppMode.aspiring &&
                        DalterexSDK.appMode != AppMode.honourrobot &&
                        DalterexSDK.appMode != AppMode.kycam2 &&
                        DalterexSDK.appMode != AppMode.pioneer &&
                        DalterexSDK.appMode != AppMode.kroad &&
                        DalterexSDK.appMode != AppMode.xbhk &&
                        DalterexSDK.appMode != AppMode.kaedear &&
                        DalterexSDK.appMode != AppMode.papago) {
                    if (AppMode.gocam == DalterexSDK.appMode ||
                            DalterexSDK.appMode == AppMode.motocam ||
                            DalterexSDK.appMode == AppMode.theta ||
                            DalterexSDK.appMode == AppMode.redtiger ||
                            DalterexSDK.appMode == AppMode.wolfbox ||
                            DalterexSDK.appMode == AppMode.peztio ||
                            DalterexSDK.appMode == AppMode.navycrest ||
                            DalterexSDK.appMode == AppMode.skycamm ||
                            DalterexSDK.appMode == AppMode.sargo ||
                            DalterexSDK.appMode == AppMode.joyhouse ||
                            DalterexSDK.appMode == AppMode.finalcamx ||
                            DalterexSDK.appMode == AppMode.kinta ||
                            DalterexSDK.appMode == AppMode.zjty ||
                            DalterexSDK.appMode == AppMode.km99 ||
                            DalterexSDK.appMode == AppMode.pasens) {
                        return true; // GoCAM、Theta等模式默认支持
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                // Modes in the first list fall through to per-device rules; a null device, or one
                // matching none of the cases below, gets GPS.
                if (device != null) {
                    // Checked in order, so an sp match wins over the brand checks; in these first
                    // two cases the answer rests mostly on the device reporting a non-blank gpsid.
                    if ("ROADRAY".equals(device.sp)) {
                        return !TextCheckUtils.isBlank(device.gpsid);
                    } else if ("KY".equals(device.brand)) {
                        return device.isSameModelAndBrand("MT20C", "KY") || !TextCheckUtils.isBlank(device.gpsid);
                    } else if (device.isSameModelAndBrand("MK", "nello") ||
                            device.isSameModelAndBrand("G3Pro", "pasens") ||
                            device.isSameModelAndBrand("G9S", "pasens")) {
                        return true;
                    } else if ("HALO".equalsIgnoreCase(device.sp)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    // 判断设备是否支持在线GPS（需满足GPS支持且非特定机型）
    public static boolean supportsOnlineGps(Device device) {
        // A capacity.gps of 2 or more returns true before any other rule, even for devType 8; the
        // device must not be null.
        if (device.capacity.gps >= 2) {
            return true;
        }
        if (device.devType == 8) {
            return false;
        }
        // Below 2, the result follows supportsGps. When supportsGpsForApp is false while GPS is
        // supported, which happens only in motocam mode, one model/sp pair is still refused.
        // Example: capacity.gps 1, devType 0, motocam mode and supportsGps true give true unless
        // the device is that pair.
        boolean val = supportsGps(device);
        if (!val) {
            return false;
        } else if (!supportsGpsForApp(device)) {
            val = true;
            Logger.w("GpsUtils", "is support online gps pharse:" + val);
            // T1Pro + GKUVISION 的GPS为离线GPS
            if (device.isSameModelAndSp("T1Pro", "GKUVISION")) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    // 综合判断GPS是否可用（排除特定sp）
    public static boolean isGpsUsable(Device device) {
        // Both sp comparisons ignore case and read the value through getSp.
        return supportsOnlineGps(device) && !"OULI".equalsIgnoreCase(device.getSp()) && !"YF".equalsIgnoreCase(device.getSp());
    }

    // 针对应用特定模式判断GPS支持（摩托车模式不支持）
    public static boolean supportsGpsForApp(Device device) {
        boolean val = supportsGps(device);
        if (DalterexSDK.appMode == AppMode.motocam) {
            return false;
        }
        return val;
    }
}
