package app.camera.device.control;

import android.app.Application;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's iCatch connection (devApiType 8) over the camera SDK layer and its stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICatchManagerTest {

    @After
    public void tearDown() {
        StandInCamera.reset();
        ICatchManager.instance = null;
    }

    @Test
    public void connectsThenReadsAndWritesSettingsAndListsFiles() {
        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        camera.setProperty("55077", "1", "1", "3", "5");
        camera.addFile(2, "/DCIM/MOVIE/20240102030405_F.MP4", "2024-01-02 03:04:05", 60, new byte[]{1});
        camera.addFile(1, "/DCIM/PHOTO/20240102030500.JPG", "2024-01-02 03:05:00", 0, new byte[]{2});

        ICatchManager manager = ICatchManager.getInstance();
        assertTrue(manager.connectTransport("127.0.0.1"));
        assertTrue(manager.isConnected());

        assertTrue(manager.propertyControl.setPropertyValue(55077, 3));
        assertEquals(3, manager.propertyControl.getCurrentValue(55077));
        assertFalse(manager.propertyControl.setPropertyValue(55077, 4));

        assertEquals(2, manager.playback.getFileCount());
        List<ICatchFile> page = manager.playback.getFileList(15, 2, 2);
        assertEquals("20240102030500.JPG", page.get(0).getFileName());
    }

    @Test
    public void noCameraAtTheAddressLeavesItUnconnected() {
        ICatchManager manager = ICatchManager.getInstance();
        assertFalse(manager.connectTransport("127.0.0.1"));
        assertFalse(manager.isConnected());
        assertNull(manager.playback);
    }
}
