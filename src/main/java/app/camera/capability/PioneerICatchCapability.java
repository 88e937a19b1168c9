/*
 * Builds and syncs the settings model of a device driven through ICatchManager's property control.
 * fillCapabilityParams asks the capability for the supported values of each setting and writes
 * parallel option and label arrays into device.params: options hold the raw values and labels hold
 * the display text. applyCapabilityParams then reads the camera's current values and turns them
 * into entries or indexes within those same option arrays, so it relies on fillCapabilityParams
 * having run first. A speed unit read from the camera is also copied into the app-wide config when
 * it differs.
 */
package app.camera.capability;

import android.app.Application;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.main.AppManager;
import app.camera.callback.Capability;
import app.camera.device.control.ICatchManager;
import app.camera.device.control.MediaUtils;
import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting ids come from DeviceCapability, and only the speed-unit id is replaced here.
 */
public class PioneerICatchCapability extends DeviceCapability {

    public PioneerICatchCapability(Device device) {
        super(device);
    }

    @Override
    public void initIds() {
        super.initIds();
        speedUnitId = 55225;
    }

    @Override
    public void fillCapabilityParams(Device device) {
        DeviceParamInfo paramInfo = device.params;
        Application context = AppManager.getInstance().application;
        Capability capability = ICatchManager.getInstance().propertyControl;
        // Each supported video size string becomes a label through MediaUtils.getFpsLabel, and
        // entries with a blank label are skipped. info.index keeps the position in the camera's
        // list, so after a skip it no longer equals the entry's position in options.
        List<String> list = capability.getSupportedVideoSizes();
        if (list != null && list.size() > 0) {
            List<DeviceParamInfo.RecordResolutionInfo> options = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String fps = list.get(i);
                String label = MediaUtils.getFpsLabel(fps);
                if (TextCheckUtils.isBlank(label)) continue;
                DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                info.index = i;
                info.name = label;
                info.value = fps;
                labels.add(label);
                options.add(info);
            }
            // labels are filled in the same loop as options, so both lists have the same length
            // and order.
            paramInfo.videoGraphicQCOptions = options;
            // For these models with this sp value, a label whose last whitespace-separated token
            // starts with a digit from 0 to 7 is replaced by fixed text. For example, a label
            // ending in " 3" becomes "2K+1080P". Other labels are kept, so labels_new stays
            // aligned with options.
            if(("TR1PRO".equalsIgnoreCase(device.model) || "TR1".equalsIgnoreCase(device.model)) && "GKUVISION".equalsIgnoreCase(device.sp)){
                List<String> labels_new = new ArrayList<>();
                for(String label : labels){
                    String[] arr = label.split("\\s");
                    if(arr.length > 1){
                        char ch = arr[arr.length-1].trim().charAt(0);
                        if(ch == '0'){
                            labels_new.add("4K+2K");
                        }else if(ch == '1'){
                            labels_new.add("4K+1080P");
                        }else if(ch == '2'){
                            labels_new.add("2K+2K");
                        }else if(ch == '3'){
                            labels_new.add("2K+1080P");
                        }else if(ch == '4'){
                            labels_new.add("1080P+1080P");
                        }else if(ch == '5'){
                            labels_new.add("4K+1080P+1080P");
                        }else if(ch == '6'){
                            labels_new.add("2K+1080P+1080P");
                        }else if(ch == '7'){
                            labels_new.add("1080P+1080P+1080P");
                        }else{
                            labels_new.add(label);
                        }
                    }else{
                        labels_new.add(label);
                    }
                }
                paramInfo.videoGraphicQCLabels = labels_new.toArray(new String[labels_new.size()]);
            }else{
                paramInfo.videoGraphicQCLabels = labels.toArray(new String[labels.size()]);
            }
        }

        List<Integer> list_int = capability.getSupportedValues(55077);
        if (list_int != null && list_int.size() > 0) {
            // Labels use integer division by 60. For example, 180 gives "3MIN" and 90 gives
            // "1MIN".
            paramInfo.recordFileDurationOptions = MediaUtils.toStringArray(list_int);
            paramInfo.recordFileDurationLabels = new String[list_int.size()];
            for (int i = 0; i < list_int.size(); i++) {
                paramInfo.recordFileDurationLabels[i] = (list_int.get(i) / 60) + "MIN";
            }
        }
        list_int = capability.getSupportedValues(55073);
        if (list_int != null && list_int.size() > 0) {
            paramInfo.autoPowerOffDurationOptions = MediaUtils.toStringArray(list_int);
            paramInfo.autoPowerOffDurationLabels = new String[list_int.size()];
            // A value of 0 is labelled "OFF" and any other value is shown as is, so 30 gives
            // "30SEC".
            for (int i = 0; i < list_int.size(); i++) {
                int time = list_int.get(i);
                if (time == 0) {
                    paramInfo.autoPowerOffDurationLabels[i] = "OFF";
                } else {
                    paramInfo.autoPowerOffDurationLabels[i] = time + "SEC";
                }
            }
        }

