/*
 * Turns the radar alarm settings stored on a device into the value string for each alarm set
 * command, and feeds alarm query replies back into that device. buildUrl reads only from
 * sendMsg.device.edogRadarParam and changes nothing. onResponse hands successful replies to the
 * single RadarParamParser field, which writes the parsed data into rsp.device. prepareRequest does
 * no work here.
 */
package app.camera.command.handler2;

import app.camera.config.parser.RadarParamParser;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class AlarmApiHandler  extends CommandHandlerBase{

    /**
     * Both response cases go through this one instance, so any state it keeps carries over between
     * replies handled by this handler.
     */
    public RadarParamParser alarmParser = new RadarParamParser();


    /**
     * Returns only the value for the command, not a full URL. It is empty for any command without
     * a case below. Option settings are stored as an index into a matching options array. Toggles
     * are stored as ints, and speed limits as numbers.
     */
    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg){
        String setValue = "";
        Device camera = sendMsg.device;
        switch (cmd){
            case Alarm_RadarMode:
                // The stored index must be inside radarModeOptions, or an
                // ArrayIndexOutOfBoundsException is thrown. For example, radarMode 1 sends
                // radarModeOptions[1]. The mute speed, off speed, overspeed offset and area cases
                // below follow the same rule.
                setValue = camera.edogRadarParam.radarModeOptions[camera.edogRadarParam.radarMode];
                break;
            case Alarm_RadarMuteSpeed:
                setValue = camera. edogRadarParam.radarMuteSpeedOptions[camera. edogRadarParam.radarMuteSpeed];
                break;
            case Alarm_RadarOffSpeed:
                setValue = camera. edogRadarParam.radarOffSpeedOptions[camera. edogRadarParam.radarOffSpeed];
                break;
            case Alarm_HighwaySpeedLimit:
                // Speed limits go out as plain decimal text: a stored 90 becomes "90".
                setValue =camera. edogRadarParam.highwaySpeedLimit+"";
                break;
            case Alarm_City1SpeedLimit:
                setValue = camera. edogRadarParam.city1SpeedLimit+"";
                break;
            case Alarm_City2SpeedLimit:
                setValue = camera. edogRadarParam.city2SpeedLimit+"";
                break;
            case Alarm_RadarSpeedLimit:
                setValue = camera. edogRadarParam.radarSpeedLimit+"";
                break;

            case Alarm_OverspeedOffset:
                setValue = camera. edogRadarParam.overspeedOffsetOptions[camera. edogRadarParam.overspeedOffset];;
                break;
            case Alarm_AutoMute:
                // Only a stored value of exactly 1 gives "1". Any other value, such as 0, 2 or -1,
                // gives "0". Every toggle case below maps the same way.
                setValue = camera. edogRadarParam.autoMute== 1 ? "1" : "0";
                break;
            case Alarm_HumanVoice:
                setValue = camera. edogRadarParam.humanVoice== 1 ? "1" : "0";
                break;
            case Alarm_ExtraMute:
                setValue = camera. edogRadarParam.extraMute== 1 ? "1" : "0";
                break;
            case Alarm_DemoMode:
                setValue = camera. edogRadarParam.demoMode== 1 ? "1" : "0";
                break;
            case Alarm_SpeedCam:
                setValue = camera. edogRadarParam.speedCam== 1 ? "1" : "0";
                break;
            case Alarm_GPS:
                setValue = camera. edogRadarParam.gps== 1 ? "1" : "0";
                break;
            case Alarm_AREA:
                setValue = camera. edogRadarParam.areaOptions[camera. edogRadarParam.area];
                break;
            case Alarm_XBand:
                setValue = camera. edogRadarParam.xband== 1 ? "1" : "0";
                break;
            case Alarm_Kband:
                setValue = camera. edogRadarParam.kband== 1 ? "1" : "0";
                break;
            case Alarm_Laser:
                setValue = camera. edogRadarParam.laser== 1 ? "1" : "0";
                break;
            case Alarm_KRIS:
                setValue = camera. edogRadarParam.kris== 1 ? "1" : "0";
                break;
            case Alarm_BINAR:
                setValue = camera. edogRadarParam.binar== 1 ? "1" : "0";
                break;
            case Alarm_CORDON:
                setValue = camera. edogRadarParam.cordon== 1 ? "1" : "0";
                break;
            case Alarm_KRECHET:
                setValue = camera. edogRadarParam.krechet== 1 ? "1" : "0";
                break;
            case Alarm_ROBOT:
                setValue = camera. edogRadarParam.robot== 1 ? "1" : "0";
                break;
            case Alarm_RADIS:
                setValue = camera. edogRadarParam.radis== 1 ? "1" : "0";
                break;
            case Alarm_VIZIR:
                setValue = camera. edogRadarParam.vizir== 1 ? "1" : "0";
                break;
            case Alarm_ARENA:
                setValue = camera. edogRadarParam.arena== 1 ? "1" : "0";
                break;
            case Alarm_SKAT:
                setValue = camera. edogRadarParam.skat== 1 ? "1" : "0";
                break;
            case Alarm_OSKON:
                setValue = camera. edogRadarParam.oskon== 1 ? "1" : "0";
                break;
            case Alarm_CYCLOPE:
                setValue = camera. edogRadarParam.cyclope== 1 ? "1" : "0";
                break;
            case Alarm_VOCORD:
                setValue = camera. edogRadarParam.vocord== 1 ? "1" : "0";
                break;
            case Alarm_CW:
                setValue = camera. edogRadarParam.cw== 1 ? "1" : "0";
                break;
            case Alarm_SOKOL:
                setValue = camera. edogRadarParam.sokol== 1 ? "1" : "0";
                break;
            case Alarm_POLISCAN:
                setValue = camera. edogRadarParam.poliscan== 1 ? "1" : "0";
                break;
            case Alarm_LISD:
                setValue = camera. edogRadarParam.lisd== 1 ? "1" : "0";
                break;
            case Alarm_AMATA:
                setValue = camera. edogRadarParam.amata== 1 ? "1" : "0";
                break;
            case Alarm_Strelka:
                setValue = camera. edogRadarParam.strelka== 1 ? "1" : "0";
                break;
        }
        // Stays "" when cmd matched no case, so callers get an empty value rather than null.
        return setValue;
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }
    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp){
        // Replies with a nonzero faultNo or no params are dropped, so the device keeps its
        // previous alarm settings.
        if(rsp.faultNo != 0 || rsp.params == null) return;

        Map<String, String> dataMap = rsp.params;
        Device camera = rsp.device;

        switch (cmd){

            case Alarm_All_Items_Value:
                // The reply to the all-items query carries every radar setting at once. It is
                // applied in one call.
                alarmParser.applyRadarParams(camera, dataMap);

                break;

            case Alarm_Info:
                // The alarm info reply goes to a separate parser method rather than the all-items
                // path.
                alarmParser.checkCameraMenuPos(camera,dataMap);
                break;

        }
    }
}
