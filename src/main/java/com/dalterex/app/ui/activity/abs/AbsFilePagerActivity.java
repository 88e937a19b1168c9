/*
 * Shows a list of image, video or audio files in a swipeable pager, with a horizontal thumbnail
 * strip that follows the current page, a title holding the file's index, and portrait and
 * landscape action buttons. onCreate calls loadFiles, which must fill filePaths and may set
 * currentIndex and sourceType; it then builds the views, title and click listeners before
 * selecting the start page. Page swipes and thumbnail taps both pass through pageChangeListener.
 * It updates currentIndex, recentres the strip through scrollToIndex and highlightSelectedThumb,
 * and calls the subclass's onPageChanged once per settled page. Subclasses supply the pager
 * adapter, the file list, the page-change work and the filter, share and delete actions.
 */
package com.dalterex.app.ui.activity.abs;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.camera.detect.SocUtils;
import app.util.TextCheckUtils;
import app.ui.dialog.ScreenUtils;
import view.anim.ResizeAnimation;
import app.kit.main.ui.view.decoration.ThumbSpacingDecoration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片、视频文件预览
 */
public abstract class AbsFilePagerActivity extends AbsActionbarActivity implements View.OnClickListener,
        PhotoViewPager.BoundaryProvider {

    public static final String INTENT_FROM_FLAG = "from";//来源标志
    public static final int INTENT_FROM_MAIN_NORAMAL = 0x01;//常规启动
    public static final int INTENT_FROM_MAIN_WARN = 0x02;//告警通知
    public static final int INTENT_FROM_CAMERA = 0x03;//相机回放
    public static final int INTENT_FROM_PIP = 0x04;//画中画启动
    /**
     * Values compared with sourceType; updateTitle checks for CAMERA_ALBUM to decide whether the
     * index counter may be hidden.
     */
    public static final int CAMERA_ALBUM = 1, LOCAL_ALBUM = 0;
    public int sourceType = 0;//来源类型 1：相机 0： 本地
    public PagerAdapter pagerAdapter;
    /**
     * Page view now shown. Its tag must hold that page's PhotoView, since getBoundary casts it;
     * while null, getBoundary reports NONE.
     */
    public View currentView = null;

    public ViewGroup titleBar;
    public ImageView backButton;
    public TextView titleText;
    public PhotoViewPager pager;

    public RecyclerView thumbnailList;
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * Resolved in initViews; binding and highlighting paint the selected thumbnail with themeColor
     * and the others with backgroundColor.
     */
    public int themeColor = 0, backgroundColor = 0;

    /**
     * Built on the first highlight and then reused, only pointed at each newly selected thumbnail.
     */
    public ResizeAnimation thumbAnimation;
    public ThumbSpacingDecoration spacingDecoration;
    /**
     * True from the start of a strip smooth scroll until 50 ms later; while set, onBindViewHolder
     * leaves widths and colours alone so highlightSelectedThumb alone decides the selected look.
     */
    public boolean scrolling = false;
    public Set<Integer> visiblePositions;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Selected page index; subclasses may set it before initViews to choose the start page, and
     * onPageSelected updates it afterwards.
     */
    public int currentIndex;

    /**
     * Last index passed to onPageChanged; comparing it with currentIndex keeps onPageChanged from
     * running twice for the same page.
     */
    public int settledIndex;
    /**
     * Set by a thumbnail tap so onPageSelected reports the change at once instead of waiting for
     * the pager to go idle.
     */
    public boolean pendingScroll;
    public ViewGroup portraitMenu;
    public ViewGroup landscapeMenu;
    public ViewGroup filterButton;
    public ViewGroup shareButton;
    public ViewGroup convertButton;
    public ViewGroup deleteButtonLayout;
    public ViewGroup downloadButton;
    public ViewGroup snapshotButton;
    public ImageView deleteButton;
    public ImageView landscapeFilterButton;
    public ImageView landscapeShareButton;
    public ImageView landscapeDownloadButton;
    public ImageView landscapeSnapshotButton;

    /**
     * 翻页监听事件回调
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE: a swipe has settled, so the new page is
            // reported if it differs from the last one reported.
            if (arg0 == 0 && settledIndex != currentIndex) {
                settledIndex = currentIndex;
                onPageChanged(currentIndex);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Stored before scrollToIndex because scrollToIndex scrolls the strip to currentIndex,
            // not to its argument.
            currentIndex = arg0;
            scrollToIndex(arg0);
            // A tap jumps with setCurrentItem(position, false); the flag makes the report happen
            // here, and updating settledIndex stops the later idle callback from reporting the
            // same page again.
            if (pendingScroll) {
                pendingScroll = false;
                settledIndex = currentIndex;
                onPageChanged(currentIndex);
            }
        }
    };


    /**
     * Must be non-null after loadFiles; an empty list makes onCreate finish the activity before
     * any view is built.
     */
    public List<String> filePaths;//所有文件的路径集合
    public AlbumService albumService;
    public LocalResService localResService;

    /**
     * Screen size read in onCreate; initViews uses its width for the strip spacing.
     */
    public DisplayMetrics displayMetrics;

    /**
     * 设置适配器给PhotoViewPager
     */
    public abstract PagerAdapter createPagerAdapter();

    /**
     * 加载需要显示的文件列表
     */
    public abstract void loadFiles();

    /**
     * 视频页需要显示时长
     */
    public String getThumbnailLabel(int position) {
        // Null or empty hides the duration text on the thumbnail; subclasses return text to show
        // it.
        return null;
    }

    /**
     * 图片页需要显示的下载图片
     */
    public boolean isBadgeVisible(int position) {
        // False keeps the download badge hidden on every thumbnail.
        return false;
    }

    /**
     * 切换到其他位置的图片或者视频时需要做的一些处理
     *
     */
    public abstract void onPageChanged(int position);

    public long getFileSize(int position) {
        // Subclasses return the byte count shown under the selected thumbnail.
        return 0;
    }

    //图片 视频缩略图路径
    public String getThumbnailPath(int position) {
        // Asks the local resource service for the thumbnail of the file at this position, passing
        // 1 as its second argument.
        return localResService.getFileThumbnail(filePaths.get(position), 1);
    }

    /**
     * 实现 {@link PhotoViewPager.BoundaryProvider} 接口
     * 判断当前图片处于何种边界
     *
     */
    @Override
    public PhotoViewPager.Boundary getBoundary(float deltaX, float deltaY) {
        boolean toRight = false;
        boolean toLeft = false;
        // Both checks use the PhotoView stored as the current page's tag, with the same drag
        // deltas.
        if (currentView != null) {
            toLeft = ((PhotoView) currentView.getTag()).isLeftBoundary(deltaX, deltaY);
            toRight = ((PhotoView) currentView.getTag()).isRightBoundary(deltaX, deltaY);
        }

        // Touching both edges at once gives BOTH, one edge gives LEFT or RIGHT, and neither gives
        // NONE.
        if (toLeft) {//到了左边界
            if (toRight) {
                return PhotoViewPager.Boundary.BOTH;
            }
            return PhotoViewPager.Boundary.LEFT;
        }

        if (toRight) {//到了右边界
            return PhotoViewPager.Boundary.RIGHT;
        }
        return PhotoViewPager.Boundary.NONE;
    }

    /**
     * 文件缩略图栏适配器
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            // Audio files get a fixed music icon on black with 20 px padding instead of a loaded
            // thumbnail.
            if (FileUtils.isAudioFile(filePaths.get(position))) {
                holder.thumbImage.setPadding(20, 20, 20, 20);
                holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbImage.setBackgroundColor(ContextCompat.getColor(AbsFilePagerActivity.this.getBaseContext(), R.color.black_full));
                holder.thumbImage.setImageResource(R.drawable.v_edit_btn_addmusic);
            } else {
                // Other files load their thumbnail path through Glide with a placeholder, caching
                // the transformed result on disk.
                DrawableTypeRequest<String> thumbRequest = Glide.with(AbsFilePagerActivity.this.getBaseContext()).load(getThumbnailPath(position));
                thumbRequest.placeholder(R.drawable.file_placehold);
                thumbRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
                thumbRequest.into(holder.thumbImage);
            }
            String label = getThumbnailLabel(position);
            if (StringUtils.isEmpty(label)) {
                holder.durationText.setVisibility(View.GONE);
            } else {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(label);
            }
            holder.downloadText.setVisibility(isBadgeVisible(position) ?
                    View.VISIBLE : View.GONE);
            // highlightSelectedThumb reads this tag to map on-screen children back to file
            // indexes.
            holder.rootView.setTag(position);
            // Skipped while the strip is scrolling. Otherwise unselected thumbnails are squared
            // (width set to height) and given backgroundColor, and the selected one is widened to
            // 16:9 and painted themeColor; height 90 px gives width 90*16/9 = 160 px.
            if (!scrolling) {
                //刷新选中效果
                if (position != currentIndex) {
                    if (holder.thumbImage.getWidth() != holder.thumbImage.getHeight()) {
                        holder.thumbImage.getLayoutParams().width = holder.thumbImage.getHeight();
                        holder.rootView.setBackgroundColor(backgroundColor);
                    }
                } else {
                    //修改缩略图的大小并置选中的文件于屏幕正中间
                    holder.thumbImage.getLayoutParams().width = holder.thumbImage.getHeight() * 16 / 9;
                    holder.rootView.setBackgroundColor(themeColor);
                }
            }

        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, as RecyclerView requires.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_item, parent, false);
            return new ThumbnailHolder(root);
        }

        @Override
        public int getItemCount() {
            // Tied to filePaths, so the adapter must be notified whenever a subclass changes that
            // list.
            return filePaths.size();
        }

        public class ThumbnailHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public ImageView thumbImage;
            public TextView durationText;
            /**
             * Filled only by highlightSelectedThumb for the selected item, never during binding.
             */
            public TextView sizeText;
            public TextView downloadText;

            /**
             * The click lambda reads itemClickListener at click time, so the listener that
             * bindClickListeners assigns after the holders exist is the one called, with the
             * holder's current adapter position.
             */
            public ThumbnailHolder(final View rootView) {
                super(rootView);
                this.rootView = rootView;
                thumbImage = (ImageView) rootView.findViewById(R.id.recycler_image);
                durationText = (TextView) rootView.findViewById(R.id.video_thumb_duration_text);
                sizeText = (TextView) rootView.findViewById(R.id.video_thumb_size_text);
                downloadText = (TextView) rootView.findViewById(R.id.tv_file_item_download);
                thumbImage.setOnClickListener(v ->
                        itemClickListener.onItemClick(null, rootView, getAdapterPosition(), 0));
            }
        }
    }

    public int spacingWidth = 0;
    public LinearLayoutManager thumbnailLayoutManager;

    /**
     * 顺便将缩略图适配器初始化
     */
    public void initViews() {
        // Both colours are read first because later binding and highlighting use them.
        themeColor = getResources().getColor(R.color.color_theme);
        backgroundColor = getResources().getColor(R.color.color_bg_theme);

        titleBar = (ViewGroup) findViewById(R.id.activity_title_bar);
        backButton = (ImageView) findViewById(R.id.btn_album_page_back);
        titleText = (TextView) findViewById(R.id.tv_album_title);
        deleteButton = (ImageView) findViewById(R.id.btn_title_album_delete);
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The adapter and listener are attached here, but the start page is selected only at the
        // end of onCreate.
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        //竖屏按钮
        portraitMenu = (ViewGroup) findViewById(R.id.protrait_ctrl_menu);
        filterButton = (ViewGroup) findViewById(R.id.file_filter_btn_lay);
        shareButton = (ViewGroup) findViewById(R.id.file_share_btn_lay);
        convertButton = (ViewGroup) findViewById(R.id.file_tomp4_lay);
        deleteButtonLayout = (ViewGroup) findViewById(R.id.file_delete_btn_lay);
        downloadButton = (ViewGroup) findViewById(R.id.file_download_btn_lay);
        snapshotButton = (ViewGroup) findViewById(R.id.file_snapshot_btn_lay);
        //横屏按钮
        landscapeMenu = (ViewGroup) findViewById(R.id.landscape_ctrl_menu);
        landscapeFilterButton = (ImageView) findViewById(R.id.landscape_file_filter);
        landscapeShareButton = (ImageView) findViewById(R.id.landscape_file_share);
        landscapeDownloadButton = (ImageView) findViewById(R.id.landscape_file_download);
        landscapeSnapshotButton = (ImageView) findViewById(R.id.landscape_file_snapshot);
        //缩略图
        thumbnailList = (RecyclerView) findViewById(R.id.image_hor_listview);
        //设置recycleview为水平滑动
        thumbnailLayoutManager = new LinearLayoutManager(this);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);
        // Places the strip near the start page without animation; exact centring comes later from
        // scrollToIndex.
        thumbnailList.scrollToPosition(currentIndex);

        // 整个屏幕宽度除以2
        spacingDecoration = new ThumbSpacingDecoration(displayMetrics.widthPixels / 2, filePaths.size());
        // Built with half the screen width (1080 px gives 540 px) and the file count;
        // highlightSelectedThumb later replaces the spacing with setSpacing.
        thumbnailList.addItemDecoration(spacingDecoration);

        // With a single file the strip is hidden but still built, so code that touches it keeps
        // working.
        if (filePaths.size() < 2) {
            thumbnailList.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动缩略图至当前选中的缩略图所在位置
     *
     * @param position 选中的缩略图所在位置
     */
    public final void scrollToIndex(final int position) {
        // With no files there is nothing to title or scroll.
        if (filePaths.size() == 0) return;
        // The title index is clamped to the last file: position 7 with 5 files shows file 5 as
        // "(5/5)".
        if (position >= filePaths.size())
            updateTitle(filePaths.size() - 1);
        else
            updateTitle(position);
        if (thumbnailList != null) {
            // scrolling blocks bind-time sizing until the task 50 ms later highlights the
            // selection and clears it. In the shown callers currentIndex already equals position
            // when the strip scrolls to it.
            scrolling = true;
            //将焦点指向缩略图的选中位置
            thumbnailList.smoothScrollToPosition(currentIndex);
            Logger.w(logTag, "recycler scroll to position:" + currentIndex);
            //延时50ms
            postToHandlerDelayed(() -> {
                highlightSelectedThumb();
                scrolling = false;
            }, 50);
        }
    }

    /**
     * 点击每一个图片或者缩略图的适配器事件
     */
    public final void bindClickListeners() {
        // A thumbnail tap jumps the pager without animation, and pendingScroll makes
        // onPageSelected report the page immediately.
        itemClickListener = (parent, view, position, id) -> {
            pendingScroll = true;
            pager.setCurrentItem(position, false);
        };
        // These buttons route to onClick; downloadButton and the landscape download and snapshot
        // buttons get no listener here.
        shareButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        deleteButtonLayout.setOnClickListener(this);
        landscapeFilterButton.setOnClickListener(this);
        landscapeShareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据屏幕的方向显示不同的状态栏
        applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)) && isPortrait());
        //设置activity_file_pager_layout.xml为显示内容的布局
        setContentView(R.layout.activity_file_pager_layout);
        //获取相册服务
        albumService = DalterexSDK.getModule(AlbumService.class);
        //拿到本地缓存服务
        localResService = albumService.localResService;
        //加载文件列表
        loadFiles();
        //如果文件列表为0，则关闭当前页面
        if (filePaths.size() == 0) {
            // Returning skips every later step, so initViews, updateTitle and the rest never run
            // with an empty list.
            this.finish();
            return;
        }
        // Read before initViews, which needs the screen width for the strip spacing.
        displayMetrics = ScreenUtils.getDisplayMetrics(this);
        visiblePositions = new HashSet<>();
        //初始化View
        initViews();
        //更新页面Title的文字，比如：images1.mp4(1/5)
        updateTitle(currentIndex);
        //绑定点击监听事件
        bindClickListeners();
        //设置选中的页面
        pager.setCurrentItem(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        postToHandlerDelayed(new Runnable() {

            @Override
            public void run() {
                // Recentres the strip on the current page 100 ms after each resume, including the
                // first one after onCreate.
                scrollToIndex(currentIndex);
            }
        }, 100);
    }

    /**
     * 选中某张缩略图后的处理，尽量将缩略图放中间
     */
    public void highlightSelectedThumb() {
        // Works only on laid-out children; with none, nothing happens and no retry is posted.
        final int childCount = thumbnailList.getLayoutManager().getChildCount();
        //缩略图栏两端的间距
        int gap = 0;
        if (childCount > 0) {
            final View firstChildView = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(0);
            final View lastChildView = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(childCount - 1);
            //拿到第一个缩略图的位置
            int firstVisiblePosition = (int) firstChildView.getTag();
            // The tags set in onBindViewHolder give the first and last visible file positions.
            int lastVisiblePosition = (int) lastChildView.getTag();

            //若果当前选中的缩略图的位置在第一个和最后一个可视缩略图之间
            if (currentIndex >= firstVisiblePosition && currentIndex <= lastVisiblePosition) {
                // Every visible child is visited: the selected one is highlighted and centred, the
                // rest are squared and recoloured.
                for (int i = 0; i < childCount; i++) {
                    FrameLayout itemView = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(i);
                    final ImageView thumbImage = (ImageView) itemView.getChildAt(0);
                    int position = (int) itemView.getTag();
                    TextView sizeText = (TextView) itemView.findViewById(R.id.video_thumb_size_text);
                    if (sizeText != null) {
                        if (position == currentIndex) { //选中项显示文件大小
                            // Only the selected item can show a size; every other visible item
                            // hides its size text.
                            long fileSize = getFileSize(currentIndex);
                            // A size of 0 or less leaves the label unchanged. With the default
                            // getFileSize it is never shown.
                            if (fileSize > 0) {
                                //如果文件大小大于0,则设置文本为可视，并设置大小文字
                                sizeText.setVisibility(View.VISIBLE);
                                sizeText.setText(TextCheckUtils.formatFileSize(fileSize));
                            }
                        } else {
                            sizeText.setVisibility(View.GONE);
                        }
                    }
                    //选中缩略图处理
                    if (position == currentIndex) {
                        //将选中的设置指定颜色
                        itemView.setBackgroundColor(getResources().getColor(R.color.color_theme, null));
                        //拿到第一个缩略图的下标
                        int firStartPos = (Integer) firstChildView.getTag();
                        // Measured once from the first visible child, taken as the width of a
                        // square thumbnail, and never remeasured.
                        if (spacingWidth == 0) {
                            //拿到第一个缩略图的宽
                            spacingWidth = firstChildView.getMeasuredWidth();
                        }
                        Rect thumbRect = new Rect();
                        //拿到缩略图栏整一个可视的长度
                        thumbnailList.getGlobalVisibleRect(thumbRect);
                        // Example: strip 1080 px wide and spacingWidth 90 give middleGap 990 and
                        // scrollWidth 90*16/9-90 = 70, the extra width of the widened thumbnail,
                        // so gap = (990-70)/2 = 460 becomes the end spacing.
                        double middleGap = (thumbRect.right - thumbRect.left) - spacingWidth;
                        int scrollWidth = spacingWidth * 16 / 9 - spacingWidth;
                        gap = (int) ((middleGap - scrollWidth) / 2);//最终的差值
                        spacingDecoration.setSpacing(gap);
                        int scrollOffset = 0;
                        // The selected child is found by its offset from the first visible child.
                        // Its left edge is compared with 495 = (1080-90)/2, the left edge of a
                        // centred square, and the difference moves 35 px (half of scrollWidth)
                        // toward zero: left 700 gives 205-35 = 170, left 300 gives -195+35 = -160.
                        scrollOffset = (int) ((thumbnailList.getChildAt(currentIndex - firStartPos).getLeft()
                                - (thumbRect.right - thumbRect.left - spacingWidth) / 2.0) >= 0 ?
                                (thumbnailList.getChildAt(currentIndex - firStartPos).getLeft()
                                        - (thumbRect.right - thumbRect.left - spacingWidth) / 2.0) - (scrollWidth / 2.0)
                                : (thumbnailList.getChildAt(currentIndex - firStartPos).getLeft()
                                - (thumbRect.right - thumbRect.left - spacingWidth) / 2.0) + (scrollWidth / 2.0));
                        //滚动偏移量
                        final int finalScrollOffset = scrollOffset;
                        //延时30ms处理滑至正中间
                        MyApplication.getInstance().mainHandler.postDelayed(() -> {
                            // Scroll and resize run 30 ms later on the main handler, using the
                            // thumbImage captured for this selection.
                            thumbnailList.scrollBy(finalScrollOffset, 0);
                            // Built once from the 16:9 width, the height and a 200 ms duration;
                            // later runs only retarget it.
                            if (thumbAnimation == null) { //动画效果设置
                                thumbAnimation = new ResizeAnimation(thumbImage, thumbImage.getHeight() * 16 / 9, thumbImage.getHeight());
                                thumbAnimation.setDuration(200);
                            } else {
                                thumbAnimation.setView(thumbImage);
                            }
                            thumbImage.startAnimation(thumbAnimation);
                        }, 30);
                    } else {
                        //不偏移，调整其他缩略图
                        ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
                        // Reset only when width and height differ, which avoids a needless layout
                        // request.
                        if (lp.width != lp.height) {
                            lp.width = lp.height;
                            thumbImage.setLayoutParams(lp);
                        }
                        itemView.setBackgroundColor(getResources().getColor(R.color.color_bg_theme, null));
                    }
                }

            } else { // 滚动至边界内，递归调用highlightSelectedThumb
                // Retried on the next main-thread message, and again each time, until the selected
                // position lies between the first and last visible children.
                MyApplication.getInstance().mainHandler.post(() -> highlightSelectedThumb());
            }
        }
    }

    /**
     * 更新标题
     *
     * @param index 文件在列表中的位置
     */
    public void updateTitle(int index) {
        // index must be inside filePaths: 0 of 5 files gives the file name followed by "(1/5)".
        String fileName = FileUtils.getFileName(filePaths.get(index));
        String tip = "(" + (index + 1) + "/" + filePaths.size() + ")";
        // For camera albums the counter is dropped when SocUtils.shouldHideFileIndex says so for
        // the connected device.
        if (sourceType == CAMERA_ALBUM) {
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            if (SocUtils.shouldHideFileIndex(cameraService.curConnectedDevice)) {
                tip = "";
            }
        }
        titleText.setText(fileName + tip);
    }

    @Override
    public void onClick(View view) {
        // Each portrait and landscape id pair shares a case and so runs the same handler; ids
        // without a case do nothing here.
        switch (view.getId()) {
            //竖屏
            case R.id.file_filter_btn_lay: //滤镜
            case R.id.landscape_file_filter:
                onFilter();
                break;
            case R.id.file_share_btn_lay: //分享
            case R.id.landscape_file_share:
                onShare();
                break;
            case R.id.btn_title_album_delete: //标题栏删除按钮
            case R.id.file_delete_btn_lay://删除按钮
                onDelete();
                break;
        }
    }

    /**
     * Run by the portrait or landscape filter button.
     */
    public abstract void onFilter();

    /**
     * Run by the portrait or landscape share button.
     */
    public abstract void onShare();

    /**
     * Run by the title-bar delete button or the bottom-menu delete button.
     */
    public abstract void onDelete();
}
