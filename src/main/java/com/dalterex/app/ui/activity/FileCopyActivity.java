/*
 * Copies a list of device files to the SD card on a background thread and shows each file's
 * progress and result in a list. initData takes a snapshot of the album service's pending list,
 * and the first onResume starts one worker that hands the files to the device router one at a
 * time. The worker reports back only through copyHandler messages, which handleOtherMessage turns
 * into row refreshes and summary text. Each RemoteFile's copyStatus and copySize are written by
 * both the worker and the main thread. copyInterrupted, set in finish, is the only way to stop the
 * worker.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;

import app.ui.dialog.CommonDialogs;
import video.handler.WeakHandler;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog2.DefaultDialog;
import app.startup.ActivityStack;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 将设备内存中的录像拷贝到SD卡
 */
public class FileCopyActivity extends AbsActionbarActivity implements View.OnClickListener {

    public TextView cancelButton;
    public TextView statisInfo;
    public RecyclerView fileListView;
    public CopyAdapter adapter;
    /**
     * Filled in initData with the same RemoteFile objects as the service's pending list, so status
     * changes made here are seen through those objects, but the list order and size are fixed for
     * this page.
     */
    public List<RemoteFile> fileList;
    public AlbumService albumService;
    public Device device;
    /**
     * Becomes true only when the worker's final message is handled; until then back and the cancel
     * button ask for confirmation instead of closing.
     */
    public boolean copyDone = false;
    /**
     * Starts true so the first onResume launches the copy worker; it is cleared at once, so later
     * resumes never start a second worker.
     */
    public boolean copyPending =true;

    /**
     * Filled in onBindViewHolder and keyed by remoteUrl; a lookup returns null for a file whose
     * row was never bound, and every message handler then skips the row update.
     */
    public Map<String, CopyViewHolder> viewHolders = new HashMap<>();
    /**
     * Read by the worker between files and by the router through the listener's isInterrupt during
     * a file.
     */
    public boolean copyInterrupted= false;


