/*
 * Local album tab for audio that reports no image or video URLs and, once the base layout has
 * built its views, shows a generic empty-data message.
 */
package com.dalterex.app.ui.handler.album.local;

import android.content.Context;

import com.dalterex.app.R;

import java.util.Collections;
import java.util.List;

public class LocalAlbumAudioViewLayout extends LocalAlbumListLayout {

    public LocalAlbumAudioViewLayout(Context context) {
        super(context);
        this.listType = 5;
        this.title = loadString(R.string.tab_local_audio);
    }

    @Override
    public List<String> getAllImagesUrls() {
        // An immutable shared empty list, so callers must not try to add to it.
        return Collections.emptyList();
    }

    @Override
    public List<String> getAllVideoUrls() {
        return Collections.emptyList();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.string_empty_data));
    }
}
