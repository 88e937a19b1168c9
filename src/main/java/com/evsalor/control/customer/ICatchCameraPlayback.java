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

    /**
     * Files under the attribute set by setFileListAttribute, or all files.
     */
    int getFileCount();

    boolean deleteFile(ICatchFile file);

    boolean downloadFile(ICatchFile file, String path);

    boolean cancelFileDownload();

    /**
     * Limits later counts to files of the type mask; protection 0 takes protected and unprotected
     * files alike.
     */
    boolean setFileListAttribute(int fileType, int protection);

    ICatchFrameBuffer getThumbnail(ICatchFile file);

    /** The thumbnail the camera keeps for a video. */
    ICatchFrameBuffer getQuickview(ICatchFile file);

    /** A frame decoded from the video itself. */
    ICatchFrameBuffer getVideoFrame(ICatchFile file);
}
