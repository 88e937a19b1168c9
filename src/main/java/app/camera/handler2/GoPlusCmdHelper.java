/*
 * Turns GoPlus camera reply packets into Device state. handleCommandPacket dispatches on the
 * packet's mode and command id. Status packets go to parseStatusPacket, which first runs
 * updateSdcardStatus and then decodes work mode, record and capture flags, microphone, stream URL
 * and delete permission. Menu reloads go through loadMenuAndVersion, loadMenuCategories and
 * findFirmwareVersion. Playback and menu packets are forwarded to the two handler fields. State is
 * shared through this instance's startCount and stopCount and through static fields on GoPlusCmd:
 * updateSdcardStatus raises isCheckRecStatus, and the mode 0 branch of parseStatusPacket clears
 * it.
 */
package app.camera.handler2;

import android.util.Log;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceStatus;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusManager;
import app.camera.goplus.GoPlusUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.util.TextCheckUtils;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;
import generalplus.com.GPCamLib.MsgObj;

import java.io.File;
import java.util.ArrayList;

public class GoPlusCmdHelper {
    public static final String TAG = "GoPlusCmdHandlerHelper";
    //record state count control.
    public int stopCount = 0;
    /**
     * These count consecutive status packets that report recording off or on, and each resets the
     * other. A change is acted on only when two packets in a row agree: off, off makes stopCount 1
     * and then 2, and only the second packet stops a started record.
     */
    public int startCount = 0;

    /**
     * Receives every menu-mode packet (socket mode 4) from handleCommandPacket, with all of the
     * packet's fields passed through.
     */
    public NoOpPlaybackHandler defaultParamMap = new NoOpPlaybackHandler();
    /**
     * Receives every playback-mode packet (socket mode 3) from handleCommandPacket.
     */
    public GoPlusPlaybackHandler paramIds = new GoPlusPlaybackHandler();

    /**
     * 加载Menu.xml为文件的设置
     */
    public static ArrayList<GPXMLParse.GPXMLCategory> loadMenuCategories(){
        // Menu.xml in the temp cache is preferred and Default_Menu.xml is the fallback. If neither
        // exists, the list GoPlusManager last cached is returned unchanged.
        String xmlPath = StorageMgr.TEMP_CACHE_FILE_PATH + "Menu.xml";
        boolean isXmlExists = new File(xmlPath).exists();
        if( !isXmlExists) {
            xmlPath = String.format(StorageMgr.TEMP_CACHE_FILE_PATH +
                    "Default_Menu.xml");
            isXmlExists = new File(xmlPath).exists();
            // 没有Menu.xml文件
            if( !isXmlExists ){
                Logger.info(TAG,"the menu file is not exist.");
                return GoPlusManager.getInstance().xmlCategories;
            }
        }
        // 加载Menu.xml文件
        GPXMLParse xmlParse = new GPXMLParse();
        xmlParse.GetCategories();
        ArrayList<GPXMLParse.GPXMLCategory> categories = xmlParse.GetGPXMLInfo(xmlPath);
        // The parsed list is cached so that a later call that finds no file can still return it.
        GoPlusManager.getInstance().xmlCategories = categories;
        return categories;
    }

