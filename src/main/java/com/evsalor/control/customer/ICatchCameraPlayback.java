package com.evsalor.control.customer;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

/**
 * The files on the camera's storage: listing, download, deletion, protection and previews.
 */
public interface ICatchCameraPlayback {
    /**
     * Files whose type is in the mask (1 image, 2 video, 15 all), or null when the camera does not
     * answer.
     */
    List<ICatchFile> listFiles(int fileType);

    /**
     * Files of the type mask from startIndex to endIndex, 1-based and both included, in the
     * camera's order.
     */
    List<ICatchFile> listFiles(int fileType, int startIndex, int endIndex);

    int getFileCount(int fileType);

    boolean deleteFile(ICatchFile file);

    boolean downloadFile(ICatchFile file, String path);

    boolean cancelFileDownload();

    /**
     * Limits later counts to files of the type mask; sortType 0 keeps the camera's order.
     */
    boolean setFileListAttribute(int fileType, int sortType);

    ICatchFrameBuffer getThumbnail(ICatchFile file);

    ICatchFrameBuffer getQuickview(ICatchFile file);
}
