package app.kit.main.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system Wi-Fi settings, where the user joins the camera's network.
 */
public class WifiSettingsUtils {

    public static void openWifiSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * A location request is needed only while no location is known yet.
     */
    public static boolean shouldRequestLocation(boolean noLocation) {
        return noLocation;
    }
}
