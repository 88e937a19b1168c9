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

import app.camera.detect.FamilySearch;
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
        // the phone on the camera's Wi-Fi: the app's search finds and connects it, and its album lists the file
        FamilySearch.joinWifi(8, "IC_CAM1");
        Device dev = FamilySearch.discover();
        DalterexSDK.getModule(CameraService.class).deviceRouter.handleDeviceRemoteFileList(dev);
        file = DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList.get(0).iCatchFile;
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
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
