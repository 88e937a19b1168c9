/*
 * Default capabilities with alternate preview on; every other answer inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class AltPreviewOnlyCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
