package com.dalterex.app.ui.handler.album;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.FileDownloadActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.RemoteImagePagerActivity;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player.MediaTestSupport;
import app.transport.error.TransportException;
import app.camera.detect.FamilySearch;
import launch.AppLauncher;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera album as the preview screen opens it, on the stand-in camera (type 10) on 127.0.0.1:
 * its recordings listed, one downloaded through the download screen, one deleted on the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoLib.class, qualifiers = "w1080dp-h1920dp")
public class CameraAlbumScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.close();
        }
        FamilySearch.restore();
    }

    @Test(timeout = 180000)
    public void listsDownloadsAndDeletesCameraFiles() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        File kept = MediaTestSupport.ffmpeg(new File(media, "loop/20240101120000.mp4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        File doomed = new File(media, "loop/20240101120100.mp4");
        Files.copy(kept.toPath(), doomed.toPath());
        MainActivity main = connect(media);

        // as the preview screen's album button opens it (CameraPreviewActivity.stopRecordAndOpenAlbum)
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        FreshStart.waitFor(() -> page.fileList.size() == 2);

        // download the first through the download screen
        View row = layoutAndGetRow(album, page, kept.getName());
        RemoteFile file = ((RemoteAlbumListLayout.GridItemHolder) row.getTag()).file;
        assertTrue(row.performLongClick());
        page.bottomMenuView.findViewById(R.id.file_down_btn_lay).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FileDownloadActivity.class, next).setup();
        FreshStart.waitFor(() -> file.downStatus == 4);
        assertEquals(kept.length(), new File(file.downloadPath).length());
        AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
        assertNotNull(albumService.localResService.getFileThumbnail(file.downloadPath, 2));

        // delete the other on the camera
        View other = layoutAndGetRow(album, page, doomed.getName());
        assertTrue(other.performLongClick());
        page.bottomMenuView.findViewById(R.id.file_delete_btn_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
        // the page leaves select mode, nothing of the deleted file stays selected
        FreshStart.waitFor(() -> page.fileList.size() == 1 && !page.inSelectMode);
        assertTrue(page.selectedFiles.isEmpty());
        assertFalse(doomed.exists());
        assertTrue(kept.exists());
    }

    /** The app started, then the stand-in camera with these files found and connected by the camera tab's add button. */
    private MainActivity connect(File media) throws Exception {
        camera = new StandInCamera(media);
        camera.start(80);
        MainActivity main = FamilySearch.start(10, "STANDIN_CAM");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FamilySearch.tapAdd(main);
        assertTrue(DalterexSDK.getModule(CameraService.class).isCurDevConnected());
        return main;
    }

    @Test(timeout = 120000)
    public void theAlbumShowsThumbnailsTheCameraMakesOfItsFiles() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        MediaTestSupport.ffmpeg(new File(media, "loop/20240101120000.mp4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        MainActivity main = connect(media);
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        FreshStart.waitFor(() -> page.fileList.size() == 1);
        layoutAndGetRow(album, page, "20240101120000.mp4");
        RemoteFile file = page.fileList.get(0);
        FreshStart.waitFor(file::isThumbnailExists);
        // the video's first frame, as a JPEG
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getThumbnailLocalPath(), size);
        assertEquals(320, size.outWidth);
        assertEquals(240, size.outHeight);
    }

    @Test(timeout = 120000)
    public void aDownloadOfAtMost2048BytesIsInvalidAndTheListenerHearsItToTheEnd() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        Files.write(new File(media, "loop/20240101120000.mp4").toPath(), new byte[2048]);
        Files.write(new File(media, "loop/20240101120100.mp4").toPath(), new byte[2049]);
        connect(media);
        AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
        assertTrue(albumService.remoteResService.refreshCameraFileListAndChangModeToPlayback(true));
        for (RemoteFile file : albumService.remoteResService.getRecyclerVideoList()) {
            List<String> heard = new CopyOnWriteArrayList<>();
            albumService.remoteResService.downloadFile(file, new FileDonwloadListener() {
                public void onStart(RemoteFile info, long startPos) {
                    heard.add("start");
                }

                public void onDownloadSize(RemoteFile info, long totalSize) {
                }

                public boolean isInterrupt(RemoteFile info) {
                    return false;
                }

                public void onStopped(RemoteFile info) {
                    heard.add("stopped");
                }

                public void onFinish(RemoteFile info) {
                    heard.add("finish");
                }

                public void onDownError(RemoteFile info, TransportException e) {
                    heard.add("error");
                }
            });
            FreshStart.waitFor(() -> heard.size() == 2);
            boolean valid = file.name.equals("20240101120100.mp4");
            assertEquals(List.of("start", valid ? "finish" : "error"), heard);
            assertEquals(valid ? 4 : 5, file.downStatus);
            assertEquals(valid, new File(file.downloadPath).length() == 2049);
            // the listener is dropped once its file ends
            assertTrue(albumService.cameraDownloadMgr.fileDonwloadListeners.isEmpty());
        }
        assertEquals(2, albumService.remoteResService.getRecyclerVideoList().size());
    }

    @Test(timeout = 120000)
    public void aTapOnACameraPhotoOpensItsPagerWaitingForThePicture() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "photo").mkdirs();
        File photo = MediaTestSupport.ffmpeg(new File(media, "photo/20240101120000.jpg"), "-f", "lavfi",
                "-i", "testsrc=size=640x480", "-frames:v", "1");
        MainActivity main = connect(media);
        // the album's photo tab, as the preview screen's photo thumbnail opens it
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 1);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        FreshStart.waitFor(() -> page.fileList.size() == 1);

        layoutAndGetRow(album, page, photo.getName()).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(RemoteImagePagerActivity.class.getName(), next.getComponent().getClassName());
        RemoteImagePagerActivity pager = Robolectric.buildActivity(RemoteImagePagerActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, pager.downloadButton.getVisibility());
        assertEquals(View.GONE, pager.shareButton.getVisibility());
        assertTrue(pager.titleText.getText().toString().startsWith(photo.getName()));
        // the page's photo (the camera's thumbnail of it, once fetched) takes the screen below the title bar
        FreshStart.waitFor(() -> pager.currentView != null && ((PhotoView) pager.currentView.getTag()).getPhoto() != null);
        AppLauncher.show(pager);
        Rect shown = FreshStart.onScreen((View) pager.currentView.getTag());
        assertTrue(shown.toString(), shown.width() == 1080 && shown.height() > 1200);
        // Download and Delete in the row of buttons under the photo; Delete asks, then deletes the photo on the camera
        FreshStart.onScreen(pager.downloadButton);
        FreshStart.onScreen(pager.deleteButtonLayout);
        pager.deleteButtonLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
        FreshStart.waitFor(pager::isFinishing);
        assertFalse(photo.exists());
    }

    @Test(timeout = 180000)
    public void theAlbumShowsItsTabsInARowAndItsFilesFourSquareCellsARow() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        File first = MediaTestSupport.ffmpeg(new File(media, "loop/20240101120000.mp4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5", "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        Files.copy(first.toPath(), new File(media, "loop/20240101120100.mp4").toPath());
        MainActivity main = connect(media);
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        FreshStart.waitFor(() -> page.fileList.size() == 2);
        View cell = layoutAndGetRow(album, page, first.getName());
        View next = layoutAndGetRow(album, page, "20240101120100.mp4");
        AppLauncher.show(album);
        // the tabs side by side below the title, none over another
        Rect title = FreshStart.onScreen(album.titleView);
        List<Rect> tabs = new ArrayList<>();
        for (int i = 0; i < album.tabLayout.getChildCount(); i++) {
            if (album.tabLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                Rect tab = FreshStart.onScreen(album.tabLayout.getChildAt(i));
                assertTrue(tab.top >= title.bottom);
                for (Rect other : tabs) {
                    assertEquals(other.top, tab.top);
                    assertTrue(other + " " + tab, other.right <= tab.left);
                }
                tabs.add(tab);
            }
        }
        assertTrue(tabs.size() > 1);
        // two square cells of a quarter of the width side by side, each showing its cover
        Rect a = FreshStart.onScreen(cell.findViewById(R.id.file_cover_img));
        Rect b = FreshStart.onScreen(next.findViewById(R.id.file_cover_img));
        assertTrue(a.toString(), a.width() == 270 && a.height() == 270);
        assertEquals(a.top, b.top);
        assertEquals(270, Math.abs(b.left - a.left));
        // under their day's header
        assertTrue(FreshStart.onScreen(page.gridView.findViewById(R.id.date_tv)).bottom <= a.top);
        // no download ring on a file that is not downloading
        assertFalse(cell.findViewById(R.id.round_progress_bar).isShown());
    }

    private static View layoutAndGetRow(CameraAlbumActivity album, RemoteAlbumListLayout page, String name) {
        View root = album.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(page.gridView, name);
        assertNotNull(name + " not shown", row);
        return row;
    }

    private static View find(View v, String name) {
        if (v.getTag() instanceof RemoteAlbumListLayout.GridItemHolder) {
            RemoteFile f = ((RemoteAlbumListLayout.GridItemHolder) v.getTag()).file;
            return f != null && f.name.endsWith(name) ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                View found = find(((ViewGroup) v).getChildAt(c), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
