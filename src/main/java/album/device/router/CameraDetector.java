/*
 * Identifies a connected camera by filling a SocDetectInfo from its Wi-Fi SSID, its firmware
 * version string and a series of HTTP property queries to the camera's Config.cgi endpoint, and
 * picks a command settings object for a device. applyDeviceInfo runs its steps in a fixed order,
 * and later steps overwrite fields set by earlier ones. Firmware-prefix and SSID rules first guess
 * model, brand and sp; values the camera itself reports (sp, product, devid) then replace those
 * guesses; final fallbacks fill sp or model only when they are still empty. The static fields
 * ouliCode and mstarXmlMenuStatus hold the results of the most recent applyDeviceInfo call for
 * other code to read.
 */
package album.device.router;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.detect.NetworkConstants;
import app.camera.detect.SocCameraDetector;
import app.camera.detect.SocDetectInfo;
import app.net.model.BaseRspMsg;
import app.net.response.RawResponseHandler;
import app.threads.Logger;
import app.threads.StringUtils;

public class CameraDetector {
    /**
     * Separator used both for the firmware suffix split and for the model@brand product string;
     * "@" is not a regex metacharacter, so split needs no escaping here.
     */
    public static final String PRODUCT_SPLIT = "@";
    public static final int XML_MENU_UNKNOW = 0x01;
    public static final int ENABLE_XML_MENU = 0x02;
    public static final int DISABLE_XML_MENU = 0x03;
    /**
     * Written by every applyDeviceInfo call, so it always reflects the last camera queried.
     */
    public static int mstarXmlMenuStatus = XML_MENU_UNKNOW;
    /**
     * Reset to "" at each detection and set only when a long enough suffix follows the firmware
     * version.
     */
    public static String ouliCode;

