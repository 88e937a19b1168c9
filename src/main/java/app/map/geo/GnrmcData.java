/*
 * Turns one line of text from a GPS logger into a single sample with time, coordinates, speed,
 * distance, altitude, acceleration and a few status counters. The constructors hand the line to
 * parse, which splits it on commas or whitespace, picks a layout from an "SP:" tag or from the
 * token count, and fills the public fields. valid stays false unless the chosen layout was read to
 * its end. A sample may hold the one before it, whose position and distance fill in distance when
 * the line has none. interpolate builds in-between samples from two parsed ones, and isValid,
 * hasFix, hasAccelData and isAltitudeValid check the fields against the sentinel constants.
 */
package app.map.geo;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.geo.convert.GpsUtils;
import app.geo.convert.PositionUtil;
import app.map.model.VLatLng;
import app.threads.Logger;

import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * All fields are public and mutable, and parse writes them in place. Calling parse again on the
 * same object overwrites only the fields the new layout touches and keeps the rest.
 */
public class GnrmcData {
    public static final String TAG = "Gnrmc";

    //RACE STATUS
    public static final int RACE_UNSUPPORT = -1;
    public static final int RACE_TYPE_IDEL = 0;
    public static final int RACE_TYPE_READY = 1;
    public static final int RACE_TYPE_START = 2;
    public static final int RACE_TYPE_GO = 3;
    public static final int RACE_TYPE_END = 4;

    /**
     * Token text for a missing value. Some checks use equals and others contains, so a token that
     * carries "NA" behind a label is caught only where contains is used.
     */
    public static final String INVALID_DATA = "NA";
    /**
     * Token text for a field the device does not report; in an acceleration slot it sets all three
     * axes to UNSUPPORT_DATA_UI at once.
     */
    public static final String UNSUPPORT_DATA = "-";
    /**
     * Numeric marker for a missing value: quality keeps it to mean no fix, and a speed set to it
     * fails the range check in isValid.
     */
    public static final int INVALID_DATA_UI = -1;
    /**
     * Numeric marker for an unsupported field. It has the same value as INVALID_DIP_DATA, so once
     * stored the two cannot be told apart.
     */
    public static final int UNSUPPORT_DATA_UI = -999;
    public static final int INVALID_DIP_DATA = -999;
    /**
     * Matches the date and time tokens that most positional layouts join with a space before
     * parsing.
     */
    public static final String GNRMC_DATE_TIME = "yyyy/MM/dd HH:mm:ss";

    public static final int UN_PLUGIN_GPS = -99;
    /**
     * Multiplier from knots to km/h: 10 knots become 18.52. Only the "MSTARUDP" layout and the 7,
     * 8 and 9 token layouts apply it; every other layout stores the speed token as given.
     */
    public static final float SPEED_RATIO = 1.852f;  //1海里 = 1.852 公里

    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(GNRMC_DATE_TIME);
    public static final Random RAN = new Random();

    /**
     * Starts true, so an object from the no-argument constructor counts as valid until parse runs.
     * isValid still rejects it while position is null.
     */
    public boolean valid = true;
    /**
     * Every parsed layout passes 0 as the third VLatLng argument; interpolate copies gpsType from
     * its first sample instead.
     */
    public VLatLng position;
    /**
     * Milliseconds from SimpleDateFormat.parse in the default time zone, plus a sub-second term in
     * the 17 token and 19-or-more token layouts.
     */
    public long timestamp;
    public float speed;
    /**
     * Either the value from the line or, when the line has none, the meters from
     * previous.position. It stays 0 when neither is available.
     */
    public float distance;
    /**
     * Written only by the GGA block of "MSTARUDP" and the unlabelled 12 token layout; every other
     * layout leaves -999.
     */
    public int satelliteCount = UNSUPPORT_DATA_UI;
    public float accelX;
    public float accelY;
    public float accelZ;
    public float altitude;
    /**
     * Written only by the 15, 17 and 19-or-more token layouts. "NA" becomes -1 and "-" becomes
     * -999, and the default -999 stays otherwise.
     */
    public double temperature = INVALID_DIP_DATA;
    /**
     * Written, together with quality, sampleInterval and auxValue, only by the 15, 17 and
     * 19-or-more token layouts.
     */
    public int statusCode = INVALID_DATA_UI;
    public int quality = INVALID_DATA_UI;
    public int sampleInterval;
    public int auxValue;
    /**
     * Only the 19-or-more token layout reads a sequence number.
     */
    public int sequence = UNSUPPORT_DATA_UI;
    /**
     * Returned by toString; null for samples built by interpolate.
     */
    public String rawSentence;

