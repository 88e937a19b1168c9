package app.camera.device.control.uri;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names camera files by URI, "icatch://&lt;type&gt;/&lt;handle&gt;/&lt;path&gt;", and finds the
 * file object again from its URI. Type 1 is an image, 2 a video.
 */
public final class ICatchUriUtil {

    private static final String SCHEME = "icatch://";
    private static final Map<String, ICatchFile> FILES = new ConcurrentHashMap<>();

    private ICatchUriUtil() {
    }

    public static String toUri(ICatchFile file) {
        String uri = SCHEME + file.getFileType() + "/" + file.getFileHandle() + "/" + file.getFilePath();
        FILES.put(uri, file);
        return uri;
    }

    /** The file this URI was made from, or null. */
    public static ICatchFile toFile(String uri) {
        return uri == null ? null : FILES.get(uri);
    }

    public static boolean isImageUri(String uri) {
        return uri != null && uri.startsWith(SCHEME + "1/");
    }

    public static boolean isVideoUri(String uri) {
        return uri != null && uri.startsWith(SCHEME + "2/");
    }
}
