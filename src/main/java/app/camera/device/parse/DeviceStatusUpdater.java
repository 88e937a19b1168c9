/*
 * Each handler takes one JSON message from the camera and writes its fields into the Device's
 * identity, params, status or recording state. A few handlers also post an EventBus message, and
 * one asks the camera service to send a further query. The handlers share no state apart from the
 * Device passed in.
 */
package app.camera.device.parse;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class DeviceStatusUpdater {

    /**
     * A no-op handler that callers can use for message types that need no processing.
     */
    public void handleIgnored(Device dev, JSONObject msgIn) {}

    public void onMessageUpdateWifiInfo(Device dev, JSONObject msgIn) {
        dev.devUuid = msgIn.optString("uuid");
        dev.version = msgIn.optString("softver");
        dev.hardversion = msgIn.optString("hwver");
        dev.ssid = msgIn.optString("ssid");
        dev.bssid = msgIn.optString("bssid");
        int camCount = msgIn.optInt("camnum");
        // The camera options are rebuilt only when two or more cameras are reported. For example,
        // camnum 3 gives {"0", "1", "2"}. A count of 0 or 1 leaves the earlier options as they
        // are.
        if (camCount >= 2) {
            dev.params.camNumOptions = new String[camCount];
            for (int i = 0; i < camCount; i++) {
                dev.params.camNumOptions[i] = String.valueOf(i);
            }
        }
        dev.params.camNumIndex = msgIn.optInt("curcamid", 0);
        // The reboot flag is true only when "wifireboot" equals exactly 1.
        dev.params.needRebootWifi = msgIn.optInt("wifireboot", 0) == 1;
    }

    public void onMessageUpdateBattery(Device dev, JSONObject msgIn) {
        int dump_energy = msgIn.optInt("capacity");
        dev.status.setBatteryCapactiy(dump_energy);
        int charging = msgIn.optInt("charge");
        // A charge value of 1 maps to status 5, and any other value maps to -1.
        dev.status.setBatteryStatus(charging == 1 ? 5 : -1);
        EventBus.getDefault().post(new CameraEBusMsg<>(264454, dev.status.batteryCapactiy));
    }

    public void onMessageUpdateRecordFlag(Device dev, JSONObject msgIn) {
        int flag = msgIn.optInt("value");
        // started() and stoped() are called only when the state actually changes, so a repeated
        // flag does not restart or re-stop the recording.
        if (flag == 1) {
            if (!dev.recordInfo.isStarted) {
                dev.recordInfo.started();
            }
        } else if (flag == 0) {
            if (dev.recordInfo.isStarted) {
                dev.recordInfo.stoped();
            }
        }
    }

    public void onMessageUpdateRecordDuration(Device dev, JSONObject msgIn) {
        int duration = msgIn.optInt("duration");
        // The device reports seconds, and the count is stored in milliseconds. For example, 12
        // becomes 12000.
        dev.recordInfo.times = duration * 1000;
    }

    public void onMessageUpdateRecordState(Device dev, JSONObject msgIn) {
        int flag = msgIn.optInt("value");
        if (flag == 1) {
            // Unlike the flag handler above, this handler calls started() or stoped() without
            // checking the current state.
            dev.recordInfo.started();
        } else if (flag == 0) {
            dev.recordInfo.stoped();
        }
    }

    public void onMessageUpdateStream(Device dev, JSONObject msgIn) {
        dev.streamLiveUrl = msgIn.optString("rtsp");
        dev.streamTransport = msgIn.optString("transport");
        dev.mailSocketPort = msgIn.optInt("port");
    }

    public void onMessageUpdateDeviceInfo(Device dev, JSONObject msgIn) {
        dev.model = msgIn.optString("model");
        dev.brand = msgIn.optString("company");
        dev.sp = msgIn.optString("sp");
        dev.soc = msgIn.optString("soc");
    }

    public void onMessageUpdateSdCard(Device dev, JSONObject msgIn) {
        dev.status.sdcardState = msgIn.optInt("status");
        // Sizes are refreshed only when the status is 0. For example, total 100 becomes 104857600,
        // and sdUsed is total minus free. Any other status leaves the earlier sizes in place.
        if (dev.status.sdcardState == 0) {
            dev.sdCapacity = msgIn.optInt("total") * 1024 * 1024L;
            dev.params.sdFree = msgIn.optInt("free") * 1024 * 1024L;
            dev.params.sdUsed = dev.sdCapacity - dev.params.sdFree;
        }
    }

    public void onMessageUpdateSdcardState(Device dev, JSONObject msgIn) {
        int flag = msgIn.optInt("status", 0);
        dev.status.sdcardState = flag;
        if (flag == 0) {
            // A missing status is read as 0, and 0 triggers a follow-up query for the card. The
            // posted event then carries whether the status is 0.
            DalterexSDK.getModule(CameraService.class).cmdSender.sdcardPresentQuery(dev);
        }
        EventBus.getDefault().post(new CameraEBusMsg<>(589832, flag == 0));
    }

    public void onMessageUpdateDeviceField(Device dev, JSONObject msgIn) {
        String values = msgIn.optString("value");
        SocUtils.parseCapability(dev, values);
    }

}
