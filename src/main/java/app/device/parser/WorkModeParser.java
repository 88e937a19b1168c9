/*
 * Maps the workmode field onto CameraService.curWorkMode: PHOTO gives 0, NORM_REC gives 1, and
 * other values change nothing. Only in NORM_REC are the running and emrrecord fields applied to
 * device.recordInfo.
 */
package app.device.parser;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.util.TextCheckUtils;

import java.util.Map;

public class WorkModeParser {

	public void applyWorkMode(Device device, Map<String, String> fieldsMap) {
		String workmode = fieldsMap.get("workmode");
		if (TextCheckUtils.isBlank(workmode) == false) {
			CameraService cameraService = DalterexSDK.getModule(CameraService.class);
			if (workmode.equals("PHOTO")) {
				cameraService.curWorkMode = 0;
			} else if (workmode.equals("NORM_REC")) {
				cameraService.curWorkMode = 1;
				// RECORD STATUS
				String recordRunningStr = fieldsMap.get("running");
				String emreRecordRunningStr = fieldsMap.get("emrrecord");
				// running is compared ignoring case, emrrecord only as exact lowercase "true"; a
				// missing field counts as false.
				boolean isRecording = "true".equalsIgnoreCase(recordRunningStr) ? true : false;
				if (isRecording) {
					device.recordInfo.started();
				} else {
					device.recordInfo.stoped();
				}
				device.recordInfo.isSensorRecOn = "true".equals(emreRecordRunningStr) ? true : false;
			}
		}

	}

}
