/*
 * Extends DeviceConfigProvider only by adding a speech-recognition switch command after the parent
 * settings load, for every device. onInit just delegates to the parent.
 */
package app.camera.cmd.model;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.DeviceConfigProvider;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class SpeechCmdMap extends DeviceConfigProvider{
    @Override
    public void onInit() {
        super.onInit();
    }
    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
        items.put(AbsApi.Config_Voice_Ctrl_Switch.name(), new CommandSpec("set&property=SpeechRecognition&value=", "Camera.Menu.SpeechRecognition"));// 语音指令开关
    }
}
