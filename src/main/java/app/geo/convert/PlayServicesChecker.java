package app.geo.convert;

import android.content.Context;

import e.e.a.b.b.h_2;

public class PlayServicesChecker {

    /**
     * Only a result of 0 counts as available. Any other result means unavailable.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return h_2.f(context) == 0;
    }
}
