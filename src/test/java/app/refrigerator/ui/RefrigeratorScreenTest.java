package app.refrigerator.ui;

import android.app.Application;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.clj.fastble.BleManager;
import com.dalterex.app.core.modules.base.DalterexSDK;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BleManager.removePeripheral(fridge);
        // the screens share the app-wide bus: the next test starts unconnected
        for (String key : new String[]{"cur_ble_device", "device_name_for_user"}) {
            LiveDataBus.INSTANCE.with(key).setValue(null);
        }
    }

    private static void idleUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            looper.idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the screen from its start, connects to the stand-in and waits for its home screen. */
    private RefrigeratorHomeActivity openHome() {
        DalterexSDK.context = RuntimeEnvironment.getApplication();
        BleManager.addPeripheral(fridge);
        screen = Robolectric.buildActivity(RefrigeratorHomeActivity.class).setup();
        RefrigeratorHomeActivity activity = screen.get();

        activity.findViewById(R.id.btn_add).performClick();
        idleUntil(() -> activity.findViewById(R.id.seekbar_temp) != null
                && ((SeekBar) activity.findViewById(R.id.seekbar_temp)).getMax() == 42);
        return activity;
    }

    private RefrigeratorHomeActivity openSettings() {
        RefrigeratorHomeActivity activity = openHome();
        activity.findViewById(R.id.tv_title).performClick();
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

        activity.findViewById(R.id.ll_rename).performClick();
        RenameDialog rename = shown(activity, RenameDialog.class);
        assertEquals("A1-0C3D", rename.getMViewBinding().etDes.getHint().toString());
        rename.getMViewBinding().etDes.setText("  ");
        rename.getMViewBinding().tvConfirm.performClick();
        idleUntil(() -> !rename.isAdded());
        assertEquals("A1-0C3D", name.getText().toString());

        activity.findViewById(R.id.ll_rename).performClick();
        RenameDialog again = shown(activity, RenameDialog.class);
        again.getMViewBinding().etDes.setText("Cabin fridge");
        again.getMViewBinding().tvConfirm.performClick();
        idleUntil(() -> "Cabin fridge".contentEquals(name.getText()));
    }

    @Test
    public void theUnitPickedInTheSheetIsSetOnTheRefrigerator() {
        RefrigeratorHomeActivity activity = openSettings();
        assertEquals(0, fridge.settings[5]);

        activity.findViewById(R.id.ll_temp_unit_change).performClick();
        shown(activity, SelectTempUnitDialog.class).getMViewBinding().tvTempUnitF.performClick();

        idleUntil(() -> fridge.settings[5] == 1);
        assertEquals(39, fridge.leftSetTemp());
    }

    @Test
    public void theRefrigeratorIsResetOnlyWhenConfirmed() {
        RefrigeratorHomeActivity activity = openSettings();
        fridge.settings[6] = -7;

        activity.findViewById(R.id.ll_reset).performClick();
        CommonDialog ask = shown(activity, CommonDialog.class);
        ask.getMViewBinding().tvCancel.performClick();
        idleUntil(() -> !ask.isAdded());
        assertEquals(-7, fridge.leftSetTemp());

        activity.findViewById(R.id.ll_reset).performClick();
        shown(activity, CommonDialog.class).getMViewBinding().tvConfirm.performClick();
        idleUntil(() -> fridge.leftSetTemp() == 4);
    }
}
