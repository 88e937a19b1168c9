/*
 * Deletes the album items selected in a RemoteAlbumListLayout. The background step passes them
 * through the layout's remote resource service and drops them from its file list. The post step
 * then refreshes the adapter, leaves select mode and reloads the list.
 */
package app.remote.album.task;

import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;

import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class RemoteAlbumDeleteTask extends BackgroundTask<Void, Void> {
    public final RemoteAlbumListLayout layout;

    public RemoteAlbumDeleteTask(RemoteAlbumListLayout layout) {
        this.layout = layout;
    }


    @Override
    public Void doInBackground(Void param) {
        // Copy the selection so it can be removed from the album list afterwards
        List deleteList = new ArrayList<>(layout.selectedFiles.size());
        deleteList.addAll(layout.selectedFiles);
        // dealDoubleCamDelFile runs first and receives the full file list along with the copy;
        // deleteFile then gets the same copy.
        layout.remoteResService.dealDoubleCamDelFile(layout.fileList, deleteList);
        layout.remoteResService.deleteFile(deleteList, false, null);
        layout.fileList.removeAll(deleteList);
        ThreadUtils.sleep(500L);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The layout may have been torn down while the task ran, and returning here keeps this
        // step from touching its adapter or list.
        if (layout.destroyed) {
            return;
        }

        layout.adapter.notifyDataSetChanged();
        layout.exitSelectMode();
        layout.loadFileList();
    }


}
