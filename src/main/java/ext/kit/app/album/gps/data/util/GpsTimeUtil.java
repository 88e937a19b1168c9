package ext.kit.app.album.gps.data.util;

/**
 * Time fields of NMEA sentences.
 */
public class GpsTimeUtil {

    /**
     * RMC date "ddMMyy" and time "HHmmss[.sss]" as "yyyy/MM/dd HH:mm:ss" (the layout of the track
     * files), e.g. "140223" and "081530.000" give "2023/02/14 08:15:30". Fields too short to
     * read give "-".
     */
    public static String formatDateTime(String date, String time) {
        if (date == null || time == null || date.length() < 6 || time.length() < 6) {
            return "-";
        }
        return "20" + date.substring(4, 6) + "/" + date.substring(2, 4) + "/" + date.substring(0, 2)
                + " " + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }
}