    /**
     * msg.what=1, 拷贝进度更新
     * msg.what=3, 开始拷贝某个文件
     * msg.what=4, 全部文件拷贝结束
     * msg.what=5, 单个文件拷贝结束，arg1为已完成的数量
     */
    public WeakHandler<FileCopyActivity> copyHandler = new WeakHandler<FileCopyActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            handleOtherMessage(msg);
        }
    };

    /**
     * 收到指定的设备消息时结束页面
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg msg) {
        // Messages that arrive while the page is already closing are ignored.
        if (!isDestroyed() && !isFinishing()) {
            // Only this one message id closes the page, and it goes through finish, so a running
            // copy is interrupted too.
            if (msg.msgId == 263426) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_copy_layout);
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The device connected at creation time is used for every file copied by this page.
        device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        // initViews must run first because initData writes the summary into statisInfo.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume and removed only in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        ScreenUtils.setup(this);
        // Later resumes only redraw the list.
        if (copyPending) {
            copyPending = false;
            new NamedRunnable("COPY_FILE") {
                @Override
                public void vrun() {
                    AbsDeviceRouter deviceRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
                    // isInterrupt lets the router stop inside a file; copySize records bytes
                    // copied on the file object and posts a progress message.
                    AbsDeviceRouter.ICopyTfFileListener listener = new AbsDeviceRouter.ICopyTfFileListener() {
                        @Override
                        public boolean isInterrupt() {
                            return copyInterrupted;
                        }

                        @Override
                        public void copySize(RemoteFile obj, long copySize) {
                            Message message = Message.obtain();
                            message.what=1;
                            obj.copySize = copySize;
                            message.obj=obj;
                            copyHandler.sendMessage(message);
                        }
                    };
                    // n counts only files that ended with status 4, so the summary shows
                    // successes, not files processed: for three files where the first ends 4 and
                    // the second ends 6, both messages carry arg1 = 1.
                    int n = 0;
                    for (RemoteFile file : fileList) {
                        if (copyInterrupted) {
                            // Leaving here skips the final message, so copyDone stays false after
                            // an interrupt.
                            return;
                        }
                        //已取消的文件不再拷贝
                        if (file.copyStatus == 3 ) {
                            continue;
                        }
                        // Status and size are reset before the start message, so the rebound row
                        // shows the progress bar from 0.
                        file.copyStatus = 2;
                        file.copySize = 0L;
                        Message msg2=Message.obtain();
                        msg2.what=3;
                        msg2.obj=file;
                        copyHandler.sendMessage(msg2);
                        // Blocks until this file ends; the returned code becomes the file's status
                        // and decides its row text in onBindViewHolder.
                        int downStatus = deviceRouter.emmcCopy2SdCard(device, file, listener);
                        file.copyStatus=downStatus;
                        Logger.w(logTag, "copy file " + file.remoteUrl + ", ret :" + downStatus);
                        if (downStatus == 4) {
                            n++;
                        }
                        Message msg1=Message.obtain();
                        msg1.obj=file;
                        msg1.what=5;
                        msg1.arg1=n;
                        copyHandler.sendMessage(msg1);
                    }
                    // Sent only after every file in the list has been tried or skipped.
                    Message msg2=Message.obtain();
                    msg2.what=4;
                    copyHandler.sendMessage(msg2);
                }
            }.start();
        }else {
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void finish() {
        // Set before anything else so the worker and the listener see the stop request; each file
        // is then put back to status 1.
        this.copyInterrupted=true;
        super.finish();
        for (RemoteFile file : fileList) {
            file.copyStatus = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // While copying, back only opens the confirmation dialog.
        if (copyDone) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }

    /**
     * Confirming with the second button dismisses the dialog and calls finish, which interrupts
     * the worker.
     */
    public final void showCancelDialog(){
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,
                getString(R.string.file_copy_cancel_confirm), "cancel_copy_DLG");
        dialog.setFirstButtonText(getString(R.string.album_file_download_abort_cancel));
        dialog.setSecondButtonText(getString(R.string.album_file_download_confirm_cancel));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.showInActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Same rule as back: closes at once when done, otherwise asks first.
        if (v.getId() == R.id.copy_cancel_btn) {
            if (copyDone) {
                finish();
            }else{
                showCancelDialog();
            }
        }
    }

    @Override
    public void closeActivity() {
        finish();
    }

    public final void initViews() {
        cancelButton = findViewById(R.id.copy_cancel_btn);
        statisInfo = findViewById(R.id.copy_statis_info);
        fileListView = findViewById(R.id.copy_file_listview);
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CopyAdapter();
        fileListView.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
    }

    public final void initData() {
        albumService = DalterexSDK.getModule(AlbumService.class);
        fileList = new ArrayList<>();
        fileList.addAll(albumService.remoteResService.tmpDownFileList);
        // The summary starts at 0 successes out of the full list size.
        statisInfo.setText(MessageFormat.format(getString(R.string.file_copy_statis), 0, fileList.size()));

    }


    /**
     * Only a file still waiting (status 1) can be cancelled; clicking a row in any other state
     * does nothing.
     */
    public final void cancelCopyAt(int position) {
        RemoteFile file = fileList.get(position);
        final DefaultDialog dialog;
        if (file.copyStatus == 1) {
            dialog = CommonDialogs.createTwoButtonDialog(this,
                    getString(R.string.file_copy_cancel_confirm), "cacel_down_DLG");
            dialog.setFirstButtonText(getString(R.string.album_file_download_abort_cancel));
            dialog.setSecondButtonText(getString(R.string.album_file_download_confirm_cancel));
            dialog.setSecondButtonListener(v -> {
                dialog.dismiss();
                // Checked again because the worker may have started this file while the dialog was
                // open; a started file is not cancelled.
                if (file.copyStatus == 1) {
                    file.copyStatus = 3;
                    // The row is refreshed only if it has been bound.
                    CopyViewHolder holder = viewHolders.get(file.remoteUrl);
                    if (holder != null) {
                        adapter.notifyItemChanged(holder.position);
                    }
                }
            });
            dialog.showInActivity(this);
        }
    }


    @Override
    public void handleOtherMessage(Message message) {

        // Messages with other what values fall through the switch and are ignored.
        switch (message.what){
            case 1:
                RemoteFile tmpFile = (RemoteFile)message.obj;
                CopyViewHolder holder = viewHolders.get(tmpFile.remoteUrl);
                if (holder != null) {
                    // Percent uses long arithmetic: 512,000 of 2,048,000 bytes gives 51,200,000 /
                    // 2,048,000 = 25; a file size of 0 gives 0 instead of dividing by zero.
                    int percent = tmpFile.fileSize > 0 ? (int) (tmpFile.copySize * 100 / tmpFile.fileSize) : 0;
                    holder.progressBar.setProgress(percent);
                    Logger.w(logTag,holder.position + " setProgress:" + percent + "/" + 100 + " ");
                }
                break;
            case 3:
                RemoteFile file = (RemoteFile)message.obj;
                CopyViewHolder holder3 = viewHolders.get(file.remoteUrl);
                if (holder3 != null) {
                    adapter.notifyItemChanged(holder3.position);
                    Logger.w(logTag,"notifyItemChanged:" + holder3.position);
                }
                break;
            case 4:
                // Marks the copy done so back and the cancel button close without a dialog, and
                // relabels the button.
                copyHandler.getOwner().copyDone=true;
                cancelButton.setText(getString(R.string.comm_btn_done));
                break;
            case 5:
                tmpFile = (RemoteFile) message.obj;
                holder = viewHolders.get(tmpFile.remoteUrl);
                if (holder != null) {
                    // Rebinding the row replaces its progress bar with the status text for the
                    // file's final code.
                    adapter.notifyItemChanged(holder.position);
                }
                // arg1 carries the worker's running success count, not this file's index.
                statisInfo.setText(MessageFormat.format(
                        getString(R.string.file_copy_statis), message.arg1, fileList.size()));
                break;
        }
    }


    public final class CopyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbView;
        public TextView nameView;
        public TextView descView;
        public RoundProgressBar progressBar;
        public TextView statusView;
        /**
         * Stays -1 until the holder is first bound; notifyItemChanged uses it to find the row.
         */
        public int position = -1;

        public CopyViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.down_file_thumb);
            nameView = itemView.findViewById(R.id.down_file_name);
            descView = itemView.findViewById(R.id.down_file_des);
            statusView = itemView.findViewById(R.id.down_file_status_text);
            progressBar = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative adapter position means the row has no current place in the list, so the
            // click is ignored.
            int position=getAdapterPosition();
            if(position>=0){
                cancelCopyAt(position);
            }
        }
    }

    public final class CopyAdapter extends RecyclerView.Adapter<CopyViewHolder> {

        @Override
        @NonNull
        public CopyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.file_download_list_item, parent, false);
            return new CopyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CopyViewHolder holder, int position) {
            RemoteFile file = fileList.get(position);
            holder.position = position;
            // Each bind stores this holder as the one for the file's remoteUrl, replacing any
            // earlier entry.
            viewHolders.put(file.remoteUrl, holder);
            holder.nameView.setText(file.name);
            // A size of 0 shows a placeholder instead of a formatted size.
            if (file.fileSize == 0) {
                holder.descView.setText(file.datetime + "    -- KB");
            } else {
                holder.descView.setText(file.datetime + "   " + TextCheckUtils.formatFileSize(file.fileSize));
            }

            // The thumbnail comes from a local path, and Glide caches the transformed result on
            // disk.
            DrawableTypeRequest<String> builder = Glide.with(getBaseContext())
                                                .load(file.getThumbnailLocalPath());
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT) ;
            builder.into(holder.thumbView);

            // Status 2 shows the progress bar with the same percent formula as progress messages;
            // every other status hides it and shows text.
            if (file.copyStatus == 2) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                int percent = file.fileSize > 0 ? (int) (file.copySize * 100 / file.fileSize) : 0;
                holder.progressBar.setProgress(percent);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                if (file.copyStatus == 1) {
                    holder.statusView.setText(getString(R.string.album_file_download_status_wait));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_theme));
                } else if (file.copyStatus == 3) {
                    //用户主动取消的，显示已取消
                    holder.statusView.setText(getString(R.string.album_file_download_status_cancel));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_A0A6B0));
                } else if (file.copyStatus == 4) {
                    holder.statusView.setText(getString(R.string.file_copy_done));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_A0A6B0));
                } else if (file.copyStatus == 5) {
                    holder.statusView.setText(getString(R.string.file_copy_full_tf));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_EB1E1E));
                }else if (file.copyStatus == 6) {
                    holder.statusView.setText(getString(R.string.file_copy_failed));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_EB1E1E));
                }else if (file.copyStatus == 7) {
                    holder.statusView.setText(getString(R.string.file_copy_failed));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_EB1E1E));
                }
                else {
                    holder.statusView.setText(getString(R.string.file_copy_failed));
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_EB1E1E));
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from fileList, which does not change size after initData.
            return fileList.size();
        }
    }
}
