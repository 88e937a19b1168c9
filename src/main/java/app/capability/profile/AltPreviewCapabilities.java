/*
 * Default capabilities, alternate preview kept on; all else inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class AltPreviewCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
