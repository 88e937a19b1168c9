/*
 * Static helpers for GPS text. The first tests whether a line has a fixed shape. The second
 * converts a single RMC-style sentence into the same space-separated ten-slot line that the file
 * parser writes, without altitude or sensor data and with field 8 placed in slot 7.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import app.camera.detect.GpsSupport;
import app.threads.StringUtils;

public class ParserUtils {

    /**
     * Null or empty input gives false; otherwise the trimmed text must be longer than 20
     * characters, start with "20", and have 'N' or 'E' at index 20.
     */
    public static boolean isGpsLineValid(String content) {
        boolean match = false;
        if (!StringUtils.isEmpty(content)) {
            content = content.trim();
            if (content.length() > 20) {
                char charAt = content.charAt(20);
                if (content.startsWith("20") && (charAt == 'N' || charAt == 'E')) {
                    match = true;
                }
            }
        }
        return match;
    }

    public static String parseVideoGPRMC(String gpsLine) {
        if (!StringUtils.isEmpty(gpsLine) &&
                (gpsLine.startsWith("$GPRMC") || gpsLine.startsWith("GPVTG") || gpsLine.startsWith("$GNRMC"))) {
            String VALID_GPS_A_POINT = "A";
            String[] lineTake = new String[10];

            String[] tokens = gpsLine.split(",");

            // Lines with fewer than ten comma fields, or with a status other than "A", return
            // null.
            if (tokens.length < 10) {
                return null;
            }
            if (!(tokens[2].equalsIgnoreCase(VALID_GPS_A_POINT))) {
                return null;
            }
            lineTake[6] = "-";
            lineTake[0] = GpsSupport.formatTimestamp(tokens[9], tokens[1]);
            lineTake[1] = tokens[4] + ":" + tokens[3];
            lineTake[2] = tokens[6] + ":" + tokens[5];
            lineTake[3] = tokens[7] + " km/h";
            if (!StringUtils.isEmpty(tokens[7])) {
                try {
                    // speed is reported in knots
                    lineTake[3] = Float.valueOf(tokens[7]) * 1.852f + " km/h";
                } catch (Exception ignore) {
                }
            }
            if (!StringUtils.isEmpty(tokens[8])) {
                // Field 8 goes into slot 7 with an "A:" prefix, while slots 4, 5, 8 and 9 stay
                // null and print as "-".
                lineTake[7] = "A:" + tokens[8];
            } else {
                lineTake[7] = "A:-";
            }
            StringBuilder lbl = new StringBuilder();
            for (int slot = 0; slot < lineTake.length; slot++) {
                String slotValue = lineTake[slot];
                if (slotValue != null) {
                    lbl.append(slotValue);
                } else {
                    lbl.append("-");
                }
                if (slot != lineTake.length - 1) {
                    lbl.append(" ");
                }
            }
            // No "\r\n" is appended here, unlike the lines the file parser writes.
            return lbl.toString();
        }
        return null;
    }
}
