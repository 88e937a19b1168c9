package camera.remote.module;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.lanterel.api.W18DLToolCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.camera.net.DeviceRouter;
import app.download.DownloadManager;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.camera.detect.FamilySearch;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start (splash, privacy agreed, main screen), the camera tab's add button finds and
 * connects a type-10 camera (the stand-in on 127.0.0.1:80); RemoteExecutor reads its settings and toggles recording, a
 * listed video downloads (DownloadManager, the router), a camera gone away gives 4106.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteExecutorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private File media;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("media");
        camera = new StandInCamera(media);
        camera.start(80);
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 120000)
    public void connectedCameraAnswersSettingsRecordAndDownload() throws Exception {
        byte[] video = new byte[40_000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 13);
        new File(media, "loop").mkdirs();
        Files.write(new File(media, "loop/20240101120000.mp4").toPath(), video);

        AppStart.cloud();
        Device device = FamilySearch.tapAdd(FamilySearch.start(10, "STANDIN_CAM"));
        CameraService service = DalterexSDK.getModule(CameraService.class);
        assertEquals(camera.uuid, device.devUuid);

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

        // a file the camera lists, at the playback address its router gives, through the download manager
        DeviceRouter router = (DeviceRouter) service.deviceRouter;
        List<RemoteFile> loop = router.handleDeviceRemoteFileMoreList(device, 0);
        assertEquals(1, loop.size());
        String url = router.getPlayBackFileUrl(device, (HttpConnInfo) device.getTransportLayer(Device.CMD_TP).getConfig(), loop.get(0));
        Map<String, String> ends = new ConcurrentHashMap<>();
        DownloadManager downloads = new DownloadManager();
        downloads.setListener(new W18DLToolCallbackListener() {
            @Override public void downloadStartRtn(String n) { }
            @Override public void downloadProgressRtn(String n, float p) { }
            @Override public void downloadCancelRtn(String n) { ends.put(n, "cancel"); }
            @Override public void downloadSpeedRtn(String n, long s) { }
            @Override public void downloadFailRtn(String n) { ends.put(n, "fail"); }
            @Override public void downloadSuccessRtn(String n) { ends.put(n, "success"); }
        });
        File dir = tmp.newFolder("dl");
        downloads.download("20240101120000.mp4", url, dir.getPath());
        for (int i = 0; i < 200 && ends.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("success", ends.get("20240101120000.mp4"));
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "20240101120000.mp4").toPath()));
        // and through the router, over the device's HTTP transport
        File dest = new File(loop.get(0).getDownloadDestPath() + "_tmp.mp4");
        dest.getParentFile().mkdirs();
        router.downloadVideo(device, loop.get(0), null);
        assertArrayEquals(video, Files.readAllBytes(dest.toPath()));

        camera.close();
        assertEquals(4106, RemoteExecutor.send(device, AbsApi.Config_All_Items_Value).faultNo);
    }
}
