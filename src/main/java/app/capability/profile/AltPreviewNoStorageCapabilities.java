/*
 * Alternate preview on and default storage off, as in the base; all else inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class AltPreviewNoStorageCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return true;
    }

    @Override
    public boolean usesDefaultStorage() {
        return false;
    }
}
