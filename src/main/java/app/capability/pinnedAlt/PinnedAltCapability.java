/*
 * Same setup as PinnedCapability: wdr and secondary flags on, and the alternate preview used.
 */
package app.capability.pinnedAlt;

import app.capability.DefaultCapabilities;

public class PinnedAltCapability extends DefaultCapabilities {

    public PinnedAltCapability() {
        wdrFlag = true;
        secondaryFlag = true;
    }

    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
