package app.allwin.socket;

import android.database.sqlite.SQLiteDatabase;

import com.dalterex.app.core.custom.api.AbsApi;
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
import java.nio.charset.StandardCharsets;

import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import camera.remote.module.RemoteExecutor;
import launch.AppLauncher;
import standin.camera.AllWinCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AllWinner (API type 6), found and connected by the camera tab's add button (the stand-in camera
 * on 127.0.0.1:8082, its push socket on 9999): settings, record, file list, delete, and the card
 * and record events the push socket carries to the device.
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
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "20240102030405_0001.mp4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        allwin = new AllWinCamera(camera);
        camera.start(8082);
        allwin.startMail(9999);
        // found and connected (logged on) by the camera tab's add button
        device = FamilySearch.tapAdd(FamilySearch.start(6, "ALLWIN_STANDIN"));
        assertTrue(allwin.loggedOn);
    }

    @After
    public void tearDown() throws Exception {
        allwin.mail.close();
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 120000)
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
        assertTrue(listed("/20240102030405_0001.mp4") != null);
    }

    private RemoteFile listed(String url) {
        DalterexSDK.getModule(CameraService.class).deviceRouter.handleDeviceRemoteFileList(device);
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            if (f.remoteUrl.equals(url)) {
                return f;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void theCameraMakesTheThumbnailOfAListedVideo() throws Exception {
        MediaTestSupport.ffmpeg(new File(camera.mediaDir, "20240102030500_0002.mp4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        device.params.allWinFileListType = 1;
        RemoteFile file = listed("/20240102030500_0002.mp4");
        assertTrue(DalterexSDK.getModule(CameraService.class).deviceRouter.downloadFileThumbnail(device, file));
        assertTrue(file.isThumbnailExists());
    }

    @Test(timeout = 120000)
    public void aListedFileIsDeletedOnTheCamera() throws Exception {
        // a recording in the card's video folder, listed by the camera's media database
        File video = new File(camera.mediaDir, "mnt/extsd/video/20240102030405_0001.mp4");
        video.getParentFile().mkdirs();
        assertTrue(new File(camera.mediaDir, "20240102030405_0001.mp4").renameTo(video));
        File dbFile = new File(camera.mediaDir, "tmp/sqlite/sunxi.db");
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE MediaFile (file TEXT, time INTEGER, type TEXT, size INTEGER)");
        db.execSQL("INSERT INTO MediaFile VALUES (?, ?, ?, ?)", new Object[]{"/mnt/extsd/video/20240102030405_0001.mp4", 0, "normal", 4096});
        db.close();
        RemoteFile file = listed("/mnt/extsd/video/20240102030405_0001.mp4");
        assertTrue(DalterexSDK.getModule(CameraService.class).deviceRouter.deleteRemoteFile(device, file));
        assertFalse(video.exists());
        // a file no longer there: refused
        assertFalse(DalterexSDK.getModule(CameraService.class).deviceRouter.deleteRemoteFile(device, file));
    }

    @Test(timeout = 120000)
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

    @Test
    public void aMailMessageSplitOverReadsOrSharingOneIsHandledWhole() {
        AllWinSocketMailPhraser parser = new AllWinSocketMailPhraser(device);
        feed(parser, "{\"event\":2,");
        feed(parser, "\"status\":1}");
        assertTrue(device.recordInfo.isStarted);

        feed(parser, "{\"event\":2,\"status\":0}{\"event\":1,\"status\":0}");
        assertFalse(device.recordInfo.isStarted);
        assertEquals(2, device.status.sdcardState);
    }

    private static void feed(AllWinSocketMailPhraser parser, String chunk) {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        parser.onData(bytes, bytes.length);
    }
}
