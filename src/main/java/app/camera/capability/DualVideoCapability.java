/*
 * Adapts the base capability to cameras with switchable recording sizes. initIds replaces the base
 * id set entirely, so ids it does not assign stay -1, and two of them depend on the device brand.
 * After the base work, fillCapabilityParams always calls parseVideoSizeNew, and
 * applyCapabilityParams may call it; it rebuilds the size options from a semicolon-separated
 * string. When that property is unsupported, applyCapabilityParams instead renames the existing
 * 4K, 2K and 1080P options from a numeric mode value.
 */
package app.camera.capability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.threads.Logger;
import app.net.model.BaseRspMsg;
import app.camera.device.control.ICatchManager;
import app.camera.callback.Capability;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class DualVideoCapability extends DeviceCapability {

    /**
     * Assigned only after the base constructor has run initIds, so initIds cannot read it.
     */
    public int videoSizeNewId = 55313;

    public DualVideoCapability(Device d){
        super(d);
    }

    @Override
    public  void initIds() {
        // For one brand the OSD and auto power off ids stay -1, so the base class skips those
        // blocks.
        if(!"pasens".equalsIgnoreCase(device.brand)){
            videoOsdId =  54791;
            autoPowerOffDurationId = 55073;
        }
        timelapseRecFrameRateId = 55237;
        voiceMicrophoneId = 55217;
        recordFileDurationId = 55077;
        camNumId = 55232;
        fileSettingId = 55233;
        timeSettingId = 55235;
        videoSizeOldId = 55088;
        antiFlickerId = 54790;
    }


    @Override
    public  void fillCapabilityParams(Device d) {
        // The base fills every array first; parseVideoSizeNew then replaces the video size options
        // when its property is supported.
        super.fillCapabilityParams(d);
        Logger.w("TAG", "FH_VIDEO_SIZE_NEW:"+videoSizeNewId);
        parseVideoSizeNew(d);
    }

    @Override
    public BaseRspMsg applyCapabilityParams(Device d){
        // The base result is discarded in favour of a new empty response; afterUpdate runs once
        // inside the base call and once more below.
        super.applyCapabilityParams(d);
        Capability c = ICatchManager.getInstance().propertyControl;
        if(c == null){//not connected device
            return new BaseRspMsg();
        }
        //update capability to DeviceParamInfo
        boolean isUpdateVideoGraphic = false;
        c = ICatchManager.getInstance().propertyControl;
        // Reparsed only when size options already exist from an earlier fill.
        if(isSupported(c, videoSizeNewId, false) && d.params.videoGraphicQCOptions != null && d.params.videoGraphicQCOptions.size()>0){
            isUpdateVideoGraphic = true;
            parseVideoSizeNew(d);
        }

        Logger.w("FenghangICatchCapability", "FH_VIDEO_SIZE_NEW is found current:"+isUpdateVideoGraphic);
        //update video graphic old
        if(!isUpdateVideoGraphic && d.params.videoGraphicQCOptions != null && d.params.videoGraphicQCOptions.size()>0 && isSupported(c, videoSizeOldId, true)){
            Logger.w("TAG", "FH_VIDEO_SIZE_OLD:"+videoSizeOldId);
            int value = c.getCurrentValue(videoSizeOldId);
            List<String> labels = new ArrayList<>();
            for(DeviceParamInfo.RecordResolutionInfo rf : d.params.videoGraphicQCOptions){
                if(rf.name.equalsIgnoreCase("4K")){
                    if(value ==1){
                        rf.name = "4K+2K";
                    }else if(value ==2){
                        rf.name = "4K+1080P+1080P";
                    }
                }else if(rf.name.equalsIgnoreCase("2K")){
                    if(value ==1){
                        rf.name = "2K+2K";
                    }else if(value == 2){
                        rf.name = "2K+1080P+1080P";
                    }
                }else if(rf.name.equalsIgnoreCase("1080P")){
                    if(value ==1){
                        rf.name = "1080P+2K";
                    }else if(value ==2){
                        rf.name = "1080P+1080P+1080P";
                    }
                }
                labels.add(rf.name);
            }
            d.params.videoGraphicQCLabels = labels.toArray(new String[labels.size()]);
        }
        afterUpdate(d);
        return new BaseRspMsg();
    }

    /**
     * Entries are separated by ';', "NA" entries are skipped,
     * and an entry may end with '#' followed by the selected index.
     * @param d
     */
    public final void parseVideoSizeNew(Device d){
        // For "4K;NA;1080P#1", NA is skipped, 4K gets index 0 and value 0, 1080P gets index 1 and
        // value 2, and the selected index is 1. value is the position in the raw split, index the
        // position among kept entries. A '#' at position 0 is not cut. When no index matches,
        // videoGraphicQC ends at the last entry; when nothing is kept it is unchanged.
        Capability c = ICatchManager.getInstance().propertyControl;
        if(isSupported(c, videoSizeNewId, false)){
            Logger.w("TAG", "FH_VIDEO_SIZE_NEW enable.");
            String v = c.getCurrentStringValue(videoSizeNewId);
            if(!TextCheckUtils.isBlank(v)){
                String[] sizeArray = v.split(";");
                if(sizeArray != null && sizeArray.length>0){
                    List<DeviceParamInfo.RecordResolutionInfo> GraphicQCOptions = new ArrayList<DeviceParamInfo.RecordResolutionInfo>();
                    List<String> labelList = new ArrayList<String>();
                    int index = 0;
                    int selectedIndex = 0;
                    for(int i = 0;i<sizeArray.length;i++){
                        String size = sizeArray[i];
                        Logger.w("FenghangICatchCapability", "FH_VIDEO_SIZE_NEW:"+size);
                        if("NA".equalsIgnoreCase(size)){
                            continue;
                        }
                        int cutIndex = size.indexOf("#"); //cut current index
                        if(cutIndex>0){
                            selectedIndex = Integer.valueOf(size.substring(cutIndex+1));
                            size = size.substring(0, cutIndex);
                        }

                        if(TextCheckUtils.isBlank(size)){
                            continue;
                        }
                        DeviceParamInfo.RecordResolutionInfo recordInfo = new DeviceParamInfo.RecordResolutionInfo();
                        recordInfo.index = index;
                        recordInfo.name = size;
                        recordInfo.value = String.valueOf(i);
                        recordInfo.iCatchId = videoSizeNewId;
                        labelList.add(size);
                        GraphicQCOptions.add(recordInfo);
                        index++;
                    }
                    for(DeviceParamInfo.RecordResolutionInfo r :GraphicQCOptions){
                        d.params.videoGraphicQC = r;
                        if(r.index == selectedIndex){//matched selected index
                            break;
                        }
                    }
                    d.params.videoGraphicQCOptions = GraphicQCOptions;
                    d.params.videoGraphicQCLabels = labelList.toArray(new String[labelList.size()]);
                }
            }
        }
    }

    @Override
    public void afterUpdate(Device d){
    }
    @Override
    public void fillWhiteBalance(Device d){

    }
}
