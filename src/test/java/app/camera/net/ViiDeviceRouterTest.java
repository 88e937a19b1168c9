package app.camera.net;

import android.app.Application;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.main.AppManager;
import app.transport.config.NetConfig;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;

/** The type-10 router reads the camera's base info, pages its file list and downloads a listed video. */
@RunWith(RobolectricTestRunner.class)
public class ViiDeviceRouterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 120000)
    public void listsAndDownloadsLoopVideos() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        byte[] video = new byte[50_000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        Files.write(new File(media, "loop/20240101120000.mp4").toPath(), video);
        Files.write(new File(media, "loop/20240101120100.mp4").toPath(), video);
        StandInCamera camera = new StandInCamera(media);
        int saved = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        try {
            AppManager.getInstance().application = (Application) RuntimeEnvironment.getApplication();
            AppManager.getInstance().init2();
            AppManager.getInstance().waitForModulesInit();
            Device device = new Device();
            device.devApiType = 10;
            device.ipAddrStr = "127.0.0.1";
            // sender and router picked for the device as CameraService.deviceConnect does
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            cameraService.cmdSender = cameraService.socCameraDetector.createApiSender(device);
            DeviceRouter router = (DeviceRouter) cameraService.socCameraDetector.createRouter(RuntimeEnvironment.getApplication(), device);

            // connect reads the base info: identity and SoC come from the camera
            assertEquals(0, router.connectDev(device, 0, true));
            assertEquals(camera.uuid, device.devUuid);
            assertEquals("standin", device.soc);

            List<RemoteFile> loop = router.handleDeviceRemoteFileMoreList(device, 0);
            assertEquals(2, loop.size());

            RemoteFile first = loop.get(0);
            File dest = new File(first.getDownloadDestPath() + "_tmp.mp4");
            dest.getParentFile().mkdirs();
            router.downloadVideo(device, first, null);
            assertEquals(video.length, dest.length());
        } finally {
            NetConfig.HTTP_PORT = saved;
            camera.close();
        }
    }
}
