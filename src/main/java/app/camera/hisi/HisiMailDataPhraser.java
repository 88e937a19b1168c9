/*
 * Handles each data chunk from the device socket as a JSON event. It decodes the bytes with the
 * platform default charset, parses one JSON object, wraps it in a JsonRspMsg, and looks up a
 * HisiMailMsg by "eventid". The event is then passed to the command that ModuleRouter returns for
 * the message level and the device's API type. Any exception while parsing or routing ends the
 * handling of that chunk with nothing further done.
 */
package app.camera.hisi;

import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.JsonRspMsg;
import app.threads.Logger;
import app.transport.ChunkListener;
import camera.remote.module.ModuleRouter;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HisiMailDataPhraser implements ChunkListener {

    public Device device;

    public HisiMailDataPhraser(Device device) {
        this.device = device;
    }

    @Override
    public void onData(byte[] data, int len) {
        final String buf = new String(data, 0, len);

        Logger.warn("HisiSocketMailDataPhraser", buf + "\n------------mail---------------\n"+buf);
        try {
            // A top-level array or string makes this cast throw, and the chunk is dropped in the
            // catch.
            JSONObject json = (JSONObject) new JSONTokener(buf).nextValue();
            if (json.equals(JSONObject.NULL)) {
                return;
            }

            JsonRspMsg rsp = new JsonRspMsg();
            rsp.faultNo = 0;
            rsp.json = json;
            rsp.device = device;

            // optString yields an empty string when "eventid" is absent.
            String id = json.optString("eventid");
            HisiMailMsg mailMsg = HisiMailMsg.findByName(id);
            ModuleRouter.getInstance().getOrCreateCommand(mailMsg.level,
                    rsp.device.devApiType).prepareRequest(
                    rsp.device, mailMsg, json);

        } catch (Exception e) {
        }
    }

    @Override
    public void onProgress(int position) {

    }
}
