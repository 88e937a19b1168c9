package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Files on a connected iCatch camera through its playback client: list, count, download, delete,
 * thumbnails. A failed SDK call reads as an empty list / -1 / null / false.
 */
public class RemoteFileOperator {

    /** Property that tells whether the camera can filter its file list. */
    public static final int PROP_FILE_FILTER = 0xD83C;

    public final ICatchCameraPlayback playback;
    /** Set by bindCapability: the camera lists one kind of file at a time on request. */
    public boolean supportFileFilter;

    public RemoteFileOperator(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    public void bindCapability(Capability capability) {
        supportFileFilter = capability != null && capability.isPropertySupported(PROP_FILE_FILTER);
    }

    public void setFileFilter(int type, int protection) {
        try {
            playback.setFileListAttribute(type, protection);
        } catch (Exception ignored) {
        }
    }

    public int getFileCount() {
        try {
            return playback.getFileCount();
        } catch (Exception e) {
            return -1;
        }
    }

    public List<ICatchFile> getFileList(int type, int start, int end) {
        try {
            List<ICatchFile> list = playback.listFiles(type, start, end);
            return list != null ? list : new ArrayList<ICatchFile>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<ICatchFile> getFileListByType(int type) {
        try {
            List<ICatchFile> list = playback.listFiles(type);
            return list != null ? list : new ArrayList<ICatchFile>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public boolean downloadFile(ICatchFile file, String path) {
        try {
            return playback.downloadFile(file, path);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean cancelDownload() {
        try {
            return playback.cancelFileDownload();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteFile(ICatchFile file) {
        try {
            return playback.deleteFile(file);
        } catch (Exception e) {
            return false;
        }
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        try {
            return playback.getThumbnail(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** The small picture the camera keeps for a video. */
    public ICatchFrameBuffer getFrameThumbnail(ICatchFile file) {
        try {
            return playback.getQuickview(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** A decoded frame of the video itself. */
    public ICatchFrameBuffer getVideoFrame(ICatchFile file) {
        try {
            return playback.getVideoFrame(file);
        } catch (Exception e) {
            return null;
        }
    }
}
