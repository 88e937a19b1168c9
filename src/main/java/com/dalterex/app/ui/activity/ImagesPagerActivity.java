/*
 * Shows a list of image files full screen, one per swipe page, with a horizontal thumbnail strip
 * underneath; the paths and the starting index come from the launching intent. Each pager page
 * decodes a screen-sized bitmap on a background task. Changing the page updates currentPosition,
 * the title and the strip, and tapping a thumbnail moves the pager. imagePaths and currentPosition
 * are shared by both adapters, the share supplier, delete and edit. A delete shrinks the list and
 * rebuilds both adapters. The pager asks getBoundary about the primary page's PhotoView to decide
 * how to handle a drag.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.dialogs.BottomShareDialog;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;

import app.util.ImageUtils;
import app.util.TextCheckUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog.ShareUtils;
import view.anim.ResizeAnimation;
import app.kit.main.ui.view.decoration.ThumbSpacingDecoration;
import app.ui.dialog2.DefaultDialog;
import app.toast.ToastCompat;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.async.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片查看activity, 用来显示列表中所点击的图片.
 */
@Deprecated
public class ImagesPagerActivity extends AbsActionbarActivity
        implements View.OnClickListener, PhotoViewPager.BoundaryProvider {

    public TextView titleView;
    public PhotoViewPager pager;
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Index into imagePaths of the page on screen; set by onPageSelected and clamped after a
     * deletion.
     */
    public int currentPosition;
    /**
     * Order here defines positions in both the pager and the thumbnail strip; it is a mutable copy
     * so deletions can remove entries.
     */
    public List<String> imagePaths;
    /**
     * Checked in setPrimaryItem to warn when the page made primary is marked as deleted.
     */
    public Set<Integer> deletedPositions;

    public ThumbnailAdapter thumbnailAdapter;
    public RecyclerView thumbnailList;
    public LinearLayoutManager thumbnailLayoutManager;
    public ThumbSpacingDecoration thumbnailDecoration;
    public ResizeAnimation thumbnailAnimation;

    /**
     * Screen size; decodeBitmap uses it as the decode bounds.
     */
    public DisplayMetrics displayMetrics;
    public BottomShareDialog shareDialog;

    public LocalResService localResService;
    public AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Page view last made primary by the pager adapter; its tag holds the PhotoView that
     * getBoundary and the next setPrimaryItem use.
     */
    public View currentView = null;
    /**
     * Measured width of one thumbnail item, cached on the first alignThumbnails call that needs
     * it; 0 means not measured yet.
     */
    public int thumbnailWidth = 0;

    /**
     * Reads the intent before building views, because initViews uses imagePaths and
     * currentPosition right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_pager_layout);

        // The album module comes from the SDK registry; its local resource service supplies
        // thumbnails and deletes files.
        AlbumService albumService =
                (AlbumService) DalterexSDK.getModule("module_album");
        localResService = albumService.localResService;

        Bundle extra = getIntent().getExtras();
        // A missing bundle or "imgs_extr" entry throws NullPointerException here or at
        // images.length.
        String[] images = extra.getStringArray("imgs_extr");
        currentPosition = extra.getInt("img_pos", 0);
        imagePaths = new ArrayList<String>(images.length);
        for (int i = 0; i < images.length; i++) {
            imagePaths.add(images[i]);
        }
        displayMetrics = ScreenUtils.getDisplayMetrics(this);
        deletedPositions = new HashSet<>();

        // initViews must run first; initListeners registers the thumbnail tap listener that the
        // view holders call later.
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pages still attached at teardown get the same cleanup as destroyItem: recycle the bitmap
        // if not already recycled, then release the PhotoView.
        if (pager != null) {
            pager.destroyDrawingCache();
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Object object = pager.getChildAt(i).getTag();
                if (object != null && object instanceof PhotoView) {
                    PhotoView view = (PhotoView) object;
                    if (view.getPhoto() != null && !view.getPhoto().isRecycled()) {
                        view.getPhoto().recycle();
                    }
                    view.release();
                }
            }
            pager.removeAllViews();
            pager = null;
        }
    }

    /**
     * Both flags stay false while no page is primary, so NONE is returned; both true gives BOTH.
     * The cast relies on instantiateItem always tagging page views with their PhotoView.
     */
    @Override
    public PhotoViewPager.Boundary getBoundary(float dx, float dy) {
        boolean left = false, right = false;
        if (currentView != null) {
            left = ((PhotoView) currentView.getTag()).isLeftBoundary(dx, dy);
            right = ((PhotoView) currentView.getTag()).isRightBoundary(dx, dy);
        }
        if (left) {
            if (right)
                return PhotoViewPager.Boundary.BOTH;
            else
                return PhotoViewPager.Boundary.LEFT;
        } else {
            if (right)
                return PhotoViewPager.Boundary.RIGHT;
            else
                return PhotoViewPager.Boundary.NONE;
        }
    }

    public final void initListeners() {
        // Jumps without smooth scrolling; when the index changes the pager fires onPageSelected,
        // which realigns the strip.
        onItemClickListener = (parent, view, position, id) ->
                pager.setCurrentItem(position, false);
        // The three bottom buttons share onClick, which picks the action by view id.
        findViewById(R.id.file_delete_btn_lay).setOnClickListener(this);
        findViewById(R.id.file_share_btn_lay).setOnClickListener(this);
        findViewById(R.id.file_filter_btn_lay).setOnClickListener(this);
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_album_title);
        pager = (PhotoViewPager) findViewById(R.id.pager);
        pagerAdapter = new PhotoPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        thumbnailList = findViewById(R.id.image_hor_listview);
        thumbnailLayoutManager = new LinearLayoutManager(this);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);

        DisplayMetrics metric = ScreenUtils.getDisplayMetrics(this);
        // The spacing set here is later replaced by alignThumbnails through setSpacing.
        thumbnailDecoration =
                new ThumbSpacingDecoration(metric.widthPixels / 2, imagePaths.size());
        thumbnailList.addItemDecoration(thumbnailDecoration);

        // The title is also set directly below, so it is right before any page-change callback
        // arrives.
        pager.setCurrentItem(currentPosition);
        // With fewer than two images the strip is hidden.
        if (imagePaths.size() < 2) {
            thumbnailList.setVisibility(View.GONE);
        }
        // Built once; the supplier reads imagePaths and currentPosition when sharing happens, so
        // it shares whichever image is current then, as a file URI.
        shareDialog = CommonDialogs.createShareDialog(this, ShareUtils.SHARE_TYPE_IMG,
                () -> {
                    ShareViewLayout.ShareInfo info = new ShareViewLayout.ShareInfo(Uri.parse("file://" + imagePaths.
                            get(currentPosition)),
                            ShareUtils.SHARE_TYPE_IMG, "");
                    return info;
                });
        updateTitle(currentPosition);
        disableAutoRotate();
    }

    /**
     * 让下方的thumbnail列表滑动到传入position的位置
     */
    public final void scrollThumbnailsTo(int position) {
        // An empty list returns before touching any view. A position past the end only affects the
        // title, which is clamped to the last index: size 3 and position 5 show index 2.
        if (imagePaths.size() == 0) {
            return;
        } else {
            updateTitle((position >= imagePaths.size()) ? imagePaths.size() - 1 : position);
        }
        // The scroll and alignment use currentPosition, not the argument.
        if (thumbnailList != null) {
            thumbnailList.smoothScrollToPosition(currentPosition);
            Logger.info(logTag, "recycler scroll to position:" + currentPosition);
            alignThumbnails();
        }
    }

    /**
     * Builds the file name plus a 1-based counter; index 2 of 5 gives the name followed by
     * "(3/5)". position must be a valid index or get throws.
     */
    public final void updateTitle(int position) {
        String title = FileUtils.getFileName(imagePaths.get(position)) + "(" + (position + 1) +
                "/" + imagePaths.size() + ")";
        titleView.setText(title);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before scrolling because scrollThumbnailsTo and alignThumbnails read
            // currentPosition.
            currentPosition = position;
            scrollThumbnailsTo(currentPosition);
        }
    };

    /**
     * Each page is an inflated layout tagged with its PhotoView; the page view itself is the key
     * object returned to the pager.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Object tag = view.getTag();
            if (tag != null && tag instanceof PhotoView) {
                PhotoView v = (PhotoView) tag;
                if (v.getPhoto() != null && !v.getPhoto().isRecycled()) {
                    v.getPhoto().recycle();
                }
                v.release();
            }
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Reads imagePaths live, so after a deletion notifyDataSetChanged sees the smaller
            // count.
            return (imagePaths == null) ? 0 : imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getBaseContext()).
                    inflate(R.layout.image_listitem_pager, container, false);
            final PhotoView photoView = view.findViewById(R.id.image);
            photoView.setMaxInitialScale(1.0f);
            photoView.setZoomable(true);

            // Decodes off the main thread and shows the bitmap on completion; a null result from a
            // missing file or memory failure leaves the page empty.
            new BackgroundTask<Object, Bitmap>() {
                @Override
                public Bitmap doInBackground(Object object) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = decodeBitmap(position, 1, imagePaths.get(position));
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    return bitmap;
                }

                @Override
                public void onPostExecute(Bitmap bitmap) {
                    if (null != bitmap) {
                        photoView.showPhoto(bitmap);
                    }
                }
            }.execute();
            // The tag is how destroyItem, onDestroy, getBoundary and setPrimaryItem reach this
            // PhotoView.
            view.setTag(photoView);
            container.addView(view, 0);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed on notifyDataSetChanged, so after a deletion all pages
            // are destroyed and rebuilt against the shifted paths instead of keeping the removed
            // image.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Resets the zoom of the previously recorded page, then records the new primary view
            // for getBoundary.
            if (currentView != null && currentView.getTag() != null &&
                    currentView.getTag() instanceof PhotoView) {
                ((PhotoView) currentView.getTag()).reset();
            }
            currentView = (View) object;

            if (position < imagePaths.size() && deletedPositions.contains(position)) {
                ToastCompat.showShort(R.string.album_con_deleted_file);
            }
        }
    }

    /**
     * 带预览的Item适配器
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {


        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_item,
                    parent, false);
            return new ThumbnailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            // Uses the service's thumbnail path when it is not blank, otherwise the full image;
            // Glide stores the resized result in its disk cache.
            String path = localResService.getFileThumbnail(imagePaths.get(position), 1);
            if (TextCheckUtils.isBlank(path)) {
                path = imagePaths.get(position);
            }
            Glide.with(getBaseContext()).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnailImage);

            // alignThumbnails reads this tag to map visible children to adapter positions, and it
            // casts the root to FrameLayout with the image as child 0.
            holder.rootView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public ImageView thumbnailImage;

            public ThumbnailViewHolder(View view) {
                super(view);
                rootView = view;
                thumbnailImage = view.findViewById(R.id.recycler_image);
                // The position is read at tap time, so it follows later changes to the list; the
                // parent argument is null.
                thumbnailImage.setOnClickListener((v) ->
                        onItemClickListener.onItemClick(null, view,
                                getAdapterPosition(), 0));
            }
        }
    }

    /**
     * Returns null when the file is missing. It first decodes within screen size divided by
     * samplesize; after an OutOfMemoryError it retries at half that, so a 1080x1920 screen with
     * samplesize 1 tries 1080x1920, then 540x960. If both fail the result is null.
     */
    public Bitmap decodeBitmap(int currentPos, int samplesize, String mimg) {
        File imgFile = new File(mimg);
        if (!imgFile.exists()) {
            return null;
        }

        Bitmap bmp = null;
        try {
            bmp = ImageUtils.createThumbnail(mimg, displayMetrics.widthPixels / samplesize,
                    displayMetrics.heightPixels / samplesize, false);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                bmp = ImageUtils
                        .createThumbnail(mimg, displayMetrics.widthPixels / (samplesize * 2),
                                displayMetrics.heightPixels / (samplesize * 2), false);
            } catch (OutOfMemoryError ex) {
            }
        }
        return bmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_share_btn_lay:
                shareCurrentImage();
                break;
            case R.id.file_delete_btn_lay:
                deleteCurrentImage();
                break;
            case R.id.file_filter_btn_lay:
                openImageEditor();
                break;
            default:
                break;
        }
    }

    public final void deleteCurrentImage() {
        // Deletion runs only from the dialog's second button.
        final DefaultDialog defaultDlg = CommonDialogs.createTwoButtonDialog(
                ImagesPagerActivity.this, getString(R.string.comm_confirm_delete),
                "needPermission_DLG"
        );
        defaultDlg.setSecondButtonText(getString(R.string.comm_btn_delete));
        defaultDlg.setSecondButtonTextColor(R.color.color_front_warn);
        defaultDlg.setSecondButtonListener((dialog) -> {
            defaultDlg.dismiss();
            // The index can be out of range: with an empty list, 0 < 0 fails and the "already
            // deleted" message shows.
            if (currentPosition < imagePaths.size()) {
                // The path and adapters change only when the service reports a successful delete.
                boolean ret = localResService.deleteFile(imagePaths.get(currentPosition), 1);
                if (ret) {
                    showLongToastResId(R.string.comm_file_del_done);
                    // remove(int) removes by index, dropping the current entry.
                    imagePaths.remove(currentPosition);
                    pagerAdapter.notifyDataSetChanged();
                    thumbnailAdapter.notifyDataSetChanged();
                    // Clamps to the new last index: deleting index 3 of 4 leaves index 2, and
                    // deleting the only image gives 0.
                    if (currentPosition >= imagePaths.size()) {
                        currentPosition = Math.max(0, imagePaths.size() - 1);
                    }
                    pager.setCurrentItem(currentPosition);
                } else {
                    showLongToastResId(R.string.comm_file_del_failed);
                }
            } else {
                showLongToastResId(R.string.album_con_deleted_file);
            }
        });
        defaultDlg.showInActivity(this);
    }

    public final void openImageEditor() {
        // Stops get on an empty list after every image has been deleted.
        if (imagePaths.isEmpty()) {
            return;
        }
        String filePath = imagePaths.get(currentPosition);

        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("key_filter_image_path", filePath);

        startActivity(intent);
    }

    public final void shareCurrentImage() {
        if (imagePaths.isEmpty()) {
            return;
        }
        // Stops the share supplier from reading an empty list.
        shareDialog.showInActivity();
    }

    /**
     * 让下方的thumbnails的中间一个Item置中,并放大.
     */
    public final void alignThumbnails() {
        // Visible strip children only; their tags are adapter positions set in onBindViewHolder.
        int thumbnailNum = thumbnailList.getLayoutManager().getChildCount();
        if (thumbnailNum > 0) {
            FrameLayout firstChild = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(0);
            FrameLayout lastChild = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(thumbnailNum - 1);
            int firstPos = (int) firstChild.getTag();
            int lastPos = (int) lastChild.getTag();
            // Works only when the current item is among the visible children; otherwise it posts
            // itself again on the main handler and retries on the next pass.
            if (currentPosition >= firstPos && currentPosition <= lastPos) {
                for (int i = 0; i < thumbnailNum; i++) {
                    FrameLayout child = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(i);
                    ImageView imageView = (ImageView) child.getChildAt(0);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // The selected thumbnail is animated toward 16:9 of its height; every other
                    // visible one goes back to square.
                    if ((int) child.getTag() == currentPosition) {
                        int startPosition = (int) firstChild.getTag();
                        if (thumbnailWidth == 0) {
                            thumbnailWidth = firstChild.getMeasuredWidth();
                        }

                        Rect globalRect = new Rect();
                        thumbnailList.getGlobalVisibleRect(globalRect);
                        int listWidth = globalRect.right - globalRect.left;
                        // Equals half the space left beside one item widened to 16/9;
                        // thumbnailWidth 90 and listWidth 1080 give 90*16/9 = 160 with integer
                        // division, extra 70, and (1080 - 90 - 70) / 2 = 460.
                        double offset1 = ((listWidth -
                                thumbnailWidth - (double) (thumbnailWidth * 16 / 9 -
                                thumbnailWidth)) / 2);
                        thumbnailDecoration.setSpacing((int) offset1);

                        // Child index is currentPosition minus the first visible position;
                        // subtracting (listWidth - width) / 2 gives how far the item sits from
                        // centre. With left 700, listWidth 1080 and width 90 the offset is 205.
                        double offset = (double) (thumbnailList.getChildAt(currentPosition - startPosition).getLeft());
                        offset -= ((double) (listWidth - thumbnailWidth)) / 2;

                        // Half the extra width is removed for a positive offset and added for a
                        // negative one, so the example gives 205 - 35 = 170.
                        int offsetA = (int) ((offset >= 0) ? offset - (double) (thumbnailWidth * 16 / 9 -
                                thumbnailWidth) / 2 : offset + (double) (thumbnailWidth * 16 / 9 -
                                thumbnailWidth) / 2);
                        // Scrolls by the offset and starts the resize 100 ms later on the main
                        // handler. The animation is built once, and later calls only change its
                        // target view, so it keeps the sizes taken from the first animated view's
                        // height.
                        MyApplication.getInstance().mainHandler.postDelayed(() -> {
                            thumbnailList.scrollBy(offsetA, 0);
                            if (thumbnailAnimation == null) {
                                thumbnailAnimation = new ResizeAnimation(imageView,
                                        imageView.getHeight() * 16 / 9, imageView.getHeight());
                                thumbnailAnimation.setDuration(500);
                            } else {
                                thumbnailAnimation.setView(imageView);
                            }
                            imageView.startAnimation(thumbnailAnimation);
                        }, 100);
                    } else {
                        // Non-selected items are made square using their height.
                        if (layoutParams.width != layoutParams.height) {
                            layoutParams.width = layoutParams.height;
                            imageView.setLayoutParams(layoutParams);
                        }
                    }
                }
            } else {
                MyApplication.getInstance().mainHandler.post(
                        this::alignThumbnails);
            }
        }
    }
}
