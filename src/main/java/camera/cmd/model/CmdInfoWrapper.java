/*
 * Builds command objects for the device control library. createGetCmd wraps a RequestCmd with
 * operation GET; createSetCmd wraps a SettingCmd with operation PUT and its parameters. Both first
 * replace the requested topic with the name from getCompatibleTopic when
 * CapabilityFactory.finalCapability is set and that name is not blank. msgId is never set here and
 * stays 0 until assigned.
 */
package camera.cmd.model;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import app.camera.config.CapabilityFactory;
import app.camera.config.ThumbnailUtils2;
import app.capability2.DeviceCapability;
import app.util.TextCheckUtils;

import java.util.Map;

public class CmdInfoWrapper {
    public CmdInfo cmdInfo;
    public int msgId;

    public CmdInfoWrapper(CmdInfo cmdInfo) {
        new ArrayMap<String, String>();
        this.cmdInfo = cmdInfo;
    }

    public static CmdInfoWrapper createGetCmd(String topic) {
        DeviceCapability capability = CapabilityFactory.finalCapability;
        if (capability != null) {
            // Prefer the topic name the connected device actually supports
            String compatibleTopic = ThumbnailUtils2.getCompatibleTopic(capability.handlers, topic);
            // A blank result keeps the caller's topic, so the command still goes out when no
            // compatible name is found.
            if (!TextCheckUtils.isBlank(compatibleTopic)) {
                topic = compatibleTopic;
            }
        }
        CmdInfo info = new RequestCmd();
        info.setTopic(topic);
        info.setOperation("GET");
        return new CmdInfoWrapper(info);
    }

    public static CmdInfoWrapper createSetCmd(String topic, Map<String, String> params) {
        DeviceCapability capability = CapabilityFactory.finalCapability;
        if (capability != null) {
            String compatibleTopic = ThumbnailUtils2.getCompatibleTopic(capability.handlers, topic);
            if (!TextCheckUtils.isBlank(compatibleTopic)) {
                topic = compatibleTopic;
            }
        }
        CmdInfo info = new SettingCmd();
        info.setTopic(topic);
        info.setOperation("PUT");
        // Params are copied into a new map, so later changes to the caller's map do not reach the
        // command; null params give an empty map rather than none.
        ArrayMap<String, String> map = new ArrayMap<>();
        if (params != null) {
            map.putAll(params);
        }
        info.setParams(map);
        return new CmdInfoWrapper(info);
    }

    @Override
    public String toString() {
        // Reports only msgId and topic; the operation and params are left out.
        return "JlCmdInfo{" +
                "msgId=" + msgId +
                ", topic=" + cmdInfo.getTopic() +
                "}";
    }
}
