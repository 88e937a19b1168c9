/*
 * Owns a stream provider and a pancam GL object as public fields. Each reset method releases its
 * object only if the field is set and then nulls the field, so a second call to the same reset
 * does nothing.
 */
package com.evsalor.pancam.core.feature.utils;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;

/**
 * Holds the stream provider and pancam GL instances and releases them on reset.
 */
public class AppFeatureUtils {
    public ICatchStreamProvider streamProvider;
    public ICatchPancamGL pancamGL;

    public void __reset_provider_feature() {
        if (null != streamProvider) {
            streamProvider.releaseResource();
            streamProvider = null;
        }
    }

    public void __reset_gl_feature() {
        if (null != pancamGL) {
            // An exception from release is printed and swallowed. This lets releaseResource still
            // run and the field still be cleared.
            try {
                pancamGL.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pancamGL.releaseResource();
            pancamGL = null;
        }
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Only the provider is reset during finalization; the GL object is handled solely by
        // __reset_gl_feature.
        __reset_provider_feature();
    }
}
