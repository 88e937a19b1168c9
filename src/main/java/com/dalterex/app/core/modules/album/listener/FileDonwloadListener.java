/*
 * Callback contract for downloading one RemoteFile: the start offset, the total size once known,
 * an interrupt flag the downloader can poll, and the stopped, finished or error endings.
 */
package com.dalterex.app.core.modules.album.listener;

import com.dalterex.app.core.modules.album.model.RemoteFile;

import app.transport.error.TransportException;

public interface FileDonwloadListener {

    void onStart(RemoteFile info, long startPos);
    void onDownloadSize(RemoteFile info, long totalSize);
    boolean isInterrupt(RemoteFile info);
    void onStopped(RemoteFile info);
    void onFinish(RemoteFile info);
    void onDownError(RemoteFile info, TransportException errorEnum);
}
