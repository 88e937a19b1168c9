package launch;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunReachesTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = AppLauncher.start();
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals(0, main.viewPager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.btn_add_camera));
        // the tab strip spans the screen, each title on one line
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View tabs = main.findViewById(R.id.main_tabs);
        assertEquals(1080, tabs.getWidth());
        for (int i = 0; i < 3; i++) {
            assertEquals(1, ((TextView) ((android.view.ViewGroup) tabs).getChildAt(i)).getLineCount());
        }
    }

    @Test
    public void aTappedTabTakesTheSelectionFromTheCameraTab() throws Exception {
        MainActivity main = AppLauncher.start();
        AppLauncher.tap(((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1));
        // the pager's scroll to the tab, ended as the next frame's draw ends it (Robolectric draws none)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.viewPager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.tabFragments[1].selected);
        assertFalse(main.tabFragments[0].selected);
    }

    @Test
    public void firstStartWithNoBootScreenShowsNeitherSkipNorItsRing() throws Exception {
        SplashActivity.sActive = false;
        DalterexSDK.destroy();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_confirm).performClick();
        }
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            assertFalse(splash.adSkipButton.isShown() || splash.adAreaLayout.isShown() || splash.customAppIdLayout.isShown());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("splash never left", shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.adSkipButton.isShown() || splash.adAreaLayout.isShown());
        controller.pause().stop().destroy();
    }
}
