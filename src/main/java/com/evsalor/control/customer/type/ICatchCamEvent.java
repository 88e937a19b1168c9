package com.evsalor.control.customer.type;

import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * One camera event: its id, the session it came from and up to three values of each kind.
 */
public class ICatchCamEvent {
    public int eventID;
    public int sessionID;
    public int intValue1;
    public int intValue2;
    public int intValue3;
    public double doubleValue1;
    public double doubleValue2;
    public double doubleValue3;
    public String stringValue1;
    public String stringValue2;
    public String stringValue3;
    public ICatchFile fileValue1;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public int getIntValue1() {
        return intValue1;
    }

    public void setIntValue1(int intValue1) {
        this.intValue1 = intValue1;
    }

    public int getIntValue2() {
        return intValue2;
    }

    public void setIntValue2(int intValue2) {
        this.intValue2 = intValue2;
    }

    public void setIntValue3(int intValue3) {
        this.intValue3 = intValue3;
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

    public ICatchFile getFileValue1() {
        return fileValue1;
    }

    public void setFileValue1(ICatchFile fileValue1) {
        this.fileValue1 = fileValue1;
    }
}