        // Uses the same labelling as auto power off, with 0 shown as "OFF".
        list_int = capability.getSupportedValues(55072);
        if (list_int != null && list_int.size() > 0) {
            paramInfo.autoScreenSaverDurationOptions = MediaUtils.toStringArray(list_int);
            paramInfo.autoScreenSaverDurationLabels = new String[list_int.size()];
            for (int i = 0; i < list_int.size(); i++) {
                int time = list_int.get(i);
                if (time == 0) {
                    paramInfo.autoScreenSaverDurationLabels[i] = "OFF";
                } else {
                    paramInfo.autoScreenSaverDurationLabels[i] = time + "SEC";
                }
            }
        }

        list_int = capability.getSupportedOsdOptions();
        if (list_int != null && list_int.size() > 0) {
            paramInfo.videoOsdItemOptions = MediaUtils.toStringArray(list_int);
            // The labels are fixed text chosen only by how many OSD values there are, not derived
            // from the values themselves.
            if (list_int.size() == 2) {
                paramInfo.videoOsdItemLabels = new String[]{"OFF", "Date"};
            } else {
                paramInfo.videoOsdItemLabels = new String[]{"OFF", "Date", "Time and Logo"};
            }

        }

        List<String> list_string;
        // If the property is supported but no string values come back, fixed defaults pair the
        // label "KM/H" with option "1" and "MPH" with "2".
        if (isSupported(capability, speedUnitId, true)) {
            // video speed unit
            list_string = capability.getSupportedStringValues(speedUnitId);
            if (list_string != null && list_string.size() > 0) {
                paramInfo.speedUnitLabels = list_string.toArray(new String[list_string.size()]);
                paramInfo.speedUnitOptions = list_string.toArray(new String[list_string.size()]);
            } else {
                paramInfo.speedUnitLabels = new String[]{"KM/H", "MPH"};
                paramInfo.speedUnitOptions = new String[]{"1","2"};
            }
        }
        if (isSupported(capability, camNumId, true)) {
            // number of cameras
            list_int = capability.getSupportedValues(camNumId);
            if (list_int != null && list_int.size() > 0) {
                // Only options are filled for the camera count, and no labels are set.
                paramInfo.camNumOptions = MediaUtils.toStringArray(list_int);
            }
        }

        this.fillSettingTable(capability);

    }

    /**
     * Left empty, so no white-balance fields of params are filled for this device.
     */
    @Override
    public void fillWhiteBalance(Device device) {
    }

    @Override
    public BaseRspMsg applyCapabilityParams(Device device) {
        Capability capability = ICatchManager.getInstance().propertyControl;
        // Without a property control, params are left untouched and an empty response is returned.
        if (capability == null) return new BaseRspMsg();
        DeviceParamInfo params = device.params;
        // The current size string is matched case-insensitively against the option values. If
        // nothing matches, videoGraphicQC keeps its previous value.
        String value = capability.getCurrentStringValue(54789);
        for(DeviceParamInfo.RecordResolutionInfo vo : params.videoGraphicQCOptions){
            if(vo.value.equalsIgnoreCase(value)){
                params.videoGraphicQC = vo;
                break;
            }
        }
        params.recordFileDuration = DeviceParamInfo.indexOf(params.recordFileDurationOptions, capability.getCurrentValue(55077));
        params.voiceMicrophone = capability.getCurrentValue(voiceMicrophoneId);
        // When OSD options were filled, the current OSD is stored as an index into them; otherwise
        // the raw value goes to videoOsd.
        if (params.videoOsdItemOptions != null) {
            params.videoOsdItem = DeviceParamInfo.indexOf(params.videoOsdItemOptions, capability.getCurrentOsd());
        } else {
            params.videoOsd = capability.getCurrentOsd();
        }
        if (isSupported(capability, speedUnitId, true)) {
            params.speedUnit = DeviceParamInfo.indexOf(params.speedUnitOptions, capability.getCurrentValue(speedUnitId));
            // The index selects the label. For example, options {"1","2"} with labels
            // {"KM/H","MPH"} and a current value of 2 give index 1, which is "MPH". The config is
            // rewritten and saved only when that label differs ignoring case, so an unchanged unit
            // causes no save.
            if (params.speedUnit >= 0 && params.speedUnitLabels != null) {
                String speedUnit = params.speedUnitLabels[params.speedUnit];
                if (!TextCheckUtils.isBlank(speedUnit) && !speedUnit.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
                    Logger.w("PioneerICatchCapability","set speed unit:"+speedUnit);
                    DalterexSDK.configMgr.config.setSpeedUnit(speedUnit);
                    DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
                }
            }
        }
        if (isSupported(capability, camNumId, false)) {
            if (params.camNumOptions != null) {
                params.camNumIndex = DeviceParamInfo.indexOf(params.camNumOptions, capability.getCurrentValue(camNumId));
            }
        }

        // Runs the base class's sync of the remaining settings, then the afterUpdate hook, which
        // is empty in this class.
        super.syncSettings(capability);
        afterUpdate(device);
        return new BaseRspMsg();
    }

    @Override
    public void afterUpdate(Device device){
    }
}
