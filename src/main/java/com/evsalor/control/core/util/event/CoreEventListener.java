/*
 * Adapts a flat callback of primitive and string values into an ICatchCamEvent and passes it to
 * the wrapped ICatchCameraListener. notify copies each argument into the event and converts the
 * file string into a file object only when it holds real content. It logs the file value both
 * before and after that conversion.
 */
package com.evsalor.control.core.util.event;

import com.evsalor.control.core.CoreLogger;
import com.evsalor.control.core.util.type.NativeFile;
import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.control.customer.type.ICatchCamEvent;

public class CoreEventListener {
    public ICatchCameraListener originalListener;

    public CoreEventListener(ICatchCameraListener originalListener) {
        this.originalListener = originalListener;
    }

    /**
     * Delegates to the wrapped listener's hash code, so it throws NullPointerException if the
     * wrapper was built with null.
     */
    public int getOriginalHashCode() {
        return this.originalListener.hashCode();
    }

    public void notify(int eventID, int sessionID, long int1, long int2, long int3, double double1, double double2, double double3, String string1, String string2, String string3, String fileVal)
    {
        ICatchCamEvent event = new ICatchCamEvent();
        event.setEventID(eventID);
        event.setSessionID(sessionID);
        // The long arguments are cast to int, which keeps only the low 32 bits; for example,
        // 4294967297L becomes 1.
        event.setIntValue1((int)int1);
        event.setIntValue2((int)int2);
        event.setIntValue3((int)int3);
        event.setDoubleValue1(double1);
        event.setDoubleValue2(double2);
        event.setDoubleValue3(double3);
        event.setStringValue1(string1);
        event.setStringValue2(string2);
        event.setStringValue3(string3);
        CoreLogger.logI("__event__", "fileVal from native: " + fileVal);
        // Null, an empty string and the literal "undefined" all leave the event's file value
        // unset.
        if(fileVal != null && fileVal.length() > 0 && (!fileVal.equals("undefined")))
        {
            event.setFileValue1(NativeFile.toICatchFile(fileVal));
        }
        CoreLogger.logI("__event__", "fileVal to the app: " + event.getFileValue1());
        this.originalListener.eventNotify(event);
    }
}
