package scratch;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchETest {
    static void p(String s) {
        System.out.println("LOC " + s + " " + RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
    }
    @Test
    public void t() throws Exception {
        AppStart.cloud();
        p("0");
        Robolectric.buildActivity(android.app.Activity.class);
        p("plainbuilt");
        new SplashActivity();
        p("splashnew");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class);
        p("built");
        c.create();
        p("created");
        c.start();
        p("started");
        c.resume();
        p("resumed");
        c.visible();
        p("visible");
    }
}
