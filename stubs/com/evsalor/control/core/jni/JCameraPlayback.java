/*
 * Stand-in for JCameraPlayback of the camera SDK (native half in libcontrol.so, which cannot be
 * had here; the Java class is missing too): the files the stand-in camera
 * com.evsalor.standin.StandInCamera keeps. Downloads copy the file's bytes to the path; a
 * thumbnail is the image itself (the stand-in keeps no separate thumbnails, so videos have none).
 * A failure gives null, false or -1.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

import java.io.FileOutputStream;
import java.io.IOException;

public class JCameraPlayback {

    public static String listFiles_Jni(int sessionID, int fileType, int startIndex, int endIndex) {
        return JCameraProperty.string(StandInCamera.listFiles(sessionID, fileType, startIndex, endIndex));
    }

    /** Counts under the filter set by setFileListAttribute_Jni when one is set. */
    public static int getFileCount_Jni(int sessionID, int fileType) {
        return JCameraProperty.integer(StandInCamera.fileCount(sessionID, fileType));
    }

    public static boolean deleteFile_Jni(int sessionID, int fileHandle) {
        return JCameraProperty.bool(StandInCamera.deleteFile(sessionID, fileHandle));
    }

    public static boolean setFileListAttribute_Jni(int sessionID, int fileType, int protection) {
        return JCameraProperty.bool(StandInCamera.setFileFilter(sessionID, fileType, protection));
    }

    public static boolean downloadFile_Jni(int sessionID, int fileHandle, String path) {
        byte[][] data = new byte[1][];
        if (JCameraProperty.integer(StandInCamera.fileBytes(sessionID, fileHandle, data)) < 0) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data[0]);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads run to the end within downloadFile_Jni, so there is never one to cancel.
     */
    public static boolean cancelFileDownload_Jni(int sessionID) {
        return false;
    }

    /** Writes the image into buffer and returns its size, or -1. */
    public static int getThumbnail_Jni(int sessionID, int fileHandle, byte[] buffer) {
        byte[][] data = new byte[1][];
        int size = JCameraProperty.integer(StandInCamera.fileBytes(sessionID, fileHandle, data));
        if (size < 0 || size > buffer.length || !isImage(sessionID, fileHandle)) {
            return -1;
        }
        System.arraycopy(data[0], 0, buffer, 0, size);
        return size;
    }

    /** The stand-in camera keeps no video thumbnails. */
    public static int getQuickview_Jni(int sessionID, int fileHandle, byte[] buffer) {
        return JCameraProperty.integer(StandInCamera.unsupported());
    }

    /** Video frames are not decoded by the stand-in camera. */
    public static int getVideoFrame_Jni(int sessionID, int fileHandle, byte[] buffer) {
        return JCameraProperty.integer(StandInCamera.unsupported());
    }

    static boolean isImage(int sessionID, int fileHandle) {
        StandInCamera camera = StandInCamera.cameraOf(sessionID);
        return camera != null && camera.findFile(fileHandle) != null
                && camera.findFile(fileHandle).getFileType() == 1;
    }
}
