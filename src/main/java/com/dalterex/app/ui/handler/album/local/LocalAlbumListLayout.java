/*
 * Shows locally stored album files in a grid of square cells, each a quarter of the screen wide,
 * under dated sticky headers, and lets the user select, share, edit and delete them. After init
 * and initViews, loadFileList fills fileList on a background task, assignSections gives each file
 * a day label and section number, and FileAdapter draws fileList, reading selectedFiles for the
 * check marks. Scrolling to the last cell calls loadMore, which fetches the next page after the
 * last file's creation time and rebuilds sections over the merged list. A tap opens a preview or,
 * in select mode, toggles the file in selectedFiles and updates the image and video counters that
 * drive the bottom action bar. EventBus messages on the main thread reload the list now or on the
 * next onResume, and onDestroy sets released so late callbacks leave views alone.
 */
package com.dalterex.app.ui.handler.album.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.ImageEditActivity;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.PipPlayerActivity;
import com.dalterex.app.ui.activity.VideoEditActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersGridView;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;

import app.util.TimeUtils;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ShareUtils;
import app.ui.dialog2.BottomPopupDialog;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.threads.async.BackgroundTask;
import app.kit.core.base.image.loader.ThumbnailLoader;
import app.kit.core.ui.widget.grid.sticky.StickyHeaderProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid of local album files, grouped into dated sticky sections. init must run before
 * initViews, because initViews reads albumService and the adapter reads fileList and
 * selectedFiles. Subclasses supply the URL lists used for image preview.
 */
public abstract class LocalAlbumListLayout extends AlbumListLayout {

    /**
     * Used only to size cells: itemWidth is the screen width divided by this value.
     */
    public static final int NUM_COLUMN = 4;
    public static final String TAG = "AlbumListDisplay";
    public static final String IS_FROM_APP_STORAGE = "is_from_app_storage";
    public static final String KEY_DELETE_MODE_ID = "key_delete_mode_id";
    public static final String KEY_DELETE_MODE_TYPE = "key_delete_mode_type";
    /**
     * Current contents of the grid. Background tasks build a new list and assign it here in
     * onPostExecute, on the main thread, so the adapter never sees a list that is still being
     * filled.
     */
    public List<VBaseFile> fileList;
    /**
     * Files ticked in select mode. Each add or remove goes with a change to selectedImageCount or
     * selectedVideoCount, and the share, edit and delete actions all read from this set.
     */
    public HashSet<VBaseFile> selectedFiles;
    /**
     * Pixel size of one square cell, set once in init and applied to each new cell by
     * bindItemLayout.
     */
    public int itemWidth;
    public int itemHeight;
    public FileAdapter adapter;
    public View emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyText;
    public StickyGridHeadersGridView gridView;
    public View bottomMenuPlaceholder;
    public View bottomMenuView;
    public BottomPopupDialog bottomMenu;
    /**
     * Start of the current day in milliseconds, computed once in init; formatDateLabel labels any
     * file created after it as today.
     */
    public long todayStartMillis;
    public ImageView shareIcon;
    public TextView shareText;
    public ImageView editIcon;
    public TextView editText;
    public ImageView deleteIcon;
    public TextView deleteText;
    public ImageView downloadIcon;
    public TextView downloadText;
    public WaitingDialog loadingDialog;
    /**
     * Set in init when the launching intent carries KEY_DELETE_MODE_ID; while true, taps in select
     * mode do not refresh the bottom bar icons.
     */
    public boolean hasDeleteModeId = false;
    public AlbumService albumService;
    public LocalResService localResService;
    /**
     * Page size for both the first query in loadFileList and each further page in loadMore.
     */
    public static final int PRE_LOAD_FILE_SIZE = 50;
    /**
     * Counts kept in step with selectedFiles: media type 2 counts as video, every other type as
     * image. They decide which bottom bar actions are enabled and are passed to
     * fileSelectTypeListener.
     */
    public int selectedImageCount = 0;
    public int selectedVideoCount = 0;
    /**
     * Set by onDestroy and checked by every onPostExecute and by thumbnail callbacks before they
     * touch views.
     */
    public boolean released = false;
    public Context context;

    /**
     * Day label to section number, rebuilt on each assignSections call; a label's first appearance
     * allocates the next number.
     */
    public Map<String, Integer> sectionByDate = new ArrayMap<>();
    /**
     * Section number to header subtitle, read by getHeaderView; assignSections clears it.
     */
    public SparseArray<String> sectionTitles = new SparseArray<>();

