// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.model;

/** Describes the media file a received frame belongs to. */
public class MediaInfo {
    private final String path;
    private final int width;
    private final int height;

    public MediaInfo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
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
