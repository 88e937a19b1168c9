package app.camera.gp.capability;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽取每款产品参数的功能集
 */
public class DefaultParamMap extends GpBaseCapability {

    public DefaultParamMap(Device device){
        super(device);
    }

    /**
     * default ID.
     * @return map.
     */
    @Override
    public Map<Integer, Integer> createSettingIdMap() {
        // A new map is built on each call, so a caller may change the returned map freely.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0, 0x0000);    // resolution.
        map.put(1, 0x0003);    // record state.
        map.put(2, 0x0005);    // motion detection.
        // 0x000B is the same value as ParamIds.Date_Time_FORMAT_ID.
        map.put(0x200, 0x000B); // time stamp.
        map.put(0x201, ParamIds.Language_ID); // language.
        map.put(0x202, ParamIds.Format_ID);   // format.
        map.put(0x203, ParamIds.Reset_ID);   // reset.
        map.put(0x204, ParamIds.Version_ID);   // version.
        map.put(0x205, ParamIds.gsensor_ID);   // gsensor.
        map.put(0x206, ParamIds.timelapse_switch_ID);   // timelapse switch.
        // For the Wi-Fi entries the key and the value are equal, matching WifiName_ID and
        // WifiPasswd_ID.
        map.put(0x300, 0x0300); // wifi name.
        map.put(0x301, 0x0301); // wifi password.
        return map;
    }

}
