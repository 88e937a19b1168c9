package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.camera.detect.FamilySearch;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A type-10 camera (the stand-in on 127.0.0.1:80) found and connected by the camera tab's add
 * button: the tab shows it connected; its settings screen renames its Wi-Fi and restores its
 * factory settings, by taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Type10CameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private MainActivity main;
    private Device device;

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.close();
        }
        FamilySearch.restore();
    }

    private void connect() throws Exception {
        main = FamilySearch.start(10, "STANDIN_CAM");
        camera = new StandInCamera(tmp.newFolder("media"));
        camera.start(80);
        device = FamilySearch.tapAdd(main);
    }

    @Test(timeout = 180000)
    public void theTabShowsTheConnectedCamera() throws Exception {
        connect();
        assertEquals(10, device.devType);
        assertEquals("STANDIN_CAM", device.ssid);
        TextView enter = main.findViewById(R.id.btn_camera_conn);
        assertEquals(main.getString(R.string.comm_btn_into_camera), enter.getText().toString());
        // on the camera tab: the camera's name and Enter camera on the screen, the bar's add and list buttons too
        Screens.tab(main, 0);
        Screens.onScreen(enter);
        Screens.onScreen(main.findViewById(R.id.tv_camera_name));
        Screens.onScreen(main.findViewById(R.id.bar_add_camera));
        Screens.onScreen(main.findViewById(R.id.bar_my_camera));
        assertFalse("no offline text next to Enter camera", main.findViewById(R.id.tv_camera_explain).isShown());
        assertTrue(main.findViewById(R.id.tv_record_status).isShown());
    }

    private CameraSettingActivity openSettings() throws Exception {
        CameraSettingActivity screen = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(main, CameraSettingActivity.class)).setup().get();
        FamilySearch.waitFor(() -> screen.wifiNameItem.view != null && screen.wifiNameItem.view.isShown(), 30);
        return screen;
    }

    @Test(timeout = 180000)
    public void settingsRenameTheCameraWifi() throws Exception {
        connect();
        CameraSettingActivity screen = openSettings();
        screen.wifiNameItem.view.performClick();
        SettingDeviceAccountFragment account = (SettingDeviceAccountFragment) screen.currentFragment;
        FamilySearch.waitFor(() -> account.ssidEdit != null, 10);
        account.ssidEdit.setText("ROAD_CAM");
        account.getView().findViewById(R.id.iv_btn_confirm).performClick();
        // the camera takes the name and restarts its Wi-Fi; the app lets the old link go
        FamilySearch.waitFor(() -> !device.isConnected(), 40);
        assertEquals("ROAD_CAM", camera.wifiSsid);
        assertEquals(1, camera.wifiRestarts);
        assertEquals("ROAD_CAM", device.ssid);
    }

    @Test(timeout = 180000)
    public void settingsRestoreTheFactorySettings() throws Exception {
        connect();
        camera.settings.get("mic").value = 0;
        CameraSettingActivity screen = openSettings();
        screen.restoreFactoryItem.view.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
        String done = main.getString(R.string.reset_system_cfg_success);
        FamilySearch.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 40);
        assertEquals(1, camera.settings.get("mic").value);
    }
}
