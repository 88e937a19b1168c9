/*
 * Copies version, hardware version, model, brand, photo permission and OTA version from a parsed
 * field map onto a Device. Model and brand go through one of two splitters, after which SocUtils
 * prefixes the uuid with the model. The device is saved through CameraService.devDao only when the
 * OTA version is non-blank.
 */
package app.device.parser;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.util.TextCheckUtils;

import java.util.Map;

public class DeviceInfoParser {

	public void applyDeviceInfo(Device device, Map<String, String> fieldsMap) {
		String model = fieldsMap.get("model");
		String svnVersion = fieldsMap.get("softversion");
		String bVersion = fieldsMap.get("boardversion");
		String combine = fieldsMap.get("product");
		String photo = fieldsMap.get("photo");

		// Blank values never overwrite the existing version fields.
		if (TextCheckUtils.isBlank(svnVersion) == false) {
			device.version = svnVersion;
		}
		if (TextCheckUtils.isBlank(bVersion) == false) {
			device.hardversion = bVersion;
		}
		// Model and brand come from the first field that contains '@': product (taken verbatim),
		// then boardversion, then model (both stripped of prefixes). Without any '@', model fills
		// device.model only when it is blank, and brand is not touched.
		if (TextCheckUtils.isBlank(combine) == false && combine.contains("@")) {
			parseModelBrandPair(device, combine);
		} else if (TextCheckUtils.isBlank(bVersion) == false && bVersion.contains("@")) {
			parseModelBrandSuffix(device, bVersion);
		} else if (TextCheckUtils.isBlank(model) == false && model.contains("@")) {
			parseModelBrandSuffix(device, model);
		} else {
			if (TextCheckUtils.isBlank(device.model)) {
				device.model = model;
			}
		}
		SocUtils.prefixUuidWithModel(device, true);
		if (!TextCheckUtils.isBlank(photo)) {
			// Only "yes", in any case, sets the flag; other values leave it as it was rather than
			// clearing it.
			if (photo.equalsIgnoreCase("yes")) {
				device.isHisiAllowPhotoDirectly = true;
			}
		}

		// OTA VERSION
		String otaVersion = fieldsMap.get("otaversion");
		if (TextCheckUtils.isBlank(otaVersion) == false) {
			device.setInnerVersion(otaVersion);
			CameraService cameraService = DalterexSDK.getModule(CameraService.class);
			cameraService.devDao.save(device);
		}
	}

	// "model@brand": keeps the model part after its last '.' and the brand part after its first '.'
	public final void parseModelBrandSuffix(Device device, String value) {
		String[] strings = value.split("@");
		if (strings.length == 2) {
			int commaIndex = strings[0].lastIndexOf(".");
			if (commaIndex > 0) {
				device.model = strings[0].substring(commaIndex + 1);
			} else {
				device.model = strings[0];
			}
			commaIndex = strings[1].indexOf(".");
			if (commaIndex > 0) {
				device.brand = strings[1].substring(commaIndex + 1);
			} else {
				device.brand = strings[1];
			}
		}
	}

	public final void parseModelBrandPair(Device device, String value) {
		String[] strings = value.split("@");
		// Parts are kept verbatim; afterwards, in the app mode checked below, an SSID starting
		// with the prefix below in any case overrides the model name.
		if (strings.length == 2) {
			device.model = strings[0];
			device.brand = strings[1];
			if (DalterexSDK.appMode == AppMode.papago ) {
				if (!TextCheckUtils.isBlank(device.ssid) && device.ssid.toLowerCase().startsWith("p500pro")) {
					device.model = "P500pro";
				}
			}
		}
	}

}