    /**
     * Parses a status packet: record / capture state, microphone, stream url and delete permission.
     */
    public final void parseStatusPacket(Device device, MsgObj msgObj){
        boolean isCapturing = false;
        boolean isMicOn = false;
        byte[] dataBuf = msgObj.pbyData;

        // Must run first, because a card state change sets GoPlusCmd.isCheckRecStatus, and the
        // mode 0 branch below reads it within this same packet.
        updateSdcardStatus(device, dataBuf);

        // getting device mode
        int nMode = dataBuf[0] & 0xff;
        switch (nMode) {
            case 0: {
                // Bit 0 of byte 1 is the recording flag in mode 0 and the capturing flag in mode
                // 1.
                boolean isRecordingNew = ((dataBuf[1] & 0x01) != 0);
                Logger.info(TAG,"isRecording:" + isRecordingNew +
                        ", isCheckRecStatus:" + GoPlusCmd.isCheckRecStatus);

                // When a check is armed, this single packet sets record state directly, bypassing
                // the two-packet debounce, and the flag is then cleared so later packets go
                // through the debounce.
                if (GoPlusCmd.isCheckRecStatus) {
                    if (isRecordingNew) {
                        int pts = 0;
                        // Bytes 5 to 8 are read little-endian: 10 00 00 00 gives 16, and 00 01 00
                        // 00 gives 256. A top byte of 0x80 or more makes the int negative.
                        pts = (dataBuf[5] & 0xff) + ((dataBuf[6] & 0xff) << 8)+ ((dataBuf[7] & 0xff) << 16) +
                                ((dataBuf[8] & 0xff) << 24);
                        device.recordInfo.started(pts);
                    } else {
                        device.recordInfo.stoped();
                    }
                    GoPlusCmd.isCheckRecStatus = false;
                }

                if (!isRecordingNew) {
                    startCount = 0;
                    stopCount++;
                    // execute at the second time.
                    if (stopCount >= 2) {
                        if (device.recordInfo.isStarted) {
                            device.recordInfo.stoped();
                        }
                    }
                } else {
                    stopCount = 0;
                    startCount++;

                    // execute at the second time.
                    if (startCount >= 2) {
                        if (!device.recordInfo.isStarted){
                            // start recoding.
                            device.recordInfo.started();
                        }
                    }
                }

                // getting if mic on when record.
                isMicOn = ((dataBuf[1] & 0x02) == 0x02);
                // Bit 1 of byte 1 is the microphone flag in both modes, stored as 1 or 0.
                device.params.voiceMicrophone = isMicOn ? 1 : 0;
                Logger.info(TAG,"isMicOn:" + isMicOn);
                // got record state.
                break;
            }
            case 1: {
                // This 0 is overwritten by the flipState result below, unless GoPlusCmd.curMode is
                // already 3.
                DalterexSDK.getModule(CameraService.class).curWorkMode = 0;
                // getting if it's getting photos.
                isCapturing = ((dataBuf[1] & 0x01) != 0);
                Logger.info(TAG,"isCapturing:" + isCapturing);
                GoPlusCmd.isCapturing = isCapturing;
                // The flag is cleared directly here instead of calling stoped().
                device.recordInfo.isStarted = false;

                // getting if mic on when record.
                isMicOn = ((dataBuf[1] & 0x02) == 0x02);
                device.params.voiceMicrophone = isMicOn ? 1 : 0;
                Logger.info(TAG,"isMicOn:" + isMicOn);
                break;
            }
            case 2:
                Logger.info(TAG,"get status in mode: GPDEVICEMODE_Playback");
                break;
            case 3:
                Logger.info(TAG,"get status in mode: GPDEVICEMODE_Menu");
                break;
            case 4:
                Logger.info(TAG,"get status in mode: GPDEVICEMODE_USB");
                break;
            default:
                break;
        }
        // got http destination mode from dev mode.
        int mode_from_dev = dataBuf[0] & 0xff;
        CameraService module = DalterexSDK.getModule(CameraService.class);
        // While curMode is 3, status packets leave both curMode and curWorkMode untouched, so this
        // method never moves it away from 3.
        if (GoPlusCmd.curMode == 3) {
            // mode was in Menu already. Can not parse mode.
        } else {
            // parse http dest mode.
            module.curWorkMode = GoPlusUtils.flipState(mode_from_dev,false);
            GoPlusCmd.curMode = mode_from_dev;
            Logger.info(TAG, "the new mode from device:" + GoPlusCmd.modeName(mode_from_dev));
        }

        // 判断rtsp 类型                 01. 是RTSP，返回rtsp://ip地址:8080;      流媒体
        //                               02. 不是RTSP，返回http://ip:8080;        禁止流媒体
        if (TextCheckUtils.isBlank(device.streamLiveUrl)) {
            // The URL is only chosen while none is stored. Shifting the masked byte 2 right by 7
            // yields 0 or 1 from its top bit; 1 selects RTSP.
            int tRTSP = ((dataBuf[2] & 0xff) >> 7 );
            if (1 == tRTSP) { // set rtsp://ip:8080.
                device.streamLiveUrl = String.format("rtsp://%s:8080/?action=stream", device.ipAddrStr);
                // Only the RTSP branch installs the wider mapping and then calls
                // GPCamCheckFileMapping.
                CamWrapper.getComWrapperInstance().GPCamSetFileNameMapping(
                        "A=MOVI,mov;J=PICT,jpg;L=LOCK,mov;S=SOSO,mov;V=MOVI,avi;K=LOCK,avi;O=SOSO,avi;T=LAPS,mov;P=PIR,mov;C=COMP,mov");
                CamWrapper.getComWrapperInstance().GPCamCheckFileMapping();
            } else { //不是rtsp
                device.streamLiveUrl = String.format("http://%s:8080/?action=stream", device.ipAddrStr);
                CamWrapper.getComWrapperInstance().GPCamSetFileNameMapping("A=MOVI,avi;J=PICT,jpg;L=LOCK,avi;S=SOSO,avi");
            }
        }

        // getting if can delete from dev status.
        device.status.isCanDeleteFile = (1 == ((dataBuf[3] & 0xff) >> 7));
    }

