/*
 * Parses text datagrams from a device's UDP channel, updates that device's status and params, and
 * posts EventBus messages for the changes. Messages are matched in order by the SD_STATUS,
 * SatelliteSignal= and set_stream= markers, and anything else is treated as a GPS sentence.
 * lastFix carries the most recent live GPS fix from one call to the next and is passed into each
 * new GnrmcData.
 */
package album.device.router;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.threads.Logger;
import app.transport.ChunkListener;
import org.greenrobot.eventbus.EventBus;

public class UdpDataHandler implements ChunkListener {

    public static String TAG = "MstarUdpDataHandler";
    /**
     * Null until the first valid fix that passes GpsUtils.checkLivePoint, and replaced only by
     * such fixes.
     */
    public GnrmcData lastFix = null;

    public Device device;

    public UdpDataHandler(Device device) {
        this.device = device;
    }

    @Override
    public void onProgress(int errCode) {
        Logger.log(TAG, "udp socket errcode:" + errCode);
    }

    @Override
    public void onData(byte[] data, int len) {
        // The bytes are decoded with the platform default charset.
        String receiveContent = new String(data, 0, len);
        if(receiveContent.contains("SD_STATUS")) {
            Logger.w(TAG, "receiveContent:" + receiveContent);
            String[] arr = receiveContent.split("=");
            // Only a single "=" is accepted. "SD_STATUS=OFF" gives state 2, any other right-hand
            // side gives 4 (including "OFF" with trailing whitespace), and "a=b=c" is ignored.
            if(arr.length == 2) {
                device.status.sdcardState=arr[1].equals("OFF")? 2 : 4;
                if (device.status.sdcardState == 2) {
                    // With the card gone, an active recording is stopped through recordInfo.
                    // Otherwise, an event carrying false is posted instead.
                    if (device.recordInfo.isStarted) {
                        device.recordInfo.stoped();
                    } else {
                        EventBus.getDefault().post(new CameraEBusMsg<Boolean>(589832, false));
                    }
                } else if (device.status.sdcardState == 4) {
                    // The card queries and the recording event need the camera service. When the
                    // service is absent, only the state value changes.
                    CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                    if (cameraService != null) {
                        cameraService.cmdSender.sdcardPresentQuery(device);
                        cameraService.cmdSender.getMediaRecordStatus(device);
                        if (device.recordInfo.isStarted) {
                            EventBus.getDefault().post(new CameraEBusMsg<Boolean>(264449, true));
                        }
                    }
                }
            }
        } else if(receiveContent.contains("SatelliteSignal=")) {
            Logger.w(TAG, "receiveContent:" + receiveContent);
            // Everything after the first "=" is the signal list. For example,
            // "SatelliteSignal=30,25" stores {"30","25"} and posts "30,25".
            String signalValue = receiveContent.substring(receiveContent.indexOf('=') + 1);
            device.status.gpsSignalArray = signalValue.split(",");
            EventBus.getDefault().post(new CameraEBusMsg(265732, signalValue));
        } else if(receiveContent.contains("set_stream=")) {
            Logger.w(TAG, "receiveContent:" + receiveContent);
            // Stream changes are handled only when camOnlineOptions has exactly three slots,
            // because indexes 1 and 2 are written directly.
            if(device.params.camOnlineOptions == null || device.params.camOnlineOptions.length != 3) {
                return;
            }
            String stream = receiveContent.substring(receiveContent.indexOf('=') + 1);
            int  lastSelectCamNum = device.params.camNumIndex;
            if(stream.equalsIgnoreCase("f") || stream.equalsIgnoreCase("sec_out")) {
                device.params.camOnlineOptions[1] = false;
                // If the camera that just went offline was the selected one, selection falls back
                // to index 0 and camNeedSwitchByPlugin is set.
                if(lastSelectCamNum == 1) {
                    device.params.camNumIndex = 0;
                    device.params.camNeedSwitchByPlugin = true;
                }
            } else if (stream.equalsIgnoreCase("b") || stream.equalsIgnoreCase("sec_in")) {
                device.params.camOnlineOptions[1] = true;
            } else if (stream.equalsIgnoreCase("trd_out")) {
                device.params.camOnlineOptions[2] = false;
                if(lastSelectCamNum == 2) {
                    device.params.camNumIndex = 0;
                    device.params.camNeedSwitchByPlugin = true;
                }
            } else if(stream.equalsIgnoreCase("trd_in")) {
                device.params.camOnlineOptions[2] = true;
            }
            // Posted for every stream value, including values that match none of the branches
            // above.
            EventBus.getDefault().post(new CameraEBusMsg(589833, stream));
        } else {
            GnrmcData gps;
            // "GPS=" input is stripped and given the "SP:MSTARUDP," prefix. "$GPRMC" input gets
            // the prefix as is, "Pos=" is stripped without it, and other text is passed unchanged.
            if(receiveContent.startsWith("GPS=")) {
                gps = new GnrmcData("SP:MSTARUDP," + receiveContent.substring(4), lastFix);
            } else if(receiveContent.startsWith("Pos=")) {
                gps = new GnrmcData(receiveContent.substring(4), lastFix);
            } else if (receiveContent.startsWith("$GPRMC")){
                gps = new GnrmcData("SP:MSTARUDP," + receiveContent, lastFix);
            }else  {
                gps = new GnrmcData(receiveContent, lastFix);
            }
            if(gps.isValid()) {
                // On the first valid fix, gpsStatus moves off -99 and one event is posted. The
                // next check then sees equal counts, so the change event fires only on later
                // changes.
                if(device.status.gpsStatus == -99 ) {
                    device.status.gpsStatus = gps.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg(589831, Integer.valueOf(device.status.gpsStatus)));
                }
                if(device.status.gpsStatus != gps.satelliteCount) {
                    device.status.gpsStatus = gps.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg(265731, gps));
                }
                if(GpsUtils.checkLivePoint(gps)) {
                    lastFix = gps;
                    EventBus.getDefault().post(new CameraEBusMsg(265729, gps));
                }
            }
        }
    }


}
