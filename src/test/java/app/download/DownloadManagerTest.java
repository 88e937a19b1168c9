package app.download;

import com.lanterel.api.W18DLToolCallbackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.transport.config.NetConfig;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private String savedRoot;
    private File media;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("media");
        new File(media, "file/media").mkdirs();
        camera = new StandInCamera(media);
        savedRoot = NetConfig.V316_HTTP_ROOT;
        NetConfig.V316_HTTP_ROOT = "http://127.0.0.1:" + camera.start(0);
    }

    @After
    public void tearDown() {
        NetConfig.V316_HTTP_ROOT = savedRoot;
        camera.close();
    }

    static class Events implements W18DLToolCallbackListener {
        final Map<String, String> ends = new ConcurrentHashMap<>();
        final CountDownLatch done;

        Events(int count) {
            done = new CountDownLatch(count);
        }

        @Override public void downloadStartRtn(String n) { }
        @Override public void downloadProgressRtn(String n, float p) { }
        @Override public void downloadCancelRtn(String n) { ends.put(n, "cancel"); done.countDown(); }
        @Override public void downloadSpeedRtn(String n, long s) { }
        @Override public void downloadFailRtn(String n) { ends.put(n, "fail"); done.countDown(); }
        @Override public void downloadSuccessRtn(String n) { ends.put(n, "success"); done.countDown(); }
    }

    @Test(timeout = 20000)
    public void cameraVideoComesWithItsSecFileAndAMissingFileFails() throws Exception {
        byte[] mp4 = new byte[200_000];
        for (int i = 0; i < mp4.length; i++) mp4[i] = (byte) (i * 31);
        Files.write(new File(media, "file/media/0001.mp4").toPath(), mp4);
        Files.write(new File(media, "file/media/0001.sec").toPath(), new byte[]{1, 2, 3});
        File dir = tmp.newFolder("dl");

        DownloadManager manager = new DownloadManager();
        Events events = new Events(3);
        manager.setListener(events);
        manager.download("0001.mp4", NetConfig.V316_HTTP_ROOT + "/file/media/0001.mp4", dir.getPath());
        manager.download("gone.jpg", NetConfig.V316_HTTP_ROOT + "/file/media/gone.jpg", dir.getPath());

        assertTrue(events.done.await(15, TimeUnit.SECONDS));
        assertEquals("success", events.ends.get("0001.mp4"));
        assertEquals("success", events.ends.get("0001.sec"));
        assertEquals("fail", events.ends.get("gone.jpg"));
        assertArrayEquals(mp4, Files.readAllBytes(new File(dir, "0001.mp4").toPath()));
        assertEquals(3, new File(dir, "0001.sec").length());
        assertFalse(new File(dir, "gone.jpg").exists());
        assertTrue(manager.tasks.isEmpty());
    }

    @Test(timeout = 20000)
    public void anUpperCaseVideoNameComesWithItsSecFile() throws Exception {
        Files.write(new File(media, "file/media/0003.MP4").toPath(), new byte[]{6, 7});
        Files.write(new File(media, "file/media/0003.SEC").toPath(), new byte[]{8});
        File dir = tmp.newFolder("dl");
        DownloadManager manager = new DownloadManager();
        Events events = new Events(2);
        manager.setListener(events);
        manager.download("0003.MP4", NetConfig.V316_HTTP_ROOT + "/file/media/0003.MP4", dir.getPath());

        assertTrue(events.done.await(15, TimeUnit.SECONDS));
        assertEquals("success", events.ends.get("0003.SEC"));
        assertEquals(1, new File(dir, "0003.SEC").length());
    }

    @Test(timeout = 20000)
    public void aDownloadEndingWhileANewOneIsCheckedLeavesTheCheckWhole() throws Exception {
        Files.write(new File(media, "file/media/0002.jpg").toPath(), new byte[]{4, 5});
        File dir = tmp.newFolder("dl");
        DownloadManager manager = new DownloadManager();
        Events events = new Events(2);
        manager.setListener(events);
        // two downloads listed; the first ends on another thread as the new request is checked against it
        AtomicBoolean ended = new AtomicBoolean();
        DownloadTask first = new DownloadTask(new DownloadConfig("a.jpg", "", dir.getPath()) {
            @Override
            public String getName() {
                if (!ended.getAndSet(true)) {
                    Thread end = new Thread(() -> manager.onDownloadEvent(DownloadTask.EVENT_SUCCESS, manager.tasks.get(0)));
                    end.start();
                    try {
                        end.join(500);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.getName();
            }
        }, manager);
        manager.tasks.add(first);
        manager.tasks.add(new DownloadTask(new DownloadConfig("b.jpg", "", dir.getPath()), manager));

        manager.downloadFile(new DownloadConfig("0002.jpg", NetConfig.V316_HTTP_ROOT + "/file/media/0002.jpg", dir.getPath()));
        assertTrue(events.done.await(15, TimeUnit.SECONDS));
        assertEquals("success", events.ends.get("a.jpg"));
        assertEquals("success", events.ends.get("0002.jpg"));
        assertEquals(2, new File(dir, "0002.jpg").length());
    }
}
