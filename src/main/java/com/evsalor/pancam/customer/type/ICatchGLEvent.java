package com.evsalor.pancam.customer.type;

/**
 * One panorama session event: its id, the session and up to three values of each kind.
 */
public class ICatchGLEvent {
    public int eventID;
    public int sessionID;
    public long longValue1;
    public long longValue2;
    public long longValue3;
    public double doubleValue1;
    public double doubleValue2;
    public double doubleValue3;
    public String stringValue1;
    public String stringValue2;
    public String stringValue3;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public long getLongValue1() {
        return longValue1;
    }

    public void setLongValue1(long longValue1) {
        this.longValue1 = longValue1;
    }

    public void setLongValue2(long longValue2) {
        this.longValue2 = longValue2;
    }

    public void setLongValue3(long longValue3) {
        this.longValue3 = longValue3;
    }

    public double getDoubleValue1() {
        return doubleValue1;
    }

    public void setDoubleValue1(double doubleValue1) {
        this.doubleValue1 = doubleValue1;
    }

    public void setDoubleValue2(double doubleValue2) {
        this.doubleValue2 = doubleValue2;
    }

    public void setDoubleValue3(double doubleValue3) {
        this.doubleValue3 = doubleValue3;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    public void setStringValue2(String stringValue2) {
        this.stringValue2 = stringValue2;
    }

    public void setStringValue3(String stringValue3) {
        this.stringValue3 = stringValue3;
    }
}
