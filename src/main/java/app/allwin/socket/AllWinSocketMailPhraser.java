/*
 * Turns bytes pushed over the device socket into dispatched commands. The framer joins or splits
 * reads into whole JSON messages. Each message is parsed as an HTTP 200 response, tagged with this
 * device, and its "event" integer is mapped to an AllWinMailMsg. Known events go to a
 * RemoteCommand from ModuleRouter, chosen by the message level and the device's API type. The
 * framer keeps partial data between onData calls, so one instance must serve one socket stream.
 */
package app.allwin.socket;

import android.annotation.SuppressLint;

import com.dalterex.app.core.custom.impl.soc.allwin.AllWinMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.remote.module.ModuleRouter;
import camera.remote.module.RemoteCommand;
import app.net.model.JsonRspMsg;
import app.net.response.allwin.AllWinRawResponseHandler;
import app.threads.Logger;
import app.transport.ChunkListener;
import app.transport.JsonMessageFramer;

import org.json.JSONObject;

public class AllWinSocketMailPhraser implements ChunkListener {
	public static final int HTTP_OK = 200;
	public Device device;
	public AllWinRawResponseHandler phraser;
	public final JsonMessageFramer framer = new JsonMessageFramer();

	public AllWinSocketMailPhraser(Device device) {
		this.device = device;
		this.phraser = new AllWinRawResponseHandler();
	}

	@Override
	@SuppressLint("LongLogTag")
	public void onData(byte[] readBuf, int readLen) {
		AllWinMailMsg type;
		// A read may hold part of a message or several; each whole one is handled in turn.
		for (String string : framer.add(readBuf, readLen)) {
			try {
				JsonRspMsg response = (JsonRspMsg) this.phraser.parse(string, HTTP_OK);
				response.device = this.device;

				JSONObject json = response.json;
				// Messages that did not parse into JSON are skipped without logging.
				if (json == null){
					continue;
				}

				// A missing or non-integer event throws JSONException, which is logged and the
				// message dropped.
				int msgid = json.getInt("event");
				type = AllWinMailMsg.fromEvent(msgid);
				// Events that fromEvent does not recognise are ignored.
				if (type != null) {
					RemoteCommand command = ModuleRouter.getInstance().getOrCreateCommand(type.level,response.device.devApiType);
					command.prepareRequest(response.device, type, json);
				}
			} catch (Exception e) {
				// An exception drops only the current message; the loop goes on with the next
				// framed message.
				Logger.error("AllWinSocketMailDataPhraser", e);
			}
		}
	}

	@Override
	public void onProgress(int progress) {

	}
}
