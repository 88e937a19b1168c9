/*
 * Works out a GoPlus camera's vendor profile and which capability class serves it. parseProfile
 * copies fields from a string array into SocDetectInfo and into shared GoPlusCmd and GoPlusManager
 * fields. If sp, product or vendor is still blank, it reads them from the device's XML setting
 * categories through parseSettingCategories. getCapability keeps one static capability and
 * rebuilds it when the device's ssid changes.
 */
package app.camera.goplus;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocDetectInfo;
import app.camera.gp.capability.DefaultParamMap;
import app.camera.gp.capability.DeviceWrapper;
import app.camera.gp.capability.ExtraParamMap;
import app.camera.gp.capability.GpBaseCapability;
import app.camera.gp.capability.MotionParamHandler;
import app.camera.handler2.GoPlusCmdHelper;
import app.threads.Logger;
import app.util.TextCheckUtils;

import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

public class GoPlusSpDetector {

  public static final String TAG = "GoPlusSPDetector";

  /**
   * Reused while the ssid matches; getCapability is synchronized on the class.
   */
  public static GpBaseCapability finalCapability;

  /**
   * Fills the SP detect info from the given fields and, if it is still incomplete,
   * from the device setting categories.
   */
  public static SocDetectInfo parseProfile(SocDetectInfo spInfo, String[] spInfor) {
    // Menu categories load only if setParameterFile succeeds; otherwise the list stays null and
    // the XML fallback below is skipped.
    ArrayList<GPXMLParse.GPXMLCategory> aryListGPXMLCategories = null;
    if (!GoPlusCmd.setParameterFile().isSuccess()) {} else {
      // Parse Setting List
      aryListGPXMLCategories = GoPlusCmdHelper.loadMenuCategories();
    }
    // spInfor needs at least six entries and index 0 is not read. Index 1 always replaces socName,
    // with a blank entry giving an empty name. Model, productId and settingTranslateValue change
    // only when their entry is non-blank.
    spInfo.socName = !TextCheckUtils.isBlank(spInfor[1]) ? spInfor[1] : "";
    if (!TextCheckUtils.isBlank(spInfor[2])) {
      spInfo.model = spInfor[2];
      spInfo.fullModel = spInfo.model;
    }
    // Reset on every call; it becomes 1 only when entry 3 is exactly "1".
    GoPlusCmd.previewMode = 0;
    if (!TextCheckUtils.isBlank(spInfor[3]) && spInfor[3].equals("1")) {
      GoPlusCmd.previewMode = 1;
    }
    if (!TextCheckUtils.isBlank(spInfor[4])) {
      GoPlusManager.getInstance().productId = spInfor[4];
    }
    if (!TextCheckUtils.isBlank(spInfor[5])) {
      GoPlusManager.getInstance().settingTranslateValue = spInfor[5];
    }
    if ((TextCheckUtils.isBlank(spInfo.sp) || TextCheckUtils.isBlank(spInfo.product)
            || TextCheckUtils.isBlank(spInfo.vendor))
        && aryListGPXMLCategories != null
        && aryListGPXMLCategories.size() > 0) {
      GoPlusSpDetector.parseSettingCategories(aryListGPXMLCategories, spInfo);
    }
    return spInfo;
  }

  public static synchronized GpBaseCapability getCapability(Device device) {
    // A blank ssid never hits the cache, so a new capability is built each time.
    if (finalCapability != null && !TextCheckUtils.isBlank(device.ssid)
            && device.ssid.equals(finalCapability.device.ssid)) {
      return finalCapability;
    } else {
      finalCapability = null;
    }
    // appMode picks the class first, then sp "LIANGCAI" in any case overrides it: a pioneer-mode
    // device with sp "liangcai" gets ExtraParamMap. Modes not listed fall back to
    // GpBaseCapability.
    if (DalterexSDK.appMode == AppMode.feichang) {
      finalCapability = new DeviceWrapper(device);
    } else if (DalterexSDK.appMode == AppMode.peztio|| DalterexSDK.appMode == AppMode.navycrest) {
      finalCapability = new MotionParamHandler(device);
    }else if (DalterexSDK.appMode == AppMode.pioneer) {
      finalCapability =new  DefaultParamMap(device);
    }
    if ("LIANGCAI".equalsIgnoreCase(device.sp)) {
      finalCapability = new ExtraParamMap(device);
    }
    if (finalCapability == null) {
      finalCapability = new GpBaseCapability(device);
    }
    return finalCapability;
  }

  public static void parseSettingCategories(
      ArrayList<GPXMLParse.GPXMLCategory> aryListGPXMLCategories, SocDetectInfo spInfo) {
    if (aryListGPXMLCategories != null && aryListGPXMLCategories.size() > 0) {
      for (GPXMLParse.GPXMLCategory category : aryListGPXMLCategories) {
        if (category.aryListGPXMLSettings != null && category.aryListGPXMLSettings.size() > 0) {
          for (GPXMLParse.GPXMLSetting gPXMLSetting : category.aryListGPXMLSettings) {
            // The setting whose id parses to 36864 holds "product@vendor". "P@V" gives product P
            // and vendor V, and with model M a fullModel of P_M. Values with any other number of
            // @-separated parts are ignored.
            if (GoPlusUtils.parseHex(gPXMLSetting.strXMLSettingID) == 36864) {
              String str = gPXMLSetting.strXMLSettingDefaultValue;
              Logger.w(TAG, "product:" + str);
              if (!TextCheckUtils.isBlank(str)) {
                String[] strs = str.split("@");
                if (strs.length == 2) {
                  spInfo.product = strs[0];
                  spInfo.vendor = strs[1];
                  if (!TextCheckUtils.isBlank(spInfo.product) && !TextCheckUtils.isBlank(spInfo.model)) {
                    spInfo.fullModel = spInfo.product + "_" + spInfo.model;
                  }
                }
              }
            } else if (GoPlusUtils.parseHex(gPXMLSetting.strXMLSettingID)
                == 36865) {
              Logger.w(TAG, "sp:" + gPXMLSetting.strXMLSettingDefaultValue);
              // The setting whose id parses to 36865 fills sp only if it is still blank, so a
              // value from the caller or an earlier category wins.
              if (TextCheckUtils.isBlank(spInfo.sp)) {
                spInfo.sp = gPXMLSetting.strXMLSettingDefaultValue;
              }
            }
          }
        }
        // Checked after each category: a vendor of "NA" in any case is replaced by sp once sp is
        // known.
        if ("NA".equalsIgnoreCase(spInfo.vendor) && !TextCheckUtils.isBlank(spInfo.sp)) {
          spInfo.vendor = spInfo.sp;
        }
      }
    }
  }
}
