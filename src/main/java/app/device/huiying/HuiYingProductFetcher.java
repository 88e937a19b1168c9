/*
 * Asks a camera at a given address for its product data with the cmd=9090 query. It copies model,
 * brand, sp and a brand-prefixed device id into the given SocDetectInfo. That object is returned
 * even when the request fails.
 */
package app.device.huiying;

import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocCameraDetector;
import app.camera.detect.SocDetectInfo;
import app.device.command.table.CommandTable;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.response.RawResponseHandler;
import app.threads.StringUtils;

import org.json.JSONObject;

public class HuiYingProductFetcher {

	public static CommandTable createProtocolHelper(Device dev) {
		return new CommandTable();
	}

	public static SocDetectInfo fetchProductInfo(String ipAddr, SocDetectInfo detectInfo,
			RawResponseHandler rawResponseHandler) {
		BaseRspMsg responseMsg = SocCameraDetector.sendRequest("http://" + ipAddr + "/?cmd=9090", rawResponseHandler);
		if (responseMsg != null && responseMsg.isSuccess()) {
			JsonRspMsg jsonRsp = (JsonRspMsg) responseMsg;
			if (jsonRsp.isSuccess() && jsonRsp.json != null) {
				JSONObject json = jsonRsp.json;
				String product = json.optString("product");
				if (!StringUtils.isBlank(product)) {
					// Product "M1@B2" sets model M1 and brand B2; an NA part, in any case, keeps
					// the existing value, and a split into other than two parts is ignored.
					String[] strings = product.split("@");
					if (strings.length == 2) {
						if(!"NA".equalsIgnoreCase(strings[0])) {
							detectInfo.model = strings[0];
						}
						if(!"NA".equalsIgnoreCase(strings[1])) {
							detectInfo.brand = strings[1];
						}
					}
				}
				detectInfo.sp = jsonRsp.json.optString("sp");
				detectInfo.uuid = jsonRsp.json.optString("devid");
				// devid "D9" with brand B2 becomes uuid B2_D9; a blank brand leaves the raw devid.
				if(!StringUtils.isBlank(detectInfo.brand) && !StringUtils.isBlank(detectInfo.uuid)) {
					detectInfo.uuid = detectInfo.brand+"_"+detectInfo.uuid;
				}
			}
		}
		return detectInfo;
	}
}
