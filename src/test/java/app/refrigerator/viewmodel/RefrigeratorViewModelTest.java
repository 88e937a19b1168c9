package app.refrigerator.viewmodel;

import android.app.Application;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ble.RefrigeratorPeripheral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refrigerator view models against the stand-in BLE refrigerator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefrigeratorViewModelTest {

    private RefrigeratorPeripheral fridge;
    private RefrigeratorHomeViewModel home;

    @Before
    public void setUp() {
        DalterexSDK.context = RuntimeEnvironment.getApplication();
        fridge = new RefrigeratorPeripheral("A1-7F21", "C8:47:8C:00:7F:21");
        BleManager.addPeripheral(fridge);
        home = new RefrigeratorHomeViewModel();
        home.scanAndConnect(false, null);
        idleUntil(() -> home.getCurrentDevice() != null && "A1-7F21".equals(home.getCurrentDevice().getName()));
    }

    @After
    public void tearDown() {
        home.disconnect();
        BleManager.removePeripheral(fridge);
        idleUntil(() -> true);
    }

    private static void idleUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            looper.idleFor(Duration.ofMillis(50));
        }
        looper.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private RefrigeratorState query() {
        RefrigeratorState before = home.getRefStateLive().getValue();
        home.requestQuerySetting(false);
        idleUntil(() -> home.getRefStateLive().getValue() != before);
        return home.getRefStateLive().getValue();
    }

    @Test
    public void setsTheLeftTemperatureOnTheDevice() {
        assertEquals("A1-7F21", home.getCurrentDevice().getName());
        assertEquals(4, query().getLeftSetTemp());

        home.updateLeftTemp(-5);
        idleUntil(() -> fridge.leftSetTemp() == -5 && home.getRefStateLive().getValue().getLeftSetTemp() == -5);
        assertEquals(-5, query().getLeftSetTemp());
    }

    @Test
    public void lockedDeviceRefusesATemperatureUntilUnlocked() {
        fridge.settings[1] = 1;
        assertTrue(query().getLock());

        home.updateLeftTemp(-10);
        idleUntil(() -> home.getActionLive().getValue() != null);
        assertSame(RefrigeratorHomeViewModel.UiAction.LockedWarning.INSTANCE, home.getActionLive().getValue());
        assertEquals(4, fridge.leftSetTemp());

        home.switchLockState();
        idleUntil(() -> fridge.settings[1] == 0 && !home.getRefStateLive().getValue().getLock());
    }

    @Test
    public void unitChangeConvertsTheTemperatures() {
        query();
        RefrigeratorSettingViewModel setting = new RefrigeratorSettingViewModel();
        setting.updateTempUnit(1);
        idleUntil(() -> fridge.settings[5] == 1);
        // 4 °C set on both boxes is 39 °F
        assertEquals(39, fridge.leftSetTemp());
        assertEquals(39, fridge.settings[10]);
        idleUntil(() -> query().getUnit() == 1);
        assertEquals("39 ℉", home.getRefStateLive().getValue().getLeftSetTemp_2());
    }
}
