/*
 * Turns camera responses into device state: SD card free space and capacity, capability data
 * handed to SocUtils, and the list of commands the camera supports. Each method writes into the
 * given Device and its params. The command list also replaces the shared static
 * CameraService.supportCmdSet and narrows the device's DeviceCapabilities, which later readers
 * then see. updateSdCardInfo reads sdUsed in its last fallback, so the capacity it derives there
 * depends on what the file listing last stored.
 */
package app.album.remote.parse;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.capability.DeviceCapabilities;
import app.main.AppManager;
import app.nvt.device.NvtSettingHelper;
import app.nvt.device.NvtUtils;
import app.net.model.XmlRspMsg;
import app.threads.Logger;
import app.util.FileUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CameraInfoParser {

    public void updateSdCardInfo(Device device, XmlRspMsg remsg) {
        boolean parsed = false;
        DeviceParamInfo info = device.params;
        String resultValue = NvtUtils.getString(remsg);
        // Reads the string result as two numbers split on a literal pipe. The smaller becomes free
        // space and the larger becomes capacity, so their order does not matter. Example:
        // "4096|1024" gives sdFree 1024 and sdCapacity 4096. With no pipe, or with a trailing
        // empty field such as "100|", split yields one part and this form is skipped.
        String[] caps = resultValue.split("\\|");
        if (caps.length == 2) {
            try {
                long v1 = Long.parseLong(caps[0]);
                long v2 = Long.parseLong(caps[1]);
                info.sdFree = Math.min(v1, v2);
                device.sdCapacity = Math.max(v1, v2);
                parsed = true;
            } catch (Exception e) {
                Logger.w("NvtUtils", "sd capacity getElementInt fail :" + e);
            }
        }
        if (!parsed) {
            // Tries the same two-number form, read from the value string instead.
            String valueString = NvtUtils.getValueString(remsg);
            caps = valueString.split("\\|");
            if (caps.length == 2) {
                try {
                    long v1 = Long.parseLong(caps[0]);
                    long v2 = Long.parseLong(caps[1]);
                    info.sdFree = Math.min(v1, v2);
                    device.sdCapacity = Math.max(v1, v2);
                    parsed = true;
                } catch (Exception e) {
                    Logger.w("NvtUtils", "sd capacity getElementInt fail :" + e);
                }
            }
        }
        if (!parsed) {
            // Last resort: the value is taken as free space, and a second value is used as
            // capacity only when it is positive and not 999.
            info.sdFree = NvtUtils.getValue(remsg);
            long value2 = NvtUtils.getValue2(remsg);
            if (value2 > 0 && value2 != 999) {
                device.sdCapacity = value2;
                return;
            }
            long total = NvtUtils.getLongElement(remsg, "Total");
            // Without a usable Total, capacity is estimated from used plus free, rounded by
            // FileUtils.roundCapacity. Here it is only ever raised, never lowered.
            if (total <= 0 || total == 999) {
                long val = FileUtils.roundCapacity(info.sdUsed + info.sdFree);
                if (device.sdCapacity < val) {
                    device.sdCapacity = val;
                    return;
                }
                return;
            }
            device.sdCapacity = total;
        }
    }

    public void applyDeviceInfo(Device device, XmlRspMsg remsg) {
        SocUtils.parseCapability(device, NvtUtils.getString(remsg));
    }

    public void updateSupportedCommands(Device device, Document xml) {
        NodeList nodeList = xml.getChildNodes();
        if (nodeList.getLength() <= 0) {
            return;
        }
        // Only the first top-level child is read, taking the text of each element under it; text
        // and comment nodes are skipped.
        NodeList nodes = nodeList.item(0).getChildNodes();
        int len = nodes.getLength();
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < len; i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(nodes.item(i).getTextContent());
            }
        }
        NvtSettingHelper.configureSupportedCommands(device, list);
        // The static set is shared, so clearing and then refilling it replaces the previous
        // command list rather than merging with it.
        CameraService.supportCmdSet.clear();
        CameraService.supportCmdSet.addAll(list);
        AppManager manager = AppManager.getInstance();
        DeviceCapabilities capabilities = manager.moduleManager.getDeviceHandler(device);
        // Each flag is AND-ed with the presence of its command, so this can only switch a
        // capability off. A flag that is already false stays false whatever the list holds.
        capabilities.wifiNameFlag = capabilities.wifiNameFlag && list.contains(AbsApi.Manage_Wifi_Name.cmd);
        capabilities.wifiPasswordFlag = capabilities.wifiPasswordFlag && list.contains(AbsApi.Manage_Wifi_Password.cmd);
        capabilities.sdcardFormatFlag = capabilities.sdcardFormatFlag && list.contains(AbsApi.Manage_Sdcard_Format.cmd);
        capabilities.resetConfigFlag = capabilities.resetConfigFlag && list.contains(AbsApi.Manage_Reset_Config.cmd);
        capabilities.voltageLevelFlag = capabilities.voltageLevelFlag && list.contains(AbsApi.Config_Volgate_level.cmd);
    }
}
