package com.dalterex.app.core.modules.camera.model;

/**
 * One storage of the camera (TF card or EMMC) as listed in DeviceParamInfo.storageList.
 */
public class DeviceSdCard implements Comparable<DeviceSdCard> {

    public String name;
    public String index;
    /** "1" TF card, "0" EMMC. */
    public String type;
    public String driver;
    public long sdCapacity;
    public long sdFree;
    public long sdUsed;

    /**
     * State of this storage as the device status reports it: the EMMC state for type "0", the
     * TF card state otherwise (DeviceStatus SDCARD_* codes).
     */
    public int getStatus(Device device) {
        return "0".equals(type) ? device.status.emmcState : device.status.sdcardState;
    }

    /** Storages are listed in the order of their index. */
    @Override
    public int compareTo(DeviceSdCard o) {
        return String.valueOf(index).compareTo(String.valueOf(o.index));
    }
}