    /**
     * Only previous.position and previous.distance are read, and only inside parse, to fill
     * distance.
     */
    public GnrmcData previous = null;

    /**
     * Only the 15, 17 and 19-or-more token layouts write quality. Samples from any other layout,
     * and interpolated ones, report no fix.
     */
    public boolean hasFix() {
        return quality != INVALID_DATA_UI;
    }

    /**
     * accelX stands for all three axes because each layout writes the marker to all three
     * together. The two listed app modes report false whatever the data. A "MSTARUDP" line without
     * a G-sensor block leaves accelX at 0 and so reports true.
     */
    public boolean hasAccelData() {
        return accelX != UNSUPPORT_DATA_UI && DalterexSDK.appMode != AppMode.peztio && DalterexSDK.appMode != AppMode.navycrest;
    }

    /**
     * Leaves every field at its default; interpolate uses it and then sets the fields it blends.
     */
    public GnrmcData() {
    }

    /**
     * parse catches every exception, so this constructor never throws; check isValid()
     * afterwards.
     */
    public GnrmcData(String rawSentence) {
        this.parse(rawSentence);
    }

    /**
     * previous is assigned before parse runs because parse reads it to fill distance.
     */
    public GnrmcData(String rawSentence, GnrmcData previous) {
        this.previous = previous;
        this.parse(rawSentence);
    }

