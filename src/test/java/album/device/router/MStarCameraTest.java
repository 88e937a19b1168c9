package album.device.router;


import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.camera.config.parser.DeviceMsgParser;
import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import app.net.model.BaseRspMsg;
import app.net.response.mstar.MstarRawResponseHandler;
import app.transfer.listener.UploadListener;
import standin.camera.MStarCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MStar (API type 2), found and connected by the camera tab's add button (the stand-in camera's
 * Config.cgi on 127.0.0.1:80): settings, record, file list, and the card notice the router's UDP
 * listener takes once connected.
 */
@RunWith(RobolectricTestRunner.class)
public class MStarCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private MStarCamera mstar;
    private Device device;
    private CameraService service;
    private MStarDeviceRouter router;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "SD/Normal").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(media, "SD/Normal/FILE240102-030405F.MP4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        mstar = new MStarCamera(camera);
        camera.start(80);
        // found and connected by the camera tab's add button, with the sender and router CameraService picks
        device = FamilySearch.tapAdd(FamilySearch.start(2, "MSTAR_STANDIN"));
        service = DalterexSDK.getModule(CameraService.class);
        router = (MStarDeviceRouter) service.deviceRouter;
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 60000)
    public void settingsRecordAndFileListThroughTheRouter() {
        assertTrue(service.cmdSender instanceof MStarDevApiSender);
        mstar.menu.put("Hdr", "ON");
        assertTrue(router.settingRouter.loadingSettingItems(device).isSuccess());
        assertEquals(1, device.params.wdrSwitch);

        assertTrue(service.cmdSender.setVideoWideDynamic(device, false).isSuccess());
        assertEquals("OFF", mstar.menu.get("Hdr"));

        // a radar switch sends its own state
        mstar.props.put("Alarm.ARENA", "0");
        assertTrue(service.cmdSender.setNormalSwitchAction(AbsDevApiSender.ACTION_SWITCH_ARENA, device, true).isSuccess());
        assertEquals("1", mstar.props.get("Alarm.ARENA"));

        assertTrue(service.cmdSender.setMediaRecordStatus(device, true).isSuccess());
        assertTrue(camera.recording);
        assertTrue(device.recordInfo.isStarted);

        router.handleDeviceRemoteFileList(device);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/SD/Normal/FILE240102-030405F.MP4") && f.fileSize == 4096;
        }
        assertTrue(listed);
    }

    @Test(timeout = 120000)
    public void theCameraMakesTheThumbnailOfAListedVideo() throws Exception {
        MediaTestSupport.ffmpeg(new File(camera.mediaDir, "SD/Normal/FILE240102-030500F.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        router.handleDeviceRemoteFileList(device);
        RemoteFile file = DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.stream()
                .filter(f -> f.remoteUrl.equals("/SD/Normal/FILE240102-030500F.MP4")).findFirst().get();
        assertTrue(router.downloadFileThumbnail(device, file));
        assertTrue(file.isThumbnailExists());
    }

    @Test(timeout = 60000)
    public void connectedRouterTakesTheCardNotice() throws Exception {
        assertTrue(device.status.isConnected);
        assertEquals("rtsp://127.0.0.1/liveRTSP/av4", device.streamLiveUrl);
        // the card the camera reports ready: no card error on the camera tab
        assertTrue(device.status.isStorageCanWork());

        mstar.ejectCard();
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
    }

    @Test(timeout = 60000)
    public void roadrayFirmwareGoesToTheCamera() throws Exception {
        File fw = tmp.newFile("fw.bin");
        Files.write(fw.toPath(), "firmware image 2.0.1".getBytes(StandardCharsets.UTF_8));
        Version v = new Version();
        v.category = Version.CAT_FIRMWARE;
        v.version = "2.0.1";
        v.localPath = fw.getAbsolutePath();
        device.sp = "ROADRAY";
        MStarDeviceRouter.roadrayUploadHost = "127.0.0.1:" + camera.port();
        final Exception[] error = {null};
        try {
            DalterexSDK.getModule(UpdateService.class).updateDev(device, v, new UploadListener() {
                @Override public void onStart(long totalSize) { }
                @Override public void onUploadSize(long uploadedSize) { }
                @Override public void onFinish(String localPath, String response) { }
                @Override public void onUpError(Exception e) { error[0] = e; }
                @Override public void onUpgradeFinish(boolean needReboot, boolean rebootRightNow) { }
            });
        } finally {
            MStarDeviceRouter.roadrayUploadHost = null;
        }
        assertEquals(null, error[0]);
        String sent = new String(mstar.upload, StandardCharsets.ISO_8859_1);
        assertTrue(sent.contains("firmware image 2.0.1"));
        assertTrue(sent.contains("SD_CarDV.bin"));
    }

    @Test(timeout = 60000)
    public void refusedCommandsKeepTheDeviceState() {
        // a setting the camera doesn't hold: the value goes back
        mstar.menu.remove("Hdr");
        device.params.wdrSwitch = 0;
        assertFalse(service.cmdSender.setVideoWideDynamic(device, true).isSuccess());
        assertEquals(0, device.params.wdrSwitch);

        // no card: recording is refused and the device stays stopped
        assertTrue(service.cmdSender.setMediaRecordStatus(device, false).isSuccess());
        mstar.cardPresent = false;
        assertFalse(service.cmdSender.setMediaRecordStatus(device, true).isSuccess());
        assertFalse(camera.recording);
        assertFalse(device.recordInfo.isStarted);
    }

    @Test
    public void fileListRepliesThatFailOrLackANameOrSizeGiveNoFiles() throws Exception {
        MstarRawResponseHandler handler = new MstarRawResponseHandler();
        BaseRspMsg failed = handler.parse("", 500);
        BaseRspMsg notXml = handler.parse("0\nOK\n", 200);
        BaseRspMsg incomplete = handler.parse("<?xml version=\"1.0\"?>\n<DCIM><file><size>10</size></file>"
                + "<file><name>/SD/Normal/A.MP4</name><size>0</size></file></DCIM>", 200);
        assertTrue(DeviceMsgParser.parseRemoteFileList(device, new BaseRspMsg[]{null, failed, notXml, incomplete}, 0).isEmpty());

        // a video list keeps the videos, a photo list the photos
        BaseRspMsg both = handler.parse("<?xml version=\"1.0\"?>\n<DCIM><file><name>/SD/Normal/A.MP4</name><size>10</size></file>"
                + "<file><name>/SD/Photo/B.JPG</name><size>10</size></file></DCIM>", 200);
        List<RemoteFile> videos = DeviceMsgParser.parseRemoteFileList(device, new BaseRspMsg[]{both}, 0);
        List<RemoteFile> photos = DeviceMsgParser.parseRemoteFileList(device, new BaseRspMsg[]{both}, 1);
        assertEquals(1, videos.size());
        assertEquals("/SD/Normal/A.MP4", videos.get(0).remoteUrl);
        assertEquals(1, photos.size());
        assertEquals("/SD/Photo/B.JPG", photos.get(0).remoteUrl);

        // a file lacking its size takes nothing from the file before it
        BaseRspMsg sizeless = handler.parse("<?xml version=\"1.0\"?>\n<DCIM><file><name>/SD/Normal/A.MP4</name><size>10</size></file>"
                + "<file><name>/SD/Normal/B.MP4</name></file></DCIM>", 200);
        videos = DeviceMsgParser.parseRemoteFileList(device, new BaseRspMsg[]{sizeless}, 0);
        assertEquals(1, videos.size());
        assertEquals("/SD/Normal/A.MP4", videos.get(0).remoteUrl);

        // these cameras give no start time: it is read from the file's own name
        device.sp = "LELIAN";
        BaseRspMsg named = handler.parse("<?xml version=\"1.0\"?>\n<DCIM><file><name>/SD/Normal/NOR20240102-030405.MP4</name>"
                + "<size>10</size></file></DCIM>", 200);
        videos = DeviceMsgParser.parseRemoteFileList(device, new BaseRspMsg[]{named}, 0);
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd-HHmmss").parse("20240102-030405").getTime(), videos.get(0).createTime);
    }
}
