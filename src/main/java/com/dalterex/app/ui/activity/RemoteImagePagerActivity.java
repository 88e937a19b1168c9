/*
 * Shows images stored on the connected camera in a swipeable, zoomable pager, with delete,
 * download, filter and share actions for the current image. loadFiles copies the album service's
 * temporary download list into remoteFiles, reads the start index and builds filePaths from the
 * remote URLs. Each page's PhotoView is decoded on a background task through loadImageIntoView and
 * loadBitmap. loadBitmap prefers the downloaded file, then a big thumbnail, then a small one, and
 * on big-thumbnail devices requests the big thumbnail; onReceiveMsg reloads the current page when
 * a thumbnail message names it. updateTitle sets currentImage on each page change and refreshes
 * the bottom menu, and onDestroy unregisters from EventBus and recycles the page bitmaps.
 */
package com.dalterex.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.album.service.download.DownloadHandler;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

import app.capability.profile.OemUtils;
import app.camera.detect.SocUtils;
import app.util.TextCheckUtils;
import app.util.ImageUtils;
import app.util.TimeUtils;
import app.ui.task.DeleteRemoteImageTask;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ShareUtils;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.startup.ActivityStack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class RemoteImagePagerActivity extends LocalImagePagerActivity {
    /**
     * Image on the current page, reassigned in updateTitle from remoteFiles at currentIndex;
     * delete, download, filter and share all act on it.
     */
    public RemoteImage currentImage;
    /**
     * Filled once in loadFiles; its indices match filePaths and the pager positions.
     */
    public List<RemoteFile> remoteFiles = new ArrayList<>();
    public AlbumService albumService2;
    public CameraService cameraService;
    /**
     * Looked up on the first updateBottomMenu call; refreshBottomMenuTask and onReceiveMsg use it
     * after that.
     */
    public View waitProgressView;

    /**
     * Posted from loadBitmap through postToHandler instead of touching the view from the
     * background task; the isDestroyed check drops a run that arrives after the activity is gone.
     */
    public Runnable refreshBottomMenuTask = new Runnable() {
        @Override
        public void run() {
            if (RemoteImagePagerActivity.this.isDestroyed()) {
                return;
            }
            waitProgressView.setVisibility(currentImage.isSomeThumbnailBigExists()?View.GONE:View.VISIBLE);
        }
    };

    @Override
    public void onDelete() {
        // Deletion runs only after the user confirms, and only while currentIndex is inside
        // filePaths; otherwise the file is reported as already deleted.
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString( R.string.comm_confirm_delete),
                "DO_VIDEO_DLG");

        dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            if (currentIndex < filePaths.size() && currentIndex >= 0) {
                // The spinner stays visible while DeleteRemoteImageTask runs.
                waitProgressView.setVisibility(View.VISIBLE);
                new DeleteRemoteImageTask(RemoteImagePagerActivity.this).execute();
            } else {
                showLongToastResId(R.string.album_con_deleted_file);
            }
        });

        dialog.showInActivity(this);
    }


    @Override
    public void onFilter() {
        // Filtering works on the downloaded local copy; updateBottomMenu shows the filter button
        // only when the image is downloaded.
        String localUrl = currentImage.localFile.getLocalUrl();
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("key_filter_image_path", localUrl);
        startActivity(intent);
    }

    @Override
    public void onShare() {
        ShareUtils.getInstance().shareFile(this, currentImage.localFile.getLocalUrl(), ShareUtils.SHARE_TYPE_IMG);
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new RemoteImagePagerAdapter();
    }

    @Override
    public String getThumbnailPath(int position) {
        // A position past the end falls back to the first file, e.g. position 5 in a list of 3
        // gives position 0.
        if (position>=remoteFiles.size()) {
            position = 0;
        }
        RemoteFile remoteFile = remoteFiles.get(position);
        String thumbnailLocalPath = remoteFile.getThumbnailLocalPath();
        File file = new File(thumbnailLocalPath);
        // When the cached camera thumbnail file is missing but the full image is downloaded, the
        // local file's thumbnail is used; in every other case the remote thumbnail path is
        // returned, even if that file does not exist.
        if (!file.exists() && remoteFile.isDownloaded()) {
            thumbnailLocalPath = remoteFile.localFile.getThumbnailPath();
        }  else {
            thumbnailLocalPath = remoteFile.getThumbnailLocalPath();
        }
        return thumbnailLocalPath;
    }


    /**
     * Returns early when there is no current image or it is already downloaded. Without storage
     * permission it only requests it (code 1025) and returns, so the user has to tap download
     * again after granting.
     */
    public void downloadCurrentImage() {
        // check file has downloaded
        if (null == currentImage || currentImage.isDownloaded()) {
            return;
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1025);
            return;
        }

        final WaitingDialog waitingDialog = WaitingDialog.
                showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
        // The waiting dialog closes itself after the timeout of 6 if onPostExecute has not
        // dismissed it.
        waitingDialog.showWithTimeout(RemoteImagePagerActivity.this, 6);
        BackgroundTask backgroundTask = new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(Object o) {
                try {
                    DownloadHandler downloadHandler = new DownloadHandler(cameraService);
                    // When SocUtils.isMotoCamDevice is false, the background download keeper is
                    // paused around this download and resumed in finally, so the background queue
                    // continues even if downLoadFile throws.
                    if (!SocUtils.isMotoCamDevice(cameraService.curConnectedDevice)) {
                        RemoteResService remoteResService = ((AlbumService) DalterexSDK.getModule("module_album")).remoteResService;
                        //保证后台休眠，方便下方对download线程进行管理
                        remoteResService.downloadKeeper.pauseAndWait();
                        try {
                            TimeUtils.sleepQuietly(200);
                            downloadHandler.downLoadFile(currentImage);
                            TimeUtils.sleepQuietly(200);
                        } finally {
                            //唤醒后台线程，断点续传
                            remoteResService.downloadKeeper.resume();
                        }
                    } else {
                        downloadHandler.downLoadFile(currentImage);
                    }

                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
                // The result is read back from the image state, so an exception caught above still
                // yields true or false, not a failure.
                return currentImage.isDownloaded();
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (RemoteImagePagerActivity.this.isDestroyed()) {
                    return;
                }

                // On success the bottom menu, the current page and the thumbnail strip are
                // refreshed; the strip's badge depends on isDownloaded.
                if (result) {
                    // 已下载，从本地加载
                    showLongToastResId(R.string.dialog_save_to_local_album_des);

                    // update bottom menu
                    updateBottomMenu(currentImage);
                    // update view of current url
                    loadImageIntoView((PhotoView) currentView.getTag());

                    thumbnailAdapter.notifyDataSetChanged();
                } else {
                    // 交给下载页面处理
                    Intent intent = new Intent(RemoteImagePagerActivity.this, FileDownloadActivity.class);
                    Bundle bundle = new Bundle();
                    albumService2.remoteResService.tmpDownFileList.clear();
                    albumService2.remoteResService.tmpDownFileList.add(currentImage);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // Dismissed in both branches, but skipped when the activity was destroyed first.
                waitingDialog.dismiss();
            }
        };

        backgroundTask.execute();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Delete controls are hidden for devices where OemUtils reports that files cannot be
        // deleted.
        if (!OemUtils.canDeleteFile(cameraService.curConnectedDevice)) {
            deleteButtonLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // Taps on the download button reach onClick, which starts downloadCurrentImage.
        downloadButton.setOnClickListener(this);
    }

    @Override
    public boolean isBadgeVisible(int position) {
        // The thumbnail badge marks files that are already downloaded.
        return remoteFiles.get(position).isDownloaded();
    }

    /**
     * The spinner is hidden once the image is downloaded or some big thumbnail exists. Filter and
     * share need the local file, so they appear only when downloaded, and download appears only
     * when not.
     */
    public void updateBottomMenu(RemoteImage remoteImage) {
        if (remoteImage == null) {
            return;
        }
        if (waitProgressView == null) {
            waitProgressView = findViewById(R.id.wait_progress);
        }
        boolean downloaded = remoteImage.isDownloaded();
        waitProgressView.setVisibility(remoteImage.isSomeThumbnailBigExists()
                || downloaded?View.GONE:View.VISIBLE);
        Logger.w(logTag,"updateBottomMenu img:"+remoteImage.remoteUrl);
        filterButton.setVisibility(downloaded?View.VISIBLE:View.GONE);
        shareButton.setVisibility(downloaded?View.VISIBLE:View.GONE);
        downloadButton.setVisibility(downloaded?View.GONE:View.VISIBLE);
    }

    @Override
    public void onPageChanged(int position) {
    }

    /**
     * Runs inside the doInBackground of loadImageIntoView. It picks the best local source in
     * order: downloaded file, big thumbnail, small thumbnail.
     */
    public Bitmap loadBitmap(int inSampleSize, RemoteImage remoteImage, PhotoView photoView) {
        String localUrl = null;
        if (remoteImage.isDownloaded()) {
            localUrl = remoteImage.localFile.getLocalUrl(); // 优先加载本地大图

        } else if (remoteImage.isThumbnailBigExists()) {
            localUrl = remoteImage.getBigThumbnailLocalPath(); // 优先加载本地大缩略图
        } else {
            if (remoteImage.isThumbnailExists()) {
                localUrl = remoteImage.getThumbnailLocalPath();
            }
            // On big-thumbnail devices the image is flagged, the spinner is refreshed and a
            // priority thumbnail download is requested. onReceiveMsg reloads the page when message
            // 197635 names this image.
            if (OemUtils.isBigThumbnailDevice(cameraService.curConnectedDevice)) {
                remoteImage.isNeedDownBigThumb = true;
                postToHandler(refreshBottomMenuTask);
                // 优先缩略图
                albumService2.remoteResService.downloadThumbnailsPrior(remoteImage);
            }
        }
        Bitmap photo = null;
        // Decoding is skipped when no path was found or the view already shows this path; null is
        // then returned, so onPostExecute keeps the existing bitmap.
        if (!TextCheckUtils.isBlank(localUrl) && !localUrl.equals(photoView.loadedPath)) {
            try {
                // The target size is the screen divided by inSampleSize, e.g. a 1080x1920 screen
                // with 1 asks for 1080x1920.
                photo = ImageUtils.createThumbnail(localUrl,
                        displayMetrics.widthPixels / inSampleSize,
                        displayMetrics.heightPixels / inSampleSize, false);
            } catch (OutOfMemoryError e) {
                // After running out of memory it retries once at double the sample size (1080x1920
                // becomes 540x960); if that also fails, null is returned.
                System.gc();
                int retrySampleSize = inSampleSize * 2;
                try {
                    photo = ImageUtils.createThumbnail(localUrl,
                            displayMetrics.widthPixels / retrySampleSize,
                            displayMetrics.heightPixels / retrySampleSize, false);
                } catch (OutOfMemoryError e2) {
                    // 再次内存不足时放弃加载
                }
            }
            if (photo != null) {
                // loadedPath is recorded only after a successful decode, so a path that failed can
                // be tried again later.
                photoView.loadedPath = localUrl;
            }
        }
        return photo;
    }

    public final void loadImageIntoView(final PhotoView photoView) {
        // The PhotoView's tag is its page position, set in instantiateItem; it selects the
        // RemoteImage to load.
        final RemoteImage remoteImage = (RemoteImage) remoteFiles.get((Integer) photoView.getTag());

        BackgroundTask backgroundTask = new BackgroundTask<Object, Bitmap>() {
            @Override
            public Bitmap doInBackground(Object o) {
                Bitmap photo;
                try {
                    photo = loadBitmap(1, remoteImage, photoView);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    photo = null;
                }
                return photo;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // A null bitmap, from a skip or a failure, leaves the view unchanged.
                if (bitmap != null) {
                    photoView.showPhoto(bitmap);
                }
            }
        };

        backgroundTask.execute();
    }

    public void onFileDeleted() {
        showLongToastResId(R.string.comm_file_del_done);
        // With no files left the pager closes. Otherwise the index is clamped to the last item,
        // e.g. after deleting the last of 3 at index 2, two remain and the index becomes 1.
        if (remoteFiles.size() <= 0) {
            finish();
        } else {
            if (currentIndex>=remoteFiles.size()) {
                currentIndex = remoteFiles.size()-1;
            }

            // getItemPosition returns POSITION_NONE, so this rebuilds every page against the
            // shifted list.
            pagerAdapter.notifyDataSetChanged();
            thumbnailAdapter.notifyDataSetChanged();
            pager.setCurrentItem(currentIndex);
            updateTitle(currentIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place during the base class's
        // setup.
        sourceType = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadFiles() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        // Defaults to the first image when "img_pos" is absent.
        currentIndex = settledIndex = bundle.getInt("img_pos", 0);

        albumService2 = DalterexSDK.getModule(AlbumService.class);
        // Copies the entries, so the later clearing of tmpDownFileList in downloadCurrentImage
        // leaves this list intact.
        remoteFiles.addAll(albumService2.remoteResService.tmpDownFileList);
        cameraService = DalterexSDK.getModule(CameraService.class);
        // The start index must be inside the list and point at a RemoteImage, or this throws.
        currentImage = (RemoteImage)remoteFiles.get(currentIndex);

        // filePaths holds the remote URLs in the same order; onDelete checks its bounds.
        filePaths = new ArrayList<String>(remoteFiles.size());
        for (RemoteFile file : remoteFiles) {
            filePaths.add(file.remoteUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the other buttons; only the download button is added here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.file_download_btn_lay:
                downloadCurrentImage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);

        EventBus.getDefault().unregister(this);
        // Each page's bitmap is recycled and its PhotoView released before the pager is emptied
        // and dropped.
        if (pager != null) {
            pager.destroyDrawingCache();

            int childCount = pager.getChildCount();
            for (int j = 0; j < childCount; j++) {
                Object tag = pager.getChildAt(j).getTag();
                if (tag != null && tag instanceof PhotoView) {
                    PhotoView photoView = (PhotoView) tag;
                    if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                        photoView.getPhoto().recycle();
                    }

                    photoView.release();
                }
            }

            pager.removeAllViews();
            pager = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1025 is handled. A grant reinitialises the global storage path but does not
        // restart the download; a refusal shows an explanation dialog.
        if (requestCode == 1025 && permissions != null && permissions.length != 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    Logger.w(logTag, "gain storage permission, update global path");
                    StorageMgr.reInitGlobalPath(this);
                }
            } else {
                final DefaultDialog dialog = CommonDialogs.createOneButtonDialog(this,
                        String.format(getString(R.string.permission_req_msg), getString(R.string.app_name)),
                        "i_know");
                dialog.showInActivity(this);
                dialog.setFirstButtonText(getString(R.string.comm_btn_iknown));
                dialog.setFirstButtonListener(v -> dialog.dismiss());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on every resume and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void updateTitle(int position) {
        super.updateTitle(position);
        // currentImage follows currentIndex, not the position argument, and the bottom menu is
        // rebuilt for it.
        updateBottomMenu(currentImage = (RemoteImage) remoteFiles.get(currentIndex));
    }

    // for: remote img file
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {
        // Only message 197635 carrying a RemoteImage is handled, and only once a page exists. The
        // thumbnail strip is always refreshed, and the full view reloads only when the URL matches
        // the current image.
        if (msg.msgId == 197635) {
            if (msg.param != null && msg.param instanceof RemoteImage && currentView != null) {
                RemoteImage remoteImage = (RemoteImage) msg.param;

                Logger.w(logTag, "img thumb msg come:"+remoteImage.remoteUrl);
                // 仅重新绑定当前的图像
                thumbnailAdapter.notifyDataSetChanged();
                if (currentImage.remoteUrl.equals(remoteImage.remoteUrl)) {
                    loadImageIntoView((PhotoView) currentView.getTag());
                    waitProgressView.setVisibility(currentImage.isSomeThumbnailBigExists()?View.GONE:View.VISIBLE);
                }
            }
        }
    }

    public class RemoteImagePagerAdapter extends PagerAdapter implements PlayerControllerGestureLayout.OnScaleListener {
        /**
         * Starts at -1 so the first setPrimaryItem call is never skipped.
         */
        public int primaryPosition = -1;
        @Override
        public int getCount() {
            return remoteFiles == null ? 0 : remoteFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.w(logTag, "instantiateItem:" + position);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.image_listitem_pager,
                    container, false);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
            imageView.setOnScaleListener(this);
            imageView.setMaxInitialScale(1.0f);
            imageView.setZoomable(true);
            // The position tag is what loadImageIntoView reads; the page view's tag holds this
            // PhotoView so currentView.getTag() can reach it.
            imageView.setTag(position);

            loadImageIntoView(imageView);

            view.setTag(imageView);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bitmap is recycled before the view is removed. The scale listener is cleared
            // only when a bitmap was recycled, while release runs for every PhotoView.
            View view = (View) object;
            Object tag = view.getTag();
            if (tag != null && tag instanceof PhotoView) {
                PhotoView photoView = (PhotoView) tag;
                if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                    photoView.getPhoto().recycle();
                    photoView.setOnScaleListener(null);
                }
                photoView.release();
            }
            container.removeView(view);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged recreate all pages, which
            // onFileDeleted needs after positions shift.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // The pager calls this repeatedly for the same page; the guard keeps zoom resets and
            // reloads to real page changes.
            if (primaryPosition == position) {
                return;
            }
            primaryPosition = position;
            if (currentView != null && currentView.getTag() != null
                    && currentView.getTag() instanceof PhotoView) {
                PhotoView imageView = (PhotoView) currentView.getTag();
                // The zoom of the page being left is reset, so it is unscaled when the user
                // returns to it.
                imageView.reset();
            }
            // currentView 与当前 object 不一样，说明滑动到了新的页面
            if (currentView != object) {
                // Re-enables swiping, which onScaleEvent may have turned off while the previous
                // page was zoomed.
                pager.setScrollEnable(true);
            }
            currentView = (View) object;
            loadImageIntoView((PhotoView) currentView.getTag());
            // 已经被删除的文件，提示用户
            if (position < remoteFiles.size() && visiblePositions.contains(position)) {
                ToastCompat.showShort(R.string.album_con_deleted_file);
            }
        }

        @Override
        public void onScaleEvent(ScaleGestureDetector gestureDetector, int action, float totalScale, boolean isFullTrigger) {
            // Swiping between pages is allowed only at scale 1 or on a full trigger, so dragging a
            // zoomed image pans it instead of changing pages.
            pager.setScrollEnable(totalScale == 1 || isFullTrigger);
        }
    }
}
