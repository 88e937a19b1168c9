/*
 * Default capabilities with alternate preview off; all else inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class NoPreviewCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return false;
    }
}
