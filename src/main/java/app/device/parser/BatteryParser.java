/*
 * Applies battery fields from a parsed map. A present charge or ac field sets battery status 5;
 * otherwise capacity is parsed as a whole-number percent, and a non-numeric value throws
 * NumberFormatException.
 */
package app.device.parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class BatteryParser {

	public void applyBattery(Device device, Map<String, String> fieldsMap) {
		String status = fieldsMap.get("capacity");
		String charge = fieldsMap.get("charge");
		String ac = fieldsMap.get("ac");
		if (charge != null) {
			device.status.setBatteryStatus(5);
		} else if (ac != null) {
			device.status.setBatteryStatus(5);
		} else if (status != null) {
			int percent = Integer.parseInt(status);
			device.status.setBatteryCapactiy(percent);
		}

	}

}
