package app.camera.goplus;

import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.detect.FamilySearch;
import launch.AppLauncher;
import standin.camera.GoPlusCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * GeneralPlus (API type 7): the camera search finds and connects the stand-in camera's GPSOCKET
 * port on 127.0.0.1:8081; GoPlusManager and GoPlusCmd against it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralPlusCameraTest {
    private static final int SETTING = 0x0101;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private GoPlusCamera goplus;
    private Device device;

    @Before
    public void setUp() throws Exception {
        AppLauncher.start();
        camera = new StandInCamera(tmp.newFolder("media"));
        goplus = new GoPlusCamera(camera);
        goplus.parameters.put(SETTING, new byte[]{2});
        goplus.start(8081);
        FamilySearch.joinWifi(7, "GP_STANDIN");
        device = FamilySearch.discover();
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
        GoPlusManager.getInstance().destroy(false);
        goplus.close();
        camera.close();
    }

    @Test(timeout = 60000)
    public void settingsRecordAndStatusPush() throws Exception {
        assertEquals(2, GoPlusCmd.getSettingValue(SETTING));
        // a text setting comes back whole, whatever the number of digits of its id
        assertEquals("GP-STANDIN", GoPlusCmd.getSettingText(36866));
        assertTrue(GoPlusCmd.setSettingItem(SETTING, 0).isSuccess());
        assertEquals(0, goplus.parameters.get(SETTING)[0]);

        assertTrue(GoPlusCmd.setRecording(device, true).isSuccess());
        assertTrue(camera.recording);

        // the status packet reports recording; a second one confirms it (the app debounces)
        for (int i = 0; i < 50 && !device.recordInfo.isStarted; i++) {
            goplus.pushStatus();
            Thread.sleep(100);
        }
        assertTrue(device.recordInfo.isStarted);
    }

    @Test(timeout = 60000)
    public void refusedRecordMarksTheMissingCard() {
        // connected, the camera records; stopped, with its card out it refuses to start again
        assertTrue(GoPlusCmd.setRecording(device, false).isSuccess());
        goplus.cardPresent = false;
        GoPlusCmd.isNoSdCard = false;
        assertFalse(GoPlusCmd.setRecording(device, true).isSuccess());
        assertFalse(camera.recording);
        assertTrue(GoPlusCmd.isNoSdCard);
        assertEquals(-1, GoPlusCmd.getSettingValue(0x7777));
    }
}
