package com.dalterex.app.ui.handler.album.local;

import android.content.Context;

import com.dalterex.app.R;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumUrgentViewLayout extends LocalAlbumListLayout {

    public LocalAlbumUrgentViewLayout(Context context) {
        super(context);
        this.listType = 2;
        this.title = loadString(R.string.tab_urgent_event);
    }

    @Override
    public List<String> getAllImagesUrls() {
        // Urgent videos supply no image URLs. A new mutable list is returned on every call.
        return new ArrayList<>();
    }

    @Override
    public List<String> getAllVideoUrls() {
        // Holds one local URL per entry, in fileList order. An empty fileList gives an empty list,
        // never null.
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
        emptyText.setText(context.getString(R.string.title_urgent_nodata));
    }
}
