/*
 * Sends camera commands through the NelloManager singleton and keeps the Device model in step with
 * the replies. Most setters follow one pattern: remember the old params value, write the new one,
 * send the command, and restore the old value when the reply is not a success. As a result, params
 * matches the camera's state as far as the reply shows. setMediaRecordStatus updates recordInfo
 * only on success, and setDeviceSdcardFormat brackets the format with a stop and a restart of
 * recording.
 */
package app.camera.command;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import nello.cmd.NelloCmdInfo;
import app.net.model.BaseRspMsg;
import app.net.model.NelloRspMsg;
import app.threads.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class DeviceCommandSender extends AbsDevApiSender {
    @Override
    public BaseRspMsg logout(Device device) {

        // Single command with no argument; the reply is returned unchanged.
        return NelloManager.getInstance().sendCommand(NelloCmdInfo.ofCmd(0x11111112));
    }

    @Override
    public BaseRspMsg sdcardPresentQuery(Device device) {
        // Sends both codes in one command; the router's connect path and the format routine below
        // both use it to refresh SD-card state.
        return NelloManager.getInstance().sendCommand(NelloCmdInfo.withArg(0x8007, 0x8008));
    }

    @Override
    public void setDeviceDatetime(Device device) {
        // Calendar.getInstance uses the default time zone, so the device receives the phone's
        // local wall-clock time.
        Calendar cal = Calendar.getInstance();
        byte[] data = new byte[7];
        // Payload is seven bytes: the year as two bytes with the high byte first (a value of
        // 0x07D0 becomes 0x07 then 0xD0), then month, day, hour, minute and second as one byte
        // each.
        short year = (short) cal.get(Calendar.YEAR);
        data[0] = (byte) ((year >> 8) & 0xFF);
        data[1] = (byte) (year & 0xFF);
        // Calendar months start at 0, so 1 is added to send 1 to 12.
        data[2] = (byte) ((cal.get(Calendar.MONTH) + 1) & 0xFF);
        data[3] = (byte) (cal.get(Calendar.DAY_OF_MONTH) & 0xFF);
        data[4] = (byte) (cal.get(Calendar.HOUR_OF_DAY) & 0xFF);
        data[5] = (byte) (cal.get(Calendar.MINUTE) & 0xFF);
        data[6] = (byte) (cal.get(Calendar.SECOND) & 0xFF);
        NelloManager.getInstance().sendCommand(NelloCmdInfo.withPayload(0x6003, data));
    }

    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device device, int cmdAction) {
        // Recording is stopped before formatting and started again afterwards, whether or not the
        // format succeeded.
        setMediaRecordStatus(device, false);
        //reformat sdcard
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.withArg(0x800F, 0x8010));
        if (rsp.isSuccess()) {
            // After a successful format it waits three seconds on the calling thread, then resets
            // sdUsed, re-queries the card and posts the EventBus message.
            ThreadUtils.sleep(3000L);
            device.params.sdUsed = 0;
            sdcardPresentQuery(device);
            EventBus.getDefault().post(new CameraEBusMsg<>(263169, device));
        }
        setMediaRecordStatus(device, true);
        return rsp;
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device device, boolean switchState) {
        //switch record status
        NelloRspMsg rsp;
        // true sends the start command without argument; false sends the stop command with an
        // extra argument code.
        if (switchState)
            rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofCmd(0x4002));
        else
            rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.withArg(0x4001, 0x3004));
        // recordInfo changes only on success, so a failed switch leaves the recorded state as it
        // was.
        if (rsp.isSuccess()) {
            if (switchState) {
                device.recordInfo.started();
            } else {
                device.recordInfo.stoped();
            }
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setNormalSwitchAction(int cmdAction, Device device, boolean switchState) {
        BaseRspMsg rsp = null;
        // Only the GPS-ready voice switch is handled; any other action returns a fresh BaseRspMsg
        // without contacting the device.
        switch (cmdAction) {
            case ACTION_SWITCH_VOICE_GPS_READY:
                int old = device.params.gpsReadyVoiceSwitch;
                // The new value is written before sending and restored from old on failure, the
                // same rollback the setters below use.
                device.params.gpsReadyVoiceSwitch = (switchState ? 1 : 0);
                // The switch travels as the text "1" or "0" together with two command codes.
                rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7105, 0x7106, switchState ? "1" : "0", 1));
                if (!rsp.isSuccess()) {
                    device.params.gpsReadyVoiceSwitch = old;
                }
                break;
            default:
                rsp = new BaseRspMsg();
        }

        return rsp;
    }

    @Override
    public BaseRspMsg setPowerOffVoice(Device device, boolean powerOffVoiceSwitch) {
        int old = device.params.powerOffVoiceSwitch;
        device.params.powerOffVoiceSwitch = powerOffVoiceSwitch ? 1 : 0;
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7103, 0x7104, powerOffVoiceSwitch ? "1" : "0", 1));
        if (!rsp.isSuccess()) {
            device.params.powerOffVoiceSwitch = old;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotAssociateVideo(Device device, boolean snapshotAssociateVideoSwitch) {
        int old = device.params.snapshotAssociateVideoSwitch;
        device.params.snapshotAssociateVideoSwitch = snapshotAssociateVideoSwitch ? 1 : 0;
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7005, 0x7006, snapshotAssociateVideoSwitch ? "1" : "0", 1));
        if (!rsp.isSuccess()) {
            device.params.snapshotAssociateVideoSwitch = old;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotSensor(Device device, int gSensor) {
        int old = device.params.gSensor;
        device.params.gSensor = gSensor;
        // gSensor is an index into gSensorOptions, and the option text at that index is sent
        // rather than the index itself, so it must be in range.
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7009, 0x700a, device.params.gSensorOptions[gSensor], 1));
        if (!rsp.isSuccess()) {
            device.params.gSensor = old;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setStartUpVoice(Device device, boolean startupVoiceSwitch) {
        int old = device.params.startupVoiceSwitch;
        device.params.startupVoiceSwitch = (startupVoiceSwitch ? 1 : 0);
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7101, 0x7102, startupVoiceSwitch ? "1" : "0", 1));
        if (!rsp.isSuccess()) {
            device.params.startupVoiceSwitch = old;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceMicrophone(Device device, boolean voiceMicrophone) {
        int old = device.params.voiceMicrophone;
        device.params.voiceMicrophone = (voiceMicrophone ? 1 : 0);
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofText(0x7007, 0x7008, voiceMicrophone ? "1" : "0", 1));
        if (!rsp.isSuccess()) {
            device.params.voiceMicrophone = old;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceSpeakerLevel(Device device, int volume) {
        int old = device.params.voiceSpeaker;
        device.params.voiceSpeaker = volume;
        // volume is likewise an index into voiceSpeakerOptions whose entry is sent, while
        // voiceSpeaker keeps the index.
        NelloRspMsg rsp = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofStringValue(0x7003, device.params.voiceSpeakerOptions[volume], 1));
        if (!rsp.isSuccess()) {
            device.params.voiceSpeaker = old;
        }
        return rsp;
    }

}
