/*
 * Turns on the inherited wdr and secondary flags, reports special mode, declines the alternate
 * preview and uses default storage.
 */
package app.capability.flagged;

import app.capability.DefaultCapabilities;

/**
 * Special mode.
 */
public class FlaggedCapability extends DefaultCapabilities {

    public FlaggedCapability() {
        wdrFlag = true;
        secondaryFlag = true;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public boolean usesAltPreview() {
        return false;
    }

    @Override
    public boolean usesDefaultStorage() {
        return true;
    }

}
