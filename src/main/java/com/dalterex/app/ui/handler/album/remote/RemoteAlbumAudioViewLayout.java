/*
 * Remote album tab for audio whose base layout gets its entries through getFileList and
 * getMoreFileList, both delegated to the audio lists of the inherited remoteResService. After base
 * view setup it hides the edit and progress views and shows the grid directly. Both URL list
 * methods return null, so callers must handle null.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;
import android.util.AttributeSet;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.List;

public class RemoteAlbumAudioViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumAudioViewLayout(Context context) {
        super(context);
        this.listType = 5;
        this.title = loadString(R.string.tab_local_audio);
    }

    /**
     * This constructor only forwards to the base, leaving listType and title as the base sets
     * them.
     */
    public RemoteAlbumAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getAudioFileList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getAudioFileMoreList();
    }

    @Override
    public void initViews() {
        // These settings come after the base setup, so they override whatever visibility the base
        // left on these views.
        super.initViews();
        emptyText.setText(context.getString(R.string.string_empty_data));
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
