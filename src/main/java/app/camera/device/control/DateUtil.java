package app.camera.device.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of iCatch camera files, "yyyyMMdd'T'HHmmss" in the phone's time zone.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** Milliseconds since the epoch, or 0 for text that is not such a date. */
    public static long parseDate(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
