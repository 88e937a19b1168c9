package app.camera.hisi;


import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.parser.FileFolderParser;
import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import standin.camera.HisiCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HiSilicon (API type 3), found and connected by the camera tab's add button (the stand-in
 * camera's hisnet CGI on 127.0.0.1:80): settings, record, file list, and a record event over the
 * listener the heartbeat starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HisiliconCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private HisiCamera hisi;
    private Device device;
    private CameraService service;
    private HisilonDeviceRouter router;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "sd/norm").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(media, "sd/norm/20240102030405_0001.MP4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        hisi = new HisiCamera(camera);
        camera.start(80);
        // found and connected by the camera tab's add button, with the sender and router CameraService picks
        device = FamilySearch.tapAdd(FamilySearch.start(3, "HISI_STANDIN"));
        service = DalterexSDK.getModule(CameraService.class);
        router = (HisilonDeviceRouter) service.deviceRouter;
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 120000)
    public void settingsRecordAndFileListThroughTheRouter() {
        assertTrue(service.cmdSender instanceof HisiDevApiSender);
        hisi.params.put("ENC_PAYLOAD_TYPE", "H.265");
        hisi.params.put("AUDIO", "0");
        device.params.voiceMicrophone = 1;
        router.settingRouter.loadingSettingCapability(device);
        router.settingRouter.loadingSettingItems(device);
        assertEquals("H.265", device.params.videoEncodeOptions[device.params.videoEncode]);
        assertEquals(0, device.params.voiceMicrophone);

        assertTrue(service.cmdSender.setVoiceMicrophone(device, true).isSuccess());
        assertEquals("1", hisi.params.get("AUDIO"));

        assertTrue(service.cmdSender.setMediaRecordStatus(device, true).isSuccess());
        assertTrue(camera.recording);

        assertTrue(router.handleDeviceRemoteFileList(device).isSuccess());
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("sd/norm/20240102030405_0001.MP4");
        }
        assertTrue(listed);
    }

    @Test(timeout = 120000)
    public void theCameraMakesTheThumbnailOfAListedVideo() throws Exception {
        MediaTestSupport.ffmpeg(new File(camera.mediaDir, "sd/norm/20240102030500_0002.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        assertTrue(router.handleDeviceRemoteFileList(device).isSuccess());
        RemoteFile file = DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.stream()
                .filter(f -> f.remoteUrl.equals("sd/norm/20240102030500_0002.MP4")).findFirst().get();
        assertTrue(router.downloadFileThumbnail(device, file));
        assertTrue(file.isThumbnailExists());
    }

    @Test(timeout = 120000)
    public void heartbeatListenerTakesTheRecordEvent() throws Exception {
        service.heartbeatMgr.start(device);
        try {
            hisi.startRecording();
            for (int i = 0; i < 100 && !device.recordInfo.isStarted; i++) {
                Thread.sleep(50);
            }
            assertTrue(device.recordInfo.isStarted);
        } finally {
            service.heartbeatMgr.stop(device);
        }
    }

    @Test(timeout = 120000)
    public void refusedCommandsKeepTheDeviceState() {
        // a value the camera's capability doesn't list: the setting goes back
        hisi.capability.put("AUDIO", "1");
        hisi.params.put("AUDIO", "1");
        device.params.voiceMicrophone = 1;
        assertFalse(service.cmdSender.setVoiceMicrophone(device, false).isSuccess());
        assertEquals(1, device.params.voiceMicrophone);
        assertEquals("1", hisi.params.get("AUDIO"));

        // no card: recording is refused, and the album stays unlisted
        assertTrue(service.cmdSender.setMediaRecordStatus(device, false).isSuccess());
        hisi.cardPresent = false;
        assertFalse(service.cmdSender.setMediaRecordStatus(device, true).isSuccess());
        assertFalse(camera.recording);
    }

    @Test
    public void fileListEntriesOutsideTheKnownFoldersOrUnterminatedAreDropped() {
        Map<String, List<RemoteFile>> files = new HashMap<>();
        FileFolderParser parser = new FileFolderParser();
        parser.parseFileList(device, "other", "sd/other/20240102030405.MP4;", files);
        parser.parseFileList(device, "norm", ";;sd/norm/20240102030405.MP4", files);
        assertTrue(files.isEmpty());

        parser.parseFileList(device, "emr", "sd/emr/20240102030405.MP4; ;", files);
        assertEquals(1, files.get("urgent").size());
        assertEquals(1, files.get("urgent").get(0).makeType);
    }
}
