/*
 * Local album tab for videos that differs from the pip tab only in list type and title: fileList
 * items become local video URLs, image URLs come back as a new empty list, and the no-video text
 * is set after base setup.
 */
package com.dalterex.app.ui.handler.album.local;

import android.content.Context;

import com.dalterex.app.R;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumVideoViewLayout extends LocalAlbumListLayout {

    public LocalAlbumVideoViewLayout(Context context) {
        super(context);
        this.listType = 0;
        this.title = loadString(R.string.select_file_video_title);
    }

    @Override
    public List<String> getAllImagesUrls() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getAllVideoUrls() {
        // The size check only guards the loop; an empty fileList still returns the empty new list.
        List<String> fullUrls = new ArrayList<>(fileList.size());
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                fullUrls.add(fileList.get(i).getLocalUrl());
            }
        }
        return fullUrls;
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.title_video_nodata));
    }
}
