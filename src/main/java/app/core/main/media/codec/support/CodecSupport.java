package app.core.main.media.codec.support;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;

/**
 * Tells whether a video must be decoded in software because this phone has no hardware decoder
 * for its video format.
 */
public class CodecSupport {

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
}
