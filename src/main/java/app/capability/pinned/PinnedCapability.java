/*
 * Turns on the inherited wdr and secondary flags and reports using the alternate preview.
 */
package app.capability.pinned;

import app.capability.DefaultCapabilities;

public class PinnedCapability extends DefaultCapabilities {

    public PinnedCapability() {
        wdrFlag = true;
        secondaryFlag = true;
    }

    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
