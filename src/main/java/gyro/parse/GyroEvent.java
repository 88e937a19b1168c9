package gyro.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event over a range of 50 Hz sample indexes. -1 means the index was never set.
 */
public class GyroEvent {

    public static final int Gyro_Event_Unknown = 0;
    public static final int Gyro_Event_Accelerate = 1;
    public static final int Gyro_Event_Decelerate = 2;
    public static final int Gyro_Event_Turn_Right = 3;
    public static final int Gyro_Event_Turn_Left = 4;
    public static final int Gyro_Event_Change_Lane_Right = 5;
    public static final int Gyro_Event_Change_Lane_Left = 6;
    public static final int Gyro_Event_Turnaround_Right = 7;
    public static final int Gyro_Event_Turnaround_Left = 8;


    public String label;
    public float total;//sum of the samples in the event range
    public int type;//event type, one of Gyro_Event_*
    public float avg;//average of total over the samples
    public float max; //sample with the largest magnitude
    public long startTime;//start moment of event
    public float rate;   //sample rate of event
    public int startIndex = -1;   //event start index in sensor data
    public int endIndex = -1; //event end index in sensor data
    
    /**
     * Missing keys read as 0 for ints and longs, including the indexes, and as NaN for doubles.
     * label is not read.
     */
    public void fromJson(JSONObject jobj) {
    this.type = jobj.optInt("type");
    this.startTime = jobj.optLong("start");
    this.startIndex = jobj.optInt("sIndex");
    this.endIndex = jobj.optInt("eIndex");
    this.total = (float) jobj.optDouble("total");
    this.avg = (float) jobj.optDouble("avg");
    this.max = (float) jobj.optDouble("max");
    this.rate = (float) jobj.optDouble("rate");
    }

    /**
     * A NaN or infinite total, avg or max makes put throw JSONException. label is not written.
     */
    public JSONObject toJson() throws JSONException{
    JSONObject jobj = new JSONObject();
    jobj.put("type", this.type);
    jobj.put("start", this.startTime);
    jobj.put("sIndex", this.startIndex);
    jobj.put("eIndex", this.endIndex);
    jobj.put("total", this.total);
    jobj.put("avg", this.avg);
    jobj.put("max", this.max);
    jobj.put("rate", this.rate);
    return jobj;
    }

}
