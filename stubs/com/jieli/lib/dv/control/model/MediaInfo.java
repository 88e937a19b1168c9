// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.model;

/** Describes the media file a received frame belongs to. */
public class MediaInfo {
    private final String path;
    private final int width;
    private final int height;
    private final int frameRate;
    private final int sampleRate;

    public MediaInfo(String path, int width, int height) {
        this(path, width, height, 0, 0);
    }

    public MediaInfo(String path, int width, int height, int frameRate, int sampleRate) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "MediaInfo{path=" + path + ", width=" + width + ", height=" + height + "}";
    }
}
