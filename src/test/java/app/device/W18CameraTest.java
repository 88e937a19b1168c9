package app.device;

import android.os.Looper;

import com.lanterel.api.v;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.DeviceSettings;
import ixrilin.IxriLinReturnMsg;
import standin.camera.StandInCamera;
import standin.camera.W18Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W18/TUTK (API type 11), V3 generation: LAN search and connect through the session controller,
 * then the V3 control backend reads card size and settings and changes a setting, all over the
 * stand-in native library to the stand-in camera on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class W18CameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private W18Camera w18;
    private DeviceController session;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        w18 = new W18Camera(camera);
        v.searchHost = "127.0.0.1";
        v.searchPort = w18.start();
        DeviceController.instance = null;
        session = DeviceController.getInstance();
        session.initWithApplication(RuntimeEnvironment.getApplication());
        session.config.devType = "V3";
    }

    @After
    public void tearDown() {
        session.deinitNet();
        w18.close();
    }

    @Test(timeout = 60000)
    public void searchConnectThenSettingsThroughTheV3Backend() throws Exception {
        assertEquals(0, session.startSearch());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && (session.device == null || session.device.sid < 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(W18Camera.UID, session.device.uid);
        assertTrue(session.device.sid >= 0);

        app.device.control.DeviceController backend = new app.device.control.DeviceController(session);
        // session events to the session controller, command replies to the V3 backend
        v.setJniCallbackListener((sid, data, type, extra, online) -> {
            if (type == 12289 || type == 12290 || type == 12322 || type == 8196) {
                session.jniCallbackListener.callbackMsgRtn(sid, data, type, extra, online);
            } else {
                backend.configure(new IxriLinReturnMsg(sid, data, type, extra, online));
            }
        });
        DeviceSettings state = (DeviceSettings) session.device;

        backend.sendWifiQuery();
        for (int i = 0; i < 100 && state.totalSizeBytes == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(camera.sdTotalMiB * 1024 * 1024, state.totalSizeBytes);
        assertEquals(w18.freeMiB * 1024 * 1024, state.leftSizeBytes);

        w18.config[1] = 1;
        backend.sendModeReset();
        for (int i = 0; i < 100 && state.audioCodec != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, state.audioCodec);

        assertEquals(0, state.getDVCtrl().setTimeWaterMarkOnOff(1));
        for (int i = 0; i < 100 && state.ledState != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, w18.config[15]);
        assertEquals(1, state.ledState);

        // the camera going away is pushed as a disconnect; the session drops the device
        w18.close();
        for (int i = 0; i < 100 && session.device != null; i++) {
            Thread.sleep(50);
        }
        assertNull(session.device);
    }
}
