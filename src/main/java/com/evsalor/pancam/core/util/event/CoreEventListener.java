package com.evsalor.pancam.core.util.event;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEvent;

/**
 * Adapts an app listener to the flat argument list native code delivers; notify rebuilds an
 * ICatchGLEvent from those arguments.
 */
public class CoreEventListener {
    public ICatchIPancamListener originalListener;

    public CoreEventListener(ICatchIPancamListener originalListener) {
        this.originalListener = originalListener;
    }

    public void notify(int eventID, int sessionID, long long1, long long2, long long3, double double1,
                       double double2, double double3, String string1, String string2, String string3) {
        ICatchGLEvent event = new ICatchGLEvent();
        event.setEventID(eventID);
        event.setSessionID(sessionID);
        event.setLongValue1(long1);
        event.setLongValue2(long2);
        event.setLongValue3(long3);
        event.setDoubleValue1(double1);
        event.setDoubleValue2(double2);
        event.setDoubleValue3(double3);
        event.setStringValue1(string1);
        event.setStringValue2(string2);
        event.setStringValue3(string3);
        this.originalListener.eventNotify(event);
    }
}
