package com.dalterex.app.core.modules.album.listener;

import com.dalterex.app.core.modules.album.model.RemoteFile;

/**
 * Result of deleting one camera file, reported per file by RemoteResService.deleteFile.
 */
public interface OnFileDeletedListener {

    void deleteSuccessed(RemoteFile file);

    void deleteFailed(RemoteFile file);
}
