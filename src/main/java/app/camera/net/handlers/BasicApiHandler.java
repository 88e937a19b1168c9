/*
 * Basic and UI commands. onResponse hands a successful JSON info object to DeviceStatusUpdater,
 * choosing the update by API. buildUrl appends the argument each setter needs to the API key and
 * stores the result in cmdStr. Arguments come from msg.param, the phone's clock and time zone, or
 * device.params.
 */
package app.camera.net.handlers;

import android.icu.util.TimeZone;
import android.os.Build;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.device.parse.DeviceStatusUpdater;
import app.net.model.BaseRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.SendMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BasicApiHandler extends BaseApiHandler {
    public DeviceStatusUpdater infoParser = new DeviceStatusUpdater();
    public BasicApiHandler() {
    }

    @Override
    public void prepareRequest(Device device, Object api, Object msg) {
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {
        // A fault, a missing info or a String info ends here without touching the device.
        if (rspMsg.faultNo != 0) {
            return;
        }
        if (rspMsg instanceof NormalJsonRspMsg) {
            Object info = ((NormalJsonRspMsg) rspMsg).info;
            if (info == null || info instanceof String) {
                return;
            }
            JSONObject json = (JSONObject) info;
            Device device = rspMsg.device;
            switch (api) {
                case Basic_GetModel:
                    infoParser.onMessageUpdateDeviceInfo(device, json);
                    break;
                case Basic_Device_GetCapability:
                    infoParser.onMessageUpdateDeviceField(device, json);
                    break;
                case Basic_Device_GetBaseinfo:
                    infoParser.onMessageUpdateWifiInfo(device, json);
                    break;
                case Basic_Msg_MailBox:
                    infoParser.onMessageUpdateRecordFlag(device, json);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        Device currentDevice = msg.device;
        String prefix = buildCommand(api, currentDevice);
        switch (api) {
            case Manage_Wifi_Password:
                // param must be a JSONObject; a missing key appends an empty string.
                JSONObject wifiInfo = (JSONObject) msg.param;
                prefix += wifiInfo.optString("password");
                break;
            case Manage_Wifi_Name:
                wifiInfo = (JSONObject) msg.param;
                prefix += wifiInfo.optString("username");
                break;
            case Basic_Device_SetDate:
                // Fourteen digits, year through second, in the phone's default time zone.
                prefix += new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                break;
            case Basic_Device_SetTimeZone:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Whole hours only, cut toward zero: a +5:30 offset sends 5 and a -3:30 offset
                    // sends -3. Below API level N nothing is appended.
                    prefix += TimeZone.getDefault().getOffset(System.currentTimeMillis())/(1000*60*60);
                }
                break;
            case Basic_Device_SetLanguage:
                DeviceParamInfo devicePramInfo = currentDevice.params;
                // language must be a valid index into languageOptions, and the option text is
                // sent. ConfigApiHandler builds the same API as a position number instead.
                prefix += devicePramInfo.languageOptions[devicePramInfo.language];
                break;
            case UI_Into_Setting:
                // param must be a non-null Boolean: true appends "enter" and false appends "exit".
                prefix += (Boolean) msg.param ? "enter" : "exit";
                break;
            case UI_Into_Playback:
                prefix += (Boolean) msg.param ? "enter" : "exit";
                break;
            default:
                break;
        }

        msg.cmdStr = prefix;
        return "";
    }
}
