/*
 * Adds keys 7 and 8, mapped to 12 and 13, to the base class's setting id map, replacing any values
 * the base already held for those keys.
 */
package app.camera.gp.capability;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class ExtraParamMap extends GpBaseCapability {

    public ExtraParamMap(Device device){
        super(device);
    }

    @Override
    public Map<Integer,Integer> createSettingIdMap(){
        Map<Integer, Integer> map= super.createSettingIdMap();
        map.put(7,12);
        map.put(8,13);
        return map;
    }
}
