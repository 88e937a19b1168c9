package lib.kit.app.core.data.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.threads.FileUtils;

import com.dalterex.app.core.modules.base.service.StorageMgr;

/**
 * Media files of the local album: their type by extension, the record made for a file, and the
 * details read from the camera's file name (time, event/park type).
 */
public class CodecSupport {

    private static final Pattern NAME_TIME = Pattern.compile("(20\\d{2})[_-]?(\\d{2})(\\d{2})[_-]?(\\d{2})(\\d{2})(\\d{2})");

    /**
     * 1 for an image, 2 for a video, 0 for anything else.
     */
    public static int getMediaType(String path) {
        if (FileUtils.isImageFile(path)) {
            return VBaseFile.MEDIA_TYPE_IMAGE;
        }
        if (FileUtils.isVideoFile(path)) {
            return VBaseFile.MEDIA_TYPE_VIDEO;
        }
        return 0;
    }

    /**
     * The marker file kept beside a video while the album indexes it: the settled one, or the
     * fresh one written before the video is handled.
     */
    public static String getMarkerPath(String videoPath, boolean settled) {
        File f = new File(videoPath);
        return new File(f.getParentFile(), "." + f.getName() + (settled ? ".idx" : ".new")).getPath();
    }

    /**
     * A new record for the file at path, or null if it is neither an image nor a video.
     */
    public static VBaseFile createFile(String path) {
        int type = getMediaType(path);
        if (type == VBaseFile.MEDIA_TYPE_IMAGE) {
            return new VImage(new File(path));
        } else if (type == VBaseFile.MEDIA_TYPE_VIDEO) {
            return new VVideo(new File(path));
        }
        return null;
    }

    public static void registerImage(VImage image) {
        if (image.createTime <= 0) {
            image.createTime = timeOf(image.localUrl, image.name);
        }
    }

    public static void registerVideo(VVideo video) {
        if (video.createTime <= 0) {
            video.createTime = timeOf(video.localUrl, video.name);
        }
        String name = video.name == null ? "" : video.name.toUpperCase(Locale.ROOT);
        if (name.contains("EMR") || name.contains("EVENT") || name.contains("SOS") || name.contains("_E.")) {
            video.makeType = VBaseFile.TYPE_GSENSOR;
        } else if (name.contains("PARK") || name.contains("_T.") || name.contains("[P")) {
            video.makeType = VBaseFile.TYPE_PARK;
        }
    }

    /**
     * The time written in the file name (e.g. 2023_0214_081530 or 20230214081530), else the file's
     * modification time.
     */
    static long timeOf(String path, String name) {
        if (name != null) {
            Matcher m = NAME_TIME.matcher(name);
            if (m.find()) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
                    f.setLenient(false);
                    return f.parse(m.group(1) + m.group(2) + m.group(3) + m.group(4) + m.group(5) + m.group(6)).getTime();
                } catch (Exception ignore) {
                }
            }
        }
        return path == null ? 0 : new File(path).lastModified();
    }

    /**
     * True when fileName is a readable video whose format no hardware decoder of this phone
     * handles; false when it has one or the file can't be read.
     */
    public static boolean needsSoftDecode(String fileName) {
        if (fileName == null || !new File(fileName).exists()) {
            return false;
        }
        String mime = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fileName);
            for (int i = 0; i < extractor.getTrackCount() && mime == null; i++) {
                String m = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (m != null && m.startsWith("video/")) {
                    mime = m;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
        if (mime == null) {
            return false;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || info.isSoftwareOnly()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Where the edited copy of an image is saved: the user media folder, under the source's name
     * with the time of the edit added, as a JPEG.
     */
    public static String encode(String imagePath) {
        return StorageMgr.USER_IMG_PATH + FileUtils.getBaseName(imagePath) + "_" + stamp() + ".jpg";
    }

    /**
     * Where an edited (cut, sped-up, converted) copy of a video is saved: the user media folder,
     * under the source's name with the time of the edit and the new length in seconds added.
     */
    public static String buildName(String videoPath, long durationSec) {
        return StorageMgr.USER_VIDEO_PATH + FileUtils.getBaseName(videoPath) + "_" + stamp() + "_" + durationSec + "s."
                + FileUtils.getExtension(videoPath);
    }

    /**
     * As buildName, for a copy with the sport data overlay burned in.
     */
    public static String buildSportName(String videoPath, long durationSec) {
        return StorageMgr.USER_VIDEO_PATH + FileUtils.getBaseName(videoPath) + "_sport_" + stamp() + "_" + durationSec + "s."
                + FileUtils.getExtension(videoPath);
    }

    /**
     * Where a video converted to another container is saved (see buildName).
     */
    public static String buildOutputPath(String videoPath, long durationSec) {
        return buildName(videoPath, durationSec);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(System.currentTimeMillis());
    }
}
