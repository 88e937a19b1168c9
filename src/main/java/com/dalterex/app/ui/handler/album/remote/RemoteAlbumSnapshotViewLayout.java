/*
 * Remote album tab that lists event files from remoteResService through getFileList and
 * getMoreFileList. Only the single-argument constructor sets the list type and title. After the
 * base initViews it shows the grid directly with a capture-specific empty text, and both URL list
 * methods return null.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;
import android.util.AttributeSet;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.List;

public class RemoteAlbumSnapshotViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumSnapshotViewLayout(Context context) {
        super(context);
        this.listType = 1;
        this.title = loadString(R.string.tab_snapshot_event);
    }

    public RemoteAlbumSnapshotViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the style attribute to the base and, like the two-argument form, does not assign
     * listType or title.
     */
    public RemoteAlbumSnapshotViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getEventFileList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getEventFileMoreList();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.title_capture_nodata));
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
