/*
 * Stores parsed device info on the Device and builds the value suffixes for setting time format,
 * language and date. onResponse hands capability, base info and mailbox parameter maps to the
 * shared parser from getHandler, and copies the model string onto the device itself. buildUrl
 * reads the device's currently selected option indices and turns them into the strings the device
 * expects.
 */
package app.camera.command.handler2;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Device info handler: capability, base info, model, mailbox messages, date, time format and language.
 *
 */
public class DeviceInfoCommandHandler extends CommandHandlerBase {


    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Needs both a zero fault and a non-null params map; a reply without params changes
        // nothing.
        if (rsp.faultNo == 0) {
            Map<String, String> values = rsp.params;
            if (values != null) {
                Device device = rsp.device;
                switch (api) {
                    case Basic_Device_GetCapability:
                        getHandler(device).parseCapability(device, values);
                        break;
                    case Basic_Device_GetBaseinfo:
                        getHandler(device).parseDeviceIdentity(device, values);
                        break;
                    case Basic_GetModel:
                        // Keys in params are looked up in lower case, so this reads
                        // "camera.menu.devicetype"; a blank or missing value keeps the previous
                        // mstarDeviceid.
                        String model = values.get("Camera.Menu.DeviceType".toLowerCase());
                        if (!TextCheckUtils.isBlank(model)) {
                            device.mstarDeviceid = model;
                        }
                        break;
                    // The three mailbox variants share one parser, which is passed the api so it
                    // can tell them apart.
                    case Basic_Msg_MailBox:
                    case Basic_Msg_MailBox_2:
                    case Basic_Msg_MailBox_3:
                        getHandler(device).parseRecordStatus(api, device, values);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        Device device = msg.device;
        switch (api) {
            // timeFormat must be a valid index into timeFormatOptions; the chosen option string
            // becomes the suffix.
            case Basic_Device_SetTimeFormat:
                DeviceParamInfo params = device.params;
                return params.timeFormatOptions[params.timeFormat];
            // language is used the same way as an index into languageOptions.
            case Basic_Device_SetLanguage:
                params = device.params;
                return params.languageOptions[params.language];
            // Uses the phone's current local time. Calendar.MONTH counts from 0, hence the +1, and
            // every field after the year is zero-padded to two digits and joined with "$", so a
            // month field of 2 is sent as "03".
            case Basic_Device_SetDate:
                GregorianCalendar calendar = new GregorianCalendar();
                return String.format("%04d$%02d$%02d$%02d$%02d$%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            default:
                return "";
        }
    }


    /**
     * No setup is needed before sending.
     */
    @Override
    public void prepareRequest(Device device, Object remoteMsg, Object addr) {
    }


}