    /**
     * Each constructor inflates the same content layout into this view; the fields that hold child
     * views stay null until initViews finds them.
     */
    public LocalAlbumListLayout(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.album_day_list_view_content_layout, this);
    }

    public LocalAlbumListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.album_day_list_view_content_layout, this);
    }

    public LocalAlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.album_day_list_view_content_layout, this);
    }

    /**
     * Supplies the image URLs passed to the image pager; openPreview sends the tapped file's grid
     * position along as the starting index into this list.
     */
    public abstract List<String> getAllImagesUrls();

    /**
     * Video URL counterpart of getAllImagesUrls, for subclasses.
     */
    public abstract List<String> getAllVideoUrls();

    /**
     * Hook called by assignSections after labels and sections are set. At that point the list is
     * still reversed and not yet sorted. It runs on the background thread of loadFileList or
     * loadMore.
     */
    public void onFilesSorted(List<VBaseFile> files) {

    }

    /**
     * Opens the editor for one selected file. The set's iterator decides which file that is when
     * several are ticked, and an empty set is not reached because the bottom bar listener returns
     * first. Media type 1 opens the image editor; type 2 is cast to VVideo and its duration is
     * sent multiplied by 1000, so 12 becomes 12000.
     */
    public final void openEditor() {
        VBaseFile file = selectedFiles.iterator().next();
        if (file.getMediaType() == 1) {
            Intent intent = new Intent(context, ImageEditActivity.class);
            intent.putExtra("key_filter_image_path", file.getLocalUrl());
            context.startActivity(intent);
        } else if (file.getMediaType() == 2) {
            Intent intent = new Intent(context, VideoEditActivity.class);
            intent.putExtra("key_src_video_path", file.getLocalUrl());
            intent.putExtra("key_video_duration", ((VVideo) file).getDuration() * 1000L);
            context.startActivity(intent);
        }
    }

    /**
     * Labels each file with its day, then numbers the sections in order of first appearance after
     * the list is reversed, starting at 1. For example, labels A, A, B, A after reversal give
     * sections 1, 1, 2, 1. The list is changed in place: it is reversed, then sorted by
     * VBaseFile's natural order. This is synchronized because loadMore and loadFileList both run it
     * in the background and share the two section maps.
     */
    public synchronized void assignSections(List<VBaseFile> mapedFiles) {
        // Reversing first means a label's first appearance after the flip fixes its section
        // number, before the final sort reorders the files.
        Collections.reverse(mapedFiles);
        // Both maps are cleared so numbers restart at 1 on every call; loadMore passes the whole
        // merged list, so earlier files get their sections recomputed too.
        sectionByDate.clear();
        sectionTitles.clear();
        int section = 1;
        for (VBaseFile file : mapedFiles) {
            file.setDatetime(formatDateLabel(file));
            if (!sectionByDate.containsKey(file.getDatetime())) {
                file.setSection(section);
                sectionByDate.put(file.getDatetime(), section);
                section++;
            } else {
                file.setSection(sectionByDate.get(file.getDatetime()));
            }
        }
        onFilesSorted(mapedFiles);
        // Sorting uses VBaseFile's own compareTo, so the grid order is whatever that defines, not
        // the reversed order the sections were counted in.
        Collections.sort(mapedFiles);
    }

    /**
     * With one file selected it is shared directly. With several, only files of the first one's
     * media type go into the share, and HashSet iteration order decides which file is first; for
     * example two images and a video give either two image URIs or one video URI. Type 1 maps to
     * the image share type and any other type to video.
     */
    public final void shareSelected() {
        if (selectedFiles.size() == 1) {
            VBaseFile file = selectedFiles.iterator().next();
            ShareUtils.getInstance().shareFile(context, file.getLocalUrl(),
                    file.getMediaType() == 1 ? ShareUtils.SHARE_TYPE_IMG : ShareUtils.SHARE_TYPE_VIDEO);
        } else if (selectedFiles.size() > 1) {
            final ArrayList<Uri> shareUris = new ArrayList<>();
            int lastType = -1;
            for (VBaseFile file : selectedFiles) {
                if (lastType == -1) {
                    lastType = file.getMediaType();
                    // Each URI is built from the raw local path with a file scheme prefix.
                    shareUris.add(Uri.parse("file://"+file.getLocalUrl()));
                } else {
                    if (file.getMediaType() == lastType) {
                        shareUris.add(Uri.parse("file://"+file.getLocalUrl()));
                    }
                }
            }
            final int type = lastType;
            CommonDialogs.createShareDialog((BaseActivity) context,
                    type == 1 ? ShareUtils.SHARE_TYPE_IMG : ShareUtils.SHARE_TYPE_VIDEO,
                    () -> new ShareViewLayout.ShareInfo(shareUris,
                            type == 1 ? ShareUtils.SHARE_TYPE_IMG : ShareUtils.SHARE_TYPE_VIDEO, "")
            ).showInActivity();
        }
        // Select mode ends whether or not anything was shared, which also clears the selection.
        exitSelectMode();
    }


    /**
     * Files created after the start of today, or with no creation time (zero or negative), are
     * labelled as today. A null file gets an empty label. todayStartMillis is set in
     * init.
     */
    public final String formatDateLabel(VBaseFile cFile) {
        if (cFile == null) {
            return "";
        }
        // Example: a file stamped a few minutes after todayStartMillis, or stamped 0, gets the
        // today string; one stamped yesterday is formatted by TimeUtils.formatDefaultDate.
        if (cFile.getCreateTime() > todayStartMillis || cFile.getCreateTime() <= 0L) {
            return getResString(R.string.date_comm_today);
        } else {
            return TimeUtils.formatDefaultDate(cFile.getCreateTime(), true);
        }
    }

    /**
     * Wires header taps to scroll the grid to that section and the three bottom bar buttons to
     * delete, share and edit. It needs gridView, adapter and bottomMenuView, so it runs at the end
     * of initViews.
     */
    public void bindListeners() {
        gridView.setOnHeaderClickListener((parent, view, headerId) -> {
            // The header id supplied by the grid is shifted up by one before it is compared with
            // the section numbers stored in the holders.
            headerId = headerId + 1;
            // Only header holders whose views have already been created are searched, so a section
            // with no created header view is not found and the tap does nothing.
            List<SectionHeaderHolder> headerList = adapter.collectHeaders();
            if (headerList == null || headerList.isEmpty()) {
                return;
            }
            for (SectionHeaderHolder holder : headerList) {
                if (holder.section == headerId) {
                    gridView.smoothScrollToPosition(holder.position);
                    break;
                }
            }
        });

        View.OnClickListener clickListener = view -> {
            // A shared guard for all three buttons, so confirmDelete, shareSelected and openEditor
            // can assume at least one file is selected.
            if (selectedFiles.isEmpty()) {
                ToastCompat.showShort(R.string.album_msg_select_zero);
                return;
            }
            switch (view.getId()) {
                case R.id.file_delete_btn_lay:
                    confirmDelete();
                    break;
                case R.id.file_share_btn_lay:
                    shareSelected();
                    break;
                case R.id.file_edit_btn_lay:
                    openEditor();
                    break;
                default:
                    break;
            }
        };
        bottomMenuView.findViewById(R.id.file_share_btn_lay).setOnClickListener(clickListener);
        bottomMenuView.findViewById(R.id.file_delete_btn_lay).setOnClickListener(clickListener);
        bottomMenuView.findViewById(R.id.file_edit_btn_lay).setOnClickListener(clickListener);
    }

    /**
     * Media type 1 opens the image pager over getAllImagesUrls; type 2 opens a video player with
     * the whole fileList serialized into the bundle. List type 4 uses the picture-in-picture
     * player and every other list type the local player; other media types do nothing.
     */
    public void openPreview(VBaseFile file, int position) {
        if (file.getMediaType() == 1) {
            List<String> selectedImgs = getAllImagesUrls();
            // toArray with a presized array returns that same array filled, giving the String[]
            // extra the pager reads.
            String[] imgs = selectedImgs.toArray(new String[selectedImgs.size()]);
            Intent intent = new Intent(context, LocalImagePagerActivity.class);
            intent.putExtra("imgs_extr", imgs);
            intent.putExtra("img_pos", position);
            context.startActivity(intent);
        } else if (file.getMediaType() == 2) {
            Intent intent = null;
            if (listType == 4) {
                intent = new Intent(getContext(), PipPlayerActivity.class);
            } else {
                intent = new Intent(getContext(), LocalVideoPlayerActivity.class);
            }
            Bundle bundle = new Bundle();
            // The cast works because fileList is always an ArrayList here, which is Serializable.
            bundle.putSerializable("filelist", (Serializable) fileList);
            bundle.putInt("img_pos", position);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Set by an EventBus message and consumed by onResume, which runs loadFileList; loadFileList
     * clears it.
     */
    public boolean needReload = false;
    /**
     * Guards against starting a second page fetch while one is running. It is set before the task
     * starts and cleared in onPostExecute.
     */
    public boolean loadingMore = false;

    /**
     * Fetches the next page of up to PRE_LOAD_FILE_SIZE files older than the last one shown,
     * merges it in front of the current list and reassigns sections. List type 4 is held in memory
     * by the service, so it has no further pages.
     */
    public void loadMore() {
        if (loadingMore) {
            return;
        }
        if (listType == 4) {
            return;
        }
        loadingMore = true;
        new BackgroundTask<Void, List<VBaseFile>>() {
            @Override
            public List<VBaseFile> doInBackground(Void aVoid) {
                // Paging keys on the creation time of the last file in the current list; an empty
                // list fetches nothing, so loadMore never loads the first page.
                int preSize = fileList.size();
                List<VBaseFile> allFiles = new ArrayList<>();
                // List types map to query types: 1 to 1, 0 to 2, 2 to 3 and 5 to 5. Any other type
                // leaves allFiles empty.
                if (listType == 1) {
                    if (preSize > 0) {
                        allFiles.addAll(albumService.localResService.queryResMoreSizeExist(PRE_LOAD_FILE_SIZE,
                                1, fileList.get(preSize - 1).getCreateTime()));
                    }
                } else if (listType == 0) {
                    if (preSize > 0) {
                        allFiles.addAll(albumService.localResService.queryResMoreSizeExist(PRE_LOAD_FILE_SIZE,
                                2, fileList.get(preSize - 1).getCreateTime()));
                    }
                } else if (listType == 2) {
                    if (preSize > 0) {
                        allFiles.addAll(albumService.localResService.queryResMoreSizeExist(PRE_LOAD_FILE_SIZE,
                                3, fileList.get(preSize - 1).getCreateTime()));
                    }
                } else if (listType == 5) {
                    if (preSize > 0) {
                        allFiles.addAll(albumService.localResService.queryResMoreSizeExist(PRE_LOAD_FILE_SIZE,
                                5, fileList.get(preSize - 1).getCreateTime()));
                    }
                }
                // Sections are recomputed only when new files arrived; otherwise the empty list
                // goes back and the grid is left unchanged.
                if (allFiles.size() > 0) {
                    // Putting the current files first makes allFiles the complete new list, which
                    // onPostExecute swaps in for fileList.
                    allFiles.addAll(0, fileList);
                    assignSections(allFiles);
                }
                return allFiles;
            }

            @Override
            public void onPostExecute(List<VBaseFile> result) {
                Logger.w(TAG, "init mList size=" + result.size());
                if (released) {
                    return;
                }
                if (!result.isEmpty()) {
                    // Invalidating before the swap makes the grid drop its cached state for the
                    // old list, and the change notice after it redraws from the new one.
                    adapter.notifyDataSetInvalidated();
                    fileList = result;
                    adapter.notifyDataSetChanged();
                }
                loadingMore = false;
            }
        }.execute();
    }

    /**
     * Tells fileSelectListener the selection count, whether select mode is on, and whether
     * everything is selected. The last flag needs a non-empty list, so 0 selected of 0 files is
     * false while 50 of 50 is true. fileSelectTypeListener only hears about changes while select
     * mode is on.
     */
    public final void dispatchSelectionCallbacks() {
        int selectionCount = selectedFiles.size();
        if (fileSelectListener != null) {
            fileSelectListener.onFileSelect(selectionCount, inSelectMode,
                    fileList.size() != 0 && selectionCount == fileList.size());
        }
        if (inSelectMode && fileSelectTypeListener != null) {
            fileSelectTypeListener.onFileSelectType(selectionCount, selectedImageCount, selectedVideoCount);
        }
    }

    public final void updateBottomBarIcons() {
        // Updates the icon states in the bottom action bar based on the selected file types.
        if (selectedVideoCount >= 1 || selectedImageCount >= 1) {
            // Download looks enabled only if at least one selected file reports it is not
            // downloaded; delete and edit look enabled whenever anything is selected.
            boolean hasDownloadable = false;
            for (VBaseFile selected : selectedFiles) {
                if (!selected.isDownloaded()) {
                    hasDownloadable = true;
                    break;
                }
            }
            if (hasDownloadable) {
                downloadIcon.setImageDrawable(getResDrawable(R.drawable.file_download_button_selector));
                downloadText.setTextColor(getResources().getColor(R.color.color_font_normal));
                deleteIcon.setImageDrawable(getResDrawable(R.drawable.file_delete_button_selector));
                deleteText.setTextColor(getResources().getColor(R.color.color_font_normal));
                editIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_edit_on));
                editText.setTextColor(getResources().getColor(R.color.color_font_normal));
            } else {
                downloadIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_download_off));
                downloadText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
                deleteIcon.setImageDrawable(getResDrawable(R.drawable.file_delete_button_selector));
                deleteText.setTextColor(getResources().getColor(R.color.color_font_normal));
                editIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_edit_on));
                editText.setTextColor(getResources().getColor(R.color.color_font_normal));
            }
            // Share looks disabled when the selection mixes images and videos, since shareSelected
            // sends only one media type.
            if (selectedVideoCount >= 1 && selectedImageCount >= 1) {
                shareIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_share_off));
                shareText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            } else {
                shareIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_share_on));
                shareText.setTextColor(getResources().getColor(R.color.color_font_normal));
            }
        } else {
            // Nothing selected: gray out all action buttons.
            downloadIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_download_off));
            deleteIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_del_off));
            editIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_edit_off));
            shareIcon.setImageDrawable(getResDrawable(R.drawable.tab_btn_share_off));
            downloadText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            deleteText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            editText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
            shareText.setTextColor(getResources().getColor(R.color.color_font_normal_hit));
        }
    }

    /**
     * Runs when the host tears the view down.
     */
    @Override
    public void onDestroy() {
        // Background callbacks and thumbnail callbacks check this flag, so no views are touched
        // after detach. This also unregisters the subscription made in init.
        released = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a reload that an EventBus message asked for while the screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            loadFileList();
        }
    }

    /**
     * Does nothing when every file is already selected. Files already in the set are skipped so
     * the counters are not raised twice for them; for example with 10 files and 3 selected, 7 are
     * added and only those 7 raise the counters.
     */
    @Override
    public void selectAll() {
        if (selectedFiles.size() == fileList.size()) {
            return;
        }
        for (VBaseFile file : fileList) {
            if (!selectedFiles.add(file)) {
                continue;
            }
            if (file.getMediaType() == 2) {
                selectedVideoCount++;
            } else {
                selectedImageCount++;
            }
        }
        dispatchSelectionCallbacks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the first page for the current list type off the main thread, reassigns sections, then
     * on the main thread shows either the grid or the empty layout and swaps in the new list.
     */
    @Override
    public void loadFileList() {
        // Cleared before the task starts, so a message arriving while this load runs sets it again
        // and causes another reload on the next onResume.
        needReload = false;
        new BackgroundTask<Void, List<VBaseFile>>() {
            @Override
            public List<VBaseFile> doInBackground(Void aVoid) {
                List<VBaseFile> allFiles = new ArrayList<>();
                if (listType == 1) {
                    allFiles.addAll(albumService.localResService.queryResTopSizeExist(PRE_LOAD_FILE_SIZE,
                            1));
                } else if (listType == 0) {
                    allFiles.addAll(albumService.localResService.queryResTopSizeExist(PRE_LOAD_FILE_SIZE,
                            2));
                } else if (listType == 2) {
                    allFiles.addAll(albumService.localResService.queryResTopSizeExist(PRE_LOAD_FILE_SIZE,
                            3));
                } else if (listType == 4) {
                    // List type 4 copies the service's in-memory picture-in-picture list instead
                    // of querying a page.
                    allFiles.addAll(albumService.localResService.pipVideoFiles);
                } else if (listType == 5) {
                    allFiles.addAll(albumService.localResService.queryResTopSizeExist(PRE_LOAD_FILE_SIZE,
                            5));
                }
                // List types other than 0, 1, 2, 4 and 5 reach this with an empty list, which then
                // shows the empty layout.
                assignSections(allFiles);
                return allFiles;
            }

            @Override
            public void onPostExecute(List<VBaseFile> result) {
                Logger.w(TAG, "init mList size=" + result.size());
                if (released) {
                    return;
                }
                // Both views are set explicitly here, because the adapter's notifyDataSetChanged
                // only toggles emptyLayout.
                if (result.isEmpty()) {
                    emptyLayout.setVisibility(VISIBLE);
                    gridView.setVisibility(GONE);
                } else {
                    emptyLayout.setVisibility(GONE);
                    gridView.setVisibility(VISIBLE);
                }
                adapter.notifyDataSetInvalidated();
                fileList = result;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public int getFileCount() {
        // Returns 0 until initViews has created the adapter.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Unlike exitSelectMode, this keeps select mode and the bottom bar open and only empties the
     * selection.
     */
    @Override
    public void clearSelection() {
        if (selectedFiles.size() == 0) {
            return;
        }
        selectedFiles.clear();
        selectedImageCount = 0;
        selectedVideoCount = 0;
        dispatchSelectionCallbacks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves select mode, hides the bottom bar and its placeholder, clears the selection and
     * redraws so the check marks disappear. It does nothing when select mode is already off.
     */
    @Override
    public void exitSelectMode() {
        if (!inSelectMode) {
            return;
        }
        inSelectMode = false;
        bottomMenu.dismiss();
        bottomMenuPlaceholder.setVisibility(GONE);
        selectedFiles.clear();
        selectedImageCount = 0;
        selectedVideoCount = 0;
        dispatchSelectionCallbacks();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init(Intent intent) {
        // The service and the EventBus registration come before the null intent check, so both
        // happen even when the method returns early.
        albumService = (AlbumService) DalterexSDK.getModule("module_album");
        EventBus.getDefault().register(this);
        // With a null intent the method returns here, and fileList, selectedFiles,
        // todayStartMillis and the cell size keep their default values.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            this.hasDeleteModeId = bundle.containsKey(KEY_DELETE_MODE_ID);
            bundle.getInt(KEY_DELETE_MODE_TYPE, 0);
            bundle.getBoolean(IS_FROM_APP_STORAGE, false);
        }
        fileList = new ArrayList<>();
        selectedFiles = new HashSet<>();
        Date now = new Date();
        todayStartMillis = TimeUtils.getDayBoundary(now, 0).getTime();
        // Integer division, so a 1080 pixel wide screen gives 270 pixel cells and 1081 pixels also
        // gives 270.
        itemWidth = itemHeight = getResources().getDisplayMetrics().widthPixels / NUM_COLUMN;
    }

    @Override
    public void initViews() {
        // albumService is set in init, which must have run already.
        localResService = albumService.localResService;
        emptyLayout = findViewById(R.id.empty_layout);
        emptyIcon = (ImageView) findViewById(R.id.iv_album_list_display_empty);
        emptyText = (TextView) findViewById(R.id.tv_album_list_display_empty);
        emptyIcon.setImageResource(R.drawable.empty_data_album_no_file2);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.gridview);
        adapter = new FileAdapter();
        gridView.setAdapter(adapter);
        // Loads the next page once scrolling stops with the last item visible.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        bottomMenuPlaceholder = findViewById(R.id.bottom_menu_placehold);
        // The bottom bar is inflated without a parent and shown through BottomPopupDialog, which
        // needs context to be an Activity.
        bottomMenuView = inflate(context, R.layout.album_bottom_menu_layout, null);
        bottomMenu = new BottomPopupDialog((Activity) context, bottomMenuView);
        bottomMenu.setDimBackground(false);
        // initialize bottom-bar icon and text references
        shareIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_share_icon);
        shareText = (TextView) bottomMenuView.findViewById(R.id.tv_file_share_text);
        editIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_edit_icon);
        editText = (TextView) bottomMenuView.findViewById(R.id.tv_file_edit_text);
        deleteIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_delete_icon);
        deleteText = (TextView) bottomMenuView.findViewById(R.id.tv_file_delete_text);
        downloadIcon = (ImageView) bottomMenuView.findViewById(R.id.iv_file_down_icon);
        downloadText = (TextView) bottomMenuView.findViewById(R.id.tv_file_down_txt);
        // Runs last because its listeners use gridView, adapter and bottomMenuView, which are all
        // set above.
        bindListeners();
    }

    /**
     * Does nothing when already in select mode or when the list is empty. inSelectMode is set
     * before performClick, so the click goes through clickListener's select branch and ticks the
     * long-pressed cell instead of opening a preview.
     */
    @Override
    public void enterSelectMode(View v) {
        if (inSelectMode || fileList.isEmpty()) {
            return;
        }
        inSelectMode = true;
        updateBottomBarIcons();
        bottomMenu.showWithDelay();
        bottomMenuPlaceholder.setVisibility(INVISIBLE);
        if (v != null) {
            v.performClick();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returning true consumes the long press, so no normal click follows it; enterSelectMode makes
     * its own click.
     */
    public View.OnLongClickListener longClickListener = v -> {
        enterSelectMode(v);
        return true;
    };

    /**
     * Shared by every cell; the cell's ItemHolder tag supplies the file and grid position. In
     * select mode it toggles the file, changing the matching counter in the same step and drawing
     * the check mark on this cell directly, without redrawing the whole grid.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            if (inSelectMode) {
                if (selectedFiles.contains(holder.file)) {
                    selectedFiles.remove(holder.file);
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_off);
                    if (holder.file.getMediaType() == 2) {
                        selectedVideoCount--;
                    } else {
                        selectedImageCount--;
                    }
                } else {
                    selectedFiles.add(holder.file);
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_on);
                    if (holder.file.getMediaType() == 2) {
                        selectedVideoCount++;
                    } else {
                        selectedImageCount++;
                    }
                }
                dispatchSelectionCallbacks();
                if (!hasDeleteModeId) {
                    updateBottomBarIcons();
                }
                bottomMenuPlaceholder.setVisibility(INVISIBLE);
            } else {
                openPreview(holder.file, holder.position);
            }
        }
    };

    /**
     * Delivered on the main thread, so it can start loadFileList directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {
        Logger.w(TAG, "[[eventBus]], new msg received:" + msg.msgId);
        switch (msg.msgId) {
            // This message only marks the list stale; the reload happens in onResume.
            case 198913:
                needReload = true;
                break;
            case 197634:
                // This message reloads at once, but only in list type 1.
                if (listType == 1) {
                    loadFileList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns without deleting when showMessage is true and force is false; the confirm dialog
     * calls it with force true and showMessage false. The selection is copied first because
     * exitSelectMode later clears selectedFiles.
     */
    public void deleteSelected(boolean force, boolean showMessage) {
        if (showMessage && !force) {
            return;
        }
        List<VBaseFile> toBeDeletedFiles = new ArrayList<>(selectedFiles.size());
        toBeDeletedFiles.addAll(selectedFiles);
        loadingDialog = WaitingDialog.showWaitingDialog(context, getResString(R.string.comm_loading_simple), true);
        loadingDialog.show();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void aVoid) {
                localResService.deleteAlbumFiles(toBeDeletedFiles);
                // The task sleeps 500 ms after deleting, so the waiting dialog stays up at least
                // that long.
                ThreadUtils.sleep(500L);
                return null;
            }

            @Override
            public void onPostExecute(Void vv) {
                if (released) {
                    return;
                }
                // The grid's list changes on the main thread, where the grid reads it.
                fileList.removeAll(toBeDeletedFiles);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
                // Runs after the list update, so the redraw inside exitSelectMode already shows
                // the shorter list.
                exitSelectMode();
            }
        }.execute();
    }

    /**
     * 删除选中的文件
     */
    public final void confirmDelete() {
        // Starts true so that on versions before Android R the confirmation dialog is always
        // shown.
        boolean deleteResultFlg = true;
        if (VideoUtils.isAndroidROrLater()) {
            List<VBaseFile> toBeDeletedFiles = new ArrayList<>(selectedFiles.size());
            toBeDeletedFiles.addAll(selectedFiles);
            // On Android R and later the files go to FileUtils.handleDeleteRequest with a fixed
            // request code, which needs context to be a LocalAlbumActivity. A false result falls
            // back to the in-app dialog.
            deleteResultFlg = FileUtils.handleDeleteRequest((LocalAlbumActivity) context, 13666, toBeDeletedFiles);
        }
        if (!deleteResultFlg || !VideoUtils.isAndroidROrLater()) {
            final DefaultDialog digDlg = CommonDialogs.createTwoButtonDialog(context, getResString(R.string.comm_confirm_delete), "delete_File_DLG");
            digDlg.setFirstButtonText(getResString(R.string.comm_btn_cancel));
            digDlg.setSecondButtonText(getResString(R.string.comm_btn_delete));
            digDlg.setSecondButtonTextColor(R.color.color_front_warn);
            digDlg.setSecondButtonListener(view -> {
                digDlg.dismiss();
                deleteSelected(true, false);
            });
            digDlg.show();
        }
    }

    /**
     * Adapter over fileList that also supplies the sticky headers. It reads the outer layout's
     * fields directly, so it needs init and initViews to have run.
     */
    public class FileAdapter extends BaseAdapter implements StickyHeaderProvider {
        /**
         * Each holder created for a new cell or header view is added here, so the sets grow with
         * the number of created views, not with the number of files.
         */
        public HashSet<LocalAlbumListLayout.ItemHolder> itemHolders = new HashSet<>();
        public HashSet<SectionHeaderHolder> headerHolders = new HashSet<>();

        /**
         * Returns a copy, so callers can iterate while getHeaderView adds holders.
         */
        public final List<SectionHeaderHolder> collectHeaders() {
            List<SectionHeaderHolder> resultList = new ArrayList<>();
            resultList.addAll(headerHolders);
            return resultList;
        }

        public int measuredHeight;

        /**
         * The date line is the file's day label and the subtitle is looked up in sectionTitles by
         * section number. The holder also records section and position, which the header click
         * listener uses to scroll.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            LocalAlbumListLayout.SectionHeaderHolder holder = null;
            if (convertView == null) {
                holder = new LocalAlbumListLayout.SectionHeaderHolder();
                headerHolders.add(holder);
                convertView = View.inflate(context, R.layout.album_header_list_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(holder);
            } else {
                holder = (LocalAlbumListLayout.SectionHeaderHolder) convertView.getTag();
            }
            if (position < fileList.size() && !fileList.isEmpty()) {
                VBaseFile file = fileList.get(position);
                holder.section = file.getSection();
                holder.position = position;
                holder.dateText.setText(file.getDatetime());
                holder.timeText.setText(sectionTitles.get(file.getSection()));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            if (position < fileList.size() && !fileList.isEmpty()) {
                return fileList.get(position).getSection();
            } else {
                return 0;
            }
        }

        @Override
        public VBaseFile getItem(int position) {
            // Returns null for positions past the end; getView assumes positions are in range.
            if (position < fileList.size()) {
                return fileList.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions past the end give -1 instead of an id.
            if (position < fileList.size()) {
                return getItem(position).getId();
            }
            return -1;
        }

        /**
         * Builds a cell on first use and reuses it through its ItemHolder tag afterwards. Each
         * bind points the holder at the new file before starting the thumbnail load, then sets
         * video labels, the camera position label and the check mark, which shows only in select
         * mode.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalAlbumListLayout.ItemHolder holder = null;
            if (convertView == null) {
                holder = new LocalAlbumListLayout.ItemHolder();
                itemHolders.add(holder);
                convertView = inflate(context, R.layout.album_grid_list_item, null);
                holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_image_layout);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.file_cover_img);
                holder.selectTag = (ImageView) convertView.findViewById(R.id.select_tag_img_new);
                holder.durationText = (TextView) convertView.findViewById(R.id.video_duration_txt);
                holder.sizeText = (TextView) convertView.findViewById(R.id.video_size_txt);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.video_type_ind);
                holder.positionText = (TextView) convertView.findViewById(R.id.position_ind);
                bindItemLayout(convertView, holder);
                convertView.setOnLongClickListener(longClickListener);
                convertView.setOnClickListener(clickListener);
                convertView.setTag(holder);
            } else {
                holder = (LocalAlbumListLayout.ItemHolder) convertView.getTag();
            }

            VBaseFile file = getItem(position);

            holder.position = position;
            holder.file = file;
            // Runs on every bind, so a reused cell starts a load for its new file.
            holder.thumbLoader.load(file);

            // Media type 2 is treated as video: duration is scaled by 1000 before formatting, and
            // size is shown only when it is greater than 0.
            if (file.getMediaType() == 2) {
                holder.typeIcon.setVisibility(VISIBLE);
                holder.durationText.setVisibility(VISIBLE);
                holder.durationText.setText(TimeUtils.formatDurationWithUnits(((VVideo) file).getDuration() * 1000L));
                if (file.getFileSize() > 0) {
                    holder.sizeText.setVisibility(VISIBLE);
                    holder.sizeText.setText(TextCheckUtils.formatFileSize(file.getFileSize()));
                } else {
                    holder.sizeText.setVisibility(GONE);
                }
            } else {
                holder.typeIcon.setVisibility(GONE);
                holder.durationText.setVisibility(GONE);
                holder.sizeText.setVisibility(GONE);
            }

            // Position codes 1, 2 and 5 each get their own label; any other code hides the label.
            if (file.getPostion() == 1) {
                holder.positionText.setVisibility(VISIBLE);
                holder.positionText.setText(getResString(R.string.file_pos_front));
            } else if (file.getPostion() == 2) {
                holder.positionText.setVisibility(VISIBLE);
                holder.positionText.setText(getResString(R.string.file_pos_rear));
            } else if (file.getPostion() == 5) {
                holder.positionText.setVisibility(VISIBLE);
                holder.positionText.setText(getResString(R.string.file_pos_center));
            } else {
                holder.positionText.setVisibility(GONE);
            }

            if (inSelectMode) {
                holder.selectTag.setVisibility(VISIBLE);
                if (selectedFiles.contains(file)) {
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_on);
                } else {
                    holder.selectTag.setBackgroundResource(R.drawable.album_btn_sel_off);
                }
            } else {
                holder.selectTag.setVisibility(GONE);
            }
            return convertView;
        }

        /**
         * Gives both the cell frame and the cover image the square itemWidth by itemHeight size.
         * The first new cell is measured with zero specs, which Android reads as unspecified, and
         * that height is kept for the adapter's lifetime.
         */
        public final void bindItemLayout(View view, LocalAlbumListLayout.ItemHolder holder) {
            ViewGroup.LayoutParams layParm = holder.imageLayout.getLayoutParams();
            layParm.width = itemWidth;
            layParm.height = itemHeight;
            holder.imageLayout.setLayoutParams(layParm);
            android.view.ViewGroup.LayoutParams layParm2 = holder.coverImage.getLayoutParams();
            layParm2.width = itemWidth;
            layParm2.height = itemHeight;
            holder.coverImage.setLayoutParams(layParm2);
            if (measuredHeight == 0) {
                view.measure(0, 0);
                measuredHeight = view.getMeasuredHeight();
            }
        }

        /**
         * Every data change also toggles the empty layout, so a delete that empties the list shows
         * it without a reload.
         */
        @Override
        public void notifyDataSetChanged() {
            Logger.w(TAG, "dayList notifyDataSetChanged size = " + fileList.size());
            emptyLayout.setVisibility(fileList.size() == 0 ? VISIBLE : GONE);
            super.notifyDataSetChanged();
        }
    }

    /**
     * Tag object for a header view. section and position come from the last bind and feed the
     * header click lookup.
     */
    public static class SectionHeaderHolder {
        public TextView dateText;
        public TextView timeText;
        public int section;
        public int position;
    }


    /**
     * Tag object for a grid cell. It is an inner class so its thumbnail loader can reach the
     * layout's context and released flag.
     */
    public class ItemHolder {
        public RelativeLayout imageLayout;
        public ImageView coverImage;
        public ImageView selectTag;
        public TextView durationText;
        public TextView sizeText;
        public TextView positionText;
        public ImageView typeIcon;
        public RoundProgressBar progressBar;
        public int position;
        public VBaseFile file;

        public String pendingPath = null;
        /**
         * pendingPath is still null when this initializer runs, so the loader is constructed with
         * null.
         */
        public ThumbnailLoader<VBaseFile, String> thumbLoader = new ThumbnailLoader<VBaseFile, String>(pendingPath) {
            @Override
            public String loadThumbnail(VBaseFile key) {
                // Null keys or blank local paths give no thumbnail. A missing thumbnail file is
                // generated first, which can be slow, so this hook is where disk and media work
                // happen.
                if (key == null || TextCheckUtils.isBlank(key.getLocalUrl())) {
                    return null;
                }
                if (!FileUtils.fileExists(key.getThumbnailPath())) {
                    key.makeFileThumbnailAndDuration();
                }
                return key.getThumbnailPath();
            }

            @Override
            public void onThumbnailLoaded(String thumbnail) {
                // Skips the update if the Activity is finishing or the layout is released; the
                // released check only runs when context is an Activity.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing() || released) {
                        return;
                    }
                }
                VBaseFile cloudFile = getKey();
                // Files whose make type is 10 always show a fixed drawable instead of a loaded
                // thumbnail.
                if (cloudFile.getMakeType() == 10){
                    coverImage.setImageResource(R.drawable.bg_audio_file_black);
                    return;
                }
                if (thumbnail != null) {
                    // Glide's RESULT disk strategy caches the resized image rather than the source
                    // file.
                    Glide.with(context).load(thumbnail).diskCacheStrategy(DiskCacheStrategy.RESULT).into(coverImage);
                } else {
                    try {
                        Logger.w(TAG, "fileCoverImg is null");
                        coverImage.setImageDrawable(null);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        };

    }

}
