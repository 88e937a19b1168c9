/*
 * Local-album variant of AlbumActivity: sets albumSource to 0 before base setup, and on results
 * for request 13666 tells the current list layout to delete its selection.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;

public class LocalAlbumActivity extends AlbumActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base setup runs.
        albumSource = 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 13666) {
            LocalAlbumListLayout listLayout = (LocalAlbumListLayout) layouts.get(currentIndex);
            if (listLayout != null) {
                // Any non-zero result code, such as RESULT_OK (-1), passes true.
                listLayout.deleteSelected(resultCode != 0, true);
            }
        }
    }
}
