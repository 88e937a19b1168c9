package gyro.parse;

import java.util.List;

/**
 * A gyro track: per-sample acceleration, yaw rate and dead-reckoned position at rate samples per
 * second, plus the events found in it. xs and ys are the same arrays as accX and accY.
 */
public class TrackDataSet {

    public final int count;
    public int rate;
    public long startTime;
    public float[] accX, accY, accZ;
    public float[] xs, ys, zs;
    public float[] yawRate;
    public float[] xPos, yPos;
    public float[] stepDistance;
    public List<GyroEvent> accEvents;
    public List<GyroEvent> rotateEvents;
    public List<GyroEvent> laneChangeEvents;
    public List<GyroEvent> turnaroundEvents;

    public TrackDataSet(int count) {
        this.count = count;
        xs = accX = new float[count];
        ys = accY = new float[count];
        zs = accZ = new float[count];
        yawRate = new float[count];
        xPos = new float[count];
        yPos = new float[count];
        stepDistance = new float[count];
    }

    /**
     * The event that covers sample index, turnarounds and lane changes before plain turns and
     * accelerations; null if none does.
     */
    public GyroEvent sampleAt(int index) {
        GyroEvent e = find(turnaroundEvents, index);
        if (e == null) e = find(laneChangeEvents, index);
        if (e == null) e = find(rotateEvents, index);
        if (e == null) e = find(accEvents, index);
        return e;
    }

    private static GyroEvent find(List<GyroEvent> events, int index) {
        if (events != null) {
            for (GyroEvent e : events) {
                if (e.startIndex <= index && index <= e.endIndex) {
                    return e;
                }
            }
        }
        return null;
    }
}
