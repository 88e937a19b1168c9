package app.player;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaFormat;

import com.dalterex.libs.video.ShadowVideoLib;
import com.dalterex.libs.video.VideoLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import app.video.process.PlaySpeedModifier;
import rtsp.decoder.H264SimpleDecoder;
import video.convert.Mp4Reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The editor's jobs on a clip made here: cut, delete a range, mute, music, thumbnails, speed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = ShadowVideoLib.class)
public class VideoEditJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File clip;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // 4 s with a key frame every second, and a tone
        clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "c.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "4",
                "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p", "-g", "15",
                "-c:a", "aac", "-shortest");
        VideoLib.updateTemPath(tmp.getRoot().getPath() + "/");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private String out(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void cutKeepsTheChosenRange() {
        VideoLib lib = VideoLib.getInstance();
        assertEquals(0, lib.splitVideo(1f, 2f, clip.getPath(), out("cut.mp4")));
        assertEquals(2, lib.getVideoDuration(out("cut.mp4")));
        assertEquals(VideoLib.AV_CODEC_ID_H264, lib.getVideoCodecId(out("cut.mp4")));
    }

    @Test
    public void deleteRangeWorksUnderACommaDecimalLocale() {
        Locale.setDefault(Locale.GERMANY);
        VideoLib lib = VideoLib.getInstance();
        assertEquals(0, lib.delVideo(1.5f, 3.5f, clip.getPath(), out("del.mp4")));
        assertEquals(2, lib.getVideoDuration(out("del.mp4")));
    }

    @Test
    public void muteDropsTheAudioTrack() {
        VideoLib lib = VideoLib.getInstance();
        Mp4Reader reader = new Mp4Reader();
        assertTrue(reader.hasAudioTrack(clip.getPath()));
        assertEquals(4000, reader.getDurationMs(clip.getPath()));

        assertEquals(0, lib.muteVideo(clip.getPath(), out("mute.mp4")));
        assertFalse(reader.hasAudioTrack(out("mute.mp4")));
    }

    @Test
    public void musicIsMixedInForTheGivenLength() throws Exception {
        File music = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "m.m4a"), "-f", "lavfi", "-i",
                "sine=frequency=880", "-t", "5", "-c:a", "aac");
        VideoLib lib = VideoLib.getInstance();
        assertEquals(0, lib.mixAudio(clip.getPath(), music.getPath(), out("mix.mp4"), 3.5f));
        assertEquals(3, lib.getVideoDuration(out("mix.mp4")));
        assertTrue(lib.isContainAudio(out("mix.mp4")));
    }

    @Test
    public void thumbnailIsExtracted() {
        assertEquals(0, VideoLib.getInstance().extractImgFromVideo(clip.getPath(), out("thumb.jpg"), "96x54", 1.5f));
        assertTrue(new File(out("thumb.jpg")).length() > 0);
    }

    @Test
    public void missingInputFails() {
        assertNotEquals(0, VideoLib.getInstance().splitVideo(0f, 1f, out("none.mp4"), out("x.mp4")));
    }

    @Test
    public void h264FrameDecodesToBitmap() throws Exception {
        File h264 = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "t.h264"), "-i", clip.getPath(),
                "-an", "-c:v", "copy", "-bsf:v", "h264_mp4toannexb", "-frames:v", "2");
        H264SimpleDecoder decoder = new H264SimpleDecoder();
        decoder.init();
        Bitmap bmp = decoder.decode(Files.readAllBytes(h264.toPath()));
        assertNotNull(bmp);
        assertEquals(320, bmp.getWidth());
        assertEquals(240, bmp.getHeight());
        decoder.release();
    }

    @Test
    public void speedChangeCopiesEveryTrack() throws Exception {
        File in = new File(tmp.getRoot(), "in.mp4");
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        video.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        audio.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(in.getPath()), video, new byte[3000]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(in.getPath()), audio, new byte[1000]);

        File outFile = new File(out("fast.mp4"));
        PlaySpeedModifier.changePlaySpeed(in.getPath(), outFile.getPath(), 2f);
        assertTrue(outFile.length() >= 4000);
    }
}
