/*
 * Remote album tab backed by the race lists of remoteResService: getFileList and getMoreFileList
 * delegate to them, the grid is shown at once after base setup with the edit and progress views
 * hidden, and null is returned for both URL lists, so callers must handle null.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.List;

public class RemoteAlbumRaceViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumRaceViewLayout(Context context) {
        super(context);
        this.listType = 4;
        this.title = loadString(R.string.tab_remote_race_file);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getRaceFileList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getRaceFileMoreList();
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
