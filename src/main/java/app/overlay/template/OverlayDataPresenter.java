/*
 * Holds the values an overlay draws for one playback position, mostly as text entries in
 * displayValues. findRace scans the whole GPS list once to locate a race segment and rewrites that
 * segment's timestamps. After that, updateRecord receives one record at a time and refreshes the
 * altitude, ascent, pressure and, when a race was found, the race fields. updateArFrame copies
 * sensor axes from a track data set at an index, and the caller sets the change flags to mark
 * which sources moved.
 */
package app.overlay.template;

import android.util.Log;

import com.dalterex.app.core.libs.ai.model.CarInfoData;
import com.dalterex.app.core.libs.ai.model.LaneLineData;

import app.map.geo.GnrmcData;
import gyro.parse.GyroEvent;
import gyro.parse.TrackDataSet;
import app.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlayDataPresenter {
    public static final String UI_SHOW = "show";
    public static final String UI_HIDE = "hide";
    public long startTime;
    public GnrmcData startRecord;
    public GnrmcData endRecord;
    public GnrmcData previousRecord;
    /**
     * Sum of the positive altitude steps between consecutive records passed to updateRecord;
     * nothing here resets it.
     */
    public float accumulatedAscent = 0;

    public boolean raceFound = false;
    public String raceType = "--";
    public boolean raceStarted = false;
    public boolean raceFinished = false;
    public long raceStartTime = 0;
    public long raceEndTime = 0;
    public float currentSpeed;
    public float maxSpeed = 0;
    public int minGradient = 0;
    public int maxGradient = 0;
    public int startIndex = 0;
    public int endIndex = 0;

    public Map<String, String> displayValues = new HashMap<>();
    public float gSensorX, gSensorY, gSensorZ;
    public boolean valid = true;
    public List<CarInfoData> carInfos;
    public LaneLineData laneLine;
    public GyroEvent currentSample;
    public int currentIndex = -1;

    public boolean gpsChanged = false, arChanged = false, timeChanged = false, gyroChanged = false;
    public boolean forceRefresh = false;

    public OverlayDataPresenter(TemplateDataSource source) {
    }

    /**
     * Walks the records in order: status 2 marks the start (a later 2 moves it), status 3 raises
     * maxSpeed, and the first status 4 marks the end and stops the scan. If an end is found, every
     * record from startIndex to endIndex gets raceStartTime plus its own sampleInterval, so a
     * start of 5000 and an interval of 1200 give 6200. Without a status 4 the method returns
     * false.
     */
    public boolean findRace(List<GnrmcData> records) {
        raceFound = false;
        int index = 0;
        for (GnrmcData record : records) {
            minGradient = Math.abs(Math.min(minGradient, record.sequence));
            maxGradient = Math.max(maxGradient, record.sequence);
            if (record.statusCode == 2) {
                raceStartTime = record.timestamp;
                startIndex = index;
                startRecord = record;
            } else if (record.statusCode == 4) {
                raceEndTime = record.timestamp;
                endIndex = index;
                endRecord = record;
                raceFound = true;
                raceType = raceTypeLabel(record.quality);
                break;
            } else if (record.statusCode == 3) {
                maxSpeed = Math.max(maxSpeed, record.speed);
            }
            index++;
        }
        if (raceFound) {
            for (int i =startIndex;i<=endIndex;i++) {
                GnrmcData record = records.get(i);
                record.timestamp = raceStartTime + record.sampleInterval;
                Log.v("DefaultDataPresenter", String.valueOf(record.timestamp));
            }
        }
        return raceFound;
    }

    public void updateRecord(GnrmcData gpsRecord) {
        currentSpeed = gpsRecord.speed;
        valid = gpsRecord.hasAccelData();
        gSensorX = gpsRecord.accelX;
        gSensorY = gpsRecord.accelY;
        gSensorZ = gpsRecord.accelZ;

        // An altitude of exactly -999 hides both altitude fields and -1 shows dashes; neither case
        // adds to accumulatedAscent, but previousRecord still advances at the end.
        if (gpsRecord.altitude == -999f) {
            displayValues.put("cur_altitude", "hide");
            displayValues.put("up_altitude", "hide");
        } else if (gpsRecord.altitude == -1) {
            displayValues.put("cur_altitude", "--");
            displayValues.put("up_altitude", "--");
        } else {
            displayValues.put("cur_altitude", String.format("%.1fm", gpsRecord.altitude));
            if (previousRecord != null) {
                // Only a rise from the previous altitude to this one is added. For example, 117.5
                // followed by 120.0 adds 2.5.
                float diff = gpsRecord.altitude - previousRecord.altitude;
                accumulatedAscent += diff > 0 ? diff : 0;
            }
            displayValues.put("up_altitude", String.format("%.1fm", accumulatedAscent));
        }
        // Pressure text comes from the temperature field: -1 gives dashes, -999 hides it, and any
        // other value is cut to an int, so 1013.7 becomes "1013hPa".
        if (gpsRecord.temperature == -1) {
            displayValues.put("press", "--");
        } else if (gpsRecord.temperature == -999) {
            displayValues.put("press", "hide");
        } else {
            displayValues.put("press", (int) gpsRecord.temperature + "hPa");
        }
        if (raceFound) {
            updateRaceState(gpsRecord);
        }

        // Saved last so that the next call measures its ascent against this record.
        previousRecord = gpsRecord;
    }

    public void updateArFrame(TrackDataSet gyroData, int index) {
        // An index at or past count clears currentSample and leaves the axes, valid and
        // currentIndex unchanged.
        if (index >= gyroData.count) {
            currentSample = null;
            return;
        }
        gSensorX = gyroData.xs[index];
        gSensorY = gyroData.ys[index];
        gSensorZ = gyroData.zs[index];
        valid = true;
        currentIndex = index;
        currentSample = gyroData.sampleAt(index);
    }

    /**
     * The race appears once a record falls in the second before raceStartTime, so a start of 10000
     * accepts timestamps 9000 to 9999. After it starts, reaching endRecord or raceEndTime fills
     * the summary fields and marks it finished. Seeking back clears the flags: a timestamp before
     * raceStartTime - 1000 clears started, and one before raceEndTime clears finished.
     */
    public final void updateRaceState(GnrmcData gpsRecord) {
        if (!raceStarted && gpsRecord.timestamp >= raceStartTime - 1000 && gpsRecord.timestamp < raceStartTime) {
            raceStarted = true;
        } else if (raceStarted && !raceFinished) {
            if (gpsRecord == endRecord || gpsRecord.timestamp >= raceEndTime) {
                double slope = Math.atan2(endRecord.altitude - startRecord.altitude, endRecord.auxValue) / 3.14 * 180;
                displayValues.put("race_slope", String.format("%.1f°", slope));
                displayValues.put("race_max_speed", String.format("%.1fkm/h", maxSpeed));
                displayValues.put("race_avg_speed", String.valueOf(endRecord.auxValue * 3600 / endRecord.sampleInterval) + "km/h");
                raceFinished = true;
            }
        }

        if (gpsRecord.timestamp < raceStartTime - 1000) {
            raceStarted = false;
        }
        if (gpsRecord.timestamp < raceEndTime) {
            raceFinished = false;
        }

        this.displayValues.put("show_race", raceStarted ? UI_SHOW : UI_HIDE);
        this.displayValues.put("show_race_statis", raceFinished ? UI_SHOW : UI_HIDE);
        // Live race fields are written only between start and finish, so after the finish they
        // keep their last values.
        if (raceStarted && !raceFinished) {
            this.displayValues.put("race_type", raceType);
            this.displayValues.put("race_duration_center", gpsRecord.sampleInterval == 0 ? "--.--"
                    : TimeUtils.formatSecondsCentis(gpsRecord.sampleInterval));
            this.displayValues.put("race_duration", gpsRecord.sampleInterval == 0 ? "--.--"
                    : TimeUtils.formatSecondsCentis(gpsRecord.sampleInterval) + "s");
            this.displayValues.put("race_distance", gpsRecord.auxValue + "m");
        }
    }


    /**
     * Maps the end record's quality code to a label; 2 and any code not listed fall to "0-100m".
     */
    public String raceTypeLabel(int quality) {
        switch (quality) {
            case 0:
                return "0-100km/h";
            case 1:
                return "60-120km/h";
            case 3:
                return "0-200m";
            case 4:
                return "0-400m";
            default:
                return "0-100m";
        }
    }
}
