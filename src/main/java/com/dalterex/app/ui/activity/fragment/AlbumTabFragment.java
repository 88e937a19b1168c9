/*
 * Shows the local album tab as up to five sections (video, image, warn, pip, audio), each with a
 * total count and a row of at most MAX_SHOW_NUM thumbnail tiles. The first onShow starts loading
 * if the album module is ready; otherwise it shows a spinner and waits for an event bus message.
 * Later shows and resumes reload only when the service's change timestamp moves forward.
 * loadAlbumData runs LoadAlbumTask, which fills the list fields and a five-slot counts array, and
 * its onPostExecute renders each section through populateFileList. Tile clicks read a FileTag to
 * open a player or image pager, while each section's more row opens LocalAlbumActivity at a tab
 * index.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.LocalAlbumActivity;
import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.PipPlayerActivity;
import com.dalterex.app.ui.activity.fragment.abs.BaseTabFragment;

import app.main.AppManager;
import app.camera.detect.SocUtils;
import app.capability.profile.OemUtils;
import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.ui.dialog.ScreenUtils;
import app.util.TextCheckUtils;
import app.util.TimeUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地相册
 */
public class AlbumTabFragment extends BaseTabFragment implements View.OnClickListener {
    /**
     * Upper bound on tiles per section, used both as the query limit and as the subList end in
     * LoadAlbumTask.
     */
    public static final int MAX_SHOW_NUM = 4;

    /**
     * True until the first onShow, which chooses between loading now and waiting for the module;
     * every later onShow runs checkFileChanges instead.
     */
    public boolean firstResume = true;
    /**
     * Set once album data may be read, in onShow or on the bus message; it stops the message from
     * starting a second initial load and gates checkFileChanges.
     */
    public boolean dataLoaded = false;
    public LocalResService localResService;

    /**
     * Last fileChangDate acted on. It starts at 0 and loadAlbumData does not set it, so the first
     * check after the initial load reloads whenever the service's date is above 0.
     */
    public long lastFileChangeDate = 0;
    /**
     * 检查本地文件是否有更新
     */
    public final void checkFileChanges() {
        // Does nothing before the first load or while no service is cached, so a resume before
        // data is ready cannot start a load.
        if(dataLoaded && localResService != null) {
            // Strictly greater, so an equal timestamp never reloads; e.g. last 1000 and service
            // 1500 reloads and stores 1500, and a later check still at 1500 is skipped.
            if(localResService.fileChangDate > lastFileChangeDate) {
                lastFileChangeDate = localResService.fileChangDate;
                // 数据变更，刷新数据
                loadAlbumData();
            }
        }
    }

    public ViewGroup albumContainer;
    public View waitProgress;

    /**
     * Square tile side in pixels: screen width less two 10dp margins, divided by 4. With a 1080px
     * screen and 10dp converting to 30px, (1080 - 60) / 4 = 255.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Each section keeps its area, count label, tile row, more row and the list last loaded for
     * it; LoadAlbumTask writes the lists, and onClick reads imageFiles again when an image tile is
     * tapped.
     */
    public ViewGroup videoArea;
    public TextView videoCountText;
    public LinearLayout videoList;
    public RelativeLayout videoMoreLayout;
    public List<VVideo> videoFiles;

    public ViewGroup imageArea;
    public TextView imageCountText;
    public LinearLayout imageList;
    public RelativeLayout imageMoreLayout;
    public List<VImage> imageFiles;

    public ViewGroup warnArea;
    public TextView warnCountText;
    public LinearLayout warnList;
    public RelativeLayout warnMoreLayout;
    public List<VVideo> warnFiles;

    public ViewGroup pipArea;
    public TextView pipCountText;
    public LinearLayout pipList;
    public RelativeLayout pipMoreLayout;
    public List<VVideo> pipFiles;


