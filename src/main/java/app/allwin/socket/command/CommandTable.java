/*
 * Fills the inherited items table, keyed by AbsApi constant names, with CommandSpec request
 * templates for the device's HTTP command interface. Setting commands use the "setdeviceinfo" path
 * and queries use "getdeviceinfo", each with custom=1 and a numeric cmd. Templates ending in
 * "&par=" or "&str=" are left open for a value; the others carry a fixed value or none. Most
 * entries also pass the cmd number as a second string argument. onInit runs last, as a hook after
 * the table is full.
 */
package app.allwin.socket.command;

import com.dalterex.app.core.custom.api.AbsApi;

import app.camera.cmd.CommandSpec;
import app.camera.detect.AbstractItemTable;

/**
 * 专有的命令表
 */
public class CommandTable extends AbstractItemTable {

    /**
     * The entries are independent, and each key is a different AbsApi name. Appending a value such
     * as 2 to the 1001 template gives "setdeviceinfo/?custom=1&cmd=1001&par=2".
     */
    @Override
    public void init() {
        //Reserved for socket listening
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec(""));


        //1001 设置分辨率
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1001&par=", "1001"));

        //1002 设置视频录制时长
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1002&par=", "1002"));

        //1003 设置视频编码格式
        items.put(AbsApi.Config_Video_ENC.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1003&par=", "1003"));

        //1004 设置曝光
        items.put(AbsApi.Config_Video_Exposure.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1004&par=", "1004"));

        //1005 设置停车监控
        items.put(AbsApi.Config_Parking_Guard.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1005&par=", "1005"));

        //1006 设置重力感应级别
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1006&par=", "1006"));

        //1007 屏保时长
        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1007&par=", "1007"));

        //1008  语言设置
        items.put(AbsApi.Basic_Device_SetLanguage.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1008&par=", "1008"));

        //1009 麦克风开关
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1009&par=", "1009"));

        //1010 喇叭级别
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1010&par=", "1010"));

        //1011 移动侦测
        items.put(AbsApi.Config_Video_MotionCheck.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1011&par=", "1011"));

        //1012 防闪烁
        items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1012&par=", "1012"));


        //19002 ALARM ADAS
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19002&par=", "19002"));
        //19003, Parking Duration limit
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19003&par=", "19003"));
        //19004 停车录制帧率
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19004&par=", "19004"));

        //2001,获取设备的基本信息
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("getdeviceinfo/?custom=1&cmd=2001", "2001"));

        //2005, 获取当前录制状态
        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("getdeviceinfo/?custom=1&cmd=2005", "2005"));

        //2006, 获取摄像头个数
        items.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandSpec("getdeviceinfo/?custom=1&cmd=2006", "2006"));

        //1100, 开始停止录制
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1100&par=", "1100"));


        //1101, 拍照
        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1101&par=0", "1101"));

        //4003  删除文件
        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=4003&str="));
        // Commands 19005 to 19012 follow the same pattern: an open "&par=" template plus the
        // matching cmd number as the second argument.
        items.put(AbsApi.Config_Device_ScreenLight.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19005&par=", "19005"));
        items.put(AbsApi.Config_BSD_Item.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19006&par=", "19006"));
        items.put(AbsApi.Config_BSD_Voice_Switch.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19007&par=", "19007"));
        items.put(AbsApi.Config_BSD_Voice_Mode.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19008&par=", "19008"));
        items.put(AbsApi.Config_HUD_Mode.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19009&par=", "19009"));
        items.put(AbsApi.Config_Rear_Mirror.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19010&par=", "19010"));
        items.put(AbsApi.Config_BackCar_Signal_Switch.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19011&par=", "19011"));
        // Parking mode uses command 19012 with an appended parameter.
        items.put(AbsApi.Config_Parking_Mode.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19012&par=", "19012"));

        //19013  锁住视频
        items.put(AbsApi.Media_Video_Lock.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19013", "19013"));

        // Parking sensor setting, command 19014, open for a par value.
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19014&par=", "19014"));

        // Command 19015 for the speed overlay setting, open for a par value.
        items.put(AbsApi.Config_Video_OSD_Speed.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19015&par=", "19015"));

        // Command 19016 for the GPS overlay setting, same open template.
        items.put(AbsApi.Config_Video_OSD_GPS.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19016&par=", "19016"));

        // Speed unit setting uses command 19020 with the same open par template.
        items.put(AbsApi.Config_UNIT_SPEED.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=19020&par=", "19020"));

        //BASIC ITEMS:


        //4900 1:LOGON , 0:LOGOUT
        items.put(AbsApi.Basic_Auth_Logon.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=4900&par=1" ));

        // Logout shares command 4900 with logon and differs only in the fixed par=0 against par=1;
        // neither entry passes a second argument.
        items.put(AbsApi.Basic_Auth_Logout.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=4900&par=0" ));

        //3005 set date
        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=3005&str=" ,"3005"));

        //3006 set time
        items.put(AbsApi.Basic_Device_SetTime.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=3006&str=" , "3006"));

        //3003 设置WIFI名称
        items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=3003&str=" ,"3003"));

        //3004 设置WIFI密码
        items.put(AbsApi.Manage_Wifi_Password.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=3004&str=" ,"3004" ));


        //1013 格式化SDcard
        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1013&par=0" ));

        //1014 reset all setting.
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("setdeviceinfo/?custom=1&cmd=1014&par=0" ));


        // The query templates from here to 9143 (3015, 3031, 2002, 2003, 2004, 9143) take no
        // parameter and pass no second argument, unlike the setting entries above.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("getdeviceinfo/?custom=1&cmd=3015" ));
        items.put(AbsApi.Config_All_Capability.name(), 		new CommandSpec("getdeviceinfo/?custom=1&cmd=3031" ));
        items.put(AbsApi.Config_All_Items_Value.name(), 		new CommandSpec("getdeviceinfo/?custom=1&cmd=2002" ));
        items.put(AbsApi.Media_Video_GetRecordDuration.name(), 	new CommandSpec("getdeviceinfo/?custom=1&cmd=2003" ));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), 			new CommandSpec("getdeviceinfo/?custom=1&cmd=2004"));
        items.put(AbsApi.Basic_Device_GetCapability.name(), new CommandSpec("getdeviceinfo/?custom=1&cmd=9143"));
        // Called after every entry has been added, so an override sees the full table and can
        // adjust it.
        onInit();
    }

    /**
     * Empty here, so this table adds nothing beyond the entries above.
     */
    @Override
    public void onInit() {}

}
