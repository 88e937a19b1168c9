package app.camera.net;

import android.annotation.SuppressLint;

import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.threads.StringUtils;
import app.transport.ChunkListener;
import app.transport.JsonMessageFramer;
import camera.remote.module.ModuleRouter;

import org.json.JSONObject;

public class SocketMailDataPhraser implements ChunkListener {
	public Device device;
	public final JsonMessageFramer framer = new JsonMessageFramer();

	public SocketMailDataPhraser(Device device) {
		this.device = device;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onData(byte[] buffer, int offset) {
		// offset is the byte length from index 0. A read may hold part of a JSON object or
		// several; each whole one is handled in turn, decoded with the platform default charset.
		for (String jsonStr : framer.add(buffer, offset)) {
			try {
				JSONObject jObject = new JSONObject(jsonStr);

				String func = jObject.optString("msgid");
				// "rec" messages go to verbose Android logging; all others go through Logger.w.
				if (!StringUtils.isBlank(func) && func.equalsIgnoreCase("rec")) {
					android.util.Log.v("ViiSocketMailDataPhraser", "------------mail---------------\n" + jsonStr);
				} else {
					Logger.w("ViiSocketMailDataPhraser", "------------mail---------------\n" + jsonStr);
				}
				ViiMailMsg viiMailMsg = ViiMailMsg.findByName(func);
				// An unknown msgid is dropped without error.
				if (viiMailMsg != null) {
					ModuleRouter.getInstance().getOrCreateCommand(viiMailMsg.level, device.devApiType).prepareRequest(device, viiMailMsg, jObject);
				}
			} catch (Exception e) {
				Logger.error("ViiSocketMailDataPhraser", e);
			}
		}
	}

	@Override
	public void onProgress(int len) {

	}
}
