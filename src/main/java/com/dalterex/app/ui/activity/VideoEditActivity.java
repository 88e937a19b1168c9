/*
 * Trims a video to a window between minDurationMs and maxDurationMs and lets the user pick
 * background music, playback speed, mute and a data-style overlay template, then exports the
 * result on a background thread. onCreate reads the intent extras, finds the views, builds the
 * thumbnail strip, range bar, music list and template lists in initViews, and wires the listeners
 * in bindListeners. The absolute window startMs/endMs and the strip offset scrollOffsetMs are
 * shared by the scroll and range listeners, the looping preview, the pointer, the time labels and
 * the export chain. Worker threads report thumbnails, export progress and template downloads as
 * Messages on uiHandler, which changes views on the main thread. Panel edits are previewed live
 * and then either committed by confirmPanelEdit or rolled back by cancelPanelEdit.
 */
package com.dalterex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.detect.SocUtils;
import app.main.AppManager;
import app.capability.profile.OemUtils;
import lib.kit.app.core.data.codec.CodecSupport;
import app.gps.tpl.DataStyleTplMgr;
import widget.datastyle.DataStyleTemplate;
import widget.datastyle.WidgetConfig;
import app.video.process.ProgressListenerAdapter;
import app.video.process.VideoOperator;
import app.util.ImageUtils;
import app.util.TimeUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import video.handler.WeakHandler;
import app.startup.ErrorCodeStrings;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.kit.main.ui.widget.list.OnItemClickListener;
import app.toast.ToastCompat;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;
import app.player2.AudioPlayer;
import app.player.view.AbstractPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.fw.gpstpl.DadaTplViewLayout;
import com.dalterex.app.ui.widget.MarqueeTextView;
import com.dalterex.app.ui.widget.player.PlaySpeedView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;
import com.dalterex.app.ui.widget.seekbar.RangeSeekBar;
import com.dalterex.libs.video.VideoLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The intent must carry a non-empty KEY_SRC_VIDEO_PATH and a positive KEY_VIDEO_DURATION in
 * milliseconds; otherwise readIntentExtras finishes the activity.
 */
public class VideoEditActivity extends AbsActionbarActivity implements View.OnClickListener {
    public static final String KEY_SRC_VIDEO_PATH = "key_src_video_path";
    public static final String KEY_VIDEO_DURATION = "key_video_duration";
    public static final String KEY_IS_SHARE_VIDEO = "key_is_share_video";

    /**
     * Static and mutable: onCreate raises it to 60 s for three app modes, and because it is static
     * that value stays for later instances in the same process.
     */
    public static int maxDurationMs = 30 * 1000;
    /**
     * Used as the range bar's minimum cut length and as the export lower bound; a video exactly
     * this long gets a disabled range bar.
     */
    public static int minDurationMs = 6 * 1000;
    /**
     * Delay between pointer redraws; 50 ms gives about 20 pointer updates per second while
     * playing.
     */
    public static int playUpdateMs = 50;

    /**
     * Pixel sizes filled in by initViews from dp values (42, 44, 20 and 4 dp); they stay zero
     * until initViews runs.
     */
    public static int edgePadPx;
    public static int thumbHeightPx;
    public static int sidePadPx;
    public static int thumbInsetPx;

    /**
     * Thumbnail JPEGs and every intermediate export file go here; onDestroy clears the directory.
     */
    public static final String tempDirPath = StorageMgr.TEMP_CACHE_FILE_VIDEO_PATH;

    /**
     * Extracts thumbnail frames off the main thread and hands each one to uiHandler through its
     * FrameExtractor.
     */
    public final class ThumbLoaderThread extends Thread {
        public FrameExtractor extractor;
        public String srcPath;
        public long startMs;
        public long endMs;
        public int frameCount;
        /**
         * Volatile because stopLoader writes it on the main thread while run reads it on this
         * thread.
         */
        public volatile boolean stopped;

        public ThumbLoaderThread(int frameW, int frameH, String path, long start, long end, int count) {
            srcPath = path;
            startMs = start;
            endMs = end;
            frameCount = count;
            extractor = new FrameExtractor(frameW, frameH);
        }

        /**
         * Setting the flag covers a thread that has not started extracting yet; cancelling the
         * extractor stops a running loop at its next frame check.
         */
        public void stopLoader() {
            stopped = true;
            if (extractor != null) {
                extractor.cancel();
            }
        }

        @Override
        public void run() {
            super.run();
            // A loader stopped before it was scheduled does no work at all.
            if (stopped || extractor == null) {
                return;
            }

            // mp4 sources are read frame by frame between startMs and endMs; any other extension
            // goes through mediaTool over the whole videoDuration and ignores the start and end
            // values.
            if (fileExt.equalsIgnoreCase("mp4")) {
                extractor.extractFramesByRetriever(srcPath, startMs, endMs, frameCount);
            } else {
                extractor.extractFrames(srcPath, videoDuration, frameCount);
            }
        }
    }

    /**
     * Pulls frames from a video, scales them to thumbnail size, writes them as JPEG files in
     * tempDirPath and posts each file path to the UI.
     */
    public class FrameExtractor {
        public int frameWidth;
        public int frameHeight;
        /**
         * Volatile so the cancel request from the main thread is seen by the extraction loop.
         */
        public volatile boolean cancelled;

        public FrameExtractor(int frameW, int frameH) {
            frameWidth = frameW;
            frameHeight = frameH;
        }

        /**
         * Returns the saved JPEG path, or null when the retriever yields no frame, the temp
         * directory is missing or an exception is logged. OPTION_CLOSEST_SYNC picks the nearest
         * sync frame, so the image can come from a time near timeMs rather than exactly at it.
         */
        public final String extractFrame(MediaMetadataRetriever retriever, long timeMs) {
            // The retriever takes microseconds, so 2000 ms becomes 2,000,000 us.
            long timeUs = timeMs * 1000;
            String savePath;
            try {
                Bitmap bmp = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bmp != null) {
                    bmp = scaleBitmap(bmp);
                    savePath = null;
                    // Without the temp directory nothing is saved and null is returned, but the
                    // scaled bitmap is still recycled below.
                    if (FileUtils.exists(tempDirPath)) {
                        // The name joins the current millisecond clock with the frame time, so two
                        // frames written in the same millisecond still get different names.
                        savePath = tempDirPath + System.currentTimeMillis() + "_" + timeMs + ".jpeg";
                        ImageUtils.saveBitmap(bmp, savePath);
                    }

                    // Only the file path reaches the UI (Glide loads it from disk), so the decoded
                    // bitmap can be freed here.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                    return savePath;
                }
            } catch (Exception e) {
                Logger.logException("VideoEditActivity", e);
            }

            return null;
        }

        /**
         * Delegates to mediaTool.getVideoThumbs. Each progress callback carries a thumbnail file
         * path in param, and that path is forwarded through sendFrame. With duration 90000 and
         * frameCount 15 the spacing is 6000 ms and ptsSec is 6. Because sec / 1000L is long
         * division, 6500 ms would also give 6.
         */
        public void extractFrames(String path, long duration, int frameCount) {
            long sec = duration / frameCount;
            float ptsSec = sec / 1000L;
            mediaTool.getVideoThumbs(ptsSec, frameCount, path, tempDirPath, new ProgressListenerAdapter() {
                @Override
                public void onProgressChanged(String what, int progress, Object param) {
                    String filePath = (String) param;
                    sendFrame(filePath, progress);
                }
            });
        }

        /**
         * Spreads frameCount frames over frameCount - 1 equal gaps between startMs and endMs. For
         * 0 to 90000 and 15 frames, sec is 6428, so frames fall at 0, 6428 … 83564, and the last
         * one is handled on its own. frameCount must be at least 2, or the gap division has a zero
         * divisor.
         */
        public void extractFramesByRetriever(String path, long startMs, long endMs, int frameCount) {
            MediaMetadataRetriever retriever = null;
            String savePath;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);

                long duration = endMs - startMs;
                int maxCount = frameCount - 1;
                long sec = duration / maxCount;
                long time;
                for (int idx = 0; idx < frameCount; idx++) {
                    // Cancellation is checked once per frame, so a frame that is already being
                    // decoded finishes first; the finally block also releases the retriever.
                    if (cancelled) {
                        Logger.i("VideoEditActivity", "-------ok-stop-stop-->>>>>>>>>");
                        retriever.release();
                        break;
                    }

                    time = startMs + idx * sec;
                    // The last frame is taken 800 ms before endMs when the gap is over one second
                    // (89200 for endMs 90000). With a shorter gap it is taken at endMs itself.
                    if (idx == maxCount) {
                        if (sec > 1000L) {
                            time = endMs - 800;
                            savePath = extractFrame(retriever, time);
                            sendFrame(savePath, time);
                        } else {
                            savePath = extractFrame(retriever, endMs);
                            sendFrame(savePath, endMs);
                        }
                    } else {
                        savePath = extractFrame(retriever, time);
                        sendFrame(savePath, time);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (retriever != null) {
                    try { retriever.release(); } catch (Exception ignored) { }
                }
            }
        }

