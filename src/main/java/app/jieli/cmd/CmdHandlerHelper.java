/*
 * Turns each named command that a connected camera sends, with its key-value parameters, into
 * updates on the shared Device object. Settings go to device.params, live state to device.status,
 * stream data to device.capacity and recording state to device.recordInfo. A single method does
 * this with a switch on the command name: hidden commands are dropped first, and unknown ones fall
 * through to a lookup in the SDK's settings table. Some cases also post EventBus messages with
 * numeric codes, save the device, change the heartbeat period or start thumbnail work. The only
 * state kept between calls is the last accepted GPS point.
 */
package app.jieli.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo.RecordResolutionInfo;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;

import app.camera.config.JieLiDevApiSender;
import app.camera.config.JieliManager;
import app.camera.config.ThumbnailUtils2;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.detect.SocUtils;
import app.capability2.DeviceCapability;
import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no device of its own. Each call changes the Device passed in, and only lastGps carries
 * over between calls, whichever device sent them.
 */
public class CmdHandlerHelper
{
    public static final String TAG = "JieliCmdHandlerHelper";

    /**
     * Holds the last GPS point that passed GpsUtils.checkLivePoint. It is passed to the next
     * GnrmcData constructor as the previous point, and it stays null until the first such point
     * arrives.
     */
    public GnrmcData lastGps = null;

