package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.widget.dialogs.BottomConnectHelpDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.camera.detect.FamilySearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera tab's sign-in gate, Wi-Fi list, add-camera guide and saved-camera list. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
    }

    @Test
    public void addCameraOpensTheLoginScreenForAUserNotSignedIn() throws Exception {
        MainActivity main = Screens.start();
        launch.AppLauncher.tap(Screens.tab(main, 0).findViewById(R.id.btn_add_camera));
        Screens.next(UserLoginActivity.class);
    }

    @Test
    public void wifiListOfTheConnectHelpOpensTheWifiSettings() throws Exception {
        MainActivity main = Screens.start();
        AccountScreensTest.signIn(main);
        // a camera saved earlier, picked in the camera list, the phone on its Wi-Fi
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        Device saved = device("Front cam", 2000);
        saved.devType = 6;
        cameras.devDao.save(Arrays.asList(saved));
        cameras.getDeviceList().add(saved);
        FamilySearch.joinWifi(6, "Front cam");
        View tab = Screens.tab(main, 0);
        tab.findViewById(R.id.bar_my_camera).performClick();
        CameraListActivity list = Screens.next(CameraListActivity.class);
        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 470);
        rows.getChildAt(0).performClick();
        Screens.idle();

        // the camera doesn't answer: the tab offers its help, whose Wi-Fi list is the phone's
        tab.findViewById(R.id.btn_camera_conn).performClick();
        BottomConnectHelpDialog[] help = {null};
        Screens.await("no connect help", () -> (help[0] = (BottomConnectHelpDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomConnectHelpDialog).findFirst().orElse(null)) != null);
        help[0].findView(R.id.tv_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.nextIntent().getAction());
    }

    @Test
    public void guideLeadsThroughTwoStepsToTheWifiSettings() throws Exception {
        MainActivity main = Screens.start();
        AccountScreensTest.signIn(main);
        Screens.tab(main, 0).findViewById(R.id.bar_add_camera).performClick();
        CameraGuideActivity guide = Screens.next(CameraGuideActivity.class);
        assertEquals(guide.getString(R.string.dlg_add_camera_desc1), guide.descText.getText().toString());

        guide.addCameraButton.performClick();
        assertEquals(guide.getString(R.string.dlg_add_camera_desc2), guide.descText.getText().toString());
        assertEquals(View.VISIBLE, guide.helpButton.getVisibility());
        guide.onBackPressed();
        assertEquals(guide.getString(R.string.dlg_add_camera_desc1), guide.descText.getText().toString());

        guide.addCameraButton.performClick();
        guide.addCameraButton.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.nextIntent().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(CameraTabFragment.isGotoDiscover);
        assertTrue(guide.isFinishing());
        CameraTabFragment.isGotoDiscover = false;
    }

    @Test
    public void listSticksTheTappedCameraAndDeletesAfterConfirming() throws Exception {
        MainActivity main = Screens.start();
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        Device a = device("Front cam", 2000);
        Device b = device("Rear cam", 1000);
        cameras.devDao.save(Arrays.asList(a, b));
        cameras.getDeviceList().addAll(Arrays.asList(a, b));

        Screens.tab(main, 0).findViewById(R.id.bar_my_camera).performClick();
        CameraListActivity list = Screens.next(CameraListActivity.class);
        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 470);
        assertEquals(2, rows.getChildCount());
        assertEquals("Rear cam", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_camera_name)).getText().toString());

        rows.getChildAt(1).performClick();
        assertEquals(1, b.weight);
        assertEquals(0, a.weight);
        assertTrue(list.isFinishing());

        Screens.tab(main, 0).findViewById(R.id.bar_my_camera).performClick();
        list = Screens.next(CameraListActivity.class);
        rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 470);
        rows.getChildAt(0).findViewById(R.id.iv_camera_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.second_btn).performClick();
        List<Device> saved = cameras.devDao.getDevicesOrderByAccessDate();
        assertEquals(1, saved.size());
        assertFalse(cameras.getDeviceList().contains(a));
    }

    private static Device device(String name, long accessed) {
        Device d = new Device();
        d.deviceName = name;
        d.devUuid = name;
        d.ssid = name;
        d.lastAccessDate = accessed;
        return d;
    }
}
