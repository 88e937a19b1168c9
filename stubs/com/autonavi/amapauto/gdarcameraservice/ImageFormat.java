// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice;

/** Picture formats of the shared frames, with Android's ImageFormat codes. */
public enum ImageFormat {
    YV12(android.graphics.ImageFormat.YV12);

    private final int format;

    ImageFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