    /**
     * Layouts are tried in this order: an "SP:" tag, then 19 or more tokens, then 15, 12 or 17
     * tokens, then exactly 10, 8, 9 or 7. Counts below 7 and counts of 11, 13, 14, 16 and 18 match
     * nothing and leave the sample invalid.
     */
    public void parse(String rawSentence) {
        // Clearing valid first means an exception, an unknown tag or an unmatched count leaves the
        // sample invalid. Fields set before a failure, such as timestamp or position, stay set.
        valid = false;
        try {
            this.rawSentence = rawSentence;
            String[] parts;
            // A comma anywhere after the first character selects comma splitting, and CRLF becomes
            // one more separator, so joined lines form a single token list. String.split drops
            // trailing empty tokens, so a final CRLF does not change the count. With no such
            // comma, runs of whitespace separate tokens.
            if (rawSentence.indexOf(",") > 0) {
                parts = rawSentence.replace("\r\n", ",").split(",");
            } else {
                parts = rawSentence.replace("\r\n", " ").split("\\s+");
            }

            // The text after "SP:" in the first token selects a tagged layout. A tag that matches
            // no case reaches the break with valid still false.
            if (parts.length > 0 && parts[0].startsWith("SP:")) {
                switch (parts[0].substring(3)) {
                    case "BOTAI": {
                        // Tokens 1 and 2 are date and time, 3 and 4 are labelled latitude and
                        // longitude, and 5 is speed. Token 6 is not read, 7 to 9 are acceleration,
                        // and 10 is altitude.
                        timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[1] + " " + parts[2]).getTime();

                        // A south or west hemisphere adds a leading minus before parseDms, which
                        // takes latitude first. substring(2) cuts off the hemisphere letter and
                        // the character after it.
                        boolean lati_positive = parts[3].startsWith("N");
                        boolean longi_positive = parts[4].startsWith("E");

                        String lati = parts[3].substring(2);
                        String longi = parts[4].substring(2);
                        double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                        this.position = new VLatLng(latLng[0], latLng[1], 0);
                        speed = Float.valueOf(parts[5]);
                        if (this.previous != null) {
                            distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                            // distanceMeters returning -1 counts as unusable, and the previous
                            // sample's distance is reused instead, so a run of such fixes carries
                            // one value forward.
                            if (distance == -1) {
                                distance = previous.distance;
                            }
                        }
                        if (parts[7].equals(UNSUPPORT_DATA)) {
                            accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                        } else {
                            accelX = Float.valueOf(parts[7].substring(2));
                            accelY = Float.valueOf(parts[8].substring(2));
                            accelZ = Float.valueOf(parts[9].substring(2));
                        }
                        altitude = Float.valueOf(parts[10].substring(2));
                        valid = true;
                    }
                    // Returning here rather than breaking skips the altitude override at the end
                    // of parse, so this layout keeps its altitude in every app mode.
                    return;

                    case "MSTARUDP": {
                        // With more than four tokens, token 3 must be "A" (any case) or the packet
                        // is rejected. With four or fewer tokens the check is skipped and the
                        // marker scan runs.
                        if(parts.length > 4 && !parts[3].equalsIgnoreCase("A")) {
                            //parts[3] 不等于A
                            valid = false;
                        }else{
                            // This packet carries no altitude, and satelliteCount stays at -999
                            // unless a GGA block supplies it.
                            altitude = INVALID_DIP_DATA;
                            int GsensorIndex = -1;
                            int GPRMCIndex = -1;
                            int GGAIndex = -1;
                            satelliteCount = INVALID_DIP_DATA;
                            // The scan keeps the last token that contains each marker, so a
                            // repeated block replaces earlier ones. The G-sensor and GGA reads
                            // have their own try blocks and only log on failure. An error in the
                            // RMC block reaches the outer catch and leaves the sample invalid.
                            for(int i=0;i<parts.length;i++){
                                if(parts[i].contains("$GSENSORD")){
                                    GsensorIndex = i;
                                }else if(parts[i].contains("$GPRMC") || parts[i].contains("GPVTG") || parts[i].contains("$GNRMC")){
                                    GPRMCIndex = i;
                                }else if(parts[i].contains("$GPGGA")){
                                    GGAIndex = i;
                                }
                            }
                            // The three tokens after the G-sensor marker are read as X, Y and Z.
                            if(GsensorIndex >= 0 && parts.length >= GsensorIndex + 3) {
                                try {
                                    accelX = Float.valueOf(parts[GsensorIndex + 1]);
                                    accelY = Float.valueOf(parts[GsensorIndex + 2]);
                                    accelZ = Float.valueOf(parts[GsensorIndex + 3]);
                                } catch (Exception e) {
                                    Logger.log(TAG, "G-sensor error.");
                                }
                            }
                            if(GGAIndex >= 0 && parts.length >= GGAIndex + 7){
                                try{
                                    // Offset 7 from the GGA marker is the satellites-in-use field
                                    // of an NMEA GGA sentence.
                                    satelliteCount = Integer.valueOf(parts[GGAIndex + 7]);
                                }catch (Exception e){
                                    Logger.log(TAG,"starNum error.");
                                }
                            }
                            // Offsets follow the NMEA RMC order: 1 time, 3 and 4 latitude and
                            // hemisphere, 5 and 6 longitude and hemisphere, 7 speed in knots, 9
                            // date.
                            if(GPRMCIndex >= 0 && parts.length >= GPRMCIndex + 9){
                                String h = parts[GPRMCIndex + 1];
                                String d = parts[GPRMCIndex + 9];
                                // The ddMMyy date goes in front of the first six time characters
                                // (hhmmss), so fractional seconds are dropped. SimpleDateFormat's
                                // default century rule resolves the two-digit year.
                                timestamp = new SimpleDateFormat("ddMMyyHHmmss").parse(d + h.substring(0, 6)).getTime();
                                boolean lati_positive = parts[GPRMCIndex + 4].equalsIgnoreCase("N");
                                boolean longi_positive = parts[GPRMCIndex + 6].equalsIgnoreCase("E");
                                String lati = parts[GPRMCIndex + 3];
                                String longi = parts[GPRMCIndex + 5];
                                double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                                this.position = new VLatLng(latLng[0], latLng[1], 0);
                                this.speed = Float.valueOf(parts[GPRMCIndex + 7]) * SPEED_RATIO;
                                // Field 8 is the course over ground, not a distance, so distance
                                // falls back to the distance from the previous fix.
                                this.distance = 0;
                                if (distance == 0 && this.previous != null) {
                                    distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                                    if (distance == -1) {
                                        distance = previous.distance;
                                    }
                                }
                            }
                            // Set even when no RMC block was found; position then stays null and
                            // isValid rejects the sample.
                            valid = true;
                        }
                    }
                    break;
                }
            } else if (parts.length >= 19) {
                timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();
                if (parts[2].equals(INVALID_DATA) || parts[2].equals(UNSUPPORT_DATA) || parts[3].equals(INVALID_DATA) || parts[3].equals(UNSUPPORT_DATA)) {
                    this.valid = false;
                } else {
                    boolean lati_positive = parts[2].startsWith("N");
                    boolean longi_positive = parts[3].startsWith("E");

                    String lati = parts[2].substring(2);
                    String longi = parts[3].substring(2);
                    double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                    this.position = new VLatLng(latLng[0], latLng[1], 0);

                    // A missing speed becomes -1, which fails the range check in isValid.
                    if (parts[4].equals(INVALID_DATA) || parts[4].equals(UNSUPPORT_DATA)) {
                        speed = INVALID_DATA_UI;
                    } else {
                        speed = Float.valueOf(parts[4]);
                    }

                    if (parts[6].equals(INVALID_DATA) || parts[6].equals(UNSUPPORT_DATA)) {
                        accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                    } else {
                        accelX = Float.valueOf(parts[6].substring(2));
                        accelY = Float.valueOf(parts[7].substring(2));
                        accelZ = Float.valueOf(parts[8].substring(2));
                    }

                    // Using contains rather than equals catches "NA" that sits behind a label.
                    if (parts[9].contains(INVALID_DATA) || parts[9].equals(UNSUPPORT_DATA)) {
                        distance = INVALID_DATA_UI;
                    } else {
                        distance = Float.valueOf(parts[9].substring(2));
                    }
                    // A distance given in the line is kept. Only the -1 marker is replaced by
                    // meters from previous.position, with the same -1 fallback as elsewhere.
                    if (this.previous != null) {
                        if (distance == INVALID_DATA_UI) {
                            distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                            if (distance == -1) {
                                distance = previous.distance;
                            }
                        }
                    }

                    // "-" maps to -999 and anything holding "NA" maps to -1; isAltitudeValid
                    // rejects both.
                    if (parts[11].equals(UNSUPPORT_DATA)) {
                        altitude = UNSUPPORT_DATA_UI;
                    } else if (parts[11].contains(INVALID_DATA)) {
                        altitude = INVALID_DATA_UI;
                    } else {
                        altitude = Float.valueOf(parts[11].substring(2));
                    }

                    //temperature
                    if (parts[12].equals(INVALID_DATA)) {
                        temperature = INVALID_DATA_UI;
                    } else if (parts[12].equals(UNSUPPORT_DATA)) {
                        temperature = UNSUPPORT_DATA_UI;
                    } else {
                        temperature = Float.valueOf(parts[12].substring(2));
                    }

                    //ms
                    int ms = Integer.valueOf(parts[13].substring(3));
                    // Token 13 drops a three-character prefix, and its value times 100 is added to
                    // the millisecond timestamp, so 5 adds 500 ms.
                    this.timestamp += ms * 100;
                    //GPS Status
                    statusCode = Integer.valueOf(parts[14].substring(2));
                    //Sate
                    quality = Integer.valueOf(parts[15].substring(2));
                    //Sense
                    sampleInterval = Integer.valueOf(parts[16].substring(2)) * 100;
                    //Buffer
                    auxValue = Integer.valueOf(parts[17].substring(2));
                    //SEQNUM
                    sequence = Integer.valueOf(parts[18].substring(2));
                    // The four counters above each drop a two-character prefix. sampleInterval
                    // stores the token times 100, so 3 becomes 300. A non-numeric counter throws
                    // before this line and leaves the sample invalid.
                    this.valid = true;
                }
            } else if (parts.length > 11) { //compatible with the new and old data frame
                // Speed here is parsed with Integer.valueOf, so a decimal speed throws and leaves
                // the sample invalid. Altitude, temperature and the four counters are positional
                // and carry no prefix.
                if (parts.length == 15) {
                    timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();

                    boolean lati_positive = parts[2].startsWith("N");
                    boolean longi_positive = parts[3].startsWith("E");

                    String lati = parts[2].substring(2);
                    String longi = parts[3].substring(2);
                    double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                    this.position = new VLatLng(latLng[0], latLng[1], 0);

                    speed = Integer.valueOf(parts[4]);

                    altitude = Float.valueOf(parts[5]);

                    // A missing distance leaves the field at its current value, 0 for a new
                    // object. That 0, like a reported 0, then triggers recomputation from
                    // previous.
                    if ((parts[6].equals(UNSUPPORT_DATA)) || (parts[6].equals(INVALID_DATA))) {
                        //skip
                    } else {
                        distance = Float.valueOf(parts[6]);
                    }
                    if ((distance == 0) && (this.previous != null)) {
                        distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                        if (distance == -1) {
                            distance = previous.distance;
                        }
                    }

                    if (parts[7].equals(UNSUPPORT_DATA)) {
                        accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                    } else {
                        accelX = Float.valueOf(parts[7].substring(2));
                        accelY = Float.valueOf(parts[8].substring(2));
                        accelZ = Float.valueOf(parts[9].substring(2));
                    }


                    temperature = Double.valueOf(parts[10]);
                    statusCode = Integer.valueOf(parts[11]);
                    quality = Integer.valueOf(parts[12]);
                    sampleInterval = Integer.valueOf(parts[13]);
                    auxValue = Integer.valueOf(parts[14]);

                    this.valid = true;
                } else if (parts.length == 12) {
                    // The labelled variant is chosen when token 6 starts with x, token 9 with A,
                    // or token 10 with H, ignoring case. Otherwise the unlabelled variant reads
                    // altitude, satellites and acceleration by position.
                    if (parts[6].toLowerCase().startsWith("x") || parts[9].toUpperCase().startsWith("A") || parts[10].toUpperCase().startsWith("H")) {
                        timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();

                        boolean lati_positive = parts[2].startsWith("N");
                        boolean longi_positive = parts[3].startsWith("E");

                        String lati = parts[2].substring(2);
                        String longi = parts[3].substring(2);
                        double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                        this.position = new VLatLng(latLng[0], latLng[1], 0);

                        if (parts[4].equals(INVALID_DATA) || parts[4].equals(UNSUPPORT_DATA)) {
                            speed = INVALID_DATA_UI;
                        } else {
                            speed = Float.valueOf(parts[4]);
                        }

                        if (parts[6].equals(UNSUPPORT_DATA) || parts[6].equals(INVALID_DATA)) {
                            accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                        } else {
                            accelX = Float.valueOf(parts[6].substring(2));
                            accelY = Float.valueOf(parts[7].substring(2));
                            accelZ = Float.valueOf(parts[8].substring(2));
                        }

                        if (parts[9].contains(INVALID_DATA) || parts[9].equals(UNSUPPORT_DATA)) {
                            distance = INVALID_DATA_UI;
                        } else {
                            distance = Float.valueOf(parts[9].substring(2));
                        }
                        if (this.previous != null) {
                            if (distance == INVALID_DATA_UI) {
                                distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                                if (distance == -1) {
                                    distance = previous.distance;
                                }
                            }
                        }

                        // In the labelled variant altitude sits at token 10 behind a label. Token
                        // 5 is not read in either variant.
                        if (parts[10].equals(UNSUPPORT_DATA)) {
                            altitude = UNSUPPORT_DATA_UI;
                        } else if (parts[10].contains(INVALID_DATA)) {
                            altitude = INVALID_DATA_UI;
                        } else {
                            altitude = Float.valueOf(parts[10].substring(2));
                        }

                        this.valid = true;
                    } else {
                        // In this variant distance (6) and altitude (7) carry no prefix,
                        // satellites sit at 8, and acceleration at 9 to 11 keeps its prefix.
                        timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();
                        if (parts[2].equals(INVALID_DATA) || parts[2].equals(UNSUPPORT_DATA) || parts[3].equals(INVALID_DATA) || parts[3].equals(UNSUPPORT_DATA)) {
                            this.valid = false;
                        } else {
                            boolean lati_positive = parts[2].startsWith("N");
                            boolean longi_positive = parts[3].startsWith("E");

                            String lati = parts[2].substring(2);
                            String longi = parts[3].substring(2);
                            double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                            this.position = new VLatLng(latLng[0], latLng[1], 0);

                            if (parts[4].equals(INVALID_DATA) || parts[4].equals(UNSUPPORT_DATA)) {
                                speed = INVALID_DATA_UI;
                            } else {
                                speed = Float.valueOf(parts[4]);
                            }

                            if (parts[6].equals(INVALID_DATA) || parts[6].equals(UNSUPPORT_DATA)) {
                                distance = INVALID_DATA_UI;
                            } else {
                                distance = Float.valueOf(parts[6]);
                            }
                            if (distance == INVALID_DATA_UI && this.previous != null) {
                                distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                                if (distance == -1) {
                                    distance = previous.distance;
                                }
                            }

                            if (parts[7].equals(INVALID_DATA)) {
                                altitude = INVALID_DATA_UI;
                            } else if (parts[7].equals(UNSUPPORT_DATA)) {
                                altitude = UNSUPPORT_DATA_UI;
                            } else {
                                altitude = Float.valueOf(parts[7]);
                            }

                            if (parts[8].equals(INVALID_DATA)) {
                                satelliteCount = INVALID_DATA_UI;
                            } else if (parts[8].equals(UNSUPPORT_DATA)) {
                                satelliteCount = UNSUPPORT_DATA_UI;
                            } else {
                                satelliteCount = Integer.valueOf(parts[8]);
                            }

                            if ((parts[9].equals(UNSUPPORT_DATA)) || (parts[9].equals(INVALID_DATA))) {
                                accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                            } else {
                                accelX = Float.valueOf(parts[9].substring(2));
                                accelY = Float.valueOf(parts[10].substring(2));
                                accelZ = Float.valueOf(parts[11].substring(2));
                            }
                            this.valid = true;
                        }
                    }
                } else if (parts.length == 17) {
                    timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();
                    if (parts[2].equals(INVALID_DATA) || parts[2].equals(UNSUPPORT_DATA) || parts[3].equals(INVALID_DATA) || parts[3].equals(UNSUPPORT_DATA)) {
                        this.valid = false;
                    } else {
                        boolean lati_positive = parts[2].startsWith("N");
                        boolean longi_positive = parts[3].startsWith("E");

                        String lati = parts[2].substring(2);
                        String longi = parts[3].substring(2);
                        double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                        this.position = new VLatLng(latLng[0], latLng[1], 0);

                        if (parts[4].equals(INVALID_DATA) || parts[4].equals(UNSUPPORT_DATA)) {
                            speed = INVALID_DATA_UI;
                        } else {
                            speed = Float.valueOf(parts[4]);
                        }

                        if (parts[6].equals(INVALID_DATA) || parts[6].equals(UNSUPPORT_DATA)) {
                            distance = INVALID_DATA_UI;
                        } else {
                            distance = Float.valueOf(parts[6]);
                        }
                        if (distance == INVALID_DATA_UI && this.previous != null) {
                            distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                            if (distance == -1) {
                                distance = previous.distance;
                            }
                        }

                        if (parts[7].equals(INVALID_DATA)) {
                            altitude = INVALID_DATA_UI;
                        } else if (parts[7].equals(UNSUPPORT_DATA)) {
                            altitude = UNSUPPORT_DATA_UI;
                        } else {
                            altitude = Float.valueOf(parts[7]);
                        }


                        if ((parts[8].equals(UNSUPPORT_DATA)) || (parts[8].equals(INVALID_DATA))) {
                            accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                        } else {
                            accelX = Float.valueOf(parts[8].substring(2));
                            accelY = Float.valueOf(parts[9].substring(2));
                            accelZ = Float.valueOf(parts[10].substring(2));
                        }

                        if (parts[11].equals(INVALID_DATA)) {
                            temperature = INVALID_DATA_UI;
                        } else if (parts[11].equals(UNSUPPORT_DATA)) {
                            temperature = UNSUPPORT_DATA_UI;
                        } else {
                            temperature = Float.valueOf(parts[11].substring(2));
                        }
                        //ms
                        int ms = Integer.valueOf(parts[12].substring(3));
                        // Same sub-second rule as the 19-or-more layout: the value times 100 is
                        // added in milliseconds.
                        this.timestamp += ms * 100;
                        //GPS Status
                        statusCode = Integer.valueOf(parts[13].substring(2));
                        //Sate
                        quality = Integer.valueOf(parts[14].substring(2));
                        //Sense
                        sampleInterval = Integer.valueOf(parts[15].substring(2)) * 100;
                        //Buffer
                        auxValue = Integer.valueOf(parts[16].substring(2));
                        this.valid = true;
                    }
                }
            } else if (parts.length == 10) {
                timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();
                boolean lati_positive = parts[2].startsWith("N");
                boolean longi_positive = parts[3].startsWith("E");

                String lati = parts[2].substring(2);
                String longi = parts[3].substring(2);
                double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                this.position = new VLatLng(latLng[0], latLng[1], 0);

                speed = Float.valueOf(parts[4]);

                // Token 9 containing H selects the labelled order: acceleration 5 to 7, distance
                // 8, altitude 9. Otherwise the order is altitude 5, distance 6, acceleration 7 to
                // 9. This layout takes distance as given, with no fallback to previous.
                if (parts[9].contains("H")) {
                    accelX = Float.valueOf(parts[5].substring(2));
                    accelY = Float.valueOf(parts[6].substring(2));
                    accelZ = Float.valueOf(parts[7].substring(2));
                    distance = Float.valueOf(parts[8].substring(2));
                    altitude = Float.valueOf(parts[9].substring(2));
                } else {
                    altitude = Float.valueOf(parts[5]);
                    distance = Float.valueOf(parts[6]);
                    if (parts[7].equals(UNSUPPORT_DATA)) {
                        accelX = accelY = accelZ = UNSUPPORT_DATA_UI;
                    } else {
                        accelX = Float.valueOf(parts[7].substring(2));
                        accelY = Float.valueOf(parts[8].substring(2));
                        accelZ = Float.valueOf(parts[9].substring(2));
                    }
                }
                this.valid = true;
            } else if (parts.length == 8) {
                timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();

                boolean lati_positive = parts[2].startsWith("N");
                boolean longi_positive = parts[3].startsWith("E");

                String lati = parts[2].substring(2);
                String longi = parts[3].substring(2);
                double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                this.position = new VLatLng(latLng[0], latLng[1], 0);

                speed = Float.valueOf(parts[4]) * SPEED_RATIO;

                altitude = -1;

                if (this.previous != null) {
                    distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                    if (distance == -1) {
                        distance = previous.distance;
                    }
                }

                accelX = Float.valueOf(parts[5].substring(2));
                accelY = Float.valueOf(parts[6].substring(2));
                accelZ = Float.valueOf(parts[7].substring(2));
                this.valid = true;
            } else if (parts.length == 9) {
                timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(parts[0] + " " + parts[1]).getTime();

                boolean lati_positive = parts[2].startsWith("N");
                boolean longi_positive = parts[3].startsWith("E");

                String lati = parts[2].substring(2);
                String longi = parts[3].substring(2);
                double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                this.position = new VLatLng(latLng[0], latLng[1], 0);

                speed = Float.valueOf(parts[4]) * SPEED_RATIO;

                altitude = -1;

                if (this.previous != null) {
                    distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                    if (distance == -1) {
                        distance = previous.distance;
                    }
                }

                accelX = Float.valueOf(parts[6].substring(2));
                accelY = Float.valueOf(parts[7].substring(2));
                accelZ = Float.valueOf(parts[8].substring(2));
                this.valid = true;
            } else if (parts.length == 7) {
                timestamp = new SimpleDateFormat("yyyyMMddHHmmss").parse(parts[0]).getTime();

                boolean lati_positive = parts[2].startsWith("N");
                boolean longi_positive = parts[4].startsWith("E");

                String lati = parts[1];
                String longi = parts[3];
                double[] latLng = PositionUtil.parseDms(new String[]{lati_positive ? lati : "-" + lati, longi_positive ? longi : "-" + longi}, null);
                this.position = new VLatLng(latLng[0], latLng[1], 0);
                speed = Float.valueOf(parts[5]) * SPEED_RATIO;
                altitude = Float.valueOf(parts[6]);

                if (this.previous != null) {
                    distance = (float) PositionUtil.distanceMeters(previous.position, this.position);
                    if (distance == -1) {
                        distance = previous.distance;
                    }
                }

                // -999 equals UNSUPPORT_DATA_UI, so hasAccelData reports false for samples from
                // this layout.
                accelX = accelY = accelZ = -999;
                this.valid = true;
            }
        } catch (Exception e) {
            // Any failure inside the layouts ends here with valid still false; only the exception
            // message is logged.
            Logger.log(TAG, e.getMessage());
        }
        if (valid) {
            // In this app mode altitude is forced to -999 after each valid parse, except in the
            // "BOTAI" path, which returns early. isAltitudeValid then rejects it.
            if (DalterexSDK.appMode == AppMode.papago) {
                altitude = -999;
            }
        }
    }

    /**
     * Returns sample index of count steps from a to b. Index 0 returns a itself and any index from
     * count - 1 up returns b itself, not copies. Both a.position and b.position must be non-null
     * for the blend.
     */
    public static GnrmcData interpolate(GnrmcData a, GnrmcData b, int count, int index) {
        if (index == 0) {
            return a;
        }
        if (index >= (count - 1)) {
            return b;
        }
        GnrmcData gnrmcData = new GnrmcData();
        gnrmcData.valid = a.valid;
        // The blend fraction is index / count. With count 5 and index 1, alpha is 0.2, so
        // timestamps 1000 and 2000 give 1200.
        gnrmcData.timestamp = (long) GnrmcData.lerp((double) a.timestamp, (double) b.timestamp, index * 1.0F / count);
        gnrmcData.position = new VLatLng(GnrmcData.lerp(a.position.latitude, b.position.latitude, index * 1.0F / count), GnrmcData.lerp(a.position.longitude, b.position.longitude, index * 1.0F / count), a.position.gpsType);
        gnrmcData.speed = (float) GnrmcData.lerp((double) a.speed, (double) b.speed, index * 1.0F / count);
        gnrmcData.distance = (float) GnrmcData.lerp((double) a.distance, (double) b.distance, index * 1.0F / count);
        // Altitude and satelliteCount are copied from a rather than blended.
        gnrmcData.altitude = a.altitude;
        gnrmcData.satelliteCount = a.satelliteCount;
        gnrmcData.accelX = (float) GnrmcData.lerp((double) a.accelX, (double) b.accelX, index * 1.0F / count);
        gnrmcData.accelY = (float) GnrmcData.lerp((double) a.accelY, (double) b.accelY, index * 1.0F / count);
        gnrmcData.accelZ = (float) GnrmcData.lerp((double) a.accelZ, (double) b.accelZ, index * 1.0F / count);
        // temperature, statusCode, quality, sequence, rawSentence and previous keep their
        // defaults, so hasFix is false and toString returns null for the new sample.
        return gnrmcData;
    }

    /**
     * Alpha 0 gives start and 1 gives end; values outside that range extrapolate. lerp(10, 20,
     * 0.25) is 12.5.
     */
    public static double lerp(double start, double end, double alpha) {
        return start + alpha * (end - start);
    }


    @Override
    public String toString() {
        return rawSentence;
    }

    /**
     * Euclidean length of the acceleration vector, built from the XY length and Z: (3, 4, 12)
     * gives 5 and then 13. With all axes at -999 it gives about 1730.
     */
    public double magnitude() {
        double planar = Math.sqrt(accelX * accelX + accelY * accelY);
        return Math.sqrt(planar * planar + accelZ * accelZ);
    }

    /**
     * Strict bounds, so 0 and the -1 and -999 markers all count as invalid.
     */
    public boolean isAltitudeValid() {
        return altitude > 0 && altitude < 9999;
    }

    /**
     * Needs the parse flag, a non-null position that passes its own check, and a speed in the
     * range 0 up to but not including 500. Every failing call logs the raw sentence.
     */
    public boolean isValid() {
        boolean valid =  this.valid && position != null && position.isValid() && speed < 500 && speed >= 0;
        if (!valid) {
            Logger.log(TAG, "check gps invalid:" + rawSentence);
        }
        return valid;
    }
}
