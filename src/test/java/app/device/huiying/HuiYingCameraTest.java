package app.device.huiying;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;

import app.device.command.handler.DeviceResponseParser;
import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import launch.AppLauncher;
import camera.remote.module.RemoteExecutor;
import standin.camera.HuiYingCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HuiYing (API type 9): the camera search finds and connects the stand-in camera on 127.0.0.1;
 * its router and sender, and the record state the camera reports in its mailbox.
 */
@RunWith(RobolectricTestRunner.class)
public class HuiYingCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private HuiYingCamera huiying;
    private Device device;

    @Before
    public void setUp() throws Exception {
        AppLauncher.start();
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "2024_0102_030405_001.MP4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        huiying = new HuiYingCamera(camera);
        camera.start(80);
        FamilySearch.joinWifi(9, huiying.ssid);
        device = FamilySearch.discover();
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
        camera.close();
    }

    @Test(timeout = 60000)
    public void settingsRecordMailboxAndFileList() {
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess());
        assertEquals(1, device.params.voiceMicrophone);

        HuiYingDevApiSender sender = new HuiYingDevApiSender();
        assertTrue(sender.setVoiceMicrophone(device, false).isSuccess());
        assertEquals("off", huiying.settings.get("audio_onoff")[0]);

        assertTrue(sender.setMediaRecordStatus(device, false).isSuccess());
        assertFalse(camera.recording);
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
    public void albumThumbnailsAreMadeByTheCameraFromEachVideo() throws Exception {
        File clip = MediaTestSupport.clip(tmp.getRoot());
        assertTrue(clip.renameTo(new File(camera.mediaDir, "2024_0102_040506_002.MP4")));
        HuiYingDeviceRouter router = (HuiYingDeviceRouter) DalterexSDK.getModule(CameraService.class).deviceRouter;
        router.handleDeviceRemoteFileList(device);
        RemoteFile video = null;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            if (f.remoteUrl.equals("/2024_0102_040506_002.MP4")) video = f;
        }
        new File(video.getThumbnailLocalPath()).delete();
        assertTrue(router.downloadFileThumbnail(device, video));
        byte[] jpeg = Files.readAllBytes(new File(video.getThumbnailLocalPath()).toPath());
        assertTrue(jpeg.length > 1000 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    @Test(timeout = 60000)
    public void refusedValuesKeepTheDeviceState() {
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess());
        // connected, the camera records; stopped, with its card out it refuses to start again
        HuiYingDevApiSender sender = new HuiYingDevApiSender();
        assertTrue(sender.setMediaRecordStatus(device, false).isSuccess());
        huiying.cardPresent = false;
        assertFalse(sender.setMediaRecordStatus(device, true).isSuccess());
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