    /**
     * Handles one command. ArrayMap returns null for a missing key. The cases that call
     * Integer.parseInt, Long.parseLong or Integer.valueOf directly on params.get therefore throw
     * NumberFormatException out of this method when the field is missing or not a number.
     */
    public void handleCommand(Device device, String command,
                              ArrayMap<String, String> params) {
        //隐藏的菜单不处理
        if(DeviceCapability.hideMenuTopic.contains(command)) {
            // Hidden commands stop here, before the switch, so they never reach the settings-table
            // fallback in the default branch either.
            return;
        }
        switch (command) {
            case "VI_GPS_RTDATA": {
                String info = ThumbnailUtils2.getString(params, "info");
                if(!StringUtils.isEmpty(info)) {
                    Logger.w(TAG, "[GPS]:" + info);
                    // Builds the new point from the raw text together with lastGps.
                    GnrmcData gps = new GnrmcData(info, this.lastGps);
                    if(gps.isValid()) {
                        // While gpsStatus still holds -99, the first valid fix stores its
                        // satellite count and posts it as an Integer under 589831. The count then
                        // matches, so the next check does not also post 265731 for that same fix.
                        if(device.status.gpsStatus == -99) {
                            device.status.gpsStatus = gps.satelliteCount;
                            EventBus.getDefault().post(new CameraEBusMsg<>(589831, Integer.valueOf(device.status.gpsStatus)));
                        }
                        // Later fixes post the whole point under 265731 only when the satellite
                        // count changes. For example, 7 then 8 posts once, and 8 then 8 posts
                        // nothing.
                        if(device.status.gpsStatus != gps.satelliteCount) {
                            device.status.gpsStatus = gps.satelliteCount;
                            EventBus.getDefault().post(new CameraEBusMsg<>(265731, gps));
                        }
                        // Only points accepted by checkLivePoint replace lastGps and are posted
                        // under 265729. A valid fix that fails this check has still updated the
                        // satellite count above.
                        if(GpsUtils.checkLivePoint(gps)) {
                            this.lastGps = gps;
                            EventBus.getDefault().post(new CameraEBusMsg<>(265729, gps));
                        }
                    }
                }
            } break;
            case "VIDEO_WDR": {
                device.params.wdrSwitch             = ThumbnailUtils2.getInt(params, "wdr");

            } break;
            case "MOVE_CHECK": {
                device.params.motionCheck           = ThumbnailUtils2.getInt(params, "mot");

            } break;
            case "GRA_SEN": {
                device.params.gSensor               = ThumbnailUtils2.getInt(params, "gra");

            } break;
            case "VIDEO_PAR_CAR": {   //停车监控
                device.params.parkProtect           = ThumbnailUtils2.getInt(params, "par");

            } break;
            case "VIDEO_PAR_VSIX":{
                device.params.parkingSensor         = ThumbnailUtils2.getInt(params, "par");

            } break;
            case "VIDEO_INV": //时间差
            case "LAPSE_REC": {
                // Both commands carry the interval in 'gap'. The raw value is stored as its
                // position in timelapseRecFrameRateOptions, not as the number itself.
                int gap = ThumbnailUtils2.getInt(params, "gap");
                device.params.timelapseRecFrameRate = DeviceParamInfo.indexOf(device.params.timelapseRecFrameRateOptions, gap);

            }break;
            case "MONITOR_MODE": {     //停车模式
                device.params.parkMode               = DeviceParamInfo.indexOf(device.params.parkModeOptions, ThumbnailUtils2.getInt(params, "mode"));

            } break;
            case "MONITOR_TIME":{
                device.params.timelapseRecDuration   = DeviceParamInfo.indexOf(device.params.timelapseRecDurationOption, ThumbnailUtils2.getInt(params, "gaplen"));

            } break;
            case "VOLTAGE_PRO":{
                device.params.voltageIndex = DeviceParamInfo.indexOf(device.params.voltageOptions, ThumbnailUtils2.getInt(params, "vpr"));

            } break;

            case "VIDEO_SIZE": {    //VIDEO_GRAPHIC_QC
                String recordQcs    = ThumbnailUtils2.getString(params, "str");
                int videoGraphicQC  = ThumbnailUtils2.getInt(params, "val");
                List<RecordResolutionInfo> options = device.params.videoGraphicQCOptions;
                // The option list is rebuilt from 'str' only when it is missing or empty, or when
                // the current selection has no name. Otherwise the existing list is kept and only
                // the selection changes.
                if(options == null || options.size() <= 0
                        || StringUtils.isEmpty(device.params.videoGraphicQC.name)) {
                    if (!StringUtils.isEmpty(recordQcs)) {
                        // 'str' is a semicolon-separated list, and entries equal to NA in any case
                        // are skipped. rri.index keeps the entry's position in the raw string, but
                        // the list position does not count skipped entries. For 'A;NA;B' the list
                        // is A (index 0) then B (index 2).
                        String[] split = recordQcs.split(";");
                        List<RecordResolutionInfo> qcs = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        for(int i = 0; i < split.length; i++ ) {
                            String val = split[i];
                            if("NA".equalsIgnoreCase(val)) {
                                continue;
                            }
                            RecordResolutionInfo rri = new RecordResolutionInfo();
                            rri.name = recordQcs;
                            rri.value = val;
                            rri.index = i;
                            rri.format = String.valueOf(1);
                            qcs.add(rri);
                            labels.add(val);
                        }
                        device.params.videoGraphicQCOptions = qcs;
                        // Labels are added in the same loop as the options, so each label's
                        // position matches its option's list position.
                        device.params.videoGraphicQCLabels = labels.toArray(new String[labels.size()]);
                    }
                }
                if(device.params.videoGraphicQCOptions != null) {
                    // 'val' is used as a list position, not compared with rri.index, and a value
                    // past the end falls back to the first option. With the A;NA;B list, val 1
                    // selects B and val 2 selects A.
                    if(videoGraphicQC >= device.params.videoGraphicQCOptions.size()) {
                        videoGraphicQC = 0;
                    }
                    device.params.videoGraphicQC = device.params.videoGraphicQCOptions.get(videoGraphicQC);
                }

            } break;

            case "DOUBLE_VIDEO": {  //双录
                device.params.doubleCamRec         = ThumbnailUtils2.getInt(params, "two");

            } break;

            case "PHOTO_RESO":{
                device.params.captureResolution    = ThumbnailUtils2.getInt(params, "res");

            } break;

            case "PHOTO_QUALITY":{  //拍照质量
                device.params.captureQuality       = ThumbnailUtils2.getInt(params, "qua");

            } break;

            case "ANTI_TREMOR":{    //防抖模式
                device.params.antiProtect          = ThumbnailUtils2.getInt(params, "sok");

            } break;

            case "PHOTO_DATE": {
                device.params.photoOsd             = Integer.parseInt(params.get("dat"));

            } break;

            case "VIDEO_DATE": {
                device.params.videoOsd             = Integer.parseInt(params.get("dat"));

            } break;

            case "IR_SWITCH": {      //红外摄像
                // -1 is the fallback value handed to the helper, so irSwitch can hold -1 besides
                // the device's own values.
                device.params.irSwitch             = ThumbnailUtils2.getIntOrDefault(params,"ir", -1);

            } break;

            case "FILE_LOCK":{  //传感器录像 文件锁定状态
                      // Only status 1 counts as on, and any other number clears the flag. The flag
                      // is posted as a Boolean under 264450 on every report.
                      boolean isSensorRec = ThumbnailUtils2.getInt(params, "status") == 1;
                device.recordInfo.isSensorRecOn = isSensorRec;
                EventBus.getDefault().post(new CameraEBusMsg<>(264450, Boolean.valueOf(isSensorRec)));

            } break;

            case "AUDIO_REC": {     //录音状态
                device.params.audioRecord          = ThumbnailUtils2.getIntOrDefault(params, "status" , -1);

            } break;

            case "VIDEO_MIC": {
                device.params.voiceMicrophone      = Integer.parseInt(params.get("mic"));  //VIDEO_MIC
                break;
            }

            case "KEY_VOICE": {
                device.params.toneSwitch           = Integer.parseInt(params.get("kvo"));  //KEY_VOICE 触摸音

            } break;
            case "TF_CAP": {
                // Both values are multiplied by 1024 × 1024 before being stored, so a total of 32
                // becomes 33554432. The arithmetic is done in long, so large reports do not wrap
                // the way int would.
                device.sdCapacity                  = Long.parseLong(params.get("total")) * 1024L * 1024L;
                device.params.sdFree                = Long.parseLong(params.get("left")) * 1024L * 1024L;

            } break;

            case "KEEP_ALIVE_INTERVAL": {
                int timeout = ThumbnailUtils2.getInt(params, "timeout");
                // Rounds timeout / 6 up, so 18 gives 3 and 20 gives 3 + 1 = 4. The result is
                // written to a static field of HeartbeatMgr, so it is shared by everything that
                // reads HeartbeatMgr.MAIL_CHECK_PERIOD, not only this device.
                HeartbeatMgr.MAIL_CHECK_PERIOD = timeout / 6  + (timeout % 6 == 0 ? 0 : 1);
                Logger.w(TAG,"KEEP_ALIVE_INTERVAL:" + timeout +",heartbeat:" + HeartbeatMgr.MAIL_CHECK_PERIOD);
            } break;

            case "SD_STATUS": {
                // Integer.valueOf throws NumberFormatException when 'online' is missing. The
                // reported codes map to sdcardState as 0 to 2, 1 to 0, 2 to 12, and anything else
                // to 99.
                int state = Integer.valueOf(params.get("online")).intValue();
                switch(state) {
                    case 0: device.status.sdcardState = 2;
                        break;
                    case 1: device.status.sdcardState = 0;
                        break;
                    case 2: device.status.sdcardState = 12;
                        break;
                    default:
                        device.status.sdcardState = 99;
                        break;
                }
                // Only sdcardState 0, which comes from online 1, counts as ready. The Boolean is
                // posted under 589832 on every report, whether the state changed or not.
                boolean cardReady = device.status.sdcardState == 0;
                EventBus.getDefault().post(new CameraEBusMsg<>(589832, Boolean.valueOf(cardReady)));

                break;

            }

            case "BAT_STATUS": {    //电池电量
                int batStatus = ThumbnailUtils2.getInt(params, "level");
                // Levels 0 to 4 map to battery statuses 3, 2, 1, 8 and 5. Any other level leaves
                // the battery status as it was.
                switch (batStatus) {
                    case 0: device.status.setBatteryStatus(3);
                        break;
                    case 1: device.status.setBatteryStatus(2);
                        break;
                    case 2: device.status.setBatteryStatus(1);
                        break;
                    case 3: device.status.setBatteryStatus(8);
                        break;
                    case 4: device.status.setBatteryStatus(5);
                        break;
                    default:
                        break;
                }
            } break;

            case "FW_VERSION": {
                String version = params.get("ver");  //版本信息
                // Versions are compared ignoring case. The device is saved through the camera
                // service's DAO only when the reported version differs, so repeated identical
                // reports cause no writes.
                if(!StringUtils.isEmpty(version) && !version.equalsIgnoreCase(device.version)) {
                    device.version = version;
                    DalterexSDK.getModule(CameraService.class).devDao.save(device);
                }
            } break;
            //打开实时流
            case "OPEN_RT_STREAM": {
                // Front-stream format, size and fps go to the main capacity fields, and
                // camNumIndex 0 marks the main camera as current. OPEN_PULL_RT_STREAM does the
                // same for the rear fields with index 1.
                device.capacity.mediaFormat      = ThumbnailUtils2.getInt(params, "format");
                device.capacity.videoHeight      = ThumbnailUtils2.getInt(params, "h");
                device.capacity.videoWidth       = ThumbnailUtils2.getInt(params, "w");
                device.capacity.videoFps         = ThumbnailUtils2.getInt(params, "fps");
                device.params.camNumIndex        = 0;
            } break;

            case "OPEN_PULL_RT_STREAM":{

                device.capacity.mediaRearFormat    = ThumbnailUtils2.getInt(params, "format");
                device.capacity.videoRearHeight    = ThumbnailUtils2.getInt(params, "h");
                device.capacity.videoRearWidth     = ThumbnailUtils2.getInt(params, "w");
                device.capacity.videoRearFps       = ThumbnailUtils2.getInt(params, "fps");
                device.params.camNumIndex          = 1;

            } break;

            //外接摄像头 的状态 ,车机直接推送过来,包括 插入拔出广播
            case "PULL_VIDEO_STATUS":
            {
                // Only the exact string "1" counts as online. Slot 1 of camOnlineOptions matches
                // camNumIndex 1, which is set by OPEN_PULL_RT_STREAM.
                boolean isOnline = "1".equals(params.get("status"));
                device.params.camOnlineOptions[1] = isOnline;
                //外接摄像头拔出来后, 切换到主摄
                if(!isOnline && device.params.camNumIndex == 1) {
                    device.params.camNumIndex = 0;
                    // Set only when the camera that is currently selected goes offline and the
                    // index is forced back to 0.
                    device.params.camNeedSwitchByPlugin = true;
                }
                // A two-entry option list is created only if none exists; a longer list set
                // earlier is kept.
                if(device.params.camNumOptions == null){
                    device.params.camNumOptions = new String[]{"0","1"};
                }
                // Posted with a null payload on every report, changed or not, so listeners take
                // the state from the device fields rather than from the message.
                EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));

            } break;

