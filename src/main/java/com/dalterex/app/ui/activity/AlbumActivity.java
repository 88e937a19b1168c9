/*
 * Shows a tabbed file album whose pages are AlbumListLayout views held directly in a ViewPager. It
 * builds local layouts, or remote ones when albumSource is CAMERA_ALBUM. onCreate runs initViews,
 * which builds each layout, feeds it the launch Intent and appends it to layouts only when its tab
 * should show. bindListeners then wires clicks and opens the tab named by the INDEX_TAB extra, and
 * refreshAllLayouts reloads content. Tab clicks and page swipes both go through showLayout, which
 * keeps currentIndex, tab styling, the select button and the pager in step. Selection state lives
 * in allSelected and inSelectMode, updated by the layouts' listeners and drawn by
 * updateSelectModeUi.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumAudioViewLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumImageViewLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumPipViewLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumUrgentViewLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumVideoViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumAudioViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumParkViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumRaceViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumRecycleViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumSnapshotViewLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumUrgentViewLayout;
import com.dalterex.app.ui.widget.viewpager.MyViewPager;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.camera.detect.SocUtils;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog.TextViewDrawables;
import app.threads.Logger;
import app.threads.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defined to preView the file of  video/image;
 * 本地，相机使用这个预览
 */
