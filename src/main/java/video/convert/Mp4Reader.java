/*
 * Scans an MP4 file box by box from an input stream. It reads each 8-byte header as a size and a
 * four-character type, skips boxes it does not need, and descends into container boxes by
 * recursing on the same stream. It extracts either the movie duration from mvhd or each track's
 * handler type from hdlr. The path-based methods open the file, run the scan and close the stream.
 * A box size below 8 ends the scan.
 */
package video.convert;

import com.coremedia.iso.IsoTypeReader;

import app.threads.IoUtils;
import video.convert.util.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The Mp4Reader class provide a common interface to read info on mp4.
 */
public class Mp4Reader {

    /**
     * Walks boxes, descending into moov, and returns the mvhd duration divided by its timescale
     * (read into timeScale) as whole seconds. Returns 0 if no mvhd is found. Duration 90500 at
     * timescale 1000 gives 90.
     */
    public final long readDurationSeconds(InputStream is) throws IOException {
        long duration = 0;
        long timeScale = 0;
        while (is.available() > 0) {
            byte[] head = new byte[8];
            is.read(head);
            long boxSize = ByteUtils.readUInt32(head, 0);
            if (boxSize < 8) break;
            String boxName = new String(head, 4, 4, "utf-8");

            if (boxName.equals("moov")) {
                // The recursion reads moov's children from the same stream and its result is
                // returned as is, so boxes after moov are never read.
                return readDurationSeconds(is);
            } else if (boxName.equals("mvhd")) {
                byte[] obj = new byte[payloadSize(is, boxSize, 20)];
                is.read(obj);
                ByteBuffer bb = ByteBuffer.wrap(obj);
                int version = IsoTypeReader.readUInt8(bb);
                // Version 1 stores 64-bit times: 4 bytes of version and flags, 8 of creation, 8 of
                // modification, then the timescale at 20 and an 8-byte duration at 24, so 32 bytes
                // are needed. Version 0 uses 4-byte times, putting the timescale at 12 and the
                // duration at 16.
                if (version == 1 && obj.length < 32) {
                    throw new IOException("Invalid mvhd box size: " + boxSize);
                }
                if (version == 1) {
                    bb.position(20);
                    timeScale = IsoTypeReader.readUInt32(bb);
                    duration = bb.getLong();
                } else {
                    bb.position(12);
                    timeScale = IsoTypeReader.readUInt32(bb);
                    duration = bb.getInt();
                }
                // A timescale of 0 throws ArithmeticException here, which getDurationMs turns into
                // 0.
                return duration / timeScale;
            } else {
                is.skip(boxSize - 8);
            }

        }
        return 0;
    }

    /**
     * Precision is whole seconds, so 90.5 s yields 90000. Any failure, a missing file included,
     * yields 0.
     */
    public long getDurationMs(String path) {
        long time = 0;
        InputStream is = null;
        try {
            is = new FileInputStream(new File(path));
            time = readDurationSeconds(is);
        } catch (Exception e) {
        } finally {
            IoUtils.close(is);
        }
        return 1000 * time;
    }

    public final void collectHandlerTypes(InputStream is, List<String> handlers) throws IOException {

        while (is.available() > 0) {
            byte[] head = new byte[8];
            is.read(head);

            long boxSize = ByteUtils.readUInt32(head, 0);
            if (boxSize < 8) break;
            String boxName = new String(head, 4, 4, "utf-8");

            // The recursion keeps reading the same stream past the container's end, so handler
            // types of all tracks are collected in file order.
            if (boxName.equals("moov") || boxName.equals("mdia") || boxName.equals("trak")) {
                collectHandlerTypes(is, handlers);
            } else if (boxName.equals("hdlr")) {
                // The hdlr payload holds 4 bytes of version and flags and 4 of pre_defined before
                // the handler type at offset 8, hence the 12-byte minimum.
                byte[] obj = new byte[payloadSize(is, boxSize, 12)];
                is.read(obj);
                handlers.add(new String(obj, 8, 4));
            } else {
                is.skip(boxSize - 8);
            }
        }
    }

    /**
     * Returns null on any IOException, a malformed box included, rather than a partial list.
     */
    public String[] getHandlerTypes(String path) {
        List<String> result = new ArrayList<>();

        InputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);

            collectHandlerTypes(is, result);

        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(is);
        }

        String[] array = new String[result.size()];
        return result.toArray(array);

    }

    /**
     * Turns a header size into a payload length. It rejects one shorter than the fields to be read
     * or longer than what the stream still has. A 108-byte box gives 100.
     */
    private static int payloadSize(InputStream is, long boxSize, int minSize) throws IOException {
        long payload = boxSize - 8;
        if (payload < minSize || payload > is.available()) {
            throw new IOException("Invalid box size: " + boxSize);
        }
        return (int) payload;
    }

    public boolean hasAudioTrack(String path) {
        String[] handlers = getHandlerTypes(path);
        if (handlers != null && handlers.length > 0) {
            for (String handlerType : handlers) {
                // soun is the handler type of an audio track.
                if (handlerType.equals("soun")) return true;
            }
        }
        return false;
    }
}
