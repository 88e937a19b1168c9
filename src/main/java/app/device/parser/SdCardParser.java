package app.device.parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class SdCardParser {

	public void applySdCard(Device device, Map<String, String> fieldsMap) {
		String sdstatus = fieldsMap.get("sdstatus");
		String freeSpace = fieldsMap.get("sdfreespace");
		String totalSpace = fieldsMap.get("sdtotalspace");
		String partNum = fieldsMap.get("partitionnum");
		// A missing sdstatus leaves sdcardState as it is; the sizes are still applied.
		// "1" maps to 0, "0" maps to 2, and everything else maps to 99.
		if (sdstatus != null) {
			switch (sdstatus) {
			case "1": {
				device.status.sdcardState = 0;
				break;
			}
			case "0": {
				device.status.sdcardState = 2;
				break;
			}
			case "4": {
				device.status.sdcardState = 99;
				break;
			}
			default: {
				device.status.sdcardState = 99;
				break;
			}
			}
		}

		if (totalSpace != null) {
			// The " MB" suffix is stripped and the value converted to bytes. "2048 MB" gives
			// 2147483648, and the long first operand keeps this from overflowing.
			device.sdCapacity = Long.parseLong(totalSpace.replace(" MB", "")) * 1024 * 1024;
		}
		if (freeSpace != null) {
			device.params.sdFree = Long.parseLong(freeSpace.replace(" MB", "")) * 1024 * 1024;
		}

	}

}
