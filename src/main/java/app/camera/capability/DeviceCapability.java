/*
 * Maps a connected camera's properties onto the app's parameter model. The constructor calls the
 * overridable initIds to assign property ids; an id left at -1 marks the property as unsupported,
 * and isSupported rejects it before any query. fillCapabilityParams reads each property's
 * supported values into option and label arrays on the device's DeviceParamInfo, then fills the
 * shared setting table through fillSettingTable. applyCapabilityParams later reads current values
 * and mostly turns them into positions within those arrays, so it reads what fillCapabilityParams
 * built. syncSettings and setSettingValue copy current values into the shared setting table as
 * selected indexes.
 */
package app.camera.capability;

import android.content.Context;

import com.dalterex.app.core.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.net.model.BaseRspMsg;
import app.main.AppManager;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.detect.SocUtils;
import app.camera.device.control.ICatchManager;
import app.camera.device.control.MediaUtils;
import app.camera.callback.Capability;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceCapability {
    /**
     * device is assigned before initIds runs, so an override of initIds can read it, as the
     * subclass does with the brand.
     */
    public String deviceUuid;
    public Device device;

//*******control id********//
    public static final int ID_QUERY_PRODUCT_INFO = 0xD800;
    public static final int ID_QUERY_RT_GPS_INFO = 0xD810;

    /**
     * Property ids used by the queries below; -1 means unsupported and is rejected by isSupported
     * before any call on the capability. Values are assigned in initIds, which a subclass replaces
     * to select a different set.
     */
    public int wdrSwitchId = -1;
    public int timelapseRecFrameRateId = -1;
    public int timelapseRecDurationId = -1;
    public int movieExposureId = -1;
    public int voiceRecordId = -1;
    public int videoOsdId = -1;
    public int recordFileDurationId = -1;
    public int autoRecordId = -1;
    public int startupVoiceSwitchId =-1;
    public int autoPowerOffDurationId = -1;
    public int autoScreenSaverDurationId = -1;
    public int antiFlickerId =-1;
    public int speedUnitId =-1;
    public int verticalMirrorModeId = -1;
    public int captureResolutionId = -1;
    public int voiceMicrophoneId = -1;
    public int captureQualityId = -1;
    // No id of these three is known for any camera, so they stay unsupported (-1).
    public int motionCheckId = -1;
    public int rebootWifiId = -1;
    public int resetId = -1;
    public int camNumId = -1;
    public int fileSettingId = -1;
    public int timeSettingId = -1;
    public int gpsInfoId = -1;
    public int videoSizeOldId = -1;

    /**
     * initIds runs from here, before a subclass's own field initializers, so an override cannot
     * read subclass fields yet, and a subclass initializer that assigns one of these ids would
     * overwrite what initIds set.
     */
    public DeviceCapability(Device d){
        this.deviceUuid = d.devUuid;
        this.device = d;
        initIds();
    }

    /**
     * Ids not assigned here stay -1, so their blocks in fillCapabilityParams and
     * applyCapabilityParams are skipped for this class.
     */
    public void initIds() {
        wdrSwitchId = 55215;
        recordFileDurationId = 55077;
        autoPowerOffDurationId = 55073;
        autoScreenSaverDurationId = 55072;
        timelapseRecFrameRateId = 69906;
        timelapseRecDurationId = 69907;
        movieExposureId = 20496;
        voiceRecordId = 55216;
        videoOsdId = 54791;
        autoRecordId = 69910;
        startupVoiceSwitchId = 69913;
        speedUnitId = 55225;
        voiceMicrophoneId = 55217;
        camNumId = 55232;
        fileSettingId = 55224;
        timeSettingId = 55235;
        gpsInfoId = 55298;
        antiFlickerId = 54790;
    }

    /**
     * Returns false for id -1 without touching c; otherwise, when checkProperty is set, c is asked
     * whether the property exists, and with checkProperty false only the -1 test applies. Each
     * rejection is logged as a warning.
     */
    public boolean isSupported(Capability c, int id, boolean checkProperty){
        boolean isSupport = false;
        if(id == -1 || (checkProperty && !c.isPropertySupported(id))){
            Logger.w("ICatchBaseCapability", "unSupport id:"+id);
        }else{
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Fill setting option values
     * @param c
     */
    public void fillSettingTable(Capability c){
        // Each key of the shared table is turned into a property id by VideoUtils.parseHexInt;
        // properties that c does not report leave their items untouched.
        DeviceSettingsTable table = DalterexSDK.settingTable;
        if(table != null){
            for(String key:table.items.keySet()){
                int id = VideoUtils.parseHexInt(key);
                if(isSupported(c, id, true)){
                    SettingItem item = table.items.get(key);
                    // Items of type 1 keep their own values; any other item gets the device's
                    // supported values as strings, and those strings double as labels only when
                    // the item has none.
                    if(item != null && item.type != 1){
                        List<Integer>  indexList = c.getSupportedValues(id);
                        String[] values = MediaUtils.toStringArray(indexList);
                        item.values = values;
                        if(item.labels == null || item.labels.length == 0){
                            item.labels = values;
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized like applyCapabilityParams, which calls it; each key whose id the device
     * supports passes its current value to setSettingValue, which turns it into a selected index.
     */
    public synchronized void syncSettings(Capability c){
        if(DalterexSDK.settingTable != null){
            Iterator<String> keyIterator = DalterexSDK.settingTable.items.keySet().iterator();
            String key;
            int id;
            while(keyIterator.hasNext()){
                key = keyIterator.next();
                id = VideoUtils.parseHexInt(key);
                if(isSupported(c, id, true)){
                    setSettingValue(key, c.getCurrentValue(id));
                }
            }
        }
    }


    /**
     * Fill capability and parameter information to DeviceParamInfo.
     */
    public void fillCapabilityParams(Device d){
        // Reads the shared property control and application context instead of taking them as
        // parameters. Each block writes only when the device returns a non-empty list, so an
        // unsupported property leaves the earlier arrays in info as they were.
        DeviceParamInfo info = d.params;
        Context context = AppManager.getInstance().application;
        Capability c = ICatchManager.getInstance().propertyControl;
        // Blank sizes and sizes without a display name are skipped, but index keeps the position
        // in the device list, so indexes can have gaps: sizes [A, "", B] give entries with index 0
        // and 2.
        if(isSupported(c, 54789, false)){
            List<String> sizeList = c.getSupportedVideoSizes();
            if(sizeList != null && sizeList.size()>0){
                List<DeviceParamInfo.RecordResolutionInfo> GraphicQCOptions = new ArrayList<>();
                List<String> labelList = new ArrayList<>();
                String size;
                String sizeName;
                DeviceParamInfo.RecordResolutionInfo recordInfo;
                for(int i = 0;i< sizeList.size();i++){
                    size = sizeList.get(i);
                    Logger.w("ICatchBaseCapability", "video size:"+size);
                    if(TextCheckUtils.isBlank(size)){
                        continue;
                    }
                    // One sp value switches to dual-recording names, passing a flag for one model.
                    if("GKUVISION".equalsIgnoreCase(d.sp)){
                        boolean isi17 = "i17".equalsIgnoreCase(d.model);
                        sizeName = MediaUtils.getDualVideoModeName(size, isi17);
                    }else{
                        sizeName = MediaUtils.getVideoResolutionName(size);
                    }
                    if(TextCheckUtils.isBlank(sizeName)){
                        continue;
                    }
                    recordInfo = new DeviceParamInfo.RecordResolutionInfo();
                    recordInfo.index = i;
                    recordInfo.name = sizeName;
                    recordInfo.value = size;
                    recordInfo.iCatchId = 54789;
                    labelList.add(sizeName);
                    GraphicQCOptions.add(recordInfo);
                }
                // Options and labels are replaced together, so position i in one matches position
                // i in the other.
                info.videoGraphicQCOptions = GraphicQCOptions;
                info.videoGraphicQCLabels = labelList.toArray(new String[labelList.size()]);
            }
        }

        if(isSupported(c, recordFileDurationId, true)){
            List<Integer> list = c.getSupportedValues(recordFileDurationId);
            if(list != null && list.size()>0){
                info.recordFileDurationOptions = MediaUtils.toStringArray(list);
                info.recordFileDurationLabels = new String[list.size()];
                for(int i=0;i<list.size();i++) {
                    // Values are seconds shown as whole minutes by integer division: 180 becomes
                    // 3MIN, 90 becomes 1MIN.
                    info.recordFileDurationLabels[i] = (list.get(i) / 60) + "MIN";
                }
            }
        }

        if(isSupported(c, timelapseRecFrameRateId, true)){
            List<Integer> list = c.getSupportedValues(timelapseRecFrameRateId);
            if(list != null && list.size()>0){
                info.timelapseRecFrameRateOptions = MediaUtils.toStringArray(list);
                info.timelapseRecFrameRateLabels = new String[list.size()];
                for(int i=0;i<list.size();i++) {
                    // Zero shows as OFF, other values with a SEC suffix: [0, 5] gives OFF, 5SEC.
                    if(list.get(i) == 0){
                        info.timelapseRecFrameRateLabels[i] = "OFF";
                    }else{
                        info.timelapseRecFrameRateLabels[i] = list.get(i) + "SEC";
                    }
                }
            }
        }

        if(isSupported(c, timelapseRecDurationId, true) && c.isPropertySupported(timelapseRecDurationId)){
            List<Integer> list = c.getSupportedValues(timelapseRecDurationId);
            if(list != null && list.size()>0){
                info.timelapseRecDurationOption = MediaUtils.toStringArray(list);
                info.timelapseRecDurationLabels = new String[list.size()];
                for(int i=0;i<list.size();i++) {
                    // Zero shows as OFF, other values with an H suffix: [0, 2] gives OFF, 2H.
                    if(list.get(i) == 0){
                        info.timelapseRecDurationLabels[i] = "OFF";
                    }else{
                        info.timelapseRecDurationLabels[i] = list.get(i) + "H";
                    }
                }
            }
        }

        if(isSupported(c, movieExposureId, true)){
            List<Integer> list = c.getSupportedValues(movieExposureId);
            if(list != null && list.size()>0){
                info.movieExposureOptions = MediaUtils.toStringArray(list);
                info.movieExposureLabels = new String[list.size()];
                // Positive values get a plus sign, so [-2, 0, 2] gives -2, 0, +2. When any value
                // is below -100 and there are exactly 13 entries, the device values are not shown
                // and a fixed 13-label scale replaces them, still one label per option.
                boolean islowerTo100 = false;
                for(int i=0;i<list.size();i++)
                {
                    int temp=list.get(i);//search the list, find out if the low range is lower than -100
                    if(temp>0)
                    {
                        info.movieExposureLabels[i]="+"+list.get(i);//display +
                    }
                    else
                    {
                        info.movieExposureLabels[i]=String.valueOf(list.get(i));//no plus sign for zero and negative values
                        if (temp<-100)
                        {
                            islowerTo100=true;
                        }
                    }
                }
                if (islowerTo100&&list.size()==13)//use the EV labels -20..20 for this range
                {
                    info.movieExposureLabels = new String[]{"-20", "-16", "-13", "-10", "-7", "-3", "0", "3", "7", "10", "13", "16", "20"};
                }
            }
        }

        if(isSupported(c, autoPowerOffDurationId, true)){
            List<Integer> list = c.getSupportedValues(autoPowerOffDurationId);
            if(list != null && list.size()>0){
                info.autoPowerOffDurationOptions= MediaUtils.toStringArray(list);
                info.autoPowerOffDurationLabels = new String[list.size()];
                int value;
                boolean isMin;
                for(int i=0; i<list.size(); i++){
                    value = list.get(i);
                    if(value == 0){
                        info.autoPowerOffDurationLabels[i] = "OFF";
                    }else{
                        // Non-zero values that are whole minutes are shown in minutes, others in
                        // seconds: 120 gives 2MIN, 90 gives 90SEC.
                        isMin = (value % 60) == 0;
                        if(isMin){
                            info.autoPowerOffDurationLabels[i] = (value/60) + "MIN";
                        }else{
                            info.autoPowerOffDurationLabels[i] = value + "SEC";
                        }
                    }
                }
            }
        }

        if(isSupported(c, autoScreenSaverDurationId, true)){
            List<Integer> list = c.getSupportedValues(autoScreenSaverDurationId);
            if(list != null && list.size()>0){
                info.autoScreenSaverDurationOptions= MediaUtils.toStringArray(list);
                info.autoScreenSaverDurationLabels = new String[list.size()];
                int value;
                // Unlike auto power off there is no minute conversion here: 60 gives 60SEC.
                for(int i=0; i<list.size(); i++){
                    value = list.get(i);
                    if(value == 0){
                        info.autoScreenSaverDurationLabels[i] = "OFF";
                    }else{
                        info.autoScreenSaverDurationLabels[i] = value + "SEC";
                    }
                }
            }
        }

        if(isSupported(c, antiFlickerId, false)){
            List<Integer> list = c.getSupportedAntiFlickers();
            if(list != null && list.size()>0){
                info.antiFlickerOptions= MediaUtils.toStringArray(list);
                info.antiFlickerLabels = new String[list.size()];
                for(int i=0; i<list.size(); i++){
                    // Any value other than 0 is labelled 60HZ.
                    info.antiFlickerLabels[i] = list.get(i) == 0 ? "50HZ":"60HZ";
                }
            }
        }

        if(isSupported(c, videoOsdId, true)){
            List<Integer> list = c.getSupportedOsdOptions();
            if(list != null && list.size()>0){
                info.videoOsdItemOptions= MediaUtils.toStringArray(list);
                if(list.size() == 2){//two options: used as an on/off switch
                    // The two values go through VideoUtils.swap before becoming switch options;
                    // item options and labels are cleared, so applyCapabilityParams reads the OSD
                    // through the switch branch.
                    String[] values = info.videoOsdItemOptions;
                    VideoUtils.swap(values);
                    info.videoOsdSwitchOptions = values;
                    info.videoOsdItemLabels = null;
                    info.videoOsdItemOptions = null;
                }else {
                    // Any other option count gets these three fixed labels.
                    info.videoOsdItemLabels = new String[]{"Date","Time and Logo","OFF"};
                }
            }
        }

        if(isSupported(c, speedUnitId, true)){
            List<String> list = c.getSupportedStringValues(speedUnitId);
            // When the device returns no strings, fixed defaults apply: options 1 and 2 with
            // matching labels.
            if(list != null && list.size()>0){
                info.speedUnitLabels= list.toArray(new String[list.size()]);
                info.speedUnitOptions = list.toArray(new String[list.size()]);
            }else{
                info.speedUnitLabels = new String[]{"KM/H", "MPH"};
                info.speedUnitOptions = new String[]{"1", "2"};
            }
        }

        if(isSupported(c, captureResolutionId, false)){
            List<String> list = c.getSupportedCaptureResolutions();
            if(list != null && list.size()>0){
                info.captureResolutionOptions = list.toArray(new String[list.size()]);
                List<String> labels = MediaUtils.toMegapixelLabels(list);
                info.captureResolutionLabels = labels.toArray(new String[labels.size()]);
            }
        }

        if(isSupported(c, captureQualityId, true)){
            List<Integer> list = c.getSupportedValues(captureQualityId);
            if(list != null && list.size()>0){
                info.captureQualityOptions= MediaUtils.toStringArray(list);
                // Labels come from a string-array resource, not from the device, so their count is
                // set by that resource.
                info.captureQualityLabels = context.getResources().getStringArray(R.array.icatch_img_quality);
            }
        }

        if(isSupported(c, camNumId, true)){
            List<Integer> list = c.getSupportedValues(camNumId);
            if(list != null && list.size()>0){
                info.camNumOptions= MediaUtils.toStringArray(list);
            }
        }

        fillSettingTable(c);//most of item values are initialized here
    }

    /**
     * Waits 500 ms, then reads each supported property's current value into info and returns an
     * empty response. Most fields store the position of the current value within the options built
     * by fillCapabilityParams via DeviceParamInfo.indexOf; WDR, time-lapse frame rate, microphone,
     * auto record, screen saver, anti-flicker, startup voice, mirror mode and capture quality
     * store the raw value. A null property control returns at once without changing info.
     */
    public synchronized BaseRspMsg applyCapabilityParams(Device d){
        ThreadUtils.sleep(500);
        Capability c = ICatchManager.getInstance().propertyControl;
        if(c == null){//not connected device
            return new BaseRspMsg();
        }

        DeviceParamInfo info = d.params;
        String v;
        // The current size string is matched case-insensitively against the stored option values;
        // with no match videoGraphicQC keeps its previous value.
        if(isSupported(c, 54789, true) && info.videoGraphicQCOptions != null){
            v = c.getCurrentStringValue(54789);
            for(DeviceParamInfo.RecordResolutionInfo rf : info.videoGraphicQCOptions){
                if(rf.value.equalsIgnoreCase(v)){
                    info.videoGraphicQC = rf;
                    break;
                }
            }
        }

        if(isSupported(c, recordFileDurationId, true)){
            info.recordFileDuration = DeviceParamInfo.indexOf(info.recordFileDurationOptions, c.getCurrentValue(recordFileDurationId));
        }
        if(isSupported(c, wdrSwitchId, true)){
            info.wdrSwitch = c.getCurrentValue(wdrSwitchId);
        }
        if(isSupported(c, timelapseRecFrameRateId, true)){
            info.timelapseRecFrameRate = c.getCurrentValue(timelapseRecFrameRateId);
        }
        if(isSupported(c, timelapseRecDurationId, true)){
            info.timelapseRecDuration = DeviceParamInfo.indexOf(info.timelapseRecDurationOption, c.getCurrentValue(timelapseRecDurationId));
        }
        if(isSupported(c, movieExposureId, true)){
            info.movieExposure = DeviceParamInfo.indexOf(info.movieExposureOptions, c.getCurrentValue(movieExposureId));
        }
        if(isSupported(c, voiceMicrophoneId, true)){
            info.voiceMicrophone = c.getCurrentValue(voiceMicrophoneId);
        }
        if(isSupported(c, autoRecordId, true)){
            info.autoRecord = c.getCurrentValue(autoRecordId);
        }
        if(isSupported(c, videoOsdId, false)){
            // The field set depends on how fillCapabilityParams stored the OSD options: an item
            // list, a two-value switch, or neither, in which case the raw value goes to videoOsd.
            if(info.videoOsdItemOptions != null){
                info.videoOsdItem = DeviceParamInfo.indexOf(info.videoOsdItemOptions, c.getCurrentOsd());
            }else if(info.videoOsdSwitchOptions != null){
                info.videoOsd = DeviceParamInfo.indexOf(info.videoOsdSwitchOptions, c.getCurrentOsd());
            }else{
                info.videoOsd = c.getCurrentOsd();
            }
        }

        if(isSupported(c, autoPowerOffDurationId, true)){
            info.autoPowerOffDuration = DeviceParamInfo.indexOf(info.autoPowerOffDurationOptions, c.getCurrentValue(autoPowerOffDurationId));
        }

        if(isSupported(c, autoScreenSaverDurationId, true)){
            info.autoScreenSaverDuration = c.getCurrentValue(autoScreenSaverDurationId);
        }

        if(isSupported(c, antiFlickerId, false)){
            info.antiFlicker = c.getCurrentAntiFlicker();
        }
        if(isSupported(c, startupVoiceSwitchId, true)){
            info.startupVoiceSwitch = c.getCurrentValue(startupVoiceSwitchId);
        }
        if(isSupported(c, speedUnitId, true)){
            info.speedUnit = DeviceParamInfo.indexOf(info.speedUnitOptions, c.getCurrentValue(speedUnitId));
            // An index of 0 or more selects the matching label, and the config is saved only when
            // it differs ignoring case, so repeated calls with the same unit write nothing.
            if(d.params.speedUnit >= 0){//Cache speed unit string
                String speedUnit = d.params.speedUnitLabels[d.params.speedUnit];
                if(!TextCheckUtils.isBlank(speedUnit)){
                    if(!speedUnit.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())){
                        DalterexSDK.configMgr.config.setSpeedUnit(speedUnit);
                        DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
                    }
                }
            }
        }
        if(isSupported(c, verticalMirrorModeId, false)){
            info.verticalMirrorMode = c.getCurrentVerticalMirrorMode();
        }
        if(isSupported(c, captureQualityId, true)){
            info.captureQuality = c.getCurrentValue(captureQualityId);
        }
        if(isSupported(c, camNumId, true)){
            int value = c.getCurrentValue(camNumId);
            // For one sp value, a reading of 1 with no camNum options yet creates options 0 and 1
            // with index 0; with no options outside that case, camNumIndex is left unchanged.
            if(value == 1 && "FH".equalsIgnoreCase(d.getSp()) && info.camNumOptions == null){
                info.camNumIndex = 0;
                info.camNumOptions = new String[]{"0", "1"};
            }else if(info.camNumOptions != null){
                info.camNumIndex = DeviceParamInfo.indexOf(info.camNumOptions, value);
            }
        }
        if(isSupported(c, gpsInfoId, true)){
            String gpsInfo = c.getCurrentStringValue(gpsInfoId);
            if(!TextCheckUtils.isBlank(gpsInfo)){
                // A non-blank string is passed with d to SocUtils.parseCapability.
                SocUtils.parseCapability(d, gpsInfo);
            }

        }
        // Runs after all fields are read, so the shared setting table reflects the same readings;
        // afterUpdate is the subclass hook.
        syncSettings(c);

        afterUpdate(d);
        return new BaseRspMsg();
    }
    //fill white balance value
    public void fillWhiteBalance(Device d){
        DeviceParamInfo info = d.params;
        Context context = AppManager.getInstance().application;
        info.captureWhiteBalanceLabels = new String[]{
                context.getString(R.string.wb_auto)
                ,context.getString(R.string.wb_cloudy)
                ,context.getString(R.string.wb_daylight)
                ,context.getString(R.string.wb_fluorescent)
        };
    }

    /**
     * Hook called at the end of applyCapabilityParams; empty here.
     */
    public void afterUpdate(Device d){

    }

    /**
     * Relies on DalterexSDK.settingTable being non-null, which syncSettings checks before calling.
     */
    public void setSettingValue(String key, int value){
        // With stored values, the value is looked up by its decimal text, so 3 matches "3";
        // without them the raw value itself becomes the index.
        SettingItem item = DalterexSDK.settingTable.items.get(key);
        if(item != null){
            if(item.values != null){
                item.selectedIndex = DeviceParamInfo.indexOf(item.values, String.valueOf(value));
            }else{
                item.selectedIndex = value;
            }
        }
    }
}
