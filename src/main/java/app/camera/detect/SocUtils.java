/*
 * Static predicates and helpers that decide, from a Device's type, API type, soc, sp, brand, model
 * and capability fields together with the process-wide app mode, which camera features the app
 * offers. Among the helpers are host IP lookup, device-id generation, timestamp parsing and
 * capability-string parsing. The class holds no fields of its own; the state it reads and writes
 * lives on other classes. parseCapability writes device.capacity fields that isPlaybackRestricted,
 * isCustomStreamDevice and canTakeSnapshot read back later. It also raises the shared
 * appMode.featureLevel, so any predicate that reads featureLevel can answer differently once a
 * device's capability string has been parsed.
 */
package app.camera.detect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.handler.MacHandler;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.goplus.GoPlusCmd;
import app.camera.config.JieliManager;
import app.camera.config.ThumbnailUtils2;
import album.device.router.CameraDetector;
import album.device.router.ThumbnailUtil;
import app.threads.FileUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class SocUtils {
    /**
     * A null device and every daping mode give false. For devType 2 the answer comes from
     * ThumbnailUtil.isSupportedBrand. For any other type it is true when devType is 8 or the soc
     * string matches, ignoring case.
     */
    public static boolean isEasyTechDevice(Device device) {
        if (device != null && !isDapingMode()) {
            if (device.devType == 2) {
                return !ThumbnailUtil.isSupportedBrand(device) ? false : true;
            } else {
                return device.devType == 8 || "eeasytech".equalsIgnoreCase(device.soc);
            }
        } else {
            return false;
        }
    }

    /**
     * The checks run in priority order. featureLevel 2 restricts playback whatever the device. An
     * explicit capability value comes next. After that come the rules for API type and app mode,
     * and last the vendor rules.
     */
    public static boolean isPlaybackRestricted(Device device) {
        if (DalterexSDK.appMode.featureLevel == 2) {
            return true;
        } else if (device != null && device.capacity.cameraParkAlbum != -1) {
            return device.capacity.cameraParkAlbum == 1 ? false : true;
        } else if ((device == null || 8 != device.devApiType && 7 != device.devApiType) && isEnabled()) {
            if (DalterexSDK.appMode.featureLevel == 1) {
                return false;
            } else if (DalterexSDK.appMode == AppMode.feixiang) {
                return false;
            } else if (device == null) {
                return true;
            } else {
                String sp = device.sp;
                // This sp value restricts playback only in two listed app modes and allows it in
                // all others.
                if (!TextCheckUtils.isBlank(sp) && sp.equalsIgnoreCase("JUNTAIDA")) {
                    if (DalterexSDK.appMode != AppMode.papago && AppMode.gocam != DalterexSDK.appMode) {
                        return false;
                    }

                    return true;
                } else if ("PAPAGO".equalsIgnoreCase(device.brand) && ("p200pro".equalsIgnoreCase(device.model) || "f666".equalsIgnoreCase(device.model) || "GoSafe970".equalsIgnoreCase(device.model))) {
                    return false;
                } else if (DalterexSDK.appMode != AppMode.redtiger && DalterexSDK.appMode != AppMode.wolfbox && DalterexSDK.appMode != AppMode.km99 && DalterexSDK.appMode != AppMode.peztio && DalterexSDK.appMode != AppMode.navycrest) {
                    // Apart from one brand and model pair, which is never restricted, the result
                    // is false only when both the soc and the sp match the listed values. For
                    // example, a matching soc with any other sp gives true.
                    return "pasens".equalsIgnoreCase(device.brand) && "A88".equalsIgnoreCase(device.model) ? false : !"eeasytech".equalsIgnoreCase(device.soc) || !"HUAXIN".equalsIgnoreCase(device.sp);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public static boolean isSpecialAppMode() {
        if (DalterexSDK.appMode.featureLevel == 2) {
            return true;
        } else {
            return AppMode.zjty == DalterexSDK.appMode;
        }
    }

    /**
     * A null device may take snapshots. capacity.snapshot of 1 comes from the eighth character of
     * the capability string and blocks snapshots. Four listed models are also blocked.
     */
    public static boolean canTakeSnapshot(Device device) {
        if (device == null) {
            return true;
        } else if (device.capacity.snapshot == 1) {
            return false;
        } else {
            String model = device.getModel();
            if (!TextCheckUtils.isBlank(model) && (model.equalsIgnoreCase("f986x") || model.equalsIgnoreCase("f986w") || model.equalsIgnoreCase("f990x") || model.equalsIgnoreCase("f990w"))) {
                return false;
            } else {
                String sp = device.getSp();
                // For one listed sp, snapshots are blocked when the detector's shared code string
                // starts with '0'. A blank code string leaves them allowed.
                return !TextCheckUtils.isBlank(sp) && sp.equalsIgnoreCase("OULI") && !TextCheckUtils.isBlank(CameraDetector.ouliCode) && CameraDetector.ouliCode.charAt(0) == '0' ? false : true;
            }
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isNotSargoMode(Device device) {
        return DalterexSDK.appMode != AppMode.sargo;
    }

    /**
     * Looks up the current stick device through CameraService and returns false when either the
     * module or the stick device is missing. A matching soc is enough in any mode. Otherwise the
     * app mode picks a group, and each group tests one value: one model in the first group,
     * another model in the second, and an sp in every other mode.
     */
    public static boolean isStickCameraSpecial() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        if (cameraService != null) {
            Device stickDevice = cameraService.getStickDevice();
            if (stickDevice != null) {
                if ("eeasytech".equalsIgnoreCase(stickDevice.soc)) {
                    return true;
                }

                String model = stickDevice.getModel();
                if (DalterexSDK.appMode != AppMode.xiaoshuai && DalterexSDK.appMode != AppMode.yilu && DalterexSDK.appMode != AppMode.lenovo) {
                    if (DalterexSDK.appMode != AppMode.pasens && AppMode.carpotato != DalterexSDK.appMode) {
                        if ("HALO".equalsIgnoreCase(stickDevice.sp)) {
                            return true;
                        }
                    } else if ("m6a".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else if ("H2980II".equalsIgnoreCase(model)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * In every mode but one, returns true when the extension is neither mp4 nor ts, ignoring case.
     * For example, "a.MOV" gives true and "a.TS" gives false.
     */
    public static boolean isNonMp4File(String path) {
        String extension = FileUtils.getExtension(path);
        return DalterexSDK.appMode != AppMode.hpmizhi && !extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("ts");
    }

    /**
     * mov, avi and ts count as supported, ignoring case, except in one app mode where nothing
     * does. mp4 is never accepted here.
     */
    public static boolean isSupportedVideoFile(String path) {
        String extension = FileUtils.getExtension(path);
        if (DalterexSDK.appMode != AppMode.papago && (extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("ts"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotFitcamMode() {
        return DalterexSDK.appMode != AppMode.fitcamx;
    }

    /**
     * Returns false only when a device is given, the value is non-blank and devApiType is 7. A
     * null device or a blank value gives true.
     */
    public static boolean isNotApiType7(Device device, String value) {
        if (device != null && !TextCheckUtils.isBlank(value)) {
            return device.devApiType == 7 ? false : true;
        } else {
            return true;
        }
    }

    /**
     * isStickCameraSpecial is evaluated up front, even on paths that never use its result.
     */
    public static boolean isCustomStreamDevice(Device device) {
        boolean stickSpecial = isStickCameraSpecial();
        if (device != null) {
            // Two listed sp values and one listed model always count as custom. Otherwise
            // playbackType 1, taken from the seventh capability character, or devType 8 qualifies.
            // Failing both, the stick-camera result decides.
            if (!"HYT".equalsIgnoreCase(device.sp) && !"LIANGCAI".equalsIgnoreCase(device.sp) && !"G840H".equalsIgnoreCase(device.model)) {
                if (device.capacity.playbackType == 1) {
                    return true;
                } else {
                    return device.devType == 8 ? true : stickSpecial;
                }
            } else {
                return true;
            }
        } else {
            return stickSpecial;
        }
    }

    /**
     * device must not be null. The result depends on devApiType. API types 1, 7 and 10 return
     * early. Types 2 and 4, and any other type (which stays false), go on to the model override at
     * the end.
     */
    public static boolean isStreamSupported(Device device) {
        boolean flag = true;
        boolean supported = false;
        String sp = device.getSp();
        String model = device.getModel();
        if (device.devApiType == 4) {
            // API type 4 streams only when the manager has a callback and that callback reports
            // stream mode 1.
            if (JieliManager.getInstance().cmdCallback == null || JieliManager.getInstance().cmdCallback.getStreamMode() != 1) {
                flag = false;
            }

            supported = flag;
        } else if (device.devApiType != 2) {
            if (device.devApiType == 7) {
                // API type 7 follows the shared preview mode: 0 allows streaming, and anything
                // else returns false.
                if (GoPlusCmd.previewMode == 0) {
                    supported = flag;
                }

                return supported;
            }

            if (device.devApiType == 1) {
                supported = flag;
                // API type 1 is turned off by tcp transport and in two app modes. Either condition
                // alone is enough.
                if ("tcp".equalsIgnoreCase(device.streamTransport)) {
                    supported = false;
                }

                if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam) {
                    supported = false;
                }

                return supported;
            }

            if (device.devApiType == 10) {
                if ("tcp".equalsIgnoreCase(device.streamTransport)) {
                    supported = false;
                } else {
                    supported = true;
                }

                return supported;
            }
        } else {
            // Allowed when the brand is blank, or when the brand and the app mode are both outside
            // the listed ones. One listed model is allowed even with an excluded brand.
            supported = TextCheckUtils.isBlank(device.getBrand()) || (!device.getBrand().equals("WJC") && !device.getBrand().equals("pasens") && AppMode.feichang != DalterexSDK.appMode && AppMode.papago != DalterexSDK.appMode && AppMode.gocam != DalterexSDK.appMode) || !TextCheckUtils.isBlank(model) && model.equalsIgnoreCase("C029HM");
            if (!TextCheckUtils.isBlank(sp)) {
                if ("OULI".equalsIgnoreCase(sp)) {
                    String ouliCode = CameraDetector.ouliCode;
                    // a '1' at position 23 of the OULI code turns the stream off
                    if (!TextCheckUtils.isBlank(ouliCode) && ouliCode.length() >= 24 && ouliCode.charAt(23) == '1') {
                        flag = false;
                    }

                    // For this sp, the detector's code string decides through the check above. In
                    // one app mode, one model is also turned off.
                    supported = flag;
                    if (!TextCheckUtils.isBlank(model)) {
                        supported = flag;
                        if (DalterexSDK.appMode == AppMode.hpmizhi) {
                            supported = flag;
                            if (model.equalsIgnoreCase("x3")) {
                                supported = false;
                            }
                        }
                    }
                } else if ("LELIAN".equalsIgnoreCase(device.sp) || "JIMU".equalsIgnoreCase(device.sp)) {
                    supported = false;
                }
            }

            // Transport is checked last, so tcp turns streaming off and udp turns it on, whatever
            // the sp rules above decided.
            if ("tcp".equalsIgnoreCase(device.streamTransport)) {
                supported = false;
            } else if ("udp".equalsIgnoreCase(device.streamTransport)) {
                supported = true;
            }
        }

        flag = supported;
        // In two app modes, two listed models are forced on. For example, a devApiType 2 device
        // with tcp transport and one of these models ends up true. API types 1, 7 and 10 have
        // already returned, so this override never reaches them.
        if (AppMode.pasens == DalterexSDK.appMode || AppMode.carpotato == DalterexSDK.appMode) {
            flag = supported;
            if (!TextCheckUtils.isBlank(model)) {
                if (model.equalsIgnoreCase("m6a")) {
                    flag = true;
                } else {
                    flag = supported;
                    if (model.equalsIgnoreCase("g13max")) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * device must not be null. In one mode, more than two cameras always need the rear view;
     * otherwise the answer is the inverse of isViewedFront.
     */
    public static boolean isRearViewRequired(Device device) {
        if (DalterexSDK.appMode == AppMode.papago) {
            if (device.params.getCamCount(device) > 2) {
                return true;
            } else {
                return !device.params.isViewedFront();
            }
        } else if (DalterexSDK.appMode == AppMode.looking || DalterexSDK.appMode == AppMode.hpmizhi || DalterexSDK.appMode == AppMode.mufuvideo || DalterexSDK.appMode == AppMode.fitcamx || DalterexSDK.appMode == AppMode.wuling || DalterexSDK.appMode == AppMode.motocam || DalterexSDK.appMode == AppMode.kycam2 || device.getDevType() == 10 || "BSD".equals(device.sp)) {
            return false;
        } else {
            return !device.params.isViewedFront();
        }
    }

    /**
     * The checks run in this order: two device types in one mode, devType 1 in another mode,
     * devType 10 with the matching soc, then devType 8 in any mode.
     */
    public static boolean isRecorderDevice(Device device) {
        if (device == null) {
            return false;
        }

        if (DalterexSDK.appMode == AppMode.papago) {
            if (device.devType == 1 || device.devType == 6) {
                return true;
            }
        }

        // && binds tighter than ||, so the devType 10 check with the soc applies in every app
        // mode.
        if (DalterexSDK.appMode == AppMode.aspiring && device.devType == 1 || device.devType == 10 && "eeasytech".equalsIgnoreCase(device.soc)) {
            return true;
        }

        if (device != null) {
            return device.devType == 8;
        }

        return false;
    }

    /**
     * Prefixes devUuid with the model and an underscore. For example, model "X1" and uuid "abc"
     * become "X1_abc". A uuid that already starts with the model is left as it is, so repeated
     * calls do not stack prefixes.
     */
    public static void prefixUuidWithModel(Device device, boolean save) {
        if (!TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.devUuid)) {
            if (!device.devUuid.startsWith(device.model)) {
                device.devUuid = device.model + "_" + device.devUuid;
                // The change is saved only when save is true and the device already has a stored
                // id above zero. Otherwise it stays on the object only.
                if (save && device.getId() > 0L) {
                    CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                    if (cameraService != null) {
                        cameraService.devDao.save(device);
                    }
                }

            }
        }
    }

    /**
     * Runs the Wi-Fi host lookup with the SDK's application context.
     */
    public static String getHostIp() {
        return getWifiHostIp(DalterexSDK.getContext());
    }

    /**
     * Cuts at the first '$' unless it is at index 0, then keeps the text before the first '@'. For
     * example, "cam01$x@y" becomes "cam01", and "$ab@c" keeps "$ab". A blank or null identifier is
     * returned unchanged. The device argument is not read.
     */
    public static String trimIdentifier(Device device, String identifier) {
        if (!TextCheckUtils.isBlank(identifier)) {
            int index = identifier.indexOf('$');
            if (index > 0) {
                identifier = identifier.substring(0, index);
            }

            if (identifier.contains("@")) {
                identifier = identifier.split("@")[0];
            }
        }

        return identifier;
    }

    /**
     * Strips underscores and parses the first 14 remaining characters with the given format. Only
     * a ParseException is caught; it is logged and replaced by the current time.
     */
    public static long parseTimestamp(String name, SimpleDateFormat format) {
        name = name.replace("_", "");
        // A name shorter than 14 characters after underscores are removed makes substring throw,
        // and this method does not catch that.
        name = name.substring(0, 14);

        long time;
        try {
            time = format.parse(name).getTime();
        } catch (ParseException e) {
            Logger.logError("SocUtils", e);
            time = System.currentTimeMillis();
        }

        return time;
    }

    // MAC by IP, then MAC from the SSID, else the IMEI with a random suffix no device uses as bssid yet
    public static String resolveDeviceId(List<Device> switchList, String ssid, String hostIp) {
        String deviceId = MacHandler.getMacByIpAddress(hostIp);
        if (TextCheckUtils.isBlank(deviceId)) {
            deviceId = MacHandler.getMacFromSSID(ssid);
            if (TextCheckUtils.isBlank(deviceId)) {
                // Math.random() is in [0, 1), so the value runs from 1 up to just under 10 before
                // scaling. The suffix therefore falls between 10000 and 99999.
                int suffix = (int)((Math.random() * 9.0D + 1.0D) * 1.0E4D);

                // Increments the suffix until imei_suffix matches no bssid in switchList. For
                // example, if imei_12345 is taken, imei_12346 is tried next. PhoneService and the
                // IMEI are fetched again on every pass.
                while(true) {
                    PhoneService phoneService = DalterexSDK.getModule(PhoneService.class);
                    String imei = phoneService.getImei();
                    int nextSuffix = suffix + 1;
                    deviceId = imei + "_" + suffix;
                    if (findDeviceByBssid(switchList, deviceId) == null) {
                        break;
                    }

                    suffix = nextSuffix;
                }
            }
        }

        return deviceId;
    }

    /**
     * A linear scan that returns the first device whose bssid equals the argument exactly, with
     * case counting, or null when none does. bssid itself must be non-null because equals is
     * called on it.
     */
    public static Device findDeviceByBssid(List<Device> list, String bssid) {
        Iterator<Device> iterator = list.iterator();

        Device device;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            device = iterator.next();
        } while(!bssid.equals(device.bssid));

        return device;
    }

    // DHCP server address first, else the .1 address of the phone's own subnet
    public static String getWifiHostIp(Context ctx) {
        // "wifi" is the value of Context.WIFI_SERVICE.
        WifiManager wifiManager = (WifiManager)ctx.getSystemService("wifi");

        try {
            String serverIp = Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);
            if (!TextCheckUtils.isBlank(serverIp) && !serverIp.equals("0.0.0.0")) {
                return serverIp;
            }
        } catch (Exception e) {
            // A failure here is only logged, and the phone's own address is tried next. If both
            // attempts fail or give nothing usable, the method returns null.
            Logger.i("SocUtils", "getHostIp.getDhcpInfo", e);
        }

        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String localIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                if (!TextCheckUtils.isBlank(localIp) && !localIp.equals("0.0.0.0")) {
                    return localIp.substring(0, localIp.lastIndexOf(46)) + ".1";
                }
            }
        } catch (Exception e) {
            Logger.i("SocUtils", "getHostIp.WifiInfo", e);
        }

        return null;
    }

    /**
     * Returns a numeric decoder code in priority order. API type 4 comes first. Then come devType
     * 8, devType 7 and the global hardware-decoder setting. Last, the sp and mode rules choose
     * between 9 and 10.
     */
    public static int getDecoderType(Device device) {
        boolean defaultResult = true;
        if (device.devApiType == 4) {
            // createPreviewInfo runs only when a callback exists. Stream mode 0 gives 1; any other
            // mode, or no callback, gives 12.
            if (JieliManager.getInstance().cmdCallback != null && ThumbnailUtils2.createPreviewInfo(device, JieliManager.getInstance().cmdCallback).streamMode == 0) {
                return 1;
            } else {
                return 12;
            }
        } else if (device.devType == 8) {
            return 1;
        } else if (device.devType == 7) {
            return 8;
        } else if (DalterexSDK.configMgr.config.getIsHwDecoder()) {
            return 9;
        } else {
            boolean result;
            // Two listed sp values and one app mode always get 10. So does another app mode,
            // through isXbhk.
            if (!"Goke".equalsIgnoreCase(device.sp) && !"SZQDT".equalsIgnoreCase(device.sp) && DalterexSDK.appMode != AppMode.skycamm) {
                boolean isXbhk;
                if (DalterexSDK.appMode == AppMode.xbhk) {
                    isXbhk = true;
                } else {
                    isXbhk = false;
                }

                if (isXbhk) {
                    result = false;
                } else if (device.devType == 1 && DalterexSDK.appMode.featureLevel != 1) {
                    if (!"SPT".equalsIgnoreCase(device.sp) && !"MEIXIN".equalsIgnoreCase(device.sp)) {
                        result = false;
                    } else {
                        result = defaultResult;
                    }
                } else {
                    result = defaultResult;
                }

                if (result) {
                    return 9;
                }

                return 10;
            } else {
                return 10;
            }
        }
    }

    // each character of the capability string sets one capability flag, by position
    public static void parseCapability(Device device, String capability) {
        Logger.w("SocUtils", "capability:" + capability);
        if (!TextCheckUtils.isBlank(capability)) {
            // Trimming happens before positions are read, so surrounding spaces do not shift
            // fields. Each field is the single digit at its index. For example, "11010" sets gps
            // 1, raises featureLevel to 1, and sets cameraParkAlbum 0, canLockVideo 1 and
            // cannotDeleteLockVideo 0. Later fields are left untouched.
            capability = capability.trim();
            int length = capability.length();
            device.capacity.devCapabilityStr = capability;
            if (length > 0) {
                // Integer.valueOf throws NumberFormatException on a character that is not a digit.
                // That aborts the parse and leaves every later field unset.
                device.capacity.gps = Integer.valueOf(capability.substring(0, 1));
            }

            if (length > 1) {
                // 49 is '1'. This writes featureLevel on the shared DalterexSDK.appMode, so it
                // changes behaviour for every device. It is only ever raised here, never reset.
                if (capability.charAt(1) == 49) {
                    DalterexSDK.appMode.featureLevel = 1;
                }

                // For two brand and model pairs, any string of at least two characters sets
                // featureLevel to 2. This overrides the 1 that the line above may have just set.
                if (("TANLINK".equalsIgnoreCase(device.brand) && "REDTIGER-H1".equalsIgnoreCase(device.model)) || ("AKEEYO".equalsIgnoreCase(device.brand) && "AKY-M1".equalsIgnoreCase(device.model))) {
                    DalterexSDK.appMode.featureLevel = 2;
                }
            }

            if (length > 2) {
                // The third character feeds isPlaybackRestricted, where any value other than 1
                // restricts playback.
                device.capacity.cameraParkAlbum = Integer.valueOf(capability.substring(2, 3));
            }

            if (length > 3) {
                device.capacity.canLockVideo = Integer.valueOf(capability.substring(3, 4));
            }

            if (length > 4) {
                device.capacity.cannotDeleteLockVideo = Integer.valueOf(capability.substring(4, 5));
            }

            if (length > 5) {
                device.capacity.snapScreen = Integer.valueOf(capability.substring(5, 6));
            }

            if (length > 6) {
                // The seventh character feeds isCustomStreamDevice, where 1 marks a custom stream.
                device.capacity.playbackType = Integer.valueOf(capability.substring(6, 7));
            }

            if (length > 7) {
                // The eighth character feeds canTakeSnapshot, where 1 blocks snapshots.
                device.capacity.snapshot = Integer.valueOf(capability.substring(7, 8));
            }

            if (length > 8) {
                device.capacity.wifiInfoModify = Integer.valueOf(capability.substring(8, 9));
            }
        }

    }

    public static boolean isMotoCamDevice(Device device) {
        if (device != null && device.devType != 9 && device.devType != 8 && DalterexSDK.appMode == AppMode.motocam) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * In one app mode the version, lowercased and trimmed, must start with one of four prefixes.
     * In another the brand must match, ignoring case. Every other mode accepts any device. A blank
     * version or brand gives false.
     */
    public static boolean isSupportedVersion(Device device) {
        if (AppMode.feichang == DalterexSDK.appMode) {
            String version = device.getVersion();
            if (TextCheckUtils.isBlank(version)) {
                return false;
            } else {
                version = version.toLowerCase().trim();
                return !version.startsWith("fc") && !version.startsWith("dvr") && !version.startsWith("dch") && !version.startsWith("sunlink") ? false : true;
            }
        } else if (AppMode.papago != DalterexSDK.appMode) {
            return true;
        } else {
            String brand = device.getBrand();
            if (TextCheckUtils.isBlank(brand)) {
                return false;
            } else {
                return !brand.equalsIgnoreCase("PAPAGO") ? false : true;
            }
        }
    }

    /**
     * device must not be null, because devType is read after the call. Only devType 2 can qualify,
     * so the result comes down to the devType 2 branch of isEasyTechDevice.
     */
    public static boolean isEasyTechWifiDevice(Device device) {
        boolean easyTech = isEasyTechDevice(device);
        if (device.devType == 2) {
            return easyTech;
        } else {
            return false;
        }
    }

    /**
     * Returns false only for one model, matched ignoring case, in one app mode. All other devices
     * and modes give true.
     */
    public static boolean isNotJl5601(Device device) {
        if (DalterexSDK.appMode == AppMode.lingjing) {
            String model = device.model;
            if (!TextCheckUtils.isBlank(model) && model.equalsIgnoreCase("JL5601")) {
                return false;
            }
        }

        return true;
    }

    /** The "(n/total)" index is left out of a camera file's title in the daping (head unit) modes. */
    public static boolean shouldHideFileIndex(Device device) {
        return device != null && isDapingMode();
    }

    /**
     * True in exactly three app modes.
     */
    public static boolean isDapingMode() {
        return DalterexSDK.appMode == AppMode.xiaoshuai_daping || AppMode.yilu_daping == DalterexSDK.appMode || AppMode.Viidure_daping == DalterexSDK.appMode;
    }

    public static final boolean isLlNotReadyInDaping() {
        // True when the licence service reports the licence as not expired while the app is in a
        // daping mode.
        return !DalterexSDK.getModule(LlService.class).isLicenseExpired() && isDapingMode();
    }

    /**
     * The soc comparison here counts case, unlike the other soc checks in this class. Without a
     * soc match, a specific brand, model and sp must all match, each ignoring case.
     */
    public static boolean isEasyTechOrS60(Device device) {
        if (!"eeasytech".equals(device.soc)) {
            if (!"PAPAGO".equalsIgnoreCase(device.brand) || !"S60".equalsIgnoreCase(device.model) || !"ARK".equalsIgnoreCase(device.sp)) {
                return false;
            }
        }

        return true;
    }

    /**
     * devType 6 or 7 always counts. devType 4 counts only together with one listed sp.
     */
    public static boolean isRemoteCamera(Device device) {
        if (device.getDevType() != 6 && device.getDevType() != 7) {
            return device.getDevType() == 4 && "ADSE".equalsIgnoreCase(device.sp);
        } else {
            return true;
        }
    }

    public static boolean isDashCam(Device device) {
        return device.devType == 1;
    }

    public static boolean isNotStorageDevice(Device device) {
        return device.devType != 7;
    }

    public static boolean isSpecialDevice(Device device) {
        // && binds before ||, so the model and sp pair is a third alternative beside devType 9 and
        // devApiType 8.
        return device.devType == 9 || device.devApiType == 8 || "S60".equalsIgnoreCase(device.model) && "ARK".equalsIgnoreCase(device.sp);
    }

    public static boolean isStubUnsupported(Device device) {
        return false;
    }

    public static boolean isStubHidden(Device device) {
        return false;
    }

    public static boolean isStubDisabled(Device device) {
        return false;
    }

    public static boolean isStubAllowed(Device device) {
        return true;
    }

    /**
     * An autoDownImg setting of 2 forces automatic download. Otherwise only two app modes return
     * true.
     */
    public static boolean shouldAutoDownloadImage() {
        if (DalterexSDK.configMgr.config.autoDownImg != 2) {
            if (AppMode.theta != DalterexSDK.appMode) {
                if (DalterexSDK.appMode != AppMode.Viidure) {
                    return false;
                }

                return true;
            }
        }

        return true;
    }
}