    public static SocDetectInfo applyDeviceInfo(SocDetectInfo detectInfo, RawResponseHandler callback) {
        // The SSID prefix check is case-insensitive, but the sp set here can still be replaced by
        // the SSID rules, the firmware rules or the camera's own Camera.Menu.sp value below.
        if (!StringUtils.isEmpty(detectInfo.ssid) && detectInfo.ssid.toLowerCase().startsWith("himdvr_")) {
            detectInfo.sp = "HUIYING";
        }
        {
            // The four spellings are tried in turn until one returns a non-empty value; all of
            // them lower-case to the same key, so the single lookup below matches whichever
            // spelling answered.
            String[] fwKeys = new String[]{"Camera.menu.FWVersion", "Camera.menu.FWversion", "Camera.Menu.FWVersion", "Camera.Menu.FWversion"};
            BaseRspMsg rspMsg = null;
            for (String key : fwKeys) {
                rspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=" + key, callback);
                if (rspMsg.isSuccess()) {
                    String fwVer = rspMsg.params.get("Camera.Menu.FWversion".toLowerCase());
                    if (!StringUtils.isEmpty(fwVer)) {
                        detectInfo.firmwareVersion = fwVer;
                        break;
                    }
                }
            }
        }
        // Cleared before parsing so a code from a previously detected camera does not linger;
        // firmwareVersion must be non-null here because it is dereferenced next.
        ouliCode = "";
        // The firmware version may carry an OULI code after '@' or '$'
        if (detectInfo.firmwareVersion.contains(PRODUCT_SPLIT)) {
            // The version is cut at the separator even when no code is taken. Example: "V1.2@"
            // plus 23 characters gives firmwareVersion "V1.2", sp "OULI" and that suffix as
            // ouliCode. For "a@b@c" the split has 3 parts, so only "a" is kept and no code is set.
            final String[] swVers = detectInfo.firmwareVersion.split(PRODUCT_SPLIT);
            detectInfo.firmwareVersion = swVers[0];
            if (swVers.length == 2 && swVers[1].length() >= 23) {
                detectInfo.sp = "OULI";
                ouliCode = swVers[1];
            }
        } else if (detectInfo.firmwareVersion.contains("$")) {
            // "$" is a regex end anchor, so it must be escaped for split; the rules are otherwise
            // the same as for "@".
            final String[] swVers = detectInfo.firmwareVersion.split("\\$");
            detectInfo.firmwareVersion = swVers[0];
            if (swVers.length == 2 && swVers[1].length() >= 23) {
                detectInfo.sp = "OULI";
                ouliCode = swVers[1];
                Logger.w("SocCameraDetector", "ouli code:" + ouliCode);
            }
        }
        // The lowercase prefixes are matched case-sensitively; only F666 is compared after
        // upper-casing. This uses the version already stripped of any suffix.
        final String swVer = detectInfo.firmwareVersion;
        if (!StringUtils.isEmpty(swVer)) {
            if (swVer.startsWith("f960x")) {
                detectInfo.model = "f960x";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f730c")) {
                detectInfo.model = "f730c";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f970x")) {
                detectInfo.model = "f970x";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f970w")) {
                detectInfo.model = "f970w";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f986x")) {
                detectInfo.model = "f986x";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f986w")) {
                detectInfo.model = "f986w";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f990x")) {
                detectInfo.model = "f990x";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f990w")) {
                detectInfo.model = "f990w";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f980x")) {
                detectInfo.model = "f980x";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.startsWith("f480w")) {
                detectInfo.model = "f480w";
                detectInfo.brand = "HP";
                detectInfo.sp = "OULI";
            } else if (swVer.toUpperCase().startsWith("F666")) {
                detectInfo.model = "F666";
                detectInfo.brand = "PAPAGO";
                detectInfo.sp = "OULI";
            }
        }
        // SSID rules run after the firmware rules, so they override model, brand and sp for
        // matching cameras. In hpmizhi mode any non-empty SSID sets the brand to HP. A luzhitong
        // "DY" SSID that is neither DY831 nor DY837 keeps its earlier model but still gets its
        // brand and sp.
        final String ssid = detectInfo.ssid;
        if (!StringUtils.isEmpty(ssid)) {
            if (ssid.startsWith("BSJ_I6")) {
                detectInfo.model = "A2";
                detectInfo.brand = "pasens";
                detectInfo.sp = "OULI";
            } else if ((AppMode.pasens == DalterexSDK.appMode || AppMode.carpotato == DalterexSDK.appMode) && ssid.startsWith("CVR_M5")) {
                detectInfo.model = "G13MAX";
                detectInfo.brand = "pasens";
                detectInfo.sp = "OULI";
            } else if (AppMode.hpmizhi == DalterexSDK.appMode) {
                detectInfo.brand = "HP";
            } else if (AppMode.luzhitong == DalterexSDK.appMode && ssid.startsWith("DY")) {
                if (ssid.toUpperCase().contains("DY831")) {
                    detectInfo.model = "DY831";
                } else if (ssid.toUpperCase().contains("DY837")) {
                    detectInfo.model = "DY837";
                }
                detectInfo.brand = "LUZHITONG";
                detectInfo.sp = "LELIAN";
            }
        }
        {
            // The brand known at this point is used as a prefix. For example, brand "HP" with UUID
            // "123" gives "HP_123". A brand that changes later from the product query does not
            // rewrite this value.
            BaseRspMsg baseRspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.menu.UUID", callback);
            if (baseRspMsg.isSuccess()) {
                String uuid = baseRspMsg.params.get("Camera.menu.UUID".toLowerCase());
                if (!StringUtils.isEmpty(uuid)) {
                    detectInfo.uuid = uuid;
                    if (!StringUtils.isEmpty(detectInfo.brand)) {
                        detectInfo.uuid = detectInfo.brand + "_" + uuid;
                    }
                }
            }
            // Fall back to the SSID when the camera reports no UUID
            if (StringUtils.isEmpty(detectInfo.uuid)) {
                detectInfo.uuid = ssid;
                if (!StringUtils.isEmpty(detectInfo.brand)) {
                    detectInfo.uuid = detectInfo.brand + "_" + ssid;
                }
            }
        }
        {
            // A non-empty sp reported by the camera replaces every sp guessed above.
            BaseRspMsg baseRspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.sp", callback);
            if (baseRspMsg.isSuccess()) {
                String sp = baseRspMsg.params.get("Camera.Menu.sp".toLowerCase());
                if (!StringUtils.isEmpty(sp)) {
                    detectInfo.sp = sp;
                }
            }
        }
        {
            BaseRspMsg baseRspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.product", callback);
            if (baseRspMsg.isSuccess()) {
                String product = baseRspMsg.params.get("Camera.Menu.product".toLowerCase());
                // Only a two-part "model@brand" value is used. For example, "M6A@pasens" sets
                // model M6A and brand pasens. A part equal to "NA" in any case leaves that field
                // unchanged. "NA@" splits to one element because trailing empty strings are
                // dropped, so it is ignored.
                if (!StringUtils.isEmpty(product) && product.contains(PRODUCT_SPLIT)) {
                    String[] pro = product.split(PRODUCT_SPLIT);
                    if (pro.length == 2) {
                        if (!"NA".equalsIgnoreCase(pro[0])) {
                            detectInfo.model = pro[0];
                        }
                        if (!"NA".equalsIgnoreCase(pro[1])) {
                            detectInfo.brand = pro[1];
                        }
                        // This check runs after the brand is taken from the product string, so
                        // ROADRAY wins over that brand.
                        if ("ROADRAY".equals(detectInfo.sp)) {
                            detectInfo.brand = "ROADRAY";
                        }
                    }
                }
            }
        }
        {
            BaseRspMsg baseRspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.devid", callback);
            if (baseRspMsg.isSuccess()) {
                String deviceId = baseRspMsg.params.get("Camera.Menu.devid".toLowerCase());
                if (!StringUtils.isEmpty(deviceId)) {
                    // A non-empty devid replaces the UUID or SSID value outright, with no brand
                    // prefix.
                    detectInfo.uuid = deviceId;
                }
            }
        }
        // This runs only when neither the guesses nor the camera supplied an sp, and it needs both
        // model and brand. The match ignores case.
        if (StringUtils.isEmpty(detectInfo.sp) && !StringUtils.isEmpty(detectInfo.model) && !StringUtils.isEmpty(detectInfo.brand)) {
            String product = detectInfo.model + PRODUCT_SPLIT + detectInfo.brand;
            if (product.equalsIgnoreCase("M6A@pasens") || product.equalsIgnoreCase("A2@pasens")) {
                detectInfo.sp = "OULI";
            }
        }
        // HALO firmware is recognised only when no earlier step set a model.
        if (!StringUtils.isEmpty(detectInfo.firmwareVersion) && StringUtils.isEmpty(detectInfo.model)) {
            if (detectInfo.firmwareVersion.toUpperCase().contains("HALO")) {
                detectInfo.sp = "HALO";
                detectInfo.brand = "LOOKING";
                detectInfo.model = "HALO-720";
            }
        }
        // Reset first, so a failed request or any reply other than ON or OFF leaves the status
        // UNKNOW.
        mstarXmlMenuStatus = XML_MENU_UNKNOW;
        {
            BaseRspMsg baseRspMsg = SocCameraDetector.sendRequest("http://" + NetworkConstants.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.menuXML", callback);
            if (baseRspMsg.isSuccess()) {
                String status = baseRspMsg.params.get("Camera.Menu.menuXML".toLowerCase());
                if ("ON".equalsIgnoreCase(status)) {
                    mstarXmlMenuStatus = ENABLE_XML_MENU;
                } else if ("OFF".equalsIgnoreCase(status)) {
                    mstarXmlMenuStatus = DISABLE_XML_MENU;
                }
            }
        }
        // The same object passed in is returned, mutated in place.
        return detectInfo;
    }

    /**
     * Tries a settings object for the current app mode first, then one for the device, then a
     * plain CameraSettings. Whichever is chosen has loadSettings applied with the device before it
     * is returned.
     */
    public static CameraSettings createCmdMap(Device device) {
        CameraSettings settings = CameraSettings.createForMode(DalterexSDK.appMode);
        if (settings == null) {
            settings = CameraSettings.createForDevice(device);
        }
        if (settings == null) {
            settings = new CameraSettings();
        }
        Logger.w("SocCameraDetector", "use cmd map :" + settings.simpleName);
        settings.loadSettings(device);
        return settings;
    }
}
