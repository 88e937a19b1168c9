package app.camera.tutk.device;

import android.app.Application;
import android.os.Looper;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.lanterel.api.DVCtrlApi;
import com.lanterel.api.W18DVToolApi;
import com.lanterel.api.v;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import app.device.DeviceController;
import app.main.AppManager;
import launch.AppLauncher;
import standin.camera.StandInCamera;
import standin.camera.W18Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W18/TUTK (API type 11): once the session is connected and its control backend started (as the
 * preview screen does), the router and sender CameraService picks for the type read the card,
 * record through the control handle TutkMgr holds, list the camera's media database over HTTP
 * (8082), and take the camera's card-out push.
 */
@RunWith(RobolectricTestRunner.class)
public class TutkCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private W18Camera w18;
    private DeviceController session;
    private CameraService service;
    private AbsDevApiSender savedSender;
    private Device device;

    @Before
    public void setUp() throws Exception {
        AppLauncher.dropModules();
        AppManager.getInstance().application = (Application) RuntimeEnvironment.getApplication();
        AppManager.getInstance().init2();
        AppManager.getInstance().waitForModulesInit();
        File media = tmp.newFolder("media");
        new File(media, "DCIM/NORMAL").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(media, "DCIM/NORMAL/20240102_030405.mp4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        w18 = new W18Camera(camera);
        camera.start(8082);
        v.searchHost = "127.0.0.1";
        v.searchPort = w18.start();
        DeviceController.instance = null;
        session = DeviceController.getInstance();
        session.initWithApplication(RuntimeEnvironment.getApplication());
        session.config.devType = "V3";
        service = DalterexSDK.getModule(CameraService.class);
        savedSender = service.cmdSender;
        device = new Device();
        device.devApiType = 11;
        device.ipAddrStr = "127.0.0.1";
    }

    @After
    public void tearDown() {
        service.cmdSender = savedSender;
        session.deinitNet();
        w18.close();
        camera.close();
    }

    @Test(timeout = 60000)
    public void cardRecordFileListAndCardOutThroughTheRouter() throws Exception {
        assertEquals(0, session.startSearch());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && (session.device == null || session.device.sid < 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(session.device.sid >= 0);
        W18DVToolApi.updateDevStatus();
        TutkMgr.getInstance().init();
        service.cmdSender = service.socCameraDetector.createApiSender(device);
        TutkDeviceRouter router = (TutkDeviceRouter) service.socCameraDetector.createRouter(DalterexSDK.context, device);
        DVCtrlApi ctrl = TutkMgr.getInstance().dvCtrl;
        for (int i = 0; i < 100 && ctrl.getTFCardSizeTotal() == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(0, router.connectDev(device, 0, false));
        router.getDevInfosWhenConnected(device);
        assertTrue(device.status.isConnected);
        assertEquals(camera.sdTotalMiB * 1024 * 1024, device.sdCapacity);
        assertEquals(w18.freeMiB * 1024 * 1024, device.params.sdFree);

        assertEquals(0, ctrl.launch());
        for (int i = 0; i < 100 && !camera.recording; i++) {
            Thread.sleep(50);
        }
        assertTrue(camera.recording);

        router.handleDeviceRemoteFileList(device);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/DCIM/NORMAL/20240102_030405.mp4") && f.fileSize == 4096;
        }
        assertTrue(listed);

        // the camera's card-out push ends the recording; a new one is refused without a card
        w18.ejectCard();
        for (int i = 0; i < 200 && (ctrl.isRecording() || ctrl.getTFCardSizeTotal() != 0); i++) {
            Thread.sleep(50);
        }
        assertFalse("card total after the push: " + ctrl.getTFCardSizeTotal(), ctrl.isRecording());
        assertEquals(-13, ctrl.launch());
    }

    @Test(timeout = 30000)
    public void noMediaDatabaseLeavesTheListAndABadTimeIsMinusOne() {
        service.cmdSender = service.socCameraDetector.createApiSender(device);
        TutkDeviceRouter router = (TutkDeviceRouter) service.socCameraDetector.createRouter(DalterexSDK.context, device);
        RemoteVideo earlier = new RemoteVideo();
        earlier.remoteUrl = "/DCIM/NORMAL/earlier.mp4";
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        album.remoteResService.playbackFileList.clear();
        album.remoteResService.playbackFileList.add(earlier);

        w18.cardPresent = false;
        router.handleDeviceRemoteFileList(device);
        assertEquals(1, album.remoteResService.playbackFileList.size());
        assertEquals(earlier, album.remoteResService.playbackFileList.get(0));

        assertEquals(-1, router.parseTime("2024-01-02 03:04:05", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")));
    }
}
