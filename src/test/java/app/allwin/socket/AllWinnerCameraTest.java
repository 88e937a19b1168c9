package app.allwin.socket;

import android.app.Application;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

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
import java.nio.charset.StandardCharsets;

import app.allwin.socket.command.CommandTable;
import app.main.AppManager;
import camera.remote.module.RemoteExecutor;
import launch.AppLauncher;
import standin.camera.AllWinCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AllWinner (API type 6): the router and sender against the stand-in camera on 127.0.0.1:8082,
 * and the push socket that carries card and record events to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AllWinnerCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private AllWinCamera allwin;
    private Device device;

    @Before
    public void setUp() throws Exception {
        AppLauncher.dropModules();
        AppManager.getInstance().application = (Application) RuntimeEnvironment.getApplication();
        AppManager.getInstance().init2();
        AppManager.getInstance().waitForModulesInit();
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "20240102030405_0001.mp4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        allwin = new AllWinCamera(camera);
        camera.start(8082);
        device = new Device();
        device.devApiType = 6;
        device.ipAddrStr = "127.0.0.1";
        device.cmdMap = new CommandTable();
        device.supportMailSocket = 1;
        device.mailSocketPort = allwin.startMail();
    }

    @After
    public void tearDown() {
        allwin.mail.close();
        camera.close();
    }

    @Test(timeout = 60000)
    public void settingsRecordAndFileListThroughTheRouter() {
        allwin.values.put("1011", 1);
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Items_Value).isSuccess());
        assertEquals(1, device.params.motionCheck);

        DeviceSettingSender sender = new DeviceSettingSender();
        assertTrue(sender.setVideoMotionCheck(device, false).isSuccess());
        assertEquals(0, (int) allwin.values.get("1011"));

        assertTrue(sender.setMediaRecordStatus(device, true).isSuccess());
        assertTrue(camera.recording);
        assertTrue(device.recordInfo.isStarted);

        device.params.allWinFileListType = 1;
        new AllWinDeviceRouter(DalterexSDK.context).handleDeviceRemoteFileList(device);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/20240102030405_0001.mp4");
        }
        assertTrue(listed);
    }

    @Test(timeout = 60000)
    public void pushedRecordAndCardEventsReachTheDevice() throws Exception {
        TcpSocketHandler channel = new TcpSocketHandler();
        assertTrue(channel.checkDevice(device, errCode -> { }));
        assertTrue(allwin.mail.awaitClient(10000));

        assertTrue(RemoteExecutor.sendWithParam(device, AbsApi.Media_Video_SetRecordStatus, 1).isSuccess());
        for (int i = 0; i < 100 && !device.recordInfo.isStarted; i++) {
            Thread.sleep(50);
        }
        assertTrue(device.recordInfo.isStarted);

        allwin.ejectCard();
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
        for (int i = 0; i < 100 && device.recordInfo.isStarted; i++) {
            Thread.sleep(50);
        }
        assertFalse(device.recordInfo.isStarted);
        channel.reset();
    }

    @Test
    public void mailChunksWithoutAKnownEventLeaveTheDeviceAlone() {
        AllWinSocketMailPhraser parser = new AllWinSocketMailPhraser(device);
        feed(parser, "not json");
        feed(parser, "{\"status\":1}");
        feed(parser, "{\"event\":99,\"status\":1}");
        feed(parser, "{\"event\":\"rec\",\"status\":1}");
        assertFalse(device.recordInfo.isStarted);

        feed(parser, "{\"event\":2,\"status\":1}");
        assertTrue(device.recordInfo.isStarted);
    }

    private static void feed(AllWinSocketMailPhraser parser, String chunk) {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        parser.onData(bytes, bytes.length);
    }
}
