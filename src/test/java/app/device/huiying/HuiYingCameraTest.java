package app.device.huiying;

import android.app.Application;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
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
import java.util.List;

import org.json.JSONObject;

import app.device.command.handler.DeviceResponseParser;
import app.main.AppManager;
import app.device.command.table.CommandTable;
import app.transport.config.NetConfig;
import camera.remote.module.RemoteExecutor;
import launch.AppLauncher;
import standin.camera.HuiYingCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HuiYing (API type 9): router and sender against the stand-in camera on 127.0.0.1; the record
 * state the camera reports in its mailbox reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
public class HuiYingCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private HuiYingCamera huiying;
    private Device device;
    private int savedPort;

    @Before
    public void setUp() throws Exception {
        // the sender and router need the app's modules (alone, nothing else starts them)
        AppLauncher.dropModules();
        AppManager.getInstance().application = (Application) RuntimeEnvironment.getApplication();
        AppManager.getInstance().init2();
        AppManager.getInstance().waitForModulesInit();
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "2024_0102_030405_001.MP4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        huiying = new HuiYingCamera(camera);
        savedPort = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        device = new Device();
        device.devApiType = 9;
        device.ipAddrStr = "127.0.0.1";
        device.cmdMap = new CommandTable();
    }

    @After
    public void tearDown() {
        NetConfig.HTTP_PORT = savedPort;
        camera.close();
    }

    @Test(timeout = 60000)
    public void settingsRecordMailboxAndFileList() {
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess());
        assertEquals(1, device.params.voiceMicrophone);

        HuiYingDevApiSender sender = new HuiYingDevApiSender();
        assertTrue(sender.setVoiceMicrophone(device, false).isSuccess());
        assertEquals("off", huiying.settings.get("audio_onoff")[0]);

        assertTrue(sender.setMediaRecordStatus(device, true).isSuccess());
        assertTrue(camera.recording);

        // the camera stops on its own; the mailbox tells the phone
        camera.recording = false;
        RemoteExecutor.send(device, AbsApi.Basic_Msg_MailBox);
        assertFalse(device.recordInfo.isStarted);

        new HuiYingDeviceRouter(DalterexSDK.context).handleDeviceRemoteFileList(device);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/2024_0102_030405_001.MP4");
        }
        assertTrue(listed);
    }

    @Test(timeout = 60000)
    public void refusedValuesKeepTheDeviceState() {
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess());
        huiying.cardPresent = false;
        assertFalse(new HuiYingDevApiSender().setMediaRecordStatus(device, true).isSuccess());
        assertFalse(camera.recording);
        assertFalse(device.recordInfo.isStarted);
    }

    @Test
    public void fileListEntriesItCantUseAreDroppedAndABadTimeEndsTheList() throws Exception {
        DeviceResponseParser parser = new DeviceResponseParser();
        RemoteResService res = DalterexSDK.getModule(AlbumService.class).remoteResService;
        List<RemoteFile> list = res.playbackFileList;
        RemoteVideo earlier = new RemoteVideo();
        earlier.remoteUrl = "/earlier.MP4";
        list.clear();
        list.add(earlier);
        // an empty list leaves the published one
        parser.parseFileList(device, new JSONObject("{\"list\":[]}"), AbsApi.Album_Video_FileList);
        assertEquals(1, list.size());
        assertEquals(earlier, list.get(0));

        parser.parseFileList(device, new JSONObject("{\"list\":[{\"name\":\"a.MP4\"},{\"path\":\"/b.MP4\"},"
                + "{\"name\":\"c.MP4\",\"path\":\"/c.MP4\",\"time\":\"2024/01/02 03:04:05\"},"
                + "{\"name\":\"d.MP4\",\"path\":\"/d.MP4\",\"time\":\"yesterday\"},"
                + "{\"name\":\"e.MP4\",\"path\":\"/e.MP4\"}]}"), AbsApi.Album_Video_FileList);
        list = res.playbackFileList;
        assertEquals(1, list.size());
        assertEquals("/c.MP4", list.get(0).remoteUrl);

        // card state: 1 present, 2/3 unusable, anything else unknown
        parser.parseSdcardStatus(device, new JSONObject("{\"value\":3}"));
        assertEquals(12, device.status.sdcardState);
        parser.parseSdcardStatus(device, new JSONObject("{}"));
        assertEquals(99, device.status.sdcardState);
    }
}
