/* Stand-in for the Baidu Map SDK offline-map API (com.baidu.mapapi.map.offline, not served by Maven Central).
 * Its catalogue is the small city list cities.csv beside this file; a started city "downloads" in
 * steps on the main looper (as the SDK reports on the main thread), raising the listener's type-0
 * event with the city id at each step, and the cities' download state is kept for the process
 * (the SDK keeps it on the phone's storage). */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MKOfflineMap {
    /** Event type of a city's download progress. */
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** Percent added at each step, and the time between steps. */
    static final int STEP = 10;
    static final long STEP_MILLIS = 200;

    private static final Map<Integer, String[]> CATALOGUE = new LinkedHashMap<>();
    /** Download state by city id, in the order the cities were started. */
    private static final Map<Integer, MKOLUpdateElement> STATE = new LinkedHashMap<>();

    public MKOfflineMapListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return loadCatalogue();
    }

    public void destroy() {
        // downloads of this instance stop where they are
        handler.removeCallbacksAndMessages(null);
        synchronized (STATE) {
            for (MKOLUpdateElement e : STATE.values()) {
                if (e.status == MKOLUpdateElement.DOWNLOADING) e.status = MKOLUpdateElement.SUSPENDED;
            }
        }
        listener = null;
    }

    /**
     * Number of offline packages imported from the SD card.
     */
    public int importOfflineData() {
        return 0;
    }

    /**
     * The catalogue's cities whose name contains the given text; null when no city matches.
     */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        String key = cityName == null ? "" : cityName.trim().toLowerCase(Locale.ROOT);
        synchronized (CATALOGUE) {
            for (String[] c : CATALOGUE.values()) {
                if (!key.isEmpty() && c[1].toLowerCase(Locale.ROOT).contains(key)) {
                    MKOLSearchRecord r = new MKOLSearchRecord();
                    r.cityID = Integer.parseInt(c[0]);
                    r.cityName = c[1];
                    r.cityType = Integer.parseInt(c[2]);
                    r.dataSize = Long.parseLong(c[3]);
                    r.size = (int) r.dataSize;
                    records.add(r);
                }
            }
        }
        return records.isEmpty() ? null : records;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> list = new ArrayList<>();
        synchronized (STATE) {
            for (MKOLUpdateElement e : STATE.values()) list.add(copy(e));
        }
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (STATE) {
            MKOLUpdateElement e = STATE.get(cityID);
            return e == null ? null : copy(e);
        }
    }

    /** Starts (or resumes) a city of the catalogue; false for an unknown or finished city. */
    public boolean start(int cityID) {
        String[] c;
        synchronized (CATALOGUE) {
            c = CATALOGUE.get(cityID);
        }
        if (c == null) return false;
        synchronized (STATE) {
            MKOLUpdateElement e = STATE.get(cityID);
            if (e == null) {
                e = new MKOLUpdateElement();
                e.cityID = cityID;
                e.cityName = c[1];
                e.serversize = (int) Long.parseLong(c[3]);
                e.geoPt = new LatLng(Double.parseDouble(c[4]), Double.parseDouble(c[5]));
                STATE.put(cityID, e);
            } else if (e.status == MKOLUpdateElement.FINISHED) {
                return false;
            } else if (e.status == MKOLUpdateElement.DOWNLOADING) {
                return true;
            }
            e.status = MKOLUpdateElement.DOWNLOADING;
        }
        handler.postDelayed(new Step(cityID), STEP_MILLIS);
        return true;
    }

    public boolean pause(int cityID) {
        synchronized (STATE) {
            MKOLUpdateElement e = STATE.get(cityID);
            if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) return false;
            e.status = MKOLUpdateElement.SUSPENDED;
        }
        return true;
    }

    public boolean remove(int cityID) {
        synchronized (STATE) {
            return STATE.remove(cityID) != null;
        }
    }

    /** One step of a city's download: more data, then the listener hears of it. */
    private final class Step implements Runnable {
        final int cityID;

        Step(int cityID) {
            this.cityID = cityID;
        }

        @Override
        public void run() {
            synchronized (STATE) {
                MKOLUpdateElement e = STATE.get(cityID);
                // paused or removed meanwhile: this download ends here
                if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) return;
                e.ratio = Math.min(100, e.ratio + STEP);
                e.size = (int) ((long) e.serversize * e.ratio / 100);
                if (e.ratio == 100) {
                    e.status = MKOLUpdateElement.FINISHED;
                } else {
                    handler.postDelayed(this, STEP_MILLIS);
                }
            }
            if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement e) {
        MKOLUpdateElement c = new MKOLUpdateElement();
        c.cityID = e.cityID;
        c.cityName = e.cityName;
        c.size = e.size;
        c.serversize = e.serversize;
        c.ratio = e.ratio;
        c.status = e.status;
        c.geoPt = e.geoPt;
        c.update = e.update;
        return c;
    }

    private static boolean loadCatalogue() {
        synchronized (CATALOGUE) {
            if (!CATALOGUE.isEmpty()) return true;
            InputStream data = MKOfflineMap.class.getResourceAsStream("cities.csv");
            if (data == null) return false;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] c = line.split(",");
                    CATALOGUE.put(Integer.parseInt(c[0]), c);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
