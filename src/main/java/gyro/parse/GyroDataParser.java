/*
 * Reads a text log of 50 Hz accelerometer and gyroscope samples and turns it into a TrackDataSet
 * holding a dead-reckoned path, a yaw rate and detected driving events. parseFile fills the shared
 * accData and gyroData buffers and sets sampleCount, which every other method uses as its loop
 * bound, so their results depend on a prior successful parse. It finds still segments first, then
 * filters acceleration and integrates the trajectory. It then thresholds forward acceleration and
 * yaw rate and cuts them into segments with extractSegments. Yaw segments feed findTurnarounds,
 * which relabels the events it consumes, and the remaining rotations feed findLaneChanges, which
 * pairs opposite turns using the integrated positions.
 */
package gyro.parse;

import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.util.TextCheckUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GyroDataParser {
    // per axis buffers for up to 15000 samples at 50 Hz
    public float[][] accData = new float[3][15000];
    /**
     * accData holds each parsed value divided by ten, while gyroData keeps values as parsed. Both
     * share the 15000-slot limit, 300 seconds at 50 Hz.
     */
    public float[][] gyroData = new float[3][15000];
    /**
     * Number of rows from the last parse. Every scan stops here, so slots past it may still hold
     * data from an earlier file.
     */
    public int sampleCount = 0;


    /**
     * Mean over the half-open range [from, to). An empty range divides zero by zero and yields
     * NaN.
     */
    public final float average(float[] data,int from,int to){
        float avg = 0;
        int i = from;
        while (i < to){
            avg += data[i];
            i++;
        }
        return avg/((to - from)*1.0f);
    }

    /**
     * Per-axis ceiling on the rolling standard deviation in findStillSegments. Axis 1 gets the
     * looser 0.020, and axes 0 and 2 share 0.008.
     */
    public final float thresholdFor(final int axis){
	if (axis == 0){
	    return 0.008f;
	}else if (axis == 1){
	    return 0.020f;
	}
	return 0.008f;
    }

    /**
     * Zeroes small magnitudes for axis 0 (under 0.100) and axis 2 (under 0.005). Any other axis
     * returns the value unchanged.
     */
    public final float suppressNoise(int axis,float energy){
        switch (axis){
            case 0:
                if (0.100f > Math.abs(energy)){
                    return 0;
                }
                break;
            case 2:
                if (0.005f > Math.abs(energy)){
                    return 0;
                }
                break;
        }
        return energy;
    }

    /**
     * Sums data over [startIndex, endIndex), so the sample at endIndex itself is left out, and
     * stores the sum and its per-sample mean. The span check in extractSegments keeps the count
     * above zero for every event it adds.
     */
    public final void computeEventStats(GyroEvent curEvent,float[] data){
        curEvent.total = 0;
        int validCount = 0;
        for (int i = curEvent.startIndex; i < curEvent.endIndex; i++) {
            float value = data[i];
            switch (curEvent.type){
                case GyroEvent.Gyro_Event_Turn_Right:
                case GyroEvent.Gyro_Event_Turn_Left:
                    value = suppressNoise(1,value);
                    break;
            }
            if (Math.abs(value) >= 0.0f){
                curEvent.total+= value;
                validCount ++;
            }
        }
        curEvent.avg = curEvent.total / ( validCount * 1.0f );
    }

    /**
     * Cuts data into runs of nonzero samples that share the type TrackDataLoader.eventType gives
     * for the axis. Exact zeros, which parseFile creates by thresholding, act as gaps. A gap or
     * type change shorter than maxInternal seconds does not close a run, and a run is kept only if
     * it spans more than min seconds. With min 1.0 and maxInternal 0.5, a run needs more than 50
     * samples and survives up to 24 gap samples.
     */
    public final List<GyroEvent> extractSegments(double startTime,int axis,float[] data,float min,float maxInternal){
        int i = 0;
        List<GyroEvent> ret = new ArrayList<>();
        GyroEvent curEvent = null;
        while (i < sampleCount){
            float energy = data[i];
            if (curEvent == null){
                if (energy == 0){
                    i ++;
                    continue;
                }
                curEvent = new GyroEvent();
                curEvent.rate = 50.0f;
                // Integer arithmetic gives 20 ms per sample, so sample 75 starts 1500 ms after
                // startTime.
                curEvent.startTime = (long) (startTime + (i * 1000 / 50));
                curEvent.startIndex = i;
                curEvent.endIndex = i;
                curEvent.max = energy;
                curEvent.type = TrackDataLoader.eventType(axis,energy);
            }else {
                if (energy == 0){
                    // Inside the tolerance, the gap is skipped without moving endIndex. A later
                    // matching sample then extends the run across the gap.
                    if ( (i - curEvent.endIndex) < maxInternal * 50.0f){
                        i ++;
                        continue;
                    }
                    if ( (curEvent.endIndex - curEvent.startIndex) > min * 50.0f){
                        computeEventStats(curEvent,data);
		    // Yaw samples are in radians per second. Dividing the sum by 50 integrates them to
		    // radians, and 180/π converts to degrees, so 100 samples at 0.5 rad/s become 1 radian,
		    // about 57.3 degrees.
		    if (axis == 2) {
			curEvent.total = (float) (curEvent.total / 50.0f / Math.PI * 180);
		    }
                        ret.add(curEvent);
                    }
                    // Scanning resumes right after the closed run's last sample, so the gap
                    // samples are examined again as a possible start of a new run.
                    i = curEvent.endIndex;
                    curEvent = null;
                }else {
                    // A sample of the other type is treated like a zero: it closes the run only
                    // once the tolerance has passed.
                    if ( curEvent.type != TrackDataLoader.eventType(axis,energy) ){
                        if ( (i - curEvent.endIndex) < maxInternal * 50.0f){
                            i ++;
                            continue;
                        }
                        if ( (curEvent.endIndex - curEvent.startIndex) > min * 50.0f){
                            computeEventStats(curEvent,data);
		    if (axis == 2) {
			curEvent.total = (float) (curEvent.total / 50.0f / Math.PI * 180);
		    }
                            ret.add(curEvent);
                        }
                        i = curEvent.endIndex;
                        curEvent = null;
                    }else {
                        curEvent.endIndex = i;
                        if (Math.abs(energy) > Math.abs(curEvent.max)){
                            curEvent.max = energy;
                        }
                    }
                }
            }
            i ++;
        }
        // A run still open at the end of data is closed under the same length rule.
        if (curEvent != null && (curEvent.endIndex - curEvent.startIndex) > min * 50.0f){
            computeEventStats(curEvent,data);
		if (axis == 2) {
		    curEvent.total = (float) (curEvent.total / 50.0f / Math.PI * 180);
		}
            ret.add(curEvent);
        }
        return ret;
    }

    /**
     * Dead-reckons a planar path one step per sample and records accX, accY and stepDistance,
     * holding position during still segments. Elsewhere the turn radius follows from a = ω²r as
     * |lateral acceleration| / ω². The distance per sample is the chord of that circle over the
     * angle ω/50.
     */
    public final void integrateTrajectory(List<GyroEvent> staticEvent,TrackDataSet trackInfo){
        float accSpeed = 0;
        float accAngle = 0;
        float turnSpeed = 0;
        float turnRadian = 0;
        // largest speed change allowed per sample
        float turnRate = 0.003968254f;
        trackInfo.xPos[0] = 0;
        trackInfo.yPos[0] = 0;
        int i = 1;
        while (i < sampleCount){
            trackInfo.accX[i] = accData[0][i];
            trackInfo.accY[i] = accData[1][i];
            if (TrackDataLoader.isInSegments(i,staticEvent)) {
                trackInfo.xPos[i] = trackInfo.xPos[i - 1];
                trackInfo.yPos[i] = trackInfo.yPos[i - 1];
            }else {
                // Shifts the raw yaw rate by the constant -0.00815 before use.
                float gyroVel = (gyroData[2][i] - (-0.00815f)) ;
                float yAcc = accData[1][i] * 9.80f;
                float curSpeed = accSpeed;
                // With a yaw rate of exactly zero, accSpeed, accAngle and turnRadian keep their
                // previous values.
                if (Math.abs(gyroVel) != 0) {
                    float turnR =  Math.abs(yAcc) / (gyroVel * gyroVel);
                    float turnA = (gyroVel / 50.0f);
                    float  limit = 100;
                    float ret = turnR * gyroVel;
                    if (ret > limit) {
                        ret = 1;
                    } else if (ret < -limit) {
                        ret = -1;
                    } else {
                        ret = 0;
                    }
                    // Chord length is sqrt(2r²(1 − cos θ)). With r = 10 and θ = 0.01 rad, this is
                    // about 0.1 per sample.
                    accSpeed = (float) Math.sqrt(turnR * turnR + turnR * turnR - 2 * turnR * turnR * Math.cos(Math.abs(turnA)));
                    // The step heading points at the middle of the arc: π/2 minus half the step
                    // angle minus the angle accumulated before it. accAngle then advances by the
                    // full step angle.
                    turnRadian = (float) (Math.PI / 2 - (turnA/2 ) - accAngle);
                    accAngle += turnA;
                }
                // While a ramp is active (turnSpeed above zero) and the raw chord still exceeds it
                // by more than turnRate, the step grows by only turnRate per sample instead of
                // jumping.
                if (turnSpeed > 0 && accSpeed - turnSpeed > turnRate ) {
                    turnSpeed = turnSpeed + turnRate;
                    trackInfo.xPos[i] = trackInfo.xPos[i - 1] + (float) (turnSpeed *  Math.sin(turnRadian));
                    trackInfo.yPos[i] = trackInfo.yPos[i - 1] + (float) (turnSpeed *  Math.cos(turnRadian));
		} else if (i > 1 && accSpeed - curSpeed > turnRate || Math.abs(accSpeed) > 2) {
                    turnSpeed = curSpeed + turnRate;
                    trackInfo.xPos[i] = trackInfo.xPos[i - 1] + (float) (turnSpeed *  Math.sin(turnRadian));
                    trackInfo.yPos[i] = trackInfo.yPos[i - 1] + (float) (turnSpeed *  Math.cos(turnRadian));
                }else {
                    turnSpeed = 0;
                    trackInfo.xPos[i] = trackInfo.xPos[i - 1] + (float) (accSpeed * Math.sin(turnRadian));
                    trackInfo.yPos[i] = trackInfo.yPos[i - 1] + (float) (accSpeed * Math.cos(turnRadian));
                }
            }
            // Length of this step between consecutive positions, which is zero inside still
            // segments.
            trackInfo.stepDistance[i] = (float) Math.hypot(Math.abs(trackInfo.xPos[i] - trackInfo.xPos[i - 1]), Math.abs(trackInfo.yPos[i] - trackInfo.yPos[i - 1]));
            i++;
        }
    }

    /**
     * Finds stretches where all three accelerometer axes are steady. Each axis gets a standard
     * deviation over the sample and up to two before it, zeroed when at or below thresholdFor, and
     * a sample is still when all three are zero. A stretch closes at a non-still sample three or
     * more past its last still one, since the check is against 2.5. It is kept only if it spans
     * over 100 samples, more than two seconds, and avg holds its mean forward acceleration.
     */
    public final List<GyroEvent> findStillSegments(){
        List<GyroEvent> ret = new ArrayList<>();
        float[][] accStd = new float[3][sampleCount];
        float[] tmp = new float[3];
        for (int i = 0; i < sampleCount; i ++){
            for (int j = 0; j < 3; j++) {
                // Sample 0 has no history, so it is always counted as still.
                if (i == 0){
                    accStd[j][i] = 0;
                    continue;
                }else if (i == 1){
                    tmp[0] = accData[j][0];
                    tmp[1] = accData[j][1];
                    accStd[j][i] = VideoUtils.standardDeviation(tmp,2);
                }else {
                    tmp[0] = accData[j][i - 2];
                    tmp[1] = accData[j][i - 1];
                    tmp[2] = accData[j][i];
                    accStd[j][i] = VideoUtils.standardDeviation(tmp,3);
                }
                if (accStd[j][i] <= thresholdFor(j)){
                    accStd[j][i] = 0;
                }
            }
        }
        GyroEvent curEvent = null;
        for (int i = 0; i < sampleCount; i ++){
            if (accStd[0][i] == 0 && accStd[1][i] == 0 && accStd[2][i] == 0){
                if (curEvent == null){
                    curEvent = new GyroEvent();
                    // endIndex stays -1 until a second still sample arrives.
                    curEvent.startIndex = i;
                }else {
                    curEvent.endIndex = i;
                }
            }else if (curEvent != null){
                if (i - curEvent.endIndex >= 2.5
                        ) {
                    if (curEvent.endIndex - curEvent.startIndex > 100) {
                        curEvent.avg = average(accData[0], curEvent.startIndex, curEvent.endIndex);
                        ret.add(curEvent);
                    }
                    curEvent = null;
                }
            }
        }
        if (curEvent != null && curEvent.endIndex - curEvent.startIndex > 100) {
            curEvent.avg = average(accData[0], curEvent.startIndex, curEvent.endIndex);
            ret.add(curEvent);
        }
        return ret;
    }

    /**
     * Pairs consecutive rotation events of opposite type into lane changes. It returns null when
     * fewer than two events come in or none reach 0.4 degrees. A pair qualifies when several
     * conditions all hold. The yPos change from the pair's start to the second event's end lies
     * between 1.6 and 5.0, and the span is 40 to 399 samples (integer span/20 from 2 to 19). Each
     * rotation is at least 1 degree, and the net rotation is under 3 degrees, alone or with the
     * following rotation added.
     */
    public final List<GyroEvent> findLaneChanges(float[] xPos,float[] yPos,List<GyroEvent> rotateEvent){

            if (rotateEvent.size() < 2){
                return null;
            }
	    int i = 0;
	    List<GyroEvent> tmp = new ArrayList<>();
	    while (i < rotateEvent.size()){
		GyroEvent event = rotateEvent.get(i);
                double rotX =  event.total;
                // drop rotations below 0.4 degrees
                if (!(Math.abs(rotX) < 0.4f)){
		    tmp.add(event);
		}
		i ++;
	    }
	    rotateEvent = tmp;
	    if (rotateEvent.isEmpty()){
		return null;
	    }
            List<GyroEvent> ret = new ArrayList<>();
            i = 1;
            int startIndex = 0;
            GyroEvent eventTmp = new GyroEvent();
            boolean skip = false;
            while (i < rotateEvent.size()){
                if (skip){
                    skip = false;
                    i ++;
                    continue;
                }
                GyroEvent cur = rotateEvent.get(i - 1);
                GyroEvent next = i < rotateEvent.size() ? rotateEvent.get(i) : cur;
                GyroEvent afterNext = i + 1 < rotateEvent.size() ? rotateEvent.get(i + 1) : next;
                // A startIndex of 0 means no pair start is pending, so the current event's start
                // is taken.
                if (startIndex == 0){
                    startIndex = cur.startIndex;
                }
                // Same-type neighbours, or a next event ending at or before the pending start,
                // cannot form a lane change, so the window slides forward one event.
                if (cur.type == next.type || next.endIndex <= startIndex) {
                    startIndex = next.startIndex;
                    i ++;
                    continue;
                }else {
                    float lateralDist = xPos[next.endIndex] - xPos[startIndex];
                    float longitudinalDist = yPos[next.endIndex] - yPos[startIndex];
                    float t1 = cur.total;
                    float t2 = next.total;
                    float t3 = afterNext.total;
                    // For example, rotations of 4.0 and -3.0 degrees spanning 150 samples (150/20
                    // = 7) with yPos advancing 3.2 qualify, since |4.0 − 3.0| = 1.0 < 3.
                    boolean isLaneChanging =    (Math.abs(longitudinalDist) > 1.6 && Math.abs(longitudinalDist) < 5.0f  &&  (next.endIndex - startIndex) / 20 < 20 &&  (next.endIndex - startIndex) / 20 > 1.0f) &&  (Math.abs(t1+t2) < 3.0f   ||  Math.abs(t3 + (t1+t2)) < 3.0f) && Math.abs(t1) >= 1.0f && Math.abs(t2) >= 1.0f;
                    if (isLaneChanging){
                        eventTmp.rate = 50.0f;
                        eventTmp.startTime = cur.startTime;
                        // Direction comes from the first rotation. total keeps the net rotation,
                        // and avg holds the yPos change.
                        if (cur.type == GyroEvent.Gyro_Event_Turn_Right){
                            eventTmp.type = GyroEvent.Gyro_Event_Change_Lane_Right;
                        }else if (cur.type == GyroEvent.Gyro_Event_Turn_Left){
                            eventTmp.type = GyroEvent.Gyro_Event_Change_Lane_Left;
                        }
                        eventTmp.startIndex = startIndex;
                        eventTmp.endIndex = next.endIndex;
		eventTmp.total = t1 + t2;
		eventTmp.avg = longitudinalDist;
		ret.add(eventTmp);
                        startIndex = next.endIndex;
                        // The skip keeps the pair's second event from starting another pair. The
                        // search restarts with the event after it.
                        if (i+1 < rotateEvent.size()) {
                            skip = true;
                            startIndex = rotateEvent.get(i + 1).startIndex;
                        }
		eventTmp = new GyroEvent();
		i++;
                    }else {
                        startIndex = next.startIndex;
                        i ++;
                    }
                }
            }
            return ret;

    }

	/**
	 * Merges same-type rotations whose gap is at most 100 samples, summing their degree totals.
	 * Each merged run whose magnitude lies strictly between 170 and 190 is reported as a
	 * turnaround in the same direction. The first input event with the run's startIndex is
	 * relabelled unknown in rotateEvent itself, which makes parseFile's type check drop it. For
	 * example, left turns of 95 and 88 degrees 60 samples apart merge into 183 and yield one left
	 * turnaround.
	 */
	public List<GyroEvent> findTurnarounds(List<GyroEvent> rotateEvent) {
	List<GyroEvent> ret = new ArrayList<>();
	GyroEvent preEvent = null;
	int i = 0;
	while (i < rotateEvent.size()) {
	    GyroEvent curEvent = rotateEvent.get(i);
	    if (preEvent == null) {
		// A copy starts each run, so merging grows only the copy's endIndex and total.
		preEvent = new GyroEvent();
		preEvent.rate = 50.0f;
		preEvent.startTime = curEvent.startTime;
		preEvent.type = curEvent.type;
		preEvent.startIndex = curEvent.startIndex;
		preEvent.endIndex = curEvent.endIndex;
		preEvent.total = curEvent.total;
		preEvent.avg = curEvent.avg;
		preEvent.max = curEvent.max;
		i++;
		continue;
	    }
	    //same type
	    if (preEvent.type == curEvent.type) {
		if (preEvent.endIndex + 100.0f >= curEvent.startIndex) {
		    //merge
		    preEvent.endIndex = curEvent.endIndex;
		    preEvent.total += curEvent.total;
		    i++;
		    continue;
		} else {
		    //turnaround: mark the source event as unknown
		    if (Math.abs(preEvent.total) > 170 && Math.abs(preEvent.total) < 190) {
			for (int j = 0; j < rotateEvent.size(); j++) {
			    GyroEvent findA = rotateEvent.get(j);
			    if (findA.startIndex == preEvent.startIndex) {
				findA.type = GyroEvent.Gyro_Event_Unknown;
				break;
			    }
			}
			if (preEvent.type == GyroEvent.Gyro_Event_Turn_Left) {
			    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Left;
			} else {
			    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Right;
			}
			ret.add(preEvent);
		    }
		    // The event that ended the run does not start a new one; the next run begins with the
		    // event after it.
		    preEvent = null;
		    i++;
		    continue;
		}
	    }
	    //different type
	    if (Math.abs(preEvent.total) > 170 && Math.abs(preEvent.total) < 190) {
			for (int j = 0; j < rotateEvent.size(); j++) {
			    GyroEvent findA = rotateEvent.get(j);
			    if (findA.startIndex == preEvent.startIndex) {
				findA.type = GyroEvent.Gyro_Event_Unknown;
				break;
			    }
			}
		if (preEvent.type == GyroEvent.Gyro_Event_Turn_Left) {
		    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Left;
		} else {
		    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Right;
		}
		ret.add(preEvent);
	    }
	    preEvent = null;
	    i++;
	}
	//check the last
	if (preEvent != null) {
	    if (Math.abs(preEvent.total) > 170 && Math.abs(preEvent.total) < 190) {
		for (int j = 0; j < rotateEvent.size(); j++) {
		    GyroEvent findA = rotateEvent.get(j);
		    if (findA.startIndex == preEvent.startIndex) {
			findA.type = GyroEvent.Gyro_Event_Unknown;
			break;
		    }
		}
		if (preEvent.type == GyroEvent.Gyro_Event_Turn_Left) {
		    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Left;
		} else {
		    preEvent.type = GyroEvent.Gyro_Event_Turnaround_Right;
		}
		ret.add(preEvent);
	    }
	}
	return ret;
    }

    /**
     * Only the count is cleared; the next parse overwrites the buffers row by row.
     */
    public void reset(){
        sampleCount = 0;
    }

    /**
     * Reads one row per non-blank line with exactly six whitespace-separated numbers, three
     * accelerometer values then three gyroscope values, and skips other lines. It returns null
     * when the path is not a regular file or fewer than 5 rows were read. It also returns null on
     * any exception, including an unparsable number or more than 15000 rows overrunning the
     * buffers.
     */
    public TrackDataSet parseFile(String filepath,long trackStartTime){
        Logger.w("GyroDataParser","start tp phrase gyro info from :" + filepath);
        reset();
        File gyro = new File(filepath);
        BufferedReader br = null;
        try {
            if (!(gyro.isFile() && gyro.exists())){
                Logger.w("GyroDataParser","end tp phrase: gyro info is null.");
                return null;
            }
            br = new BufferedReader(new InputStreamReader(new FileInputStream(gyro)));
            String thisLine;
            int i = 0;
            while ((thisLine = br.readLine()) != null){
                if (TextCheckUtils.isEmpty(thisLine.trim())){
                    continue;
                }
                String[] data = thisLine.split("\\s+");
                if (data.length != 6){
                    continue;
                }
                for (int j = 0; j < 3; j++) {
                    accData[j][i] = (Float.parseFloat(data[j ])) / 10.0f;
                    gyroData[j][i] = Float.parseFloat(data[j + 3]);
                }
                i ++;
            }
            if ( i < 5){
                Logger.w("GyroDataParser","end tp phrase: acc and gyro count is less than 5.");
                return null;
            }
            sampleCount = i;
            TrackDataSet trackInfo = new TrackDataSet(sampleCount);
            trackInfo.rate = 50;
            trackInfo.startTime = trackStartTime;
            // Still segments come from accData before the TrackDataLoader.filter call.
            // integrateTrajectory runs after it and uses the segments to hold position.
            List<GyroEvent> staticEvent = findStillSegments();
            TrackDataLoader.filter(accData);
            integrateTrajectory(staticEvent,trackInfo);
            // Forward acceleration is zeroed inside still segments and below 0.1 in magnitude,
            // giving extractSegments exact zeros to treat as gaps.
            for (int j = 0; j < sampleCount; j++) {
                if (TrackDataLoader.isInSegments(j,staticEvent)) {
                    accData[0][j] = 0;
                }
                if (Math.abs(accData[0][j]) < 0.1f) {
                    accData[0][j] = 0.0f;
                }
            }
            List<GyroEvent> accFrontEvent = extractSegments(trackStartTime,0,accData[0],1.0f,0.5f);
            trackInfo.accEvents = accFrontEvent;
            for (int j = 0; j < sampleCount; j++) {
                // Yaw rates under about 0.05 rad/s become zero before both the degrees-per-second
                // yawRate copy and yaw segmentation.
                if (Math.abs(gyroData[2][j]) < 0.049999997f) {
                    gyroData[2][j] = 0f;
                }
                trackInfo.yawRate[j] = (float) (gyroData[2][j] / Math.PI * 180);
            }
            // Yaw runs use a 0.25-second tolerance, 12.5 samples, so a run closes on the 13th
            // sample past its last match.
            List<GyroEvent> rotateEvent = extractSegments(trackStartTime,2,gyroData[2],1.0f,0.25f);
            List<GyroEvent> keptRotateEvents = new ArrayList<>();
            if (rotateEvent.size() > 0){
                // findTurnarounds runs first because the events it relabels as unknown are then
                // removed by the type check below.
                List<GyroEvent> turnarounds = findTurnarounds(rotateEvent);
                trackInfo.turnaroundEvents = turnarounds;
                i = 0;
                while (i < rotateEvent.size()){
                    GyroEvent rotX = rotateEvent.get(i);
            double r = rotX.total ;
            // Rotations under 10 degrees in magnitude are left out, as are events of type 0.
            if (!(Math.abs(r) >= 10)){
            i ++;
            continue;
            }
                    if (rotX.type == 0){
                        i ++;
                        continue;
                    }
                    // Kept events are copies, so rotateEvents shares no objects with the list
                    // findTurnarounds modified.
                    GyroEvent keptEvent = new GyroEvent();
                    keptEvent.rate = 50.0f;
                    keptEvent.startTime = rotX.startTime;
                    keptEvent.type = rotX.type;
                    keptEvent.startIndex = rotX.startIndex;
                    keptEvent.endIndex = rotX.endIndex;
                    keptEvent.total = rotX.total;
                    keptEvent.avg = rotX.avg;
                    keptEvent.max = rotX.max;
                    keptRotateEvents.add(keptEvent);
                    i ++;
                }
                if (keptRotateEvents.size() > 0) {
                    trackInfo.rotateEvents = keptRotateEvents;
                    // Every kept rotation is at least 10 degrees, so the 0.4-degree filter removes
                    // none, and laneChangeEvents becomes null only when a single rotation is kept.
                    List<GyroEvent> laneChanges = findLaneChanges(trackInfo.xPos, trackInfo.yPos, keptRotateEvents);
                    trackInfo.laneChangeEvents = laneChanges;
                }
            }
            Logger.w("GyroDataParser","end tp phrase gyro info from :" + filepath);
            return trackInfo;
        } catch (Exception e) {
            Logger.error("GyroDataParser",e);
        }finally {
            IoUtils.closeQuietly(br);
        }
        Logger.w("GyroDataParser","end tp phrase: gyro info is null.");
        return null;
    }

}