public class AlbumActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Values for albumSource: LCOAL_ALBUM builds local layouts, CAMERA_ALBUM builds remote ones
     * and also shows the remind title outside select mode.
     */
    public final static int LCOAL_ALBUM = 0;
    public final static int CAMERA_ALBUM = 1;
    /**
     * Intent extra key read by bindListeners to choose the first tab, and written when opening
     * LocalAlbumActivity.
     */
    public final static String INDEX_TAB = "index_tab";
    public static final String TAG = AlbumActivity.class.getSimpleName();
    public TextView titleView;
    public TextView videoTab;
    public TextView imageTab;
    public TextView urgentTab;
    public TextView parkTab;
    public TextView raceTab;
    public TextView pipTab;
    public TextView audioTab;

    public LinearLayout tabLayout;
    public ImageView backView;
    public TextView selectView;
    public TextView selectAllView;
    public MyViewPager viewPager;

    /**
     * Holds canSelectAll from the latest onFileSelect callback; toggleSelectAll and onBackPressed
     * read it to decide between unselecting and selecting.
     */
    public boolean allSelected;    // 是否全选.
    /**
     * While true, showLayout ignores tab changes and the pager's swiping is turned off.
     */
    public boolean inSelectMode;   // 是否进入获取退出选择模式.

    /**
     * Read by initViews to choose which layout classes to build, so it has to hold its final value
     * before initViews runs.
     */
    public int albumSource = LCOAL_ALBUM;
    public AlbumListLayout videoLayout;
    public AlbumListLayout imageLayout;
    public AlbumListLayout urgentLayout;
    public AlbumListLayout parkLayout;
    public AlbumListLayout raceLayout;
    public AlbumListLayout pipLayout;
    /**
     * Built only when shouldShowAudioTab is true, so every use checks it for null.
     */
    @Nullable
    public AlbumListLayout audioLayout = null;
    /**
     * Position in layouts, not a tab id; it stays 0 until showLayout changes it.
     */
    public int currentIndex;
    /**
     * Pager pages in order: video first, then image, audio, urgent, park, race and pip, each
     * present only when its tab shows. List positions are pager positions.
     */
    public List<AlbumListLayout> layouts = new ArrayList<>();
    public TextView sdSwitchView;
    public ViewGroup remindTitleView;

    public void finishPage() {
        finish();
    }

    /**
     * Returns the layout at the given page and shows the select button only when it has files.
     *
     * @param position page index in the view pager
     */
    public final AlbumListLayout getLayoutAt(int position) {
        // layouts.get throws when position is past the end, for example position 3 when only 3
        // pages were added.
        AlbumListLayout layout = layouts.get(position);
        this.selectView.setVisibility(layout.getFileCount() > 0 ? View.VISIBLE : View.GONE);
        return layout;
    }

    public void refreshAllLayouts() {
        // The video page is always refreshed. The others are refreshed under the same checks
        // initViews uses to add them to the pager, and park, race and pip are also null-checked
        // because not every source builds them.
        this.videoLayout.refresh();
        //always show image tab
        if (shouldShowImageTab()) {
            this.imageLayout.refresh();
        }
        if (shouldShowUrgentTab()) {
            this.urgentLayout.refresh();
        }

        if (null != parkLayout && shouldShowParkTab()) {
            this.parkLayout.refresh();
        }

        if (null != raceLayout && shouldShowRaceTab()) {
            this.raceLayout.refresh();
        }

        if (null != pipLayout && OemUtils.isPapagoAndroid5()) {
            this.pipLayout.refresh();
        }

        if (null != audioLayout) {
            this.audioLayout.refresh();
        }
        // 100 ms after the refreshes start, getLayoutAt runs again on the current page so the
        // select button matches its new file count.
        postToHandlerDelayed(() -> refreshCurrentLayout(), 100L);
    }

    public void initViews() {
        this.selectAllView = findViewById(R.id.tv_album_all_select);
        this.backView = findViewById(R.id.iv_album_back);
        this.titleView = findViewById(R.id.tv_album_title);

        this.selectView = findViewById(R.id.btn_album_select);

        this.sdSwitchView = findViewById(R.id.btn_album_sd_switch);
        // The SD switch and remind title start hidden; updateSelectModeUi later shows the remind
        // title for the camera album.
        this.sdSwitchView.setVisibility(View.GONE);

        this.tabLayout = findViewById(R.id.ll_tab_layout);
        this.videoTab = findViewById(R.id.btn_album_video);
        this.imageTab = findViewById(R.id.btn_album_image);
        this.urgentTab = findViewById(R.id.btn_album_urgent);
        this.parkTab = findViewById(R.id.btn_album_park);
        this.raceTab = findViewById(R.id.btn_album_race);
        this.pipTab = findViewById(R.id.btn_album_pip);
        this.audioTab = findViewById(R.id.btn_album_audio);

        this.remindTitleView = findViewById(R.id.ll_remind_title);
        this.remindTitleView.setVisibility(View.GONE);
        this.viewPager = findViewById(R.id.fl_album_container);
        // The local branch builds no park or race layout, so those stay null and their tabs keep
        // whatever visibility the layout XML gives them.
        if (albumSource == LCOAL_ALBUM) {
            this.videoLayout = new LocalAlbumVideoViewLayout(this);
            videoLayout.tabId = R.id.btn_album_video;

            this.imageLayout = new LocalAlbumImageViewLayout(this);
            imageLayout.tabId = R.id.btn_album_image;

            this.urgentLayout = new LocalAlbumUrgentViewLayout(this);
            urgentLayout.tabId = R.id.btn_album_urgent;


            this.pipLayout = new LocalAlbumPipViewLayout(this);
            pipLayout.tabId = R.id.btn_album_pip;

            if (shouldShowAudioTab()) {
                this.audioLayout = new LocalAlbumAudioViewLayout(this);
                audioLayout.tabId = R.id.btn_album_audio;
            }

        } else {
            // The remote branch relabels the tabs and title and builds no pip layout, so pipLayout
            // stays null for the camera album.
            this.videoLayout = new RemoteAlbumRecycleViewLayout(this);
            videoTab.setText(R.string.tab_playback_video);
            videoLayout.tabId = R.id.btn_album_video;

            this.imageLayout = new RemoteAlbumSnapshotViewLayout(this);
            imageTab.setText(R.string.tab_snapshot_event);
            imageLayout.tabId = R.id.btn_album_image;

            this.urgentLayout = new RemoteAlbumUrgentViewLayout(this);
            urgentTab.setText(R.string.tab_urgent_event);
            urgentLayout.tabId = R.id.btn_album_urgent;

            this.parkLayout = new RemoteAlbumParkViewLayout(this);
            parkTab.setText(R.string.tab_remote_park_file);
            parkLayout.tabId = R.id.btn_album_park;

            this.raceLayout = new RemoteAlbumRaceViewLayout(this);
            raceTab.setText(R.string.tab_remote_race_file);
            raceLayout.tabId = R.id.btn_album_race;

            if (shouldShowAudioTab()) {
                this.audioLayout = new RemoteAlbumAudioViewLayout(this);
                audioLayout.tabId = R.id.btn_album_audio;
            }

            this.titleView.setText(R.string.btn_camera_album);
        }

        // Every built layout receives the launch Intent and initLayout whether or not its tab
        // shows. Only shown ones join layouts, but all of them still get pause, resume and
        // destroy.
        Intent intent = getIntent();
        this.videoLayout.handleIntent(intent);
        this.videoLayout.initLayout();
        // Index 0 is always the video page, which is also the fallback showLayout starts from.
        layouts.add(0, this.videoLayout);

        this.imageLayout.handleIntent(intent);
        this.imageLayout.initLayout();
        if (shouldShowImageTab()) {
            layouts.add(this.imageLayout);
        }
        // shouldShowImageTab always returns true, so the image tab is always visible and always a
        // page.
        imageTab.setVisibility(shouldShowImageTab() ? View.VISIBLE : View.GONE);

        if (null != audioLayout) {
            this.audioLayout.handleIntent(intent);
            this.audioLayout.initLayout();
            layouts.add(this.audioLayout); // add audio
        }
        audioTab.setVisibility(shouldShowAudioTab() ? View.VISIBLE : View.GONE);

        if (null != urgentLayout) {
            this.urgentLayout.handleIntent(intent);
            this.urgentLayout.initLayout();
            if (shouldShowUrgentTab()) {
                layouts.add(this.urgentLayout);
            }
            urgentTab.setVisibility(shouldShowUrgentTab() ? View.VISIBLE : View.GONE);
        }

        if (null != parkLayout) {
            this.parkLayout.handleIntent(intent);
            this.parkLayout.initLayout();

            if (shouldShowParkTab()) {
                layouts.add(this.parkLayout);
                parkTab.setVisibility(View.VISIBLE);
            } else {
                parkTab.setVisibility(View.GONE);
            }
        }

        if (null != raceLayout) {
            this.raceLayout.handleIntent(intent);
            this.raceLayout.initLayout();

            if (shouldShowRaceTab()) {
                layouts.add(this.raceLayout);
                raceTab.setVisibility(View.VISIBLE);
            } else {
                raceTab.setVisibility(View.GONE);
            }
        }

        if (null != pipLayout) {
            this.pipLayout.handleIntent(intent);
            this.pipLayout.initLayout();
            // The pip page and tab depend on an OemUtils check instead of a shouldShow method, and
            // refreshAllLayouts uses the same check.
            if (OemUtils.isPapagoAndroid5())
                layouts.add(this.pipLayout);
            pipTab.setVisibility(OemUtils.isPapagoAndroid5() ? View.VISIBLE : View.GONE);
        }

        // layouts is complete before the adapter is set, so getCount sees every page on first
        // layout.
        this.viewPager.setAdapter(new AlbumPagerAdapter());
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public boolean shouldShowImageTab() {
        return true;
    }

    public boolean shouldShowParkTab() {
        // The park tab appears only for the camera album when the module protocol reports
        // supportsSecondary.
        return albumSource == CAMERA_ALBUM && AppManager.getInstance().moduleManager.protocol.supportsSecondary();
    }

    public boolean shouldShowRaceTab() {
        // The race tab appears only for the camera album in SocUtils' special app mode.
        return albumSource == CAMERA_ALBUM && SocUtils.isSpecialAppMode();
    }

    public boolean shouldShowUrgentTab() {
        // Decided by SocUtils alone, so the urgent tab can appear for either source.
        return SocUtils.isStubAllowed(null);
    }


    public boolean shouldShowAudioTab() {
        // Audio availability comes from the module protocol and applies to both sources.
        return AppManager.getInstance().moduleManager.protocol.isSupported();
    }

    public void refreshCurrentLayout() {
        // Called only for getLayoutAt's side effect on the select button; the returned layout is
        // ignored.
        getLayoutAt(currentIndex);
    }


    /**
     * With layoutIndex -1 the page is found by tabId; otherwise tabId is taken from the page at
     * layoutIndex. For example, with pages video, image and urgent, clicking the urgent tab sets
     * currentIndex to 2. If tabId matches no page, layout stays page 0 while currentIndex keeps
     * its old value.
     */
    public final void showLayout(int tabId, int layoutIndex, boolean notifyPager) {
        if (inSelectMode) {
            return;
        }
        AlbumListLayout layout = layouts.get(0);
        if (layoutIndex == -1) {
            int i = 0;
            for (AlbumListLayout ll : layouts) {
                if (tabId == ll.tabId) {
                    layout = ll;
                    currentIndex = i;
                    break;
                }
                i++;
            }
        } else {
            layout = layouts.get(layoutIndex);
            tabId = layout.tabId;
            currentIndex = layoutIndex;
        }
        updateTabStyles(tabId);

        this.selectView.setVisibility(layout.getFileCount() > 0 ? View.VISIBLE : View.GONE);
        // onPageSelected passes false because the pager is already on that page; tab clicks pass
        // true to scroll it.
        if (notifyPager) {
            viewPager.setCurrentItem(currentIndex, true);
        }
    }

    public final void toggleSelectAll() {
        // The choice uses the activity's allSelected, which only fileSelectListener updates.
        AlbumListLayout layout = getLayoutAt(currentIndex);
        if (layout != null) {
            if (allSelected) {
                layout.unselectAll();
            } else {
                layout.selectAll();
            }
        }
    }

    public final void toggleSelectMode() {
        AlbumListLayout layout = getLayoutAt(currentIndex);
        if (layout != null) {
            if (layout.inSelectMode) {
                layout.exitSelectMode();
            } else {
                layout.enterSelectMode(null);
            }
            // The layout's mode is copied so showLayout, the pager and back handling see the same
            // state, then the toolbar is redrawn.
            inSelectMode = layout.inSelectMode;
            updateSelectModeUi();
        }
    }

    public final void updateSelectModeUi() {
        if (inSelectMode) {
            this.selectAllView.setVisibility(View.VISIBLE);
            // In select mode the select-all label flips with allSelected, and the select button
            // turns into a cancel button.
            this.selectAllView.setText(getString(allSelected ? R.string.album_fragment_select_file_un_select : R.string.comm_btn_check_all));
            this.selectView.setText(getString(R.string.comm_btn_cancel));
            TextViewDrawables.clearCompoundDrawables(this, this.selectAllView);
            TextViewDrawables.clearCompoundDrawables(this, this.selectView);
            this.tabLayout.setVisibility(View.GONE);

            this.backView.setVisibility(View.GONE);

            this.remindTitleView.setVisibility(View.GONE);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);

            this.backView.setVisibility(View.VISIBLE);
            // Leaving select mode restores the tabs and back button, shows the remind title only
            // for the camera album, and resets the title replaced by the selection count.
            this.remindTitleView.setVisibility(albumSource == CAMERA_ALBUM ? View.VISIBLE : View.GONE);
            this.selectAllView.setVisibility(View.GONE);
            this.selectView.setText(getString(R.string.share_already_select));
            this.titleView.setText(getString(albumSource == LCOAL_ALBUM ? R.string.main_tab_album : R.string.btn_camera_album));
            TextViewDrawables.clearCompoundDrawables(this, this.selectView);
        }
        // Swiping is turned off in select mode, matching showLayout's early return, so the page
        // cannot change mid-selection.
        this.viewPager.setScrollEnable(!inSelectMode);
    }

    @Override
    public void onBackPressed() {
        // In select mode, a back press first clears a full selection and the next press leaves
        // select mode. Outside select mode, it closes the screen.
        if (inSelectMode) {
            if (allSelected) {
                toggleSelectAll();
            } else {
                toggleSelectMode();
            }
        } else {
            finishPage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_all_select:
                toggleSelectAll();
                break;
            case R.id.btn_album_select:
                toggleSelectMode();
                break;

            case R.id.btn_into_album:
                Intent intent = new Intent(this, LocalAlbumActivity.class);
                // The current page's listType is forwarded as INDEX_TAB, except that 3 is sent as
                // 0; for example listType 1 stays 1.
                int tabIndex = layouts.get(currentIndex).listType;
                intent.putExtra(INDEX_TAB, tabIndex == 3 ? 0 : tabIndex);
                startActivity(intent);
                break;

            case R.id.btn_album_video:
            case R.id.btn_album_image:
            case R.id.btn_album_urgent:
            case R.id.btn_album_park:
            case R.id.btn_album_race:
            case R.id.btn_album_pip:
            case R.id.btn_album_audio:
                // -1 tells showLayout to look the page up by the clicked tab's id.
                showLayout(v.getId(), -1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        // The status-bar flag is true when the status_bar_black string resource is non-empty.
        applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));

        // initViews must run first because bindListeners attaches to the layouts and clicks a tab,
        // which needs the adapter and layouts in place.
        initViews();
        bindListeners();

        refreshAllLayouts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoLayout != null) {
            videoLayout.destroy();
            videoLayout = null;
        }
        if (imageLayout != null) {
            imageLayout.destroy();
            imageLayout = null;
        }

        if (urgentLayout != null) {
            urgentLayout.destroy();
            urgentLayout = null;
        }

        if (parkLayout != null) {
            parkLayout.destroy();
            parkLayout = null;
        }

        if (raceLayout != null) {
            raceLayout.destroy();
            raceLayout = null;
        }

        if (pipLayout != null) {
            pipLayout.destroy();
            pipLayout = null;
        }
        if (audioLayout != null) {
            audioLayout.destroy();
            audioLayout = null;
        }

        // After clearing, layouts is nulled, and the adapter's getCount then reports 0 pages.
        if (layouts != null && !layouts.isEmpty()) {
            layouts.clear();
            layouts = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoLayout != null) {
            videoLayout.pause();
        }
        if (imageLayout != null) {
            imageLayout.pause();
        }
        if (urgentLayout != null) {
            urgentLayout.pause();
        }

        if (parkLayout != null) {
            parkLayout.pause();
        }

        if (raceLayout != null) {
            raceLayout.pause();
        }

        if (pipLayout != null) {
            pipLayout.pause();
        }

        if (audioLayout != null) {
            audioLayout.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested again on every resume before the layouts resume.
        requestPortrait();
        if (videoLayout != null) {
            videoLayout.resume();
        }
        if (imageLayout != null) {
            imageLayout.resume();
        }
        if (urgentLayout != null) {
            urgentLayout.resume();
        }
        if (parkLayout != null) {
            parkLayout.resume();
        }
        if (raceLayout != null) {
            raceLayout.resume();
        }
        if (pipLayout != null) {
            pipLayout.resume();
        }
        if (audioLayout != null) {
            audioLayout.resume();
        }
    }


    public final void bindListeners() {
        this.selectAllView.setOnClickListener(this);
        this.selectView.setOnClickListener(this);
        this.sdSwitchView.setOnClickListener(this);
        this.videoTab.setOnClickListener(this);
        this.urgentTab.setOnClickListener(this);
        this.imageTab.setOnClickListener(this);
        this.parkTab.setOnClickListener(this);
        this.raceTab.setOnClickListener(this);
        this.pipTab.setOnClickListener(this);
        this.audioTab.setOnClickListener(this);

        // Every layout shares the same two listeners, so the title and select-mode UI follow
        // whichever layout reports. The video and urgent layouts are built in both branches, so
        // they are not null-checked.
        this.imageLayout.setOnFileSelectListener(fileSelectListener);
        this.imageLayout.setOnFileSelectTypeListener(fileSelectTypeListener);

        if (null != parkLayout) {
            this.parkLayout.setOnFileSelectListener(fileSelectListener);
            this.parkLayout.setOnFileSelectTypeListener(fileSelectTypeListener);
        }

        if (null != raceLayout) {
            this.raceLayout.setOnFileSelectListener(fileSelectListener);
            this.raceLayout.setOnFileSelectTypeListener(fileSelectTypeListener);
        }

        if (null != pipLayout) {
            this.pipLayout.setOnFileSelectListener(fileSelectListener);
            this.pipLayout.setOnFileSelectTypeListener(fileSelectTypeListener);
        }
        if (null != audioLayout) {
            this.audioLayout.setOnFileSelectListener(fileSelectListener);
            this.audioLayout.setOnFileSelectTypeListener(fileSelectTypeListener);
        }

        this.videoLayout.setOnFileSelectListener(fileSelectListener);
        this.videoLayout.setOnFileSelectTypeListener(fileSelectTypeListener);

        this.urgentLayout.setOnFileSelectListener(fileSelectListener);
        this.urgentLayout.setOnFileSelectTypeListener(fileSelectTypeListener);

        findViewById(R.id.btn_into_album).setOnClickListener(this);
        // INDEX_TAB picks the first tab: 0, which is also the default when absent, opens video; 1
        // opens image; 2 opens urgent; 4 opens pip; 5 opens audio; any other value opens park.
        // performClick routes through onClick to showLayout with notifyPager true.
        int indexTab = getIntent().getIntExtra(INDEX_TAB, 0);
        if (indexTab == 2) { //urgent tab show
            this.urgentTab.performClick();
        } else if (indexTab == 1) {
            this.imageTab.performClick();
        } else if (indexTab == 0) { //loop,or normal
            this.videoTab.performClick();
        } else if (indexTab == 4) {
            this.pipTab.performClick();
        } else if (indexTab == 4) {
            this.raceTab.performClick();
        } else if (indexTab == 5) {
            this.audioTab.performClick();
        } else {
            this.parkTab.performClick(); // park
        }
    }

    public static String getTag() {
        return TAG;
    }

    public AlbumListLayout.OnFileSelectTypeListener fileSelectTypeListener = new AlbumListLayout.OnFileSelectTypeListener() {
        @Override
        public void onFileSelectType(int selectCount, int total, int subType) {
            // Only selectCount is used; it replaces the title while selecting, and
            // updateSelectModeUi restores the title on exit.
            titleView.setText(MessageFormat.format(getString(R.string.select_file_title), selectCount));
        }
    };
    public AlbumListLayout.OnFileSelectListener fileSelectListener = new AlbumListLayout.OnFileSelectListener() {

        @Override
        public void onFileSelect(int total, boolean selectMode, boolean canSelectAll) {
            // This callback is how the layouts push selection state into the activity before the
            // toolbar is redrawn.
            allSelected = canSelectAll;
            inSelectMode = selectMode;
            updateSelectModeUi();
        }
    };

    /**
     * Each page object is the layout view itself, so the key instantiateItem returns and the view
     * it adds are the same instance.
     */
    public class AlbumPagerAdapter extends PagerAdapter {

        public AlbumPagerAdapter() {
            super();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Because instantiateItem returns the view itself, plain equality identifies the page.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (layouts != null) {
                return layouts.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Looks the object up in layouts by equals; an object not found reports position 0.
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i).equals(object)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return layouts.get(position).title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.w(getTag(), "position=" + position);
            View pageView = getPageView(position);
            // The same view instance is reused for a position, and destroyItem removes it from the
            // container before it can be added again, since a view with a parent cannot be added
            // twice.
            container.addView(pageView);
            return pageView;
        }

        public final View getPageView(int position) {

            return layouts.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void setPrimaryItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects by page index, with notifyPager false so the pager is not moved
            // again.
            selectLayout(AlbumActivity.this, -1, position, false);
        }
    }

    /**
     * A static wrapper that forwards straight to showLayout.
     */
    public static void selectLayout(AlbumActivity albumActivity, int tabId, int layoutIndex, boolean notifyPager) {
        albumActivity.showLayout(tabId, layoutIndex, notifyPager);
    }

    /**
     * Every child of tabLayout is cast to TextView, so it may only hold TextViews. Hidden tabs are
     * styled too. getDimension returns pixels, and px2sp turns them back into sp for setTextSize,
     * which takes sp by default. The padding goes px to dp to px: at density 2, dp_3 is 6 px,
     * px2dp gives 3, and applyDimension gives 6 px again.
     */
    public final void updateTabStyles(int tabId) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView v = (TextView) tabLayout.getChildAt(i);
            float large = getResources().getDimension(R.dimen.sp_16);
            float small = getResources().getDimension(R.dimen.sp_13);
            float space = getResources().getDimension(R.dimen.dp_3);
            if (v != null) {
                if (v.getId() == tabId) {
                    v.getPaint().setFakeBoldText(true);
                    v.setTextColor(ContextCompat.getColor(this, R.color.color_theme));
                    v.setTextSize(ScreenUtils.px2sp(getBaseContext(), large));
                    v.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.px2dp(getBaseContext(), space), getResources().getDisplayMetrics()));
                    // Only the selected tab gets bold text, the theme color and the bottom circle
                    // drawable; the others are reset to normal color, smaller text and no
                    // drawables.
                    TextViewDrawables.setBottomDrawable(this, v, R.drawable.album_tab_selected_circle);
                } else {
                    v.getPaint().setFakeBoldText(false);
                    v.setTextColor(ContextCompat.getColor(this, R.color.color_font_normal));
                    v.setTextSize(ScreenUtils.px2sp(getBaseContext(), small));
                    v.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
                    TextViewDrawables.clearCompoundDrawables(this, v);
                }
            }

        }
    }

}
