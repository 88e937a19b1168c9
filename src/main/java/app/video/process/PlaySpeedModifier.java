/*
 * Copies an MP4's tracks into a new MP4 without re-encoding, changing only timing so playback runs
 * at the given speed factor. Each track format is added to a MediaMuxer with its duration, and for
 * video its frame rate, divided by speed; the muxer is started only after every track is added.
 * Samples are then copied one track at a time with presentation times divided by speed. The muxer
 * and the single extractor are released in finally whether or not copying succeeded.
 */
package app.video.process;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.util.TextCheckUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PlaySpeedModifier {

    public static void changePlaySpeed(String inputFile, String outputFile, float speed) throws IOException {
        MediaMuxer mediaMuxer = null;
        ArrayList<MediaExtractor> mediaExtractors = new ArrayList<>();
        try {
            // Each sample is read whole into this 2 MiB (2 * 1024 * 1024 bytes) buffer, which is
            // reused for every sample of every track.
            int bufferSize = 2097152;
            mediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaExtractor mediaExtractor = new MediaExtractor();
            mediaExtractors.add(mediaExtractor);
            mediaExtractor.setDataSource(inputFile);
            for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
                long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                if (duration > 0) {
                    // Speed 2 turns a 10,000,000 µs duration into 5,000,000; speed 0.5 doubles it.
                    mediaFormat.setLong(MediaFormat.KEY_DURATION, (long) (duration / speed));
                }
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (!TextCheckUtils.isBlank(mime) && mediaFormat.getString(MediaFormat.KEY_MIME).toLowerCase().startsWith("video")) {
                    int frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // The int cast truncates: 30 fps at speed 4 gives 7, and at speed 0.5 gives
                    // 60.
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (frameRate / speed));
                }
                // The returned muxer index is not kept; the writes below use the extractor's track
                // index, so tracks are added in the same order they are read.
                mediaMuxer.addTrack(mediaFormat);
            }
            mediaMuxer.start();

            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
                // Only one track is selected at a time and read from its start, so the output
                // receives each track's samples as a block, not interleaved.
                mediaExtractor.selectTrack(index);
                mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                    // A negative size means this track has no more samples.
                    if (sampleSize < 0) {
                        break;
                    }
                    // A sample at 1,000,000 µs written at speed 2 is stamped 500,000 µs.
                    bufferInfo.set(0, sampleSize, (long) (mediaExtractor.getSampleTime() / speed), mediaExtractor.getSampleFlags());
                    mediaMuxer.writeSampleData(index, byteBuffer, bufferInfo);
                    mediaExtractor.advance();
                }
                mediaExtractor.unselectTrack(index);
            }
            mediaMuxer.stop();
        } finally {
            // The muxer is stopped and released before the extractors, and both run even if
            // copying threw. A failed stop after a complete copy is thrown on to the caller.
            releaseMuxer(mediaMuxer);
            releaseExtractors(mediaExtractors);
        }
    }

    public static void releaseExtractor(MediaExtractor mediaExtractor) {
        try {
            if (mediaExtractor == null) {
                return;
            }
            mediaExtractor.release();
        } catch (Throwable e) {
        }
    }

    public static void releaseMuxer(MediaMuxer mediaMuxer) {
        try {
            if (mediaMuxer == null) {
                return;
            }
            // Stop throws if the muxer never started or was already stopped after a complete copy;
            // it is swallowed so release below still runs.
            mediaMuxer.stop();
        } catch (Throwable e) {
            // ignore exception that occurs when muxer stops
        }
        try {
            mediaMuxer.release();
        } catch (Throwable e) {
            // ignore exception that occurs when muxer releases
        }
    }

    public static void releaseExtractors(ArrayList<MediaExtractor> mediaExtractors) {
        try {
            if (mediaExtractors == null || mediaExtractors.isEmpty()) {
                return;
            }
            for (MediaExtractor mediaExtractor : mediaExtractors) {
                releaseExtractor(mediaExtractor);
            }
        } catch (Throwable e) {
        }
    }
}
