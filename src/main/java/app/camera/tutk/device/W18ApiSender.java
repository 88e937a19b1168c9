/*
 * Implements the device command sender for this camera by reading values from W18DVToolApi instead
 * of sending requests. Of its commands, only getDeviceBaseinfo and sdcardPresentQuery change the
 * Device. The other commands return the shared result object, and setDeviceDatetime does nothing.
 */
package app.camera.tutk.device;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.lanterel.api.W18DVToolApi;

import app.net.model.BaseRspMsg;

import org.json.JSONObject;

public class W18ApiSender extends AbsDevApiSender {

    /**
     * Returned by every command, so all callers get the same instance.
     */
    public BaseRspMsg result = new BaseRspMsg();

    @Override
    public BaseRspMsg getDeviceBaseinfo(Device d) {
        // optString gives "" for missing keys, so the version comes out as: producttype "P" with
        // softwareversion "V" gives "P_V", only "V" gives "V", only "P" gives "P_", and neither
        // gives "".
        JSONObject obj = W18DVToolApi.getDevInfos();
        String productType = obj.optString("producttype");
        String version = obj.optString("softwareversion");
        if (!productType.equals("")) {
            d.version = productType + "_";
        } else {
            d.version = "";
        }
        if (!version.equals("")) {
            d.version += version;
        }

        return result;
    }

    @Override
    public BaseRspMsg setAutoPowerOffDuration(Device d, int second) {
        return result;
    }

    @Override
    public BaseRspMsg setVideoQuality(Device d, int quality) {
        return result;
    }

    @Override
    public BaseRspMsg setSnapshotImageQuality(Device d, int quality) {
        return result;
    }

    @Override
    public BaseRspMsg setMovieExposure(Device d, int nExpo) {
        return result;
    }

    @Override
    public BaseRspMsg setSnapshotImageRes(Device d, int nQuality) {
        return result;
    }

    @Override
    public BaseRspMsg setMediaRecordBitrate(Device d, int annexA) {
        return result;
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device d, boolean status) {
        return result;
    }

    @Override
    public BaseRspMsg sdcardPresentQuery(Device d) {
        // Both sizes come straight from the controller in whatever unit it reports and are stored
        // unchanged.
        long free = W18DVToolApi.getDVCtrl().getTFCardSizeLeft();
        long total = W18DVToolApi.getDVCtrl().getTFCardSizeTotal();
        d.sdCapacity = total;
        d.params.sdFree = free;
        // sdcardState is set to 0 only when a positive total is reported; otherwise it keeps its
        // previous value.
        if (total > 0) {
            d.status.sdcardState = 0;
        }
        return result;
    }

    @Override
    public BaseRspMsg setVideoRecordFileDuration(Device d, int second) {
        return result;
    }

    @Override
    public BaseRspMsg setMediaPreviewStatus(Device d, boolean status) {
        return result;
    }

    @Override
    public void setDeviceDatetime(Device d) {

    }

    @Override
    public BaseRspMsg logon(Device d) {
        return result;
    }

    @Override
    public BaseRspMsg logout(Device d) {
        return result;
    }

    @Override
    public BaseRspMsg getMediaRecordStatus(Device d) {
        return result;
    }
}
