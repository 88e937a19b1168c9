/*
 * Alternate preview and default storage both off; other answers inherited.
 */
package app.capability.profile;

import app.capability.DefaultCapabilities;

public class NoStorageCapabilities extends DefaultCapabilities {
    @Override
    public boolean usesAltPreview() {
        return false;
    }

    @Override
    public boolean usesDefaultStorage() {
        return false;
    }
}
