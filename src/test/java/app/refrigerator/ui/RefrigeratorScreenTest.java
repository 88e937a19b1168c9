package app.refrigerator.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.clj.fastble.BleManager;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.R;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.dialog.CommonDialog;
import com.dalterex.idev.sdk.refrigerator.dialog.RenameDialog;
import com.dalterex.idev.sdk.refrigerator.dialog.SelectTempUnitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.main.AppManager;
import launch.AppLauncher;
import standin.ble.RefrigeratorPeripheral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refrigerator screens, as opened from the camera tab, against the stand-in BLE refrigerator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefrigeratorScreenTest {

    private final RefrigeratorPeripheral fridge = new RefrigeratorPeripheral("A1-0C3D", "C8:47:8C:00:0C:3D");
    private ActivityController<RefrigeratorHomeActivity> screen;
    private final AppMode mode = DalterexSDK.appMode;

    @After
    public void tearDown() {
        // the next test's app is of this build's own mode again
        AppManager.testToolSelectAppMode = null;
        DalterexSDK.appMode = mode;
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        BleManager.removePeripheral(fridge);
        // the screens share the app-wide bus: the next test starts unconnected
        for (String key : new String[]{"cur_ble_device", "device_name_for_user", "ble_device_connect_state"}) {
            LiveDataBus.INSTANCE.with(key).setValue(null);
        }
    }

    private static void idleUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // the refrigerator answers on background threads: give them time on a busy machine
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(10_000_000L);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the screen from its start, connects to the stand-in and waits for its home screen. */
    private RefrigeratorHomeActivity openHome() {
        DalterexSDK.context = RuntimeEnvironment.getApplication();
        BleManager.addPeripheral(fridge);
        screen = Robolectric.buildActivity(RefrigeratorHomeActivity.class).setup();
        RefrigeratorHomeActivity activity = screen.get();

        AppLauncher.tap(activity.findViewById(R.id.btn_add));
        idleUntil(() -> activity.findViewById(R.id.seekbar_temp) != null
                && ((SeekBar) activity.findViewById(R.id.seekbar_temp)).getMax() == 42);
        return activity;
    }

    private RefrigeratorHomeActivity openSettings() {
        RefrigeratorHomeActivity activity = openHome();
        AppLauncher.tap(activity.findViewById(R.id.tv_title));
        idleUntil(() -> activity.findViewById(R.id.ll_rename) != null);
        return activity;
    }

    /** The dialog the screen's navigation shows. */
    private static <T extends Fragment> T shown(RefrigeratorHomeActivity activity, Class<T> type) {
        FragmentManager fm = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
        idleUntil(() -> fm.getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isResumed()));
        // its buttons drop clicks closer than 500 ms to the clock's start (as to a previous click)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return fm.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** The camera tab's add of a build that offers the refrigerator, its chooser's refrigerator row. */
    private RefrigeratorHomeActivity openFromTheCameraTab(MainActivity main) {
        AppLauncher.tap(main.findViewById(com.dalterex.app.R.id.btn_add_camera));
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows,
                main.getResources().getStringArray(com.dalterex.app.R.array.add_dev_type)[1], View.FIND_VIEWS_WITH_TEXT);
        AppLauncher.tap((View) rows.get(0).getParent());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RefrigeratorHomeActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(RefrigeratorHomeActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    @Config(application = MyApplication.class)
    public void fromTheCameraTabTheRefrigeratorConnectsAndTakesEachSwitch() throws Exception {
        // the test tool started as a wolfbox build, which offers the refrigerator beside the dash cam
        MainActivity main = AppLauncher.start("wolfbox");
        assertEquals(AppMode.wolfbox, DalterexSDK.appMode);
        BleManager.addPeripheral(fridge);

        RefrigeratorHomeActivity search = openFromTheCameraTab(main);
        AppLauncher.assertShown(search.findViewById(R.id.tv_ref_search_title), search.findViewById(R.id.tv_ref_tip));
        AppLauncher.tap(search.findViewById(R.id.iv_ref_back));
        assertTrue(search.isFinishing());
        screen.pause().stop().destroy();

        RefrigeratorHomeActivity activity = openFromTheCameraTab(main);
        AppLauncher.tap(activity.findViewById(R.id.btn_add));
        idleUntil(() -> activity.findViewById(R.id.seekbar_temp) != null
                && ((SeekBar) activity.findViewById(R.id.seekbar_temp)).getMax() == 42);
        AppLauncher.assertShown(activity.findViewById(R.id.tv_temp_big), activity.findViewById(R.id.tv_temp_small_left),
                activity.findViewById(R.id.tv_seekbar_temp_left), activity.findViewById(R.id.tv_seekbar_temp_right),
                activity.findViewById(R.id.tv_voltage), activity.findViewById(R.id.tv_battery_protect));

        View power = activity.findViewById(R.id.iv_power);
        AppLauncher.tap(activity.findViewById(R.id.cl_power));
        idleUntil(() -> fridge.settings[2] == 0 && !power.isSelected());
        AppLauncher.tap(activity.findViewById(R.id.cl_power));
        idleUntil(() -> fridge.settings[2] == 1 && power.isSelected());
        View eco = activity.findViewById(R.id.iv_save);
        AppLauncher.tap(activity.findViewById(R.id.cl_save));
        idleUntil(() -> fridge.settings[4] == 1 && eco.isSelected());
        View high = activity.findViewById(R.id.iv_cycle_right);
        AppLauncher.tap(high);
        idleUntil(() -> fridge.settings[3] == 2 && high.isSelected()
                && !activity.findViewById(R.id.iv_cycle_middle).isSelected());
        // last: a locked refrigerator takes no other switch
        View lock = activity.findViewById(R.id.iv_lock);
        AppLauncher.tap(activity.findViewById(R.id.cl_lock));
        idleUntil(() -> fridge.settings[1] == 1 && lock.isSelected());

        AppLauncher.tap(activity.findViewById(R.id.tv_title));
        idleUntil(() -> activity.findViewById(R.id.ll_rename) != null);
        AppLauncher.assertShown(activity.findViewById(R.id.tv_ref_setting_title), activity.findViewById(R.id.ll_temp_unit_change),
                activity.findViewById(R.id.ll_min_control), activity.findViewById(R.id.ll_max_control),
                activity.findViewById(R.id.tv_ref_about));
        AppLauncher.tap(activity.findViewById(R.id.iv_ref_back));
        idleUntil(() -> activity.findViewById(R.id.ll_rename) == null && activity.findViewById(R.id.cl_disconnect) != null);

        AppLauncher.tap(activity.findViewById(R.id.cl_disconnect));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSeekBarSetsTheLeftTemperatureOnTheRefrigerator() {
        RefrigeratorHomeActivity activity = openHome();

        SeekBar seekBar = activity.findViewById(R.id.seekbar_temp);
        seekBar.setProgress(22 - 7);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        idleUntil(() -> fridge.leftSetTemp() == -7);
        assertEquals(-7, fridge.leftSetTemp());
    }

    @Test
    public void aBlankNameKeepsTheNameAndATypedOneReplacesIt() {
        RefrigeratorHomeActivity activity = openSettings();
        TextView name = activity.findViewById(R.id.tv_device_name);
        assertEquals("A1-0C3D", name.getText().toString());

        AppLauncher.tap(activity.findViewById(R.id.ll_rename));
        RenameDialog rename = shown(activity, RenameDialog.class);
        assertEquals("A1-0C3D", rename.getMViewBinding().etDes.getHint().toString());
        rename.getMViewBinding().etDes.setText("  ");
        AppLauncher.tap(rename.getMViewBinding().tvConfirm);
        idleUntil(() -> !rename.isAdded());
        assertEquals("A1-0C3D", name.getText().toString());

        AppLauncher.tap(activity.findViewById(R.id.ll_rename));
        RenameDialog again = shown(activity, RenameDialog.class);
        again.getMViewBinding().etDes.setText("Cabin fridge");
        AppLauncher.tap(again.getMViewBinding().tvConfirm);
        idleUntil(() -> "Cabin fridge".contentEquals(name.getText()));
    }

    @Test
    public void theUnitPickedInTheSheetIsSetOnTheRefrigerator() {
        RefrigeratorHomeActivity activity = openSettings();
        assertEquals(0, fridge.settings[5]);

        AppLauncher.tap(activity.findViewById(R.id.ll_temp_unit_change));
        AppLauncher.tap(shown(activity, SelectTempUnitDialog.class).getMViewBinding().tvTempUnitF);

        idleUntil(() -> fridge.settings[5] == 1);
        assertEquals(39, fridge.leftSetTemp());
    }

    @Test
    public void theRefrigeratorIsResetOnlyWhenConfirmed() {
        RefrigeratorHomeActivity activity = openSettings();
        fridge.settings[6] = -7;

        AppLauncher.tap(activity.findViewById(R.id.ll_reset));
        CommonDialog ask = shown(activity, CommonDialog.class);
        AppLauncher.tap(ask.getMViewBinding().tvCancel);
        idleUntil(() -> !ask.isAdded());
        assertEquals(-7, fridge.leftSetTemp());

        AppLauncher.tap(activity.findViewById(R.id.ll_reset));
        AppLauncher.tap(shown(activity, CommonDialog.class).getMViewBinding().tvConfirm);
        idleUntil(() -> fridge.leftSetTemp() == 4);
    }
}
