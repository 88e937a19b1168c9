package widget.datastyle;

import android.app.Application;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.data.store.AppPrefs;
import app.gps.tpl.DataStyleTplMgr;
import app.widget.model.CompositeWidget;
import app.widget.model.DashboardWidget;
import app.widget.model.RouteWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A data-style template folder: widgets by type, translations, switch states, layout on a screen; its download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStyleTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppPrefs.prefs = null;
        AppPrefs.init(RuntimeEnvironment.getApplication(), "tpl_test");
        dir = tmp.newFolder("gpstpl", "sport");
        write("tpl.json", "{\"name\":\"Sport\",\"code\":\"sport01\",\"index\":2,\"cover\":\"cover.png\",\"ui\":["
                + "{\"widget_type\":4,\"frame\":\"100#600#400#400\",\"bz_type\":\"speed\",\"name\":\"Speed\","
                + "\"color_progress\":\"#FF00FF00\",\"width_progress\":20,\"text_a_size\":60},"
                + "{\"widget_type\":1,\"frame\":\"1400#40#480#120\",\"bz_type\":\"alt\",\"elms\":["
                + "{\"elm_type\":\"txt\",\"frame\":\"0#0#240#60\",\"value_key\":\"cur_altitude\",\"size\":30}]},"
                + "{\"widget_type\":9,\"frame\":\"1500#700#360#360\",\"bz_type\":\"route\",\"color_line_drived\":\"#FFFF0000\"}]}");
        write("language.json", "{\"lans\":\"en_US#zh_CN\",\"data\":[{\"key\":\"Speed\",\"value\":\"Speed#速度\"}]}");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadsWidgetsAndLaysThemOut() {
        DataStyleTemplate tpl = new DataStyleTemplate(dir.getPath());
        assertTrue(tpl.loadTemplate(new File(dir, "tpl.json")));
        assertEquals("sport01", tpl.code);
        assertEquals(dir.getPath() + File.separator + "cover.png", tpl.coverPath);
        assertEquals(3, tpl.widgets.size());
        assertTrue(tpl.widgets.get(0) instanceof DashboardWidget);
        assertTrue(tpl.widgets.get(1) instanceof CompositeWidget);
        assertTrue(tpl.widgets.get(2) instanceof RouteWidget);
        assertEquals("cur_altitude", ((CompositeWidget) tpl.widgets.get(1)).textElements.get(0).valueKey);
        assertEquals(0xFFFF0000, ((RouteWidget) tpl.widgets.get(2)).lineDrivenColor);
        assertEquals(3, tpl.getConfigList().size());
        assertEquals("速度", tpl.translateIn("Speed", "zh_CN"));
        assertEquals("Speed", tpl.translateIn("Speed", "fr_FR"));

        // a 1280x720 screen: positions per axis, sizes by the smaller scale (2/3)
        tpl.computeScreenScale(1280, 720);
        DashboardWidget speed = (DashboardWidget) tpl.widgets.get(0);
        speed.computeLayout();
        assertEquals(66, speed.x);
        assertEquals(400, speed.y);
        assertEquals(266, speed.width);
        assertEquals(13, speed.progressWidth);
        assertEquals(40, speed.textASize);
    }

    @Test
    public void switchStatesSurviveReload() {
        DataStyleTemplate tpl = new DataStyleTemplate(dir.getPath());
        tpl.loadTemplate(new File(dir, "tpl.json"));
        tpl.widgets.get(2).visible = false;
        tpl.saveSwitchStates();

        DataStyleTemplate again = new DataStyleTemplate(dir.getPath());
        again.loadTemplate(new File(dir, "tpl.json"));
        assertTrue(again.widgets.get(0).visible);
        assertFalse(again.widgets.get(2).visible);
        assertFalse(again.configs.get("route").enabled);
    }

    @Test
    public void aWidgetWithoutABusinessTypeLoadsWithNoSwitch() throws Exception {
        write("plain.json", "{\"name\":\"Plain\",\"code\":\"plain01\",\"cover\":\"\",\"ui\":["
                + "{\"widget_type\":1,\"frame\":\"40#40#480#120\",\"elms\":["
                + "{\"elm_type\":\"txt\",\"frame\":\"0#0#240#60\",\"value_key\":\"cur_time\",\"size\":30}]},"
                + "{\"widget_type\":4,\"frame\":\"100#600#400#400\",\"bz_type\":\"speed\"}]}");
        DataStyleTemplate tpl = new DataStyleTemplate(dir.getPath());
        assertTrue(tpl.loadTemplate(new File(dir, "plain.json")));
        assertEquals(2, tpl.widgets.size());
        assertEquals(1, tpl.getConfigList().size());
    }

    @Test
    public void brokenTemplateIsRejected() throws Exception {
        write("bad.json", "{\"name\":\"x\"}");
        assertFalse(new DataStyleTemplate(dir.getPath()).loadTemplate(new File(dir, "bad.json")));
    }

    @Test(timeout = 30000)
    public void aDownloadThatCannotConnectIsReportedAndMayStartAgain() throws Exception {
        StorageMgr.INNER_PATH_APP_ROOT = tmp.newFolder("app").getPath() + File.separator;
        StorageMgr.TEMP_CACHE_FILE_PATH = tmp.newFolder("cache").getPath() + File.separator;
        int port;
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        DataStyleTemplate tpl = new DataStyleTemplate(dir.getPath());
        tpl.description = "http://127.0.0.1:" + port + "/sport.zip";
        CountDownLatch failed = new CountDownLatch(1);
        DataStyleTplMgr mgr = new DataStyleTplMgr();
        try {
            mgr.downloadTpl(tpl, new DataStyleTplMgr.TplLoadCallback() {
                @Override public void onTplLoaded(DataStyleTemplate t) { }
                @Override public void onTplLoadFailed(DataStyleTemplate t, int errorCode) { failed.countDown(); }
                @Override public void onTplDownloadProgress(DataStyleTemplate t, int progress) { }
            });
            assertTrue(failed.await(10, TimeUnit.SECONDS));
            assertEquals(-1, tpl.layoutIndex);
        } finally {
            EventBus.getDefault().unregister(mgr);
        }
    }
}
