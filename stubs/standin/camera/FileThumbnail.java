// A stand-in camera's thumbnail of one of its files, made from the file itself with Debian's ffmpeg (see the class comment).
package standin.camera;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stand-in camera's thumbnail of one of its files, made from the file itself with Debian's
 * ffmpeg, as a camera makes one for each file it records: a JPEG of a video's first picture or of
 * a photo, scaled to the given width.
 */
public final class FileThumbnail {

    private FileThumbnail() {
    }

    /** The JPEG, or null when the file has no picture in it. */
    public static byte[] of(File file, int width) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-i", file.getPath(),
                "-frames:v", "1", "-vf", "scale=" + width + ":-2", "-f", "image2pipe", "-c:v", "mjpeg", "pipe:1")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] jpeg;
        try (InputStream in = p.getInputStream()) {
            jpeg = in.readAllBytes();
        }
        try {
            return p.waitFor() == 0 && jpeg.length > 0 ? jpeg : null;
        } catch (InterruptedException e) {
            p.destroy();
            return null;
        }
    }
}
