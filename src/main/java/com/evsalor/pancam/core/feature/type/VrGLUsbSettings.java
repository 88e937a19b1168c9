/*
 * Carries USB connection values (bulk, vendor id, product id and a file descriptor) together with
 * a VrGLStreamSettings, and serializes all of them to a JSON string and back. The constructor
 * always attaches default stream settings, and fromString then replaces them with settings parsed
 * from the nested "streamingSettings" entry. Because the stream settings are written as a string,
 * a parse unpacks the JSON in two stages: this class's fromString first, then
 * VrGLStreamSettings.fromString on the inner text.
 */
package com.evsalor.pancam.core.feature.type;

import org.json.JSONException;
import org.json.JSONObject;

public class VrGLUsbSettings {
    public int bulk;
    public int vendorID;
    public int productID;
    public int fileDescriptor;
    public VrGLStreamSettings streamSettings;

    public VrGLUsbSettings(int bulk, int vendorID, int productID, int fileDescriptor) {
        this.bulk = bulk;
        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fileDescriptor;
        streamSettings = new VrGLStreamSettings();
    }

    public int getBulk() {
        return bulk;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getFileDescriptor() {
        return fileDescriptor;
    }

    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public VrGLStreamSettings getStreamSettings() {
        return streamSettings;
    }

    public void setStreamSettings(VrGLStreamSettings streamSettings) {
        this.streamSettings = streamSettings;
    }

    public static VrGLUsbSettings fromString(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            int bulk = jsonObject.getInt("bulk");
            int vendorID = jsonObject.getInt("vendorID");
            int productID = jsonObject.getInt("productID");
            int fileDescriptor = jsonObject.getInt("fileDescriptor");
            // The inner settings are a JSON string inside this object and are parsed on their own.
            // If that inner parse fails it returns null, and setStreamSettings below then replaces
            // the constructor's defaults with null.
            VrGLStreamSettings streamSettings = VrGLStreamSettings.fromString(jsonObject.getString("streamingSettings"));
            VrGLUsbSettings vrGLUsbSettings = new VrGLUsbSettings(bulk, vendorID, productID, fileDescriptor);
            vrGLUsbSettings.setStreamSettings(streamSettings);
            return vrGLUsbSettings;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The keys written here must match the ones read in fromString, including
            // "streamingSettings" for the streamSettings field.
            jsonObject.put("bulk" , bulk);
            jsonObject.put("vendorID" , vendorID);
            jsonObject.put("productID" , productID);
            jsonObject.put("fileDescriptor" , fileDescriptor);
            jsonObject.put("streamingSettings" , streamSettings.toString());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
