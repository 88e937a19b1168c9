/*
 * Translates integer status codes into short English error descriptions through a lazily built
 * static table. getErrorMessage fills the table on first use through initMsgMapping and then looks
 * the code up. When no entry exists, it falls back to a text that carries the code itself. The
 * table is a shared public static field, so calling initMsgMapping again replaces it with a fresh
 * map holding the same entries.
 */
package com.evsalor.control.core.jni.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class ExceptionUtil {
    /**
     * Stays null until initMsgMapping runs; because it is public, other code may also reassign it,
     * including back to null.
     */
    public static Map<Integer, String> innerMsgMapping;

    /**
     * Never returns null: for example, statusID -26 gives "operation timeout", while an unlisted
     * code such as -15 gives "unknown exception information, id: -15". Zero and positive codes
     * have no entries, so they always take the fallback text.
     */
    public static String getErrorMessage(int statusID){
        // The first lookup pays for building the table, and later calls reuse the same map.
        if(innerMsgMapping == null){
            initMsgMapping();
        }

        // initMsgMapping always assigns a new map, so this branch is reached only if other code
        // sets the public field back to null between the two checks.
        if(innerMsgMapping == null){
            return "unknown exception description, innerMsgMapping is null";
        }

        String msg = innerMsgMapping.get(statusID);
        if(msg == null){
            msg = "unknown exception information, id: " + statusID;
        }

        return msg;
    }

    /**
     * The suppression silences Android lint's advice to use SparseArray for integer keys; the
     * HashMap boxes each key as an Integer instead.
     */
    @SuppressLint("UseSparseArrays")
    public static void initMsgMapping(){
        // Builds a new map on each call rather than clearing the old one, so a caller holding the
        // earlier reference keeps an unchanged table. The codes come in grouped bands (for example
        // -1 to -14, -21 to -31, -40 to -45) with gaps between them, and a code in a gap resolves
        // to the fallback text.
        innerMsgMapping = new HashMap<Integer, String>();
        innerMsgMapping.put(-1, "device busy");
        innerMsgMapping.put(-2, "device error");
        innerMsgMapping.put(-3, "not supported");
        innerMsgMapping.put(-4, "not implemented");
        innerMsgMapping.put(-5, "permission denied");
        innerMsgMapping.put(-6, "try again");
        innerMsgMapping.put(-7, "buffer too small");
        innerMsgMapping.put(-8, "out of memory");
        innerMsgMapping.put(-9, "file not found");
        innerMsgMapping.put(-10,"path not found");
        innerMsgMapping.put(-11,"invalid session");
        innerMsgMapping.put(-12, "invalid argument");
        innerMsgMapping.put(-13, "socket error");
        innerMsgMapping.put(-14, "connection disconnected(wifi)");

        innerMsgMapping.put(-21, "io failed");
        innerMsgMapping.put(-22, "access denied");
        innerMsgMapping.put(-23, "no such device");
        innerMsgMapping.put(-24, "device not found");
        innerMsgMapping.put(-25, "device or resource busy");
        innerMsgMapping.put(-26, "operation timeout");
        innerMsgMapping.put(-27, "memory or resource overflow");
        innerMsgMapping.put(-28, "pipe error");
        innerMsgMapping.put(-29, "operation interrupted");
        innerMsgMapping.put(-30, "invalid device");
        innerMsgMapping.put(-31, "invalid mode");

        innerMsgMapping.put(-40, "call back exception");
        innerMsgMapping.put(-41, "native (java) operation failed");
        innerMsgMapping.put(-42, "no such usb interface");
        innerMsgMapping.put(-43, "no such usb endpoint");
        innerMsgMapping.put(-44, "usb frame info error");
        innerMsgMapping.put(-45, "usb stream error");

        innerMsgMapping.put(-60, "listener exists");
        innerMsgMapping.put(-61, "listener not exists");

        innerMsgMapping.put(-71, "seek failed");
        innerMsgMapping.put(-72, "pause failed");
        innerMsgMapping.put(-73, "resume failed");

        innerMsgMapping.put(-81, "playback memory full");
        innerMsgMapping.put(-82, "playback caching");
        innerMsgMapping.put(-83, "playback ended");
        innerMsgMapping.put(-84, "playback stream paused");

        innerMsgMapping.put(-90, "video stream closed");
        innerMsgMapping.put(-91, "audio stream closed");
        innerMsgMapping.put(-92, "stream not running");
        innerMsgMapping.put(-93, "stream not supported");

        innerMsgMapping.put(-100, "session's password not correct");
        innerMsgMapping.put(-101, "setup ptp connection failed");
        innerMsgMapping.put(-102, "wait timeout");
        innerMsgMapping.put(-103, "publish already started");
        innerMsgMapping.put(-104, "publish already stopped");

        innerMsgMapping.put(-110, "muxer already started");
        innerMsgMapping.put(-111, "muxer start failed");
        innerMsgMapping.put(-112, "muxer not started");
        innerMsgMapping.put(-113, "muxer waiting key frame");

        innerMsgMapping.put(-120, "open failed");

        innerMsgMapping.put(-202, "resource not ready");
        innerMsgMapping.put(-203, "session exists");
        innerMsgMapping.put(-204, "session not exists");
        innerMsgMapping.put(-205, "stream playing ended");
        innerMsgMapping.put(-206, "stream already started");
        innerMsgMapping.put(-207, "transport error");

        innerMsgMapping.put(-210, "render not init");
        innerMsgMapping.put(-211, "render already init");
        innerMsgMapping.put(-212, "render not started");
        innerMsgMapping.put(-213, "render already started");
        innerMsgMapping.put(-214, "surface not set");
        innerMsgMapping.put(-215, "surface already set");
        innerMsgMapping.put(-216, "format not supported");
        innerMsgMapping.put(-217, "format not specified");
        innerMsgMapping.put(-218, "picture not specified");
        innerMsgMapping.put(-219, "sphere type not supported");

        innerMsgMapping.put(-220, "not init");
        innerMsgMapping.put(-221, "already init");

        // -255 is the lowest entry, so codes below it, such as -256, are not in the table and get
        // the fallback text.
        innerMsgMapping.put(-255, "unknown error");
    }
}
