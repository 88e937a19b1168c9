/*
 * Fills a SocDetectInfo for a camera at a given IP by querying two HTTP CGI endpoints in turn and
 * copying their non-blank response fields into it, then applying SSID overrides that depend on the
 * app mode. Because the device-attribute query runs after the wifi query, any field both responses
 * return ends up with the second value. Both queries go through SocCameraDetector.sendRequest with
 * the caller's handler. The passed detectInfo is changed in place and returned. The class also
 * picks and initialises a CommandTable variant for a Device.
 */
package app.camera.hisi;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocCameraDetector;
import app.camera.detect.SocDetectInfo;
import e.k.a.a.b.d.b.hisi.commands.CommandTable;
import e.k.a.a.b.d.b.hisi.commands.LowPowerCommandTable;
import e.k.a.a.b.d.b.hisi.commands.ParkingCommandTable;
import e.k.a.a.b.d.b.hisi.commands.ParkingModeCommandTable;
import e.k.a.a.b.d.b.hisi.commands.WifiCommandTable;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.response.RawResponseHandler;
import app.threads.StringUtils;

public class DeviceInfoFactory {
	/** 通过海思 CGI 查询设备信息并填入 detectInfo */
	public static SocDetectInfo fetchDeviceInfo(String ip,
			SocDetectInfo detectInfo, RawResponseHandler rawHandler) {
		String getWifiUrl = String.format("http://%s/cgi-bin/hisnet/getwifi.cgi?", ip);
		BaseRspMsg rspMsg = SocCameraDetector.sendRequest(getWifiUrl, rawHandler);
		// A non-JSON, failed or empty response leaves detectInfo untouched, and control falls
		// through to the second query.
		if(rspMsg instanceof JsonRspMsg) {
			JsonRspMsg jsonRsp = (JsonRspMsg) rspMsg;
			if(jsonRsp.isSuccess()){
				if(jsonRsp.params != null && jsonRsp.params.size() > 0){
					String sp = jsonRsp.params.get("sp");
					if(!StringUtils.isBlank(sp)){
						detectInfo.sp = sp;
					}
					String devId = jsonRsp.params.get("devid");
					if(!StringUtils.isBlank(devId)){
						detectInfo.uuid = devId;
					}
					String product = jsonRsp.params.get("product");
					if(!StringUtils.isBlank(product)) {
						// product has the form "model@brand"; any other part count is ignored, and
						// an "NA" part is skipped, so "X1@NA" sets model to X1 and keeps the
						// earlier brand.
						String[] productParts = product.split("@");
						if (productParts.length == 2) {
							if(!"NA".equalsIgnoreCase(productParts[0])){
								detectInfo.model = productParts[0];
							}
							if(!"NA".equalsIgnoreCase(productParts[1])){
								detectInfo.brand = productParts[1];
							}
						}
					}
				}
			}
		}

		String deviceAttr = String.format("http://%s/cgi-bin/hisnet/getdeviceattr.cgi?", ip);
		rspMsg = SocCameraDetector.sendRequest(deviceAttr, rawHandler);
		if(rspMsg instanceof JsonRspMsg){
			JsonRspMsg jsonRsp = (JsonRspMsg) rspMsg;
			if(jsonRsp.isSuccess()){
				if(jsonRsp.params != null && jsonRsp.params.size() > 0){
					String sp = jsonRsp.params.get("sp");
					if(!StringUtils.isBlank(sp)){
						detectInfo.sp = sp;
					}
					String soc = jsonRsp.params.get("soc");
					if(!StringUtils.isBlank(soc)){
						detectInfo.extra = soc;
					}
					String devId = jsonRsp.params.get("devid");
					if(!StringUtils.isBlank(devId)){
						detectInfo.uuid = devId;
					}
					String product = jsonRsp.params.get("product");
					if(!StringUtils.isBlank(product)){
						// This query has no "NA" check, so "X1@NA" stores the brand "NA" and
						// overwrites whatever the wifi query set.
						String[] productParts = product.split("@");
						if(productParts.length == 2){
							detectInfo.model = productParts[0];
							detectInfo.brand = productParts[1];
						}
					}
				}
			}
		}
		// The SSID overrides run last, so they win over both CGI responses.
		if (AppMode.luzhitong == DalterexSDK.appMode) {
			if (detectInfo.ssid.toLowerCase().startsWith("hidvr")) {
				detectInfo.sp = "HUIYING";
			}
		}
        if(AppMode.papago == DalterexSDK.appMode){
            if(!StringUtils.isBlank(detectInfo.ssid)){
				if(detectInfo.ssid.toLowerCase().startsWith("p500pro")){
					detectInfo.model = "P500pro";
				}
            }
        }
		return detectInfo;
	}

	/**
	 * The table is chosen in this order: brand match, then app mode, then sp, then the base
	 * CommandTable. Whichever is picked gets initCommands(device) before it is returned.
	 */
	public static CommandTable createAdapter(Device device) {
		CommandTable table = null;
		if ("PAPAGO".equalsIgnoreCase(device.getBrand())) {
			table = new ParkingModeCommandTable();
		}
		if (table == null) {
			switch (DalterexSDK.appMode) {
				case pasens:
				case carpotato:
					table = new WifiCommandTable();
					break;
				case papago:
				case gocam:
					table = new ParkingModeCommandTable();
					break;
				case skycamm:
					table = new LowPowerCommandTable();
					break;
			}
		}
		// This branch is reached only for an app mode outside the switch and a brand that did not
		// match.
		if (table == null) {
			if ("JUNTAIDA".equalsIgnoreCase(device.sp)) {
				table = new ParkingCommandTable();
			}
		}

		if (table == null) {
			table = new CommandTable();
		}
		table.initCommands(device);
		return table;
	}

}
