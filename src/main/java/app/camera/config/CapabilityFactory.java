/*
 * Builds and caches the capability description for one connected camera, and corrects a camera's
 * detected identity fields before they are used. getCapability first picks a profile by the global
 * app mode. It falls back to matching the device brand, then to DeviceCapability.forDevice, and
 * finally to a plain DeviceCapability. The result is kept in one static field and reused while the
 * same device uuid keeps asking. applyDeviceOverrides layers four sources onto a detection record
 * in a fixed order (app mode, SSID, a LAPSE_REC probe, a PRODUCT_INFO query), so each later source
 * overwrites the earlier ones.
 */
package app.camera.config;

import androidx.collection.ArrayMap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.NotifyCmdResult;
import app.camera.detect.SocDetectInfo;
import app.camera.params.profiles.main.A88ParamProfile;
import app.camera.params.profiles.main.AoediProfile;
import app.camera.params.profiles.main.DefaultParamProfile;
import app.camera.params.profiles.main.FeixiangProfile;
import app.camera.params.profiles.main.HpmizhiProfile;
import app.camera.params.profiles.main.Kycam2Profile;
import app.camera.params.profiles.main.KroadProfile;
import app.camera.params.profiles.main.LapseRecProfile;
import app.camera.params.profiles.main.LingjingProfile;
import app.camera.params.profiles.main.NoCaptureQualityProfile;
import app.camera.params.profiles.variant.BrandCheckedProfile;
import app.camera.params.profiles.variant.ExtendedParamProfile;
import app.camera.params.profiles.variant.HpBrandProfile;
import app.capability2.DeviceCapability;
import app.net.response.RawResponseHandler;
import app.threads.Logger;
import app.util.TextCheckUtils;

/**
 * 根据应用模式或设备品牌，创建设备能力描述
 */

public class CapabilityFactory {

    /**
     * Single shared cache slot for the most recent device's capability. Only one device is
     * remembered, so asking for a second device discards the first one's object. It is public, so
     * code elsewhere may read or replace it.
     */
    public static DeviceCapability finalCapability = null;

    /**
     * 获取设备能力描述，同一设备复用已创建的对象
     * @param dev 设备
     * @return DeviceCapability.
     */
    public static synchronized DeviceCapability getCapability(Device dev) {
        // Reuse needs a cached object, a non-blank uuid on the incoming device and an exact,
        // case-sensitive match with the cached uuid. A device with a blank uuid gets a fresh
        // object on every call. The cached object is returned even if the app mode changed after
        // it was built.
        if (finalCapability != null && !TextCheckUtils.isBlank(dev.devUuid) && dev.devUuid.equals(finalCapability.uuid)) {
            return finalCapability;
        }
        // Cleared first so that, whichever branch runs, the previous device's object is never
        // handed out for this one.
        finalCapability = null;
        // The app mode decides first. The brand is consulted only when no mode branch matches, so
        // a device in a listed mode never reaches createByBrand.
        if (DalterexSDK.appMode == AppMode.lingjing) {
            finalCapability = LingjingProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.honourrobot) {
            finalCapability = new HpBrandProfile(dev);
        } else if (DalterexSDK.appMode == AppMode.yilu || DalterexSDK.appMode == AppMode.lenovo) {
            finalCapability = new LapseRecProfile(dev);
        } else if (DalterexSDK.appMode == AppMode.pasens || DalterexSDK.appMode == AppMode.carpotato) {
            finalCapability = new A88ParamProfile(dev);
        } else if (DalterexSDK.appMode == AppMode.fenghang) {
            finalCapability = new BrandCheckedProfile(dev);
        } else if (DalterexSDK.appMode == AppMode.hpmizhi) {
            finalCapability =  new HpmizhiProfile(dev);
        } else if (DalterexSDK.appMode == AppMode.pioneer) {
            finalCapability = NoCaptureQualityProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.peztio || DalterexSDK.appMode == AppMode.navycrest) {
            finalCapability = DefaultParamProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.kroad) {
            finalCapability = KroadProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.aoedi) {
            finalCapability = AoediProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.helloxd) {
            finalCapability = ExtendedParamProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.feixiang) {
            finalCapability = FeixiangProfile.create(dev);
        } else if (DalterexSDK.appMode == AppMode.kycam2) {
            finalCapability = Kycam2Profile.create(dev);
        } else {
            // 获取品牌，由品牌匹配能力描述
            finalCapability = createByBrand(dev);
            if (finalCapability == null) {
                finalCapability = DeviceCapability.forDevice(dev);
            }
        }
        // Last resort when any branch produced null, such as a create method or forDevice
        // returning null, so callers always get a non-null object.
        if (finalCapability == null) {
            finalCapability = new DeviceCapability(dev);
        }
        return finalCapability;
    }

