package app.player;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.camera.device.control.ICatchManager;
import app.player.playback.PlaybackMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Type 6: a file of a connected iCatch camera played through the camera SDK's playback stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICatchPlaybackPlayerTest {
    private ICatchFile file;

    @Before
    public void setUp() throws Exception {
        StandInCamera.reset();
        ICatchManager.instance = null;
        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        camera.addFile(2, "/DCIM/MOVIE/20240102030405_F.MP4", "20240102T030405", 2, new byte[]{1});
        AppStart.start();
        // connected and listed as the app does for a type-8 camera
        assertTrue(ICatchManager.getInstance().open("127.0.0.1"));
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        Device dev = new Device();
        dev.devType = 8;
        dev.ssid = "IC_CAM1";
        dev.ipAddrStr = "127.0.0.1";
        cameraService.deviceConnect(dev);
        cameraService.deviceRouter.handleDeviceRemoteFileList(dev);
        file = DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.get(0).iCatchFile;
    }

    @After
    public void tearDown() {
        AppStart.disconnect();
        StandInCamera.reset();
        ICatchManager.instance = null;
    }

    @Test(timeout = 60000)
    public void cameraFilePlaysToItsEnd() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        Application ctx = RuntimeEnvironment.getApplication();
        TextureView view = new TextureView(ctx);
        PlaybackMediaPlayer player = (PlaybackMediaPlayer) PlayerFactory.createPlayer(view, ctx, PlayerFactory.MP_TYPE_ICATCH);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 607);

        assertEquals(0, player.startPlayback(file));
        assertTrue(MediaTestSupport.await(() -> events.has(274), 8000));
        assertEquals(2000, player.getDuration());
        assertTrue(MediaTestSupport.await(() -> player.getCurrentPosition() >= 1000, 8000));
        // the end of the file: 265 with the file's url, and the stream is stopped
        assertTrue(MediaTestSupport.await(() -> events.has(265), 8000));
        // the callback is posted before the stream is stopped, so wait for that too
        assertTrue(MediaTestSupport.await(() -> player.getPlayerState() == app.player.view.AbstractPlayer.PlayerState.PLAYER_IDLE, 8000));
        player.detachView();
    }
}
