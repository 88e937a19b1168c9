/*
 * Remote album tab that shows the warn file lists of remoteResService through getFileList and
 * getMoreFileList, with its own list type and title. After base setup it shows the grid directly,
 * then checks the currently connected camera and may hide the delete option. Both URL list methods
 * return null.
 */
package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;
import android.util.AttributeSet;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.util.List;

public class RemoteAlbumUrgentViewLayout extends RemoteAlbumListLayout {

    public RemoteAlbumUrgentViewLayout(Context context) {
        super(context);
        this.listType = 2;
        this.title = loadString(R.string.tab_urgent_event);
    }

    public RemoteAlbumUrgentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public List<RemoteFile> getFileList() {
        return remoteResService.getWarnFileList();
    }

    @Override
    public List<RemoteFile> getMoreFileList() {
        return remoteResService.getWarnFileMoreList();
    }

    @Override
    public void initViews() {
        super.initViews();
        emptyText.setText(context.getString(R.string.title_urgent_nodata));
        editLayout.setVisibility(GONE);
        waitProgress.setVisibility(GONE);
        gridView.setVisibility(VISIBLE);
        // The connected device is read from the CameraService module. With no device the delete
        // layout keeps the state the base gave it; it is hidden when devType is 1 or when the
        // device capacity has cannotDeleteLockVideo set to 1.
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        Device curDevice = cameraService.curConnectedDevice;
        if (curDevice != null) {
            if (curDevice.devType == 1 || curDevice.capacity.cannotDeleteLockVideo == 1) {
                deleteLayout.setVisibility(GONE);
            }
        }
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