    /**
     * Maps the brand string to a profile by exact, case-sensitive match against four fixed values,
     * one of them written in lowercase. A blank brand or any other value yields null, which
     * getCapability treats as no match. A brand differing from a listed value only in letter case
     * also falls through to null.
     */
    public static DeviceCapability createByBrand(Device dev) {
        if (TextCheckUtils.isBlank(dev.brand)) return null;
        Logger.w("JieliSPDetector", "get JlBaseCapability by brand:" + dev.brand);
        DeviceCapability jlBaseCapability = null;
        switch (dev.brand) {
            case "WJC":
                jlBaseCapability = new LapseRecProfile(dev);
                break;
            case "HP":
                jlBaseCapability = new HpmizhiProfile(dev);
                break;
            case "PEZTIO":
                jlBaseCapability = DefaultParamProfile.create(dev);
                break;
            case "pasens":
                jlBaseCapability = new A88ParamProfile(dev);
                break;
        }
        return jlBaseCapability;
    }

    // 根据 SSID 和设备返回的产品信息，修正型号、品牌、sp 和固件版本
    public static SocDetectInfo applyDeviceOverrides(SocDetectInfo socParam, RawResponseHandler rawHandler) {
        // Step 1: the app mode can preset the brand, and every later step may still overwrite it.
        if (AppMode.hpmizhi == DalterexSDK.appMode) {
            socParam.brand = "HP";
        }

        // Step 2: the SSID is tested by substring against a fixed list of model codes, and the
        // first match sets model, brand and sp together. With no match these fields keep their
        // values. An SSID containing two listed codes takes whichever is tested first.
        if (!TextCheckUtils.isBlank(socParam.ssid)) {
            if (socParam.ssid.contains("f975x")) {
                socParam.model = "f975x";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f976x")) {
                socParam.model = "f976x";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f975w")) {
                socParam.model = "f975w";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f730x")) {
                socParam.model = "f730x";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f735x")) {
                socParam.model = "f735x";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f735w")) {
                socParam.model = "f735w";
                socParam.brand = "HP";
                socParam.sp = "RONGQIN";
            } else if (socParam.ssid.contains("f965x")) {
                socParam.model = "f965x";
                socParam.brand = "HP";
                socParam.sp = "LIANTE";
            } else if (socParam.ssid.contains("f985x")) {
                socParam.model = "f985x";
                socParam.brand = "HP";
                socParam.sp = "LIANTE";
            } else if (socParam.ssid.contains("f995x")) {
                socParam.model = "f995x";
                socParam.brand = "HP";
                socParam.sp = "LIANTE";
            } else if (socParam.ssid.contains("f985w")) {
                socParam.model = "f985w";
                socParam.brand = "HP";
                socParam.sp = "LIANTE";
            } else if (socParam.ssid.contains("f965w")) {
                socParam.model = "f965w";
                socParam.brand = "HP";
                socParam.sp = "LIANTE";
            }
        }

        // 先检测设备是否支持LAPSE_REC，支持则 sp 为 FH
        NotifyCmdResult rsp = JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("LAPSE_REC"));
        // Step 3: a successful LAPSE_REC read replaces any sp chosen from the SSID.
        if (rsp.isSuccess()) {
            socParam.sp = "FH";
        }

        // 获取产品信息，覆盖 sp、型号、品牌和固件版本
        rsp = JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("PRODUCT_INFO"));
        // Step 4: product info from the device has the last word, but each field is replaced only
        // by a non-blank value. getString returns an empty string for a missing key, so absent
        // fields keep the earlier values. Example: the SSID sets sp, LAPSE_REC succeeds and sets
        // it again, then a non-blank sp in PRODUCT_INFO overwrites both.
        if (rsp.isSuccess()) {
            ArrayMap<String, String> params = rsp.notifyInfo.getParams();
            String sp = ThumbnailUtils2.getString(params, "sp");
            if (!TextCheckUtils.isBlank(sp)) {
                socParam.sp = sp;
            }
            String model = ThumbnailUtils2.getString(params, "model");
            // In one app mode, a reported model equal to one specific code is ignored, so the
            // model from earlier steps stays.
            if (!TextCheckUtils.isBlank(model) && !(DalterexSDK.appMode == AppMode.honourrobot && model.equals("f730x"))) {
                socParam.model = model;
            }
            String brand = ThumbnailUtils2.getString(params, "brand");
            if (!TextCheckUtils.isBlank(brand)) {
                socParam.brand = brand;
            }

            String version = ThumbnailUtils2.getString(params, "version");
            if (!TextCheckUtils.isBlank(version)) {
                socParam.firmwareVersion = version;
            }
        }
        // The same object that was passed in is returned, changed in place.
        return socParam;
    }
}
