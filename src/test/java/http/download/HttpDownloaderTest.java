package http.download;

import app.transfer.listener.DownloadListenerAdapter;
import app.transport.error.TransportException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HttpDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private String root;
    private byte[] video;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        video = new byte[300_000];
        new Random(7).nextBytes(video);
        Files.write(new File(media, "loop/20240101120000.mp4").toPath(), video);
        camera = new StandInCamera(media);
        root = "http://127.0.0.1:" + camera.start(0);
    }

    @After
    public void tearDown() {
        camera.close();
    }

    static class Recorder extends DownloadListenerAdapter {
        long started = -2;
        String finished;
        String stopped;
        TransportException error;
        float lastPercent;

        @Override public void onStart(long fileSize) { started = fileSize; }
        @Override public void onDownloadPercent(float percent) { lastPercent = percent; }
        @Override public void onFinish(String savePath) { finished = savePath; }
        @Override public void onStopped(String src, String savePath) { stopped = savePath; }
        @Override public void onDownError(TransportException e, String savePath) { error = e; }
    }

    @Test(timeout = 20000)
    public void downloadsWholeFileAndResumesAPartialOne() throws Exception {
        File dest = tmp.newFile("whole.mp4");
        Recorder rec = new Recorder();
        assertEquals(0, new HttpDownloader().download(root + "/loop/20240101120000.mp4", dest, rec, false));
        assertArrayEquals(video, Files.readAllBytes(dest.toPath()));
        assertEquals(video.length, rec.started);
        assertEquals(dest.getAbsolutePath(), rec.finished);
        assertEquals(1f, rec.lastPercent, 0.0001f);

        // a file cut short is completed with a Range request, keeping its first bytes
        File part = tmp.newFile("part.mp4");
        Files.write(part.toPath(), Arrays.copyOf(video, 100_000));
        Recorder resumed = new Recorder();
        assertEquals(0, new HttpDownloader().download(root + "/loop/20240101120000.mp4", part, resumed, true));
        assertArrayEquals(video, Files.readAllBytes(part.toPath()));
        assertEquals(video.length, resumed.started);
    }

    @Test(timeout = 20000)
    public void missingFileThrowsAndInterruptStops() throws Exception {
        try {
            new HttpDownloader().download(root + "/loop/none.mp4", tmp.newFile("none"), new Recorder(), false);
            fail("404 must throw");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }

        Recorder stopper = new Recorder() {
            @Override public boolean isInterrupt() { return true; }
        };
        File dest = tmp.newFile("stopped.mp4");
        assertEquals(1, new HttpDownloader().download(root + "/loop/20240101120000.mp4", dest, stopper, false));
        assertEquals(dest.getAbsolutePath(), stopper.stopped);
        assertEquals(null, stopper.finished);
    }
}
