package com.dalterex.app.ui.handler.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One page of the album: a list of local or camera files of one type. The album activity drives
 * it through handleIntent, initLayout, resume, pause, refresh and destroy; the pages implement
 * the hooks those call.
 */
public abstract class AlbumListLayout extends FrameLayout {

    public int listType;
    public String title;
    public int tabId;
    public boolean inSelectMode = false;
    public OnFileSelectListener fileSelectListener;
    public OnFileSelectTypeListener fileSelectTypeListener;

    public AlbumListLayout(Context context) {
        super(context);
    }

    public AlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnFileSelectListener {
        void onFileSelect(int total, boolean selectMode, boolean canSelectAll);
    }

    public interface OnFileSelectTypeListener {
        void onFileSelectType(int selectCount, int imageCount, int videoCount);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String loadString(int resId) {
        return getString(resId);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId, getContext().getTheme());
    }

    public Drawable getResDrawable(int resId) {
        return getDrawable(resId);
    }

    public abstract void init(Intent intent);

    public abstract void initViews();

    public abstract void loadFileList();

    public abstract int getFileCount();

    public abstract void selectAll();

    public abstract void clearSelection();

    public abstract void enterSelectMode(View initView);

    public abstract void exitSelectMode();

    public abstract List<String> getAllImagesUrls();

    public abstract List<String> getAllVideoUrls();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void handleIntent(Intent intent) {
        init(intent);
    }

    public void initLayout() {
        initViews();
    }

    public void refresh() {
        loadFileList();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void unselectAll() {
        clearSelection();
    }

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        fileSelectListener = listener;
    }

    public void setOnFileSelectTypeListener(OnFileSelectTypeListener listener) {
        fileSelectTypeListener = listener;
    }
}
