package app.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.libs.video.ShadowVideoLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.camera.net.DeviceRouter;
import app.player.view.AbstractPlayer;
import app.stream.decoder.PreviewMediaPlayer;
import app.transport.config.NetConfig;
import exo.player.ExoMediaPlayer;
import exo.player.IjkTexturePlayer;
import launch.AppLauncher;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player screens, started after the app's own start and opened with the extras their callers
 * pass, play their source: the live preview (the stand-in camera's stream), a local file and a
 * file on the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoLib.class)
public class PlayerScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInCamera camera;
    private MediaTestSupport.Camera stream;
    private int savedPort;

    @Before
    public void setUp() throws Exception {
        AppLauncher.start();
    }

    @After
    public void tearDown() {
        AppStart.disconnect();
        if (camera != null) {
            camera.close();
            NetConfig.HTTP_PORT = savedPort;
        }
        if (stream != null) stream.stop();
    }

    /** A type-10 (JSON command set) camera on 127.0.0.1, connected as CameraService connects one. */
    private Device connectCamera(File media, String sp, String liveUrl) throws Exception {
        camera = new StandInCamera(media);
        savedPort = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        JSONObject product = new JSONObject().put("result", 0).put("info", new JSONObject().put("model", "SI-CAM")
                .put("company", "standin").put("sp", sp).put("soc", "standin"));
        camera.route("/app/getproductinfo", ex -> StandInCamera.sendJson(ex, 200, product));
        if (liveUrl != null) {
            JSONObject mediaInfo = new JSONObject().put("result", 0).put("info", new JSONObject()
                    .put("rtsp", liveUrl).put("transport", "tcp").put("port", camera.mailPort()));
            camera.route("/app/getmediainfo", ex -> StandInCamera.sendJson(ex, 200, mediaInfo));
        }
        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device device = new Device();
        device.devType = 10;
        device.ssid = device.deviceName = "STANDIN_CAM";
        device.ipAddrStr = "127.0.0.1";
        service.deviceList.add(0, device);
        service.deviceConnect(device);
        assertTrue(device.isConnected());
        return device;
    }

    private static AbstractPlayer playerOf(LocalVideoPlayerActivity screen) {
        return screen.currentView == null ? null : ((PlayViewLayout) screen.currentView).mediaPlayer;
    }

    /** A Goke camera, whose preview the app plays with ijk (type 10), opened as the camera tab (CameraTabFragment) does: no extras. */
    private CameraPreviewActivity openPreview(int streamPort) throws Exception {
        connectCamera(tmp.newFolder("media"), "Goke", "tcp://127.0.0.1:" + streamPort);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class);
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    /** The videos as the camera's album (RemoteAlbumListLayout.openFile) passes them: in tmpDownFileList, the index and list type as extras. */
    private static void listCameraVideos(Device device) {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        List<RemoteFile> files = ((DeviceRouter) service.deviceRouter).handleDeviceRemoteFileMoreList(device, 0);
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        album.remoteResService.tmpDownFileList.clear();
        album.remoteResService.tmpDownFileList.addAll(files);
    }

    private static RemoteVideoPlayerActivity openRemoteVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("img_pos", 0);
        bundle.putInt("from_where", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteVideoPlayerActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(RemoteVideoPlayerActivity.class, intent).setup().get();
    }

    /** The videos as the album (LocalAlbumListLayout.openPreview) passes them. */
    private static LocalVideoPlayerActivity openLocalVideo(File file) {
        ArrayList<VVideo> files = new ArrayList<>();
        files.add(new VVideo(file));
        Bundle bundle = new Bundle();
        bundle.putSerializable("filelist", files);
        bundle.putInt("img_pos", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoPlayerActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(LocalVideoPlayerActivity.class, intent).setup().get();
    }

    /** The stand-in camera's media folder, with one 2 s loop video. */
    private File cameraClip() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        MediaTestSupport.ffmpeg(new File(media, "loop/20240101120000.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "2", "-c:v", "libx264", "-profile:v", "baseline",
                "-pix_fmt", "yuv420p", "-movflags", "faststart");
        return media;
    }

    @Test(timeout = 60000)
    public void livePreviewPlaysTheCameraStream() throws Exception {
        int port = MediaTestSupport.freePort();
        stream = new MediaTestSupport.Camera(MediaTestSupport.clip(tmp.getRoot()), port);
        CameraPreviewActivity screen = openPreview(port);

        assertTrue(MediaTestSupport.await(() -> screen.mediaLoadingLayout.getVisibility() == View.GONE
                && DalterexSDK.getModule(CameraService.class).isPreviewRunning, 20000));
        assertTrue(screen.previewController instanceof PreviewMediaPlayer);
        assertTrue(screen.previewController.isPlaying());
        assertEquals(320, screen.previewController.videoWidth);
    }

    @Test(timeout = 60000)
    public void localVideoScreenPlaysTheFile() throws Exception {
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "2024_0101_120000.MOV"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        LocalVideoPlayerActivity screen = openLocalVideo(clip);

        // a .MOV plays with the ijk player (type 3)
        assertTrue(MediaTestSupport.await(() -> playerOf(screen) instanceof IjkTexturePlayer
                && playerOf(screen).getCurrentPosition() > 300, 10000));
        assertEquals(2000, playerOf(screen).getDuration(), 200);
    }

    @Test(timeout = 60000)
    public void remoteVideoScreenPlaysTheCameraFile() throws Exception {
        MediaTestSupport.registerAvcDecoder();
        Device device = connectCamera(cameraClip(), "standin", null);
        listCameraVideos(device);
        RemoteVideoPlayerActivity screen = openRemoteVideo();

        // an .mp4 on the camera plays over HTTP with ExoPlayer (type 4)
        assertTrue(MediaTestSupport.await(() -> playerOf(screen) instanceof ExoMediaPlayer
                && playerOf(screen).getCurrentPosition() > 300, 15000));
        assertEquals(2000, playerOf(screen).getDuration(), 200);
    }

    // ---------------------------------------------------------------- error paths

    @Test(timeout = 60000)
    public void unreachableCameraStreamIsRetriedThenReported() throws Exception {
        int saved = CameraPreviewActivity.maxRetryCount;
        CameraPreviewActivity.maxRetryCount = 1;
        try {
            // nothing serves the reported stream: the player fails, the screen retries once
            CameraPreviewActivity screen = openPreview(MediaTestSupport.freePort());
            assertTrue(MediaTestSupport.await(() -> screen.playErrInfo.getVisibility() == View.VISIBLE, 30000));
            assertEquals(1, screen.retryCount);
            assertEquals(screen.getString(R.string.label_live_view_failed), screen.playErrInfo.getText().toString());
            assertEquals(View.GONE, screen.mediaLoadingLayout.getVisibility());
        } finally {
            CameraPreviewActivity.maxRetryCount = saved;
        }
    }

    @Test(timeout = 60000)
    public void missingLocalFileIsDroppedAndTheScreenCloses() throws Exception {
        LocalVideoPlayerActivity screen = openLocalVideo(new File(tmp.getRoot(), "gone.MOV"));
        assertTrue(screen.isFinishing());
        assertTrue(screen.filePaths.isEmpty());
    }

    @Test(timeout = 60000)
    public void cameraFileExoCannotOpenFallsBackToIjk() throws Exception {
        MediaTestSupport.registerAvcDecoder();
        File media = cameraClip();
        Device device = connectCamera(media, "standin", null);
        // listed by the camera, gone when played: ExoPlayer gets a 404 and reports it unsupported
        listCameraVideos(device);
        new File(media, "loop/20240101120000.mp4").delete();
        RemoteVideoPlayerActivity screen = openRemoteVideo();

        // the play view replaces the failed ExoPlayer with the ijk player (type 3), once
        assertTrue(MediaTestSupport.await(() -> ((PlayViewLayout) screen.currentView).playerCreated, 15000));
        assertTrue(playerOf(screen) instanceof IjkTexturePlayer);
    }

    @Test(timeout = 90000)
    public void livePreviewShowsPictureTitleAndControlsAndTakesTapAfterTap() throws Exception {
        int port = MediaTestSupport.freePort();
        stream = new MediaTestSupport.Camera(MediaTestSupport.clip(tmp.getRoot()), port);
        CameraPreviewActivity screen = openPreview(port);
        assertTrue(MediaTestSupport.await(() -> screen.mediaLoadingLayout.getVisibility() == View.GONE
                && DalterexSDK.getModule(CameraService.class).isPreviewRunning, 20000));
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView title = screen.findViewById(R.id.tv_title_ver);
        View record = screen.findViewById(R.id.iv_record_ver);
        View photo = screen.findViewById(R.id.iv_snapshot_ver);
        for (View v : new View[]{screen.textureSurfaceView, title, record, photo}) {
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        assertEquals("STANDIN_CAM", title.getText().toString());

        // record on, then off, then a photo, each once the screen takes taps again
        String[] said = {
                screen.getString(R.string.comm_msg_rec_on_success),
                screen.getString(R.string.comm_msg_rec_off_success),
                screen.getString(R.string.comm_msg_snapshot_success)};
        View[] taps = {record, record, photo};
        for (int i = 0; i < taps.length; i++) {
            assertTrue(MediaTestSupport.await(() -> screen.canOperate, 10000));
            taps[i].performClick();
            String expected = said[i];
            assertTrue(expected, MediaTestSupport.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        }
        // the photo's thumbnail hides itself after 3 s
        assertTrue(MediaTestSupport.await(() -> screen.canOperate && screen.snapshotThumb.getVisibility() == View.GONE, 10000));
    }
}
