package app.startup;

import android.os.Looper;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.AppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void threeStepsBringUpTheSdkAndItsModules() {
        AppInitializer initializer = new AppInitializer((MyApplication) RuntimeEnvironment.getApplication());
        initializer.runFirstStep();
        initializer.runSecondStep();
        initializer.runThirdStep();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppManager.getInstance().isInitialized());
        assertEquals(AppMode.Viidure, DalterexSDK.appMode);
        assertNotNull(DalterexSDK.daoSession);
        assertNotNull(AppManager.getInstance().moduleManager.protocol);
        assertTrue(DalterexSDK.isAllModelesInited());
        assertNotNull(DalterexSDK.getModule(ConfigMgr.class));
    }
}
