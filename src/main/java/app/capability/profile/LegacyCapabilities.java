/*
 * Marks the device legacy and turns alternate preview off; rest inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class LegacyCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return false;
    }

    @Override
    public boolean isLegacyDevice() {
        return true;
    }
}
