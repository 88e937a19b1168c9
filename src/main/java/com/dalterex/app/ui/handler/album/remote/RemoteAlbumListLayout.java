/*
 * Shows the files on a connected camera in a four-column grid under sticky day headers, lets the
 * user multi-select them for download, copy or delete, and opens a tapped file in an image viewer
 * or video player. Subclasses supply the data through getFileList and getMoreFileList.
 * loadFileList and loadMoreFiles fetch a list on a background task, groupByDay numbers its day
 * sections, and onPostExecute swaps the result into fileList before DayListAdapter redraws. The
 * host calls init, which runs setup and registers for EventBus messages, then initViews, and
 * finally onDestroy, which unregisters and stops late callbacks. Selection state is shared by the
 * click handlers, bottom menu and adapter, and files are passed to other activities through
 * remoteResService.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.FileCopyActivity;
import com.dalterex.app.ui.activity.FileDownloadActivity;
import com.dalterex.app.ui.activity.GoplusPlayerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.RemoteImagePagerActivity;
import com.dalterex.app.ui.activity.ICatchPlayerActivity;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.dalterex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersGridView;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;

import app.capability.profile.OemUtils;
import app.camera.detect.SocUtils;
import app.camera.goplus.GoPlusCmd;
import app.kit.core.base.image.loader.ThumbnailLoader;
import app.util.TextCheckUtils;
import app.util.TimeUtils;
import app.remote.album.task.RemoteAlbumDeleteTask;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog2.BottomPopupDialog;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.kit.core.ui.widget.grid.sticky.StickyHeaderProvider;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.async.AsyncRunner;
import app.threads.async.BackgroundTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//远端数据列表
public  abstract class RemoteAlbumListLayout extends AlbumListLayout {

    /**
     * Sets the cell size: init divides the screen width by this, so a 1080 px wide screen gives
     * square 270 px cells.
     */
    public static final int NUM_COLUMN = 4;
    public static final String TAG = "RemoteAlbumListLayout";
    /**
     * Counts of selected files by type. mediaType 2 is counted as video and any other value as
     * image. Every change to selectedFiles must adjust these two fields as well, or the counts
     * reported by updateSelectionCount drift from the set.
     */
    public int imageCount = 0;
    public int videoCount = 0;
    /**
     * Timestamp of today's start, set in init and again in setup. dayLabel formats only files
     * created at or before it as a date.
     */
    public long todayStart;
    public int itemWidth, itemHeight;
    /**
     * Files ticked in select mode. The click handler, selectAll, clearSelection and exitSelectMode
     * change it, and getView reads it to draw each tick.
     */
    public HashSet<RemoteFile> selectedFiles;
    /**
     * Backing list of the adapter. Loads replace it whole, and they do so inside onPostExecute so
     * that the adapter only sees the swap on the main thread.
     */
    public List<RemoteFile> fileList;
    public StickyGridHeadersGridView gridView;
    public DayListAdapter adapter;
    /**
     * Host of this layout. It is cast to Activity, BaseActivity and CameraAlbumActivity in several
     * places, so it must be a CameraAlbumActivity or those casts throw.
     */
    public Context context;
    public View emptyView;
    public ImageView emptyIcon;
    public TextView emptyText;
    /**
     * bottomPlaceholder is made INVISIBLE in select mode so that it keeps its layout space under
     * the popup menu, and GONE when select mode ends.
     */
    public View bottomMenuView, waitProgress, bottomPlaceholder;
    public BottomPopupDialog bottomMenu;
    public ViewGroup shareLayout;
    public ImageView shareIcon;
    public TextView shareText;
    public ViewGroup editLayout;
    public ImageView editIcon;
    public TextView editText;
    public ViewGroup deleteLayout;
    public ImageView deleteIcon;
    public TextView deleteText;
    public ViewGroup downloadLayout;
    public ImageView downloadIcon;
    public TextView downloadText;
    public ViewGroup copyLayout;
    public ImageView copyIcon;
    public TextView copyText;

    /**
     * Maps each day label to its section number. groupByDay rebuilds it for every list it groups.
     */
    public Map<String, Integer> dayIndex = new ArrayMap<String, Integer>();
    /**
     * Section number to header time text, read by getHeaderView. groupByDay clears it on every
     * regroup.
     */
    public SparseArray<String> sectionTitles = new SparseArray<>();


    /**
     * Set by update messages. onResume uses it to recheck local copies, and loadFileList clears
     * it.
     */
    public boolean needRefresh = false;
    /**
     * Formats a video's createTime for its cell. SimpleDateFormat keeps internal state, so it is
     * only used from getView on the main thread.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Shared by the delete and play flows. Each flow overwrites it with a new waiting dialog
     * before showing it.
     */
    public WaitingDialog loadingDialog;


    public RemoteResService remoteResService;
    public AlbumService albumService;

    /**
     * Set by onDestroy. Async callbacks check it so that results arriving after teardown do not
     * touch views.
     */
    public boolean destroyed = false;

    /**
     * Each constructor inflates the content layout into this view, so that initViews can later
     * find the grid, empty view and progress view by id.
     */
    public RemoteAlbumListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View.inflate(context, R.layout.album_day_list_view_content_layout, this);
    }

    public RemoteAlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.album_day_list_view_content_layout, this);
    }

    public RemoteAlbumListLayout(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.album_day_list_view_content_layout, this);
    }


    /**
     * Looks up the album service before the null check, so a null intent leaves only albumService
     * set; fileList and selectedFiles stay unset. A non-null intent sets up the lists, the day
     * boundary and the cell size, and setup then sets them again and registers for EventBus
     * messages.
     */
    @Override
    public void init(Intent in) {
        albumService = (AlbumService) DalterexSDK.getModule("module_album");
        if (null == in)
            return;
        Bundle bundle = in.getExtras();
        fileList = new ArrayList<>();
        selectedFiles = new HashSet<>();
        todayStart = TimeUtils.getDayBoundary(new Date(), 0).getTime();
        itemHeight = getResources().getDisplayMetrics().widthPixels / (NUM_COLUMN);
        itemWidth = itemHeight;
        setup(bundle);
    }

    /**
     * Needs init to have run, because it reads albumService.remoteResService. It binds the grid,
     * empty view and progress view from the inflated layout, and bottom-menu buttons from a
     * detached view shown by BottomPopupDialog.
     */
    @Override
    public void initViews() {
        remoteResService = albumService.remoteResService;

        emptyView = findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) findViewById(R.id.iv_album_list_display_empty);
        emptyText = (TextView) findViewById(R.id.tv_album_list_display_empty);
        emptyIcon.setImageResource(R.drawable.empty_data_camera_nofile);

        waitProgress = findViewById(R.id.wait_progress);
        waitProgress.setVisibility(View.GONE);

        gridView = (StickyGridHeadersGridView) findViewById(R.id.gridview);
        adapter = new DayListAdapter();
        gridView.setAdapter(adapter);
        // Only the idle state matters: fling and touch scroll do nothing. Paging starts after
        // scrolling stops, not during it.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // In remote playback the activity drives paging itself through the
                        // loadMoreFiles chain, so scrolling must not start a second chain.
                        if (((CameraAlbumActivity)context).isRemotePlayback) {
                            return;
                        }
                        // Asks for the next page once the last item is visible. The request is
                        // skipped in select mode, and it is made only for devices that
                        // SocUtils.isEasyTechDevice accepts; loadMore drops it if a load is
                        // running or no more pages are expected.
                        if (view.getLastVisiblePosition() == view.getCount() - 1
                                && !inSelectMode && SocUtils.isEasyTechDevice(DalterexSDK.getModule(CameraService.class).curConnectedDevice)){
                            loadMore();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        bottomPlaceholder = findViewById(R.id.bottom_menu_placehold);
        // The menu is inflated without a parent and shown by a popup dialog without dimming, so
        // the grid stays visible and tappable while selecting.
        bottomMenuView = View.inflate(context, R.layout.album_bottom_menu_layout, null);
        bottomMenu = new BottomPopupDialog((Activity) context, bottomMenuView);
        bottomMenu.setDimBackground(false);


        shareLayout = (ViewGroup) bottomMenuView.findViewById(R.id.file_share_btn_lay);
        shareIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_share_icon);
        shareText = (TextView) bottomMenuView.findViewById(R.id.tv_file_share_text);

        editLayout = (ViewGroup) bottomMenuView.findViewById(R.id.file_edit_btn_lay);
        editIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_edit_icon);
        editText = (TextView) bottomMenuView.findViewById(R.id.tv_file_edit_text);

        deleteLayout = (ViewGroup) bottomMenuView.findViewById(R.id.file_delete_btn_lay);
        deleteIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_delete_icon);
        deleteText = (TextView) bottomMenuView.findViewById(R.id.tv_file_delete_text);

        downloadLayout = (ViewGroup) bottomMenuView.findViewById(R.id.file_down_btn_lay);
        downloadIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_down_icon);
        downloadText = (TextView) bottomMenuView.findViewById(R.id.tv_file_down_txt);
        copyLayout = (ViewGroup) bottomMenuView.findViewById(R.id.file_copy_btn_lay);
        copyIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_copy_icon);
        copyText = (TextView) bottomMenuView.findViewById(R.id.tv_file_copy_txt);


        // Delete and copy buttons are shown according to what OemUtils reports for the current
        // device. Copy is set both ways, while delete is only ever hidden here.
        CameraService cs = DalterexSDK.getModule(CameraService.class);
        if (!OemUtils.canDeleteFile(cs.curConnectedDevice)) {
            deleteLayout.setVisibility(View.GONE);
        }

        boolean canCopy = OemUtils.canCopySdCard(cs.curConnectedDevice);
        copyLayout.setVisibility(canCopy ? View.VISIBLE : View.GONE);

        setListeners();
    }

    /**
     * A long press enters select mode with the pressed cell. enterSelectMode then clicks that
     * view, so the pressed file becomes the first selection.
     */
    public OnLongClickListener itemLongClickListener = v -> {
        enterSelectMode(v);
        return true;
    };

    /**
     * Each cell's holder is stored as its view tag in getView. In select mode a tap toggles the
     * file; otherwise it opens the file.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GridItemHolder holder = (GridItemHolder) v.getTag();
            if (inSelectMode) {
                // Toggles the file and moves the matching type count by one. For example,
                // deselecting a video lowers videoCount from 3 to 2 while imageCount stays the
                // same.
                if (selectedFiles.contains(holder.file)) {
                    selectedFiles.remove(holder.file);
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_off);
                    if (holder.file.mediaType == 2) {
                        videoCount--;
                    } else {
                        imageCount--;
                    }
                } else {
                    selectedFiles.add(holder.file);
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_on);
                    if (holder.file.mediaType == 2) {
                        videoCount++;
                    } else {
                        imageCount++;
                    }
                }
                // Listeners learn the new totals, and the bottom menu is restyled for the current
                // selection before the placeholder reserves space.
                updateSelectionCount();
                updateBottomMenu();
                bottomPlaceholder.setVisibility(View.INVISIBLE);
            } else {
                // Passes the adapter position as well, though openFile locates the file by indexOf
                // in a media-type filtered list.
                openFile(holder.file,holder.position );
            }
        }
    };


    /**
     * Adds every file in fileList to the selection and counts only the newly added ones. With 10
     * files and 3 already selected, the loop raises the counts by 7.
     */
    @Override
    public void selectAll() {
        // Assumes selectedFiles only holds files from fileList, so equal sizes mean everything is
        // already selected.
        if (selectedFiles.size() == fileList.size()) {
            // nothing to do
            return;
        }
        for (RemoteFile f : fileList) {
            // already selected files are counted once
            if (!selectedFiles.add(f)) {
                continue;
            }
            if (f.mediaType == 2) {
                videoCount++;
            } else {
                imageCount++;
            }
        }
        // Redraws every cell so each shows its tick.
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the whole list from getFileList on a background task. Grouping and sorting also run
     * off the main thread; only the swap into fileList and the view changes run in onPostExecute.
     */
    @Override
    public void loadFileList() {
        needRefresh = false;
        // A fresh load allows paging again even after an earlier empty page set hasMore to false.
        hasMore = true;
        new BackgroundTask<Void, List<RemoteFile>>() {
            @Override
            public List<RemoteFile> doInBackground(Void p) {
                List<RemoteFile> fl = getFileList();
                if (fl != null && fl.size() > 0) {
                    groupByDay(fl);
                    return fl;
                }
                // A null or empty result becomes an empty list, so onPostExecute never gets null
                // and shows the empty view.
                return new ArrayList<>();
            }

            @Override
            public void onPostExecute(List<RemoteFile> files) {
                Logger.warn(TAG, "init mList size=" + files.size());
                // The log line runs even after teardown, but nothing touches the views once
                // destroyed is set.
                if (destroyed) {
                    return;
                }
                if (files.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                // Invalidates against the old list, then swaps in the new list and reports the
                // change, so the grid rebuilds against the new contents.
                adapter.notifyDataSetInvalidated();
                fileList = files;
                adapter.notifyDataSetChanged();
            }
        }.execute();

    }

    @Override
    public int getFileCount() {
        return adapter == null ? 0 : adapter.getCount();
    }


    /**
     * Reports the selection size, whether select mode is on and whether everything is selected.
     * The type breakdown goes out only in select mode.
     */
    public final void updateSelectionCount() {
        int selCount = selectedFiles.size();
        // An empty list never counts as all selected, even though 0 selected equals 0 files.
        boolean allSelected = (fileList.size() != 0 && selCount == fileList.size());
        if (fileSelectListener != null) {
            fileSelectListener.onFileSelect(selCount, inSelectMode, allSelected);
        }
        if (inSelectMode && fileSelectTypeListener != null) {
            fileSelectTypeListener.onFileSelectType(selCount, imageCount, videoCount);
        }
    }


    /**
     * Styles the download and delete buttons from the type counts. Download looks active only
     * while at least one selected file is not yet downloaded.
     */
    public final void updateBottomMenu() {
        if (videoCount >= 1 || imageCount >= 1) {
            boolean allDownloaded = true;
            // Stops at the first file without a local copy. One such file is enough to keep
            // download active.
            for (RemoteFile f : selectedFiles) {
                if (!f.isDownloaded()) {
                    allDownloaded = false;
                    break;
                }
            }
            if (!allDownloaded) {
                downloadIcon.setImageDrawable(getDrawable(R.drawable.tab_btn_download_on));
                downloadText.setTextColor(getResources().getColor(R.color.color_font_normal));
            } else {
                downloadIcon.setImageDrawable(getDrawable(R.drawable.tab_btn_download_off));
                downloadText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            }

            deleteIcon.setImageDrawable(getDrawable(R.drawable.file_delete_button_selector));
            deleteText.setTextColor(getResources().getColor(R.color.color_font_normal));
        } else {
            // With nothing selected, both download and delete are shown in their off state.
            downloadIcon.setBackgroundResource(R.drawable.tab_btn_download_off);
            downloadText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            deleteIcon.setBackgroundResource(R.drawable.tab_btn_del_off);
            deleteText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
        }
    }


    /**
     * Registers for EventBus messages. onDestroy must unregister, and calling setup twice without
     * that makes EventBus throw because the layout is already registered. It also creates fresh,
     * empty selection and file collections.
     */
    public void setup(Bundle bundle) {
        EventBus.getDefault().register(this);
        fileList = new ArrayList<>();
        selectedFiles = new HashSet<>();
        Date td = new Date();
        todayStart = TimeUtils.getDayBoundary(td, 0).getTime();
        itemHeight = getResources().getDisplayMetrics().widthPixels / (NUM_COLUMN);
        itemWidth = itemHeight;
    }


    public void setListeners() {
        // A tap on a sticky header scrolls to the first item of that day. The target is found
        // among the header holders the adapter has created so far.
        gridView.setOnHeaderClickListener((parent, view, sectionPosition) -> {
            // Adds one to match groupByDay, which numbers sections from 1.
            int sn = (int) sectionPosition + 1;
            List<DayHeaderHolder> holders = adapter.getHeaderHolders();
            // If no header holder matches the section, nothing scrolls.
            if (null == holders || holders.isEmpty()) return;
            for (DayHeaderHolder h : holders) {
                if (h.section == sn) {
                    gridView.smoothScrollToPosition(h.position);
                    break;
                }
            }
        });

        // One listener serves all bottom buttons. An empty selection only shows a toast, and ids
        // without a case do nothing after that check.
        OnClickListener ocl = v -> {
            if (selectedFiles.isEmpty()) {
                ToastCompat.showShort(R.string.album_msg_select_zero);
                return;
            }
            switch (v.getId()) {
                case R.id.file_down_btn_lay:
                    startDownload();
                    break;
                case R.id.file_delete_btn_lay:
                    confirmDelete();
                    break;
                case R.id.file_copy_btn_lay:
                    startFileCopy();
                    break;
                default:
                    break;
            }
        };
        downloadLayout.setOnClickListener(ocl);
        deleteLayout.setOnClickListener(ocl);
        editLayout.setOnClickListener(ocl);
        copyLayout.setOnClickListener(ocl);
    }

    /**
     * Stops with a toast when a device is connected but its memory card cannot work. A null device
     * skips this check. The files go to FileCopyActivity through the shared tmpDownFileList.
     */
    public final void startFileCopy() {
        CameraService cs = DalterexSDK.getModule(CameraService.class);
        Device device = cs.curConnectedDevice;
        if (device != null && !device.status.isTFCanWork()) {
            ToastCompat.showShort(R.string.comm_lable_sdcard_exp);
            return;
        }
        Intent intent = new Intent(getContext(), FileCopyActivity.class);
        Bundle bundle = new Bundle();
        // Fills the shared list before exitSelectMode, because exitSelectMode clears
        // selectedFiles.
        albumService.remoteResService.tmpDownFileList.clear();
        albumService.remoteResService.tmpDownFileList.addAll(selectedFiles);
        // The bundle is empty; the receiving activity gets the files from
        // remoteResService.tmpDownFileList.
        intent.putExtras(bundle);
        context.startActivity(intent);
        exitSelectMode();
    }

    /**
     * Asks for confirmation first. Only the second button runs the delete, so cancelling leaves
     * the selection and list as they were.
     */
    public final void confirmDelete() {
        final DefaultDialog itemConfirmDialog = CommonDialogs.createTwoButtonDialog(context,
                getString(R.string.comm_confirm_delete), "delete_File_DLG");
        itemConfirmDialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
        itemConfirmDialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        itemConfirmDialog.setSecondButtonTextColor(R.color.color_front_warn);
        // Dismisses the confirmation, then shows a waiting dialog kept in loadingDialog, and
        // starts the delete task with this layout.
        itemConfirmDialog.setSecondButtonListener(view -> {
            itemConfirmDialog.dismiss();
            loadingDialog = WaitingDialog.showWaitingDialog(context,
                    getString(R.string.comm_loading_simple), true);
            loadingDialog.show();
            new RemoteAlbumDeleteTask(RemoteAlbumListLayout.this).execute();
        });
        itemConfirmDialog.show();
    }

    /**
     * Queues only the selected files without a local copy. If every selected file is already
     * downloaded, a toast is shown instead.
     */
    public final void startDownload() {
        List<RemoteFile> needDown = new ArrayList<>();
        for (RemoteFile vf : selectedFiles) {
            if (!vf.isDownloaded()) {
                needDown.add(vf);
            }
        }
        if (needDown.isEmpty()) {
            ToastCompat.showShort(R.string.album_msg_select_undown_zero);
            return;
        }
        // Without write permission it asks the activity to request it and returns. This method
        // does not go on after the grant, so the user must tap download again.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            /* 文件读写权限 */
            final CameraAlbumActivity activity = (CameraAlbumActivity) context;
            activity.requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1025);
            return;
        }

        Intent intent = new Intent(getContext(), FileDownloadActivity.class);
        Bundle bundle = new Bundle();
        // As in startFileCopy, the list is handed over through the shared tmpDownFileList, and
        // select mode ends afterwards.
        albumService.remoteResService.tmpDownFileList.clear();
        albumService.remoteResService.tmpDownFileList.addAll(needDown);
        intent.putExtras(bundle);
        context.startActivity(intent);
        exitSelectMode();
    }

    /**
     * Marks the layout destroyed so pending background results are dropped, and undoes the
     * registration made in setup.
     */
    @Override
    public void onDestroy() {
        this.destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resumes the background download keeper unless SocUtils.isStubDisabled holds for the device.
     * The play flows in openFile pause it before opening a player.
     */
    @Override
    public void onResume() {
        super.onResume();
        CameraService cs = DalterexSDK.getModule(CameraService.class);
        Device device = cs.curConnectedDevice;
        if (!SocUtils.isStubDisabled(device)) {
            remoteResService.downloadKeeper.resume();
        }
        // Only listType 1 with a pending refresh re-checks local copies. A missing local file is
        // marked deleted, and the item is dropped from the grid only for devices where
        // isStubHidden holds.
        if (listType == 1 && needRefresh && !fileList.isEmpty()) {
            Iterator<RemoteFile> itr = fileList.iterator();
            while (itr.hasNext()) {
                RemoteFile vfile = itr.next();
                VBaseFile localFile = vfile.localFile;
                if (localFile != null) {
                    boolean exists = localFile.exists();
                    if (!exists) {
                        vfile.localDeleted();
                        if (SocUtils.isStubHidden(device))   {
                            itr.remove();
                        }

                    }
                }
            }
            needRefresh = false;
        }
        // Redraws on every resume so download tags and removals done elsewhere show up.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a file according to its mediaType: 2 goes to a video player chosen by the device's
     * devApiType, 1 goes to the image pager, and any other value does nothing.
     */
    public void openFile(RemoteFile vf ,int position) {
    	CameraService cs;
        switch (vf.mediaType) {
        case 2:
            cs = DalterexSDK.getModule(CameraService.class);
            Device device = cs.curConnectedDevice;
            // With no connected device a video cannot be opened, so the tap is ignored.
            if (null == device) {
                return;
            }
            if (device.devApiType == 7) {
                // A downloaded file plays from its local copy, as a one-item list starting at 0.
                if (vf.isDownloaded()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("img_pos", 0);
                    ArrayList<VBaseFile> flist = new ArrayList<>();
                    flist.add(vf.localFile);
                    Intent intent = new Intent(getContext(), LocalVideoPlayerActivity.class);
                    bundle.putSerializable("filelist", flist);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    boolean canFetchFileLlist = true;
                    // When a download is running or a file list query is in progress, playback is
                    // refused with a toast.
                    if (albumService.cameraDownloadMgr.isInDownloading() || GoPlusCmd.isFileListQuerying) {
                        canFetchFileLlist = false;
                    }
                    if (canFetchFileLlist) {
                        loadingDialog = WaitingDialog.showWaitingDialog(context, getString(R.string.comm_loading_simple),true);
                        // The waiting dialog covers the time it takes to pause the downloader. It
                        // is given a timeout so it does not stay up if the pause never returns.
                        loadingDialog.showWithTimeout((BaseActivity) context, 10);
                        // pauseAndWait blocks, so it runs in the background. The second lambda
                        // runs after it finishes and builds the playlist.
                        AsyncRunner.executeWithCallbacks(() -> {
                            remoteResService.downloadKeeper.pauseAndWait();
                        }, () -> {
                            loadingDialog.dismiss();
                            albumService.remoteResService.tmpDownFileList.clear();
                            // The player gets only the videos, so curIdx is the file's position
                            // among videos. For example, the third video in a mixed grid gets
                            // index 2.
                            for(RemoteFile f : fileList) {
                                if (f.mediaType == 2) {
                                    albumService.remoteResService.tmpDownFileList.add(f);
                                }
                            }
                            int curIdx = albumService.remoteResService.tmpDownFileList.indexOf(vf);
                            Intent intent = new Intent(getContext(), GoplusPlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("img_pos", curIdx >= remoteResService.tmpDownFileList.size() ? 0 : curIdx);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        });

                    } else {
                        ToastCompat.showShort(getString(R.string.down_wait_simple));
                    }
                }
            } else if (device.devApiType == 8) {
                // The camera SDK's own player plays the file it is handed through tmpFile.
                albumService.remoteResService.tmpFile = vf;
                context.startActivity(new Intent(getContext(), ICatchPlayerActivity.class));
            } else {
                // Playback is refused only when a download is running and the device is one
                // SocUtils.isSpecialDevice accepts. Any other combination proceeds.
                if (!albumService.cameraDownloadMgr.isInDownloading() || !SocUtils.isSpecialDevice(device)) {
                    loadingDialog = WaitingDialog.showWaitingDialog(context, getString(R.string.comm_loading_simple),true);
                    loadingDialog.showWithTimeout((BaseActivity) context, 10);
                    AsyncRunner.executeWithCallbacks(() -> {
                        // Pauses the downloader only for devices where it runs at all; this is the
                        // same isStubDisabled test as in onResume.
                        if (!SocUtils.isStubDisabled(device)) {
                            remoteResService.downloadKeeper.pauseAndWait();
                        }
                    }, () -> {
                        loadingDialog.dismiss();
                        albumService.remoteResService.tmpDownFileList.clear();
                        for(RemoteFile f : fileList) {
                            if (f.mediaType == 2) {
                                albumService.remoteResService.tmpDownFileList.add(f);
                            }
                        }
                        Intent intent = new Intent(getContext(), RemoteVideoPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        int curIdx = albumService.remoteResService.tmpDownFileList.indexOf(vf);
                        bundle.putInt("img_pos", curIdx >= remoteResService.tmpDownFileList.size() ? 0 : curIdx);
                        // Tells the player which list type it was opened from.
                        bundle.putInt("from_where", listType);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    });


                } else {
                    ToastCompat.showShort(getString(R.string.down_wait_simple));
                }
            }
            break;
        case 1:
            // Builds an image-only list for the pager, in grid order. Videos are left out so that
            // pager pages match image positions.
            albumService.remoteResService.tmpDownFileList.clear();
            for(RemoteFile f : fileList) {
                if (f.mediaType == 1) {
                    albumService.remoteResService.tmpDownFileList.add(f);
                }
            }

            // The index is taken within the image-only list that the viewer receives.
            // It falls back to 0 when the file is not found there.
            int imgIdx = albumService.remoteResService.tmpDownFileList.indexOf(vf);
            int pos = imgIdx < 0 ? 0 : imgIdx;
            Intent piktIntent = new Intent(getContext(), RemoteImagePagerActivity.class);
            Bundle bannerBundler = new Bundle();
            bannerBundler.putInt("img_pos", pos);
            bannerBundler.putInt("from", 3);
            piktIntent.putExtras(bannerBundler);
            context.startActivity(piktIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Drops every selection and resets both counts. Select mode stays on. An already empty
     * selection returns early without notifying anyone.
     */
    @Override
    public void clearSelection() {
        if (selectedFiles.size() == 0) {
            return;
        }
        selectedFiles.clear();
        imageCount = 0;
        videoCount = 0;
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves select mode, hides the menu and placeholder, and clears the selection and counts. A
     * second call returns early.
     */
    @Override
    public void exitSelectMode() {
        if (!inSelectMode) {
            return;
        }
        inSelectMode = false;
        bottomMenu.dismiss();
        bottomPlaceholder.setVisibility(View.GONE);
        selectedFiles.clear();
        imageCount = 0;
        videoCount = 0;
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing if already in select mode or if there are no files.
     */
    @Override
    public void enterSelectMode(View initView) {
        if (inSelectMode) {
            return;
        }
        if (fileList.isEmpty()) {
            return;
        }
        inSelectMode = true;
        // The menu is styled before it appears. With nothing selected yet, both buttons start in
        // their off state.
        updateBottomMenu();
        bottomMenu.showWithDelay();
        bottomPlaceholder.setVisibility(View.INVISIBLE);
        // Clicking the starting view goes through itemClickListener, which now sees inSelectMode
        // set and selects that file.
        if (initView != null) {
            initView.performClick();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the views of one sticky header, plus the section and item position last bound to it.
     * The header click listener uses these to scroll.
     */
    public static class DayHeaderHolder {
        public TextView dateText;
        public TextView timeText;
        public int section;
        public int position;
    }

    /**
     * Holds the views of one grid cell, plus the file and position last bound to it. Each holder
     * has its own thumbnail loader, keyed by the file it loads.
     */
    public class GridItemHolder {
        public RelativeLayout itemImageLayout;
        public ImageView coverImage;
        public RoundProgressBar progressBar;
        public TextView timeText, downloadTag;
        //视频类型新增
        public TextView positionIndex;
        public TextView durationText;
        public TextView sizeText;
        public ImageView typeIcon;
        public ImageView selectTag;
        public RemoteFile file;
        public String thumbPath = null;
        public int position;
        public ThumbnailLoader<RemoteFile, String> thumbLoader = new ThumbnailLoader<RemoteFile, String>(thumbPath) {
            @Override
            public String loadThumbnail(RemoteFile it) {
                // The thumbnail path comes from the remote file. onThumbnailLoaded checks whether
                // that file exists.
                return it.getThumbnailLocalPath();
            }
            @Override
            public void onThumbnailLoaded(String imgPath) {
                // Skips work when the activity is finishing or the layout is destroyed, since a
                // load can finish after either.
                if (context instanceof Activity) {
                    Activity activity = (Activity)context;
                    if (activity.isFinishing() || destroyed) {
                        return;
                    }
                }
                RemoteFile  currentFile = this.getKey();
                // Files with makeType 10 always get a fixed drawable instead of a thumbnail.
                if (currentFile.makeType == 10) {
                    coverImage.setImageResource(R.drawable.bg_audio_file_black);
                    return;
                }
                File vf = new File(imgPath);
                // If the remote thumbnail file is missing, a downloaded file falls back to its
                // local copy's thumbnail. Otherwise the cover is cleared so a recycled cell does
                // not keep the previous file's image.
                if (!vf.exists()) {
                    if (file.isDownloaded()) {
                        String lrFile = file.localFile.getThumbnailPath();
                        DrawableTypeRequest<String> r = Glide.with(context).load(lrFile);
                        r.diskCacheStrategy(DiskCacheStrategy.RESULT);
                        r.into(coverImage);
                    } else {
                        try {
                            coverImage.setImageDrawable(null);
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                }else{
                    DrawableTypeRequest<String> r = Glide.with(context).load(imgPath);
                    r.diskCacheStrategy(DiskCacheStrategy.RESULT);
                    r.into(coverImage);
                }

            }
        };


    }



    /**
     * Feeds fileList to the sticky grid. Each item's section number becomes its header id, so
     * items with the same number share one header.
     */
    public  class DayListAdapter extends BaseAdapter implements StickyHeaderProvider {

        /**
         * Every header holder ever created, so the header click listener can find the holder for a
         * section.
         */
        public HashSet<DayHeaderHolder> headerHolders = new HashSet<>();
        /**
         * Every cell holder ever created. Access is synchronized on this set because onReceiveMsg
         * iterates it under the same lock.
         */
        public HashSet<GridItemHolder> gridHolders = new HashSet<>();
        public int measuredHeight;

        public final HashSet<GridItemHolder> getGridHolders() {
            return gridHolders;
        }

        /**
         * Returns a new list, so callers can iterate it while the adapter adds headers.
         */
        public final List< DayHeaderHolder> getHeaderHolders() {
            List< DayHeaderHolder> res = new ArrayList<>();
            res.addAll(headerHolders);
            return res;
        }

        /**
         * Returns 0 for positions past the end. groupByDay numbers real sections from 1, so 0
         * never matches a real day.
         */
        @Override
        public long getHeaderId(int position) {
            if (position >= fileList.size() || fileList.isEmpty()) {
                return 0;
            }
            RemoteFile vf = fileList.get(position);
            return vf.section;
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {
            DayHeaderHolder holder;
            if (view == null) {
                holder = new DayHeaderHolder();
                headerHolders.add(holder);
                view = View.inflate(context, R.layout.album_header_list_item, null);
                holder.dateText = (TextView) view.findViewById(R.id.date_tv);
                holder.timeText = (TextView) view.findViewById(R.id.time_tv);
                view.setTag(holder);
            } else {
                holder = (DayHeaderHolder) view.getTag();
            }
            if (position >= fileList.size() || fileList.isEmpty()) {
                return view;
            }
            final RemoteFile item = fileList.get(position);
            holder.section = item.section;
            holder.position = position;
            holder.dateText.setText(item.datetime);
            holder.timeText.setText(sectionTitles.get(item.section));
            return view;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public RemoteFile getItem(int arg0) {
            return arg0 < fileList.size() ? fileList.get(arg0): fileList.get(0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                holder = new GridItemHolder();
                // Locked on the same set that onReceiveMsg iterates.
                synchronized (gridHolders) {
                    gridHolders.add(holder);
                }
                convertView = View.inflate(context, R.layout.album_grid_list_item, null);
                holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.downloadTag = (TextView) convertView.findViewById(R.id.tv_file_item_download);
                holder.itemImageLayout = (RelativeLayout) convertView.findViewById(R.id.item_image_layout);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.file_cover_img);
                holder.selectTag = (ImageView) convertView.findViewById(R.id.select_tag_img_new);
                holder.positionIndex = (TextView) convertView.findViewById(R.id.position_ind);
                holder.durationText = (TextView) convertView.findViewById(R.id.video_duration_txt);
                holder.sizeText = (TextView) convertView.findViewById(R.id.video_size_txt);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.video_type_ind);
                // Sizes the cell before the listeners are attached, once per new view.
                setupLayoutParams(convertView, holder);
                convertView.setOnLongClickListener(itemLongClickListener);
                convertView.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            final RemoteFile item = getItem(position);
            holder.position = position;
            holder.file = item;
            // Starts the thumbnail load for the file now bound to this recycled holder.
            holder.thumbLoader.load(item);
            //设置视频时间和文件大小
            if (item.mediaType == 2) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                // Size is shown only when known, that is, when fileSize is greater than zero.
                if (item.fileSize > 0) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText(TextCheckUtils.formatFileSize(item.fileSize));
                } else {
                    holder.sizeText.setVisibility(View.GONE);
                }
                // createTime is shown only when it is positive.
                if (item.createTime > 0) {
                    holder.durationText.setVisibility(View.VISIBLE);
                    holder.durationText.setText(timeFormat.format(item.createTime));
                }else {
                    holder.durationText.setVisibility(View.GONE);
                }
            } else {
                holder.durationText.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
            }
            if (item.isDownloaded()) {
                holder.downloadTag.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTag.setVisibility(View.GONE);
            }
            //设置文件位置信息
            if (item.postion >=1 && item.postion <= ((CameraAlbumActivity) context).filePositionNames.length) {
                // postion is 1-based into the activity's filePositionNames. For example, postion 3
                // with four names shows filePositionNames[2], while 0 or 5 hides the label.
                holder.positionIndex.setVisibility(View.VISIBLE);
                holder.positionIndex.setText(((CameraAlbumActivity) context).filePositionNames[item.postion - 1]);
            } else {
                holder.positionIndex.setVisibility(View.GONE);
            }

            // Ticks are shown only in select mode, on or off according to selectedFiles.
            if (inSelectMode) {
                holder.selectTag.setVisibility(View.VISIBLE);
                if (selectedFiles.contains(item)) {
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_on);
                } else {
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_off);
                }
            } else {
                holder.selectTag.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Makes the cell and cover square at the size computed in init. The view is measured once,
         * on the first call, and the value is stored in measuredHeight.
         */
        public final void setupLayoutParams(View itemView, GridItemHolder holder) {
            ViewGroup.LayoutParams layoutParams = holder.itemImageLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.itemImageLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams coverLayout = holder.coverImage.getLayoutParams();
            coverLayout.width = itemWidth;
            coverLayout.height = itemHeight;
            holder.coverImage.setLayoutParams(coverLayout);
            // measure(0, 0) passes unspecified specs, so the view reports its natural height.
            if (measuredHeight == 0) {
                itemView.measure(0, 0);
                measuredHeight = itemView.getMeasuredHeight();
            }
            LinearLayout.LayoutParams timeParam = (LinearLayout.LayoutParams) holder.timeText.getLayoutParams();
            // Sets 2 dp top and bottom margins on the time text, converted to pixels for the text
            // view's display.
            timeParam.topMargin =  ScreenUtils.dpToPx(holder.timeText.getContext(), 2.0f);
            timeParam.bottomMargin = ScreenUtils.dpToPx(holder.timeText.getContext(), 2.0f);
            holder.timeText.setLayoutParams(timeParam);
        }

        @Override
        public void notifyDataSetChanged() {
            Logger.warn(TAG, "dayList notifyDataSetChanged size = " + fileList.size());
            emptyView.setVisibility(fileList.size() == 0 ? View.VISIBLE : View.GONE);
            super.notifyDataSetChanged();
        }

    }


    /**
     * Fetches the next page in the background. A normal page load takes at least about 400 ms so
     * the progress spinner does not flicker. In remote playback each page is followed by another,
     * until an empty page ends the chain.
     */
    public final void loadMoreFiles() {
        final long start = System.currentTimeMillis();
        new BackgroundTask<Void, List<RemoteFile>>() {
            @Override
            public List<RemoteFile> doInBackground(Void p) {
                List<RemoteFile> fl = getMoreFileList();
                if (fl != null && fl.size() > 0) {
                    groupByDay(fl);
                }
                long delta ;
                // In remote playback each page waits a fixed 100 ms between chained loads.
                if (((CameraAlbumActivity)context).isRemotePlayback) {
                    delta = 100;
                } else {
                    // Pads the load up to 400 ms. A 150 ms fetch sleeps 250 ms, while a 500 ms
                    // fetch gives -100 and does not sleep.
                    delta = 400 - (System.currentTimeMillis() - start);
                }
                if (delta > 0) {
                    ThreadUtils.sleep(delta);
                }
                return fl;
            }

            @Override
            public void onPostExecute(List<RemoteFile> files) {
                if (destroyed || files == null) {
                    waitProgress.setVisibility(View.GONE);
                    // A null result or a destroyed layout stops paging until loadFileList reloads
                    // the list and sets hasMore again.
                    hasMore = false;
                    loadingMore = false;
                    return;
                }
                // Past this point the layout is alive and the page is not null.
                Logger.warn(TAG, "init mList size=" + files.size());
                // An empty page ends paging. Normally a toast reports it; in remote playback the
                // activity's handler gets a delayed message instead.
                if (files.isEmpty()) {
                    hasMore = false;
                    waitProgress.setVisibility(View.GONE);
                    if (!((CameraAlbumActivity)context).isRemotePlayback) {
                        ToastCompat.showShort(getString(R.string.file_list_item_more_done));
                    } else {
                        ((CameraAlbumActivity)context).handler.sendEmptyMessageDelayed(50001, 100);
                    }
                } else {
                    // The first page loaded into an empty screen swaps the empty view for the
                    // grid.
                    if (gridView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetInvalidated();
                    // The result replaces fileList rather than being appended to it, so
                    // getMoreFileList must return the whole list so far.
                    fileList = files;
                    adapter.notifyDataSetChanged();
                    // In remote playback the next page is requested at once, and the spinner stays
                    // up until the chain ends.
                    if (((CameraAlbumActivity)context).isRemotePlayback) {
                        loadMoreFiles();
                    } else {
                        waitProgress.setVisibility(View.GONE);
                    }
                }
                // Cleared after the chained call has started, so in remote playback a loadMore
                // call can get past the guard while a chained load is still running.
                loadingMore = false;
            }
        }.execute();
    }

    /**
     * Set while a page load is in progress; loadMore checks it.
     */
    public boolean loadingMore = false;
    /**
     * Whether further pages are expected. loadFileList resets it to true.
     */
    public boolean hasMore = true;

    /**
     * Synchronized, so two callers cannot both pass the check and start two loads.
     */
    public synchronized void loadMore() {
        // loadingMore stops overlapping page loads. hasMore stays false once a page comes back
        // empty or null, until loadFileList reloads the list.
        if (loadingMore || !hasMore) {
            return;
        }
        loadingMore = true;
        waitProgress.setVisibility(View.VISIBLE);
        loadMoreFiles();
    }

    /**
     * Reverses the list, gives each distinct day label a section number from 1 in order of first
     * appearance, lets onGrouped see the result, then sorts by RemoteFile's natural order. For
     * example, labels A, A, B after the reverse get sections 1, 1, 2.
     */
    public synchronized void groupByDay(List<RemoteFile> files){
        // Works in place on the caller's list. It runs on the background thread before the list
        // reaches fileList.
        Collections.reverse(files);
        dayIndex.clear();
        sectionTitles.clear();
        int i = 1;
        for (RemoteFile vf : files) {
            // Stores the day label on each file. getHeaderView shows it as the header date.
            String date = vf.datetime = dayLabel(vf);
            if (!dayIndex.containsKey(date)) {
                vf.section = i;
                dayIndex.put(vf.datetime, vf.section);
                i++;
            } else {
                vf.section = dayIndex.get(vf.datetime);
            }

        }
        // onGrouped sees the list after numbering and before sorting.
        onGrouped(files);
        Collections.sort(files);
    }

    /**
     * Empty hook that subclasses can override to adjust the grouped list before it is sorted.
     */
    public void onGrouped(List<RemoteFile> files) {
    }

    /**
     * Returns an empty string for null. Files created at or before todayStart get a formatted
     * date. Everything else, including a zero or negative createTime or a time later today, gets
     * the "today" label.
     */
    public final String dayLabel(RemoteFile vf) {
        if (vf == null) {
            return "";
        }
        if (vf.createTime <= todayStart && vf.createTime > 0) {
            return TimeUtils.formatDefaultDate(vf.createTime, true);
        }
        return getString(R.string.date_comm_today);
    }

    /**
     * Called on a background thread by loadMoreFiles. It should return the whole list so far, or
     * an empty list or null when there are no more pages.
     */
    public abstract List<RemoteFile> getMoreFileList();

    /**
     * Called on a background thread by loadFileList. A null or empty result shows the empty view.
     */
    public abstract List<RemoteFile> getFileList();

    public abstract List<String> getAllImagesUrls();
    public abstract List<String> getAllVideoUrls();

    /**
     * Runs on the main thread, so it can touch views and fileList directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg e) {
        Logger.warn(TAG, "[[eventBus]], new msg received:" + e.msgId);
        switch (e.msgId) {
            case 197893:
                // The parameter must be an Integer; any other type throws on the cast.
                if (e.param != null) {
                    int types = (Integer) e.param;
                    // A reload happens when the parameter is 0x04 or equals this layout's
                    // listType.
                    if (types == 0x04 || types == listType) {
                        needRefresh = true;
                        loadFileList();
                    }
                }
                break;
            case 197635:
            case 197634:
                // Refreshes the cell showing the file with the same name, if that cell is
                // currently bound. Other cells catch up when getView rebinds them. Only the first
                // match is updated.
                RemoteFile vf = (RemoteFile) e.param;
                HashSet<GridItemHolder> gHolder = adapter.getGridHolders();
                synchronized (gHolder) {
                    for (GridItemHolder h : gHolder) {
                        if(h.file.name.equals(vf.name)) {
                            h.thumbLoader.load(h.file);
                            if (vf.isDownloaded()){
                                h.downloadTag.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                break;
            case 198915:
                // A list parameter removes all of its files; a String removes the first file whose
                // remoteUrl equals it.
                if (e.param instanceof List)  {
                    List<RemoteFile> files = (List<RemoteFile>)e.param;
                    fileList.removeAll(files);
                    adapter.notifyDataSetChanged();
                }else if (e.param instanceof String) {
                    Iterator<RemoteFile> itr = fileList.iterator();
                    while(itr.hasNext()) {
                        RemoteFile v = itr.next();
                        if (e.param.equals(v.remoteUrl)) {
                            itr.remove();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }
                break;
            case 198914:
                // Only marks the list as stale. onResume acts on the flag when listType is 1.
                needRefresh = true;
                break;

        }
    }
}
