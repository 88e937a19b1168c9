/*
 * Lets the user long-press a grid item and drag it. The long-click handler shows a popup holding a
 * bitmap of the item and tells the DragAdapter a drag has started. Touch events then move the
 * popup by raw screen coordinates and report positions to the adapter until the finger lifts. The
 * grid registers itself as its own touch and long-click listener, and forwards long presses that
 * start no drag to a listener kept by the overridden setter. Drags happen only after
 * setAdapter(DragAdapter, true).
 */
package com.dalterex.app.ui.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import video.handler.WeakHandler;
import lib.kit.app.ui.widget.drag.DragAdapter;

import java.lang.reflect.Field;

/**
 * 支持长按拖动item的网格布局
 */
public class VGridView extends GridView implements View.OnTouchListener, AdapterView.OnItemLongClickListener {

    /**
     * True from the long press that starts a drag until 210 ms after ACTION_UP; while true,
     * onTouchEvent consumes every event.
     */
    public boolean dragging = false;
    public AdapterView.OnItemLongClickListener userLongClickListener;
    // 当前正在拖放的view
    public View dragView;
    // 拖动图
    public PopupWindow popupWindow;
    // 拖动图偏移量
    public static int offsetX = -160;
    public static int offsetY = -50;
    // 获取GridView中的item拖动adapter
    public DragAdapter dragAdapter;

    // 滑动手指点
    public int[] touchPosition = new int[2];

    public boolean dragEnabled = false;

    public WeakHandler<VGridView> handler = new WeakHandler<VGridView>(this) {
    };


    public VGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTouchListener(this);
        // Goes through super because the overridden setter would only store this grid as the user
        // listener.
        super.setOnItemLongClickListener(this);
    }

    /**
     * Returns the column width; below API 16 it reads GridView's private field by reflection and
     * wraps lookup failures in RuntimeException.
     */
    private int getGridViewWidth() {
        //SDK 16 才有
        if (Build.VERSION.SDK_INT >= 16) {
            return this.getColumnWidth();
        } else {
            try {
                Field columnWidth = GridView.class.getDeclaredField("mColumnWidth");
                columnWidth.setAccessible(true);
                Integer width = (Integer) columnWidth.get(this);
                columnWidth.setAccessible(false);
                return width;
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 用拖动item的bitmap显示拖动图
     */
    public final void showDragImage(View v) {
        // 宽高取列宽与item尺寸的平均值
        int width = (getGridViewWidth() + v.getWidth()) / 2;
        // Both sides average the column width with the item size, e.g. column 200 and item 100x160
        // give a 150x180 image.
        int height = (getGridViewWidth() + v.getHeight()) / 2;
        v.setDrawingCacheEnabled(true);
        Bitmap dragBitmap = Bitmap.createBitmap(v.getDrawingCache(true));
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        // 根据自己Item的布局，实际情况设定
        ViewGroup.LayoutParams bp = new ViewGroup.LayoutParams(width, height);
        ImageView image = new ImageView(this.getContext());
        image.setLayoutParams(bp);
        image.setImageBitmap(Bitmap.createBitmap(dragBitmap));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        popupWindow = new PopupWindow(image, width, height);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup takes no focus or touches, so the finger's events keep reaching the grid.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, touchPosition[0] + offsetX, touchPosition[1]
                + offsetY); //设置PopupWindow显示的位置
        popupWindow.update();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // dragAdapter is only touched when dragEnabled is true, which setAdapter(DragAdapter,
        // true) sets together with the adapter.
        if (dragEnabled && !dragging && dragAdapter.isDraggable(position)) {
            // must get dragView
            dragView = view;
            dragging = true;
            showDragImage(view);
            dragAdapter.startDrag(dragView);
        } else if (userLongClickListener != null) {
            userLongClickListener.onItemLongClick(parent, view, position, id);
        }
        // Every branch returns true, so the press is consumed even when no user listener is set.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        // Recording on every event means showDragImage places the popup where the long press
        // happened.
        touchPosition[0] = x;
        touchPosition[1] = y;
        if (dragging) {
            if (MotionEvent.ACTION_UP == e.getAction()) {
                popupWindow.dismiss();
                // 延时结束拖动
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragging = false;
                        dragAdapter.stopDrag(dragView);
                    }
                }, 210);
            } else if (MotionEvent.ACTION_MOVE == e.getAction()) {
                // Widths of -1 keep the popup's current size while moving it with the finger.
                popupWindow.update(touchPosition[0] + offsetX, touchPosition[1] + offsetY, -1, -1);
                dragAdapter.dragTo(touchPosition[0], touchPosition[1]);
            }
            // Returning false passes the event on to onTouchEvent, which consumes it while
            // dragging.
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            // Consuming events during a drag keeps GridView from scrolling or clicking items.
            return dragging;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener user) {
        userLongClickListener = user;
    }

    public void setAdapter(DragAdapter adapter, boolean e) {
        setAdapter(adapter);
        // set drag Adapter
        dragAdapter = adapter;
        // This flag decides whether long presses start drags or go to the user listener.
        dragEnabled = e;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

}
