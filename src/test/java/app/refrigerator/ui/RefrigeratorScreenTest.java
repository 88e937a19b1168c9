package app.refrigerator.ui;

import android.app.Application;
import android.os.Looper;
import android.widget.SeekBar;

import com.clj.fastble.BleManager;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.idev.sdk.refrigerator.R;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.ui.RefrigeratorHomeFragment;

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
    }

    private static void idleUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            looper.idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void theSeekBarSetsTheLeftTemperatureOnTheRefrigerator() {
        DalterexSDK.context = RuntimeEnvironment.getApplication();
        BleManager.addPeripheral(fridge);
        screen = Robolectric.buildActivity(RefrigeratorHomeActivity.class).setup();
        RefrigeratorHomeActivity activity = screen.get();

        activity.findViewById(R.id.btn_add).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().get(0) instanceof RefrigeratorHomeFragment
                && activity.findViewById(R.id.seekbar_temp) != null
                && ((SeekBar) activity.findViewById(R.id.seekbar_temp)).getMax() == 42);

        SeekBar seekBar = activity.findViewById(R.id.seekbar_temp);
        seekBar.setProgress(22 - 7);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        idleUntil(() -> fridge.leftSetTemp() == -7);
        assertEquals(-7, fridge.leftSetTemp());
    }
}