        /**
         * Scales x and y separately so the output is exactly frameWidth by frameHeight whatever
         * the source aspect. For example, 1920x1080 to 141x108 uses about 0.073 and 0.1. The
         * source is recycled here, so callers must not touch it afterwards.
         */
        public final Bitmap scaleBitmap(Bitmap sourceBitmap) {
            if(sourceBitmap == null) {
                return null;
            }

            int srcW = sourceBitmap.getWidth();
            int srcH = sourceBitmap.getHeight();
            float scaleX = frameWidth * 1.f / srcW;
            float scaleY = frameHeight * 1.f / srcH;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, srcW, srcH, matrix, true);
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            return bitmap;
        }

        /**
         * Wraps the path in a Thumbnail and posts MSG_UPDATE_THUMB. After onDestroy uiHandler is
         * null and late frames are dropped. A null path is still posted, so the strip still gains
         * an item that binds with no image.
         */
        public final void sendFrame(String path, long tag) {
            Thumbnail frame = new Thumbnail();
            frame.filePath = path;
            Message msg = Message.obtain();
            msg.obj = frame;
            msg.what = MSG_UPDATE_THUMB;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Pads the thumbnail strip so the first item starts edgeSpacing pixels from the leading edge
     * and the last item (index count - 1) ends edgeSpacing pixels from the trailing edge; middle
     * items get no offset.
     */
    public final class ThumbSpacingDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing;
        public int count;

        public ThumbSpacingDecoration(int offset, int total) {
            edgeSpacing = offset;
            count = total;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report NO_POSITION (-1); it falls into the middle-item
            // branch and gets zero offsets.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeSpacing;
                outRect.right = 0;
            } else if (position == (count - 1)) {
                outRect.left = 0;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }

            boolean rtl = false;

            // The locale is read on every call, so the offsets follow the current configuration
            // rather than the activity's rtlLayout field.
            Context context = view.getContext();
            Locale locale = context.getResources().getConfiguration().locale;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                rtl = true;
            }

            // Swap left and right offsets for right-to-left layouts.
            if (rtl) {
                // XOR swap without a temporary: for the first item, left 186 and right 0 become
                // left 186, right 186, then left 0, so the padding moves to the right side.
                outRect.left = outRect.left ^ outRect.right;
                outRect.right = outRect.left ^ outRect.right;
                outRect.left = outRect.left ^ outRect.right;
            }
        }
    }

    /**
     * Shows the thumbs list, which grows one item at a time as MSG_UPDATE_THUMB messages arrive on
     * the main thread.
     */
    public final class ThumbAdapter extends RecyclerView.Adapter<ThumbViewHolder> {
        public int itemWidth;
        public int itemHeight;

        public ThumbAdapter(int w, int h) {
            itemWidth = w;
            itemHeight = h;
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
            // An in-memory bitmap is preferred; otherwise Glide loads the saved JPEG. An item with
            // neither is left as the view already was.
            Thumbnail frame = thumbs.get(position);
            if (frame.bitmap != null) {
                holder.thumbImage.setImageBitmap(frame.bitmap);
            } else if (frame.filePath != null) {
                Glide
                        .with(getBaseContext())
                        .load(frame.filePath)
                        .into(holder.thumbImage);
            }
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_thumb_list_item, parent, false);
            return new ThumbViewHolder(view, itemWidth, itemHeight);
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }
    }

    /**
     * Sizes each thumbnail image from the values computed in initViews.
     */
    public final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public ThumbViewHolder(View itemView, int w, int h) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_video_thumb_image);
            ViewGroup.LayoutParams layoutParams = thumbImage.getLayoutParams();
            if (layoutParams != null) {
                // The image is one pixel narrower than the computed item width, for example 140 px
                // for an itemWidth of 141.
                layoutParams.width = w - 1;
                layoutParams.height = h;
                thumbImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A strip item; FrameExtractor fills only filePath, and ThumbAdapter reads bitmap first.
     */
    public class Thumbnail {
        public Bitmap bitmap;
        public String filePath;
    }

    /**
     * One entry in the music list. Index 0 is the original-sound entry, and its title is rewritten
     * when mute is toggled. musicPath is relative and gets prefixed with APP_MUSIC_THUMB_PATH when
     * chosen.
     */
    public static final class MusicItem {
        public int iconRes;
        public String title;
        public String musicPath;

        public MusicItem(int icon, String t, String path) {
            iconRes = icon;
            title = t;
            musicPath = path;
        }
    }

    /**
     * Forwards a row click, with its adapter position, to musicClickListener, which bindListeners
     * assigns.
     */
    public final class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public MarqueeTextView nameText;
        public ImageView maskIcon;

        public MusicViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            icon = v.findViewById(R.id.iv_music_item);
            nameText = v.findViewById(R.id.tv_music_name);
            maskIcon = v.findViewById(R.id.iv_music_mask);
        }

        @Override
        public void onClick(View v) {
            if (musicClickListener != null) {
                musicClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Single-choice music list: checked holds the per-row flag and selectedPos the row last
     * selected. Row 0 stands for the original sound.
     */
    public final class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {
        public int selectedPos;
        public SparseBooleanArray checked;
        public int selectedColor;
        public int unselectedColor;

        public MusicAdapter() {
            selectedPos = 0;
            checked = new SparseBooleanArray();
            selectedColor = getColor(R.color.color_theme1_80);
            unselectedColor = getColor(R.color.white);
        }

        /**
         * Unchecks and refreshes the old row only when it differs, then checks and refreshes the
         * new one. Moving from 2 to 5 leaves checked as {2:false, 5:true} and rebinds both rows.
         */
        public void selectItem(int index) {
            if (selectedPos != index) {
                checked.put(selectedPos, false);
                notifyItemChanged(selectedPos);
            }

            checked.put(index, true);
            notifyItemChanged(index);
            selectedPos = index;
        }

        /**
         * Drops every check but refreshes only the row at the activity's selectedMusicPos;
         * selectedPos keeps its value.
         */
        public void clearSelection() {
            checked.clear();
            notifyItemChanged(selectedMusicPos);
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_filter_music_list_item, parent, false);
            return new MusicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
            // Rows take their title and icon from musicItems, so changes to item 0 show up after
            // notifyItemChanged(0).
            MusicItem item = musicItems.get(position);
            holder.nameText.setText(item.title);
            holder.icon.setBackgroundResource(item.iconRes);
            boolean selected = checked.get(position);
            // Row 0 never spins or scrolls its title even when selected; other selected rows get
            // the shared rotation and a scrolling marquee.
            if (selected && position != 0) {
                // The animation is set only when none is attached, so rebinding a selected row
                // does not restart it.
                if (holder.icon.getAnimation() == null) {
                    holder.icon.setAnimation(rotateAnim);
                }

                if (!holder.nameText.isSelected()) {
                    holder.nameText.setSelected(true);
                    holder.nameText.setScrollEnable(true);
                }
            } else {
                holder.icon.clearAnimation();
                holder.nameText.setSelected(false);
                holder.nameText.setScrollEnable(false);
            }

            // The mask and highlight colour follow the check flag for every row, including row 0.
            holder.maskIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.nameText.setTextColor(selected ? selectedColor : unselectedColor);
        }

        @Override
        public int getItemCount() {
            return musicItems.size();
        }
    }

    /**
     * Template row. The progress ring shows the download state of cloud templates, and clicks go
     * to tplClickListener.
     */
    public final class TplViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView maskImage;
        public TextView nameText;
        public ImageView cloudIcon;
        public RoundProgressBar downloadProgress;

        public TplViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);

            image = v.findViewById(R.id.iv_tpl_img);
            maskImage = v.findViewById(R.id.iv_tpl_mask);
            nameText = v.findViewById(R.id.tv_tpl_name);
            cloudIcon = v.findViewById(R.id.iv_tpl_cloud);
            downloadProgress = v.findViewById(R.id.download_progress);
        }

        @Override
        public void onClick(View v) {
            if (tplClickListener != null) {
                tplClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Single-choice template list with the same selectItem bookkeeping as MusicAdapter.
     */
    public final class TplAdapter extends RecyclerView.Adapter<TplViewHolder> {
        public int selectedPos;
        public SparseBooleanArray checked;
        public int selectedColor;
        public int unselectedColor;

        public TplAdapter() {
            selectedPos = 0;
            checked = new SparseBooleanArray();
            selectedColor = getColor(R.color.color_theme1_80);
            unselectedColor = getColor(R.color.white);
        }

        public void selectItem(int index) {
            if (selectedPos != index) {
                checked.put(selectedPos, false);
                notifyItemChanged(selectedPos);
            }

            checked.put(index, true);
            notifyItemChanged(index);
            selectedPos = index;
        }

        @NonNull
        @Override
        public TplViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.video_data_tpl_list_item, parent, false);

            return new TplViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TplViewHolder holder, int position) {
            final DataStyleTemplate tpl = tplItems.get(position);
            // Maps each template code to the holder that last bound it, so
            // MSG_TPL_DOWNLOAD_PROGRESS can update the visible row without a full rebind.
            tplHolderMap.put(tpl.code, holder);

            // The display name goes through the template's own translate method.
            holder.nameText.setText(tpl.translate(tpl.name));

            // 封面图片.
            Glide
                    .with(VideoEditActivity.this)
                    .load(tpl.coverPath)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.image);

            // 选中状态.
            boolean selected = checked.get(position);
            holder.maskImage.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.nameText.setTextColor(selected ? selectedColor : unselectedColor);

            // 云端模板的下载状态.
            if (tpl.storageType == 2) {
                holder.cloudIcon.setVisibility(View.VISIBLE);
                // A non-negative layoutIndex is shown as the download percentage; a negative one
                // hides the progress ring.
                if (tpl.layoutIndex >= 0) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(tpl.layoutIndex);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            } else {
                holder.cloudIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return tplItems.size();
        }
    }

    /**
     * setTag(this) lets tplConfigClickListener get the holder back from the clicked view.
     */
    public final class TplConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView nameText;

        public TplConfigViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            icon = v.findViewById(R.id.iv_tpl_config_item);
            nameText = v.findViewById(R.id.tv_tpl_config_name);
            v.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (tplConfigClickListener != null) {
                tplConfigClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Lists the widget configs of the selected template. Enabled items are drawn white at full
     * opacity and disabled ones gray at 0.3 alpha.
     */
    public final class TplConfigAdapter extends RecyclerView.Adapter<TplConfigViewHolder> {
        public int selectedColor;
        public int unselectedColor;

        public TplConfigAdapter() {
            selectedColor = getColor(R.color.white);
            unselectedColor = getColor(R.color.gray_6d);
        }

        @NonNull
        @Override
        public TplConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_data_tpl_config_list_item, parent, false);
            return new TplConfigViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TplConfigViewHolder holder, int position) {
            WidgetConfig config = tplConfigItems.get(position);

            // The label is translated through ErrorCodeStrings, and the icon is loaded from the
            // config's group value.
            holder.nameText.setText(ErrorCodeStrings.translate(config.label));

            Glide
                    .with(VideoEditActivity.this)
                    .load(config.group)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.icon);

            // 选中状态.
            boolean enabled = config.enabled;
            holder.icon.setAlpha(enabled ? 1.0f : 0.3f);
            holder.nameText.setTextColor(enabled ? selectedColor : unselectedColor);
        }

        @Override
        public int getItemCount() {
            return tplConfigItems.size();
        }
    }

    /**
     * Message codes for uiHandler: loop check, thumbnail append, pointer redraw, time colour
     * reset, export percent, and template download progress, failure and success.
     */
    private static final int MSG_UPDATE_PLAY_PROGRESS = 1;
    private static final int MSG_UPDATE_THUMB = 2;
    private static final int MSG_UPDATE_POINTER = 3;
    private static final int MSG_HIDE_TIME = 4;
    public static final int MSG_PROGRESS = 5;
    private static final int MSG_TPL_DOWNLOAD_PROGRESS = 6;
    private static final int MSG_TPL_LOAD_FAIL = 7;
    private static final int MSG_TPL_LOAD_SUCC = 8;

    /**
     * One Animation instance, loaded in findViews, shared by the music rows and the music entry
     * icon.
     */
    public Animation rotateAnim;
    /**
     * Holds the activity weakly and drops messages once it is gone. onDestroy nulls this field, so
     * code that posts from worker threads checks it first.
     */
    public WeakHandler<VideoEditActivity> uiHandler = new WeakHandler<VideoEditActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity act = getTarget();
            if (act == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_PLAY_PROGRESS:
                    updatePlayProgress();
                    break;

                case MSG_UPDATE_THUMB:
                    if (msg.obj != null && msg.obj instanceof Thumbnail) {
                        Thumbnail thumb = (Thumbnail) msg.obj;
                        // Only the appended row is announced, so thumbnails already shown are not
                        // rebound.
                        thumbs.add(thumb);
                        thumbAdapter.notifyItemInserted(thumbs.size() - 1);
                    }
                    break;

                case MSG_UPDATE_POINTER:
                    updatePointer();
                    break;

                case MSG_HIDE_TIME:
                    // Clears any duplicate queued resets before putting the play time back to its
                    // normal white colour.
                    removeMessages(MSG_HIDE_TIME);
                    cropPlayTime.setTextColor(getColor(R.color.white_full));
                    break;

                case MSG_PROGRESS:
                    int progress = msg.arg1;

                    if (progressDialog != null) {
                        // arg1 is the export percentage from ExportListener, shown as, for
                        // example, 37%.
                        progressDialog.setMessage(progress + "%");
                    }
                    break;

                case MSG_TPL_DOWNLOAD_PROGRESS:
                    String code = (String) msg.obj;
                    int p2 = msg.arg1;

                    // The code in msg.obj picks the row recorded by TplAdapter.onBindViewHolder.
                    TplViewHolder tplHolder = tplHolderMap.get(code);
                    tplHolder.downloadProgress.setProgress(p2);
                    break;
                case MSG_TPL_LOAD_FAIL:
                    ToastCompat.showShort(R.string.comm_msg_set_failed);
                    // A full rebind refreshes the cloud icon and progress ring of every template
                    // after a load ends.
                    tplAdapter.notifyDataSetChanged();
                    break;
                case MSG_TPL_LOAD_SUCC:
                    ToastCompat.showShort(R.string.comm_msg_set_success);
                    tplAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Records how an asynchronous overlay encode ends. runEditTask polls these flags every 500 ms
     * and treats only finished as success; encodeEnded is set by both error paths.
     */
    public class ExportListener extends ProgressListenerAdapter {
        public boolean encodeEnded;
        public boolean finished;
        public boolean interrupted;

        @Override
        public void onInterrupt(String what) {
            super.onInterrupt(what);
            interrupted = true;
        }

        @Override
        public void onEncodeEx(String what, String msg, String path) {
            super.onEncodeEx(what, msg, path);
            encodeEnded = true;
        }

        @Override
        public void onTimeProgress(String what, int progress, long currentTime, long maxTime, Object param) {
            Logger.i("VideoEditActivity", "curZipProgress " + currentTime + " progress=" + progress + " maxTime=" + maxTime);
            Bitmap bitmap = watermarkView.getFrameAt(currentTime);
            if (bitmap != null) {
                mediaTool.cacheBitmap(bitmap);
            }

            Message msg = Message.obtain();
            msg.arg1 = progress;
            msg.what = MSG_PROGRESS;
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(String what) {
            super.onError(what);
            encodeEnded = true;
        }

        @Override
        public void onFinish(String what) {
            super.onFinish(what);
            finished = true;
        }
    }

    /**
     * Stops playback when the system closes dialogs with the reason homekey. It is registered in
     * bindListeners and unregistered in onDestroy.
     */
    public final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (playerView != null) {
                            playerView.stopPlayback();
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns horizontal scrolling of the thumbnail strip into a shift of the whole selected window.
     * While the strip moves the loop is held, and once it settles playback restarts at the new
     * startMs.
     */
    public final RecyclerView.OnScrollListener thumbScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loopPaused = false;
                seekAndPlay(startMs);
            } else {
                loopPaused = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            loopPaused = false;
            int scrollX = getFirstVisibleScrollX();
            // Moves smaller than touchSlop since the last handled position are ignored; with a
            // slop of 24 px, going from 300 to 310 changes nothing.
            if (Math.abs(getScrollX - scrollX) < touchSlop) {
                return;
            }

            int edgePadding = - ScreenUtils.dpToPx(getBaseContext(), edgePadPx + sidePadPx);
            // A strip resting at its start position resets the offset to zero instead of computing
            // it.
            if (scrollX == edgePadding) {
                scrollOffsetMs = 0;
            } else {
                AbstractPlayer player = playerView.getMediaPlayer();
                if (player.isPlaying()) {
                    pausePlayback();
                }

                // Offset is msPerPx times the scroll measured from the resting position. With 42.4
                // ms/px, 186 px of padding and scrollX 114, it is 300 × 42.4 = 12720 ms. A window
                // of 0–30000 on the bar then becomes 12720–42720 absolute.
                scrollOffsetMs = (long) (msPerPx * (edgePadPx + sidePadPx + scrollX));
                startMs = rangeSeekBar.getSelectedMinValue() + scrollOffsetMs >= 0 ? rangeSeekBar.getSelectedMinValue() + scrollOffsetMs : 0;
                endMs = rangeSeekBar.getSelectedMaxValue() + scrollOffsetMs;

                String text1 = "-----mAverageMsPx----->>>>>>" + msPerPx;
                String text2 = "-----scrollX----->>>>>>" + scrollX;
                String text3 = "-----scrollPos----->>>>>>" + scrollOffsetMs;
                String text4 = "-----mRangeSeekBar.getSelectedMinValue()----->>>>>>" + rangeSeekBar.getSelectedMinValue();
                String text5 = "-----mRangeSeekBar.getSelectedMaxValue()----->>>>>>" + rangeSeekBar.getSelectedMaxValue();
                String text6 = "-----scroll leftProgress----->>>>>>" + startMs;
                String text7 = "-----scroll rightProgress----->>>>>>" + endMs;
                String text8 = "-----cropDuration----->>>>>>" + (endMs - startMs);
                Logger.i(
                        "VideoEditActivity",
                        text1 + "\n"
                        + text2 + "\n"
                        + text3 + "\n"
                        + text4 + "\n"
                        + text5 + "\n"
                        + text6 + "\n"
                        + text7 + "\n"
                        + text8
                );

                // Seeking without playing shows the frame at the new window start while the user
                // scrolls.
                player.seekTo(startMs);
                updateTimeText();
            }

            // Kept so the touchSlop check compares against the last position that was acted on.
            getScrollX = scrollX;
        }
    };

    /**
     * Range bar values are relative to the visible strip, so scrollOffsetMs is added to make them
     * absolute. startMs is clamped at zero and endMs is not clamped.
     */
    public final RangeSeekBar.OnRangeSeekBarChangeListener rangeChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeChanged(
                RangeSeekBar rangeSeekBar, long minValue, long maxValue, int action,
                boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            startMs = scrollOffsetMs + minValue >= 0 ? minValue + scrollOffsetMs : 0;
            endMs = scrollOffsetMs + maxValue;
            // In left-to-right layouts draggingEnd is true while the MIN thumb is held; in
            // right-to-left layouts it is true while MAX is held.
            draggingEnd = pressedThumb == (rtlLayout ? RangeSeekBar.Thumb.MAX : RangeSeekBar.Thumb.MIN);
            String text1 = "-----drag minValue----->>>>>>" + minValue;
            String text2 = "-----drag maxValue----->>>>>>" + maxValue;
            String text3 = "-----drag leftProgress----->>>>>>" + startMs;
            String text4 = "-----drag rightProgress----->>>>>>" + endMs;
            Logger.i(
                    "VideoEditActivity",
                    text1 + "\n"
                    + text2 + "\n"
                    + text3 + "\n"
                    + text4 + "\n"
            );

            switch (action) {
                // Touch down pauses the preview; pausePlayback also clears loopPaused.
                case MotionEvent.ACTION_DOWN:
                    loopPaused = false;
                    pausePlayback();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // When seekPending is set, the first move posts one MSG_HIDE_TIME and clears
                    // the flag.
                    if (seekPending) {
                        uiHandler.removeMessages(MSG_HIDE_TIME);
                        uiHandler.sendEmptyMessage(MSG_HIDE_TIME);
                        seekPending = false;
                    }
                    // Holding the loop pins the pointer at startMs and shows 00:00 as the elapsed
                    // time during the drag.
                    loopPaused = true;
                    AbstractPlayer player = playerView.getMediaPlayer();
                    if (player != null) {
                        // While dragging, the preview seeks to startMs if draggingEnd is true and
                        // to endMs otherwise.
                        player.seekTo(draggingEnd ? startMs : endMs);
                    }
                    updateTimeText();
                    break;
                // On release the loop restarts at the new start and cropMs records the chosen
                // length.
                case MotionEvent.ACTION_UP:
                    loopPaused = false;
                    seekAndPlay(startMs);
                    updateTimeText();
                    cropMs = endMs - startMs;
                    Logger.i("VideoEditActivity", "-----cropDuration----->>>>>>" + cropMs);
                    break;
            }
        }
    };

    /**
     * Assigned in bindListeners; the view holders check for null before calling them.
     */
    public OnItemClickListener musicClickListener;

    public OnItemClickListener tplClickListener;

    public DataStyleTplMgr.TplLoadCallback tplLoadCallback;

    public OnItemClickListener tplConfigClickListener;

    /**
     * Lets initViews switch off horizontal scrolling of the thumbnail strip, which it does when
     * the video is no longer than maxDurationMs.
     */
    public static final class NoScrollLinearLayoutManager extends LinearLayoutManager {
        public boolean horizontalScrollEnabled;

        public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            horizontalScrollEnabled = true;
        }

        @Override
        public boolean canScrollHorizontally() {
            return horizontalScrollEnabled;
        }
    }

    public ImageView btnCancel;
    public TextView titleText;
    public PlayViewLayout playerView;
    public ImageView panelCancel;
    public ImageView musicEntryIcon;
    public MarqueeTextView musicEntryText;
    public TextView speedText;
    public TextView tplText;
    public ViewGroup musicEntry;
    public ViewGroup speedEntry;
    public ViewGroup tplEntry;
    public VideoOperator mediaTool;
    public ViewGroup playerLayout;
    public TextView cropPlayTime;
    public TextView cropTotalTime;
    public ViewGroup cropArea;
    public ViewGroup rangeSeekParent;
    public ImageView playPointer;
    public ViewGroup rangeSeekLayout;
    public RangeSeekBar rangeSeekBar;
    public RecyclerView thumbRecycler;
    public ThumbAdapter thumbAdapter;
    public RecyclerView musicRecycler;
    public RecyclerView tplRecycler;
    public RecyclerView tplConfigRecycler;
    public ViewGroup panelLayout;
    public View musicPanel;
    public PlaySpeedView speedPanel;
    public View tplPanel;
    public MusicAdapter musicAdapter;
    public TplAdapter tplAdapter;
    public TplConfigAdapter tplConfigAdapter;
    public DataStyleTplMgr tplMgr;
    public TextView panelTitle;
    public WaitingDialog progressDialog;
    public ImageView panelDone;
    public ViewGroup barLayout;
    public ViewGroup panelBar;
    public ViewGroup muteEntry;
    public ImageView muteIcon;
    public TextView muteText;
    public TextView ccLink;
    public ImageView sportSwitch;
    public TextView allDoneButton;
    public DadaTplViewLayout watermarkView;

    /**
     * outputPath is set only after the export chain copies a result into the album.
     */
    public String sourcePath;
    public String outputPath;

    /**
     * The smaller display dimension; it sets the player width and the right-to-left scroll math in
     * getFirstVisibleScrollX.
     */
    public int screenWidth = 0;

    /**
     * All times are in milliseconds. startMs and endMs are absolute positions in the source, and
     * cropMs is their difference as of the last range release.
     */
    public long videoDuration;
    public long cropMs;
    public long startMs;
    public long endMs;
    public boolean draggingEnd;

    /**
     * scrollOffsetMs is the strip's time offset, getScrollX the last handled scroll position,
     * msPerPx converts strip scroll to time, and pxPerMs converts window time to pointer pixels.
     */
    public long scrollOffsetMs;
    public int getScrollX;
    public int touchSlop;
    public float msPerPx;
    public float pxPerMs;

    /**
     * Set in onCreate before initViews because the RangeSeekBar constructor and the scroll math
     * read it.
     */
    public boolean rtlLayout = false;
    /**
     * While true, seekAndPlay does nothing, the pointer stays on startMs and the elapsed time
     * shows 00:00.
     */
    public boolean loopPaused = false;
    public boolean seekPending;

    /**
     * pendingSpeed tracks the speed being previewed and playSpeed the committed one. For music and
     * templates it is the other way round: the pending fields hold the last committed choice.
     */
    public float playSpeed = 1.f;
    public float pendingSpeed = 1.f;
    public int selectedMusicPos = 0;
    public int pendingMusicPos = 0;
    public String musicPath;
    public String pendingMusicPath;
    public boolean muted = false;
    /**
     * Extension of sourcePath from readIntentExtras. The thumbnail loader, export and
     * isAudioEditable all branch on it.
     */
    public String fileExt;

    public List<Thumbnail> thumbs = new ArrayList<>();
    public List<MusicItem> musicItems = new ArrayList<>();
    public List<DataStyleTemplate> tplItems = new ArrayList<>();
    public List<WidgetConfig> tplConfigItems = new ArrayList<>();
    public Map<String, TplViewHolder> tplHolderMap = new HashMap<>();

    public int selectedTplPos;
    public int pendingTplPos;

    public ThumbLoaderThread thumbLoader;
    public DataStyleTemplate selectedTplItem;

    /**
     * tplEnabled records whether the device and source support overlays. sportEnabled is the
     * user's switch, and export adds the overlay only when both are true.
     */
    public boolean tplEnabled = false;
    public boolean sportEnabled = true;

    /**
     * The icon and text colour show whether the original audio is muted.
     */
    public final void updateMuteState(Boolean mute) {
        muteIcon.setImageDrawable(getDrawable(mute ? R.drawable.v_album_btn_sel_on : R.drawable.v_album_btn_sel_off));
        muteText.setTextColor(getResources().getColor(mute ? R.color.white : R.color.color_575B63));
    }

    /**
     * Returns to the main bar and drops every music highlight. confirmPanelEdit and
     * cancelPanelEdit re-apply the music entry state afterwards.
     */
    public final void showEditPanelBase() {
        barLayout.setVisibility(View.VISIBLE);
        panelBar.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        cropArea.setVisibility(View.VISIBLE);
        musicAdapter.clearSelection();
        musicEntryIcon.clearAnimation();
        musicEntryText.setSelected(false);
        musicEntryText.setScrollEnable(false);
    }

    /**
     * Shows only the template panel and hides the crop area.
     */
    public final void showTplPanel() {
        panelTitle.setText(R.string.title_data_tpl);
        barLayout.setVisibility(View.GONE);
        panelBar.setVisibility(View.VISIBLE);
        cropArea.setVisibility(View.GONE);
        panelLayout.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.GONE);
        speedPanel.setVisibility(View.GONE);
        tplPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the music panel and re-highlights the current choice, so the list matches
     * selectedMusicPos.
     */
    public final void showMusicPanel() {
        barLayout.setVisibility(View.GONE);
        panelBar.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.VISIBLE);
        speedPanel.setVisibility(View.GONE);
        tplPanel.setVisibility(View.GONE);
        panelTitle.setText(R.string.title_add_music);
        cropArea.setVisibility(View.GONE);
        musicAdapter.selectItem(selectedMusicPos);
        musicEntryIcon.clearAnimation();
        musicEntryText.setSelected(false);
        musicEntryText.setScrollEnable(false);
    }

    /**
     * The speed panel leaves the crop area visible and removes its padding.
     */
    public final void showSpeedPanel() {
        panelTitle.setText(R.string.title_modify_speed);
        barLayout.setVisibility(View.GONE);
        panelBar.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.GONE);
        speedPanel.setVisibility(View.VISIBLE);
        tplPanel.setVisibility(View.GONE);
        cropArea.setVisibility(View.VISIBLE);
        cropArea.setPadding(0, 0, 0, 0);
    }

    /**
     * Mutes only the video player's own audio; background music from AudioPlayer is not affected.
     */
    public final void setPlayerMute(boolean mute) {
        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            player.setMute(mute);
        }
    }

    /**
     * Keeps the preview looping inside the window. It clears queued checks so only one stays
     * pending, then reschedules itself every second. A position within 500 ms of endMs counts as
     * the end: with endMs 30000, 29600 seeks back to startMs, restarts the music and posts an
     * immediate check.
     */
    public final void updatePlayProgress() {
        uiHandler.removeMessages(MSG_UPDATE_PLAY_PROGRESS);

        AbstractPlayer player = playerView.getMediaPlayer();
        long currentPosition = player.getCurrentPosition();
        long endTime = endMs;

        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_PROGRESS, 1000);
        boolean eof = (currentPosition >= (endTime - 500));
        if (eof) {
            Logger.i("VideoEditActivity", "currentPosition " + currentPosition + ", restart");
            playerView.getMediaPlayer().seekTo(startMs);
            AudioPlayer.getInstance().play(musicPath, true);
            uiHandler.sendEmptyMessage(MSG_UPDATE_PLAY_PROGRESS);
            updatePointer();
        }
    }

    /**
     * Does nothing while loopPaused. Otherwise it reloads the source at position, mutes the video
     * track when muted or a music track is chosen, restarts the music with looping on, and starts
     * the loop checks and the pointer.
     */
    public final void seekAndPlay(long position) {
        if (loopPaused) {
            return;
        }

        playerView.playVideo(sourcePath, position, null);
        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            player.setMute(muted || !StringUtils.isEmpty(musicPath));
        }
        AudioPlayer.getInstance().play(musicPath, true);
        uiHandler.sendEmptyMessage(MSG_UPDATE_PLAY_PROGRESS);

        updatePointer();
    }

    /**
     * Clears loopPaused so a later seekAndPlay is not skipped, and stops the loop checks. The
     * pointer messages and AudioPlayer are left running.
     */
    public final void pausePlayback() {
        loopPaused = false;

        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        uiHandler.removeMessages(MSG_UPDATE_PLAY_PROGRESS);
    }

    /**
     * Stops both the video player and the background music, and ends the loop checks.
     */
    public final void stopPlayback() {
        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            player.stop();
        }
        AudioPlayer.getInstance().stop();
        uiHandler.removeMessages(MSG_UPDATE_PLAY_PROGRESS);
    }

    /**
     * Redraws the playback pointer and reschedules itself every playUpdateMs. The chain stops when
     * the activity is finishing, when there is no player, or when the pointer has no layout
     * params.
     */
    public final void updatePointer() {
        if (isFinishing()) {
            return;
        }

        updateTimeText();

        AbstractPlayer player = playerView.getMediaPlayer();
        if (player == null) {
            return;
        }

        if (playPointer.getVisibility() == View.GONE) {
            playPointer.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playPointer.getLayoutParams();
        if (params != null) {
            long currentPosition = player.getCurrentPosition();
            // The position is clamped to the window, so the pointer stays between the range bar
            // thumbs even just after a seek.
            if (currentPosition <= startMs) {
                currentPosition = startMs;
            }
            if (currentPosition > endMs) {
                currentPosition = endMs;
            }

            // The pointer's margin is edgePadPx + sidePadPx + (position - scrollOffsetMs) *
            // pxPerMs. For example position 15000, offset 12720 and 0.0236 px/ms put it about
            // 53 px right of the strip start. While loopPaused it stays pinned at startMs.
            if (loopPaused) {
                float marginStart = (startMs - scrollOffsetMs) * pxPerMs;
                params.setMarginStart((int) (edgePadPx + sidePadPx + marginStart));
            } else {
                float marginStart = (currentPosition - scrollOffsetMs) * pxPerMs;
                params.setMarginStart((int) (edgePadPx + sidePadPx + marginStart));
            }

            playPointer.setLayoutParams(params);

            uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_POINTER, playUpdateMs);
        }
    }

    /**
     * Elapsed time is player position minus startMs, clamped at zero; the total is the window
     * length. Position 15000 with a window of 12720–42720 shows 00:02/00:30.
     */
    public final void updateTimeText() {
        AbstractPlayer player = playerView.getMediaPlayer();

        long cropDuration = 0;
        if (player != null) {
            cropDuration = player.getCurrentPosition() - startMs;
        }
        if (cropDuration <= 0) {
            cropDuration = 0;
        }

        String text1 = formatTime(loopPaused ? 0 : cropDuration);
        String text2 = "/" + formatTime(endMs - startMs);

        cropPlayTime.setText(text1);
        cropTotalTime.setText(text2);
    }

    /**
     * Takes the absolute value, truncates to whole seconds and keeps minutes modulo 60, so hours
     * are dropped: 3725000 ms gives 02:05.
     */
    public final String formatTime(long time) {
        time = Math.abs(time);
        time /= 1000;
        int sec = (int) (time % 60);
        int min = (int) (time / 60 % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Applies the speed to the player at once and records it as pendingSpeed; only
     * confirmPanelEdit copies it into playSpeed, which export uses.
     */
    public final void setPlaySpeed(float speed) {
        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }

        pendingSpeed = speed;
    }

    /**
     * Shows or hides the overlay preview; runEditTask reads sportEnabled when deciding whether to
     * burn the overlay in.
     */
    public final void setSportEnabled(boolean enabled) {
        sportEnabled = enabled;
        watermarkView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        sportSwitch.setImageResource(enabled ?  R.drawable.video_btn_sr_on : R.drawable.video_btn_sr_off);
    }

    /**
     * Rolls back the live panel choices. A template changed in the visible template panel is
     * restored by replaying a click at pendingTplPos, the speed returns to playSpeed, and the
     * music returns to pendingMusicPath and pendingMusicPos. Then the loop restarts.
     */
    public final void cancelPanelEdit() {
        if (tplPanel.getVisibility() == View.VISIBLE) {
            if (selectedTplPos != pendingTplPos) {
                tplClickListener.onItemClick(null, pendingTplPos);
            }
        }

        setPlaySpeed(playSpeed);
        showEditPanelBase();

        musicPath = pendingMusicPath;
        selectedMusicPos = pendingMusicPos;

        // Position 0 is the original sound, which shows the default add-music icon and label
        // instead of a track.
        if (selectedMusicPos == 0) {
            musicEntryIcon.setImageDrawable(getDrawable(R.drawable.v_edit_btn_addmusic));
            musicEntryText.setText(getString(R.string.video_edit_choice_music));
        } else {
            MusicItem item = musicItems.get(selectedMusicPos);
            musicEntryIcon.setImageDrawable(getDrawable(item.iconRes));
            musicEntryText.setText(item.title);

            musicEntryIcon.setAnimation(rotateAnim);
            musicEntryText.setSelected(true);
            musicEntryText.setScrollEnable(true);
        }

        seekAndPlay(startMs);
    }

    /**
     * Commits the live choices: the template position, music path and position, and speed become
     * the committed values, the entry labels are updated, and the chosen template is passed to
     * tplMgr.selectTpl.
     */
    public final void confirmPanelEdit() {
        if (tplPanel.getVisibility() == View.VISIBLE) {
            pendingTplPos = selectedTplPos;
        }
        showEditPanelBase();

        pendingMusicPath = musicPath;
        pendingMusicPos = selectedMusicPos;

        if (pendingMusicPos != 0) {
            MusicItem item = musicItems.get(pendingMusicPos);
            musicEntryIcon.setImageDrawable(getDrawable(item.iconRes));
            musicEntryText.setText(item.title);

            musicEntryIcon.setAnimation(rotateAnim);
            musicEntryText.setSelected(true);
            musicEntryText.setScrollEnable(true);
        } else {
            musicEntryIcon.setImageDrawable(getDrawable(R.drawable.v_edit_btn_addmusic));
            musicEntryText.setText(getString(R.string.video_edit_choice_music));
        }

        playSpeed = pendingSpeed;
        setPlaySpeed(playSpeed);

        if (playSpeed == 1.f) {
            speedText.setText(getString(R.string.title_modify_speed));
        } else {
            // A speed other than 1 is shown as its float value, for example 1.5x.
            speedText.setText(playSpeed + "x");
        }

        if (selectedTplItem != null) {
            tplMgr.selectTpl(selectedTplItem);
        }
        seekAndPlay(startMs);
    }

    /**
     * Checks the extension and the window length, then shows a progress dialog with a 300 s
     * timeout, stops playback and queues runEditTask. A 5000 ms window with a 6000 ms minimum
     * shows the too-short message with 6.
     */
    public final void exportVideo() {
        String ext = FileUtils.getExtension(sourcePath);
        if (!ext.equalsIgnoreCase("mp4")
                && !ext.equalsIgnoreCase("mov")
                && !ext.equalsIgnoreCase("avi")
                && !ext.equalsIgnoreCase("ts")) {
            showToast(getString(R.string.comm_unsupport));
            return;
        }

        if ((endMs - startMs) < minDurationMs) {
            String msg = MessageFormat.format(getString(R.string.share_video_time_too_short), minDurationMs / 1000);
            showToast(msg);
        } else if ((endMs - startMs) > maxDurationMs) {
            String msg = MessageFormat.format(getString(R.string.report_video_time_too_long), maxDurationMs / 1000);
            showToast(msg);
        } else {
            String msg = getString(R.string.dialog_operate_file_des);
            msg = MessageFormat.format(msg, getString(R.string.dialog_operate_file_filter));
            progressDialog = WaitingDialog.showWaitingDialog(this, msg, true);
            progressDialog.applyStyle();
            progressDialog.showWithTimeout(this, 5 * 60);
            stopPlayback();
            postToHandler(this::runEditTask);
        }
    }

    /**
     * A two-button dialog; only the second button is given a listener, and it dismisses the dialog
     * and finishes the activity.
     */
    public final void showExitDialog() {
        DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(R.string.exit_filter_dialog_content), "needPermission_DLG");
        dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
        dialog.setSecondButtonText(getString(R.string.comm_btn_exit));
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.showInActivity(this);
    }

    /**
     * Estimates the strip's scroll from the first visible item as index × width minus its left
     * edge. At rest the first item sits 186 px in, giving -186; item 2 of width 141 with left -40
     * gives 322. The estimate assumes every item has the first item's width.
     */
    public final int getFirstVisibleScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
        int itemWidth = firstView.getWidth();
        int x = 0;
        if (!rtlLayout) {
            int firstLeft = firstView.getLeft();
            x = (firstVisiblePosition * itemWidth - firstLeft);
        } else {
            int firstRight = firstView.getRight();
            // In right-to-left layouts the measure runs from the right edge, using screenWidth
            // minus the item's right side.
            x = -(this.screenWidth - firstRight) + (firstVisiblePosition * itemWidth);
        }
        return x;
    }

    /**
     * Runs the export chain on a background thread. Each step writes a new temp file and moves
     * curVideo to it, and any failure returns its code at once. onPostExecute then reports the
     * result on the main thread.
     */
    public final void runEditTask() {
        new BackgroundTask<Void, Integer>() {
            public float durationSec;
            public boolean croped;
            public boolean hasMusic;
            public boolean addOverlay;
            public boolean speedModified;

            public String ext;

            {
                // The initializer captures the window, music, overlay and speed state when the
                // task is built on the main thread; a 30000 ms window gives 30.0 s.
                durationSec = (endMs - startMs) / 1000f;
                croped = ((endMs - startMs) < videoDuration);
                hasMusic = !StringUtils.isEmpty(musicPath);
                addOverlay = sportEnabled && tplEnabled;
                speedModified = playSpeed != 1.0f;
                ext = FileUtils.getExtension(sourcePath);
            }

            @Override
            public Integer doInBackground(Void aVoid) {
                Logger.i("VideoEditActivity", "start to edit video...");

                if (addOverlay) {
                    // The overlay's timing is set to the window and speed before any frames are
                    // rendered during the overlay encode.
                    watermarkView.applyTiming(startMs, endMs, playSpeed);
                }

                String curVideo = sourcePath;

                int retCode = 0;

                try {
                    // ts sources are converted to mp4 first, and ext becomes mp4 so the output
                    // name gets that extension.
                    boolean isTs = fileExt.equalsIgnoreCase("ts");

                    //
                    // 转化视频格式.
                    //
                    if (isTs) {
                        retCode &= 0;
                        String destFile = tempDirPath + System.currentTimeMillis() + "_ts.mp4";
                        retCode = VideoOperator.convertToMp4(curVideo, destFile);
                        if (retCode != 0) {
                            Logger.e("VideoEditActivity", "to mp4 failed:" + curVideo);
                            return retCode;
                        }

                        ext = "mp4";
                        curVideo = destFile;
                    }

                    //
                    // 转为 mp4.
                    //
                    if (!isTs && !muted) {
                        retCode &= 0;
                        String destFile = tempDirPath + System.currentTimeMillis() + ".mp4";
                        boolean withAudio = true;
                        if (OemUtils.isAudioIncompatible() && !speedModified) {
                            withAudio = false;
                        }

                        retCode = VideoOperator.convertToMp4WithMute(curVideo, destFile, !withAudio);
                        if (retCode != 0) {
                            Logger.e("VideoEditActivity", "to mp4 failed:" + curVideo);
                            return retCode;
                        }

                        curVideo = destFile;
                    }

                    //
                    // 截取视频.
                    //
                    if (croped) {
                        retCode &= 0;
                        String destFile = tempDirPath + System.currentTimeMillis() + "." + FileUtils.getExtension(curVideo);
                        retCode = VideoOperator.cutVideo(startMs, endMs, videoDuration, curVideo, destFile, true);
                        if (retCode != 0) {
                            Logger.e("VideoEditActivity", "crop failed:" + curVideo);
                            return retCode;
                        }

                        curVideo = destFile;
                    }

                    //
                    // Modify play speed.
                    //
                    if (speedModified) {
                        retCode &= 0;
                        String destFile = tempDirPath + System.currentTimeMillis() + "." + FileUtils.getExtension(curVideo);
                        boolean ok = VideoOperator.modifyPlaySpeed(curVideo, destFile, playSpeed);
                        if (!ok) {
                            Logger.e("VideoEditActivity", "change speed failed:" + curVideo);
                            return -4;
                        }

                        curVideo = destFile;
                        durationSec /= playSpeed;
                    }

                    //
                    // 替换配乐 或是静音.
                    //
                    retCode &= 0;
                    String destFile = tempDirPath + System.currentTimeMillis() + "." + FileUtils.getExtension(curVideo);
                    if (muted) {
                        if (hasMusic) {
                            retCode = VideoLib.getInstance().replaceAudio(curVideo, musicPath, destFile, durationSec);
                        } else {
                            retCode = VideoLib.getInstance().muteVideo(curVideo, destFile);
                        }
                        curVideo = destFile;
                    } else if (hasMusic) {
                        retCode = VideoLib.getInstance().replaceAudio(curVideo, musicPath, destFile, durationSec);
                        curVideo = destFile;
                    }
                    if (retCode != 0) {
                        Logger.e("VideoEditActivity", "audio mix failed:" + curVideo);
                        return retCode;
                    }

                    //
                    // 叠加运动/数据字幕.
                    //
                    if (addOverlay) {
                        retCode &= 0;
                        destFile = tempDirPath + System.currentTimeMillis() + "." + FileUtils.getExtension(curVideo);
                        ExportListener listener = new ExportListener();
                        mediaTool.zipVideoAsync(curVideo, destFile, OemUtils.isOverlayCompatMode(), true, listener);

                        while (!listener.encodeEnded) {
                            if (listener.finished) {
                                break;
                            }
                            if (listener.interrupted) {
                                break;
                            }
                            TimeUtils.sleepQuietly(500);
                        }
                        if (!listener.finished) {
                            Logger.e("VideoEditActivity", "overlay failed:" + curVideo);
                            return -4;
                        }

                        curVideo = destFile;
                    }

                    //
                    // 拷贝结果文件.
                    //
                    if (retCode == 0) {
                        if (!curVideo.equals(sourcePath)) {
                            String outputName = (addOverlay ?
                                    CodecSupport.buildSportName(sourcePath, (long) durationSec) : CodecSupport.buildName(sourcePath, (long) durationSec));
                            outputName = FileUtils.getPathWithoutExt(outputName) + "." + ext;
                            FileUtils.copyFile(curVideo, outputName);

                            AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
                            VBaseFile videoFile = albumService.localResService.newFileSave(outputName);
                            EventBus.getDefault().post(new AlbumEBusMsg(197637, videoFile));
                            outputPath = outputName;
                        }
                    }

                    return retCode;
                } catch (Exception e) {
                    Logger.logException("VideoEditActivity", e);
                }

                return -1;
            }

            @Override
            public void onPostExecute(Integer result) {
                Logger.i("VideoEditActivity", "end edit video...");
                progressDialog.dismiss();

                if (result != 0) {
                    showToast(getString(R.string.comm_unsupport));
                } else if (result != 10000) {
                    showLongToastResId(R.string.dialog_save_to_local_album_des);
                    Intent intent = new Intent(VideoEditActivity.this, VideoShareActivity.class);
                    intent.putExtra("key_share_video_path", outputPath);
                    intent.putExtra(VideoEditActivity.KEY_VIDEO_DURATION, (endMs - startMs));
                    startActivity(intent);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Computes every strip and pointer dimension, sets up the thumbnail strip, range bar and music
     * list, starts the thumbnail loader, and enables the template UI only when overlays are
     * supported.
     */
    public final void initViews() {
        mediaTool = VideoOperator.getInstance();
        mediaTool.cleanCropTemp(sourcePath);

        File tmpDir = new File(tempDirPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The player frame is 16:9 of the smaller screen side: 1080 px gives 1080 × 607.
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int frameHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams playerLayoutParams = playerLayout.getLayoutParams();
        playerLayoutParams.width = screenWidth;
        playerLayoutParams.height = frameHeight;
        playerLayout.setLayoutParams(playerLayoutParams);

        edgePadPx = ScreenUtils.dpToPx(this, 42);
        sidePadPx = ScreenUtils.dpToPx(this, 20);
        thumbHeightPx = ScreenUtils.dpToPx(this, 44);
        thumbInsetPx = ScreenUtils.dpToPx(this, 4);

        ViewGroup.LayoutParams rangeSeekParentParams = rangeSeekParent.getLayoutParams();
        rangeSeekParentParams.height = thumbHeightPx + (thumbInsetPx * 2);
        rangeSeekParent.setLayoutParams(rangeSeekParentParams);
        int distanceX = metrics.widthPixels;
        // The visible strip is the screen width minus both paddings on each side. At density 3 on
        // a 1080 px screen that is 1080 - 252 - 120 = 708 px, so itemWidth is 141. A 44 dp strip
        // with 4 dp insets gives frames 108 px tall.
        int thumbTotalWidth = distanceX - edgePadPx * 2 - sidePadPx * 2;
        int itemWidth = thumbTotalWidth / 5;
        int frameH = thumbHeightPx - (thumbInsetPx * 2);

        // 视频内容部分.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        thumbRecycler.setHasFixedSize(true);
        NoScrollLinearLayoutManager thumbLayoutManager = new NoScrollLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Scrolling is allowed only for videos longer than maxDurationMs, since shorter ones fit
        // in one window.
        boolean scrollEnabled = videoDuration > maxDurationMs;
        thumbLayoutManager.horizontalScrollEnabled = scrollEnabled;
        thumbRecycler.setLayoutManager(thumbLayoutManager);
        thumbAdapter = new ThumbAdapter(itemWidth, frameH);
        thumbRecycler.setAdapter(thumbAdapter);

        // Short videos get five thumbnails across the visible width. Longer ones get five per
        // maxDurationMs, truncated, and a proportional content width: 90000 ms gives 15 thumbnails
        // over 2124 px, and 100000 ms gives 16.
        boolean shortVideo = videoDuration < maxDurationMs;
        int thumbCount = 5;
        int contentWidth;
        if (shortVideo) {
            ViewGroup.LayoutParams layoutParams = thumbRecycler.getLayoutParams();
            if (layoutParams != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                params.topMargin = thumbInsetPx * 2;
                params.height = frameH;
                thumbRecycler.setLayoutParams(params);
            }

            thumbCount = 5;
            contentWidth = thumbTotalWidth;
        } else {
            ViewGroup.LayoutParams layoutParams = thumbRecycler.getLayoutParams();
            if (layoutParams != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                params.topMargin = thumbInsetPx * 2;
                params.height = frameH;
                thumbRecycler.setLayoutParams(params);
            }

            thumbCount = (int) (videoDuration * 1.f / (maxDurationMs * 1.f) * 5);
            contentWidth = (thumbTotalWidth * thumbCount) / 5;
        }

        int itemDecorationWidth = edgePadPx + sidePadPx;
        ThumbSpacingDecoration thumbSpacing = new ThumbSpacingDecoration(itemDecorationWidth, thumbCount);
        thumbRecycler.addItemDecoration(thumbSpacing);

        // The range bar spans at most maxDurationMs, and the initial window covers all of it.
        long seekBarMax = videoDuration > maxDurationMs ? maxDurationMs : videoDuration;
        rangeSeekBar = new RangeSeekBar(this, 0, seekBarMax, rtlLayout);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(seekBarMax);
        startMs = 0;
        endMs = seekBarMax;
        // A video exactly minDurationMs long cannot be trimmed further, so the bar is disabled.
        if (videoDuration == minDurationMs) {
            rangeSeekBar.setEnabled(false);
        }

        rangeSeekBar.setMin_cut_time(minDurationMs);
        rangeSeekLayout.removeAllViews();
        rangeSeekLayout.addView(rangeSeekBar);
        rangeSeekBar.setNotifyWhileDragging(true);

        // msPerPx turns strip scroll into video time across the whole strip. pxPerMs turns time
        // inside the selected window into pointer pixels across the visible width. With 90000 ms,
        // 2124 px of content and a 708 px view, msPerPx ≈ 42.4 and pxPerMs = 708 / 30000 ≈
        // 0.0236. The denominator here is seekBarMax, because startMs is 0 and endMs is seekBarMax
        // at this point.
        msPerPx =  1.f * videoDuration / contentWidth * 1.0f;
        // This must run after startMs and endMs are set above, or the denominator is zero.
        pxPerMs = 1.f * thumbTotalWidth / (endMs - startMs);
        cropMs = endMs - startMs;
        updateTimeText();

        // The loader covers the whole video with thumbCount frames, regardless of the current
        // window.
        thumbLoader = new ThumbLoaderThread(itemWidth, frameH, sourcePath, 0, videoDuration, thumbCount);
        thumbLoader.start();

        musicRecycler.setHasFixedSize(true);
        LinearLayoutManager musicLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        musicRecycler.setLayoutManager(musicLayoutManager);

        // Ten icons in list order, with index 0 for the original sound. The name and path arrays
        // must hold at least ten entries each for the loop below.
        int[] musicIcons = {
                R.drawable.ic_original_sound_nor,

                R.drawable.img_music_shuhuan_sundayschild,
                R.drawable.img_music_shuhuan_30secondclassical,
                R.drawable.img_music_shuhuan_amazinggrace,

                R.drawable.img_music_huankuai_rags2richesrag,
                R.drawable.img_music_huankuai_askrufus,
                R.drawable.img_music_huankuai_comicalbanjo,

                R.drawable.img_music_donggan_busybody,
                R.drawable.img_music_donggan_hifibrutality,
                R.drawable.img_music_donggan_rockerchicks,
        };

        String[] musicNames = getResources().getStringArray(R.array.video_filter_music_name);
        String[] musicPaths = getResources().getStringArray(R.array.video_filter_music_path);

        musicItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            musicItems.add(new MusicItem(musicIcons[i], musicNames[i], musicPaths[i]));
        }

        musicAdapter = new MusicAdapter();
        // The original-sound row starts checked, matching selectedMusicPos 0.
        musicAdapter.checked.put(0, true);
        musicRecycler.setAdapter(musicAdapter);

        new VTrack(sourcePath);

        // Overlay features need the edit feature on and a true first element from checkSupport.
        // Otherwise sportEnabled is forced false, so runEditTask never adds the overlay.
        if (SocUtils.isEnabled()) {
            tplEnabled = watermarkView.checkSupport(sourcePath)[0];
            if (tplEnabled) {
                sportSwitch.setVisibility(View.VISIBLE);
                tplEntry.setVisibility(View.VISIBLE);
                setSportEnabled(sportEnabled);

                tplMgr = DataStyleTplMgr.getInstance();
                tplItems = tplMgr.getTemplates();
                tplAdapter = new TplAdapter();
                tplRecycler.setAdapter(tplAdapter);

                // A saved template selection is restored for both the live and committed
                // positions. The config list is created only then; otherwise tplClickListener
                // creates it on the first local pick.
                int selTplIdx = tplMgr.findSelectedIndex();
                if (selTplIdx >= 0) {
                    selectedTplPos = selTplIdx;
                    pendingTplPos = selTplIdx;
                    selectedTplItem = tplItems.get(selTplIdx);
                    tplAdapter.selectItem(selTplIdx);

                    tplConfigItems = selectedTplItem.getConfigList();
                    tplConfigAdapter = new TplConfigAdapter();
                    tplConfigRecycler.setAdapter(tplConfigAdapter);
                }
            } else {
                sportSwitch.setVisibility(View.GONE);
                tplEntry.setVisibility(View.GONE);
                watermarkView.setVisibility(View.GONE);
                sportEnabled = false;
            }
        } else {
            sportEnabled = false;
            sportSwitch.setVisibility(View.GONE);
            tplEntry.setVisibility(View.GONE);
            watermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the source path, extension and duration. An empty path or a non-positive duration is
     * logged and the activity is finished.
     */
    public final void readIntentExtras() {
        sourcePath = getIntent().getStringExtra(KEY_SRC_VIDEO_PATH);
        fileExt = FileUtils.getExtension(sourcePath);
        videoDuration = getIntent().getLongExtra(KEY_VIDEO_DURATION, 0);
        if (!StringUtils.isEmpty(sourcePath) && videoDuration > 0) {
            getIntent().getBooleanExtra(KEY_IS_SHARE_VIDEO, false);
            return;
        }
        Logger.e("VideoEditActivity", "video source path is empty or video duration <= 0");
        finish();
    }

    /**
     * Must run after initViews, which creates rangeSeekBar, and after findViews, which finds every
     * clickable view.
     */
    public final void bindListeners() {
        btnCancel.setOnClickListener(this);
        panelCancel.setOnClickListener(this);
        panelDone.setOnClickListener(this);
        musicEntry.setOnClickListener(this);
        speedEntry.setOnClickListener(this);
        tplEntry.setOnClickListener(this);
        allDoneButton.setOnClickListener(this);
        muteEntry.setOnClickListener(this);
        ccLink.setOnClickListener(this);
        sportSwitch.setOnClickListener(this);

        thumbRecycler.addOnScrollListener(thumbScrollListener);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Download callbacks only post messages carrying the template code, so uiHandler updates
        // the list on the main thread.
        tplLoadCallback = new DataStyleTplMgr.TplLoadCallback() {
            @Override
            public void onTplLoaded(DataStyleTemplate tpl) {
                Message message = Message.obtain();
                message.what = MSG_TPL_LOAD_SUCC;
                message.obj = tpl.code;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onTplLoadFailed(DataStyleTemplate tpl, int errCode) {
                Message message = Message.obtain();
                message.what = MSG_TPL_LOAD_FAIL;
                message.obj = tpl.code;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onTplDownloadProgress(DataStyleTemplate tpl, int progress) {
                Message message = Message.obtain();
                message.what = MSG_TPL_DOWNLOAD_PROGRESS;
                message.arg1 = progress;
                message.obj = tpl.code;
                uiHandler.sendMessage(message);
            }
        };

        musicClickListener = (v, pos) -> {
            if (pos == 0) {
                // The flag passed to setMute is the mute state for original sound, and always
                // true for a music track.
                setPlayerMute(muted);
            } else {
                setPlayerMute(true);
            }
            selectedMusicPos = pos;

            // Index 0 clears the music path, so seekAndPlay, runEditTask and the mute logic treat
            // the video as having no music.
            musicPath = pos == 0 ? null : StorageMgr.APP_MUSIC_THUMB_PATH + musicItems.get(pos).musicPath;

            musicAdapter.selectItem(pos);
            seekAndPlay(startMs);

            // Uses the clicked row view to find its holder and start the spin at once, without
            // waiting for the rebind.
            MusicViewHolder holder = (MusicViewHolder) musicRecycler.getChildViewHolder(v);
            holder.icon.startAnimation(rotateAnim);
        };

        speedPanel.setOnSpeedChangedListener(new PlaySpeedView.OnSpeedChangedListener() {
            @Override
            public void onSpeedChanged(float speed) {
                setPlaySpeed(speed);
            }
        });

        // Clicking the current template does nothing. A local template (storageType 1) is applied
        // at once and its configs listed; a cloud one (storageType 2) only starts a download, and
        // the selection stays unchanged until it is clicked again.
        tplClickListener = (v, pos) -> {
            if (selectedTplPos == pos) {
                return;
            }

            DataStyleTemplate tpl = tplItems.get(pos);
            if (tpl.storageType == 1) {
                selectedTplItem = tplItems.get(pos);
                selectedTplPos = pos;

                tplConfigItems = selectedTplItem.getConfigList();
                if (tplConfigAdapter == null) {
                    tplConfigAdapter = new TplConfigAdapter();
                    tplConfigRecycler.setAdapter(tplConfigAdapter);
                } else {
                    tplConfigAdapter.notifyDataSetChanged();
                }
                tplAdapter.selectItem(pos);

                watermarkView.applyTemplate(selectedTplItem);
            } else if (tpl.storageType == 2) {
                tplMgr.downloadTpl(tpl, tplLoadCallback);
            }
        };

        // Toggles one widget config, restyles its row directly from the tagged holder, and passes
        // the change to the overlay preview.
        tplConfigClickListener = (v, pos) -> {
            WidgetConfig config = tplConfigItems.get(pos);

            TplConfigViewHolder holder = (TplConfigViewHolder) v.getTag();
            config.enabled = !config.enabled;
            holder.icon.setAlpha(config.enabled ? 1.0f : 0.3f);
            holder.nameText.setTextColor(config.enabled ? tplConfigAdapter.selectedColor : tplConfigAdapter.unselectedColor);

            watermarkView.applyConfig(config);
        };
    }

    /**
     * Finds the views and sets up the list layout managers, entry labels, player modes and the
     * shared rotation animation. The speed entry check reads fileExt, so readIntentExtras must run
     * first.
     */
    public final void findViews() {
        applyStatusBar(0, false);
        btnCancel = findViewById(R.id.btn_cancel);
        titleText = findViewById(R.id.tv_head_center_title);

        playerLayout = findViewById(R.id.video_filter_player_layout);
        playerView = findViewById(R.id.play_surface_view);
        watermarkView = findViewById(R.id.sport_watermark);
        cropArea = findViewById(R.id.video_crop_area);
        cropPlayTime = findViewById(R.id.tv_crop_video_play_time);
        cropTotalTime = findViewById(R.id.tv_crop_video_total_time);
        rangeSeekParent = findViewById(R.id.range_seek_parent_layout);
        thumbRecycler = findViewById(R.id.video_thumb_recycler_view);
        playPointer = findViewById(R.id.iv_video_pointer);
        rangeSeekLayout = findViewById(R.id.ll_range_seek_layout);
        musicRecycler = findViewById(R.id.music_recycler_view);

        panelLayout = findViewById(R.id.video_edit_panel_layout);
        musicPanel = findViewById(R.id.video_edit_music_layout);
        speedPanel = findViewById(R.id.video_edit_speed_layout);
        tplPanel = findViewById(R.id.video_edit_tpl_layout);

        tplRecycler = findViewById(R.id.tpl_recycler_view);
        tplRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tplConfigRecycler = findViewById(R.id.tpl_configs_recycler_view);
        tplConfigRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        muteEntry = findViewById(R.id.video_edit_mute_layout);
        muteIcon = findViewById(R.id.video_edit_mute_img);
        muteText = findViewById(R.id.video_edit_mute_text);

        ccLink = findViewById(R.id.tv_cc_by_3);
        ccLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        panelCancel = findViewById(R.id.video_edit_panel_cancel);
        panelTitle = findViewById(R.id.video_edit_panel_name);
        panelDone = findViewById(R.id.video_edit_panel_done);
        sportSwitch = findViewById(R.id.tv_sport_panel_switch);
        panelLayout.setVisibility(View.GONE);

        barLayout = findViewById(R.id.video_edit_bar);
        panelBar = findViewById(R.id.video_edit_panel_bar);
        musicEntry = findViewById(R.id.video_edit_into_music);
        speedEntry = findViewById(R.id.video_edit_speed);
        tplEntry = findViewById(R.id.video_edit_tpl);

        // The speed entry appears only when isAudioEditable is true.
        speedEntry.setVisibility(isAudioEditable() ? View.VISIBLE : View.GONE);

        musicEntryIcon = findViewById(R.id.video_edit_into_music_img);
        musicEntryText = findViewById(R.id.video_edit_into_music_txt);
        musicEntryText.setText(getString(R.string.video_edit_choice_music));

        speedText = findViewById(R.id.video_edit_speed_txt);
        speedText.setText(getString(R.string.title_modify_speed));

        tplText = findViewById(R.id.video_edit_tpl_txt);
        tplText.setText(getString(R.string.title_data_tpl));
        allDoneButton = findViewById(R.id.video_edit_all_done);

        playerView.setHwDecodeMode(true);
        playerView.setPlayLoop(true);
        playerView.setSupportPause(false);
        ScreenUtils.setTransparentStatusBar(this);

        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * True only when the protocol module reports support and the source is mp4, mov or ts.
     */
    public final Boolean isAudioEditable() {
        return AppManager.getInstance().moduleManager.protocol.isSupported()
                && (fileExt.equalsIgnoreCase("mp4") || fileExt.equalsIgnoreCase("mov") || fileExt.equalsIgnoreCase("ts"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                showExitDialog();
                break;

            // Toggles muting of the original audio. The video track stays muted while a music
            // track is chosen, and item 0's title switches between the mute and original labels.
            case R.id.video_edit_mute_layout:
                muted = !muted;
                updateMuteState(muted);
                setPlayerMute(muted || !(selectedMusicPos == 0));
                if (muted) {
                    musicItems.get(0).title = getString(R.string.video_addmusic_itemname_mute);
                    musicItems.get(0).iconRes = R.drawable.ic_original_sound_nor;
                } else {
                    musicItems.get(0).title = getString(R.string.video_addmusic_itemname_orgin);
                    musicItems.get(0).iconRes = R.drawable.ic_original_sound_nor;
                }
                musicAdapter.notifyItemChanged(0);
                break;

            case R.id.video_edit_into_music:
                showMusicPanel();
                break;

            case R.id.video_edit_panel_cancel:
                cancelPanelEdit();
                break;

            case R.id.video_edit_panel_done:
                confirmPanelEdit();
                break;

            case R.id.video_edit_speed:
                showSpeedPanel();
                break;

            case R.id.video_edit_tpl:
                showTplPanel();
                break;

            case R.id.tv_sport_panel_switch:
                setSportEnabled(!sportEnabled);
                break;

            case R.id.video_edit_all_done:
                exportVideo();
                break;

            // Opens the link from the link_music_cc string with an ACTION_VIEW intent.
            case R.id.tv_cc_by_3:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(getString(R.string.link_music_cc)));
                startActivity(intent);
                break;
        }
    }

    /**
     * The order matters: maxDurationMs and rtlLayout are set before initViews reads them, and
     * readIntentExtras sets fileExt before findViews uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_layout);

        if (DalterexSDK.appMode == AppMode.xbhk
                || DalterexSDK.appMode == AppMode.kaedear
                || DalterexSDK.appMode == AppMode.papago) {
            maxDurationMs  = 60 * 1000;
        }

        Locale locale = getResources().getConfiguration().locale;
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            rtlLayout = true;
        }

        readIntentExtras();

        findViews();
        initViews();
        bindListeners();
    }

    /**
     * Removes queued loop and pointer messages, deletes every temp file, stops the thumbnail
     * loader, and nulls uiHandler so late worker posts are dropped. It then releases the player,
     * the music and the overlay view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeMessages(MSG_UPDATE_PLAY_PROGRESS);
        uiHandler.removeMessages(MSG_UPDATE_POINTER);
        FileUtils.clearDirectory(tempDirPath, null);
        unregisterReceiver(homeKeyReceiver);

        if (thumbLoader != null) {
            thumbLoader.stopLoader();
            thumbLoader = null;
        }

        if (uiHandler != null) {
            uiHandler.release();
            uiHandler = null;
        }

        if (playerView != null) {
            playerView.destroyView();
            playerView = null;
        }

        AudioPlayer.getInstance().release();
        watermarkView.release();
    }

    /**
     * Only a player that is actually playing is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        AbstractPlayer player = playerView.getMediaPlayer();
        if (player != null) {
            if (player.isPlaying()) {
                pausePlayback();
            }
        }
    }

    /**
     * After 200 ms the loop restarts at the window start, unless loopPaused is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        uiHandler.postDelayed(() -> seekAndPlay(startMs), 200);
    }

    /**
     * Stops the background music and the video whenever the activity leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        AudioPlayer.getInstance().stop();
        stopPlayback();
    }
}
