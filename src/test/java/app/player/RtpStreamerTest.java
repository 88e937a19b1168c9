package app.player;

import android.app.Application;
import android.view.TextureView;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.jieli.lib.dv.control.DeviceClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.config.JieliManager;
import app.camera.stream.RtpStreamer;
import app.live.texture.IjkTexturePlayer;
import standin.camera.JieLiCamera;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The JieLi playback relay: RTP H.264 on a UDP port comes out as a stream ijk opens over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtpStreamerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JieLiCamera camera;
    private ServerSocket playbackPort;
    private final List<Socket> playbackLinks = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        JieliManager.getInstance().destroy();
        if (playbackPort != null) playbackPort.close();
        for (Socket s : playbackLinks) s.close();
        if (camera != null) camera.close();
    }

    /**
     * A JieLi camera on 127.0.0.1 whose playback port (2223) takes the player's stream link, and a
     * player for it that has been told, as the camera's reply to a playback request does, to play.
     */
    private IjkTexturePlayer playingJieLiPlayback(MediaTestSupport.Events events) throws Exception {
        camera = new JieLiCamera("CAM_f985x_02", "12345678");
        DeviceClient client = new DeviceClient(RuntimeEnvironment.getApplication(), 0);
        client.create("127.0.0.1", camera.start(0));
        JieliManager.getInstance().client = client;
        playbackPort = new ServerSocket();
        playbackPort.setReuseAddress(true);
        playbackPort.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 2223));
        new Thread(() -> {
            try {
                while (true) playbackLinks.add(playbackPort.accept());
            } catch (Exception ignored) {
            }
        }).start();
        IjkTexturePlayer player = new IjkTexturePlayer(new TextureView(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
        EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.PLAYBACK_STAUTS_JIELI, "TIME_AXIS_PLAY"));
        assertTrue(MediaTestSupport.await(() -> events.has(276), 8000));
        return player;
    }

    /** The relay's fixed port can be bound again (a closed server socket lets go of it shortly). */
    private static boolean relayPortFree() {
        try {
            new ServerSocket(5678, 1, InetAddress.getLoopbackAddress()).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test(timeout = 30000)
    public void jieliPlaybackClosesStreamAndRelayWhenItsViewGoes() throws Exception {
        IjkTexturePlayer player = playingJieLiPlayback(new MediaTestSupport.Events());
        player.detachView();
        Socket link = playbackLinks.get(0);
        link.setSoTimeout(5000);
        assertEquals(-1, link.getInputStream().read());
        assertTrue(MediaTestSupport.await(RtpStreamerTest::relayPortFree, 3000));
    }

    @Test(timeout = 30000)
    public void jieliPlaybackOpenedAgainKeepsOneRelay() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        IjkTexturePlayer player = playingJieLiPlayback(events);
        events.seen.clear();
        EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.PLAYBACK_STAUTS_JIELI, "TIME_AXIS_PLAY"));
        assertTrue(MediaTestSupport.await(() -> events.has(276), 8000));
        player.stop();
        player.detachView();
        assertTrue(MediaTestSupport.await(RtpStreamerTest::relayPortFree, 3000));
    }

    @Test(timeout = 30000)
    public void jieliPlaybackOpensAgainAfterItsStartFails() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        IjkTexturePlayer player = playingJieLiPlayback(events);
        player.remoteVideo = new RemoteVideo();
        player.remoteVideo.remoteOrginUrl = "/DCIM/1/a.mov";
        // the camera takes the request, but the decoder finds nothing at its source
        assertEquals(0, player.open("a.mov", 0));
        player.startPrepareAsync("tcp://127.0.0.1:" + MediaTestSupport.freePort());
        assertTrue(MediaTestSupport.await(() -> events.has(4097), 8000));
        // the link to the camera is gone, so the request cannot be sent
        JieliManager.getInstance().client.release();
        assertEquals(0, player.open("a.mov", 0));
        assertTrue(MediaTestSupport.await(() -> events.has(266), 3000));
        assertEquals(0, player.open("a.mov", 0));
        player.detachView();
    }

    @Test
    public void relaysRtpVideoToTcp() throws Exception {
        int tcpPort = MediaTestSupport.freePort();
        int videoPort = MediaTestSupport.freePort();
        RtpStreamer streamer = new RtpStreamer(tcpPort, 1);
        streamer.setVideoPort(videoPort);
        streamer.setAudioPort(MediaTestSupport.freePort());
        streamer.start();
        // 4 s of H.264 with its parameter sets before every key frame, as a camera sends it
        java.io.File h264 = MediaTestSupport.ffmpeg(new java.io.File(tmp.getRoot(), "r.h264"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "4", "-c:v", "libx264", "-profile:v", "baseline",
                "-pix_fmt", "yuv420p", "-g", "15", "-x264-params", "repeat-headers=1");
        Process sender = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-re", "-f", "h264",
                "-framerate", "15", "-i", h264.getPath(), "-c:v", "copy", "-f", "rtp",
                "rtp://127.0.0.1:" + videoPort).start();
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            AtomicInteger width = new AtomicInteger();
            player.setOnVideoSizeChangedListener((mp, w, h, n, d) -> width.set(w));
            // the demuxer options IjkTexturePlayer (JieLi playback) sets
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 5000);
            player.setDataSource("tcp://127.0.0.1:" + tcpPort);
            player.prepareAsync();
            assertTrue(MediaTestSupport.await(() -> width.get() > 0, 8000));
            assertEquals(320, width.get());
            assertTrue(MediaTestSupport.await(() -> player.getCurrentPosition() > 300, 5000));
            player.release();
        } finally {
            sender.destroy();
            streamer.close();
        }
    }
}
