package app.devinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.device.DeviceController;
import app.transport.config.NetConfig;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;

/** The W18 camera's description files are fetched from the camera and read into the model. */
@RunWith(RobolectricTestRunner.class)
public class DevInfoToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private String savedRoot;
    private File media;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("media");
        camera = new StandInCamera(media);
        savedRoot = NetConfig.V316_HTTP_ROOT;
        NetConfig.V316_HTTP_ROOT = "http://127.0.0.1:" + camera.start(0);
    }

    @After
    public void tearDown() {
        NetConfig.V316_HTTP_ROOT = savedRoot;
        camera.close();
    }

    private void put(String path, String text) throws Exception {
        File f = new File(media, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private DevInfoTool tool() throws Exception {
        DeviceController host = DeviceController.getInstance();
        host.application = RuntimeEnvironment.getApplication();
        host.rootPath = tmp.newFolder().getAbsolutePath();
        return new DevInfoTool(host);
    }

    /** Waits until every queued file has ended, then for the type check that follows it. */
    private static void await(DevInfoTool tool, String expectedType) throws InterruptedException {
        for (int i = 0; i < 200 && (tool.urlList == null || tool.downloadedCount < tool.urlList.size()
                || !expectedType.equals(tool.devType)); i++) {
            Thread.sleep(50);
        }
    }

    @Test(timeout = 30000)
    public void v316FilesGiveModelAndVersion() throws Exception {
        put("usr/share/app/sdv/build_info.lua", "build_time = \"20240102\",\nbuild_by_who = \"ci\",\n");
        put("usr/share/app/sdv/net_config.lua", "producttype = \"W18\",\nsoftwareversion = \"V1.2\",\nmanufacturer = \"standin\",\n");
        put("usr/share/minigui/res/lang/setting_keys.xml", "<keys/>");
        put("usr/share/minigui/res/lang/zh-EN.xml", "<lang/>");
        DevInfoTool tool = tool();
        tool.startDownload();
        await(tool, "V316");
        assertEquals("V316", tool.devType);
        assertEquals("W18", tool.productType);
        assertEquals("V1.2", tool.softwareVersion);
        assertEquals("20240102", tool.buildTime);
    }

    @Test(timeout = 30000)
    public void aMissingFileLeavesTheTypeUnknown() throws Exception {
        put("usr/share/app/sdv/build_info.lua", "build_time = \"20240102\",\n");
        DevInfoTool tool = tool();
        tool.startDownload();
        await(tool, "");
        Thread.sleep(300);
        // failed files count as ended, so the check still runs
        assertEquals(tool.urlList.size(), tool.downloadedCount);
        assertEquals("", tool.devType);
        assertEquals("20240102", tool.buildTime);
    }
}
