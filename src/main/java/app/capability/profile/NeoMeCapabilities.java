/*
 * Static isNeoMe, shared with OemUtils, turns special mode on and alternate preview off for every
 * instance.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class NeoMeCapabilities extends DefaultCapabilities {

    public static boolean isNeoMe = false;

    @Override
    public boolean usesAltPreview() {
        return !isNeoMe;
    }

    @Override
    public boolean isSpecialMode() {
        return isNeoMe;
    }
}
