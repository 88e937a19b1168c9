package app.main;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.store.AppPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @After
    public void reset() {
        AppManager.testToolSelectAppMode = null;
    }

    private AppManager manager() {
        AppManager manager = AppManager.getInstance();
        manager.application = (MyApplication) RuntimeEnvironment.getApplication();
        return manager;
    }

    @Test
    public void buildPropertiesChooseTheMode() {
        manager().loadAppMode();
        assertEquals(AppMode.Viidure, DalterexSDK.appMode);
        assertArrayEquals(new String[]{"en_US", "zh_CN"}, DalterexSDK.appMode.supportLanguages);
        assertTrue(DalterexSDK.accountType.email);
    }

    @Test
    public void testToolChoiceOverridesTheFileAndIsKept() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AppPrefs.init(app, app.getPackageName() + "_dalterex_params");
        AppManager.testToolSelectAppMode = "xbhk";
        manager().loadAppMode();
        assertEquals(AppMode.xbhk, DalterexSDK.appMode);
        assertEquals(1, DalterexSDK.appMode.variant);
        assertEquals("xbhk", AppPrefs.getValue("app_last_testtool_model_tagstring", ""));
    }
}
