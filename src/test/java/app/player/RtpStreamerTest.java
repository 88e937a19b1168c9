package app.player;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import app.camera.stream.RtpStreamer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The JieLi playback relay: RTP H.264 on a UDP port comes out as a stream ijk opens over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtpStreamerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
