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
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.camera.detect.FamilySearch;
import launch.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera tab's sign-in gate, Wi-Fi list, add-camera guide and saved-camera list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void connectHelpOffersTheGuideTheHelpPageAndTheWifiSettings() throws Exception {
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
        AppLauncher.show(list);
        AppLauncher.tap(list.recyclerView.getChildAt(0));
        Screens.idle();

        // the camera doesn't answer: the tab offers its help; Add camera shows the guide, which closes
        tab.findViewById(R.id.btn_camera_conn).performClick();
        BottomConnectHelpDialog help = help(main);
        AppLauncher.show("connect help", help.getDialog().getWindow().getDecorView());
        AppLauncher.tap(help.findView(R.id.tv_add_new_dev));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof CameraGuideDialog && guide.isShowing());
        AppLauncher.show("guide dialog", guide.getWindow().getDecorView());
        AppLauncher.tap(guide.findViewById(R.id.btn_close_dialog));
        assertFalse(guide.isShowing());

        // the tab's help again: its Help opens the help page
        tab.findViewById(R.id.tv_camera_help).performClick();
        AppLauncher.tap(help(main).findView(R.id.tv_cause));
        Intent page = Screens.nextIntent();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(main.getString(R.string.link_help), page.getStringExtra("web_url"));

        // and its Wi-Fi list is the phone's
        tab.findViewById(R.id.tv_camera_help).performClick();
        AppLauncher.tap(help(main).findView(R.id.tv_wifi));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.nextIntent().getAction());
    }

    /** The connect help the main screen shows. */
    private static BottomConnectHelpDialog help(MainActivity main) throws InterruptedException {
        BottomConnectHelpDialog[] help = {null};
        Screens.await("no connect help", () -> (help[0] = (BottomConnectHelpDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomConnectHelpDialog && f.isResumed()).findFirst().orElse(null)) != null);
        return help[0];
    }

    @Test
    public void guideLeadsThroughTwoStepsToTheWifiSettings() throws Exception {
        MainActivity main = Screens.start();
        AccountScreensTest.signIn(main);
        Screens.tab(main, 0).findViewById(R.id.bar_add_camera).performClick();
        CameraGuideActivity guide = Screens.next(CameraGuideActivity.class);
        assertEquals(guide.getString(R.string.dlg_add_camera_desc1), guide.descText.getText().toString());
        AppLauncher.show(guide);

        AppLauncher.tap(guide.addCameraButton);
        assertEquals(guide.getString(R.string.dlg_add_camera_desc2), guide.descText.getText().toString());
        assertEquals(View.VISIBLE, guide.helpButton.getVisibility());
        AppLauncher.show("CameraGuideActivity step 2", guide.getWindow().getDecorView());
        AppLauncher.tap(guide.backButton);
        assertEquals(guide.getString(R.string.dlg_add_camera_desc1), guide.descText.getText().toString());
        assertEquals(View.GONE, guide.backButton.getVisibility());

        AppLauncher.tap(guide.addCameraButton);
        AppLauncher.tap(guide.addCameraButton);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Screens.nextIntent().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(CameraTabFragment.isGotoDiscover);
        assertTrue(guide.isFinishing());
        CameraTabFragment.isGotoDiscover = false;

        // opened again and closed
        Screens.tab(main, 0).findViewById(R.id.bar_add_camera).performClick();
        guide = Screens.next(CameraGuideActivity.class);
        AppLauncher.tap(guide.closeButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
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
        AppLauncher.show(list);
        RecyclerView rows = list.recyclerView;
        assertEquals(2, rows.getChildCount());
        assertEquals("Rear cam", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_camera_name)).getText().toString());

        AppLauncher.tap(rows.getChildAt(1));
        assertEquals(1, b.weight);
        assertEquals(0, a.weight);
        assertTrue(list.isFinishing());

        // the chosen camera has the check mark; the other is deleted after confirming
        Screens.tab(main, 0).findViewById(R.id.bar_my_camera).performClick();
        list = Screens.next(CameraListActivity.class);
        AppLauncher.show("My cameras, one chosen", list.getWindow().getDecorView());
        AppLauncher.assertShown(row(list, "Rear cam").findViewById(R.id.iv_camera_select));
        assertEquals(View.GONE, row(list, "Front cam").findViewById(R.id.iv_camera_select).getVisibility());
        AppLauncher.tap(row(list, "Front cam").findViewById(R.id.iv_camera_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppLauncher.show("delete confirm", confirm.getWindow().getDecorView());
        AppLauncher.tap(confirm.findViewById(R.id.second_btn));
        List<Device> saved = cameras.devDao.getDevicesOrderByAccessDate();
        assertEquals(1, saved.size());
        assertFalse(cameras.getDeviceList().contains(a));
        Screens.idle();
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());

        AppLauncher.tap(list.findViewById(R.id.btn_close_dialog));
        assertTrue(list.isFinishing());
    }

    /** The list's row of the named camera. */
    private static View row(CameraListActivity list, String name) {
        RecyclerView rows = list.recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_camera_name)).getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name);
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
