package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * The files on the camera: counts, pages of the list, download, deletion and previews.
 */
public class RemoteFileOperator {
    /** All file types. */
    public static final int TYPE_ALL = 15;
    /** The camera's file-list filter property; a camera without it lists every type. */
    public static final int ID_FILE_LIST_FILTER = 0xD83F;

    public ICatchCameraPlayback playback;
    public Capability capability;
    public boolean supportFileFilter;
    public int fileType = TYPE_ALL;

    public RemoteFileOperator(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    public void bindCapability(Capability capability) {
        this.capability = capability;
        supportFileFilter = capability != null && capability.isPropertySupported(ID_FILE_LIST_FILTER);
    }

    /**
     * Later counts take only files of the type; false when the camera refuses the filter.
     */
    public boolean setFileFilter(int type, int sort) {
        if (!playback.setFileListAttribute(type, sort)) {
            return false;
        }
        fileType = type;
        return true;
    }

    public int getFileCount() {
        return playback.getFileCount(fileType);
    }

    /**
     * Files of the type mask from start to end (1-based, inclusive); empty when the camera gives
     * no list.
     */
    public List<ICatchFile> getFileList(int type, int start, int end) {
        List<ICatchFile> files = playback.listFiles(type, start, end);
        return files == null ? new ArrayList<ICatchFile>() : files;
    }

    public List<ICatchFile> getFileListByType(int type) {
        return playback.listFiles(type);
    }

    public boolean downloadFile(ICatchFile file, String path) {
        return playback.downloadFile(file, path);
    }

    public boolean cancelDownload() {
        return playback.cancelFileDownload();
    }

    public boolean deleteFile(ICatchFile file) {
        return playback.deleteFile(file);
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        return playback.getThumbnail(file);
    }

    /** The thumbnail the camera keeps for a video. */
    public ICatchFrameBuffer getFrameThumbnail(ICatchFile file) {
        return playback.getThumbnail(file);
    }

    /** A frame taken from the video itself. */
    public ICatchFrameBuffer getVideoFrame(ICatchFile file) {
        return playback.getQuickview(file);
    }
}
