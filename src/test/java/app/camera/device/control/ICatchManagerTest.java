package app.camera.device.control;

import android.app.Application;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

import app.camera.detect.FamilySearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app, started as a user starts it, finds and connects an iCatch camera (devApiType 8). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICatchManagerTest {
    private CameraService cameraService;

    @Before
    public void setUp() throws Exception {
        StandInCamera.reset();
        ICatchManager.instance = null;
        AppStart.start();
        cameraService = DalterexSDK.getModule(CameraService.class);
        // the phone on the camera's Wi-Fi, whose gateway, where the app looks for the camera, is this machine
        FamilySearch.joinWifi(8, "IC_CAM1");
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
        StandInCamera.reset();
        ICatchManager.instance = null;
    }

    @Test
    public void discoveredCameraConnectsReadsSettingsAndListsFiles() throws Exception {
        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        camera.productName = "IC-CAM";
        camera.setProperty("55077", "1", "1", "3", "5");
        // its capability string: first digit, GPS level 1
        camera.setProperty("55298", "1");
        camera.addFile(2, "/DCIM/MOVIE/20240102030405_F.MP4", "20240102T030405", 60, new byte[]{1});

        Device dev = FamilySearch.discover();
        assertEquals(8, dev.devApiType);
        assertTrue(ICatchManager.getInstance().isConnected());
        assertEquals(1, dev.capacity.gps);

        assertTrue(ICatchManager.getInstance().propertyControl.setPropertyValue(55077, 3));
        assertEquals("3", camera.props.get("55077"));
        assertEquals(0, cameraService.deviceRouter.handleDeviceRemoteFileList(dev).faultNo);
        // the video starts at the time its name carries
        RemoteVideo video = (RemoteVideo) DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.get(0);
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405").getTime(), video.startTime);
        assertEquals(video.startTime + video.duration, video.endTime);
    }

    @Test
    public void aCardOfExactlyOnePageListsAllItsVideos() throws Exception {
        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        camera.productName = "IC-CAM";
        // 500 videos: one full page of the camera's file list
        for (int i = 0; i < 500; i++) {
            camera.addFile(2, String.format("/DCIM/MOVIE/20240102%06d_F.MP4", i), "20240102T030405", 60, new byte[]{1});
        }
        Device dev = FamilySearch.discover();

        assertEquals(0, cameraService.deviceRouter.handleDeviceRemoteFileList(dev).faultNo);
        assertEquals(500, DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.size());
    }

    @Test
    public void aCameraThatDoesNotAnswerIsNotDetected() {
        // its sessions fail to prepare: the detector finds no iCatch camera, and discovery goes on
        // to "cannot connect" (deviceDiscover gives null)
        assertNull(cameraService.socCameraDetector.detectByType(8));
        assertFalse(ICatchManager.getInstance().isConnected());
        assertNull(ICatchManager.getInstance().device);
    }
}
