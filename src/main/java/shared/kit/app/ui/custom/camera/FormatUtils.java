package shared.kit.app.ui.custom.camera;

import java.util.Locale;

/**
 * Texts of the action-camera screens: recording time and card sizes.
 */
public class FormatUtils {

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Bytes with the largest fitting unit and one decimal, e.g. 1.5G or 512.0M.
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "K", "M", "G", "T"};
        double value = Math.max(0, bytes);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? ((long) value) + units[0] : String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
