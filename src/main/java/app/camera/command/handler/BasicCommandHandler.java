/*
 * Supplies request values for login, logout and clock setting. On a successful device-info reply
 * it hands the params to a DeviceInfoParser, which fills in the device.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.device.parser.DeviceInfoParser;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class BasicCommandHandler extends BaseCommandHandler {

    public DeviceInfoParser basicExecutor = new DeviceInfoParser();

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        String value = "";
        Device device = msg.device;
        switch (api) {
            case Basic_Auth_Logon:
            case Basic_Auth_Logout:
                // Both auth calls send the app IP stored on the device, so msg.device must not be
                // null here.
                value = device.appIp;
                break;
            case Basic_Device_SetDate:
                // Uses the current local time. Calendar.MONTH is zero-based, hence the +1, so a
                // zero-based month 2 is written as 03. Every field is zero-padded into one
                // 14-digit yyyyMMddHHmmss string.
                GregorianCalendar instance = new GregorianCalendar();
                value = String.format("%04d%02d%02d%02d%02d%02d",
                        instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                        instance.get(Calendar.DAY_OF_MONTH),
                        instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE),
                        instance.get(Calendar.SECOND)
                );
                break;
        }
        return value;
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Only replies that are JSON, have faultNo 0 and carry params reach the switch; all others
        // are dropped without any change.
        if (rsp instanceof JsonRspMsg
                && rsp.faultNo == 0) {
            Map<String, String> params = ((JsonRspMsg) rsp).params;
            if (params == null) {
                return;
            }
            Device device = rsp.device;
            switch (api) {
                case Basic_Device_GetBaseinfo:
                    basicExecutor.applyDeviceInfo(device, params);
                    break;
            }
        }
    }
}
