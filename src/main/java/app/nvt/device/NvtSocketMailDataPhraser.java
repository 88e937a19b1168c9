/*
 * Turns each chunk read from the notification socket into an XML reply and reads its Cmd id. A few
 * known ids are mapped to a message flag and an optional JSON state. The NvtMailMsg found by that
 * flag is passed to a command obtained from ModuleRouter for the device's API type. Each chunk is
 * assumed to hold one complete XML document. Any parse or dispatch failure is logged, and the
 * chunk is dropped.
 */
package app.nvt.device;

import android.annotation.SuppressLint;

import camera.remote.module.ModuleRouter;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import app.threads.Logger;
import app.transport.ChunkListener;

import com.dalterex.app.core.custom.impl.soc.nvt.NvtMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONObject;

public class NvtSocketMailDataPhraser implements ChunkListener {
    public static final int HTTP_OK = 200;

    public Device device;
    public XmlRawResponseHandler parser;
    /**
     * Counts 8002 messages only, so that just every 40th one is logged in full.
     */
    public int count = 0;


    public NvtSocketMailDataPhraser(Device device) {
        this.device = device;
        parser = new XmlRawResponseHandler();
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onData(byte[] data, int length) {
        try {
            // Decodes the bytes with the platform default charset.
            String rawXml = new String(data, 0, length);
            XmlRspMsg xml = (XmlRspMsg) parser.parse(rawXml, HTTP_OK);
            xml.device = this.device;
            JSONObject joState = null;
            // getCmd returns 999 when Cmd is missing or not numeric. That matches no branch, so
            // flag stays -1 and the chunk is ignored.
            long cmd = NvtUtils.getCmd(xml);
            int flag = -1;
            if (cmd == 8002L) {// 8002 gnrmc
                flag = (int) cmd;
                count++;
                if (count % 40 == 0) {
                    Logger.w("NvtSocketMailDataPhraser", count + " count------------mail---------------\n" + rawXml);
                }
                joState = new JSONObject();
                joState.put("gnrmc", NvtUtils.getStringElement(xml, "String"));
            } else if (cmd == 8003L) {
                flag = (int)cmd;
                joState = new JSONObject();
                joState.put("status", NvtUtils.getStatus(xml));
            } else if (cmd == 8004L) {
                flag = (int)cmd;
                joState = new JSONObject();
                joState.put("status", NvtUtils.getStatus(xml));
            } else if (cmd == 3020L) {
                // For 3020 the flag is the Status value instead of the command id, so the status
                // selects the message and joState stays null. A missing Status yields 0.
                flag = NvtUtils.getStatus(xml);
            } else if (cmd == 8007L) {
                flag = (int)cmd;
                joState = new JSONObject();
                joState.put("status", NvtUtils.getStatusCode(xml));
            }

            // 8002 is excluded here because it already has its own sampled logging above.
            if (cmd != 8002L && flag != -1) {
                Logger.w("NvtSocketMailDataPhraser", "------------mail---------------\n" + rawXml);
            }

            if (flag != -1) {
                // A flag with no matching NvtMailMsg is dropped without any log.
                NvtMailMsg msg = NvtMailMsg.findById(flag);
                if (msg != null) {
                    msg.payload = xml;
                    ModuleRouter.getInstance().getOrCreateCommand(msg.level, xml.device.devApiType).prepareRequest(xml.device, msg, joState);
                }
            }
        } catch (Exception e) {
            Logger.error("NvtSocketMailDataPhraser", e);
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
