/*
 * Profile built on CameraSettings rather than DeviceConfigProvider. It turns the XML menu off for
 * every device, serves thumbnails from the /thumb prefix, and adds record-control and SD format
 * commands after the base commands.
 */
package app.camera.cmd.model;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

public class RecordProfile extends CameraSettings {

    @Override
    public String getThumbnailUrl(RemoteFile remoteFile, Device device) {
        return "/thumb"+remoteFile.remoteUrl;
    }

    @Override
    public boolean isXmlMenuEnabled(){
        return false;
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
    }

    @Override
    public void addBaseCommands() {
        super.addBaseCommands();
        // Both array slots hold record, so whichever index is chosen the value is the same.
        items.put(AbsApi.Media_Video_SetRecordStatus.name(),	new CommandSpec("set&property=Video&value=",null,new String[]{"record","record"}));
        items.put(AbsApi.Manage_Sdcard_Format.name(),	new CommandSpec("set&property=Camera.Menu.SD0&value=format"));

    }
}
