package http.download;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Slices of a camera video (where the GPS data sits) read with HTTP Range requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RangeDataDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void readsSlicesAndTailOfACameraFile() throws Exception {
        File media = tmp.newFolder("media");
        byte[] video = new byte[10_000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i % 251);
        Files.write(new File(media, "v 1.mp4").toPath(), video);
        StandInCamera camera = new StandInCamera(media);
        String root = "http://127.0.0.1:" + camera.start(0);
        try {
            RangeDataDownloader downloader = new RangeDataDownloader();
            // the space in the name is encoded on the way out
            String url = root + "/v 1.mp4";
            assertEquals(video.length, downloader.getContentLength(url));
            assertArrayEquals(Arrays.copyOfRange(video, 100, 150), downloader.downloadRange(url, true, 100, 50));
            assertArrayEquals(Arrays.copyOfRange(video, video.length - 64, video.length), downloader.downloadRange(url, false, 0, 64));
            assertNull(downloader.downloadRange(root + "/missing.mp4", true, 0, 10));
            // a server that ignores Range sends the whole file from its start: not the slice
            camera.route("/norange/", ex -> StandInCamera.send(ex, 200, "video/mp4", video));
            assertNull(downloader.downloadRange(root + "/norange/v.mp4", true, 100, 50));
            assertNull(downloader.downloadRange(root + "/norange/v.mp4", false, 0, 64));
            // a slice running past the end of the file comes back as the bytes that exist
            assertArrayEquals(Arrays.copyOfRange(video, video.length - 30, video.length),
                    downloader.downloadRange(url, true, video.length - 30, 50));
            assertEquals(-1, downloader.getContentLength("http://127.0.0.1:1/none"));
        } finally {
            camera.close();
        }
    }
}
