/*
 * Remote album tab whose file lists come from the park lists of the inherited remoteResService
 * through getFileList and getMoreFileList. It sets its own list type and title, returns null
 * instead of image or video URL lists, and after base setup shows the grid at once with a
 * park-specific empty text.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.List;

public class RemoteAlbumParkViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumParkViewLayout(Context context) {
        super(context);
        this.listType = 3;
        this.title = loadString(R.string.tab_remote_park_file);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getParkFileList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getParkFileMoreList();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.title_park_nodata));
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
