package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraPlayback;
import com.evsalor.control.core.util.type.NativeFile;
import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native code lists files as NativeFile lines separated by "\n"; a preview is written into a
 * buffer and its size returned.
 */
public class ICatchCameraPlaybackImpl implements ICatchCameraPlayback {
    public static final int MAX_PREVIEW_SIZE = 2 * 1024 * 1024;
    public static final int ALL_TYPES = 15;

    public int sessionID;

    public ICatchCameraPlaybackImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public List<ICatchFile> listFiles(int fileType) {
        return toFiles(JCameraPlayback.listFiles_Jni(sessionID, fileType, 1, -1));
    }

    @Override
    public List<ICatchFile> listFiles(int fileType, int startIndex, int endIndex) {
        return toFiles(JCameraPlayback.listFiles_Jni(sessionID, fileType, startIndex, endIndex));
    }

    /**
     * Null when native code gave no list; a line that does not read as a file is left out.
     */
    public static List<ICatchFile> toFiles(String lines) {
        if (lines == null) {
            return null;
        }
        List<ICatchFile> files = new ArrayList<ICatchFile>();
        for (String line : lines.split("\n")) {
            ICatchFile file = NativeFile.toICatchFile(line);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public int getFileCount() {
        return JCameraPlayback.getFileCount_Jni(sessionID, ALL_TYPES);
    }

    @Override
    public boolean deleteFile(ICatchFile file) {
        return JCameraPlayback.deleteFile_Jni(sessionID, file.getFileHandle());
    }

    @Override
    public boolean downloadFile(ICatchFile file, String path) {
        return JCameraPlayback.downloadFile_Jni(sessionID, file.getFileHandle(), path);
    }

    @Override
    public boolean cancelFileDownload() {
        return JCameraPlayback.cancelFileDownload_Jni(sessionID);
    }

    @Override
    public boolean setFileListAttribute(int fileType, int protection) {
        return JCameraPlayback.setFileListAttribute_Jni(sessionID, fileType, protection);
    }

    @Override
    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        byte[] data = new byte[MAX_PREVIEW_SIZE];
        return toBuffer(JCameraPlayback.getThumbnail_Jni(sessionID, file.getFileHandle(), data), data);
    }

    @Override
    public ICatchFrameBuffer getQuickview(ICatchFile file) {
        byte[] data = new byte[MAX_PREVIEW_SIZE];
        return toBuffer(JCameraPlayback.getQuickview_Jni(sessionID, file.getFileHandle(), data), data);
    }

    @Override
    public ICatchFrameBuffer getVideoFrame(ICatchFile file) {
        byte[] data = new byte[MAX_PREVIEW_SIZE];
        return toBuffer(JCameraPlayback.getVideoFrame_Jni(sessionID, file.getFileHandle(), data), data);
    }

    /**
     * A negative size (the native call failed) gives null.
     */
    public static ICatchFrameBuffer toBuffer(int size, byte[] data) {
        if (size < 0) {
            return null;
        }
        ICatchFrameBuffer buffer = new ICatchFrameBuffer(Arrays.copyOf(data, size));
        buffer.setFrameSize(size);
        return buffer;
    }
}
