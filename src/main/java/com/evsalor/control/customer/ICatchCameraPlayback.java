package com.evsalor.control.customer;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

/**
 * The files on the camera's storage: listing, download, deletion, protection and previews.
 */
public interface ICatchCameraPlayback {
    /**
     * Files of the type (1 image, 2 video, 0 all), or null when the camera does not answer.
     */
    List<ICatchFile> listFiles(int fileType);

    /**
     * Files of the type from startIndex to endIndex, both included, in the camera's order.
     */
    List<ICatchFile> listFiles(int fileType, int startIndex, int endIndex);

    int getFileCount(int fileType);

    boolean deleteFile(ICatchFile file);

    boolean downloadFile(ICatchFile file, String path);

    boolean cancelFileDownload();

    boolean setFileProtection(ICatchFile file, boolean protect);

    ICatchFrameBuffer getThumbnail(ICatchFile file);

    ICatchFrameBuffer getQuickview(ICatchFile file);
}
