package com.evsalor.control.customer;

import com.evsalor.control.core.jni.JCameraSession;
import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.customer.type.ICatchCamEvent;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchUnknownException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The camera SDK's control session over the stand-in camera, without the native libraries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ICatchCameraSessionTest {
    private static final String IP = "127.0.0.1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;

    @Before
    public void setUp() {
        StandInCamera.reset();
        camera = StandInCamera.plugIn(IP);
    }

    @After
    public void tearDown() {
        StandInCamera.reset();
    }

    private ICatchCameraSession prepared() throws Exception {
        ICatchCameraSession session = ICatchCameraSession.createSession();
        assertTrue(session.prepareSession(new ICatchINETTransport(IP)));
        return session;
    }

    @Test
    public void prepareOpensTheFeatureClientsOnTheCamera() throws Exception {
        ICatchCameraSession session = prepared();
        assertNotNull(session.getControlClient());
        assertNotNull(session.getPropertyClient());
        assertNotNull(session.getPlaybackClient());
        assertTrue(session.checkConnection());
        StandInCamera.unplug(IP);
        assertFalse(session.checkConnection());
    }

    @Test
    public void prepareWithNoCameraAtTheAddressFailsWithoutClients() throws Exception {
        StandInCamera.unplug(IP);
        ICatchCameraSession session = ICatchCameraSession.createSession();
        assertFalse("the libraries are missing, yet the session class loaded", NativeLibraryLoader.bLoaded);
        assertFalse(session.prepareSession(new ICatchINETTransport(IP)));
        assertNull(session.getControlClient());
    }

    @Test
    public void propertiesAreReadAndWrittenOnTheCamera() throws Exception {
        camera.setProperty(String.valueOf(StandInCamera.PROP_WHITE_BALANCE), "1", "1", "2", "3");
        camera.setProperty(String.valueOf(StandInCamera.PROP_VIDEO_SIZE), "1920x1080 30", "1920x1080 30", "1280x720 60");
        ICatchCameraProperty property = prepared().getPropertyClient();

        assertEquals(Arrays.asList(1, 2, 3), property.getSupportedWhiteBalances());
        assertTrue(property.setWhiteBalance(3));
        assertEquals(3, property.getCurrentPropertyValue(StandInCamera.PROP_WHITE_BALANCE));
        assertFalse("a value the camera does not accept", property.setPropertyValue(StandInCamera.PROP_WHITE_BALANCE, 9));
        assertEquals(3, property.getCurrentWhiteBalance());

        assertTrue(property.setVideoSize("1280x720 60"));
        assertEquals("1280x720 60", property.getCurrentStringPropertyValue(StandInCamera.PROP_VIDEO_SIZE));
        assertTrue(property.checkCameraCapabilities(StandInCamera.PROP_VIDEO_SIZE));
        assertFalse(property.checkCameraCapabilities(StandInCamera.PROP_BURST_NUMBER));
        assertEquals("a property the camera lacks", -1, property.getCurrentBurstNumber());
    }

    @Test
    public void filesAreListedDownloadedAndProtectedFromDeletion() throws Exception {
        camera.addFile(2, "/DCIM/MOVIE/20240102_030405_F.MP4", "2024-01-02 03:04:05", 60, new byte[]{1, 2, 3});
        camera.addFile(1, "/DCIM/PHOTO/20240102_030500.JPG", "2024-01-02 03:05:00", 0, new byte[]{9});
        camera.addFile(2, "/DCIM/MOVIE/20240102_030505_F.MP4", "2024-01-02 03:05:05", 60, new byte[]{4});
        ICatchCameraSession session = prepared();
        ICatchCameraPlayback playback = session.getPlaybackClient();

        List<ICatchFile> videos = playback.listFiles(2);
        assertEquals(2, videos.size());
        assertEquals("20240102_030405_F.MP4", videos.get(0).getFileName());
        assertEquals(60, videos.get(0).getFileDuration());
        assertEquals(3, playback.getFileCount());
        assertEquals("/DCIM/MOVIE/20240102_030505_F.MP4", playback.listFiles(2, 2, 2).get(0).getFilePath());

        File dest = new File(tmp.getRoot(), "a.mp4");
        assertTrue(playback.downloadFile(videos.get(0), dest.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(dest.toPath()));

        assertTrue(session.getControlClient().setFileProtection(videos.get(0), 1));
        assertFalse(playback.deleteFile(videos.get(0)));
        assertTrue(playback.deleteFile(videos.get(1)));
        assertEquals(1, playback.listFiles(2).size());
        assertNull("videos have no thumbnail on the stand-in", playback.getThumbnail(videos.get(0)));
    }

    @Test
    public void eventsReachTheirListenersWithTheirFile() throws Exception {
        ICatchCameraControl control = prepared().getControlClient();
        final List<ICatchCamEvent> events = new ArrayList<>();
        ICatchCameraListener listener = events::add;
        assertTrue(control.addEventListener(StandInCamera.EVENT_FILE_ADDED, listener));
        assertTrue(control.addEventListener(StandInCamera.EVENT_VIDEO_ON, listener));
        try {
            control.addEventListener(StandInCamera.EVENT_VIDEO_ON, listener);
            fail("one listener per event");
        } catch (IchListenerExistsException expected) {
        }
        ICatchFile file = camera.addFile(2, "/DCIM/MOVIE/A.MP4", "20240102T030405", 5, new byte[]{7});
        camera.raise(StandInCamera.EVENT_FILE_ADDED, 0, 0, "", file);
        assertTrue(control.startMovieRecord());
        assertFalse("already recording", control.startMovieRecord());
        assertTrue(control.delEventListener(StandInCamera.EVENT_FILE_ADDED, listener));
        camera.raise(StandInCamera.EVENT_FILE_ADDED, 0, 0, "", file);

        assertEquals(2, events.size());
        assertEquals("/DCIM/MOVIE/A.MP4", events.get(0).getFileValue1().getFilePath());
        assertEquals(1, events.get(0).getFileValue1().getFileSize());
        assertEquals(StandInCamera.EVENT_VIDEO_ON, events.get(1).getEventID());
        assertNull(events.get(1).getFileValue1());
    }

    @Test
    public void nativeErrorCodesBecomeTheirExceptions() throws Exception {
        try {
            JCameraSession.destroySession_Jni(12345);
            fail();
        } catch (IchInvalidSessionException expected) {
            assertEquals("invalid session", expected.getMessage());
        }
        Exception unknown = NativeValueExtractor.toException(-15);
        assertTrue(unknown instanceof IchUnknownException);
        assertEquals(-15, ((IchUnknownException) unknown).getExceptionID());
        assertEquals(7, NativeValueExtractor.extractNativeIntValue("0:7"));
        try {
            NativeValueExtractor.extractNativeBoolValue("garbage");
            fail();
        } catch (IchUnknownException expected) {
        }
    }
}
