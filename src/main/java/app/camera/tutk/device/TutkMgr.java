/*
 * A lazily created singleton that holds the camera's connection state, kept current from broadcast
 * messages. init installs a listener that parses each message as JSON, stores its "type" in
 * state.msgType and, for some types, sets state.mode and state.connected. It then registers the
 * receiver with the application context and fetches the DVCtrlApi controller used by the router,
 * so init must run before dvCtrl is used.
 */
package app.camera.tutk.device;

import com.lanterel.api.DVCtrlApi;
import com.lanterel.api.W18DVToolApi;

import app.broadcast.MessageReceiver;
import app.main.AppManager;
import app.threads.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TutkMgr {
    public static boolean w18DVToolApiInited = false;
    public static TutkMgr instance;
    public MessageReceiver receiver;
    /**
     * Written from the receiver callback and read by other code; the fields are plain, not
     * volatile.
     */
    public final State state = new State();
    public DVCtrlApi dvCtrl;

    public static final int MSG_TIMEOUT = 0;

    public static final int MSG_REVED = 1;


    public static final int MSG_REFRESH_FILE_DATA=0x0B011;
    public static final int MSG_SEARCH_DEVICE=0x0B012;


    public class State {
        public int msgType = MSG_TIMEOUT;
        public int mode = 0;
        public boolean connected = false;
    }

    /**
     * Creates the instance on the first call; the lock is only taken while instance is still null.
     */
    public static TutkMgr getInstance() {
        if (instance == null) {
            synchronized (TutkMgr.class) {
                if (instance == null) {
                    instance = new TutkMgr();
                }
            }
        }
        return instance;
    }

    public synchronized boolean init() {
        receiver = new MessageReceiver();
        receiver.listener = msg -> {
            try {
                JSONObject json = new JSONObject(msg);
                Logger.logInfo("TutkMgr", "rev msg:" + json);
                // A missing or non-integer "type" throws JSONException, which is logged, and the
                // state is left as it was.
                int drMsgType = json.getInt("type");
                state.msgType = drMsgType;
                // Other types only update msgType.
                switch (drMsgType) {
                    case 12290:
                    case 52993:
                        state.mode = 1;
                        state.connected = false;
                        break;
                    case 52995:
                        state.mode = 1;
                        break;
                    case 53000:
                        state.mode = 1;
                        state.connected = true;
                        break;
                }
            } catch (JSONException e) {
                Logger.logError("TutkMgr", e);
            }

        };
        receiver.unregister(AppManager.getInstance().application);
        receiver.register(AppManager.getInstance().application);
        dvCtrl = W18DVToolApi.getDVCtrl();
        return true;
    }
}
