/*
 * Renders the horizontal sport panel at successive points of a video's timeline and streams each
 * rendering out as a PNG frame. setWatermarkSize sizes the panel to the video and binds the track.
 * A main-thread handler then, for each message with what 23423, draws the panel at offsetMs,
 * captures it as a bitmap and writes it to outputStream. It advances offsetMs by stepMs and
 * reposts itself while offsetMs stays within durationMs. outputStream, offsetMs and durationMs are
 * public fields that the caller sets before sending the first message.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.Logger;
import app.threads.VideoUtils;
import app.threads.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;

public class VideoWatermarkView extends LinearLayout {

    public HorizontalPanelView panelView;
    public View watermarkLayout;
    /**
     * Time between frames in ms; with offsetMs 0 and durationMs 3000, frames are drawn at 0, 1000,
     * 2000 and 3000, four in all.
     */
    public int stepMs =1000;

    public BufferedOutputStream outputStream=null;

    static {
        String tempCachePath=StorageMgr.TEMP_CACHE_FILE_VIDEO_PATH;
    }

    public VideoWatermarkView(Context context) {
        super(context);
        initView(context);
    }

    public VideoWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        super.setVisibility(View.INVISIBLE);
        // Inflated without a parent and then added, so addView gives it this LinearLayout's
        // default params, which are MarginLayoutParams; the cast in setWatermarkSize depends on
        // that.
        watermarkLayout=LinearLayout.inflate(context, R.layout.sport_video_watermark_layout,null);
        addView(watermarkLayout);
        panelView = (HorizontalPanelView) watermarkLayout.findViewById(R.id.sport_panel);
    }

    public void setWatermarkSize(VTrack track,int videoWidth, int videoHeight) {
        // The wrapper and the panel are both sized to the video's width and height; the wrapper's
        // params object is edited in place.
        MarginLayoutParams params = (MarginLayoutParams) watermarkLayout.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;

        params = (MarginLayoutParams) panelView.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        panelView.setLayoutParams(params);


        panelView.setTrack(track, null);
    }

    public long offsetMs=0;
    public long durationMs=0;

    public Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 23423) {
                try {
                    panelView.updateForTime(offsetMs);
                    panelView.invalidate();
                    Logger.debug("VideoWatermarkView","setOffsetMs:"+offsetMs);
                    Bitmap bitmap= ViewUtils.captureViewBitmap(watermarkLayout);
                    byte[] data;
                    // each frame is written as its length followed by the PNG bytes
                    if (bitmap != null && outputStream != null) {
                        data = toPngBytes(bitmap);
                        outputStream.write(VideoUtils.intToBytesBE(data.length));
                        outputStream.write(data);
                        bitmap.recycle();
                    }
                    offsetMs = offsetMs + stepMs;
                    // Any exception before this point is logged and ends the loop, because no
                    // further message is sent.
                    if (offsetMs <= durationMs) {
                        updateHandler.sendEmptyMessage(23423);
                    }
                } catch (Exception e) {
                    Logger.error("VideoWatermarkView", e);
                }
            }
        }
    };

    public final byte[] toPngBytes(Bitmap bitmap){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte=baos.toByteArray();
        return bitmapByte;
    }


}