    public ViewGroup audioArea;
    public TextView audioCountText;
    public LinearLayout audioList;
    public RelativeLayout audioMoreLayout;
    public List<VVideo> audioFiles;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Paired with the unregister in onDestroy, so onReceiveMsg keeps receiving album messages
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.album_tab_fragment_layout, parent, false);
    }

    @Override
    public void initView() {
        albumContainer = rootView.findViewById(R.id.album_tab_container);
        waitProgress = rootView.findViewById(R.id.wait_progress);
        // Both start hidden: onShow shows the spinner if the module is not ready, and
        // onPostExecute shows the container and hides the spinner.
        albumContainer.setVisibility(View.GONE);
        waitProgress.setVisibility(View.GONE);

        videoArea = rootView.findViewById(R.id.video_area_layout);
        videoCountText = rootView.findViewById(R.id.album_video_group_num);
        videoList = rootView.findViewById(R.id.video_file_list_container);
        videoMoreLayout = rootView.findViewById(R.id.album_video_group_more_layout);

        imageArea = rootView.findViewById(R.id.image_area_layout);
        imageCountText = rootView.findViewById(R.id.album_image_group_num);
        imageList = rootView.findViewById(R.id.image_file_list_container);
        imageMoreLayout = rootView.findViewById(R.id.album_image_group_more_layout);

        warnArea = rootView.findViewById(R.id.warn_area_layout);
        warnCountText = rootView.findViewById(R.id.album_warn_group_num);
        warnList = rootView.findViewById(R.id.warn_file_list_container);
        warnMoreLayout = rootView.findViewById(R.id.album_warn_group_more_layout);

        pipArea = rootView.findViewById(R.id.pip_area_layout);
        pipCountText = rootView.findViewById(R.id.album_pip_group_num);
        pipList = rootView.findViewById(R.id.pip_file_list_container);
        pipMoreLayout = rootView.findViewById(R.id.album_pip_group_more_layout);

        audioArea = rootView.findViewById(R.id.audio_area_layout);
        audioCountText = rootView.findViewById(R.id.album_audio_group_num);
        audioList = rootView.findViewById(R.id.audio_file_list_container);
        audioMoreLayout = rootView.findViewById(R.id.album_audio_group_more_layout);

        // 调整WEIDTH和HEIGHT
        itemWidth = itemHeight = (getResources().getDisplayMetrics().widthPixels
                - ScreenUtils.dp2px(getContext(), 10.0f) * 2) / 4;

        // The more rows carry no tag, so onClick sends them to the tab-index branch rather than
        // the file branch.
        videoMoreLayout.setOnClickListener(this);
        imageMoreLayout.setOnClickListener(this);
        warnMoreLayout.setOnClickListener(this);
        pipMoreLayout.setOnClickListener(this);
        audioMoreLayout.setOnClickListener(this);
    }

    /**
     * Unsupported sections are only hidden; LoadAlbumTask still queries and populates them.
     */
    @Override
    public void initData() {
        // 隐藏不支持的分区
        if(!OemUtils.isPapagoAndroid5()) {
            pipArea.setVisibility(View.GONE);
        }
        if(!SocUtils.isStubAllowed(null)) {
            warnArea.setVisibility(View.GONE);
        }
        if(!AppManager.getInstance().moduleManager.protocol.isSupported()) {
            audioArea.setVisibility(View.GONE);
        }
    }


    /**
     * Tiles carry a FileTag set in populateFileList, and its type selects the target: types 0 and
     * 2 open the video player with from 1 or 2, type 1 opens the image pager, and type 4 opens the
     * pip player. position is the tile's index within its section, from 0 to MAX_SHOW_NUM - 1.
     */
    @Override
    public void onClick(View view) {
        FileTag tag = (FileTag) view.getTag();
        if(tag != null) { // 点击的是具体的图片
            if(tag.type == 0 || tag.type == 2) {
                // 播放视频
                Intent intent = new Intent(getContext(), LocalVideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("img_pos", tag.position);
                bundle.putInt("from", tag.type == 0 ?
                        1 : 2);
                intent.putExtras(bundle);
                startActivity(intent);
                Logger.w(logTag, "play video:" + tag.file.getLocalUrl());
            } else if(tag.type == 1) { // 预览图片
                Logger.w(logTag, "view image:" + tag.file.getLocalUrl());
                // The pager gets only the URLs of the loaded image tiles, so img_pos indexes this
                // array directly; e.g. tapping the third of four tiles sends position 2 into a
                // four-entry array.
                String[] temp = new String[imageFiles.size()];
                for(int i = 0; i < imageFiles.size(); i++) {
                    temp[i] = imageFiles.get(i).getLocalUrl();
                }
                // 将图片加载出来
                Intent intent = new Intent(getContext(), LocalImagePagerActivity.class);
                intent.putExtra("imgs_extr", temp);
                intent.putExtra("img_pos", tag.position);
                intent.putExtra("from", 1);
                getContext().startActivity(intent);
            } else if(tag.type == 4) { // 播放画中画视频
                Intent intent = new Intent(getContext(), PipPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("img_pos", tag.position);
                bundle.putInt("from", 4);
                intent.putExtras(bundle);
                startActivity(intent);
                Logger.w(logTag, "play pip video:" + tag.file.getLocalUrl());
            }
        } else { // 点击更多
            // Tab indexes match the type codes used for tiles: video 0, image 1, warn 2, pip 4,
            // audio 5.
            Intent intent = new Intent(getContext(), LocalAlbumActivity.class);
            switch(view.getId()) {
                case R.id.album_image_group_more_layout:
                    intent.putExtra("index_tab", 1);
                    getContext().startActivity(intent);
                    break;
                case R.id.album_video_group_more_layout:
                    intent.putExtra("index_tab", 0);
                    getContext().startActivity(intent);
                    break;
                case R.id.album_warn_group_more_layout:
                    intent.putExtra("index_tab", 2);
                    getContext().startActivity(intent);
                    break;
                case R.id.album_pip_group_more_layout:
                    intent.putExtra("index_tab", 4);
                    getContext().startActivity(intent);
                    break;
                case R.id.album_audio_group_more_layout:
                    intent.putExtra("index_tab", 5);
                    getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Click payload on each tile: type is the section code passed to populateFileList, position is
     * the index in that section's list, and file is the entry, read here only for its local URL in
     * logs.
     */
    public class FileTag {
        public int type;
        public VBaseFile file;
        public int position;
    }

    /**
     * @param list  需要填充的文件
     * @param parent  父布局
     */
    public final void populateFileList(List<? extends VBaseFile> list, int ftype, ViewGroup parent) {
        // Clears the row first, so a reload replaces tiles instead of appending them. A null or
        // empty list becomes one placeholder tile of the same size with no tag or listener, so
        // tapping it does nothing.
        parent.removeAllViews();
        if(list == null || list.isEmpty()) { // 如果无数据
            ImageView imageView = new ImageView(parent.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gap between tiles of roughly one dp: density plus 0.2, truncated; e.g. 2.75 gives 2
            // and 3.0 gives 3.
            int hstep = (int) (getResources().getDisplayMetrics().density + 0.2f);
            params.setMarginEnd(hstep); // 格子之间的间隔
            params.width = itemWidth;
            params.height = itemHeight;
            // 补充一个空白图
            int padding = getRes().getDimensionPixelOffset(R.dimen.dp_26);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundColor(getRes().getColor(R.color.color_table_head_bg));
            imageView.setImageResource(R.drawable.empty_data_album_no_file1);
            parent.addView(imageView, params);
            return;
        }
        // 加载
        for(int i = 0; i < list.size(); i++) {
            // One tile per entry in list order, so tile i matches index i in the list that onClick
            // later uses.
            VBaseFile file = list.get(i);
            View layout = View.inflate(getContext(), R.layout.album_grid_list_item, null);
            ImageView imageView = layout.findViewById(R.id.file_cover_img);
            TextView durationTxt = layout.findViewById(R.id.video_duration_txt);
            TextView sizeTxt = layout.findViewById(R.id.video_size_txt);
            ImageView typeInd = layout.findViewById(R.id.video_type_ind);
            TextView posInd = layout.findViewById(R.id.position_ind);
            // Make type 10 shows a fixed drawable instead of asking the service for a thumbnail.
            boolean audioFile = file.getMakeType()
                    == 10;
            DrawableTypeRequest<?> req = Glide.with(getContext())
                    .load(
                            audioFile ?
                                    R.drawable.bg_audio_file_black :
                                    localResService.getFileThumbnail(file)
                    );
            // RESULT stores the resized image in Glide's disk cache rather than the source, so
            // later loads at the same tile size can be served from it.
            req.diskCacheStrategy(DiskCacheStrategy.RESULT);
            req.into(imageView);
            // 补充文件的大小和时长
            if(file.getMediaType() == 2) {
                // Media type 2 is cast to VVideo to read duration and size; the duration is
                // multiplied by 1000 in long arithmetic before formatting, so large values cannot
                // overflow int.
                typeInd.setVisibility(View.VISIBLE);
                VVideo vfile = (VVideo)file;
                durationTxt.setVisibility(View.VISIBLE);
                String duration = TimeUtils.formatMinutesSeconds(vfile.getDuration() * 1000L);
                durationTxt.setText(duration);
                sizeTxt.setVisibility(View.VISIBLE);
                sizeTxt.setText(TextCheckUtils.formatFileSize(vfile.getFileSize()));
            } else {
                durationTxt.setVisibility(View.GONE);
                typeInd.setVisibility(View.GONE);
            }

            // 设置文件位置
            if(file.getPostion() == 1) {
                // Position codes 1, 2 and 5 get the front, rear or center label; any other value
                // hides the label.
                posInd.setVisibility(View.VISIBLE);
                posInd.setText(getString(R.string.file_pos_front));
            } else if (file.getPostion() == 2) {
                posInd.setVisibility(View.VISIBLE);
                posInd.setText(getString(R.string.file_pos_rear));
            } else if (file.getPostion() == 5) {
                posInd.setVisibility(View.VISIBLE);
                posInd.setText(getString(R.string.file_pos_center));
            } else {
                posInd.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int hstep = (int) (getResources().getDisplayMetrics().density + 0.2f);
            params.setMarginEnd(hstep); // 格子之间的间隔
            params.width = itemWidth;
            params.height = itemHeight;
            parent.addView(layout, params);
            // 设置图片的Tag
            FileTag tag = new FileTag();
            // The tag carries ftype and the list index so onClick can pick the target activity and
            // the starting position.
            tag.file = file;
            tag.position = i;
            tag.type = ftype;
            layout.setTag(tag);
            // 设置点击事件
            layout.setOnClickListener(this);
        }
    }

    /**
     * Fetches the album service from the module registry on first use, then starts a new
     * LoadAlbumTask on every call. onShow calls it only after the module reports inited, and
     * onReceiveMsg only after its message arrives.
     */
    public final void loadAlbumData() {
        // 加载本地数据
        if(localResService == null) {
            AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
            localResService = albumService.localResService;
        }
        // Five zeroed slots that the task fills, in section order video, image, warn, pip, audio.
        new LoadAlbumTask(this, new long[]{
                0,0,0,
                0,0
        }).execute();
    }

    /**
     * Results go back through owner's list fields and the counts array; doInBackground always
     * returns null.
     */
    public class LoadAlbumTask extends BackgroundTask<Void, Void> {

        public final AlbumTabFragment owner;
        public final long[] counts;

        public LoadAlbumTask(AlbumTabFragment owner, long[] counts) {
            super();
            this.owner = owner;
            this.counts = counts;
        }

        /**
         * Video and audio are always queried by type code (2 and 5). Image and warn use the
         * service's in-memory lists and fall back to a query (1 and 3) when those lists are empty.
         * Pip comes only from its in-memory list.
         */
        @Override
        public Void doInBackground(Void parameter) {
            // 先查找视频
            owner.videoFiles = (List<VVideo>) owner.localResService.queryResTopSizeExist(MAX_SHOW_NUM,
                    2);
            // 先查找图片，
            int size = owner.localResService.dbAllImages.size();
            if(size > 0) {
                // subList is a view backed by the service's list, not a copy; Math.min keeps the
                // end in range, e.g. 2 cached images give subList(0, 2).
                owner.imageFiles = owner.localResService.dbAllImages.subList(0, Math.min(size, MAX_SHOW_NUM));
            } else {
                owner.imageFiles = (List<VImage>) owner.localResService.queryResTopSizeExist(MAX_SHOW_NUM,
                        1);
            }
            // 查找预警视频
            size = owner.localResService.warnVideoFiles.size();
            if(size > 0) {
                owner.warnFiles = owner.localResService.warnVideoFiles.subList(0, Math.min(size, MAX_SHOW_NUM));
            } else {
                owner.warnFiles = (List<VVideo>) owner.localResService.queryResTopSizeExist(MAX_SHOW_NUM,
                        3);
            }
            // 查找画中画
            size = owner.localResService.pipVideoFiles.size();
            // No fallback query here: when the pip list is empty, pipFiles keeps whatever it held
            // before, which is null on the first load and renders as the placeholder.
            if(size > 0) {
                owner.pipFiles = owner.localResService.pipVideoFiles.subList(0, Math.min(size, MAX_SHOW_NUM));
            }
            // 查找音频
            owner.audioFiles = (List<VVideo>) owner.localResService.queryResTopSizeExist(MAX_SHOW_NUM,
                    5);
            // 加载总的个数
            counts[0] = owner.localResService.queryResCount(2);
            // The slot above took type 2; slots 1 to 4 take types 1, 3, 4 and 5. These are totals
            // over all files of each type, not just the shown tiles.
            counts[1] = owner.localResService.queryResCount(1);
            counts[2] = owner.localResService.queryResCount(3);
            counts[3] = owner.localResService.queryResCount(4);
            counts[4] = owner.localResService.queryResCount(5);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Skips rendering when the fragment is no longer attached, since getString and the
            // views need an attached fragment.
            if(!owner.isAdded()) {
                return;
            }
            // Reveals the content and clears the spinner that onShow may have shown while waiting
            // for the module.
            owner.albumContainer.setVisibility(View.VISIBLE);
            owner.waitProgress.setVisibility(View.GONE);
            // 更新数据
            owner.videoCountText.setText(MessageFormat.format(getString(R.string.album_file_num),
                    counts[0]));
            // Each section pairs its count with populateFileList, using the same type code that
            // onClick and the more rows use.
            owner.populateFileList(owner.videoFiles, 0, owner.videoList);

            owner.imageCountText.setText(MessageFormat.format(getString(R.string.album_file_num),
                    counts[1]));
            owner.populateFileList(owner.imageFiles, 1, owner.imageList);

            owner.warnCountText.setText(MessageFormat.format(getString(R.string.album_file_num),
                    counts[2]));
            owner.populateFileList(owner.warnFiles, 2, owner.warnList);

            owner.pipCountText.setText(MessageFormat.format(getString(R.string.album_file_num),
                    counts[3]));
            owner.populateFileList(owner.pipFiles, 4, owner.pipList);

            owner.audioCountText.setText(MessageFormat.format(getString(R.string.album_file_num),
                    counts[4]));
            owner.populateFileList(owner.audioFiles, 5, owner.audioList);
        }
    }

    /*************************app Bus相关处理逻辑****************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register in createView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only message id 198657 acts, and only while dataLoaded is
     * false, so this handler and onShow together start at most one initial load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {
        // 接收到相关的消息
        Logger.w(logTag, "[[eventBus]], new msg received:" + msg.msgId);
        if(msg.msgId == 198657) { // 监听到数据更新
            if(!dataLoaded) {
                dataLoaded = true;
                loadAlbumData();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume reloads only if the service's change timestamp has advanced since the last
        // reload.
        checkFileChanges();
    }

    @Override
    public void onShow() {
        // Only the first show decides how to load; every later show just checks for changes.
        if(firstResume) {
            firstResume = false;
            // 本地相册可能还没有加载完成，此时显示加载图标
            if(DalterexSDK.isModuleInited("module_album")) { // ok，本地相册已经加载好了
                dataLoaded = true;
                loadAlbumData();
            } else {
                // The spinner stays until onPostExecute hides it, once onReceiveMsg has started
                // the load.
                waitProgress.setVisibility(View.VISIBLE);
            }
        } else {
            checkFileChanges();
        }
    }
}
