// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What the map app asks of the camera: the data type (DataType) and picture format (ImageFormat). */
public class GDArCameraParam implements Parcelable {
    public int dataType;
    public int imageFormat;

    public GDArCameraParam() {
    }

    protected GDArCameraParam(Parcel in) {
        dataType = in.readInt();
        imageFormat = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
        dest.writeInt(imageFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GDArCameraParam> CREATOR = new Creator<GDArCameraParam>() {
        @Override
        public GDArCameraParam createFromParcel(Parcel in) {
            return new GDArCameraParam(in);
        }

        @Override
        public GDArCameraParam[] newArray(int size) {
            return new GDArCameraParam[size];
        }
    };

    @Override
    public String toString() {
        return "GDArCameraParam{dataType=" + dataType + ", imageFormat=" + imageFormat + "}";
    }
}
