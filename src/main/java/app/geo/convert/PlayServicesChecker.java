/*
 * Reports whether Google Play services is usable on this device; result code 0 means success.
 */
package app.geo.convert;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

public class PlayServicesChecker {

    public static boolean isPlayServicesAvailable(Context context) {
        return GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context) == 0;
    }
}
