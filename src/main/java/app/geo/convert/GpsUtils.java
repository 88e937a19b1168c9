/*
 * Screens, densifies and converts GPS fixes, and moves coordinates and times between
 * degree-and-minute strings and JPEG EXIF tags. Text-file readings are parsed line by line into
 * GnrmcData, screened by the speed and time-gap rules in checkAndAdd, and optionally filled in by
 * interpolateGps. Live readings pass the same screen through checkLivePoint, which keeps its
 * window in the static liveCheckGpsPointList, so state carries across calls. Reading an image
 * pairs parseExifCoordinate with getExifTimeMillis. Writing one uses toExifCoordinate, saves the
 * tags and asks the media scanner to rescan the file.
 */
package app.geo.convert;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import app.map.geo.GnrmcData;
import app.map.geo.JpegGpsInfo;
import app.map.model.VLatLng;
import app.threads.IoUtils;
import app.threads.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class GpsUtils {

    /**
     * Once a list holds this many points, checkAndAdd stops using the two-gap check and compares
     * only against the newest point; checkLivePoint also trims its window back to this length.
     */
    public static final int LIVE_GPS_LIST_SIZE = 3;

    /**
     * Window of recently accepted live points; only checkLivePoint adds to and trims it, and it
     * lasts for the life of the process.
     */
    public static final List<GnrmcData> liveCheckGpsPointList = new LinkedList<>();

    public static final String TAG = "MapUtils";

    /**
     * Calculates the bearing between two points.
     * The formulae used is the following:
     * θ = atan2(sin(Δlong).cos(lat2),
     * cos(lat1).sin(lat2) − sin(lat1).cos(lat2).cos(Δlong))
     *
     * @param p1 First point
     * @param p2 Second point
     * @return Bearing between the two points in degrees. A value of -1 is returned if the points are
     * identical or not valid.
     */
    public static float calculateBearing(VLatLng p1, VLatLng p2) {
        // Validate the arguments
        if (p1.isValid() && p2.isValid() && !p1.equals(p2)) {
            // Longitudes stay in degrees because only their difference is needed, and that
            // difference is converted below.
            double lon1 = p1.longitude;
            double lon2 = p2.longitude;
            double lat1 = Math.toRadians(p1.latitude);
            double lat2 = Math.toRadians(p2.latitude);
            double dLon = Math.toRadians(lon2 - lon1);
            double y = Math.sin(dLon) * Math.cos(lat2);
            double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                    * Math.cos(lat2) * Math.cos(dLon);
            double brng = Math.atan2(y, x);
            brng = Math.toDegrees(brng);
            // Convert negative angles to positive degrees
            brng = (brng + 360) % 360;
            return (float) brng;
        } else {
            // -1 lies outside the [0, 360) range, so callers can tell it apart from a real
            // bearing.
            return -1;
        }
    }

    /**
     * check one point and add it into the list if it is valid
     */
    public static boolean checkAndAdd(List<GnrmcData> checkList, GnrmcData nextData) {
        boolean valid;
        int size = checkList.size();
        // With a full window, the allowed distance is 200 m per second since the newest point,
        // using long division: a dt of 2500 ms allows 500 m, and a dt of 999 ms allows 199 m. Gaps
        // over three minutes are rejected, and an earlier timestamp gives a negative limit, so
        // that point fails too.
        if (size >= LIVE_GPS_LIST_SIZE) {
            GnrmcData lastItem = checkList.get(size - 1);
            double distance = PositionUtil.distanceMeters(lastItem.position, nextData.position);
            long dt = nextData.timestamp - lastItem.timestamp;
            // When the timestamp is the same, a flat 200 m tolerance replaces the time-scaled
            // limit, which would be zero.
            if(dt == 0) {
                valid = (distance < 200);
            } else {
                valid = dt <= 3 * 60 * 1000 && distance < (200 * dt / 1000);
            }
            if (!valid) {
                Logger.warn(TAG, "check 1 gps invalid:" + nextData.toString());
            }
        } else if (size >= 2) {
            // With exactly two points, both gaps (first to second, and second to new) must be at
            // most 5 s and each must stay under the same 200 m-per-second limit.
            GnrmcData firstItem = checkList.get(0);
            GnrmcData secondItem = checkList.get(1);
            double firstDistance = PositionUtil.distanceMeters(firstItem.position, secondItem.position);
            double secondDistance = PositionUtil.distanceMeters(secondItem.position, nextData.position);
            long firstTimeRange = secondItem.timestamp - firstItem.timestamp;
            long secondTimeRange = nextData.timestamp - secondItem.timestamp;
            if (firstTimeRange > 5 * 1000 || secondTimeRange > 5 * 1000) {
                valid = false;
            } else {

                boolean checkFirst  = false;
                if(firstTimeRange == 0) {
                    checkFirst = firstDistance < 200;
                } else {
                    checkFirst = firstDistance < (200 * firstTimeRange / 1000);
                }

                if(secondTimeRange == 0) {
                    valid = checkFirst && secondDistance < 200;
                } else {
                    valid = checkFirst && secondDistance < (200 * secondTimeRange/1000);
                }
            }
            if (!valid) {
                // On failure the oldest point is dropped and the new one is not added, so the list
                // falls to one point and the next call accepts anything, which restarts the
                // window.
                Logger.warn(TAG, "check 2 gps invalid:" + checkList.remove(0).toString());
            }
        } else {
            // With fewer than two points there is nothing to compare against, so the point is
            // accepted.
            valid = true;
        }
        if (valid) {
            checkList.add(nextData);
        }
        return valid;
    }

    /**
     * check one live point, the precondition is that the
     * point is ready to notify. so we use a list of fixed
     * length(LIVE_GPS_LIST_SIZE) to judge its correctness.
     *
     * @return true if this point is ready to notify.
     */
    public static boolean checkLivePoint(GnrmcData nextData) {
        // checkAndAdd appends on success, which can take the list to LIVE_GPS_LIST_SIZE + 1
        // entries; the oldest is then removed so the window stays at three.
        boolean result = checkAndAdd(liveCheckGpsPointList, nextData);
        if (result && liveCheckGpsPointList.size() > LIVE_GPS_LIST_SIZE) {
            liveCheckGpsPointList.remove(0);
        }
        return result;
    }

    /**
     * Splits a degrees-and-minutes string after degreeDigits characters and builds EXIF rationals
     * for degrees, whole minutes and seconds in ten-thousandths. For example, "3112.5" with 2
     * gives "31/1,12/1,300000/10000". The string must be at least degreeDigits long; null returns
     * null.
     */
    public static String toExifCoordinate(String doubleString, int degreeDigits) {
        if (doubleString == null)
            return null;
        String ds1 = doubleString.substring(0, degreeDigits);
        String ds2 = doubleString.substring(degreeDigits);

        int valueDegree = (int) Double.parseDouble(ds1);
        int valueFenMin = (int) Double.parseDouble(ds2);
        double miao = (Double.parseDouble(ds2) - valueFenMin) * 60;

        // The cast truncates seconds to whole ten-thousandths rather than rounding them.
        int valueMiao = (int) (miao * 10000);
        return String.valueOf(valueDegree) + "/1," + String.valueOf(valueFenMin) + "/1,"
                + String.valueOf(valueMiao) + "/10000";
    }

    /**
     * Reverses toExifCoordinate. It turns "d/1,m/1,s/10000" into degrees zero-padded to digits,
     * followed by decimal minutes, with a leading "-" for S or W. For example,
     * "31/1,12/1,300000/10000" with "N" and 2 gives 30 s, then 0.5 min, then "3112.5".
     */
    public static String parseExifCoordinate(String coordinate, String location, int digits) {
        try {
            String[] splitstr1 = coordinate.split(",");
            String[] temdus = splitstr1[0].split("/");
            double temduds = Double.parseDouble(temdus[0].trim()) / Double.parseDouble(temdus[1].trim());
            String[] temfens = splitstr1[1].split("/");
            double temfence = Double.parseDouble(temfens[0].trim()) / Double.parseDouble(temfens[1].trim());
            String[] temmiaos = splitstr1[2].split("/");
            double temmiaos1 = Double.parseDouble(temmiaos[0].trim()) / Double.parseDouble(temmiaos[1].trim());
            // If every component is zero, the result is an empty string.
            if (temduds + temfence + temmiaos1 <= 0) {
                coordinate = "";
            } else {
                int mTemDu = (int) temduds;
                // seconds to a fraction of a minute, scaled down until it is at most 1
                temmiaos1 = temmiaos1 / 60.0;
                // A fraction above 1 is divided by ten until it is at most 1; for example, 90 s
                // gives 1.5, then 0.15.
                while (temmiaos1 > 1) {
                    temmiaos1 = temmiaos1 / 10.0;
                }
                double mTemFen = temfence + temmiaos1;
                String temdu = String.valueOf(mTemDu);
                if (temdu.length() < digits) { // 如果没有三位如纬度，给她自动在前面加0补上
                    int tLen = temdu.length();
                    for (int i = tLen; i < digits; i++) {
                        temdu = "0" + temdu;
                    }
                }
                // Minutes under 10 get a leading zero so they always take two integer digits; for
                // example, 5.25 becomes "05.25".
                if (mTemFen < 10) {
                    temdu = temdu + "0" + String.valueOf(mTemFen);
                } else {
                    temdu = temdu + String.valueOf(mTemFen);
                }
                if (location.equals("S") || location.equals("W")) {
                    coordinate = "-" + temdu;
                } else {
                    coordinate = temdu;
                }
            }
        } catch (Exception e) {
            // coordinate is reassigned only at the end of the try, so malformed parts or a null
            // location return the input string unchanged after logging.
            Logger.error(TAG, e);
        }
        return coordinate;
    }

    /**
     * Joins the GPS date and time tags and parses them as UTC milliseconds. It returns -1 when
     * exif is null, when either tag is missing, or when parsing fails; the ParsePosition form of
     * parse returns null instead of throwing.
     */
    public static long getExifTimeMillis(ExifInterface exif) {
        if (exif == null) {
            return -1;
        }
        try {
            String dateTimeString = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            String timeString = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            if (dateTimeString != null && timeString != null) {
                dateTimeString += " " + timeString;
                ParsePosition pos = new ParsePosition(0);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                // EXIF GPS stamps are UTC, so the device's default zone must not be applied.
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date dt2 = sdf2.parse(dateTimeString, pos);
                return dt2 == null ? -1 : dt2.getTime();
            }
        } catch (IllegalArgumentException e) {
            // treated as having no timestamp
        }
        return -1;
    }

    /**
     * read gps info from file
     *
     * @param file           file to parse
     * @param needInterpolate true if need interpolate
     * @return gps list
     */
    public static ArrayList<GnrmcData> readGpsFile(File file, boolean needInterpolate) {
        // Lines are read until readLine returns null; on an IOException, the points parsed so far
        // are kept and returned.
        ArrayList<GnrmcData> gList = new ArrayList<>();
        GnrmcData last = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            for (; ; ) {
                final String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // The previously accepted record is passed to each new record's constructor; only
                // points accepted by checkAndAdd replace it.
                final GnrmcData fileGps = new GnrmcData(line, last);
                if (fileGps.isValid()) {
                    // Points for which hasFix() is true are appended without the speed screen and
                    // never become last; the others go through checkAndAdd, which appends them
                    // itself.
                    if (fileGps.hasFix()) {
                        gList.add(fileGps);
                    } else if (checkAndAdd(gList, fileGps)) {
                        last = fileGps;
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        if (needInterpolate) {
            gList = interpolateGps(gList);
        }
        Logger.info(TAG, "phrase file :" + file.getAbsolutePath() + ",s gps count:" + gList.size());
        return gList;
    }

    /**
     * Inserts interpolated points between neighbouring points no more than three minutes apart,
     * one per 100 ms of their time gap.
     */
    public static ArrayList<GnrmcData> interpolateGps(ArrayList<GnrmcData> gList) {
        // An empty list is returned as is.
        if (gList.isEmpty()) {
            return gList;
        }
        if(gList.size() == 1) {
            // A single point is added a second time as the same object; the gap below is then 0,
            // so the list returns with the duplicate.
            gList.add(gList.get(0));
        }
        // Only the first pair is checked: if it is under 1 s apart, the whole list counts as dense
        // enough and is returned unchanged.
        if (gList.get(1).timestamp - gList.get(0).timestamp < 1000) {
            return gList;
        }
        ArrayList<GnrmcData> newGpsList = new ArrayList<>();
        GnrmcData temp = null;
        for (GnrmcData cGps : gList) {
            if (temp != null) {
                long gap = cGps.timestamp - temp.timestamp;
                if (gap <= 3 * 60 * 1000) {
                    // count is the gap in 100 ms steps, and the loop inserts count - 2 points. For
                    // example, a 1000 ms gap gives count 10 and eight points (i = 1..8). Gaps
                    // under 300 ms get none.
                    int count = (int) (gap / 100);
                    for (int i = 1; i < count - 1; i++) {
                        newGpsList.add(GnrmcData.interpolate(temp, cGps, count, i));
                    }
                }
            }
            // Each original point follows its inserted points, so time order is kept.
            newGpsList.add(cGps);
            temp = cGps;
        }
        return newGpsList;
    }

    /**
     * read gps info from JPEG
     */
    public static JpegGpsInfo readGpsInfoFromImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            final ExifInterface exif = new ExifInterface(path);
            final String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            final String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            final String lonRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            final String lonValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            // Without a usable GPS time, the file's last-modified time is used; if the file is
            // absent, time stays -1.
            long time = getExifTimeMillis(exif);
            if(time <= 0) {
                File file = new File(path);
                if(file.exists()) {
                    time = file.lastModified();
                }
            }
            Logger.info(TAG, "latRef=" + latRef + ",lat=" + latValue + ",lngRef=" + lonRef + ",latLong=" + lonValue + ",dateTimeString=" + time
                    + ":-->,lat=" + latValue + ",lon=" + lonValue);
            // All four tags are needed; a missing one gives null, as does a JpegGpsInfo that is
            // not valid.
            if (latValue == null || latRef == null || lonValue == null || lonRef == null) {
                return null;
            }
            // Latitude degrees are padded to two digits and longitude degrees to three.
            String latitude = parseExifCoordinate(latValue, latRef, 2);
            String longitude = parseExifCoordinate(lonValue, lonRef, 3);
            JpegGpsInfo gpsif = new JpegGpsInfo(latitude, longitude, time);
            if (gpsif.isValid()) {
                return gpsif;
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * write gps info to JPEG
     */
    public static void writeGpsInfoToImage(final Context context, String path, JpegGpsInfo gpsif) {
        // Needs both coordinate strings; otherwise nothing is written.
        if (gpsif == null || path == null || path.isEmpty() || gpsif.latitude == null || gpsif.longitude == null) {
            return;
        }
        try {
            final ExifInterface exif = new ExifInterface(path);
            // The date and time are split on the single space when the tags are set below.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy:MM:dd H:mm:ss");
            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
            String latRef = "N";
            // The sign only picks the hemisphere reference; it is stripped before conversion,
            // since EXIF values are unsigned.
            if (gpsif.latitude.contains("-")) // 纬度
            {
                latRef = "S";
            }
            String lonRef = "E";
            if (gpsif.longitude.contains("-")) // 经度
            {
                lonRef = "W";
            }
            String latValue = toExifCoordinate(gpsif.latitude.replace("-", ""), 2);
            String lonValue = toExifCoordinate(gpsif.longitude.replace("-", ""), 3);
            // A time of zero or less falls back to the current time.
            String timeStr = sdf2.format(gpsif.time > 0 ? gpsif.time : (new Date().getTime()));
            Logger.info(TAG, "gpsif.latitude=" + gpsif.latitude + ",gpsif.longitude=" + gpsif.longitude + ",timeStr=" + timeStr +
                    "-->latRef=" + latRef + ",lat=" + latValue + ",lngRef=" + lonRef + ",latLong=" + lonValue);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lonRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latValue); // 纬度
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lonValue);// 经度
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, timeStr.split(" ")[0]);
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, timeStr.split(" ")[1]);
            exif.saveAttributes();

            // Let the media scanner pick up the changed file
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (IOException e) {
            // Errors from opening or saving are logged and swallowed, so the caller gets no
            // signal.
            Logger.error(TAG, e);
        }
    }
}
