/*
 * Remote album tab whose entries come from the recycler video lists of remoteResService:
 * getFileList gives the list the base layout starts from and getMoreFileList the additional list.
 * After base setup it hides editing and progress, shows the grid with the no-video text, and
 * returns null for both URL lists.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;
import android.util.AttributeSet;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.List;

public class RemoteAlbumRecycleViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumRecycleViewLayout(Context context) {
        super(context);
        this.listType = 0;
        this.title = loadString(R.string.tab_playback_video);
    }

    /**
     * The attribute-set constructor skips the listType and title assignments, so a tab built this
     * way keeps the base values.
     */
    public RemoteAlbumRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getRecyclerVideoList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getRecyclerVideoMoreList();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.title_video_nodata));
        editLayout.setVisibility(GONE);
        waitProgress.setVisibility(GONE);
        gridView.setVisibility(VISIBLE);
    }

    @Override
    public List<String> getAllImagesUrls() {
        return null;
    }

    @Override
    public List<String> getAllVideoUrls() {
        return null;
    }

}
