package com.dalterex.app.ui.handler.album;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.player.MediaTestSupport;
import launch.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local album as a user reaches it: made-up recordings in the app's media folder, the app
 * started, the album tab, then its "more" page with the grid, where a file is deleted and one is
 * shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoLib.class, qualifiers = "w1080dp-h1920dp")
public class LocalAlbumScreenTest {

    @Test(timeout = 180000)
    public void albumTabAndPageListThumbDeleteAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the folders the start lays out for this build (app mode Viidure), filled before it scans
        DalterexSDK.destroy();
        DalterexSDK.appMode = AppMode.Viidure;
        StorageMgr.reInitGlobalPath(app);
        File media = new File(StorageMgr.USER_VIDEO_PATH);
        File loop = MediaTestSupport.ffmpeg(new File(media, "2024_0214_081530_F.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5,noise=alls=60:allf=t", "-t", "1",
                "-c:v", "libx264", "-qp", "4", "-pix_fmt", "yuv420p", "-f", "mp4");
        File urgent = new File(media, "2024_0214_091530_EMR.MP4");
        File park = new File(media, "PARK_20240214101530.MP4");
        Files.copy(loop.toPath(), urgent.toPath());
        Files.copy(loop.toPath(), park.toPath());
        File image = MediaTestSupport.ffmpeg(new File(StorageMgr.USER_IMG_PATH, "2024_0214_111530.JPG"),
                "-f", "lavfi", "-i", "testsrc=size=640x480,noise=alls=80", "-frames:v", "1", "-q:v", "1");

        MainActivity main = FreshStart.start();
        main.viewPager.setCurrentItem(1);
        AlbumTabFragment tab = (AlbumTabFragment) main.tabFragments[1];
        FreshStart.waitFor(() -> tab.albumContainer.getVisibility() == View.VISIBLE && tab.videoList.getChildCount() == 2
                && tab.warnList.getChildAt(0).getTag() != null);
        // grouped: loop and park recordings as videos, the EMR one as urgent, the photo as image
        assertEquals(List.of(loop.getPath(), park.getPath()), paths(tab.videoList));
        for (int i = 0; i < 2; i++) {
            VBaseFile f = file(tab.videoList, i);
            assertEquals(f.getLocalUrl().equals(park.getPath()) ? VBaseFile.TYPE_PARK : VBaseFile.TYPE_OTHER, f.getMakeType());
        }
        assertEquals(List.of(urgent.getPath()), paths(tab.warnList));
        assertEquals(List.of(image.getPath()), paths(tab.imageList));
        assertEquals(View.GONE, tab.pipArea.getVisibility()); // picture-in-picture is papago's only
        for (LinearLayout row : new LinearLayout[]{tab.videoList, tab.warnList, tab.imageList}) {
            assertTrue(new File(file(row, 0).getThumbnailPath()).length() > 0);
        }

        // "more" on the videos opens their page
        tab.videoMoreLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), next.getComponent().getClassName());
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, next).setup().get();
        LocalAlbumListLayout page = (LocalAlbumListLayout) album.layouts.get(album.currentIndex);
        assertEquals(0, page.listType);
        FreshStart.waitFor(() -> page.fileList.size() == 2);
        View first = layoutAndGetRow(album, page, 0);
        LocalAlbumListLayout.ItemHolder holder = (LocalAlbumListLayout.ItemHolder) first.getTag();
        String thumb = holder.file.getThumbnailPath();
        FreshStart.waitFor(() -> new File(thumb).length() > 0);
        FreshStart.waitFor(() -> ((ImageView) first.findViewById(R.id.file_cover_img)).getDrawable() != null);

        // select the first by a long press, delete it and confirm
        VBaseFile doomed = holder.file;
        assertTrue(first.performLongClick());
        assertTrue(page.inSelectMode && page.selectedFiles.contains(doomed));
        page.bottomMenuView.findViewById(R.id.file_delete_btn_lay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.second_btn).performClick();
        FreshStart.waitFor(() -> !page.inSelectMode);
        assertFalse(new File(doomed.getLocalUrl()).exists());
        assertEquals(1, page.adapter.getCount());
        AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
        assertEquals(1, albumService.localResService.queryResCount(2));

        // share the one left
        View left = layoutAndGetRow(album, page, 0);
        assertTrue(left.performLongClick());
        page.bottomMenuView.findViewById(R.id.file_share_btn_lay).performClick();
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(page.inSelectMode);
    }

    @Test(timeout = 180000)
    public void albumTabOpensAPhotoAndAVideoAndTheirPagersTurnToTheNextFile() throws Exception {
        twoPhotos();
        File media = new File(StorageMgr.USER_VIDEO_PATH);
        File video = MediaTestSupport.ffmpeg(new File(media, "2024_0214_081530_F.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5,noise=alls=60:allf=t", "-t", "1",
                "-c:v", "libx264", "-qp", "4", "-pix_fmt", "yuv420p", "-f", "mp4");
        Files.copy(video.toPath(), new File(media, "2024_0214_091530_F.MP4").toPath());

        MainActivity main = FreshStart.start();
        // the album tab, once the album has scanned its folders
        assertTrue(MediaTestSupport.await(() -> DalterexSDK.isModuleInited("module_album"), 60000));
        main.viewPager.setCurrentItem(1);
        AlbumTabFragment tab = (AlbumTabFragment) main.tabFragments[1];
        assertTrue(MediaTestSupport.await(() -> tab.imageList.getChildCount() == 2 && tab.videoList.getChildCount() == 2, 60000));
        for (LinearLayout row : new LinearLayout[]{tab.imageList, tab.videoList}) {
            row.getChildAt(0).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            ActivityController<? extends AbsFilePagerActivity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(AbsFilePagerActivity.class), next).setup();
            AbsFilePagerActivity pager = screen.get();
            // the thumbnail strip is laid out and follows a swipe to the second file
            pager.pager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(1, pager.currentIndex);
            assertTrue(pager.titleText.getText().toString().endsWith("(2/2)"));
            assertEquals(2, pager.thumbnailList.getChildCount());
            // and turned to landscape
            Configuration land = new Configuration(pager.getResources().getConfiguration());
            land.orientation = Configuration.ORIENTATION_LANDSCAPE;
            screen.configurationChange(land);
            assertTrue(pager.isLandscape());
            screen.pause().stop().destroy();
        }
    }

    @Test(timeout = 180000)
    public void aPhotoTappedOnTheAlbumTabFillsItsPagerOverAStripOfItsThumbnails() throws Exception {
        twoPhotos();

        MainActivity main = FreshStart.start();
        assertTrue(MediaTestSupport.await(() -> DalterexSDK.isModuleInited("module_album"), 60000));
        main.viewPager.setCurrentItem(1);
        AlbumTabFragment tab = (AlbumTabFragment) main.tabFragments[1];
        FreshStart.waitFor(() -> tab.imageList.getChildCount() == 2);
        AppLauncher.show(main);
        // the tab's cell shows the photo's cover, square
        View cell = tab.imageList.getChildAt(0);
        Rect at = FreshStart.onScreen(cell.findViewById(R.id.file_cover_img));
        assertEquals(at.width(), at.height());
        cell.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<LocalImagePagerActivity> screen = Robolectric.buildActivity(LocalImagePagerActivity.class, next).setup();
        LocalImagePagerActivity pager = screen.get();
        FreshStart.waitFor(() -> pager.currentView != null && ((PhotoView) pager.currentView.getTag()).getPhoto() != null);
        // the photo takes the screen between the title bar and the strip
        AppLauncher.show(pager);
        Rect shown = FreshStart.onScreen((View) pager.currentView.getTag());
        assertTrue(shown.toString(), shown.width() == 1080 && shown.height() > 1200);
        // the strip shows each photo's thumbnail (many colours), not the placeholder (one), once
        // they are loaded and faded in
        assertEquals(2, pager.thumbnailList.getChildCount());
        for (int i = 0; i < 2; i++) {
            int index = i;
            FreshStart.waitFor(() -> drawsAPicture(pager, pager.thumbnailList.getChildAt(index).findViewById(R.id.recycler_image)));
            FreshStart.onScreen(pager.thumbnailList.getChildAt(i).findViewById(R.id.recycler_image));
        }
        AppLauncher.show(pager);
        // Delete, in the row of buttons under the strip, asks and deletes the photo shown
        String shownPath = pager.filePaths.get(pager.currentIndex);
        FreshStart.onScreen(pager.deleteButtonLayout);
        pager.deleteButtonLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_btn).performClick();
        assertFalse(new File(shownPath).exists());
        assertEquals(1, pager.filePaths.size());
        screen.pause().stop().destroy();
    }

    /** A new start's storage (Viidure folders) with two photos in the phone's picture folder. */
    private static void twoPhotos() throws Exception {
        DalterexSDK.destroy();
        DalterexSDK.appMode = AppMode.Viidure;
        StorageMgr.reInitGlobalPath(RuntimeEnvironment.getApplication());
        File photo = MediaTestSupport.ffmpeg(new File(StorageMgr.USER_IMG_PATH, "2024_0214_111530.JPG"),
                "-f", "lavfi", "-i", "testsrc=size=640x480,noise=alls=80", "-frames:v", "1", "-q:v", "1");
        Files.copy(photo.toPath(), new File(StorageMgr.USER_IMG_PATH, "2024_0214_121530.JPG").toPath());
    }

    /** Lays the screen out; whether the view draws many colours (a picture, not a one-colour placeholder). */
    private static boolean drawsAPicture(LocalImagePagerActivity screen, View view) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                colours.add(drawn.getPixel(x, y));
            }
        }
        return colours.size() > 10;
    }

    private static View layoutAndGetRow(LocalAlbumActivity album, LocalAlbumListLayout page, int i) {
        View root = album.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(page.gridView, i);
        assertNotNull("row " + i + " not shown", row);
        return row;
    }

    private static View find(View v, int position) {
        if (v.getTag() instanceof LocalAlbumListLayout.ItemHolder) {
            return ((LocalAlbumListLayout.ItemHolder) v.getTag()).position == position ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                View found = find(((ViewGroup) v).getChildAt(c), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static VBaseFile file(LinearLayout row, int i) {
        return ((AlbumTabFragment.FileTag) row.getChildAt(i).getTag()).file;
    }

    private static List<String> paths(LinearLayout row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add(file(row, i).getLocalUrl());
        }
        out.sort(null);
        return out;
    }
}
