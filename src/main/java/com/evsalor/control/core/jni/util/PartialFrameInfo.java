/*
 * Mutable holder for one frame's codec id, frame size and presentation time; the public fields and
 * the matching getters and setters are two equivalent ways to read and write each value.
 */
package com.evsalor.control.core.jni.util;

public class PartialFrameInfo {
    public int codec;
    public int frameSize;
    public double presentationTime;

    public int getCodec() {
        return codec;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public double getPresentationTime() {
        return presentationTime;
    }



    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setPresentationTime(double presentationTime) {
        this.presentationTime = presentationTime;
    }
}
