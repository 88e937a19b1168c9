package camera.remote.module;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.AppManager;
import app.net.model.BaseRspMsg;
import app.transport.config.NetConfig;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After the app's start (Robolectric creates the manifest's application; the splash screen's
 * second start step, AppManager.init2, builds the device handlers), a type-10 camera (the
 * stand-in) answers commands sent through RemoteExecutor.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExecutorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private int savedPort;
    private Device device;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        savedPort = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        device = new Device();
        device.devApiType = 10;
        device.ipAddrStr = "127.0.0.1";
    }

    @After
    public void tearDown() {
        NetConfig.HTTP_PORT = savedPort;
        camera.close();
    }

    @Test(timeout = 120000)
    public void settingsReadRecordToggleAndLostCamera() throws Exception {
        AppManager.getInstance().application = (Application) RuntimeEnvironment.getApplication();
        AppManager.getInstance().init2();

        camera.settings.get("wdr").value = 1;
        camera.settings.get("mic").value = 0;
        BaseRspMsg rsp = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
        assertTrue(rsp.isSuccess());
        assertEquals(1, device.params.wdrSwitch);
        assertEquals(0, device.params.voiceMicrophone);

        assertTrue(RemoteExecutor.sendWithParam(device, AbsApi.Media_Video_SetRecordStatus, 1).isSuccess());
        assertTrue(camera.recording);
        RemoteExecutor.send(device, AbsApi.Media_Video_GetRecordStatus);
        assertTrue(device.recordInfo.isStarted);

        RemoteExecutor.sendWithParam(device, AbsApi.Media_Video_SetRecordStatus, 0);
        assertFalse(camera.recording);
        RemoteExecutor.send(device, AbsApi.Media_Video_GetRecordStatus);
        assertFalse(device.recordInfo.isStarted);

        camera.close();
        assertEquals(4106, RemoteExecutor.send(device, AbsApi.Config_All_Items_Value).faultNo);
    }
}
