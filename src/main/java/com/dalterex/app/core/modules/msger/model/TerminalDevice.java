/*
 * Builds a flat description of a connected camera Device for reporting. It copies name, firmware
 * version, uuid, app model and part type directly. Brand and model are taken over unchanged except
 * in one app mode. The chip family string soc is derived from the device's interface type code.
 */
package com.dalterex.app.core.modules.msger.model;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.util.TextCheckUtils;

public class TerminalDevice {

	public String brand; //厂商
	public String model;
	public String appModel;
	/**
	 * 设备名称
	 */
	public String name; //设备名称

	public String uuid;
	public String soc;
	public String fwversion; //固件版本号

	public int partType; // 部件类型
	
	public TerminalDevice(Device device) {

	    // In honourrobot mode, a device whose model is "f730x" is reported as model "camera" with
	    // brand "default". The blank check runs before equals, so a null model does not throw.
	    if (DalterexSDK.appMode == AppMode.honourrobot && !TextCheckUtils.isBlank(device.model) && device.model.equals("f730x")) {
            model = "camera";
            brand = "default";
        }  else {
            model = device.model;
            brand = device.brand;
        }

	    name = device.deviceName;
	    fwversion = device.version;
	    uuid = device.devUuid;
	    appModel = device.appModel;
	    partType = device.partType;

		// 根据设备接口类型确定芯片方案
		int apiType = device.devType;
		// Maps devType codes 1 to 9 to fixed names; for example, 3 gives "hisilicon".
		if (apiType == 1) {
			soc = "nvt";
		} else if (apiType == 2) {
			soc = "mstar";
        } else if (apiType == 3) {
            soc = "hisilicon";
        }    else if (apiType == 6) {
            soc = "allwin";

        } else if (apiType == 7) {
            soc = "generalplus";
        } else if (apiType == 9) {
            soc = "huiying";
        }  else if (apiType == 4) {
            soc = "jieli";
        }  else if (apiType == 8) {
            soc = "icatch";
        }else if (apiType == 10) {
            // For type 10 the device's own soc is used unless it is blank, in which case "vvi" is
            // used.
            if (!TextCheckUtils.isBlank(device.soc)) {
                soc = device.soc;
            } else {
                soc = "vvi";
            }
        } else if (apiType == 5) {
            soc = "nello-hisilicon";
        }else {
			// Unknown codes fall back to their decimal text, so a devType of 11 gives "11".
			soc = String.valueOf(apiType);
		}
	}
}
