package launch;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunReachesTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = AppLauncher.start();
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals(0, main.viewPager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.btn_add_camera));
    }
}
