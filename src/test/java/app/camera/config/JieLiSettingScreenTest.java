package app.camera.config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.camera.detect.NetworkConstants;
import app.camera.params.profiles.main.HpmizhiProfile;
import launch.AppLauncher;
import standin.camera.JieLiCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start to the camera's settings screen: CameraService finds the stand-in JieLi
 * camera, connects it with its family's router and the HP capability profile, and the settings
 * screen the preview opens shows the values the camera reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JieLiSettingScreenTest {
    private JieLiCamera camera;
    private String savedIp;
    private Integer[] savedTypes;

    @After
    public void tearDown() {
        AppStart.disconnect();
        if (camera != null) camera.close();
        JieliManager.getInstance().destroy();
        NetworkConstants.jieliIpAddr = savedIp;
        DalterexSDK.appMode.devTypes = savedTypes;
    }

    @Test(timeout = 90000)
    public void settingsScreenShowsWhatTheCameraReports() throws Exception {
        MainActivity main = AppLauncher.start();
        savedIp = NetworkConstants.jieliIpAddr;
        NetworkConstants.jieliIpAddr = "127.0.0.1";
        savedTypes = DalterexSDK.appMode.devTypes;
        DalterexSDK.appMode.devTypes = new Integer[]{4};
        CapabilityFactory.finalCapability = null;
        camera = new JieLiCamera("CAM_f985x_02", "12345678")
                .topic("PRODUCT_INFO", "sp", "LIANTE", "model", "f985x", "brand", "HP", "version", "V1.2")
                .topic("VIDEO_WDR", "wdr", "1")
                .topic("GRA_SEN", "gra", "2");
        camera.start(3333);

        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device dev = service.deviceDiscover(null);
        service.deviceConnect(dev);
        assertTrue(dev.isConnected());
        assertTrue(service.deviceRouter instanceof JieLiDeviceRouter);
        assertTrue(CapabilityFactory.getCapability(dev) instanceof HpmizhiProfile);

        CameraSettingActivity screen = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(main, CameraSettingActivity.class)).setup().get();
        // the camera reports its settings one by one: wait for both rows
        long end = System.currentTimeMillis() + 60_000;
        while ((!screen.wdrItem.view.isChecked() || screen.gSensorItem.view.valueText.getText().length() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.wdrItem.view.getVisibility());
        assertTrue(screen.wdrItem.view.isChecked());
        assertEquals("middle", screen.gSensorItem.view.valueText.getText().toString());
    }
}