    public void handleCommandPacket(Device device,MsgObj msgObj){
        int curCmdIdx = msgObj.i32CMDIndex;
        int curCmdType = msgObj.i32Type;
        int curMode = msgObj.i32Mode;
        int curCmdId = msgObj.i32CMDID;
        int dataSize = msgObj.i32DataSize;
        byte[] dataBuf = msgObj.pbyData;

        // These socket mode numbers differ from the device mode byte in parseStatusPacket: here
        // playback is 3 and menu is 4, but there they are 2 and 3.
        switch (curMode) {
            case 0: {
                switch (curCmdId) {
                    case 1:
                        // status packet.
                        parseStatusPacket(device, msgObj);
                        break;
                    case 2:
                        // reload menu and firmware version.
                        loadMenuAndVersion(device);
                        break;
                    case 7:
                        // reset file name mapping.
                        CamWrapper.getComWrapperInstance().GPCamSetFileNameMapping("A=MOVI,avi;J=PICT,jpg;L=LOCK,avi;S=SOSO,avi");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1:/** Record mode*/
                Log.e(TAG, "GPSOCK_MODE_Record ... ");
                switch (curCmdId) {
                    case 0: {
                        // toggle record state.
                        RecordInfo recordInfo = device.recordInfo;
                        // State is toggled locally instead of being read from the packet. If a
                        // reply is lost or repeated, recordInfo is out of step until two agreeing
                        // status packets correct it.
                        if (recordInfo.isStarted) {
                            recordInfo.stoped();
                        } else {
                            recordInfo.started();
                        }
                        break;
                    }
                    case 1: {
                        // toggle microphone.
                        DeviceParamInfo params = device.params;
                        // Any value other than 1, for example 0 or -1, becomes 1.
                        params.voiceMicrophone = params.voiceMicrophone == 1 ? 0 : 1;
                        break;
                    }
                    default:
                        break;
                }
                 break;
            case 2: /** Capture picture Mode*/
                Log.e(TAG, "GPSOCK_MODE_CapturePicture OK... ");
                break;
            case 3: /** Playback Mode*/
                Log.e(TAG, "GPSOCK_MODE_Playback ... ");
                paramIds.handleCommand(curCmdIdx, curCmdType, curMode, curCmdId, dataSize,dataBuf);
                break;
            case 4:/** Menu Mode*/
                Log.v(TAG, "GPSOCK_MODE_Menu ... ");
                defaultParamMap.handleCommand(curCmdIdx, curCmdType, curMode, curCmdId, dataSize,dataBuf);
                break;
            default:
                break;
        }
    }

    /**
     * Each setting id is parsed with Long.decode, so hex strings such as 0x... are accepted. An id
     * that cannot be parsed throws out of this method, because the only try block sits further in.
     */
    public final String findFirmwareVersion(ArrayList<GPXMLParse.GPXMLCategory> categoryList ){
        if(categoryList == null || categoryList.size() <=0)
            return null;

        String fwVersion = null;

        for (int i = 0; i < categoryList.size(); i++) {

            for (int j = 0; j < categoryList.get(i).aryListGPXMLSettings.size(); j++) {
                if (Long.decode(categoryList.get(i).aryListGPXMLSettings.get(j).strXMLSettingID) ==
                        GPXMLParse.Version_Setting_ID) {

                    fwVersion = categoryList.get(i).aryListGPXMLSettings.get(j).aryListGPXMLValues.get(
                            GPXMLParse.Version_Value_Index).strXMLValueName;
                    // A blank version value sets the new-file flag to true, and the scan goes on
                    // to later settings.
                    if (!TextCheckUtils.isBlank(fwVersion)){
                       String[] arr = fwVersion.split("V");
                        // Exactly one "V" is needed: "V1.2.3" splits into an empty string and
                        // "1.2.3".
                        if(2 == arr.length){

                            try {
                                // pack the dotted parts one byte each, first part in the top byte.
                                int matchVer = 0;
                                arr = arr[1].split("\\.");
                                // Each part fills one byte from the top down. "1.2.3" becomes
                                // 0x01020300, which is above 0x01000000 and gives true. "1.0"
                                // gives 0x01000000, which is not above and gives false. A part
                                // above 255 spills into the next higher byte, and a non-numeric
                                // part is swallowed by the catch, so setIsNewFile is not called.
                                int offset = 24;
                                for(int c=0; c<arr.length;c++){
                                    matchVer |= (Integer.valueOf(arr[c]) << offset);
                                    offset -= 8;
                                    if(offset < 0 ) break;
                                }
                                CamWrapper.getComWrapperInstance().setIsNewFile(
                                        matchVer > 0x01000000);
                            }catch (Exception e){}
                        }
                        // The version string is returned even when its number could not be parsed.
                        return fwVersion;
                    }else {
                        CamWrapper.getComWrapperInstance().setIsNewFile(true);
                    }
                }
            }
        }

        // Reached when there are no categories, no version setting, or only blank version values.
        return null;
    }

    /**
     * get menu and version
     * @param device
     * @return
     */
    public final boolean loadMenuAndVersion(Device device) {

        ArrayList<GPXMLParse.GPXMLCategory> categories = loadMenuCategories();
        // True whenever a non-empty category list is available, even if no version was found. A
        // blank version leaves device.version unchanged.
        if(categories != null && categories.size() > 0){

            device.params.xmlGategory = categories;

            String fwVersion = findFirmwareVersion(categories );
            if( !TextCheckUtils.isBlank(fwVersion)) {
                device.version = fwVersion;
            }
            return true;
        }
        return false;
    }

    /**
     * updateSdcardStatus.
     * @param device param.
     * @param dataBuf param.
     */
    public final void updateSdcardStatus(Device device, byte[] dataBuf) {
        Logger.warn(TAG, "the dev status data lenght:" + dataBuf.length);

        // Only packets of at least 16 bytes from a device whose sp equals HUAXIN, ignoring case,
        // are examined.
        if( dataBuf.length < 16 || !"HUAXIN".equalsIgnoreCase(device.sp) )
            return;

        byte tfStatus = dataBuf[15]; // tf card state reported by the device.
        DeviceStatus status = device.status;
        int oldTfStatus = status.sdcardState;

        // The card byte maps as follows: 0x00 to 2, 0x01 to 0, 0x02 to 3, and anything else to 99.
        if( tfStatus == 0x00) {
            status.sdcardState = 2;
        }
        else if( tfStatus == 0x01) {
            status.sdcardState = 0;
            // The two values are read only when the packet reaches 24 bytes. Each is multiplied by
            // 1024 as a long, so 2048 becomes 2097152.
            if( dataBuf.length >= 24){
                device.params.sdFree = VideoUtils.readLongBE(dataBuf,16) * 1024L;
                device.sdCapacity = VideoUtils.readLongBE(dataBuf,20) * 1024L;
            }
        }
        else if( tfStatus == 0x02){
            status.sdcardState = 3;
        }
        else{
            status.sdcardState = 99;
        }

        // Leaving state 0 posts event 589832 with FALSE, and entering state 0 posts it with TRUE.
        // Either case arms isCheckRecStatus for the parseStatusPacket call that follows. A change
        // between two non-zero states posts nothing.
        if( oldTfStatus != device.status.sdcardState) {
            Logger.info(TAG,"tfcard, now:"+ oldTfStatus +
                    ", from dev:" + tfStatus);
            if(oldTfStatus == 0) {
                GoPlusCmd.isCheckRecStatus = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(
                        new CameraEBusMsg<>(
                        589832,
                                Boolean.FALSE));
            }
            else if( device.status.sdcardState == 0) {
                GoPlusCmd.isCheckRecStatus = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(
                        new CameraEBusMsg<Boolean>(
                        589832,
                        Boolean.TRUE));
            }
        }
    }

}
