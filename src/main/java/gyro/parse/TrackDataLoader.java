package gyro.parse;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.threads.IoUtils;
import app.threads.Logger;

/**
 * Helpers of the gyro parse, and the cache of parsed gyro tracks: one JSON file per video, named
 * after the video file, in StorageMgr.USER_AR_PATH.
 */
public class TrackDataLoader {

    public static final String TAG = "TrackDataLoader";

    /**
     * True if index lies inside one of the segments (bounds included).
     */
    public static boolean isInSegments(int index, List<GyroEvent> segments) {
        if (segments == null) {
            return false;
        }
        for (GyroEvent e : segments) {
            if (e.startIndex <= index && index <= e.endIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Axis 0 (forward acceleration): positive is accelerating, negative braking. Axis 2 (yaw
     * rate): positive turns left, negative turns right. Anything else is unknown.
     */
    public static int eventType(int axis, float energy) {
        if (energy == 0) {
            return GyroEvent.Gyro_Event_Unknown;
        }
        if (axis == 0) {
            return energy > 0 ? GyroEvent.Gyro_Event_Accelerate : GyroEvent.Gyro_Event_Decelerate;
        } else if (axis == 2) {
            return energy > 0 ? GyroEvent.Gyro_Event_Turn_Left : GyroEvent.Gyro_Event_Turn_Right;
        }
        return GyroEvent.Gyro_Event_Unknown;
    }

    /**
     * Smooths each axis in place with a centred 5-sample moving average (shorter at the ends).
     */
    public static void filter(float[][] data) {
        for (float[] axis : data) {
            float[] src = axis.clone();
            int n = src.length;
            for (int i = 0; i < n; i++) {
                int from = Math.max(0, i - 2), to = Math.min(n - 1, i + 2);
                float sum = 0;
                for (int j = from; j <= to; j++) {
                    sum += src[j];
                }
                axis[i] = sum / (to - from + 1);
            }
        }
    }

    public static File cacheFile(String videoPath) {
        String name = videoPath.replace("\\", "/");
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(StorageMgr.USER_AR_PATH, "gyro_" + name);
    }

    public static boolean hasCachedData(String videoUrl) {
        return videoUrl != null && cacheFile(videoUrl).isFile();
    }

    public static boolean isTrackLoaded(String videoUrl) {
        return hasCachedData(videoUrl);
    }

    /**
     * Parses a gyro text file of the video named videoName and caches the result. False if the
     * file gave no track or the cache could not be written.
     */
    public static boolean parseGyroFile(String gyroFile, String videoName, long startTime) {
        TrackDataSet data = new GyroDataParser().parseFile(gyroFile, startTime);
        if (data == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File f = cacheFile(videoName);
            f.getParentFile().mkdirs();
            out = new FileOutputStream(f);
            out.write(toJson(data).toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The cached gyro track of the video at videoPath, or null if there is none.
     */
    public static TrackDataSet load(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        File f = cacheFile(videoPath);
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            while (off < buf.length) {
                int r = in.read(buf, off, buf.length - off);
                if (r < 0) break;
                off += r;
            }
            return fromJson(new JSONObject(new String(buf, 0, off, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    static JSONObject toJson(TrackDataSet d) throws Exception {
        JSONObject o = new JSONObject();
        o.put("count", d.count);
        o.put("rate", d.rate);
        o.put("start", d.startTime);
        o.put("accX", floats(d.accX));
        o.put("accY", floats(d.accY));
        o.put("accZ", floats(d.accZ));
        o.put("yaw", floats(d.yawRate));
        o.put("x", floats(d.xPos));
        o.put("y", floats(d.yPos));
        o.put("step", floats(d.stepDistance));
        o.put("acc", events(d.accEvents));
        o.put("rotate", events(d.rotateEvents));
        o.put("lane", events(d.laneChangeEvents));
        o.put("turnaround", events(d.turnaroundEvents));
        return o;
    }

    static TrackDataSet fromJson(JSONObject o) {
        TrackDataSet d = new TrackDataSet(o.optInt("count"));
        d.rate = o.optInt("rate");
        d.startTime = o.optLong("start");
        floats(o.optJSONArray("accX"), d.accX);
        floats(o.optJSONArray("accY"), d.accY);
        floats(o.optJSONArray("accZ"), d.accZ);
        floats(o.optJSONArray("yaw"), d.yawRate);
        floats(o.optJSONArray("x"), d.xPos);
        floats(o.optJSONArray("y"), d.yPos);
        floats(o.optJSONArray("step"), d.stepDistance);
        d.accEvents = events(o.optJSONArray("acc"));
        d.rotateEvents = events(o.optJSONArray("rotate"));
        d.laneChangeEvents = events(o.optJSONArray("lane"));
        d.turnaroundEvents = events(o.optJSONArray("turnaround"));
        return d;
    }

    private static JSONArray floats(float[] values) throws Exception {
        JSONArray a = new JSONArray();
        for (float v : values) {
            a.put(Float.isNaN(v) || Float.isInfinite(v) ? 0 : (double) v);
        }
        return a;
    }

    private static void floats(JSONArray a, float[] dst) {
        if (a == null) return;
        for (int i = 0; i < dst.length && i < a.length(); i++) {
            dst[i] = (float) a.optDouble(i);
        }
    }

    private static JSONArray events(List<GyroEvent> events) throws Exception {
        if (events == null) return null;
        JSONArray a = new JSONArray();
        for (GyroEvent e : events) {
            a.put(e.toJson());
        }
        return a;
    }

    private static List<GyroEvent> events(JSONArray a) {
        if (a == null) return null;
        List<GyroEvent> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            GyroEvent e = new GyroEvent();
            e.fromJson(a.optJSONObject(i));
            list.add(e);
        }
        return list;
    }
}
