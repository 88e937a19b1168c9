/*
 * Works with basic device commands in both directions. onResponse writes successful XML replies
 * into the Device: battery status, SD card and capability info, supported commands, a MAC-based
 * uuid, and model, brand and sp. buildUrl takes the base command from buildCommand, appends the
 * value some apis need, stores the result in sendMsg.cmdStr and returns an empty string.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.album.remote.parse.CameraInfoParser;
import app.camera.detect.SocUtils;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;
import app.nvt.device.NvtUtils;
import app.util.TextCheckUtils;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BasicCmdHandler extends AbstractCmdHandler {

    public CameraInfoParser capabilityHandler = new CameraInfoParser();


    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {

        // A non-XML reply, a nonzero faultNo or a missing xml document ends handling with the
        // device unchanged.
        if (!(rspMsg instanceof XmlRspMsg)) {
            return;
        }
        if (rspMsg.faultNo != 0)
            return;
        XmlRspMsg infoObj = (XmlRspMsg) rspMsg;
        if (infoObj.xml == null) {
            return;
        }
        Device device = rspMsg.device;
        DeviceParamInfo params = device.params;

        switch (api) {

            case Basic_Msg_MailBox:
                // Battery status arrives through the mailbox api. It is stored, and an event
                // posted, only when the app mode supports a battery and the value differs from the
                // stored one, so repeated polls at the same level post nothing.
                if (api.cmd.equals(AbsApi.DEV_GET_BATTERY_STATUS.cmd)) {
                    if (DalterexSDK.appMode.batterySupport == 1) {
                        int value = (int) NvtUtils.getValue(infoObj);
                        if (value != device.status.getBatteryStatus()) {
                            device.status.setBatteryStatus(value);
                            EventBus.getDefault().post(new CameraEBusMsg<>(264453, value));
                        }
                    }

                }
                break;

            case Basic_Device_GetBaseinfo:

                capabilityHandler.updateSdCardInfo(device, infoObj);
                break;

            case Basic_Device_GetCapability:
                capabilityHandler.applyDeviceInfo(device, infoObj);
                break;
            case Basic_Device_GetSupportCmd:
                capabilityHandler.updateSupportedCommands(device, infoObj.xml);

                break;


            case Basic_Device_GetMac:
                String rx = NvtUtils.getString(infoObj);
                // The reply is used only when it is not blank, longer than five characters and not
                // equal, ignoring case, to devUuid; for example model X1 and reply
                // 00:11:22:33:44:55 give devUuid X1_00:11:22:33:44:55, and the device is then
                // saved.
                if (!TextCheckUtils.isBlank(rx) && rx.length() > 5 && !rx.equalsIgnoreCase(device.devUuid)) {
                    if (TextCheckUtils.isNotBlank(device.model)) {
                        device.devUuid = device.model + "_" + rx;
                    } else {
                        device.devUuid = rx;
                    }

                    DalterexSDK.getModule(CameraService.class).devDao.save(device);
                }

                break;

            case Basic_GetModel:
                // response format: model@brand or model@brand@sp, "NA" for unknown parts
                rx = NvtUtils.getString(infoObj);
                if (!TextCheckUtils.isBlank(rx) && rx.contains("@")) {
                    // split drops trailing empty parts, so X1@ gives one part and matches neither
                    // branch; X1@NA@S sets model X1, keeps brand, sets sp S, and brand then
                    // becomes S if it is still blank.
                    String[] model_brand = rx.split("@");
                    if (model_brand.length == 2) {
                        if (!"NA".equalsIgnoreCase(model_brand[0])) {
                            device.model = model_brand[0];
                        }
                        if (!"NA".equalsIgnoreCase(model_brand[1]))
                            device.brand = model_brand[1];
                    }
                    if (model_brand.length == 3) {
                        if (!"NA".equalsIgnoreCase(model_brand[0])) {
                            device.model = model_brand[0];
                        }
                        if (!"NA".equalsIgnoreCase(model_brand[1]))
                            device.brand = model_brand[1];
                        if (!"NA".equalsIgnoreCase(model_brand[2]))
                            device.sp = model_brand[2];

                        if (!TextCheckUtils.isBlank(device.sp) && TextCheckUtils.isBlank(device.brand)) {
                            device.brand = device.sp;
                        }
                    }



                    // Called for every reply containing @, whatever its part count, so it sees the
                    // model as updated above or as it was before.
                    SocUtils.prefixUuidWithModel(device,true);
                }

                break;

            default:
                break;


        }
    }


    @Override
    public void prepareRequest(Device device, Object source, Object target) {
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg sendMsg) {


        Device device = sendMsg.device;
        DeviceParamInfo params = device.params;

        // Each case below appends its value directly to the base command with no separator; apis
        // with no case send the base command unchanged.
        String cmd = buildCommand(api, device);
        switch (api) {
            case Basic_Device_SetLanguage:
                // The stored language index picks the text from languageOptions; a missing array
                // or an out-of-range index throws before cmdStr is set.
                cmd += device.params.languageOptions[device.params.language];
                break;


            case Basic_Device_SetDate:
                // Date and time are two separate commands, both read from the phone's current
                // clock in its default time zone.
                cmd += new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                break;
            case Basic_Device_SetTime:
                cmd += new SimpleDateFormat("HH:mm:ss").format(new Date());
                break;



            case Basic_Device_SetTheme:
                cmd += device.params.themeOptions[device.params.theme];
                break;
            case Basic_Auth_Shakehand:
                cmd+=sendMsg.param;
                break;

        }


        // The built text leaves only through sendMsg.cmdStr; the returned url is always empty.
        sendMsg.cmdStr = cmd;
        return "";
    }

}
