/*
 * Shows the progress of a batch of camera files being downloaded, and lets the user cancel them or
 * open finished ones. On create it copies the album service's pending download list. On the first
 * resume a background runnable switches the connected camera to work mode 2 and then hands the
 * list to the download manager along with a listener. Listener callbacks become Messages on
 * downloadHandler, and handleOtherMessage applies them to the rows and counters. Each file's
 * downStatus drives how its row renders, what a click does, the finished count, and whether
 * leaving the screen must first cancel outstanding downloads.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;

import app.startup.ActivityStack;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import video.handler.WeakHandler;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.transport.error.TransportException;
import app.util.TextCheckUtils;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDownloadActivity extends AbsActionbarActivity implements View.OnClickListener {
    public TextView statisInfo;
    public RecyclerView fileListView;
    public TextView cancelButton;
    public FileListAdapter adapter;
    /**
     * Holds the same RemoteFile objects that startDownload hands to the download manager, so
     * status and size changes are read straight from them whenever a row is rebound.
     */
    public List<RemoteFile> fileList;
    public Device device;
    public AlbumService albumService;
    /**
     * Stays false until the handler receives message 3, meaning every file has reached a done
     * status; until then Back and the cancel button ask for confirmation instead of closing.
     */
    public boolean canExit = false;
    /**
     * Lets onResume start the mode switch and the download only once; later resumes just refresh
     * the list.
     */
    public boolean firstResume = true;
    /**
     * Maps a file's remoteUrl to the holder last bound for it, so progress messages can move one
     * row's ring without rebinding the whole list.
     */
    public Map<String,FileViewHolder> holderMap = new HashMap<>();

    /**
     * The confirm button dismisses the dialog and calls finish(), which cancels every file not yet
     * finished, cancelled or failed.
     */
    public final void showCancelConfirm(){
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,getString(R.string.album_file_download_cancel_confirm),"cacel_down_DLG");
        dialog.setFirstButtonText(getString(R.string.album_file_download_abort_cancel));
        dialog.setSecondButtonText(getString(R.string.album_file_download_confirm_cancel));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.showInActivity(this);
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Adapter position recorded at bind time and used by handleOtherMessage for
         * notifyItemChanged; -1 means the holder was never bound.
         */
        public int position = -1;

        public ImageView thumbView;
        public TextView nameText;
        public TextView descText;
        public TextView statusText;
        public RoundProgressBar progressBar;

        public FileViewHolder(View view){
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.down_file_thumb);
            nameText = (TextView) view.findViewById(R.id.down_file_name);
            descText =  (TextView) view.findViewById(R.id.down_file_des);
            statusText = (TextView) view.findViewById(R.id.down_file_status_text);
            progressBar = (RoundProgressBar)view.findViewById(R.id.download_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns a negative value when the holder no longer maps to a
            // position, such as during a pending layout, so those clicks are dropped.
            int index = this.getAdapterPosition();
            if(index >= 0){
                handleItemClick(index);
            }
        }
    }

    public final class FileListAdapter extends RecyclerView.Adapter<FileViewHolder>{

        @Override
        @NonNull
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_download_list_item,parent,false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            final RemoteFile file = fileList.get(position);
            holder.position = position;
            holderMap.put(file.remoteUrl,holder);
            holder.nameText.setText(file.name);
            // A size of zero is shown as a placeholder rather than a formatted size.
            if(file.fileSize == 0){
                holder.descText.setText(file.datetime+"    -- KB");
            }else{
                holder.descText.setText(file.datetime+"   "+ TextCheckUtils.formatFileSize(file.fileSize));
            }

            // The thumbnail is loaded from the file's local thumbnail path, and Glide caches the
            // transformed result on disk.
            DrawableRequestBuilder<String> thumbReqBuilder = Glide.with(FileDownloadActivity.this.getBaseContext())
                    .load(file.getThumbnailLocalPath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT);
            thumbReqBuilder
                    .into(holder.thumbView);

            // status 2 is the running download, shown as a progress ring
            if(file.downStatus != 2){
                holder.progressBar.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                // 1 waiting, 3 cancelled, 4 downloaded and 5 failed each get their own text and
                // colour.
                switch (file.downStatus){
                    case 1:
                        holder.statusText.setText(FileDownloadActivity.this.getString(R.string.album_file_download_status_wait));
                        holder.statusText.setTextColor(getResources().getColor(R.color.color_theme));
                        break;
                    case 3:
                        holder.statusText.setText(FileDownloadActivity.this.getString(R.string.album_file_download_status_cancel));
                        holder.statusText.setTextColor(getResources().getColor(R.color.color_A0A6B0));
                        break;
                    case 4:
                        holder.statusText.setText(FileDownloadActivity.this.getString(R.string.album_file_download_status_down));
                        holder.statusText.setTextColor(getResources().getColor(R.color.color_A0A6B0));
                        break;
                    case 5:
                        holder.statusText.setText(FileDownloadActivity.this.getString(R.string.album_file_download_status_failed));
                        holder.statusText.setTextColor(getResources().getColor(R.color.color_EB1E1E));
                        break;
                }
            }else{
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                // Percent is downedSize*100/fileSize in integer math; for example, 500 of 2000
                // bytes gives 50000/2000 = 25, and a zero size yields 0 instead of dividing by
                // zero.
                int progress =    file.fileSize == 0 ? 0 : (int)(file.downedSize*100/file.fileSize);
                holder.progressBar.setProgress(progress);
            }
        }

        @Override
        public int getItemCount() {
            return fileList.size();
        }
    }

    /**
     * Recounts the whole list whenever a download callback ends a file, and reports two results:
     * how many files finished successfully, and whether the whole batch is done.
     */
    public final void updateStatistics(){
        int go = 1;

        int index = 0;
        // cancelled (3), finished (4) and failed (5) files are done; only finished ones are counted
        for (RemoteFile file : fileList) {
            // go starts at 1, and any file still waiting or running ANDs it to 0, so it stays 1
            // only when every file is cancelled, finished or failed. For example, statuses 4, 5, 2
            // give go 0 and index 1, while 4, 3 give go 1 and index 1; an empty list also leaves
            // go at 1.
            if (file.downStatus == 4
                    || file.downStatus == 3
                    || file.downStatus == 5) {
                go = go & 1;
                if (file.downStatus == 4) {
                    index++;
                }
            } else {
                go = go & 0;
            }


        }

        // Results go through downloadHandler because this can run from download callbacks. Views are
        // touched only in handleOtherMessage. For statuses 4, 5 and 2, arg1 is 1 and no done
        // message follows.
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = index;
        downloadHandler.sendMessage(msg);

        // The done message is sent after the count message on the same handler.
        if (go == 1) {
            msg = Message.obtain();
            msg.what = 3;
            downloadHandler.sendMessage(msg);
        }

    }

    /**
     * Must run after initViews because it writes to statisInfo; the first text shows 0 finished
     * out of the list size.
     */
    public final void loadFileList(){
        albumService =  DalterexSDK.getModule(AlbumService.class);
        fileList = new ArrayList<>();
        // addAll copies the references, so later changes to the service's list do not reach this
        // screen, but changes made to each RemoteFile do.
        fileList.addAll(albumService.remoteResService.tmpDownFileList);
        statisInfo.setText(MessageFormat.format(getString(R.string.album_file_download_statis),0,fileList.size()));
    }

    /**
     * The adapter reads fileList only when the list asks for items, so the list can be filled
     * after this call, as onCreate does.
     */
    public final void initViews(){
        cancelButton = (TextView) findViewById(R.id.download_cancel_btn);
        statisInfo = (TextView) findViewById(R.id.down_statis_info);
        fileListView = (RecyclerView) findViewById(R.id.dowload_file_listview);
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter();
        fileListView.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
    }
    @Override
    public void finish(){
        // Any file whose status is not 3, 4 or 5 is still waiting or running and is cancelled
        // before the screen closes.
        List<RemoteFile> unfinished = new ArrayList<>();
        for(RemoteFile file:fileList){
            if(file.downStatus != 4 && file.downStatus != 3 && file.downStatus != 5){
                unfinished.add(file);
                Logger.w(logTag,"to cancel file count:"+unfinished.size());
            }
        }
        if(unfinished.size()>0){
            // For device type 8 the cancel runs on a background task behind a waiting dialog with
            // a 15 timeout, and the close waits for the cancel call plus a 3000 ms sleep; other
            // devices cancel inline and close at once.
            if(device.devType == 8) {
                loadingDialog = WaitingDialog.showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
                loadingDialog.showWithTimeout(this, 15);

                new BackgroundTask<Object, Boolean>("icatch_wait_cancel_down") {
                    @Override
                    public Boolean doInBackground(Object vs) {
                        albumService.cameraDownloadMgr.cancelDownloadFiles(unfinished);
                        ThreadUtils.sleep(3000);
                        return true;
                    }

                    @Override
                    public void onPostExecute(Boolean b) {
                        loadingDialog.dismiss();
                        // super.finish is called directly because finish is overridden here;
                        // calling finish() again would rerun the unfinished check and cancel
                        // again.
                        FileDownloadActivity.super.finish();
                    }
                }.execute();
            }else{
                albumService.cameraDownloadMgr.cancelDownloadFiles(unfinished);
                super.finish();
            }
        }else{
            super.finish();
        }
    }

    /**
     * What a click does depends on the row's status: a running file (2) offers to cancel just that
     * file, a finished file (4) opens a viewer, and other statuses do nothing.
     */
    public final void handleItemClick(int index){
        final RemoteFile file = fileList.get(index);
        if(file.downStatus == 2) {
            final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,getString(R.string.album_file_download_cancel_confirm),"cacel_down_DLG");
            dialog.setFirstButtonText(getString(R.string.album_file_download_abort_cancel));
            dialog.setSecondButtonText(getString(R.string.album_file_download_confirm_cancel));
            dialog.setSecondButtonListener(v -> {
                dialog.dismiss();
                // The file is looked up again by index when the button is pressed, rather than
                // reusing the one captured at click time.
                albumService.cameraDownloadMgr.cancelDownloadFile(fileList.get(index));
            });
            dialog.showInActivity(this);
        }else if(file.downStatus == 4){
            // A finished file whose download path no longer exists on disk only shows a toast.
            if (!new File(file.downloadPath).exists()) {
                FileDownloadActivity.this.showLongToastResId(R.string.album_con_deleted_file);
            } else {
                List<VBaseFile> vfileList = new ArrayList<>();
                List<String> imgList = new ArrayList<>();

                // Builds viewer lists from every finished file that has a local copy, with media
                // type 1 going to image URLs and media type 2 to video files, so the viewer can
                // page across all finished items of the same kind.
                for (RemoteFile file_1 : fileList) {
                    if (file_1.downStatus == 4 && file_1.localFile != null) {
                        if (file_1.mediaType == 1) {
                            imgList.add(file_1.localFile.getLocalUrl());
                        } else if (file_1.mediaType == 2) {
                            vfileList.add(file_1.localFile);
                        }
                    }
                }

                // Videos are searched first; if the clicked file is not among them, its local URL
                // is searched in the images, and if neither matches nothing opens. For example,
                // with finished files image A, video B and image C, clicking C gives imgList [A,
                // C] and position 1.
                int pos = vfileList.indexOf(file.localFile);
                if (pos >= 0) {

                    Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filelist", (Serializable) vfileList);
                    bundle.putInt("img_pos", pos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (file.localFile != null) {

                    pos = imgList.indexOf(file.localFile.getLocalUrl());
                    if (pos >= 0) {
                        Intent intent = new Intent(this, LocalImagePagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("imgs_extr", imgList.toArray(new String[imgList.size()]));
                        bundle.putInt("img_pos", pos);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

        }
    }

    /**
     * With an empty list it returns before starting anything or registering the listener.
     * Otherwise the download is started first and the listener registered right after, both on the
     * runnable started by onResume.
     */
    public final void startDownload(){
        if(fileList.isEmpty()) return;
        //download
        albumService.cameraDownloadMgr.downloadFile(fileList,true,true);
        albumService.cameraDownloadMgr.registerFileDonwloadListener(downloadListener);
    }

    /**
     * Routes through the overridden finish so unfinished downloads are cancelled.
     */
    @Override
    public void closeActivity() {
        finish();
    }
    @Override
    public void onBackPressed() {
        // Before the batch is done, Back only shows the confirmation dialog.
        if(canExit){
            super.onBackPressed();
        }else{
            showCancelConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_cancel_btn){
            if(canExit){
                finish();
            }else{
                showCancelConfirm();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download_layout);

        // The status bar style depends on whether the status_bar_black resource string is
        // non-blank.
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));
        EventBus.getDefault().register(this);
        // The device is read once here; finish later uses its devType to choose how to cancel.
        device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        initViews();
        // initViews must come first because loadFileList sets the statistics text.
        loadFileList();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        // albumService is set only in loadFileList, which onCreate calls.
        albumService.cameraDownloadMgr.unRegisterFileDonwloadListener(downloadListener);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg msg){
        if(isDestroyed() || isFinishing()) return;
        switch (msg.msgId) {
            // This camera message closes the screen through finish, which cancels outstanding
            // downloads.
            case 263426:
                finish();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AlbumEBusMsg msg) {
        if(isDestroyed() || isFinishing()) return;
        Logger.w(logTag, "[[eventBus]], new msg received:" + msg.msgId);

        switch (msg.msgId) {
            // This album message rebinds every row from the current RemoteFile states.
            case 197635:{
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
    @Override
    public void onResume() {

        super.onResume();
        ActivityStack.getInstance().addActivity(this);
        ScreenUtils.applyToActivity(this);
        // Captured for the runnable, because inside its anonymous class this refers to the
        // runnable itself.
        final FileDownloadActivity activity = this;

        if(firstResume){
            firstResume = false;

            new NamedRunnable("SWITCH_PLAYBACK"){
                @Override
                public void vrun() {
                    //start switch
                    DalterexSDK.getModule(CameraService.class).swithchWorkMode(device,2);
                    activity.startDownload();
                }
            }.start();
        }else{
            // Later resumes rebind all rows from the current file states.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void handleOtherMessage(Message msg) {
        // Message codes: 1 moves one row's progress ring in place, 2 rebinds one row so its text
        // and ring follow the new status, 3 marks the batch done, and 4 sets the finished-count
        // text from arg1.
        switch(msg.what){
            case 1:{//update one item
                RemoteFile file = (RemoteFile)msg.obj;
                FileViewHolder holder = holderMap.get(file.remoteUrl);
                if(holder != null){
                    // Uses the same percent formula as onBindViewHolder; files with no holder in
                    // holderMap are skipped and pick up the value when next bound.
                    int percent = file.fileSize == 0 ? 0 : (int)(file.downedSize*100/file.fileSize);
                    holder.progressBar.setProgress(percent);
                    Logger.w(logTag,holder.position+" setProgress:"+percent+"/100 ");
                }
                break;
            }
            case 2:{//update one item
                RemoteFile file = (RemoteFile)msg.obj;
                final FileViewHolder holder = holderMap.get(file.remoteUrl);
                if(holder != null){
                    adapter.notifyItemChanged(holder.position);
                    Logger.w(logTag,"notifyItemChanged:"+holder.position);
                }
                break;
            }
            case 3:{//finish
                // getOwner is the activity this handler was created with, so this sets this
                // screen's canExit; after that, Back and the cancel button close without asking.
                this.downloadHandler.getOwner().canExit = true;
                cancelButton.setText(getString(R.string.comm_btn_done));
                break;
            }
            case 4:{//update statis info
                statisInfo.setText(MessageFormat.format(getString(R.string.album_file_download_statis),msg.arg1,fileList.size()));
                break;
            }
        }
    }

    /**
     * Every download callback posts here instead of touching views directly, and handleMessage
     * just forwards each message to handleOtherMessage.
     */
    public WeakHandler<FileDownloadActivity> downloadHandler = new WeakHandler<FileDownloadActivity>(this){
        @Override
        public void handleMessage(Message msg) {
            handleOtherMessage(msg);
        }
    };

    public FileDonwloadListener downloadListener = new FileDonwloadListener() {
        @Override
        public void onStart(RemoteFile file, long offset) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = file;
            downloadHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadSize(RemoteFile file, long downloadSize) {
            // Only the file is sent; the handler reads file.downedSize when it runs, so the ring
            // shows the size at handling time rather than the downloadSize passed here.
            Message msg = Message.obtain();
            msg.what =1;
            msg.obj = file;
            downloadHandler.sendMessage(msg);
        }

        @Override
        public void onDownError(RemoteFile file, TransportException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = file;
            downloadHandler.sendMessage(msg);
            Logger.w(logTag,"onDownError:"+file.remoteUrl);

            updateStatistics();
        }

        @Override
        public boolean isInterrupt(RemoteFile file) {
            return false;
        }

        @Override
        public void onFinish(RemoteFile file) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = file;
            downloadHandler.sendMessage(msg);
            updateStatistics();
        }

        @Override
        public void onStopped(RemoteFile file) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = file;
            downloadHandler.sendMessage(msg);
            updateStatistics();
        }
    };
}