            case "THIRD_VIDEO_STATUS": {

                boolean isOnline = "1".equals(params.get("status"));
                device.params.camOnlineOptions[2] = isOnline;
                //外接摄像头头拔出来后, 切换到主摄
                if(!isOnline && device.params.camNumIndex == 2) {
                    device.params.camNumIndex = 0;
                    device.params.camNeedSwitchByPlugin = true;
                }

                // Unlike the rear case, a list with two or fewer entries is replaced by three, so
                // the options hold at least three entries after this command.
                if(device.params.camNumOptions == null || device.params.camNumOptions.length <= 2)
                    device.params.camNumOptions =  new String[]{"0","1","2"};
                EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));

            } break;

            case "MULTI_COVER_FIGURE": {

                // The cast throws ClassCastException if the service's sender is of another type.
                JieLiDevApiSender cmdSender = (JieLiDevApiSender)(DalterexSDK.getModule(CameraService.class).cmdSender);

                // Fetched before the branch, but only the end branch uses it, to close a thumbnail
                // that is still open.
                VideoThumbnail videoThumbnail = JieliManager.getInstance().getThumbnail();

                // Status "0" starts the cover batch. Any other value ends it: the current
                // thumbnail is cleared, the loading flag is reset, and while covers are being cycled a
                // new request is started on its own thread.
                if("0".equals(ThumbnailUtils2.getString(params, "status"))) {
                    Logger.w(TAG, "-MULTI_VIDEO_COVER- START");
                    ThumbnailUtils2.extractVideoThumbnails(cmdSender.currentThumb);
                }
                else {
                    if(videoThumbnail != null) {
                        JieliManager.getInstance().closeThumbnail();
                    }
                    JieliManager.getInstance().running = false;

                    Logger.w(TAG, "-MULTI_VIDEO_COVER- END");

                    // When cycleNum is above zero, the next request runs on a new named thread, so
                    // this handler returns without waiting for it.
                    if(cmdSender.cycleNum > 0) {

                        new NamedRunnable("cycle_thumb") {
                            @Override
                            public void vrun() {
                                cmdSender.requestNextThumb();
                            }
                        }.start();
                    }

                }
            } break;

            case "VIDEO_LOOP": {    //VIDEO_LOOP 循环录像
                String anInt = ThumbnailUtils2.getString(params, "cyc");
                // Here the raw value stays a string and is matched against the options as text,
                // unlike the int-based lookups above.
                device.params.recordFileDuration   = DeviceParamInfo.indexOf(device.params.recordFileDurationOptions, anInt);  //循环录制时间
            } break;

            case "SPEAKER_VOLUME": {    //扬声器音量
                device.params.voiceSpeaker         = DeviceParamInfo.indexOf(device.params.voiceSpeakerOptions, ThumbnailUtils2.getString(params, "volume"));

            } break;

            case "BOARD_VOICE":{
                device.params.startupVoiceSwitch    = ThumbnailUtils2.getInt(params, "bvo");

            } break;

            case "LIGHT_FRE": {       //抗频闪
                // Integer.parseInt throws NumberFormatException if 'fre' is missing or not a
                // number.
                device.params.antiFlicker          = DeviceParamInfo.indexOf(device.params.antiFlickerOptions, Integer.parseInt(params.get("fre")));  //抗频闪  fre

            } break;
            case "AUTO_SHUTDOWN": {   //自动关机
                device.params.autoPowerOffDuration = ThumbnailUtils2.getInt(params, "aff");

            } break;
            case "SCREEN_PRO": {   //自动息屏
                device.params.autoScreenSaverDuration   = DeviceParamInfo.indexOf(device.params.autoScreenSaverDurationOptions
                                                            , ThumbnailUtils2.getInt(params, "pro"));

            } break;
            case "EDOG_VOICE":       //电子狗语音播报
            case "VIDEO_EDOG": {
                // The switch is read from 'evo' first and, when that gives -1, from 'edog'. Either
                // key name is accepted for both commands.
                device.params.edogSwitch           = ThumbnailUtils2.getIntOrDefault(params,"evo", -1);;
                if(device.params.edogSwitch == -1) {
                    device.params.edogSwitch = ThumbnailUtils2.getIntOrDefault(params,"edog", -1);
                }

            } break;

            case "TV_MODE": {
                device.params.displayMode          = ThumbnailUtils2.getInt(params, "tvm");

            } break;

            case "VIDEO_PARAM": {
                String format = ThumbnailUtils2.getString(params, "format");
                String fps = ThumbnailUtils2.getString(params, "fps");

                // For these two sp values, an existing selection only gets its format and fps. The
                // break inside leaves the whole switch and skips the size matching below. With no
                // selection, these values fall through to the matching.
                if("zh".equalsIgnoreCase(device.sp) || "zhizheng".equalsIgnoreCase(device.sp)) {
                    if(device.params.videoGraphicQC != null) {
                        device.params.videoGraphicQC.format = format;
                        device.params.videoGraphicQC.fps = fps;
                        break;
                    }
                }

                List<RecordResolutionInfo> vqcOpts = device.params.videoGraphicQCOptions;

                // Otherwise the selection becomes the first option whose width and height equal
                // the reported w and h.
                if(vqcOpts != null && !vqcOpts.isEmpty()) {
                    int w = ThumbnailUtils2.getInt(params, "w");
                    int h = ThumbnailUtils2.getInt(params, "h");
                    for(RecordResolutionInfo qcInfo : device.params.videoGraphicQCOptions) {
                        if(qcInfo.width == w && h == qcInfo.height) {
                            device.params.videoGraphicQC = qcInfo;
                            break;
                        }
                    }
                    // If nothing matched, an earlier selection stays. The first option is used
                    // only when there is none, so format and fps are always written to a non-null
                    // entry.
                    if(device.params.videoGraphicQC == null) device.params.videoGraphicQC = device.params.videoGraphicQCOptions.get(0);

                    device.params.videoGraphicQC.format = format;
                    device.params.videoGraphicQC.fps = fps;
                }
            } break;

            case "PULL_VIDEO_PARAM": {

                int        w       = ThumbnailUtils2.getInt(params, "w");
                int        h       = ThumbnailUtils2.getInt(params, "h");
                String     format  = ThumbnailUtils2.getString(params, "format");
                String     fps     = ThumbnailUtils2.getString(params, "fps");
                String     rate    = ThumbnailUtils2.getString(params, "rate");

                // A new object replaces the rear selection each time. fps lands in frameRate and
                // rate in audioSample, not in the fps field that VIDEO_PARAM writes.
                RecordResolutionInfo rro = new RecordResolutionInfo();
                rro.width = w;
                rro.height = h;
                rro.format = format;
                rro.frameRate = fps;
                rro.audioSample = rate;
                device.params.videoRearGraphicQC = rro;
            } break;
            case "THIRD_VIDEO_PARAM": {
                int        w       = ThumbnailUtils2.getInt(params, "w");
                int        h       = ThumbnailUtils2.getInt(params, "h");
                String     format  = ThumbnailUtils2.getString(params, "format");
                String     fps     = ThumbnailUtils2.getString(params, "fps");
                String     rate    = ThumbnailUtils2.getString(params, "rate");

                // Works as PULL_VIDEO_PARAM does, but fills the third camera's selection.
                RecordResolutionInfo rro = new RecordResolutionInfo();
                rro.width = w;
                rro.height = h;
                rro.format = format;
                rro.frameRate = fps;
                rro.audioSample = rate;
                device.params.videoThirdGraphicQC = rro;
            } break;
            case "TIME_AXIS_FAST_PLAY":
            case "TIME_AXIS_PLAY": {
                // Both commands are forwarded under 524289 with the command name as the payload,
                // so listeners tell fast play from normal play by that string.
                EventBus.getDefault().post(new CameraEBusMsg<>(524289, command));
            }
            break;
            case "VIDEO_RDER": {
                device.params.dmsSwitch            = ThumbnailUtils2.getInt(params, "rder"); //驾驶员检测

            } break;
            case "VIDEO_SYNC": {
                device.params.gpsSyncTime          = ThumbnailUtils2.getInt(params, "statesync");     //GPS校正系统时间

            } break;

            case "VIDEO_CTRL": {
                // Only status 1 means recording. While recordInfo.isOperating is set, the report
                // is ignored and recordInfo is left unchanged.
                boolean recording = ThumbnailUtils2.getInt(params, "status") == 1;
                RecordInfo ri = device.recordInfo;
                if(!ri.isOperating) {
                    if (recording) {
                        ri.started();
                    } else {
                        ri.stoped();
                    }
                }
            } break;

            // An empty case, so this command does not reach the settings-table fallback below.
            case "UUID": {
            } break;

            case "CAMERA_CAPABILITY": {
                String nmea = ThumbnailUtils2.getString(params, "value");
                // The 'value' string is passed together with the device to
                // SocUtils.parseCapability, and nothing else happens here.
                SocUtils.parseCapability(device, nmea);
            } break;
            case "VIDEO_EXP": {
                String expValue = params.get("exp");
                device.params.movieExposure = DeviceParamInfo.indexOf(device.params.movieExposureOptions, expValue);
            } break;

            default:{
                // Commands without a case of their own are looked up by name in the SDK's settings
                // table. Nothing happens if the table or the item is absent.
                DeviceSettingsTable table = DalterexSDK.settingTable;
                if(table != null) {
                    SettingItem item = table.items.get(command);
                    if(item != null) {
                        if(item.values != null) {
                            // item.label names the parameter key to read. For items with a values
                            // list, the reported string's position in that list is stored, and
                            // String.valueOf turns a missing value into the text "null" before the
                            // lookup. Items without a list store the reported number directly.
                            String str = ThumbnailUtils2.getString(params, item.label);
                            item.selectedIndex = DeviceParamInfo.indexOf(item.values, String.valueOf(str));
                        }
                        else {
                            item.selectedIndex = ThumbnailUtils2.getInt(params, item.label);
                        }
                    }
                }
            }
        }


    }
}
