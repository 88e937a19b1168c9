/*
 * Product helpers for this device family. newProductInfo returns a new empty CommandTable without
 * reading the device, and passThrough returns info unchanged. PRODUCT_SPLIT holds "@".
 */
package app.allwin.socket;

import com.dalterex.app.core.modules.camera.model.Device;

import app.allwin.socket.command.CommandTable;
import app.camera.detect.SocDetectInfo;
import app.net.response.RawResponseHandler;

public class ProductUtil {
	public static final String PRODUCT_SPLIT = "@";

	public static CommandTable newProductInfo(Device device) {
		CommandTable command = new CommandTable();

		return command;
	}

	public static SocDetectInfo passThrough(SocDetectInfo info, RawResponseHandler responseHandler) {
		return info;
	}

}
