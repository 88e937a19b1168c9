package app.nvt.device;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import app.transfer.listener.UploadListener;
import app.transport.error.TransportException;
import launch.AppLauncher;
import camera.remote.module.RemoteExecutor;
import standin.camera.NvtCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Novatek (API type 1): the camera search finds and connects the stand-in camera on 127.0.0.1;
 * its router and sender, and the XML push socket.
 */
@RunWith(RobolectricTestRunner.class)
public class NovatekCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private NvtCamera nvt;
    private Device device;

    @Before
    public void setUp() throws Exception {
        AppLauncher.start();
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "20240102030405_0001.MP4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        nvt = new NvtCamera(camera);
        camera.start(80);
        nvt.startMail(3333);
        FamilySearch.joinWifi(1, nvt.ssid);
        device = FamilySearch.discover();
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
        nvt.mail.close();
        camera.close();
    }

    @Test(timeout = 60000)
    public void settingsRecordAndFileListThroughTheRouter() {
        nvt.values.put("9139", 1);
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess());
        assertTrue(RemoteExecutor.send(device, AbsApi.Config_All_Items_Value).isSuccess());
        assertEquals(1, device.params.motionCheck);

        NvtDevApiSender sender = new NvtDevApiSender();
        assertTrue(sender.setVideoMotionCheck(device, false).isSuccess());
        assertEquals(0, (int) nvt.values.get("9139"));

        assertTrue(sender.setMediaRecordStatus(device, true).isSuccess());
        assertTrue(camera.recording);

        NvtDeviceRouter router = new NvtDeviceRouter(DalterexSDK.context);
        router.cmdSender = sender;
        router.handleDeviceRemoteFileList(device);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/20240102030405_0001.MP4");
        }
        assertTrue(listed);
    }

    @Test(timeout = 60000)
    public void albumThumbnailsAreMadeByTheCameraFromEachVideo() throws Exception {
        File clip = MediaTestSupport.clip(tmp.getRoot());
        assertTrue(clip.renameTo(new File(camera.mediaDir, "20240102040506_0002.MP4")));
        NvtDeviceRouter router = (NvtDeviceRouter) DalterexSDK.getModule(CameraService.class).deviceRouter;
        router.handleDeviceRemoteFileList(device);
        RemoteFile video = null;
        RemoteFile broken = null;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            if (f.remoteUrl.equals("/20240102040506_0002.MP4")) video = f;
            if (f.remoteUrl.equals("/20240102030405_0001.MP4")) broken = f;
        }
        new File(video.getThumbnailLocalPath()).delete();
        assertTrue(router.downloadFileThumbnail(device, video));
        byte[] jpeg = Files.readAllBytes(new File(video.getThumbnailLocalPath()).toPath());
        assertTrue(jpeg.length > 1000 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        // a file with no picture in it gets none
        new File(broken.getThumbnailLocalPath()).delete();
        assertFalse(router.downloadFileThumbnail(device, broken));
        assertFalse(new File(broken.getThumbnailLocalPath()).exists());
    }

    @Test(timeout = 60000)
    public void pushedRecordAndCardEventsReachTheDevice() throws Exception {
        TcpSocketShakeHandler channel = new TcpSocketShakeHandler();
        CountDownLatch stopped = new CountDownLatch(1);
        assertTrue(channel.checkDevice(device, errCode -> stopped.countDown()));
        assertTrue(nvt.mail.awaitClient(10000));

        camera.recording = true;
        nvt.push(NvtCamera.MAIL_REC_STARTED);
        for (int i = 0; i < 100 && !device.recordInfo.isStarted; i++) {
            Thread.sleep(50);
        }
        assertTrue(device.recordInfo.isStarted);

        nvt.ejectCard();
        for (int i = 0; i < 100 && (device.status.sdcardState != 2 || device.recordInfo.isStarted); i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
        assertFalse(device.recordInfo.isStarted);
        // the stop ends the reader waiting in read while the camera stays up
        channel.reset();
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
    }

    @Test(timeout = 60000)
    public void anUploadedFirmwareEndsInTheUpdateCommandOrAnError() throws Exception {
        // the camera answers the package's upload as cmd 3027 with the status given here, and
        // lists and takes its update command 3013
        int[] uploadStatus = {0};
        camera.route("/fw", ex -> {
            StandInCamera.body(ex);
            StandInCamera.send(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n"
                    + "<Cmd>3027</Cmd>\n<Status>" + uploadStatus[0] + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8));
        });
        nvt.values.put("3013", 0);
        assertTrue(RemoteExecutor.send(device, AbsApi.Basic_Device_GetSupportCmd).isSuccess());
        device.updateUrlAction = "http://127.0.0.1/fw";
        Version version = new Version();
        version.category = Version.CAT_FIRMWARE;
        version.localPath = tmp.newFile("fw.bin").getAbsolutePath();
        Files.write(new File(version.localPath).toPath(), new byte[]{1, 2, 3});
        for (int status : new int[]{0, -1}) {
            uploadStatus[0] = status;
            Object[] outcome = new Object[1];
            assertTrue(DalterexSDK.getModule(UpdateService.class).updateDev(device, version, new UploadListener() {
                @Override public void onStart(long totalSize) { }
                @Override public void onUploadSize(long uploadedSize) { }
                @Override public void onFinish(String localPath, String response) { }
                @Override public void onUpError(Exception e) { outcome[0] = e; }
                @Override public void onUpgradeFinish(boolean needReboot, boolean rebootRightNow) { outcome[0] = rebootRightNow; }
            }));
            // an accepted package is installed at once; a refused one is an error
            if (status == 0) {
                assertEquals(Boolean.TRUE, outcome[0]);
            } else {
                assertTrue(outcome[0] instanceof TransportException);
            }
        }
    }

    @Test
    public void mailChunksWithoutAKnownEventLeaveTheDeviceAlone() {
        // the parser alone, on a device of its own
        Device device = new Device();
        device.devApiType = 1;
        NvtSocketMailDataPhraser parser = new NvtSocketMailDataPhraser(device);
        feed(parser, "not xml");
        feed(parser, "<Function><Cmd>9999</Cmd><Status>1</Status></Function>");
        feed(parser, "<Function><Cmd>3020</Cmd><Status>77</Status></Function>");
        feed(parser, "<Function><Cmd>3020</Cmd></Function>");
        assertFalse(device.recordInfo.isStarted);
        assertEquals(0, device.status.sdcardState);

        feed(parser, "<Function><Cmd>3020</Cmd><Status>1</Status></Function>");
        assertTrue(device.recordInfo.isStarted);
    }

    private static void feed(NvtSocketMailDataPhraser parser, String chunk) {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        parser.onData(bytes, bytes.length);
    }
}
