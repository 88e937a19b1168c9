/*
 * TextView that paints its own text field on the canvas. The text is centred when it fits a fixed
 * 64 dp width, scrolled leftward when too wide and scrolling is on, and otherwise cut to eight
 * characters plus "..." and centred. A Handler loop on message 0 moves offsetX by speed and
 * redraws every 30 ms. setText and setScrollEnable restart the loop after 2 s, attaching restarts
 * it after 200 ms, and detaching removes it.
 */
package com.dalterex.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui.dialog.ScreenUtils;
import app.threads.Logger;

/**
 * 可选择是否滚动的跑马灯TextView
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    public String text;
    /**
     * Pixels moved per 30 ms tick, so the default 1.5 is 50 px per second.
     */
    public float speed = 1.5f;
    // 用于居中与判断是否滚动的显示宽度
    public int viewWidth;
    // 文本宽度
    public float textWidth;
    // 开始绘制x轴位置
    public float offsetX;
    public Context context;
    public boolean scrollEnabled;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onAttachedToWindow() {
        if (text != null && !text.isEmpty()) {
            scrollHandler.sendEmptyMessageDelayed(0, 200);
        }
        super.onAttachedToWindow();
        Logger.w("MarqueeTextView", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        if (scrollHandler.hasMessages(0)){
            scrollHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
        Logger.w("MarqueeTextView", "onDetachedFromWindow");

    }

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the view.
     */
    @SuppressLint("HandlerLeak")
    public Handler scrollHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // With scrolling off, the loop ends after one redraw. setScrollEnable(true),
                // setText or re-attaching restarts it.
                if (!scrollEnabled) {
                    invalidate();
                    return ;
                }
                // Wraps once the text has moved fully past the left edge: with textWidth 100, that
                // is when offsetX drops below -100. It restarts from the view's actual width, not
                // viewWidth.
                if (offsetX < 0 && Math.abs(offsetX) > textWidth) { 
                    // 滚动完一遍后从右侧重新开始
                    offsetX = getWidth();
                } else {
                    offsetX -= speed;
                }
                invalidate();
                sendEmptyMessageDelayed(0, 30);
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取文字的底线基数
        float baseLine = (-this.getPaint().ascent() + this.getPaint().descent()) / 2 - this.getPaint().descent();
        if (text != null && !text.isEmpty()) {
            // 文本宽度大于显示宽度时滚动或截断显示，否则居中显示
            if (textWidth > viewWidth) {
                if (scrollEnabled) {
                    canvas.drawText(text,
                            offsetX,
                            baseLine + this.getHeight() / 2,
                            this.getPaint());
                } else {
                    offsetX = 0;
                    String t = text;
                    // Centring measures only the eight characters, not the ellipsis: viewWidth 128
                    // and titleWidth 80 give an offset of 24.
                    if (t.length() > 8){
                        t = t.substring(0, 8);
                    }
                    float titleWidth = this.getPaint().measureText(t);
                    int off = (int) (viewWidth - titleWidth) / 2;
                    canvas.drawText(t + "...",
                            offsetX + off,
                            baseLine + this.getHeight() / 2,
                            this.getPaint());
                }
            } else {
                offsetX = 0;
                int off = (int) (viewWidth - textWidth) / 2;
                canvas.drawText(text,
                        offsetX + off,
                        baseLine + this.getHeight() / 2,
                        this.getPaint());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Enabling with text restarts ticks after 2 s. Disabling drops the pending tick, and onDraw
     * then ignores offsetX.
     */
    public void setScrollEnable(boolean scrollEnable) {
        Logger.w("MarqueeTextView", "setScrollEnable" + scrollEnable);
        this.scrollEnabled = scrollEnable;
        if (scrollHandler.hasMessages(0)){
            scrollHandler.removeMessages(0);
        }
        if (scrollEnable && text != null && !text.isEmpty()) {
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setText(String text) {
        this.text = text;
        offsetX = 0;
        textWidth = this.getPaint().measureText(text);
        // Fixed at 64 dp rather than the measured width, so the view's laid-out size does not
        // affect centring or the scroll decision.
        viewWidth = ScreenUtils.dpToPx(context, 64.0f);
        if (scrollHandler.hasMessages(0)){
            scrollHandler.removeMessages(0);
        }
        scrollHandler.sendEmptyMessageDelayed(0, 2000);
        Logger.w("MarqueeTextView", "setText");
    }
}
