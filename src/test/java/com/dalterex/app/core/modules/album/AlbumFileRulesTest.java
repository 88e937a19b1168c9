package com.dalterex.app.core.modules.album;

import android.app.Application;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;

import album.device.router.ThumbnailUtil;
import app.album.remote.parse.RemoteFileListBuilder;
import app.camera.device.control.MediaUtils;
import lib.kit.app.core.data.codec.CodecSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How album files are sorted by name: parking and urgent recordings on the camera (the park and
 * urgent tabs), event folders, and the type and time a local file gets when it is indexed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumFileRulesTest {

    @Test
    public void cameraFileNames() {
        assertTrue(ThumbnailUtil.isParkingFile("/CARDV/MOVIE/2024_0101_120000_001_T.MP4"));
        assertTrue(ThumbnailUtil.isParkingFile("/CARDV/parking/2024_0101_120000.mp4"));
        assertTrue(ThumbnailUtil.isParkingFile("[P1]2024_0101.MP4"));
        assertFalse(ThumbnailUtil.isParkingFile("/CARDV/MOVIE/2024_0101_120000_001.MP4"));
        assertFalse(ThumbnailUtil.isParkingFile(" "));

        assertTrue(MediaUtils.isEmrOrEvent("/DCIM/emr/2024_0101.mp4"));
        assertTrue(MediaUtils.isEmrOrEvent("/DCIM/Event/2024_0101.mp4"));
        assertFalse(MediaUtils.isEmrOrEvent("/DCIM/EMR/2024_0101.mp4"));
        assertFalse(MediaUtils.isEmrOrEvent(null));

        assertTrue(RemoteFileListBuilder.isEventFile(null, "/CARDV/EMR/2024_0101.MP4"));
        assertTrue(RemoteFileListBuilder.isEventFile(null, "/CARDV/RO/2024_0101.MP4"));
        assertFalse(RemoteFileListBuilder.isEventFile(null, "/CARDV/MOVIE/2024_0101.MP4"));
        assertFalse(RemoteFileListBuilder.isEventFile(null, "/CARDV/MOVIE/FRONT/2024_0101.MP4"));
        assertFalse(RemoteFileListBuilder.isEventFile(null, ""));
    }

    @Test
    public void localFileTypeAndTime() throws Exception {
        assertEquals(VBaseFile.MEDIA_TYPE_IMAGE, CodecSupport.getMediaType("/x/a.JPG"));
        assertEquals(VBaseFile.MEDIA_TYPE_VIDEO, CodecSupport.getMediaType("/x/a.mp4"));
        assertEquals(0, CodecSupport.getMediaType("/x/a.txt"));
        assertNull(CodecSupport.createFile("/x/a.txt"));
        assertTrue(CodecSupport.createFile("/x/a.jpg") instanceof VImage);

        long t = new SimpleDateFormat("yyyyMMddHHmmss").parse("20240214081530").getTime();
        VVideo urgent = new VVideo(new File("/x/2024_0214_081530_EMR.MP4"));
        assertEquals(VBaseFile.TYPE_GSENSOR, urgent.makeType);
        assertEquals(t, urgent.createTime);
        VVideo park = new VVideo(new File("/x/PARK_20240214081530.MP4"));
        assertEquals(VBaseFile.TYPE_PARK, park.makeType);
        assertEquals(t, park.createTime);
        VVideo loop = new VVideo(new File("/x/loop.MP4"));
        assertEquals(VBaseFile.TYPE_OTHER, loop.makeType);
        // a markers pair per video: settled and fresh
        assertTrue(CodecSupport.getMarkerPath("/x/loop.MP4", true).endsWith("/.loop.MP4.idx"));
        assertTrue(CodecSupport.getMarkerPath("/x/loop.MP4", false).endsWith("/.loop.MP4.new"));
    }
}
