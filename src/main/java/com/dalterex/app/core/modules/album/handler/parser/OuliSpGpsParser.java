/*
 * Downloads the NMEA log that sits beside a track's remote URL into a temporary file, then turns
 * it into space-separated point lines written to the track's local path. A $GPRMC line with an
 * active fix opens a point. A following $GPGGA line adds to it. The point is written either when a
 * $GSENSORD line closes it or when the next $GPRMC arrives while it is still pending. The result
 * is true once at least one point is written, in which case the temporary file is deleted. The
 * other two interface methods return false without doing anything.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.GpsSupport;
import app.threads.IoUtils;
import app.threads.StringUtils;
import app.threads.Logger;
import app.transport.Transport;
import http.download.RangeDataDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class OuliSpGpsParser implements IGpsParser {
    public static final String TAG = "OuliSpGpsParser";
    @Override
    public boolean phaserHttpFile(RangeDataDownloader txOperationAsync, byte[] buf, int l, String contentType, String localUrl) {
        return false;
    }

    @Override
    public boolean phraseHttpTxt(Device device, VTrack track) {
        String nmeaGpsUrl = track.getRemoteUrlNoExt() + ".NMEA";
        // Temporary download target, named from the local path plus a "_tmp.mp4" suffix; the
        // finished point lines go to track.localUrl itself.
        File daf = new File(track.localUrl+"_tmp.mp4");
        try {
            Transport transportLayer = device.getTransportLayer(Device.FILE_TP);
            // Success of the download is judged only by whether daf exists afterwards.
            transportLayer.download(nmeaGpsUrl, daf, null, true);
            if (daf.exists()) {
                int validPointNum = 0;
                BufferedReader gpsReader = null;
                FileWriter fw = null;
                String VALID_GPS_A_POINT = "A";
                try {
                    // Slot layout: 0 is the timestamp, 1 is latitude, 2 is longitude, 3 is speed,
                    // 4 is RMC field 8, 5 is GGA field 9, 6 is always "-", and 7–9 are sensor
                    // axes; the array is reused from point to point.
                    String[] lineTake = new String[10];
                    gpsReader = new BufferedReader(new FileReader(daf));
                    String gpsLine;
                    // Marks a pending point; it is set after a $GPRMC line and cleared when a
                    // $GSENSORD line flushes the point or when an RMC status is not "A".
                    boolean parsedGps = false;
                    fw = new FileWriter(track.localUrl);
                    while ((gpsLine = gpsReader.readLine()) != null) {
                        boolean isGPRMC = gpsLine.startsWith("$GPRMC");
                        if (isGPRMC) {
                            if (parsedGps) {
                                // flush the previous point before starting a new one
                                StringBuilder lbl = new StringBuilder();
                                // Null slots print as "-" and slots are joined by single spaces
                                // with none trailing, so ten slots always give nine separators.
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
                                fw.write(lbl.append("\r\n").toString());
                                validPointNum += 1;
                            }
                            // An RMC line with fewer than ten fields still sets parsedGps, so
                            // later GGA and GSENSORD lines attach to the slot values already held.
                            String[] tokens = gpsLine.split(",");
                            if (tokens.length >= 10) {
                                // Field 2 is the RMC status; only "A" starts a point, and any
                                // other value makes the following GGA and GSENSORD lines be
                                // skipped.
                                if (!(tokens[2].equalsIgnoreCase(VALID_GPS_A_POINT))) {
                                    parsedGps = false;
                                    continue;
                                }
                                lineTake[6] = "-";
                                // Field 9 (date) and field 1 (UTC time) are combined by
                                // GpsSupport.formatTimestamp.
                                lineTake[0] = GpsSupport.formatTimestamp(tokens[9], tokens[1]);
                                // Stored as hemisphere then value, e.g. "N:2234.5678".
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
                                lineTake[4] = tokens[8];
                            }
                            parsedGps = true;
                        } else if (gpsLine.startsWith("$GPGGA")) {
                            // GGA data is attached only to a pending RMC point.
                            if (!parsedGps) {
                                continue;
                            }
                            String[] tokens = gpsLine.split(",");
                            if (tokens.length < 10) {
                                continue;
                            }
                            // In standard NMEA, GGA field 9 is the altitude.
                            lineTake[5] = tokens[9];
                        } else if (gpsLine.startsWith("$GSENSORD")) {
                            if (!parsedGps) {
                                continue;
                            }
                            // With fewer than four fields the point is still written, using
                            // whatever the sensor slots already hold.
                            String[] tokens = gpsLine.split(",");
                            if (tokens.length >= 4) {
                                lineTake[7] = "x:" + tokens[1];
                                lineTake[8] = "y:" + tokens[2];
                                lineTake[9] = "z:" + tokens[3];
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

                            fw.write(lbl.append("\r\n").toString());
                            validPointNum += 1;
                            // Clearing the flag stops the next $GPRMC from writing this point a
                            // second time.
                            parsedGps = false;
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                } finally {
                    // The writer is closed before the point count is checked and files are
                    // deleted.
                    IoUtils.closeQuietly(fw);
                    IoUtils.closeQuietly(gpsReader);
                }
                File mgf = new File(track.localUrl);
                // A single written point is enough for success.
                if (validPointNum >= 1) {
                    daf.delete();
                    return true;
                } else {
                    if (mgf.exists()) {
                        Logger.log(TAG, "valid num < VALID_GPS_COUNT , ignore :" + nmeaGpsUrl);
                        mgf.delete();
                        daf.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        Logger.log(TAG, "check failed.");
        return false;
    }

    @Override
    public boolean phaserLocalFile(String wholePath, String content, int id) {
        return false;
    }
}
