package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.core.jni.JStreamProvider;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;

/**
 * A stream provider the native side created, by its handle.
 */
public class ICatchStreamProvider implements ICatchIStreamProvider {
    public int handle;

    public ICatchStreamProvider(int handle) {
        this.handle = handle;
    }

    public void releaseResource() {
        JStreamProvider.removeStreamProvider_Jni(handle);
    }
}
