/*
 * Finds a video file's duration in milliseconds by trying MediaExtractor, then Mp4Reader, then
 * VideoLib, and accepts a result only when it is positive and at most one hour; the QUALITY
 * constants are plain integer codes.
 */
package app.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.threads.Logger;
import video.convert.Mp4Reader;
import com.dalterex.libs.video.VideoLib;

import java.io.File;

public class VideoUtils {
	public static final int QUALITY_DEFUALT = 0;
	public static final int QUALITY_LOW = 1;
	public static final int QUALITY_MID = 2;
	public static final int QUALITY_HD = 3;
	public static final int QUALITY_UHD = 4;
	public static final int QUALITY_1296P = 5;
	public static final int QUALITY_1600P = 6;

	public static long getVideoDuration(String videoFileName) {
		// A blank or missing path returns -1.
		long totalTime = -1l;
		long time1 = -1l;
		long time2 = -1l;

		if (!TextCheckUtils.isBlank(videoFileName) && new File(videoFileName).exists()) {
			// A name ending in ts skips both first readers, so totalTime stays -1 and VideoLib
			// decides.
			if (!videoFileName.toLowerCase().endsWith("ts")) {
				MediaExtractor extractor = new MediaExtractor();
				try {
					extractor.setDataSource(videoFileName);
					final int count = extractor.getTrackCount();
					// Keeps the longest track duration; an exception, such as a track without a
					// duration, ends the scan with the maximum found so far.
					for (int i = 0; i < count; i++) {
						MediaFormat format = extractor.getTrackFormat(i);
						long durationUs = format.getLong(MediaFormat.KEY_DURATION);
						time2 = durationUs / 1000;
						if (time2 > time1) {
							time1 = time2;
						}
					}
				} catch (Exception e) {
				} finally {
					releaseExtractor(extractor);
				}
				if (time1 > 0 && time1 <= 60L * 60 * 1000) {
					totalTime = time1;
				} else {
					totalTime = new Mp4Reader().getDurationMs(videoFileName);
				}
			}
			if (totalTime <= 0 || totalTime > 60L * 60 * 1000) {
				// VideoLib's result is multiplied by 1000 before it is returned.
				totalTime = VideoLib.getInstance().getVideoDuration(videoFileName) * 1000;
			}
		}
		return totalTime;
	}

	public static void releaseExtractor(MediaExtractor extractor) {
		if (extractor == null)
			return;
		try {
			extractor.release();
		} catch (Throwable t) {
			Logger.error("VideoUtils", t);
		}
	}

}
