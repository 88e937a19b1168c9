package com.dalterex.app.core.modules.update;

import android.app.Application;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.UpdateException;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.widget.dialogs.UpdateAppDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import app.transfer.listener.UploadListener;
import standin.camera.StandInCamera;
import standin.cloud.StandInCloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App and firmware updates against the stand-in cloud and the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCloud cloud;
    private UpdateService update;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        cloud = AppStart.cloud();
        cloud.versions.clear();
        update = DalterexSDK.getModule(UpdateService.class);
        ConfigMgr.appInfo.appVersion = "2.1.0";
        if (ConfigMgr.appInfo.curLocale == null) ConfigMgr.appInfo.curLocale = Locale.US;
    }

    @After
    public void tearDown() {
        if (camera != null) camera.close();
    }

    private Version check(String serverVersion) throws Exception {
        String model = DalterexSDK.appMode.getUpdateModel();
        JSONObject v = new JSONObject();
        v.put("category", 2);
        v.put("model", model);
        v.put("version", serverVersion);
        v.put("downloadPath", cloud.url() + "/files/app-" + serverVersion + ".apk");
        v.put("size", 1024);
        cloud.versions.add(v);
        // on the main thread the check runs on a thread of its own: wait for its row
        update.checkVersion(false);
        for (int i = 0; i < 100; i++) {
            Version row = update.versionDao.findVersion(model);
            if (row != null && serverVersion.equals(row.version)) return update.getNewAppVersion();
            Thread.sleep(50);
        }
        throw new AssertionError("version check did not store " + serverVersion);
    }

    @Test
    public void aNewerAppVersionIsOffered() throws Exception {
        Version v = check("2.2.0");
        assertNotNull(v);
        assertEquals(cloud.url() + "/files/app-2.2.0.apk", v.downloadPath);
    }

    @Test
    public void theInstalledAppVersionIsNotOffered() throws Exception {
        assertNull(check("2.1.0"));
    }

    @Test
    public void aNewerVersionWithOneMorePartIsOffered() throws Exception {
        assertNotNull(check("2.1.0.1"));
    }

    @Test
    public void aNewerVersionRemovesTheDownloadOfTheStoredOne() throws Exception {
        File apk = tmp.newFile("app-2.1.5.apk");
        Version stored = new Version();
        stored.category = Version.CAT_ANDROID;
        stored.model = DalterexSDK.appMode.getUpdateModel();
        stored.version = "2.1.5";
        stored.localPath = apk.getAbsolutePath();
        update.versionDao.save(stored);

        check("2.2.0");

        assertFalse(apk.exists());
        assertNull(update.versionDao.findVersion(stored.model).localPath);
    }

    @Test(timeout = 30000)
    public void aDownloadCutShortIsNotKept() throws Exception {
        // the connection drops after 400 of the 1000 bytes the server announced
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[400]);
                    out.flush();
                } catch (IOException ignored) {
                }
            });
            serve.start();
            Version v = new Version();
            v.category = Version.CAT_ANDROID;
            v.model = DalterexSDK.appMode.getUpdateModel();
            v.version = "2.2.0";
            v.downloadPath = "http://127.0.0.1:" + server.getLocalPort() + "/app-2.2.0.apk";

            assertFalse(UpdateAppDialog.download(v, percent -> { }, () -> false));
            serve.join();
            assertEquals(Version.DOWN_STATUS_FAILED, v.downStatus);
            assertNull(v.localPath);
            assertFalse(new File(v.getDownloadFolder(), "app-2.2.0.apk").exists());
        }
    }

    static class Recorder implements UploadListener {
        long total = -1;
        String finished;
        Boolean upgraded;
        Exception error;

        @Override public void onStart(long totalSize) { total = totalSize; }
        @Override public void onUploadSize(long uploadedSize) { }
        @Override public void onFinish(String localPath, String response) { finished = localPath; }
        @Override public void onUpError(Exception e) { error = e; }
        @Override public void onUpgradeFinish(boolean needReboot, boolean rebootRightNow) { upgraded = rebootRightNow; }
    }

    private Device hisiCamera(String host) {
        Device dev = new Device();
        dev.devType = 3;
        dev.devApiType = 3; // as the connection copies it
        dev.sp = "JUNTAIDA";
        dev.ipAddrStr = host;
        return dev;
    }

    private Version firmware(byte[] content) throws Exception {
        File fw = new File(tmp.getRoot(), "fw.bin");
        Files.write(fw.toPath(), content);
        Version v = new Version();
        v.category = Version.CAT_FIRMWARE;
        v.version = "2.0.1";
        v.downloadPath = cloud.url() + "/files/FW_2.0.1.bin";
        v.localPath = fw.getAbsolutePath();
        return v;
    }

    @Test
    public void firmwareIsSentToTheCamera() throws Exception {
        byte[] content = "firmware image 2.0.1".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        camera = new StandInCamera(tmp.newFolder("media"));
        camera.route("/cgi-bin/hisnet/checkupgradeinfo.cgi", ex ->
                StandInCamera.send(ex, 200, "text/plain", "var result=\"0\";".getBytes(StandardCharsets.UTF_8)));
        camera.route("/cgi-bin/hisnet/otafiledownload.cgi", ex -> {
            received.write(StandInCamera.body(ex).getBytes(StandardCharsets.ISO_8859_1));
            StandInCamera.send(ex, 200, "text/plain", "SvrFuncResult=\"00000\"".getBytes(StandardCharsets.UTF_8));
        });
        Device dev = hisiCamera("127.0.0.1:" + camera.start(0));
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        // the router the connection picks for this camera
        cameras.deviceRouter = cameras.socCameraDetector.createRouter(RuntimeEnvironment.getApplication(), dev);
        Recorder l = new Recorder();

        assertTrue(update.updateDev(dev, firmware(content), l));

        assertNull(l.error);
        assertEquals(content.length, l.total);
        assertNotNull(l.finished);
        assertEquals(Boolean.TRUE, l.upgraded);
        assertTrue(received.toString("ISO-8859-1").contains(new String(content, StandardCharsets.ISO_8859_1)));
        assertFalse(update.isUploading);
    }

    @Test
    public void anUnreachableCameraEndsTheUpdate() throws Exception {
        Device mstar = new Device();
        mstar.devType = 2;
        mstar.mstarDeviceid = "8339_833X";
        mstar.ipAddrStr = "127.0.0.1:1";
        for (Device dev : new Device[]{hisiCamera("127.0.0.1:1"), mstar}) {
            Recorder l = new Recorder();

            assertFalse(update.updateDev(dev, firmware(new byte[]{1, 2, 3}), l));

            assertEquals(2, ((UpdateException) l.error).errCode);
            assertFalse(update.isUploading);
        }
    }
}
