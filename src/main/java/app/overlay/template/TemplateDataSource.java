/*
 * Loads the GPS, AR and gyro data for one track path and maps a playback position onto each source
 * for the presenter. The constructor loads all three sources and sets a validity flag for each.
 * prepare must run next, because it creates the presenter and sets the start time that
 * updateToPosition adds to the position. Each later call moves the GPS cursor, picks the AR frame
 * and gyro index, and records on the presenter which sources changed.
 */
package app.overlay.template;

import com.dalterex.app.core.libs.ai.model.CarInfoData;
import com.dalterex.app.core.libs.ai.model.LaneLineData;
import com.dalterex.app.core.modules.album.model.VTrack;

import app.threads.Logger;
import app.map.geo.GnrmcData;
import app.ai.cardet.parse.CarDetUtils;
import gyro.parse.TrackDataLoader;
import gyro.parse.TrackDataSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TemplateDataSource {
    public long lastGpsTime;
    public VTrack track;
    public int arCount;
    public OverlayDataPresenter presenter;
    public int gpsIndex = 0;

    public List<GnrmcData> gpsRecords;
    public Map<Integer, LaneLineData> laneLines = new LinkedHashMap<>();
    public Map<Integer, List<CarInfoData>> carInfos = new LinkedHashMap<>();
    public TrackDataSet gyroData;
    public long gpsStartTime;
    public long lastArFrame = 0;
    public long lastGyroIndex = 0;
    public boolean gpsValid = false, arValid = false;
    public long lastPosition = 0;
    public boolean gyroValid = false;

    public TemplateDataSource(String path) {
        track = new VTrack(path);
        gpsRecords = track.getGnrmcs(false);
        gpsValid = gpsRecords != null && gpsRecords.size() > 0;
        arCount = CarDetUtils.loadArDataByName(path, laneLines, carInfos);
        arValid = arCount > 0;
        gyroData = TrackDataLoader.load(path);
        gyroValid = gyroData != null && gyroData.count > 0;
    }

    /**
     * The GPS search resumes at gpsIndex and starts again from 0 when the time moves backwards. It
     * stops at the first record at or after gpsTime, and if no record qualifies, toIndex stays at
     * gpsIndex. Index 0 is always treated as changed, so the first record is pushed again while
     * playback stays there.
     */
    public OverlayDataPresenter updateToPosition(long position, boolean force) {
        presenter.forceRefresh = force;
        boolean gpsChanged = false;
        if (gpsValid) {
            long gpsTime = gpsStartTime + position;
            if (gpsTime < lastGpsTime) {
                gpsIndex = 0;
            }
            lastGpsTime = gpsTime;
            GnrmcData record = null;
            int toIndex = gpsIndex;
            for (int i = gpsIndex; i < gpsRecords.size(); i++) {
                record = gpsRecords.get(i);
                if (record.timestamp >= gpsTime) {
                    toIndex = i;
                    break;
                }
            }
            gpsChanged = toIndex != gpsIndex || toIndex <= 0;
            if (gpsChanged) {
                gpsIndex = toIndex;
                presenter.updateRecord(record);
            }
            presenter.gpsChanged = gpsChanged || force;
        }
        if (arValid) {
            // Scales the position by arCount / 1000, so an arCount of 30 at position 2500 gives
            // frame 75; the long cast keeps the product from overflowing an int.
            int arFrame = (int) ((long) arCount * position / 1000);
            boolean arChanged = lastArFrame != arFrame || arFrame <= 0;
            if (arChanged) {
                lastArFrame = arFrame;
                presenter.laneLine = laneLines.get(arFrame);
                presenter.carInfos = carInfos.get(arFrame);
            }
            presenter.arChanged = arChanged || force;
        }
        if (gyroValid) {
            // Scales the same way by the gyro rate, so a rate of 100 at 2500 gives index 250.
            int positionIndex = (int) (position * gyroData.rate / 1000);
            boolean gyroChanged = lastGyroIndex != positionIndex || positionIndex <= 0;
            if (gyroChanged) {
                presenter.updateArFrame(gyroData, positionIndex);
            }
            presenter.gyroChanged = gyroChanged || force;
        }

        // timeChanged ignores force and is true only when the position differs from the last call.
        presenter.timeChanged = lastPosition != position;
        lastPosition = position;
        return presenter;
    }

    public boolean hasGpsData() {
        Logger.w("TplDataSource", "isGpsDataValid :" + gpsValid);
        return gpsValid;
    }

    public boolean hasAnyData() {
        Logger.w("TplDataSource", "isGpsDataValid :" + gpsValid + ",isArDataValid:" + arValid + ",isGyroDataValid:" + gyroValid);
        return gpsValid || arValid || gyroValid;
    }

    public void prepare() {
        presenter = new OverlayDataPresenter(this);
        if (gpsValid) {
            gpsStartTime = gpsRecords.get(0).timestamp;
            presenter.findRace(gpsRecords);
        } else if (gyroValid) {
            gpsStartTime = gyroData.startTime;
        }
        presenter.startTime = gpsStartTime;
    }

    /**
     * Any lane line data picks 70, otherwise a found race picks 100; presenter must already exist,
     * so prepare runs first.
     */
    public int getRefreshRate() {
        if (laneLines.size() > 0) {
            return 70;
        } else if (presenter.raceFound) {
            return 100;
        }
        return VTrack.REFRESH_FRAME_NORMAL;
    }
}
