// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The frames the opened camera will put in the shared memory. */
public class ArCameraOpenResultParam implements Parcelable {
    public int imageFormat;
    public int imageWidth;
    public int imageHeight;
    public int dataType;
    public int imageSize;

    public ArCameraOpenResultParam() {
    }

    protected ArCameraOpenResultParam(Parcel in) {
        imageFormat = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        dataType = in.readInt();
        imageSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageFormat);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(dataType);
        dest.writeInt(imageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArCameraOpenResultParam> CREATOR = new Creator<ArCameraOpenResultParam>() {
        @Override
        public ArCameraOpenResultParam createFromParcel(Parcel in) {
            return new ArCameraOpenResultParam(in);
        }

        @Override
        public ArCameraOpenResultParam[] newArray(int size) {
            return new ArCameraOpenResultParam[size];
        }
    };
}
