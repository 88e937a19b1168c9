/*
 * Stand-in for JPancamControl of the camera SDK (native half in libpanorama_vr.so, which cannot
 * be had here; the Java class is missing too): the listeners are kept by the stand-in camera
 * com.evsalor.standin.StandInCamera per session, event id and app listener, and called when the
 * session's camera raises that event.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.standin.StandInCamera;

public class JPancamControl {

    public static boolean addEventListener_Jni(int sessionID, int eventID, CoreEventListener listener, int listenerHash) {
        try {
            return NativeValueExtractor.extractNativeBoolValue(
                    StandInCamera.addEventListener(sessionID, eventID, listenerHash, listener));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean removeEventListener_Jni(int sessionID, int eventID, int listenerHash) {
        try {
            return NativeValueExtractor.extractNativeBoolValue(
                    StandInCamera.removeEventListener(sessionID, eventID, listenerHash));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
